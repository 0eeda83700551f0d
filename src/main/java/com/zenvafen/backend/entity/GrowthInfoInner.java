/*
 * Holds five String fields (create_name, create_time, equip_id, number, sale_name) whose setters
 * store the given reference unchanged, so nothing is trimmed, parsed or checked.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EquipmentGrowthInfoActivity and EquipmentSubInfoActivity.
 */
public class GrowthInfoInner {

    private String create_name;
    /**
     * create_time is text, not a date type, so the caller handles any ordering or formatting;
     * string order matches time order only when the format is fixed-width.
     */
    private String create_time;
    private String equip_id;
    private String number;
    private String sale_name;

    public String getCreate_name() {
        return create_name;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEquip_id(String equip_id) {
        this.equip_id = equip_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSale_name() {
        return sale_name;
    }

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }
}
