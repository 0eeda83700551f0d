/*
 * Represents one entry of a personnel list with contact details, avatar, a money amount and
 * currency, a card field, a symbol and a community name. All nine fields are strings with matching
 * getters and setters that store and return values unchanged; each is null before its first set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by GiftFeeActivity and PersonnelRecordActivity.
 */
public class PersonnelListEntity {

    private String id;
    private String phone;
    private String nickName;
    private String avatarUrl;
    /**
     * money and currency are kept as text, so sums or comparisons need the caller to parse them.
     * An unset or non-numeric value makes such parsing throw.
     */
    private String money;
    private String currency;
    /**
     * usercards is a single string rather than a collection, and it is returned exactly as it was
     * set.
     */
    private String usercards;
    private String symbol;
    private String community_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUsercards() {
        return usercards;
    }

    public void setUsercards(String usercards) {
        this.usercards = usercards;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }
}
