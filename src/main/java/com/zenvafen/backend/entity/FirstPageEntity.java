/*
 * Holds first-page port figures: the count of ports in use plus average rate, pay and consume
 * values, with plain accessors.
 */
package com.zenvafen.backend.entity;

public class FirstPageEntity {
    /**
     * use_port_num defaults to 0, while the boxed Double averages default to null, so an unset
     * average must be null-checked before unboxing. avg_port_rate is a String and keeps whatever
     * text form the caller chose.
     */
    private int use_port_num;
    private String avg_port_rate;
    private Double avg_port_pay;
    private Double avg_port_consume;
    
	public int getUse_port_num() {
		return use_port_num;
	}
	public void setUse_port_num(int use_port_num) {
		this.use_port_num = use_port_num;
	}
	public String getAvg_port_rate() {
		return avg_port_rate;
	}
	public void setAvg_port_rate(String avg_port_rate) {
		this.avg_port_rate = avg_port_rate;
	}
	public Double getAvg_port_pay() {
		return avg_port_pay;
	}
	public void setAvg_port_pay(Double avg_port_pay) {
		this.avg_port_pay = avg_port_pay;
	}
	public Double getAvg_port_consume() {
		return avg_port_consume;
	}
	public void setAvg_port_consume(Double avg_port_consume) {
		this.avg_port_consume = avg_port_consume;
	}


    
}
