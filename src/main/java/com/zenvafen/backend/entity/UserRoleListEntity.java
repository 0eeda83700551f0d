/*
 * Pairs a role_id with its des_str text, both Strings, as one entry of a role list; nothing ties
 * the two together beyond sharing an instance.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by PersonnelManagementActivity.
 */
public class UserRoleListEntity {

    private String role_id;
    private String des_str;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getDes_str() {
        return des_str;
    }

    public void setDes_str(String des_str) {
        this.des_str = des_str;
    }
}
