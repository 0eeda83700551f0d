/*
 * Keeps power, price and rang as strings, null until set. Nothing is parsed or range-checked, so
 * any numeric use of power or price needs conversion by the caller.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ApprovalBillingSchemeActivity, BillingSchemeActivity and
 * BillingSchemeCommunityActivity.
 */
public class PowerEntity {

    private String power;
    private String price;
    private String rang;

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }
}
