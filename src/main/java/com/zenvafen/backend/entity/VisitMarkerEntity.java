/*
 * Describes one point for a visit map: name, address, id, lat and lng as text, plus state and
 * library_state. Every field is a String defaulting to null. The two state strings are separate
 * values with no rule linking them, and nothing checks that lat and lng hold numbers.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewCommunityMapActivity and NewVisitMapManagementActivity.
 */
public class VisitMarkerEntity {

    private String name;
    private String address;
    private String id;
    private String lat;
    private String lng;
    private String state;
    private String library_state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLibrary_state() {
        return library_state;
    }

    public void setLibrary_state(String library_state) {
        this.library_state = library_state;
    }
}
