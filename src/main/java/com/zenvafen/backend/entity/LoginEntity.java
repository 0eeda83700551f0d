/*
 * Carries the identity of a logged-in user with a plain getter and setter for each value: user,
 * agent and union ids, a call name, a role sign, a permission id string and a property name.
 */
package com.zenvafen.backend.entity;

public class LoginEntity {
	private String user_id;
	private String call_name;
	private String agent_id;
	/**
	 * role_sign is raw text, so any role decision compares it as a String outside this class.
	 */
	private String role_sign;
	private String union_id;
	/**
	 * permission_id_str holds the permissions as a single String, and nothing here splits or
	 * checks it. Callers that need individual ids parse it themselves, and null means it was never
	 * set.
	 */
	private String permission_id_str;
	private String property_name;

	public String getPermission_id_str() {
		return permission_id_str;
	}

	public void setPermission_id_str(String permission_id_str) {
		this.permission_id_str = permission_id_str;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public String getRole_sign() {
		return role_sign;
	}

	public void setRole_sign(String role_sign) {
		this.role_sign = role_sign;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCall_name() {
		return call_name;
	}

	public void setCall_name(String call_name) {
		this.call_name = call_name;
	}

	public String getProperty_name() {
		return property_name;
	}

	public void setProperty_name(String property_name) {
		this.property_name = property_name;
	}

}
