/*
 * Holds a per-community meter summary as nine Strings with plain accessors: community name and id,
 * cycle, juli, meter_num, ammeter, read, no_bind_num and ammeter_type.
 */
package com.zenvafen.backend.entity;

public class MeterMEntity {
	private String community_name;
	private String cycle;
	private String juli;
	/**
	 * meter_num and no_bind_num are Strings, so any arithmetic on them needs parsing first.
	 * Nothing here relates one to the other.
	 */
	private String meter_num;
	private String ammeter;
	private String read;
	private String no_bind_num;
	/**
	 * community_id, ammeter_type, ammeter and read share names with MeterLEntity. This class holds
	 * only the summary values, not a list of meters.
	 */
	private String community_id;
	private String ammeter_type;
	
	
	
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getAmmeter_type() {
		return ammeter_type;
	}
	public void setAmmeter_type(String ammeter_type) {
		this.ammeter_type = ammeter_type;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getMeter_num() {
		return meter_num;
	}
	public void setMeter_num(String meter_num) {
		this.meter_num = meter_num;
	}
	public String getAmmeter() {
		return ammeter;
	}
	public void setAmmeter(String ammeter) {
		this.ammeter = ammeter;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) {
		this.read = read;
	}
	public String getNo_bind_num() {
		return no_bind_num;
	}
	public void setNo_bind_num(String no_bind_num) {
		this.no_bind_num = no_bind_num;
	}
	
	
}
