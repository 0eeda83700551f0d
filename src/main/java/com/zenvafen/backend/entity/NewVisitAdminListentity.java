/*
 * Holds one list row of ten String fields, among them visit_num, back_num, protect_num, status,
 * is_force and type, each null until set and stored without checks.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewVisitAdminListActivity.
 */
public class NewVisitAdminListentity {

    private String id;
    /**
     * visit_num, back_num and protect_num are separate text values; nothing here sums or compares
     * them, so the reader must parse each one.
     */
    private String visit_num;
    private String back_num;
    private String user_id;
    private String role_name;
    private String name;
    private String status;
    private String protect_num;
    /**
     * is_force is a String rather than a boolean, so the reader must compare it as text; a null or
     * unexpected value is not rejected here.
     */
    private String is_force;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public String getBack_num() {
        return back_num;
    }

    public void setBack_num(String back_num) {
        this.back_num = back_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProtect_num() {
        return protect_num;
    }

    public void setProtect_num(String protect_num) {
        this.protect_num = protect_num;
    }

    public String getIs_force() {
        return is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
