/*
 * Stores several proportion and commission values together with an id, a month_type and a fee_id,
 * all as Strings behind plain getters and setters.
 */
package com.zenvafen.backend.entity;

/**
 * No relation between the proportion fields is enforced. They need not sum to any total, lie in
 * any range or even be numeric, so callers that compute with them must parse and check them first.
 */
public class ProportionEntity {

    private String id;
    /**
     * month_type is text, so its allowed values are whatever callers compare it against.
     */
    private String month_type;
    private String fee_id;
    private String month_proportion;
    private String month_commission;
    private String funds_proportion;
    private String store_proportion;
    private String consume_proportion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMonth_type() {
        return month_type;
    }

    public void setMonth_type(String month_type) {
        this.month_type = month_type;
    }

    public String getFee_id() {
        return fee_id;
    }

    public void setFee_id(String fee_id) {
        this.fee_id = fee_id;
    }

    public String getMonth_proportion() {
        return month_proportion;
    }

    public void setMonth_proportion(String month_proportion) {
        this.month_proportion = month_proportion;
    }

    public String getMonth_commission() {
        return month_commission;
    }

    public void setMonth_commission(String month_commission) {
        this.month_commission = month_commission;
    }

    public String getFunds_proportion() {
        return funds_proportion;
    }

    public void setFunds_proportion(String funds_proportion) {
        this.funds_proportion = funds_proportion;
    }

    public String getStore_proportion() {
        return store_proportion;
    }

    public void setStore_proportion(String store_proportion) {
        this.store_proportion = store_proportion;
    }

    public String getConsume_proportion() {
        return consume_proportion;
    }

    public void setConsume_proportion(String consume_proportion) {
        this.consume_proportion = consume_proportion;
    }
}
