/*
 * Holds seven String fields for one message, such as title, description, url and type, all stored
 * verbatim by their setters and null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by MyFragment.
 */
public class MsgEntity {

    private String id;
    private String user_id;
    private String description;
    /**
     * url and img_url are plain Strings; nothing here checks that they are well-formed, so a
     * reader opening them must handle bad or null values.
     */
    private String url;
    private String title;
    private String type;
    private String img_url;

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
