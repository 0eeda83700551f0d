/*
 * Row holder for one warehouse request entry: materiel_order, type, remark, examine and receive
 * statuses, apply_time, name and examine_url, all Strings that start null and are stored without
 * any checks.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewWarehouseApplyForReceiveActivity and NewWarehouseReplaceSelect1Activity.
 */
public class WarehouseAFRListEntity {

    private String materiel_order;
    private String type;
    private String remark;
    /**
     * examine_status and receive_status are independent strings; nothing here restricts their
     * combinations. A screen showing them must cope with any value it may receive, including null
     * before a setter runs.
     */
    private String examine_status;
    private String receive_status;
    private String apply_time;
    private String name;
    /**
     * examine_url is kept verbatim; opening or loading it is left entirely to the caller.
     */
    private String examine_url;

    public String getMateriel_order() {
        return materiel_order;
    }

    public void setMateriel_order(String materiel_order) {
        this.materiel_order = materiel_order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(String examine_status) {
        this.examine_status = examine_status;
    }

    public String getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(String receive_status) {
        this.receive_status = receive_status;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExamine_url() {
        return examine_url;
    }

    public void setExamine_url(String examine_url) {
        this.examine_url = examine_url;
    }
}
