/*
 * Holds one port's details as text: a port label, power, port_num and status, each with a plain
 * getter and setter.
 */
package com.zenvafen.backend.entity;

//设备详情
public class EquipmentInforEntity {
	/**
	 * port and port_num are separate Strings with no relation kept between them. power is text
	 * too, so numeric use needs parsing.
	 */
	private String port;
	private String power;
	private String port_num;
	private String status;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPort_num() {
		return port_num;
	}
	public void setPort_num(String port_num) {
		this.port_num = port_num;
	}
	
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	
}
