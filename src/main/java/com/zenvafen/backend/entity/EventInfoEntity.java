/*
 * Mutable holder of nine string fields, each written by its setter and returned unchanged where a
 * getter exists. No value is parsed, checked or combined with another, and every field is null
 * until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EventInfoListActivity.
 */
public class EventInfoEntity {

    /**
     * created_at and use_timestamp are separate text fields, and no method checks their format or
     * order.
     */
    private String created_at;
    private String use_timestamp;
    private String description;
    /**
     * Kept as text, so totals over several entries need parsing by the caller, which fails on null
     * or non-numeric values.
     */
    private String money;
    private String id;
    /**
     * nickName and phone are set independently; setting one does not fill the other.
     */
    private String nickName;
    private String phone;
    private String city;
    private String community_name;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUse_timestamp() {
        return use_timestamp;
    }

    public void setUse_timestamp(String use_timestamp) {
        this.use_timestamp = use_timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }
}
