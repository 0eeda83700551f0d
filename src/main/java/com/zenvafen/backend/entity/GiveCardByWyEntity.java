/*
 * Mutable holder of eleven string fields, each written by its setter without checks and read back
 * unchanged where a getter exists. No method links the identifier fields to each other, and no
 * date or flag is parsed. Fields are null until set.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by GiveCardByWyActivity.
 */
public class GiveCardByWyEntity {

    private String log_id;
    private String coupon_id;
    private String user_id;
    private String des;
    private String remark;
    /**
     * creat_at and end_tine are separate text values with no check that one precedes the other.
     */
    private String creat_at;
    private String nickName;
    private String phone;
    private String avatarUrl;
    private String end_tine;
    /**
     * Stored as a string rather than a boolean, so callers must compare its text themselves, and
     * an unset field reads as null.
     */
    private String is_show;

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreat_at() {
        return creat_at;
    }

    public void setCreat_at(String creat_at) {
        this.creat_at = creat_at;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEnd_tine() {
        return end_tine;
    }

    public void setEnd_tine(String end_tine) {
        this.end_tine = end_tine;
    }

    /**
     * Returns the raw stored text, so null and an empty string both reach the caller unchanged.
     */
    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
