/*
 * Holds four device and port counts as primitive ints with plain accessors.
 */
package com.zenvafen.backend.entity;

public class DeviceDetailsEntity {
	/**
	 * Primitive int fields default to 0, so a count that was never set reads the same as a real
	 * zero. Nothing here checks that online_num or use_port_num stay within sum_equipment_num or
	 * port_num.
	 */
	private int sum_equipment_num;
	private int port_num;
	private int online_num;
	private int use_port_num;
	public int getSum_equipment_num() {
		return sum_equipment_num;
	}
	public void setSum_equipment_num(int sum_equipment_num) {
		this.sum_equipment_num = sum_equipment_num;
	}
	public int getPort_num() {
		return port_num;
	}
	public void setPort_num(int port_num) {
		this.port_num = port_num;
	}
	public int getOnline_num() {
		return online_num;
	}
	public void setOnline_num(int online_num) {
		this.online_num = online_num;
	}
	public int getUse_port_num() {
		return use_port_num;
	}
	public void setUse_port_num(int use_port_num) {
		this.use_port_num = use_port_num;
	}
	
	
}
