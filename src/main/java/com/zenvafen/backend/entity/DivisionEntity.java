/*
 * Holds one division setup as twenty String fields with plain getters and setters. The fields
 * cover proportion and commission values, a balance schedule, payee details, payment and bank
 * details, and three linking ids. No method checks, converts or relates the values, so a value
 * such as month_proportion is kept as exactly the text supplied. Any numeric meaning is left to
 * the code that reads it.
 */
package com.zenvafen.backend.entity;

public class DivisionEntity {
	/**
	 * Proportions and commissions are text, so comparing or summing them needs parsing by the
	 * reader. Nothing here ensures that month_proportion and funds_proportion together stay within
	 * any limit.
	 */
	private String month_proportion;
	private String month_commission;
	private String funds_proportion;
	private String payee_id;
	/**
	 * proportion_timg and id_card_img hold Strings, not image bytes, so the class carries only
	 * what callers put there.
	 */
	private String proportion_timg;
	private String id_card_img;
	/**
	 * balance_cycle, balance_day and balance_begin are stored independently, and there is no check
	 * that the day fits the cycle or that the start is set.
	 */
	private String balance_cycle;
	private String balance_day;
	private String balance_begin;
	/**
	 * avatarUrl alone is camelCase, so its accessors are getAvatarUrl and setAvatarUrl. The other
	 * fields keep their underscores in accessor names, for example getPayee_phone for payee_phone.
	 */
	private String avatarUrl;
	private String openid;
	private String payee_phone;
	private String payee_name;
	private String clear_form;
	private String pay_method;
	private String deposit_bank;
	private String company_name;
	/**
	 * proportion_id, fee_id and community_id are ids held as text. The class does not verify that
	 * they refer to existing records.
	 */
	private String proportion_id;
	private String fee_id;
	private String community_id;
	
	
	public String getProportion_id() {
		return proportion_id;
	}
	public void setProportion_id(String proportion_id) {
		this.proportion_id = proportion_id;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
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
	public String getPayee_id() {
		return payee_id;
	}
	public void setPayee_id(String payee_id) {
		this.payee_id = payee_id;
	}
	public String getProportion_timg() {
		return proportion_timg;
	}
	public void setProportion_timg(String proportion_timg) {
		this.proportion_timg = proportion_timg;
	}
	public String getId_card_img() {
		return id_card_img;
	}
	public void setId_card_img(String id_card_img) {
		this.id_card_img = id_card_img;
	}
	public String getBalance_cycle() {
		return balance_cycle;
	}
	public void setBalance_cycle(String balance_cycle) {
		this.balance_cycle = balance_cycle;
	}
	public String getBalance_day() {
		return balance_day;
	}
	public void setBalance_day(String balance_day) {
		this.balance_day = balance_day;
	}
	public String getBalance_begin() {
		return balance_begin;
	}
	public void setBalance_begin(String balance_begin) {
		this.balance_begin = balance_begin;
	}
	public String getPay_method() {
		return pay_method;
	}
	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getDeposit_bank() {
		return deposit_bank;
	}
	public void setDeposit_bank(String deposit_bank) {
		this.deposit_bank = deposit_bank;
	}
	public String getClear_form() {
		return clear_form;
	}
	public void setClear_form(String clear_form) {
		this.clear_form = clear_form;
	}
	public String getPayee_name() {
		return payee_name;
	}
	public void setPayee_name(String payee_name) {
		this.payee_name = payee_name;
	}
	public String getPayee_phone() {
		return payee_phone;
	}
	public void setPayee_phone(String payee_phone) {
		this.payee_phone = payee_phone;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	
}
