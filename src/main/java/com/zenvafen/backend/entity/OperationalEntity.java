/*
 * Holds one record as seven text fields. Each field starts as null and changes only through its
 * setter. Getters hand back exactly what was last stored, with no parsing, trimming or checks.
 * Timestamps and results are raw strings, so any date arithmetic on start_timestamp or
 * last_timestamp has to parse them first.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by OperationalActivity and OperationalByWyActivity.
 */
public class OperationalEntity {

    private String start_timestamp;
    private String last_timestamp;
    private String id;
    private String name;
    /**
     * result_type and result are separate strings, and setting one leaves the other as it was, so
     * a caller that changes one has to set the other itself.
     */
    private String result_type;
    private String result;
    private String finish_time;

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

    public String getResult_type() {
        return result_type;
    }

    public void setResult_type(String result_type) {
        this.result_type = result_type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }
}
