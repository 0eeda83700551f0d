package com.zenvafen.backend.entity;

/**
 * Filled and read by GiveMineActivity.
 */
public class RankEntity {

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
