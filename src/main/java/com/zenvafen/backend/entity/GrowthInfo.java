/*
 * Carries sale, count and community details for one growth entry as four String fields, each null
 * until its setter runs and stored exactly as given.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EquipmentGrowthInfoActivity and EquipmentSubInfoActivity.
 */
public class GrowthInfo {

    private String sale_name;
    /**
     * add_num is kept as a String, so a value such as "12" needs parsing before any arithmetic,
     * and the reader must handle a null or blank value.
     */
    private String add_num;
    private String community_id;
    private String community_name;

    public void setSale_name(String sale_name) {
        this.sale_name = sale_name;
    }

    public String getAdd_num() {
        return add_num;
    }

    public void setAdd_num(String add_num) {
        this.add_num = add_num;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }
}
