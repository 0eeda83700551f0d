/*
 * Holds one user record as strings: id, user id, role id, name and phone. Every field can be set,
 * but only user_id has a getter.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by DistributeAZActivity.
 */
public class AZEntity {

    /**
     * Every field stays null until its setter runs, so getUser_id returns null on a fresh
     * instance.
     */
    private String user_id;
    private String id;
    private String role_id;
    private String name;
    private String phone;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
