/*
 * Holds one approval list item as thirteen string fields: business id and info, content, submitter
 * name, creation time, result, type, user id, secret, sender name, data type, an info url and an
 * id. Getters exist for most fields. content, user_id, secret and id have setters only, so they
 * can be stored but not read back through this class.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by ApprovalCardListActivity and ApprovalListActivity.
 */
public class ApprovalListEntity {

    /**
     * Every field stays null until its setter runs, so the getters return null for any value that
     * was never filled in.
     */
    private String business_id;
    private String content;
    private String business_info;
    private String username;
    private String createtime;
    private String result;
    private String type;
    private String user_id;
    private String secret;
    private String send_name;
    private String data_type;
    private String info_url;
    private String id;

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBusiness_info() {
        return business_info;
    }

    public void setBusiness_info(String business_info) {
        this.business_info = business_info;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * result and type are kept exactly as given; nothing here parses or checks them.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    /**
     * The info url is returned unchanged, with no check on its form, so callers must handle null
     * or empty values themselves.
     */
    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public void setId(String id) {
        this.id = id;
    }
}
