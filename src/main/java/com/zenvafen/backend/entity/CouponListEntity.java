/*
 * Mutable holder of nine string fields, each written by its setter and read back unchanged.
 * Numeric-looking values such as days, discount and money stay text, and no method parses or
 * relates them.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by GiveCardActivity.
 */
public class CouponListEntity {

    private String id;
    private String name;
    /**
     * Kept as text alongside money; no method computes one from the other, so a caller needing
     * both must read and parse each.
     */
    private String uprice;
    private String days;
    private String discount;
    /**
     * card_type and card_type_name are independent, so setting the type does not fill in its name.
     */
    private String card_type;
    private String card_type_name;
    private String time;
    private String money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUprice(String uprice) {
        this.uprice = uprice;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setCard_type_name(String card_type_name) {
        this.card_type_name = card_type_name;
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
}
