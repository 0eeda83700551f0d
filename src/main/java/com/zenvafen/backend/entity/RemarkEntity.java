/*
 * Keeps a remark_id with a number, community_id, equipment_alias, fee_mode_id, install_detail_img
 * and programme, all as Strings with pass-through accessors and no validation.
 */
package com.zenvafen.backend.entity;

/**
 * Built empty by the implicit constructor. Each field stays null until set, and each getter
 * returns exactly the stored reference.
 */
public class RemarkEntity {

    private String remark_id;
    /**
     * number is a String, so leading zeros and non-digit characters are kept unchanged.
     */
    private String number;
    private String community_id;
    private String equipment_alias;
    private String fee_mode_id;
    /**
     * install_detail_img is only text, and this class never loads or checks what it names.
     */
    private String install_detail_img;
    private String programme;

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getEquipment_alias() {
        return equipment_alias;
    }

    public void setEquipment_alias(String equipment_alias) {
        this.equipment_alias = equipment_alias;
    }

    public String getFee_mode_id() {
        return fee_mode_id;
    }

    public void setFee_mode_id(String fee_mode_id) {
        this.fee_mode_id = fee_mode_id;
    }

    public String getInstall_detail_img() {
        return install_detail_img;
    }

    public void setInstall_detail_img(String install_detail_img) {
        this.install_detail_img = install_detail_img;
    }

    public String getProgramme() {
        return programme;
    }

    public void setProgramme(String programme) {
        this.programme = programme;
    }
}
