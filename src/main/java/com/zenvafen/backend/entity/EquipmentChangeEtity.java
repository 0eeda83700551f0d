/*
 * Records one equipment move as before-and-after pairs of community name and number, plus an
 * update time and a title, with plain accessors.
 */
package com.zenvafen.backend.entity;

public class EquipmentChangeEtity {
	/**
	 * Old and new values are independent fields. Setting a new_ value leaves the matching old_
	 * value untouched, so the caller fills both sides of each pair. All six fields start null.
	 */
	private String old_community_name;
	private String new_community_name;
	private String new_number;
	private String old_number;
	private String update_time;
	private String title;
	
	public String getNew_community_name() {
		return new_community_name;
	}
	public void setNew_community_name(String new_community_name) {
		this.new_community_name = new_community_name;
	}
	public String getOld_community_name() {
		return old_community_name;
	}
	public void setOld_community_name(String old_community_name) {
		this.old_community_name = old_community_name;
	}
	public String getNew_number() {
		return new_number;
	}
	public void setNew_number(String new_number) {
		this.new_number = new_number;
	}
	public String getOld_number() {
		return old_number;
	}
	public void setOld_number(String old_number) {
		this.old_number = old_number;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
