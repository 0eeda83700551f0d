/*
 * Carries one day's money totals, keyed by a date string, as boxed Float values with plain getters
 * and setters.
 */
package com.zenvafen.backend.entity;

public class DailyDataDompareEntity {
	private String date;
	/**
	 * Boxed Float fields start as null, not 0, so unboxing an unset amount into a float throws
	 * NullPointerException. profit_money is stored as given and is not computed here from the
	 * other three amounts.
	 */
	private Float recharge_money;
	private Float consume_money;
	private Float recharge_refund_money;
	private Float profit_money;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public Float getRecharge_money() {
		return recharge_money;
	}
	public void setRecharge_money(Float recharge_money) {
		this.recharge_money = recharge_money;
	}
	
	public Float getConsume_money() {
		return consume_money;
	}
	public void setConsume_money(Float consume_money) {
		this.consume_money = consume_money;
	}
	public Float getRecharge_refund_money() {
		return recharge_refund_money;
	}
	public void setRecharge_refund_money(Float recharge_refund_money) {
		this.recharge_refund_money = recharge_refund_money;
	}
	public Float getProfit_money() {
		return profit_money;
	}
	public void setProfit_money(Float profit_money) {
		this.profit_money = profit_money;
	}
	
	
	
}
