/*
 * A serializable row of division settings for one community, with fifteen String fields read and
 * written by plain accessors with no checks. It groups the community name and id, the balance
 * cycle and start, the company, two divide types, the proportion and commission values, payee id
 * and name, clear form, and the fee and porproty ids.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Every field is a String, so none of them keeps Java serialization from working.
 */
public class DivisionManagementEntity implements Serializable {
	private String community_name;
	private String balance_cycle;
	private String balance_begin;
	private String company_name;
	/**
	 * funds_divide_type and month_diveide_type are free text. Nothing here ties either type to
	 * which of month_proportion, month_commission or funds_proportion is filled in.
	 */
	private String funds_divide_type;
	private String month_diveide_type;
	private String month_proportion;
	private String month_commission;
	private String funds_proportion;
	private String payee_id;
	private String payee_name;
	private String clear_form;
	private String community_id;
	private String fee_id;
	/**
	 * The porproty_id spelling is carried into getPorproty_id and setPorproty_id. Renaming the
	 * field or its accessors changes the names that any name-based lookup will see.
	 */
	private String porproty_id;
	
	public String getPorproty_id() {
		return porproty_id;
	}
	public void setPorproty_id(String porproty_id) {
		this.porproty_id = porproty_id;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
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
	public String getPayee_id() {
		return payee_id;
	}
	public void setPayee_id(String payee_id) {
		this.payee_id = payee_id;
	}
	public String getPayee_name() {
		return payee_name;
	}
	public void setPayee_name(String payee_name) {
		this.payee_name = payee_name;
	}
	public String getClear_form() {
		return clear_form;
	}
	public void setClear_form(String clear_form) {
		this.clear_form = clear_form;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	public String getBalance_cycle() {
		return balance_cycle;
	}
	public void setBalance_cycle(String balance_cycle) {
		this.balance_cycle = balance_cycle;
	}
	public String getBalance_begin() {
		return balance_begin;
	}
	public void setBalance_begin(String balance_begin) {
		this.balance_begin = balance_begin;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getMonth_diveide_type() {
		return month_diveide_type;
	}
	public void setMonth_diveide_type(String month_diveide_type) {
		this.month_diveide_type = month_diveide_type;
	}
	public String getFunds_divide_type() {
		return funds_divide_type;
	}
	public void setFunds_divide_type(String funds_divide_type) {
		this.funds_divide_type = funds_divide_type;
	}
	public String getFee_id() {
		return fee_id;
	}
	public void setFee_id(String fee_id) {
		this.fee_id = fee_id;
	}
	
	
	
	
}
