/*
 * Flattens one record and the user and admin details tied to it into a single object of String
 * fields, each with a getter and setter that store and return the value as given. The fields fall
 * into three blocks: record-level values such as time, money, order and transaction ids, then the
 * user_ fields, then the admin_ fields and an address. Nothing links the blocks, so whoever fills
 * the object must keep user_id in step with the user_ details and admin_id with the admin_
 * details.
 */
package com.zenvafen.backend.entity;

/**
 * Built through the implicit no-argument constructor with every field null. Accessor names keep
 * each field's underscores and spelling, so renaming a field or accessor changes the property name
 * that name-based mappers see.
 */
public class RechargeRecordInforEntity {

    private String id;
    private String user_id;
    private String time;
    /**
     * money is text and is never parsed here. A value with a currency sign or a thousands
     * separator is stored as-is and fails a later numeric parse.
     */
    private String money;
    private String community_name;
    private String paytype;
    private String order_id;
    /**
     * status and state are two separate fields with no link between them, so setting one leaves
     * the other untouched.
     */
    private String status;
    private String state;
    private String member;
    private String notify_id;
    /**
     * The transation_id spelling is part of getTransation_id and setTransation_id, so any code or
     * mapping that uses this property must match it exactly.
     */
    private String transation_id;
    private String property_id;
    private String business_id;
    private String huodong;
    /**
     * The user_ fields are copies of the Strings given to the setters. The object holds only those
     * values, so later changes to the user do not reach it.
     */
    private String user_inner_id;
    private String user_phone;
    private String user_nickName;
    private String user_avatarUrl;
    /**
     * user_money is a separate text field from money, and nothing here keeps the two in step.
     */
    private String user_money;
    /**
     * The admin_ fields, from admin_id to admin_family_phone, are plain text copies like the user_
     * block. admin_orea keeps that spelling in its accessors.
     */
    private String admin_id;
    private String admin_provincial;
    private String admin_city;
    private String admin_orea;
    private String admin_secret;
    private String admin_family_name;
    private String admin_phone;
    private String admin_family_phone;
    /**
     * address has no prefix, and the code does not tie it to either block.
     */
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public String getTransation_id() {
        return transation_id;
    }

    public void setTransation_id(String transation_id) {
        this.transation_id = transation_id;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getHuodong() {
        return huodong;
    }

    public void setHuodong(String huodong) {
        this.huodong = huodong;
    }

    public String getUser_inner_id() {
        return user_inner_id;
    }

    public void setUser_inner_id(String user_inner_id) {
        this.user_inner_id = user_inner_id;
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

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_provincial() {
        return admin_provincial;
    }

    public void setAdmin_provincial(String admin_provincial) {
        this.admin_provincial = admin_provincial;
    }

    public String getAdmin_city() {
        return admin_city;
    }

    public void setAdmin_city(String admin_city) {
        this.admin_city = admin_city;
    }

    public String getAdmin_orea() {
        return admin_orea;
    }

    public void setAdmin_orea(String admin_orea) {
        this.admin_orea = admin_orea;
    }

    public String getAdmin_secret() {
        return admin_secret;
    }

    public void setAdmin_secret(String admin_secret) {
        this.admin_secret = admin_secret;
    }

    public String getAdmin_family_name() {
        return admin_family_name;
    }

    public void setAdmin_family_name(String admin_family_name) {
        this.admin_family_name = admin_family_name;
    }

    public String getAdmin_phone() {
        return admin_phone;
    }

    public void setAdmin_phone(String admin_phone) {
        this.admin_phone = admin_phone;
    }

    public String getAdmin_family_phone() {
        return admin_family_phone;
    }

    public void setAdmin_family_phone(String admin_family_phone) {
        this.admin_family_phone = admin_family_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
