/*
 * Describes one card record: its type, money amount, days, descriptions, status, remark, two time
 * strings, a nickName, and the receiver's nickname and phone. All thirteen fields are strings that
 * hold null until their setter runs. Any getter returns the stored value unchanged.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewCardApprovalListActivity, NewCardGiveListActivity, NewCardInfoActivity and
 * NewCardManagmentActivity.
 */
public class QCardEntity {

    private String card_type;
    /**
     * money is text, so arithmetic on it needs parsing first; a null or non-numeric value makes
     * that parsing throw.
     */
    private String money;
    /**
     * time and createtime are separate strings, and setting one never updates the other.
     */
    private String time;
    private String createtime;
    private String description;
    private String nickName;
    /**
     * days is text, so adding it to a time means parsing it as a number first. For example, "30"
     * parses to 30, but null or "" throws.
     */
    private String days;
    private String id;
    private String status;
    /**
     * description_d is independent of description. Each has its own setter and getter, and neither
     * falls back to the other when null.
     */
    private String description_d;
    private String remark;
    private String receive_nickname;
    private String receive_phone;

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription_d() {
        return description_d;
    }

    public void setDescription_d(String description_d) {
        this.description_d = description_d;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReceive_nickname() {
        return receive_nickname;
    }

    public void setReceive_nickname(String receive_nickname) {
        this.receive_nickname = receive_nickname;
    }

    public void setReceive_phone(String receive_phone) {
        this.receive_phone = receive_phone;
    }
}
