/*
 * Holds one contract record as a plain serializable bean with twenty-one private fields. Each
 * field has a getter and setter pair that reads or writes it with no checks or conversion. Every
 * value except the image list is a String, so times, prices and numbers travel as text. Any
 * parsing or validation happens in the code that fills or reads the object.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization. Every field is a
 * String or a String array, and both of those types are serializable.
 */
public class ContractEntity implements Serializable {
	private String party_name;
	private String party_legal;
	private String party_contact;
	private String party_contac_phone;
	private String sign_time;
	private String contract_time;
	/**
	 * The brackets follow the name, C-style, but the type is still String[]. This field, like
	 * every field here, stays null until its setter runs, so readers must handle null for each
	 * member.
	 */
	private String contract_img[];
	private String contract_num;
	private String sign_equipt_num;
	/**
	 * is_sell is a String rather than a boolean, so whatever values callers use for it must be
	 * compared as text.
	 */
	private String is_sell;
	private String remark;
	private String contract_id;
	private String invoice;
	private String create_id;
	/**
	 * is_divide is text as well, and nothing here ties it to is_divide_desc or divide_descript.
	 */
	private String is_divide;
	private String electric_price;
	private String divide_descript;
	private String fee_descript;
	private String display_power_scheme;
	/**
	 * Setting is_divide does not update is_divide_desc, and the reverse is also true: the class
	 * keeps no link between them, so callers set both.
	 */
	private String is_divide_desc;
	private String extra_electric_charge;

	public String getParty_name() {
		return party_name;
	}
	public void setParty_name(String party_name) {
		this.party_name = party_name;
	}
	public String getParty_legal() {
		return party_legal;
	}
	public void setParty_legal(String party_legal) {
		this.party_legal = party_legal;
	}
	public String getParty_contact() {
		return party_contact;
	}
	public void setParty_contact(String party_contact) {
		this.party_contact = party_contact;
	}
	public String getParty_contac_phone() {
		return party_contac_phone;
	}
	public void setParty_contac_phone(String party_contac_phone) {
		this.party_contac_phone = party_contac_phone;
	}
	public String getSign_time() {
		return sign_time;
	}
	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}
	public String getContract_time() {
		return contract_time;
	}
	public void setContract_time(String contract_time) {
		this.contract_time = contract_time;
	}
	/**
	 * Returns the stored array itself, not a copy. Changing an element through the result changes
	 * this entity as well.
	 */
	public String[] getContract_img() {
		return contract_img;
	}
	/**
	 * Keeps the caller's array by reference, so later edits the caller makes to that array show up
	 * here. Passing null clears the images.
	 */
	public void setContract_img(String[] contract_img) {
		this.contract_img = contract_img;
	}
	public String getContract_num() {
		return contract_num;
	}
	public void setContract_num(String contract_num) {
		this.contract_num = contract_num;
	}
	public String getSign_equipt_num() {
		return sign_equipt_num;
	}
	public void setSign_equipt_num(String sign_equipt_num) {
		this.sign_equipt_num = sign_equipt_num;
	}
	public String getIs_sell() {
		return is_sell;
	}
	public void setIs_sell(String is_sell) {
		this.is_sell = is_sell;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getContract_id() {
		return contract_id;
	}
	public void setContract_id(String contract_id) {
		this.contract_id = contract_id;
	}
	public String getInvoice() {
		return invoice;
	}
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	public String getCreate_id() {
		return create_id;
	}
	public void setCreate_id(String create_id) {
		this.create_id = create_id;
	}
	public String getIs_divide() {
		return is_divide;
	}
	public void setIs_divide(String is_divide) {
		this.is_divide = is_divide;
	}
	public String getElectric_price() {
		return electric_price;
	}
	public void setElectric_price(String electric_price) {
		this.electric_price = electric_price;
	}
	public String getDivide_descript() {
		return divide_descript;
	}
	public void setDivide_descript(String divide_descript) {
		this.divide_descript = divide_descript;
	}
	public String getFee_descript() {
		return fee_descript;
	}
	public void setFee_descript(String fee_descript) {
		this.fee_descript = fee_descript;
	}
	public String getDisplay_power_scheme() {
		return display_power_scheme;
	}
	public void setDisplay_power_scheme(String display_power_scheme) {
		this.display_power_scheme = display_power_scheme;
	}
	public String getIs_divide_desc() {
		return is_divide_desc;
	}
	public void setIs_divide_desc(String is_divide_desc) {
		this.is_divide_desc = is_divide_desc;
	}
	public String getExtra_electric_charge() {
		return extra_electric_charge;
	}
	public void setExtra_electric_charge(String extra_electric_charge) {
		this.extra_electric_charge = extra_electric_charge;
	}
	
	
}
