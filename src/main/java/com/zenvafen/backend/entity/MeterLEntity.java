/*
 * Holds one meter entry as thirteen Strings with plain accessors: cycle read, update time, read,
 * status and its description, degrees_final, number, meterid, meter_number, ammeter, meter_name,
 * community_id and ammeter_type. Values are stored exactly as given, with no parsing or checks.
 */
package com.zenvafen.backend.entity;

public class MeterLEntity {
	private String cycle_read;
	private String updatetime;
	/**
	 * read and cycle_read are separate fields, and neither is derived from the other.
	 * degrees_final is not computed from them here either.
	 */
	private String read;
	/**
	 * status and status_des are set independently, so changing status does not update the
	 * description.
	 */
	private String status;
	private String degrees_final;
	/**
	 * number, meterid and meter_number are three distinct String fields with no enforced link
	 * between them. Callers use whichever one their lookup expects.
	 */
	private String number;
	private String meterid;
	private String status_des;
	private String meter_number;
	private String ammeter;
	private String meter_name;
	/**
	 * community_id and ammeter_type also appear in MeterMEntity with the same names and String
	 * type, so values can be copied field for field between the two.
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDegrees_final() {
		return degrees_final;
	}
	public void setDegrees_final(String degrees_final) {
		this.degrees_final = degrees_final;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getCycle_read() {
		return cycle_read;
	}
	public void setCycle_read(String cycle_read) {
		this.cycle_read = cycle_read;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) {
		this.read = read;
	}
	public String getStatus_des() {
		return status_des;
	}
	public void setStatus_des(String status_des) {
		this.status_des = status_des;
	}
	public String getMeter_number() {
		return meter_number;
	}
	public void setMeter_number(String meter_number) {
		this.meter_number = meter_number;
	}
	public String getAmmeter() {
		return ammeter;
	}
	public void setAmmeter(String ammeter) {
		this.ammeter = ammeter;
	}
	public String getMeter_name() {
		return meter_name;
	}
	public void setMeter_name(String meter_name) {
		this.meter_name = meter_name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getMeterid() {
		return meterid;
	}
	public void setMeterid(String meterid) {
		this.meterid = meterid;
	}
	
	
}
