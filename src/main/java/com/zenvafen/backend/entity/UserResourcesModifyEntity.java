/*
 * Holder for one community resource being edited: id, library_id, community name, province, city,
 * area, address, visit_num, adj_visit and state, all Strings defaulting to null. It is not
 * Serializable, so it cannot be passed on as a Serializable Intent extra.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewVisitResourcesModifyActivity.
 */
public class UserResourcesModifyEntity {

    private String id;
    private String library_id;
    private String community_name;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * visit_num is text; anyone needing a count must parse it, e.g. Integer.parseInt("3") gives 3.
     * The setter does no validation, so "abc" is stored as given and only fails when parsed.
     */
    private String visit_num;
    private String adj_visit;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public String getAdj_visit() {
        return adj_visit;
    }

    public void setAdj_visit(String adj_visit) {
        this.adj_visit = adj_visit;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
