/*
 * Groups a name, an id, two timestamps, a type and several id references into one object of String
 * fields with pass-through accessors. Nothing checks that the ids refer to existing records or
 * that the timestamps are in order.
 */
package com.zenvafen.backend.entity;

/**
 * Fields start null and change only through the setters, so a field that was never set and one set
 * to null read back the same.
 */
public class OperationalSelectEntity {

    private String id;
    private String name;
    /**
     * start_timestamp and last_timestamp are text, and String comparison orders them character by
     * character. That matches numeric order only when both values have the same length.
     */
    private String start_timestamp;
    private String last_timestamp;
    /**
     * The id fields are independent, so setting one does not clear or change another.
     */
    private String agent_id;
    private String community_id;
    private String remark_id;
    private String installer_id;
    private String sale_id;
    private String operator_id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public String getLast_timestamp() {
        return last_timestamp;
    }

    public void setLast_timestamp(String last_timestamp) {
        this.last_timestamp = last_timestamp;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getInstaller_id() {
        return installer_id;
    }

    public void setInstaller_id(String installer_id) {
        this.installer_id = installer_id;
    }

    public String getSale_id() {
        return sale_id;
    }

    public void setSale_id(String sale_id) {
        this.sale_id = sale_id;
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
