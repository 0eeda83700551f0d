/*
 * Gathers the details of one payee: company, tax and bank data, the person's name, phone and
 * identity number, account identifiers, and record bookkeeping such as status and timestamps. Each
 * of its twenty fields is a string that stays null until its setter runs. The setters store the
 * argument as given, with no checks or conversion.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by CreatPayeeActivity.
 */
public class PayeeEntity {

    private String id;
    private String agent_id;
    private String company_name;
    /**
     * The taxpayer number is kept as a string, so its letters, leading zeros and length are
     * preserved exactly as supplied.
     */
    private String taxpayer_num;
    private String deposit_bank;
    /**
     * The account number is a string, so long digit runs and leading zeros are preserved. A long
     * would drop leading zeros and cannot hold more than nineteen digits.
     */
    private String bank_num;
    private String license_address;
    private String clear_form;
    private String payee_name;
    private String payee_phone;
    /**
     * The identity number is stored as text. No length or checksum test is made, so later readers
     * get whatever the caller set.
     */
    private String payee_idcard;
    private String openid;
    private String avatarUrl;
    private String bank_tname;
    private String nickName;
    private String remark;
    /**
     * Both timestamps are plain strings in whatever format the source supplied, so comparing or
     * ordering them needs parsing first.
     */
    private String create_timestamp;
    private String status;
    private String update_timestamp;
    /**
     * bank_names and deposit_bank are independent fields; setting one leaves the other untouched.
     */
    private String bank_names;

    public void setId(String id) {
        this.id = id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getTaxpayer_num() {
        return taxpayer_num;
    }

    public void setTaxpayer_num(String taxpayer_num) {
        this.taxpayer_num = taxpayer_num;
    }

    public String getDeposit_bank() {
        return deposit_bank;
    }

    public void setDeposit_bank(String deposit_bank) {
        this.deposit_bank = deposit_bank;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getLicense_address() {
        return license_address;
    }

    public void setLicense_address(String license_address) {
        this.license_address = license_address;
    }

    public String getClear_form() {
        return clear_form;
    }

    public void setClear_form(String clear_form) {
        this.clear_form = clear_form;
    }

    public String getPayee_name() {
        return payee_name;
    }

    public void setPayee_name(String payee_name) {
        this.payee_name = payee_name;
    }

    public String getPayee_phone() {
        return payee_phone;
    }

    public void setPayee_phone(String payee_phone) {
        this.payee_phone = payee_phone;
    }

    public String getPayee_idcard() {
        return payee_idcard;
    }

    public void setPayee_idcard(String payee_idcard) {
        this.payee_idcard = payee_idcard;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBank_tname(String bank_tname) {
        this.bank_tname = bank_tname;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreate_timestamp(String create_timestamp) {
        this.create_timestamp = create_timestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate_timestamp(String update_timestamp) {
        this.update_timestamp = update_timestamp;
    }

    public String getBank_names() {
        return bank_names;
    }

    public void setBank_names(String bank_names) {
        this.bank_names = bank_names;
    }
}
