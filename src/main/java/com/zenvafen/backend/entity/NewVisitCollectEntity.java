/*
 * Holds one collected location as thirteen String fields covering identifiers, community_name,
 * longitude and latitude, province, city, area, address and several status texts. Setters store
 * values unchanged and nothing is parsed, so positions and counts remain text and are null until
 * set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewVisitCollectActivity.
 */
public class NewVisitCollectEntity {

    private String id;
    private String library_id;
    private String community_name;
    /**
     * longitude and latitude are Strings; a map or distance calculation must parse them to numbers
     * first and cope with null or malformed text.
     */
    private String longitude;
    private String latitude;
    /**
     * province, city, area and address are stored separately and never joined here, so the reader
     * builds a full address line in whatever order it needs.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * state and library_state are two independent text fields; setting one leaves the other
     * unchanged.
     */
    private String state;
    private String visit_num;
    private String library_state;
    private String is_self;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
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

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public void setLibrary_state(String library_state) {
        this.library_state = library_state;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }
}
