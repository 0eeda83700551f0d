/*
 * Carries a card category's per-use price and usage limits as a plain Serializable bean, with one
 * getter and one setter per field and no parsing, checks or defaults, so an unset field reads as
 * null. All seven fields also appear in CardEntity with the same names and String type.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * 
 * 小区详情 membercard
 * 
 */
public class CardClassifyEntity implements Serializable {

	/**
	 * The price is held as text, so a value such as "1.5" must be parsed by the caller before any
	 * arithmetic, and the setter accepts any string, including an empty one.
	 */
	private String price; 		// 每次使用金额(当前typeid)
	private String use_day;
	private String is_vip_day;
	private String daily_use_amount;
	private String daily_use_num;
	private String use_time;
	private String power;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUse_day() {
		return use_day;
	}

	public void setUse_day(String use_day) {
		this.use_day = use_day;
	}

	public String getIs_vip_day() {
		return is_vip_day;
	}

	public void setIs_vip_day(String is_vip_day) {
		this.is_vip_day = is_vip_day;
	}

	public String getDaily_use_amount() {
		return daily_use_amount;
	}

	public void setDaily_use_amount(String daily_use_amount) {
		this.daily_use_amount = daily_use_amount;
	}

	public String getDaily_use_num() {
		return daily_use_num;
	}

	public void setDaily_use_num(String daily_use_num) {
		this.daily_use_num = daily_use_num;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

}
