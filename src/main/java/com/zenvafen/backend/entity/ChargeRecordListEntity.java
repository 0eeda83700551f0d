/*
 * Mutable holder of fourteen string fields and one int field, each written by its setter and read
 * back unchanged. No value is checked, derived or kept consistent with another. Text fields start
 * as null, while card_id starts as 0, so an unset card_id looks the same as a stored 0.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ChargeByWyActivity and ChargeRecordActivity.
 */
public class ChargeRecordListEntity {

    private String user_avatarUrl;
    private String user_nickName;
    private String user_phone;
    private String time;
    private String start_time;
    private String community_name;
    private String money;
    /**
     * status and charging are separate strings; changing one through its setter does not touch the
     * other.
     */
    private String status;
    private String charging;
    private String last_time;
    private String id;
    /**
     * user_id and user_inner_id are independent fields, and nothing here keeps them in step.
     */
    private String user_id;
    private String user_inner_id;
    /**
     * Kept as text, so summing it with money needs parsing by the caller, which fails on null or
     * non-numeric values.
     */
    private String card_money;
    /**
     * Being a primitive int, this field is never null; a record whose card id was never set
     * returns 0 from getCard_id.
     */
    private int card_id;

    public String getUser_avatarUrl() {
        return user_avatarUrl;
    }

    public void setUser_avatarUrl(String user_avatarUrl) {
        this.user_avatarUrl = user_avatarUrl;
    }

    public String getUser_nickName() {
        return user_nickName;
    }

    public void setUser_nickName(String user_nickName) {
        this.user_nickName = user_nickName;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_inner_id(String user_inner_id) {
        this.user_inner_id = user_inner_id;
    }

    public String getCard_money() {
        return card_money;
    }

    public void setCard_money(String card_money) {
        this.card_money = card_money;
    }

    /**
     * Returns 0 when setCard_id was never called, so callers that treat 0 as a real id cannot tell
     * it apart from missing data.
     */
    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }
}
