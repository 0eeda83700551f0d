package com.zenvafen.backend.entity;

/**
 * Filled and read by ChangeCommunityActivity, ChargeByWyActivity, CommunityManagementActivity,
 * CommunityManagementByWyActivity and 3 other classes.
 */
public class CommunityEntity {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
