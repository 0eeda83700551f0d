/*
 * Mutable holder for one task's site details (community, address, property contact, coordinates,
 * region and sales contact), each kept as a String that stays null until its setter runs.
 * Implementing Serializable lets a filled instance be handed to another screen as an Intent extra
 * and read back there. No serialVersionUID is declared, so the JVM derives one from the class
 * shape. Adding, removing or renaming a field therefore makes copies serialized before the change
 * unreadable.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by LocationChangedActivity, TaskActivity and TaskInfoActivity.
 */
public class TaskInfoEntity implements Serializable {

    private String community_name;
    private String address;
    private String property_name;
    private String property_phone;
    private String distance;
    private String task_parent_id;
    /**
     * Longitude and latitude are text, not numbers, so a caller that needs them on a map must
     * parse them. For example, Double.parseDouble("113.26") gives 113.26, and a null or
     * non-numeric value throws in the caller, not here.
     */
    private String longitude;
    private String latitude;
    private String ammeter_type;
    private String love_care_id;
    private String province;
    private String city;
    private String area;
    private String sale_name;
    private String sale_phone;

    public String getCommunity_name() {
        return community_name;
    }

    /**
     * No setter checks its argument, so null or empty strings are stored as given and reach
     * whichever screen reads the getter.
     */
    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getProperty_phone() {
        return property_phone;
    }

    public void setProperty_phone(String property_phone) {
        this.property_phone = property_phone;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTask_parent_id(String task_parent_id) {
        this.task_parent_id = task_parent_id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAmmeter_type() {
        return ammeter_type;
    }

    public void setAmmeter_type(String ammeter_type) {
        this.ammeter_type = ammeter_type;
    }

    public String getLove_care_id() {
        return love_care_id;
    }

    public void setLove_care_id(String love_care_id) {
        this.love_care_id = love_care_id;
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

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public void setSale_phone(String sale_phone) {
        this.sale_phone = sale_phone;
    }
}
