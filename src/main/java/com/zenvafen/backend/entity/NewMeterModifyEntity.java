/*
 * Holds one modification entry as three String fields, time, create_name and content, each null
 * until set and stored exactly as passed, with no parsing of time.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewMeterRecordActivity.
 */
public class NewMeterModifyEntity {

    private String time;
    private String create_name;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreate_name() {
        return create_name;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
