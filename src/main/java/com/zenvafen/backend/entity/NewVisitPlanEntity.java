/*
 * Holds one planned place as twelve String fields plus the primitive boolean bo. The String
 * fields, such as uid, address, state, latitude, longitude, is_edit and surplus_day, are null
 * until set and stored unchanged. bo starts false and is read through getBo.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewVisitPlanModifyActivity, NewVisitProtectListActivity,
 * NewVisitRecodeActivity and NewVisitSelectCommunityActivity.
 */
public class NewVisitPlanEntity {

    private String id;
    private String uid;
    private String name;
    private String province;
    private String city;
    private String area;
    private String address;
    private String state;
    private String latitude;
    private String longitude;
    /**
     * is_edit is text, not a boolean, so readers must compare its string value; nothing here
     * limits what may be stored.
     */
    private String is_edit;
    /**
     * bo is the only field with a non-null default: a new instance reports false from getBo until
     * setBo(true) is called.
     */
    private boolean bo;
    /**
     * surplus_day is a String, so a reader must parse it before any numeric comparison; null or
     * non-numeric text is passed through unchecked.
     */
    private String surplus_day;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(String is_edit) {
        this.is_edit = is_edit;
    }

    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public String getSurplus_day() {
        return surplus_day;
    }

    public void setSurplus_day(String surplus_day) {
        this.surplus_day = surplus_day;
    }
}
