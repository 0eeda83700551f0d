/*
 * Mutable holder of four strings, written through setters and read back unchanged through getters.
 * Nothing is validated, copied or derived, so each field holds exactly the last reference passed
 * in.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ChargeRecordActivity, EquipmentGrowthActivity, EquipmentManagementActivity,
 * EquipmentManagementByWyActivity and 4 other classes.
 */
public class BelongListEntity {

    /**
     * All four fields start as null, and a setter given null or an empty string stores it as is,
     * so callers must handle null.
     */
    private String role_id;
    private String role_name;
    private String group_sign;
    private String role_sign;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setGroup_sign(String group_sign) {
        this.group_sign = group_sign;
    }

    public String getRole_sign() {
        return role_sign;
    }

    public void setRole_sign(String role_sign) {
        this.role_sign = role_sign;
    }
}
