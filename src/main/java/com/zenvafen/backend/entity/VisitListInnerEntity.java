/*
 * Serializable record of one visit entry (time, duty, name, phone and content), so an instance can
 * travel between screens as an Intent extra. All five fields are independent Strings that start
 * null. Time is kept as text, so any ordering or formatting is up to the reader.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by AlreadyEquipmentActivity, BillingSchemeActivity, ContractActivity,
 * ContractInfoActivity and 11 other classes.
 */
public class VisitListInnerEntity implements Serializable {

    private String time;
    private String duty;
    private String name;
    private String phone;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
