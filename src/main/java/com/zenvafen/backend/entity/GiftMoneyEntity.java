/*
 * Mutable holder of seven string fields, each written by its setter and returned unchanged.
 * Nothing is validated or derived, and every field is null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by GiftMoneyActivity.
 */
public class GiftMoneyEntity {

    private String present_id;
    /**
     * Kept as text, so ordering by it compares strings unless the caller parses the value first.
     */
    private String create_timestamp;
    /**
     * Kept as text, so summing amounts needs parsing by the caller, which fails on null or
     * non-numeric values.
     */
    private String money;
    /**
     * nickName and name are separate fields; setting one does not change the other.
     */
    private String nickName;
    private String avatarUrl;
    private String phone;
    private String name;

    public void setPresent_id(String present_id) {
        this.present_id = present_id;
    }

    public String getCreate_timestamp() {
        return create_timestamp;
    }

    public void setCreate_timestamp(String create_timestamp) {
        this.create_timestamp = create_timestamp;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
