/*
 * Mutable holder of seven strings, each written by its setter and read back unchanged. count and
 * number are separate text fields, and no method parses or compares any value. All fields are null
 * until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by DeliveryActivity, DeliveryAuditActivity and DeliveryOrderActivity.
 */
public class DeliveryEntity {

    private String name;
    /**
     * Kept as text, so ordering entries by this value compares strings unless the caller parses
     * them.
     */
    private String add_time;
    private String type;
    private String materiel_order;
    private String count;
    private String number;
    /**
     * status and type are independent strings; setting one never changes the other.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMateriel_order() {
        return materiel_order;
    }

    public void setMateriel_order(String materiel_order) {
        this.materiel_order = materiel_order;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
