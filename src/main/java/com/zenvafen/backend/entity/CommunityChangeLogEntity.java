/*
 * Mutable holder of three strings, each set and read back unchanged, with no checks or derived
 * values.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by NewCommunityChangeLogActivity.
 */
public class CommunityChangeLogEntity {

    /**
     * Kept as text, so sorting entries by this value compares strings unless the caller parses
     * them first.
     */
    private String create_at;
    private String operator_name;
    private String remark;

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
