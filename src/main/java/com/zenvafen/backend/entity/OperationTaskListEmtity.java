/*
 * Holds one task row as six String fields, task_id, urgent, type, postponed, community_name and
 * status, each null until set and stored unchanged.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by OperationManagementActivity.
 */
public class OperationTaskListEmtity {

    private String task_id;
    private String urgent;
    private String type;
    private String postponed;
    private String community_name;
    /**
     * status is free text; nothing here limits its values, so readers comparing it must handle
     * null and unexpected strings.
     */
    private String status;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPostponed(String postponed) {
        this.postponed = postponed;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
