/*
 * Carries one task entry with task_id, number and is_submit, all strings starting as null.
 * is_submit is text rather than a boolean, so a reader must compare it against the values the
 * source sends and must also handle null when it is unset.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by CheckBeforeAcceptanceActivity and MainTaskActivity.
 */
public class PollingListEntity {

    private String task_id;
    private String number;
    private String is_submit;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIs_submit() {
        return is_submit;
    }

    public void setIs_submit(String is_submit) {
        this.is_submit = is_submit;
    }
}
