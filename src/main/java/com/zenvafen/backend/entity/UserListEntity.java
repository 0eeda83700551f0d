/*
 * Serializable holder for one person in a personnel list: name, phone, head_img, status, gender
 * and several identifiers, each a String that stays null until set. Serializable lets a selected
 * person travel between screens as an Intent extra. With no serialVersionUID declared, changing
 * the field set alters the JVM-derived one and breaks reading of earlier serialized copies.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by PersonnelManagementActivity, SelectPersonnel3Activity,
 * SelectPersonnel4Activity, SelectPersonnel5Activity and 1 other class.
 */
public class UserListEntity implements Serializable {

    private String name;
    private String phone;
    private String head_img;
    private String status;
    /**
     * agent_id, user_id, role_id, id and uid are separate fields with no link enforced between
     * them, so id and user_id may hold different values and each caller must pick the one it
     * needs.
     */
    private String agent_id;
    private String user_id;
    private String role_id;
    private String id;
    private String uid;
    private String gender;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
