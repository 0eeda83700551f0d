/*
 * Holds one record as a set of text fields, each with a plain getter and setter that store or
 * return the reference without checking or converting it. Every value is a String, including those
 * named as prices, money amounts and times, so any arithmetic or date handling happens in callers
 * after parsing. Nothing is set at construction, so each field stays null until its setter runs.
 */
package com.zenvafen.backend.entity;

/**
 * Has only the implicit no-argument constructor, so instances start empty and are filled field by
 * field. Accessor names keep the underscores of the field names, so a JavaBeans introspector
 * reports properties such as user_log_id rather than a camel-case form.
 */
public class MineEntity {

    private String status;
    private String title;
    private String detil;
    private String title_inner;
    private String time;
    /**
     * The price and money fields from here on are unparsed text: a non-numeric value passes
     * through the setters unchanged and only fails when a caller parses it.
     */
    private String unit_price;
    private String pay_money;
    /**
     * is_show and is_time are Strings, not booleans, so callers compare their flag values as text.
     */
    private String is_show;
    private String is_time;
    private String reduce_time;
    private String reduce_money;
    private String reduce_price;
    private String remark;
    private String true_money;

    private String user_log_id;
    private String scan;
    private String start_time;

    public String getUser_log_id() {
        return user_log_id;
    }

    public void setUser_log_id(String user_log_id) {
        this.user_log_id = user_log_id;
    }

    public String getScan() {
        return scan;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetil() {
        return detil;
    }

    public void setDetil(String detil) {
        this.detil = detil;
    }

    public String getTitle_inner() {
        return title_inner;
    }

    public void setTitle_inner(String title_inner) {
        this.title_inner = title_inner;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getIs_time() {
        return is_time;
    }

    public void setIs_time(String is_time) {
        this.is_time = is_time;
    }

    public String getReduce_time() {
        return reduce_time;
    }

    public void setReduce_time(String reduce_time) {
        this.reduce_time = reduce_time;
    }

    public String getReduce_money() {
        return reduce_money;
    }

    public void setReduce_money(String reduce_money) {
        this.reduce_money = reduce_money;
    }

    public String getReduce_price() {
        return reduce_price;
    }

    public void setReduce_price(String reduce_price) {
        this.reduce_price = reduce_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTrue_money() {
        return true_money;
    }

    public void setTrue_money(String true_money) {
        this.true_money = true_money;
    }
}
