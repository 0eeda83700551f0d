/*
 * Gathers the fee_scheme, general, member-card, month-card and power-related values, detail text,
 * a programme value and an in_use flag into one Serializable object of String fields. Each getter
 * and setter only stores or returns the reference. As a result no scheme is checked for
 * completeness, and one object can mix values from several schemes. Prices and amounts stay text
 * until a caller parses them.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Every field is a String, so each instance can be written out whole. With no declared
 * serialVersionUID the runtime derives one from the class shape, so adding, removing or retyping a
 * field breaks reading instances serialized before the change.
 */
public class SettingPopEntity implements Serializable {

    private String id;
    private String community_id;
    /**
     * fee_scheme, month_card_scheme and display_power_scheme are text values that callers compare,
     * not this class. Setting one does not clear the price fields tied to the others.
     */
    private String fee_scheme;
    private String general_price;
    private String member_card_id;
    private String month_card_scheme;
    private String month_card_id;
    private String display_power_scheme;
    /**
     * power_rank and power_limit are kept as text, so ordering ranks or checking limits only
     * happens after parsing elsewhere.
     */
    private String power_rank;
    private String power_limit;
    /**
     * month_card_time and month_card_money are independent Strings, and nothing ties a duration to
     * its amount.
     */
    private String month_card_time;
    private String month_card_money;
    private String member_price;
    private String member_money;
    private String electric_price;
    private String power_detail;
    private String month_detail;
    private String programme;
    /**
     * in_use is a String rather than a boolean, so callers must agree on the exact text they test
     * for.
     */
    private String in_use;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getFee_scheme() {
        return fee_scheme;
    }

    public void setFee_scheme(String fee_scheme) {
        this.fee_scheme = fee_scheme;
    }

    public String getGeneral_price() {
        return general_price;
    }

    public void setGeneral_price(String general_price) {
        this.general_price = general_price;
    }

    public String getMember_card_id() {
        return member_card_id;
    }

    public void setMember_card_id(String member_card_id) {
        this.member_card_id = member_card_id;
    }

    public String getMonth_card_scheme() {
        return month_card_scheme;
    }

    public void setMonth_card_scheme(String month_card_scheme) {
        this.month_card_scheme = month_card_scheme;
    }

    public String getMonth_card_id() {
        return month_card_id;
    }

    public void setMonth_card_id(String month_card_id) {
        this.month_card_id = month_card_id;
    }

    public String getDisplay_power_scheme() {
        return display_power_scheme;
    }

    public void setDisplay_power_scheme(String display_power_scheme) {
        this.display_power_scheme = display_power_scheme;
    }

    public String getPower_rank() {
        return power_rank;
    }

    public void setPower_rank(String power_rank) {
        this.power_rank = power_rank;
    }

    public String getPower_limit() {
        return power_limit;
    }

    public void setPower_limit(String power_limit) {
        this.power_limit = power_limit;
    }

    public String getMonth_card_time() {
        return month_card_time;
    }

    public void setMonth_card_time(String month_card_time) {
        this.month_card_time = month_card_time;
    }

    public String getMonth_card_money() {
        return month_card_money;
    }

    public void setMonth_card_money(String month_card_money) {
        this.month_card_money = month_card_money;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getMember_money() {
        return member_money;
    }

    public void setMember_money(String member_money) {
        this.member_money = member_money;
    }

    public String getElectric_price() {
        return electric_price;
    }

    public void setElectric_price(String electric_price) {
        this.electric_price = electric_price;
    }

    public String getPower_detail() {
        return power_detail;
    }

    public void setPower_detail(String power_detail) {
        this.power_detail = power_detail;
    }

    public String getMonth_detail() {
        return month_detail;
    }

    public void setMonth_detail(String month_detail) {
        this.month_detail = month_detail;
    }

    public String getProgramme() {
        return programme;
    }

    public void setProgramme(String programme) {
        this.programme = programme;
    }

    public String getIn_use() {
        return in_use;
    }

    public void setIn_use(String in_use) {
        this.in_use = in_use;
    }
}
