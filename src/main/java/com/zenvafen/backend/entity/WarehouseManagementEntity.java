/*
 * Pairs a city id with a warehouse id as two plain strings; nothing here checks that either exists
 * or that the pairing is unique.
 */
package com.zenvafen.backend.entity;

public class WarehouseManagementEntity {

    private String city_id; // 城市id
    private String house; // 对应库房id

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }
}
