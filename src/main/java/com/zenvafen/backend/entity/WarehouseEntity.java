/*
 * Carries one material or stock record as plain string fields with getters and setters, and no
 * constructor or logic, so each field starts null. The same shape holds catalogue data (code,
 * name, specifications, unit), quantities (number, send_number, stock, min_num, verified_number),
 * flags, and entry details such as write_time and user_name. Unlike VisitListEntity it does not
 * implement Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package com.zenvafen.backend.entity;

public class WarehouseEntity {

    /**
     * materiel_id and materiel_code are separate strings; nothing here keeps them unique or in
     * step with each other.
     */
    private String materiel_id; //物料ID
    private String materiel_code; //物料编码
    private String materiel_name; //物料名称
    private String specifications; //规格型号
    private String company; //单位
    /**
     * All quantities are strings and the class does not relate them. A check such as stock falling
     * below min_num must parse both and handle null or non-numeric text: for example, stock "10"
     * against min_num "5" compares correctly as 10 > 5 only after parsing, while string comparison
     * puts "10" before "5".
     */
    private String number; //数量
    private String send_number; //发货数量
    private String stock; //库存
    private String other_attr; //其他属性
    /**
     * Stored as an opaque string; no lookup happens here.
     */
    private String code_id; //码表
    private String min_num; //最低库存提醒数
    private String verified_number; //核实单数量
    private String status; //物料状态
    /**
     * These flags are strings, not booleans, so null, empty and each stored value are separate
     * states; nothing here restricts which values are allowed.
     */
    private String is_necessary; //是否为基础物料
    private String is_select; //是否可以被选择
    /**
     * Holds an id only; the linked record is not loaded or checked here.
     */
    private String materiel_agent_id; // 关联厂家
    private String type;
    private String is_receive; //是否可收货
    private String equipment_number;
    /**
     * Stored as text with no date format enforced, so sorting by it as a string gives time order
     * only if every writer uses one fixed-width format.
     */
    private String write_time; //入库时间
    private String user_name;//操作人
    private String community_name;
    private String is_subsidiary;
    /**
     * These ids are stored as given; nothing ties verification_id to verified_number, or
     * device_number to equipment_number.
     */
    private String verification_id;
    private String device_number;
    private String attr_id;


    public String getMateriel_id() {
        return materiel_id;
    }


    public void setMateriel_id(String materiel_id) {
        this.materiel_id = materiel_id;
    }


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


    public String getSend_number() {
        return send_number;
    }


    public void setSend_number(String send_number) {
        this.send_number = send_number;
    }


    public String getStock() {
        return stock;
    }


    public void setStock(String stock) {
        this.stock = stock;
    }


    public String getOther_attr() {
        return other_attr;
    }


    public void setOther_attr(String other_attr) {
        this.other_attr = other_attr;
    }


    public String getCode_id() {
        return code_id;
    }


    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }


    public String getMin_num() {
        return min_num;
    }


    public void setMin_num(String min_num) {
        this.min_num = min_num;
    }


    public String getVerified_number() {
        return verified_number;
    }


    public void setVerified_number(String verified_number) {
        this.verified_number = verified_number;
    }


    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getIs_necessary() {
        return is_necessary;
    }


    public void setIs_necessary(String is_necessary) {
        this.is_necessary = is_necessary;
    }


    public String getIs_select() {
        return is_select;
    }


    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }


    public String getMateriel_agent_id() {
        return materiel_agent_id;
    }


    public void setMateriel_agent_id(String materiel_agent_id) {
        this.materiel_agent_id = materiel_agent_id;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getIs_receive() {
        return is_receive;
    }


    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }


    public String getEquipment_number() {
        return equipment_number;
    }


    public void setEquipment_number(String equipment_number) {
        this.equipment_number = equipment_number;
    }


    public String getWrite_time() {
        return write_time;
    }


    public void setWrite_time(String write_time) {
        this.write_time = write_time;
    }


    public String getUser_name() {
        return user_name;
    }


    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    public String getCommunity_name() {
        return community_name;
    }


    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }


    public String getIs_subsidiary() {
        return is_subsidiary;
    }


    public void setIs_subsidiary(String is_subsidiary) {
        this.is_subsidiary = is_subsidiary;
    }


    public String getVerification_id() {
        return verification_id;
    }


    public void setVerification_id(String verification_id) {
        this.verification_id = verification_id;
    }


    public String getDevice_number() {
        return device_number;
    }


    public void setDevice_number(String device_number) {
        this.device_number = device_number;
    }


    public String getAttr_id() {
        return attr_id;
    }


    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }
}
