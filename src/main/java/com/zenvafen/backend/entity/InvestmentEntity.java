/*
 * Holds a report amount, a profit amount, a ratio and a symbol, all as Strings with plain
 * accessors.
 */
package com.zenvafen.backend.entity;

public class InvestmentEntity {
	private String report_money;
	private String profit_money;
	/**
	 * ratio is stored as given and is not computed here from profit_money and report_money. The
	 * three values can disagree unless the caller keeps them in step.
	 */
	private String ratio;
	private String symbol;
	
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getProfit_money() {
		return profit_money;
	}
	public void setProfit_money(String profit_money) {
		this.profit_money = profit_money;
	}
	public String getReport_money() {
		return report_money;
	}
	public void setReport_money(String report_money) {
		this.report_money = report_money;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	
	
}
