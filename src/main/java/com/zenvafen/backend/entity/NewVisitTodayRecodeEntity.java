/*
 * Carries one row of text fields with matching getters and setters that only store and return
 * values. No field is validated, converted or given a default, so each starts as null.
 */
package com.zenvafen.backend.entity;

/**
 * Built empty through the implicit constructor, and callers read back exactly what they stored.
 * Counts such as visit_num and flags such as is_clock and is_edit must therefore be parsed or
 * compared as text.
 */
public class NewVisitTodayRecodeEntity {

    private String id;
    private String name;
    private String state;
    private String visit_num;
    private String is_clock;
    private String arrive_time;
    /**
     * visit_result and communication_content are free text, and no length limit is enforced here.
     */
    private String visit_result;
    private String communication_content;
    private String is_edit;
    private String visit_id;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public String getIs_clock() {
        return is_clock;
    }

    public void setIs_clock(String is_clock) {
        this.is_clock = is_clock;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getVisit_result() {
        return visit_result;
    }

    public void setVisit_result(String visit_result) {
        this.visit_result = visit_result;
    }

    public String getCommunication_content() {
        return communication_content;
    }

    public void setCommunication_content(String communication_content) {
        this.communication_content = communication_content;
    }

    public String getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(String is_edit) {
        this.is_edit = is_edit;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }
}
