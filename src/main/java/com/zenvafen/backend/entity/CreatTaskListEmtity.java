/*
 * Mutable holder of seventeen string fields and one boolean, each written by its setter and
 * returned unchanged. No values are validated or derived, and the three community-related fields
 * are never reconciled with each other. Strings start as null, and bo starts as false until setBo
 * is called.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by OperationSearchActivity, ReAddGetCommunityActivity, SelectCommunityActivity,
 * TaskList2Activity and 1 other class.
 */
public class CreatTaskListEmtity {

    private String remark_id;
    /**
     * number and count are separate strings, and neither is parsed or kept in step with the other.
     */
    private String number;
    /**
     * community, community_id and community_name are three independent fields; setting one leaves
     * the others as they were.
     */
    private String community;
    private String community_id;
    private String community_name;
    private String province;
    private String city;
    private String area;
    private String operator_id;
    private String operator_name;
    private String operator_phone;
    /**
     * A primitive boolean, so it is never null and reads false on a fresh instance; its getter is
     * named getBo rather than isBo.
     */
    private boolean bo;
    /**
     * Kept as a string, so numeric use needs parsing by the caller, which fails on null or
     * non-numeric text.
     */
    private String count;
    private String agent_id;
    private String register_phone;
    private String register_name;
    private String symbol;
    private String company;

    public String getRemark_id() {
        return remark_id;
    }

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

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setOperator_phone(String operator_phone) {
        this.operator_phone = operator_phone;
    }

    /**
     * Returns false for any instance where setBo was never called.
     */
    public boolean getBo() {
        return bo;
    }

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public void setRegister_phone(String register_phone) {
        this.register_phone = register_phone;
    }

    public void setRegister_name(String register_name) {
        this.register_name = register_name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
