/*
 * Mutable holder of eight strings and one boolean, each written by its setter without checks and
 * returned unchanged. No method relates the count fields or the several community fields to each
 * other. Strings start as null, and bo starts as false.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ApprovalEquipmentListActivity, ApprovalEquipmentOnlyListActivity,
 * EquipmentManagementActivity, EquipmentManagementByWyActivity and 6 other classes.
 */
public class EquipmentListEntity {

    private String id;
    private String community_name;
    /**
     * community, community_name and remark_community_id are three separate fields, so setting one
     * does not update the others.
     */
    private String remark_community_id;
    private String community;
    /**
     * power_count and state_on_count are independent strings, so nothing ensures state_on_count is
     * no greater than power_count; both need parsing before any arithmetic.
     */
    private String power_count;
    private String state_on_count;
    private String status;
    /**
     * A primitive boolean that reads false on a new instance and is read through getBo rather than
     * isBo.
     */
    private boolean bo;
    private String last_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public void setRemark_community_id(String remark_community_id) {
        this.remark_community_id = remark_community_id;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getPower_count() {
        return power_count;
    }

    public void setPower_count(String power_count) {
        this.power_count = power_count;
    }

    public String getState_on_count() {
        return state_on_count;
    }

    public void setState_on_count(String state_on_count) {
        this.state_on_count = state_on_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    /**
     * Returns the stored text unchanged, with no date parsing or null handling.
     */
    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
