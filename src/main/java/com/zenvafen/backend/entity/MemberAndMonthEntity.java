/*
 * Holds one row of ten String fields that default to null; setters store the argument as is, so
 * identifiers, time and money all stay text and the reader decides how to parse or show them.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by MemberByWyActivity and MonthByWyActivity.
 */
public class MemberAndMonthEntity {

    private String id;
    private String user_id;
    private String time;
    /**
     * money is text; summing it needs a parse that copes with null, blank or non-numeric input.
     */
    private String money;
    private String community_id;
    private String member;
    private String community_name;
    private String phone;
    /**
     * nickName and avatarUrl use camelCase while the other fields use underscores, so a mapper
     * matching by property name must use these exact spellings.
     */
    private String nickName;
    private String avatarUrl;

    public void setId(String id) {
        this.id = id;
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

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
