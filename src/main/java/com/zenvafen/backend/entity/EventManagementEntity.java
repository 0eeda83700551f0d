/*
 * Mutable holder of seven string fields, each assigned by its setter and read back unchanged. The
 * three frequency values are plain text, and no method adds or compares them. Fields are null
 * until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by EventManagementActivity.
 */
public class EventManagementEntity {

    private String id;
    private String name;
    private String href;
    /**
     * click_frequency, user_click_frequency and add_frequency are independent strings; numeric use
     * requires parsing each one separately.
     */
    private String click_frequency;
    private String user_click_frequency;
    private String add_frequency;
    private String status;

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

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Returns the stored string unchanged, so an unset value reaches the caller as null rather
     * than zero.
     */
    public String getClick_frequency() {
        return click_frequency;
    }

    public void setClick_frequency(String click_frequency) {
        this.click_frequency = click_frequency;
    }

    public String getUser_click_frequency() {
        return user_click_frequency;
    }

    public void setUser_click_frequency(String user_click_frequency) {
        this.user_click_frequency = user_click_frequency;
    }

    public String getAdd_frequency() {
        return add_frequency;
    }

    public void setAdd_frequency(String add_frequency) {
        this.add_frequency = add_frequency;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
