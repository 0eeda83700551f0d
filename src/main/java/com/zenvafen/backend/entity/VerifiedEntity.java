/*
 * Carries one verification record as six plain string fields, each with a getter and setter. There
 * is no constructor, validation or logic, so every field starts null and keeps whatever text a
 * caller sets.
 */
package com.zenvafen.backend.entity;

public class VerifiedEntity {

    private String verified_id;// 核实单ID
    private String verified_category;// 业务类型，与任务类型一致
    private String verified_num;// 前台展示订单号
    private String remark;// 备注
    /**
     * Held as text, so no date format or time zone is enforced here; callers that sort or compare
     * by this value must parse it themselves.
     */
    private String verified_date;// 订单完成时间
    private String name;

    public String getVerified_id() {
        return verified_id;
    }

    public void setVerified_id(String verified_id) {
        this.verified_id = verified_id;
    }

    public String getVerified_category() {
        return verified_category;
    }

    public void setVerified_category(String verified_category) {
        this.verified_category = verified_category;
    }

    public String getVerified_num() {
        return verified_num;
    }

    public void setVerified_num(String verified_num) {
        this.verified_num = verified_num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVerified_date() {
        return verified_date;
    }

    public void setVerified_date(String verified_date) {
        this.verified_date = verified_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
