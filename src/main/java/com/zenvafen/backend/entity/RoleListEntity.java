/*
 * Describes one role through role_id, role_name, group_name, belong_name, is_public,
 * permission_id_str and agent_id, held as Strings with plain getters and setters.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Every field is a String, so instances serialize whole. With no declared serialVersionUID the
 * runtime derives one from the class shape, so changing members stops older serialized copies from
 * reading back.
 */
public class RoleListEntity implements Serializable {

    private String role_id;
    private String group_name;
    private String belong_name;
    private String is_public;
    /**
     * permission_id_str holds its ids as one String, and any splitting into separate ids happens
     * outside this class.
     */
    private String permission_id_str;
    private String role_name;
    private String agent_id;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getBelong_name() {
        return belong_name;
    }

    public void setBelong_name(String belong_name) {
        this.belong_name = belong_name;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getPermission_id_str() {
        return permission_id_str;
    }

    public void setPermission_id_str(String permission_id_str) {
        this.permission_id_str = permission_id_str;
    }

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
}
