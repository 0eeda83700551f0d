/*
 * Mutable holder of twelve string fields, each written by its setter without validation. No method
 * combines or cross-checks fields, and values are returned exactly as they were stored. Fields
 * stay null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by DistributeAZActivity and SettingSchemeActivity.
 */
public class CommunityDetailEntity {

    private String community_name;
    private String door_img_url;
    /**
     * province, city and area are stored separately from address; getAddress returns only the
     * address field and never joins the other three into it.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String sign_time;
    /**
     * Kept as a string, so treating it as a count needs parsing by the caller, which fails on null
     * or non-numeric text.
     */
    private String sign_equipt_num;
    /**
     * sname and sphone, like pname and pphone, are independent fields; setting a name never fills
     * or clears its phone.
     */
    private String sname;
    private String sphone;
    private String pname;
    private String pphone;

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getDoor_img_url() {
        return door_img_url;
    }

    public void setDoor_img_url(String door_img_url) {
        this.door_img_url = door_img_url;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    /**
     * Returns the stored text as is, so an empty string and null both reach the caller without
     * conversion.
     */
    public String getSign_equipt_num() {
        return sign_equipt_num;
    }

    public void setSign_equipt_num(String sign_equipt_num) {
        this.sign_equipt_num = sign_equipt_num;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setSphone(String sphone) {
        this.sphone = sphone;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setPphone(String pphone) {
        this.pphone = pphone;
    }
}
