/*
 * Carries one operator row as five strings that start null and are replaced only by their setters.
 * No validation or conversion happens, and getters return the stored reference unchanged.
 */
package com.zenvafen.backend.entity;

/**
 * Filled and read by DistributeAZActivity, OperationListActivity, OperationSearchActivity,
 * ReplaceCreateActivity and 3 other classes.
 */
public class OperatorEntity {

    private String operator_name;
    private String id;
    /**
     * The phone is kept as text, so leading zeros and a plus sign survive; its format is not
     * checked.
     */
    private String operator_phone;
    private String role_name;
    private String symbol;

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperator_phone() {
        return operator_phone;
    }

    public void setOperator_phone(String operator_phone) {
        this.operator_phone = operator_phone;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
