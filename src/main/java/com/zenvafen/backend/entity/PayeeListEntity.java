/*
 * Holds one row of a payee list: identifiers, payment method, contact details and bank details.
 * All are strings that begin null and change only through setters. It has fewer fields than
 * PayeeEntity and is keyed by payee_id rather than id, so copying between the two has to map that
 * field by hand.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by PayeeListActivity and PayeeListCommunityActivity.
 */
public class PayeeListEntity {

    private String payee_id;
    /**
     * pay_method is free text with no set of allowed values checked here. A reader that branches
     * on it must handle any value, including null.
     */
    private String pay_method;
    private String company_name;
    private String payee_name;
    private String payee_phone;
    private String clear_form;
    private String avatarUrl;
    private String nickName;
    /**
     * The account number is held as text so that leading zeros and digit runs longer than a long
     * can hold survive unchanged.
     */
    private String bank_num;
    private String deposit_bank;

    public String getPayee_id() {
        return payee_id;
    }

    public void setPayee_id(String payee_id) {
        this.payee_id = payee_id;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPayee_name() {
        return payee_name;
    }

    public void setPayee_name(String payee_name) {
        this.payee_name = payee_name;
    }

    public void setPayee_phone(String payee_phone) {
        this.payee_phone = payee_phone;
    }

    public void setClear_form(String clear_form) {
        this.clear_form = clear_form;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getDeposit_bank() {
        return deposit_bank;
    }

    public void setDeposit_bank(String deposit_bank) {
        this.deposit_bank = deposit_bank;
    }
}
