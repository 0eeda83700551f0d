/*
 * Describes one record holding identifiers, a fault time and remarks, and community and operator
 * names. It also has a number, online, last and update times, a symbol, a name, two type fields
 * and an installer id. All fifteen fields are strings, null until set, and are returned exactly as
 * stored.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EquipmentScrapActivity, EquipmentScrapInfoActivity and
 * EquipmentScrapModifyActivity.
 */
public class ScrapEntity {

    private String id;
    /**
     * fault_time, online_time, last_time and update_time are all plain strings, so ordering them
     * or measuring the gap between them needs each one parsed first.
     */
    private String fault_time;
    /**
     * fault_remark and remark are separate, and setting one never touches the other.
     */
    private String fault_remark;
    private String remark;
    private String community_name;
    private String operator_name;
    private String number;
    private String online_time;
    private String last_time;
    private String symbol;
    private String name;
    private String update_time;
    /**
     * type and types are two distinct fields with their own accessors. Reading one never returns
     * the other's value, so callers must use the right getter.
     */
    private String type;
    private String types;
    /**
     * installer_id is an identifier kept as text; no lookup or check happens here.
     */
    private String installer_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFault_time() {
        return fault_time;
    }

    public void setFault_time(String fault_time) {
        this.fault_time = fault_time;
    }

    public String getFault_remark() {
        return fault_remark;
    }

    public void setFault_remark(String fault_remark) {
        this.fault_remark = fault_remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOnline_time() {
        return online_time;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getInstaller_id() {
        return installer_id;
    }

    public void setInstaller_id(String installer_id) {
        this.installer_id = installer_id;
    }
}
