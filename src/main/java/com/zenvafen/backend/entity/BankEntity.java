/*
 * Mutable holder of two strings, each written by its setter without any checks; both fields stay
 * null until their setters run.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by CreatPayeeActivity.
 */
public class BankEntity {

    private String bank_id;
    private String bank_name;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
