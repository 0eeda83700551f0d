/*
 * Holds one card option as five String fields plus the boolean bo, which starts false because it
 * is a primitive field and is read through getBo rather than an is-prefixed getter.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewCommunityActivitySettingActivity and NewCommunityCardListActivity.
 */
public class NewCommunityCardEntity {

    private boolean bo;
    /**
     * count, price, give_price and day are text; each must be parsed before any arithmetic, and
     * any of them may be null if its setter was never called.
     */
    private String count;
    private String price;
    private String give_price;
    private String day;
    private String card_id;

    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGive_price() {
        return give_price;
    }

    public void setGive_price(String give_price) {
        this.give_price = give_price;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }
}
