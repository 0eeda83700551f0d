/*
 * Mutable holder of nineteen string fields, each assigned by its setter and returned unchanged.
 * Amounts, dates and image references are all kept as text, and no method sums, compares or
 * validates them. Every field is null until set, and repeated setter calls overwrite earlier
 * values.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewCommunitySettleActivity and NewCommunitySettleInfoActivity.
 */
public class CommunitySettleEntity {

    /**
     * pay_time and paytime are two distinct fields: setPay_time and setPaytime each write only
     * their own field, and getPay_time returns only pay_time.
     */
    private String pay_time;
    /**
     * pay_type and type are separate fields, so setting one leaves the other unchanged.
     */
    private String pay_type;
    /**
     * The amount fields here and further down are independent text values; no method here derives
     * pay_money from income, electricity_cost, server, other_money or refound.
     */
    private String pay_money;
    private String pay_result;
    private String community_name;
    private String id;
    private String payee;
    /**
     * close_begin and close_end are stored without any check that the first comes before the
     * second.
     */
    private String close_begin;
    private String close_end;
    private String remark;
    private String income;
    private String electricity_cost;
    private String server;
    private String other_money;
    private String refound;
    /**
     * setimg and bankimg hold whatever string the caller passes, with no format check.
     */
    private String setimg;
    private String bankimg;
    private String paytime;
    private String type;

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getPay_result() {
        return pay_result;
    }

    public void setPay_result(String pay_result) {
        this.pay_result = pay_result;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getClose_begin() {
        return close_begin;
    }

    public void setClose_begin(String close_begin) {
        this.close_begin = close_begin;
    }

    public String getClose_end() {
        return close_end;
    }

    public void setClose_end(String close_end) {
        this.close_end = close_end;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getElectricity_cost() {
        return electricity_cost;
    }

    public void setElectricity_cost(String electricity_cost) {
        this.electricity_cost = electricity_cost;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getOther_money() {
        return other_money;
    }

    public void setOther_money(String other_money) {
        this.other_money = other_money;
    }

    public String getRefound() {
        return refound;
    }

    public void setRefound(String refound) {
        this.refound = refound;
    }

    public void setSetimg(String setimg) {
        this.setimg = setimg;
    }

    public void setBankimg(String bankimg) {
        this.bankimg = bankimg;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
