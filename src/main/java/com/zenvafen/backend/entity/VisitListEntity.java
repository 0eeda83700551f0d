/*
 * Carries one visit record as plain string fields with a getter and setter for each, and no
 * constructor or logic, so every field starts null. It covers location (province, city, area,
 * address, community), task linkage ids, status and node fields, timing fields, and meter details.
 * The class holds no behavior, so any rule about which fields must be set together, or what values
 * status and the flag fields may take, lives in the code that fills or reads it.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Implements Serializable and every field is a String, so a whole instance serializes. No
 * serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances written before the change can then no longer be read.
 */
public class VisitListEntity implements Serializable {


    private String visit_id;
    private String city;
    private String area;
    private String address;
    private String community_name;
    private String charging_model;
    /**
     * A count kept as text; nothing here checks that it is numeric, so code that adds or compares
     * it must parse it and handle null or non-numeric values.
     */
    private String electrocar_num;
    private String status;// 状态
    /**
     * Creation and update times are both plain strings with no format enforced; their names follow
     * different patterns, create_timestamp versus update_time, so each must be matched exactly as
     * written.
     */
    private String create_timestamp;
    private String update_time;
    private String doing_node;
    private String task_type;
    private String community_id;
    private String parent_id;
    private String task_flow_id;
    private String fee_id;
    private String get_id;
    /**
     * Kept as a single string; the class does not split or count the ids it may hold, so any list
     * format is up to the code that writes and reads it.
     */
    private String install_ids;
    private String task_id;
    /**
     * These flag-like values are strings rather than booleans, so null, empty and each accepted
     * text value are distinct states that callers must handle.
     */
    private String urgent;
    private String is_check;
    private String type;

    private String contract_id;// 合同id
    /**
     * Begin, past and finish times are plain strings; no ordering between them is checked here.
     */
    private String begin_timestamp;// 走访开始时间
    private String past_timestamp;
    /**
     * Distance and weight are also text, so any arithmetic, such as comparing the distance against
     * a limit, needs parsing first.
     */
    private String distance;// 拜访距离
    private String weight;// 目标离线数量
    private String finish_timestamp;// 拜访结束时间
    private String node_name;// 走访类型
    private String node_type;// 拜访类型
    /**
     * The meter fields are independent strings; nothing here keeps ammeter_type consistent with
     * have_ammeter.
     */
    private String ammeter_type; //电表类型
    private String have_ammeter;
    private String remark;// 备注
    private String info_url;// 工商核实

    public String getVisit_id() {
        return visit_id;
    }


    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }


    /**
     * These accessors come before the province field they read and write; Java resolves fields
     * anywhere in the class body, so the field's position has no effect.
     */
    public String getProvince() {
        return province;
    }


    public void setProvince(String province) {
        this.province = province;
    }


    private String province;


    public String getCity() {
        return city;
    }


    public void setCity(String city) {
        this.city = city;
    }


    public String getArea() {
        return area;
    }


    public void setArea(String area) {
        this.area = area;
    }


    public String getAddress() {
        return address;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    public String getCommunity_name() {
        return community_name;
    }


    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }


    public String getCharging_model() {
        return charging_model;
    }


    public void setCharging_model(String charging_model) {
        this.charging_model = charging_model;
    }


    public String getElectrocar_num() {
        return electrocar_num;
    }


    public void setElectrocar_num(String electrocar_num) {
        this.electrocar_num = electrocar_num;
    }


    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getCreate_timestamp() {
        return create_timestamp;
    }


    public void setCreate_timestamp(String create_timestamp) {
        this.create_timestamp = create_timestamp;
    }


    public String getUpdate_time() {
        return update_time;
    }


    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    public String getDoing_node() {
        return doing_node;
    }


    public void setDoing_node(String doing_node) {
        this.doing_node = doing_node;
    }


    public String getTask_type() {
        return task_type;
    }


    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }


    public String getCommunity_id() {
        return community_id;
    }


    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }


    public String getParent_id() {
        return parent_id;
    }


    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }


    public String getFee_id() {
        return fee_id;
    }


    public void setFee_id(String fee_id) {
        this.fee_id = fee_id;
    }


    public String getGet_id() {
        return get_id;
    }


    public void setGet_id(String get_id) {
        this.get_id = get_id;
    }


    public String getInstall_ids() {
        return install_ids;
    }


    public void setInstall_ids(String install_ids) {
        this.install_ids = install_ids;
    }


    public String getTask_id() {
        return task_id;
    }


    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }


    public String getUrgent() {
        return urgent;
    }


    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }


    public String getIs_check() {
        return is_check;
    }


    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getBegin_timestamp() {
        return begin_timestamp;
    }


    public void setBegin_timestamp(String begin_timestamp) {
        this.begin_timestamp = begin_timestamp;
    }


    public String getPast_timestamp() {
        return past_timestamp;
    }


    public void setPast_timestamp(String past_timestamp) {
        this.past_timestamp = past_timestamp;
    }


    public String getDistance() {
        return distance;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }


    public String getWeight() {
        return weight;
    }


    public void setWeight(String weight) {
        this.weight = weight;
    }


    public String getTask_flow_id() {
        return task_flow_id;
    }


    public void setTask_flow_id(String task_flow_id) {
        this.task_flow_id = task_flow_id;
    }


    public String getFinish_timestamp() {
        return finish_timestamp;
    }


    public void setFinish_timestamp(String finish_timestamp) {
        this.finish_timestamp = finish_timestamp;
    }


    public String getNode_name() {
        return node_name;
    }


    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }


    public String getRemark() {
        return remark;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getNode_type() {
        return node_type;
    }


    public void setNode_type(String node_type) {
        this.node_type = node_type;
    }


    public String getInfo_url() {
        return info_url;
    }


    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }


    public String getContract_id() {
        return contract_id;
    }


    public void setContract_id(String contract_id) {
        this.contract_id = contract_id;
    }

    public String getAmmeter_type() {
        return ammeter_type;
    }

    public void setAmmeter_type(String ammeter_type) {
        this.ammeter_type = ammeter_type;
    }

    public String getHave_ammeter() {
        return have_ammeter;
    }

    public void setHave_ammeter(String have_ammeter) {
        this.have_ammeter = have_ammeter;
    }
}
