/*
 * Holds one recharge record row. It carries record and user identifiers, a time, an amount, a
 * community name, and the user's phone, nickname and avatar address. Each of the nine fields is a
 * string, null until set, and is stored without conversion.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by RechargeRecordActivity.
 */
public class RechargeRecordListEntity {

    /**
     * id, user_id and user_inner_id are three separate text identifiers; setting one leaves the
     * others as they were.
     */
    private String id;
    private String user_id;
    private String time;
    /**
     * money is text, so totals across rows need each value parsed; null or blank entries throw on
     * parsing.
     */
    private String money;
    private String community_name;
    private String user_inner_id;
    private String user_phone;
    private String user_nickName;
    private String user_avatarUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public void setUser_inner_id(String user_inner_id) {
        this.user_inner_id = user_inner_id;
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
}
