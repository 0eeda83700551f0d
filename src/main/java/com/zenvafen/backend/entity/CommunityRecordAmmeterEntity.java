/*
 * Records one manual meter-reading entry as six String fields with plain accessors. An entry holds
 * the reading, a remark, who entered it, when, the community name and the meter serial.
 */
package com.zenvafen.backend.entity;

/**
 * 
 * 电表录入记录信息
 *
 */
public class CommunityRecordAmmeterEntity {
	private String degrees;	       //电表读数。	
	private String remark;             //备注
	private String operator_name; 	   //录入人
	/**
	 * A fixed-width yyyyMMddHHmmss string, so comparing entries as strings orders them by the time
	 * they were entered.
	 */
	private String create_time;        //录入时间yyyyMMddHHmmss
	private String community_name;
	private String seria;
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
	public String getOperator_name() {
		return operator_name;
	}
	public void setOperator_name(String operator_name) {
		this.operator_name = operator_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
}
