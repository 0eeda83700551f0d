/*
 * Holds a role's name, id, sign and agent and a count. It also holds a user's id, name, phone,
 * head image, status and a connection id, making eleven string fields in all. It implements
 * Serializable without declaring a serialVersionUID, so the runtime computes one from the class
 * shape. Any field change then breaks reading previously serialized instances.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by PersonnelManagementActivity and SelectPersonnel2Activity.
 */
public class RoleEntity implements Serializable {

    /**
     * Role fields and user fields share one object. An instance describes whatever the caller
     * filled in, and unset fields stay null.
     */
    private String role_name;
    private String agent_id;
    private String role_id;
    private String role_sign;
    /**
     * count is text, so using it as a number requires parsing, which throws on null or non-digit
     * content.
     */
    private String count;
    private String head_img;
    private String user_id;
    private String name;
    private String phone;
    /**
     * status is a plain string; no set of allowed values is checked here.
     */
    private String status;
    private String connect_id;

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_sign(String role_sign) {
        this.role_sign = role_sign;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConnect_id() {
        return connect_id;
    }

    public void setConnect_id(String connect_id) {
        this.connect_id = connect_id;
    }
}
