/*
 * Holds the details of one task as twenty-six String fields covering identifiers, status-like
 * texts, title and description, three timestamps, names and phones of several parties, and
 * location. Each setter stores its argument unchanged and each field starts null, so the object
 * carries exactly what its filler set. Numeric-looking values and times remain text for the reader
 * to interpret.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by OperationInfoActivity.
 */
public class OperationInfoEntity {

    private String task_id;
    private String number;
    /**
     * urgent and postponed are Strings rather than booleans, so readers compare their text; any
     * value, including null, is accepted without checks.
     */
    private String urgent;
    private String postponed;
    private String title;
    private String description;
    private String proof_img;
    private String remark;
    private String finish_type;
    private String status;
    /**
     * begin_timestamp, finish_timestamp and past_timestamp are three independent text fields;
     * nothing orders or validates them against each other, so a finish before a begin would be
     * stored as given.
     */
    private String begin_timestamp;
    private String finish_timestamp;
    private String past_timestamp;
    /**
     * Names and phones come in pairs for publish, operator, propety and sale; each half has its
     * own setter, so updating a name leaves its phone unchanged.
     */
    private String publish_name;
    private String publish_phone;
    private String operator_name;
    private String operator_phone;
    private String community_name;
    /**
     * longitude and latitude are text; showing the location on a map needs both parsed, and either
     * may be null if it was not set.
     */
    private String longitude;
    private String latitude;
    private String address;
    /**
     * The propety_ spelling is part of getPropety_name and setPropety_name, so the bean property
     * is propety_name; renaming it on one side only would split it into two properties.
     */
    private String propety_name;
    private String propety_phone;
    private String sale_name;
    private String sale_phone;
    /**
     * symbol is stored as given and read back through getSymbol; the class attaches no meaning or
     * allowed range to it.
     */
    private String symbol;

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public void setPostponed(String postponed) {
        this.postponed = postponed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProof_img(String proof_img) {
        this.proof_img = proof_img;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFinish_type(String finish_type) {
        this.finish_type = finish_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBegin_timestamp() {
        return begin_timestamp;
    }

    public void setBegin_timestamp(String begin_timestamp) {
        this.begin_timestamp = begin_timestamp;
    }

    public String getFinish_timestamp() {
        return finish_timestamp;
    }

    public void setFinish_timestamp(String finish_timestamp) {
        this.finish_timestamp = finish_timestamp;
    }

    public void setPast_timestamp(String past_timestamp) {
        this.past_timestamp = past_timestamp;
    }

    public void setPublish_name(String publish_name) {
        this.publish_name = publish_name;
    }

    public void setPublish_phone(String publish_phone) {
        this.publish_phone = publish_phone;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setOperator_phone(String operator_phone) {
        this.operator_phone = operator_phone;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPropety_name() {
        return propety_name;
    }

    public void setPropety_name(String propety_name) {
        this.propety_name = propety_name;
    }

    public void setPropety_phone(String propety_phone) {
        this.propety_phone = propety_phone;
    }

    public String getSale_name() {
        return sale_name;
    }

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public void setSale_phone(String sale_phone) {
        this.sale_phone = sale_phone;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
