/*
 * Holds eight String fields for one list item, including id, buy_price, discount and
 * end_timestamp; each setter stores its argument unchanged, so prices and discounts are text and
 * null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by CardManagementActivity, GiveMineActivity and MineManagementActivity.
 */
public class MineListEntity {

    private String id;
    /**
     * buy_price and discount are both text, so a discounted price cannot be worked out from this
     * object without first parsing each value and handling null or blank input.
     */
    private String buy_price;
    private String cal_type;
    /**
     * end_timestamp and end_type are separate fields with nothing tying them together here, so
     * setting one does not update or check the other.
     */
    private String end_timestamp;
    private String time;
    private String type_name;
    private String discount;
    private String end_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

    public String getCal_type() {
        return cal_type;
    }

    public void setCal_type(String cal_type) {
        this.cal_type = cal_type;
    }

    public void setEnd_timestamp(String end_timestamp) {
        this.end_timestamp = end_timestamp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEnd_type() {
        return end_type;
    }

    public void setEnd_type(String end_type) {
        this.end_type = end_type;
    }
}
