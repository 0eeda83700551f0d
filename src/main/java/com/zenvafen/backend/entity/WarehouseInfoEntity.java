/*
 * Serializable description of one warehouse materiel line: code, name, specifications, company,
 * counts, type, admin_name, two time fields and ids for materiel, city, agent, log and attribute,
 * plus a choice marker. All seventeen fields are Strings that stay null until set. Serializable
 * lets a list of these move between screens as Intent extras. No serialVersionUID is declared, so
 * changing the field set alters the JVM-derived one and breaks reading of copies serialized
 * earlier.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by AlreadyEquipmentActivity, DelDeliveryActivity, DeliveryAuditInfoActivity,
 * DeliveryListActivity and 6 other classes.
 */
public class WarehouseInfoEntity implements Serializable {

    private String materiel_code;
    private String materiel_name;
    private String specifications;
    private String company;
    /**
     * number, send_number and stock are kept as text, so any arithmetic on them needs parsing
     * first. Integer.parseInt("5") gives 5, while null, an empty string or "5.0" makes it throw.
     */
    private String number;
    private String send_number;
    private String type;
    private String admin_name;
    /**
     * creat_time and time are separate raw strings with no format enforced, so comparing them as
     * text only orders correctly if the producer uses a fixed-width format.
     */
    private String creat_time;
    private String materiel_id;
    private String time;
    private String city_id;
    private String materiel_agent_id;
    private String stock;
    private String materiel_log_id;
    private String materiel_attr_id;
    /**
     * choice is a String, so any test on it must use equals; == compares references and can fail
     * for equal text.
     */
    private String choice;

    public String getMateriel_code() {
        return materiel_code;
    }

    public void setMateriel_code(String materiel_code) {
        this.materiel_code = materiel_code;
    }

    public String getMateriel_name() {
        return materiel_name;
    }

    public void setMateriel_name(String materiel_name) {
        this.materiel_name = materiel_name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSend_number(String send_number) {
        this.send_number = send_number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public String getMateriel_id() {
        return materiel_id;
    }

    public void setMateriel_id(String materiel_id) {
        this.materiel_id = materiel_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getMateriel_agent_id() {
        return materiel_agent_id;
    }

    public void setMateriel_agent_id(String materiel_agent_id) {
        this.materiel_agent_id = materiel_agent_id;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMateriel_log_id() {
        return materiel_log_id;
    }

    public void setMateriel_log_id(String materiel_log_id) {
        this.materiel_log_id = materiel_log_id;
    }

    public String getMateriel_attr_id() {
        return materiel_attr_id;
    }

    public void setMateriel_attr_id(String materiel_attr_id) {
        this.materiel_attr_id = materiel_attr_id;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}
