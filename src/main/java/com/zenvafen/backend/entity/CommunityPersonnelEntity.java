/*
 * Mutable holder of eleven strings grouped as id, name and phone values for several parties.
 * Setters store values without checks, and getters return them unchanged. Values are never derived
 * or synced between fields.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewCommunityPersonnelActivity.
 */
public class CommunityPersonnelEntity {

    /**
     * Each party's id, name and phone are separate fields, so changing property_id does not update
     * property_name or property_phone.
     */
    private String property_id;
    private String property_name;
    private String property_phone;
    private String operator_name;
    private String operator_phone;
    private String sale_name;
    private String sale_phone;
    private String create_name;
    private String create_phone;
    /**
     * operator_id and sale_id are written independently of operator_name and sale_name, so a
     * caller that changes an id must also set the matching name itself.
     */
    private String operator_id;
    private String sale_id;

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getProperty_phone() {
        return property_phone;
    }

    public void setProperty_phone(String property_phone) {
        this.property_phone = property_phone;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getOperator_phone() {
        return operator_phone;
    }

    public void setOperator_phone(String operator_phone) {
        this.operator_phone = operator_phone;
    }

    public String getSale_name() {
        return sale_name;
    }

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public String getSale_phone() {
        return sale_phone;
    }

    public void setSale_phone(String sale_phone) {
        this.sale_phone = sale_phone;
    }

    /**
     * No method in this class assigns create_name or create_phone, so this getter and
     * getCreate_phone return null unless the field is filled some other way.
     */
    public String getCreate_name() {
        return create_name;
    }

    public String getCreate_phone() {
        return create_phone;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public void setSale_id(String sale_id) {
        this.sale_id = sale_id;
    }
}
