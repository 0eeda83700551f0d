/*
 * Holds one electricity meter's identity, serial, reading, status and remark as eight String
 * fields with plain accessors. Readings stay as text, so any arithmetic on them, such as the
 * difference between two degrees values, is left to callers.
 */
package com.zenvafen.backend.entity;

/**
 * 
 * 小区的电表信息实体
 *
 */
public class CommunityAmmeterEntity {
	private String seria;	
	private String degrees;	//电表读数	
	/**
	 * A fixed-width yyyyMMddHHmmss string, so comparing two values as strings orders the updates
	 * by time.
	 */
	private String update_timestamp; //更新时间yyyyMMddHHmmss
	private String status;
	
	private String ammeter_id;
	/**
	 * CommunityInforEntity has a field with the same name, but its note gives 1 and 2 as old and
	 * new meter. The meaning of a value therefore depends on which class holds it.
	 */
	private String ammeter_type; //类型：1是运营商电表，2是物业电表
	/**
	 * Stored next to ammeter_id and set independently of it. Neither setter fills in or checks the
	 * other field.
	 */
	private String new_meterid; 
	private String remark;      //备注
	
	public String getAmmeter_id() {
		return ammeter_id;
	}
	public void setAmmeter_id(String ammeter_id) {
		this.ammeter_id = ammeter_id;
	}
	public String getSeria() {
		return seria;
	}
	public void setSeria(String seria) {
		this.seria = seria;
	}
	public String getDegrees() {
		return degrees;
	}
	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUpdate_timestamp() {
		return update_timestamp;
	}
	public void setUpdate_timestamp(String update_timestamp) {
		this.update_timestamp = update_timestamp;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAmmeter_type() {
		return ammeter_type;
	}
	public void setAmmeter_type(String ammeter_type) {
		this.ammeter_type = ammeter_type;
	}
	
	public String getNew_meterid() {
		return new_meterid;
	}
	public void setNew_meterid(String new_meterid) {
		this.new_meterid = new_meterid;
	}
	
}
