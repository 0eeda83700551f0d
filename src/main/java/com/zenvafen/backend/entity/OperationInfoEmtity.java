/*
 * Holds four String values, sum, sumC, sumF and sumU, each stored unchanged; nothing here checks
 * that the three lettered values add up to sum, so a reader needing that must parse and compare
 * them itself.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by OperationManagementActivity.
 */
public class OperationInfoEmtity {

    private String sum;
    private String sumC;
    private String sumF;
    private String sumU;

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSumC() {
        return sumC;
    }

    public void setSumC(String sumC) {
        this.sumC = sumC;
    }

    public String getSumF() {
        return sumF;
    }

    public void setSumF(String sumF) {
        this.sumF = sumF;
    }

    public String getSumU() {
        return sumU;
    }

    public void setSumU(String sumU) {
        this.sumU = sumU;
    }
}
