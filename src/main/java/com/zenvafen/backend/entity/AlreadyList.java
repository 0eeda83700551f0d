/*
 * Holds one installed-device record as strings: remark id, number, community, online time and
 * installer name. Only community can be read back; the other fields have setters only.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by AlreadyEquipmentActivity.
 */
public class AlreadyList {

    /**
     * Every field stays null until its setter runs, so getCommunity returns null on a fresh
     * instance.
     */
    private String remark_id;
    private String number;
    private String community;
    private String online_time;
    private String install_name;

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

    public void setInstall_name(String install_name) {
        this.install_name = install_name;
    }
}
