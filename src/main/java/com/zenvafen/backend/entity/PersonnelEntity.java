/*
 * Holds one staff member's name, phone, identifiers, company and symbol as strings, null until
 * set. It implements Serializable, so an instance can be written to a stream or passed where
 * serialized objects are required. No serialVersionUID is declared, so the runtime derives one
 * from the class shape. Adding or removing a field makes earlier serialized forms unreadable.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by MyFragment, NewCommunityPersonnelActivity and SelectPersonnelActivity.
 */
public class PersonnelEntity implements Serializable {

    private String name;
    private String phone;
    private String user_id;
    private String symbol;
    private String agent_id;
    private String company;
    private String role_id;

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

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
}
