/*
 * Holds the detail of one refund. It records when the refund happened, the amount, type and
 * source, and the order and business identifiers. It also keeps the admin name, cause and remarks,
 * the user's phone, nickname and avatar, and the order amount. All thirteen fields are strings
 * with paired getters and setters that store and return values as given; each is null before it is
 * set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by RefundRecordInforActivity.
 */
public class RefundRecordInforEntity {

    /**
     * date_time is kept as text in whatever format it arrives, so ordering refunds by it needs
     * parsing.
     */
    private String date_time;
    /**
     * money and order_money are separate strings. Comparing them needs both parsed as numbers,
     * because text comparison puts "9.00" after "10.00".
     */
    private String money;
    /**
     * type and source are free text, so code that branches on them must cope with any value,
     * including null.
     */
    private String type;
    private String source;
    /**
     * order_id and business_id are independent identifiers stored as text; neither is derived from
     * the other.
     */
    private String order_id;
    private String business_id;
    private String admin_name;
    private String cause;
    private String remarks;
    private String user_phone;
    private String user_nickName;
    private String user_avatarUrl;
    private String order_money;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_nickName() {
        return user_nickName;
    }

    public void setUser_nickName(String user_nickName) {
        this.user_nickName = user_nickName;
    }

    public String getUser_avatarUrl() {
        return user_avatarUrl;
    }

    public void setUser_avatarUrl(String user_avatarUrl) {
        this.user_avatarUrl = user_avatarUrl;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }
}
