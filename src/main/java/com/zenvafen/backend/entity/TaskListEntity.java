/*
 * Plain row holder for one sub-task: id, title, description, urgent, type and two timestamps, all
 * nullable Strings set one by one. Unlike several sibling entities it is not Serializable, so it
 * cannot be put into an Intent as a Serializable extra.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by TaskActivity.
 */
public class TaskListEntity {

    private String task_son_id;
    private String title;
    private String description;
    /**
     * Urgent and both timestamps are stored as raw text; no parsing or comparison happens here, so
     * any date or flag logic lives in the caller.
     */
    private String urgent;
    private String type;
    private String past_timestamp;
    private String begin_timestamp;

    public String getTask_son_id() {
        return task_son_id;
    }

    public void setTask_son_id(String task_son_id) {
        this.task_son_id = task_son_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPast_timestamp() {
        return past_timestamp;
    }

    public void setPast_timestamp(String past_timestamp) {
        this.past_timestamp = past_timestamp;
    }

    public void setBegin_timestamp(String begin_timestamp) {
        this.begin_timestamp = begin_timestamp;
    }
}
