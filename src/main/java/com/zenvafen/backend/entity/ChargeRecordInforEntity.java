/*
 * Mutable holder of twenty-three string fields, each assigned by its setter and returned unchanged
 * by its getter. No method computes, checks or links one field from another. Numeric-looking and
 * time-looking values are kept as text, so any arithmetic, comparison or formatting falls to the
 * caller, which has to parse the text first. Every field is null until its setter is called, and
 * later calls simply overwrite earlier ones.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ChargeRecordInforActivity.
 */
public class ChargeRecordInforEntity {

    private String id;
    private String user_id;
    /**
     * Kept as text, so adding this to other amounts such as price, coupan or insure_money needs
     * parsing by the caller; parsing fails on null or non-numeric text.
     */
    private String money;
    /**
     * start_time, last_time and time are three separate fields with no format or ordering check,
     * so nothing here ensures start_time precedes last_time.
     */
    private String start_time;
    private String last_time;
    /**
     * power, power_avg and line_power are independent strings; setting one never recomputes
     * another, so power_avg is only what the caller stored.
     */
    private String power;
    private String power_avg;
    private String discount;
    private String line_power;
    private String scan;
    private String coupan;
    private String price;
    private String total_energy;
    private String community_name;
    /**
     * status and state are distinct fields: setStatus writes only status and setState writes only
     * state, so updating one leaves the other stale.
     */
    private String status;
    private String state;
    private String time;
    private String user_phone;
    private String user_nickName;
    private String user_avatarUrl;
    private String port;
    private String insure_money;
    private String remark;

    /**
     * Getters return the stored reference directly, which may be null if the matching setter was
     * never called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPower_avg() {
        return power_avg;
    }

    public void setPower_avg(String power_avg) {
        this.power_avg = power_avg;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLine_power() {
        return line_power;
    }

    public void setLine_power(String line_power) {
        this.line_power = line_power;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public String getCoupan() {
        return coupan;
    }

    public void setCoupan(String coupan) {
        this.coupan = coupan;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal_energy() {
        return total_energy;
    }

    public void setTotal_energy(String total_energy) {
        this.total_energy = total_energy;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_nickName() {
        return user_nickName;
    }

    public void setUser_nickName(String user_nickName) {
        this.user_nickName = user_nickName;
    }

    public String getUser_avatarUrl() {
        return user_avatarUrl;
    }

    public void setUser_avatarUrl(String user_avatarUrl) {
        this.user_avatarUrl = user_avatarUrl;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getInsure_money() {
        return insure_money;
    }

    public void setInsure_money(String insure_money) {
        this.insure_money = insure_money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
