/*
 * Pairs a content string with a price string, both null until their setters run. The price is
 * text, so arithmetic on it needs parsing first.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by BuildComActivity.
 */
public class PowerBillingEntity {

    private String content;
    private String price;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
