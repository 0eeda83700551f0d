/*
 * Holds seven String fields for a meter entry, among them degrees, remark, status and
 * update_timestamp, all null until set and stored without validation.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by MeterActivity.
 */
public class MeterEntity {

    /**
     * degrees is text, so a reading like "123.5" must be parsed before comparison or arithmetic,
     * and it stays null if never set.
     */
    private String degrees;
    private String remark;
    private String seria;
    private String img;
    private String ammeter_id;
    /**
     * update_timestamp is kept as a String; nothing here fixes a unit or format for it.
     */
    private String update_timestamp;
    private String status;

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSeria() {
        return seria;
    }

    public void setSeria(String seria) {
        this.seria = seria;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAmmeter_id() {
        return ammeter_id;
    }

    public void setAmmeter_id(String ammeter_id) {
        this.ammeter_id = ammeter_id;
    }

    public void setUpdate_timestamp(String update_timestamp) {
        this.update_timestamp = update_timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
