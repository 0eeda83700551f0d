/*
 * One payment record: id, status, title, money, moneys, update_timestamp and end_time, all stored
 * as Strings with no parsing or checks and null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by WYPayActivity.
 */
public class WYPayEntity {

    private String id;
    private String status;
    private String title;
    /**
     * Amounts are text, so summing or comparing them needs conversion first. new
     * BigDecimal("12.50") keeps the cents exact, whereas parsing to a double may not.
     */
    private String money;
    private String update_timestamp;
    private String end_time;
    private String moneys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUpdate_timestamp() {
        return update_timestamp;
    }

    public void setUpdate_timestamp(String update_timestamp) {
        this.update_timestamp = update_timestamp;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setMoneys(String moneys) {
        this.moneys = moneys;
    }
}
