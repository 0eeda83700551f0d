package com.zenvafen.backend.entity;

/**
 * Filled and read by AdminCirculationSheetActivity, NewContractActivity,
 * NewVisitCommunityInfoActivity, NewVisitRecodeSelectActivity and 1 other class.
 */
public class NewVisitEntity {

    private String name;
    private Object data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
