/*
 * Carries one stock-entry bill as plain string fields with getters and setters, no constructor and
 * no logic, so each field starts null. Dates, counts, the change flag and the status are all text,
 * and the class enforces no relation among them.
 */
package com.zenvafen.backend.entity;

public class WarehousePutInEntity {

    private String bill_id; // 单据编号
    private String type; // 单据类型
    private String logistic_number; // 物流编号
    private String purchase; // 采购方
    /**
     * The four dates are independent strings; nothing here checks that purchase precedes receipt
     * or that apply precedes put-in, so any such ordering must be validated where the bill is
     * filled.
     */
    private String purchase_date; // 下单日期
    private String receipt_date; // 收货日期
    private String supplier; // 供应商
    /**
     * A flag held as text. dismantle_community and returned_num sit beside it, but the class does
     * not require them to be set when it marks a change, or empty when it does not.
     */
    private String change_material; // 是否有更换造成的改拆
    /**
     * Counts are strings, so summing returned_num and equipment_num needs parsing; concatenating
     * "2" and "3" as strings gives "23", not 5.
     */
    private String returned_num; // 退库台数
    private String dismantle_community; // 改拆小区
    private String apply_date; // 申请时间
    private String put_in_date; // 入库日期
    /**
     * Status is free text here; the allowed values and their transitions are not defined in this
     * class.
     */
    private String status; // 状态
    private String apply_user; // 申请人
    private String equipment_num; // 设备数量

    public String getBill_id() {
        return bill_id;
    }


    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getLogistic_number() {
        return logistic_number;
    }


    public void setLogistic_number(String logistic_number) {
        this.logistic_number = logistic_number;
    }


    public String getPurchase() {
        return purchase;
    }


    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }


    public String getPurchase_date() {
        return purchase_date;
    }


    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }


    public String getReceipt_date() {
        return receipt_date;
    }


    public void setReceipt_date(String receipt_date) {
        this.receipt_date = receipt_date;
    }


    public String getSupplier() {
        return supplier;
    }


    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }


    public String getChange_material() {
        return change_material;
    }


    public void setChange_material(String change_material) {
        this.change_material = change_material;
    }


    public String getReturned_num() {
        return returned_num;
    }


    public void setReturned_num(String returned_num) {
        this.returned_num = returned_num;
    }


    public String getDismantle_community() {
        return dismantle_community;
    }


    public void setDismantle_community(String dismantle_community) {
        this.dismantle_community = dismantle_community;
    }


    public String getApply_date() {
        return apply_date;
    }


    public void setApply_date(String apply_date) {
        this.apply_date = apply_date;
    }


    public String getPut_in_date() {
        return put_in_date;
    }


    public void setPut_in_date(String put_in_date) {
        this.put_in_date = put_in_date;
    }


    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getApply_user() {
        return apply_user;
    }


    public void setApply_user(String apply_user) {
        this.apply_user = apply_user;
    }


    public String getEquipment_num() {
        return equipment_num;
    }


    public void setEquipment_num(String equipment_num) {
        this.equipment_num = equipment_num;
    }
}
