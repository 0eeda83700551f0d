/*
 * Holds one growth record as six String fields set through plain setters; nothing is parsed or
 * checked, so counts such as num and subnum arrive and leave as text and stay null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EquipmentGrowthActivity.
 */
public class GrowthEntity {

    private String date;
    private String num;
    private String symbol;
    /**
     * The accessors keep the underscore, so the JavaBean property name is add_community_id,
     * matching the field; renaming one side without the other splits them into different
     * properties.
     */
    private String add_community_id;
    private String subnum;
    private String sub_community_id;

    public void setDate(String date) {
        this.date = date;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getAdd_community_id() {
        return add_community_id;
    }

    public void setAdd_community_id(String add_community_id) {
        this.add_community_id = add_community_id;
    }

    public String getSubnum() {
        return subnum;
    }

    public void setSubnum(String subnum) {
        this.subnum = subnum;
    }

    public String getSub_community_id() {
        return sub_community_id;
    }

    public void setSub_community_id(String sub_community_id) {
        this.sub_community_id = sub_community_id;
    }
}
