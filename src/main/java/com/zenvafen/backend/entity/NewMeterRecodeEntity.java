/*
 * Holds one meter record of thirteen String fields, among them degrees, all_degrees, their _num
 * counterparts, state, approver and last_timestamp. Each setter stores its argument unchanged and
 * nothing links related fields, so the object reflects exactly what its filler set.
 * Numeric-looking values stay text and are null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewDMeterReadingActivity, NewMeterReadingActivity, NewMeterRecordActivity and
 * NewYMeterReadingActivity.
 */
public class NewMeterRecodeEntity {

    private String number;
    /**
     * degrees and all_degrees sit beside degrees_num and all_degrees_num as four independent
     * fields; the class computes none of them from another, so keeping them consistent falls to
     * the caller.
     */
    private String degrees;
    private String all_degrees;
    private String create_name;
    /**
     * createtime has no underscore while last_timestamp does, so the bean property names are
     * exactly createtime and last_timestamp, and a name-keyed mapper must match both spellings.
     */
    private String createtime;
    private String remark;
    private String degrees_num;
    private String all_degrees_num;
    private String approver;
    /**
     * state is free text here; no set of allowed values is checked, so any string, including null,
     * is accepted.
     */
    private String state;
    private String community_id;
    private String ammeter_type;
    private String last_timestamp;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getAll_degrees() {
        return all_degrees;
    }

    public void setAll_degrees(String all_degrees) {
        this.all_degrees = all_degrees;
    }

    public String getCreate_name() {
        return create_name;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDegrees_num() {
        return degrees_num;
    }

    public void setDegrees_num(String degrees_num) {
        this.degrees_num = degrees_num;
    }

    public String getAll_degrees_num() {
        return all_degrees_num;
    }

    public void setAll_degrees_num(String all_degrees_num) {
        this.all_degrees_num = all_degrees_num;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getAmmeter_type() {
        return ammeter_type;
    }

    public void setAmmeter_type(String ammeter_type) {
        this.ammeter_type = ammeter_type;
    }

    public String getLast_timestamp() {
        return last_timestamp;
    }

    public void setLast_timestamp(String last_timestamp) {
        this.last_timestamp = last_timestamp;
    }
}
