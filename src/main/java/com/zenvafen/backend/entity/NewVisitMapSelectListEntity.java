/*
 * Holds one place result as nine String fields, province, city, area, name, uid, address,
 * latitude, longitude and dis, each with a getter and setter that pass the value through
 * unchanged.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewVisitMapSelectListActivity.
 */
public class NewVisitMapSelectListEntity {

    private String province;
    private String city;
    private String area;
    private String name;
    private String uid;
    private String address;
    /**
     * latitude and longitude are text, so sorting or mapping requires parsing them, and any field
     * that was not set is null.
     */
    private String latitude;
    private String longitude;
    /**
     * dis is a String too, so ordering results by it as text would put "10" before "9"; numeric
     * ordering needs a parse first.
     */
    private String dis;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }
}
