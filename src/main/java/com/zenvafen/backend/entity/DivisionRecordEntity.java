/*
 * Describes one payout record: a pay date-time, an amount, a description, a status and a payment
 * time, all as Strings with plain accessors.
 */
package com.zenvafen.backend.entity;

public class DivisionRecordEntity {
	private String pay_date_time;
	/**
	 * money is text, so arithmetic or sorting by amount needs parsing first. pay_date_time and
	 * payment_time are separate values, and neither is derived from the other.
	 */
	private String money;
	private String pay_descript;
	private String status;
	private String payment_time;
	
	public String getPay_date_time() {
		return pay_date_time;
	}
	public void setPay_date_time(String pay_date_time) {
		this.pay_date_time = pay_date_time;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPay_descript() {
		return pay_descript;
	}
	public void setPay_descript(String pay_descript) {
		this.pay_descript = pay_descript;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayment_time() {
		return payment_time;
	}
	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}
	
		
}
