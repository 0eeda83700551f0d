/*
 * Holds a name, a community name and id, an operator id and a type, each a string that is null
 * until set. It implements Serializable, so instances can be passed as serialized objects. No
 * serialVersionUID is declared, so the runtime derives one, and changing the fields alters it.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Filled and read by ScoringActivity and ScoringListActivity.
 */
public class ScoringEntity implements Serializable {

    private String name;
    private String community_name;
    /**
     * community_name and community_id are set independently, and nothing here keeps them
     * consistent with each other.
     */
    private String community_id;
    private String operator_id;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
