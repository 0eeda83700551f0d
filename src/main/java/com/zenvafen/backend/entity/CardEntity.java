/*
 * Describes one billing option of a community member card as a Serializable bean of String fields,
 * each with a plain getter and setter. No method checks codes or formats. Flags such as more_use,
 * end_type and use_status keep whatever text is set, so callers compare them as strings like "1"
 * or "2" and parse amounts themselves. Several limits apply only under certain billing modes, as
 * their notes say. The class does not know which mode is active, so every limit field can hold a
 * value at the same time.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * 
 * 
 * 小区会员卡详情 
 * 
 */
public class CardEntity implements Serializable{

	private String card_id;				// 计费id
	private String cal_type;			// 计费类型ID type值
	private String cal_type_des;		// 计费类型描述, decript
	private String alias;				// 类型别名
	/**
	 * The role is compared as text, so "1" and "01" count as different roles for any caller that
	 * uses equals.
	 */
	private String role_id;						// 角色 (主要是运营商(1)和物业(2)的区别)

	private String remark;
	private String more_use; 			// 是否可超额使用	1:可超额，2：不可超额   ,超额收费
	/**
	 * Kept apart from price so that a member rate and a normal rate can both be stored for the
	 * same card. Neither setter reads or changes the other field.
	 */
	private String is_vip_price;		// 会员每次使用金额(当前typeid)
	private String use_day;				// 计费type显示日期
	private String end_type;			// 截至日期类型:1:当天，2：自定义具体日期,目前支持当天
	private String content; 			// 计费type显示内容
	private String price;      			// 每次使用金额
	/**
	 * Independent of use_day, which holds the date text that is shown. Nothing here keeps the two
	 * consistent when only one of them is updated.
	 */
	private String use_day_inner; 		// 内部持有天数时间
	private String is_vip_day;  		// 日限额 ,只在天数计费中生效
	private String use_status; 			// 会员计费状态,月卡包月的状态
	/**
	 * Set separately from the use_status code, in the same way that cal_type_des sits beside
	 * cal_type. A description can therefore disagree with its code if a caller updates only one of
	 * them.
	 */
	private String use_status_des;
	private String daily_use_amount; 	// 单日额度, 在次数计费和余额模式中生效
	private String daily_use_num; 		// 单日次数, 在次数计费和余额模式中生效
	
	private String use_time; 			// 可用小时, 在时段收费和余额模式中生效
	private String power; 				// 可用电量, 在时段充电量收费和余额模式中生效
	/**
	 * Held as a String here, while CardTypeEntity keeps rank as an int. Moving a value between the
	 * two classes needs a conversion, and null or "" cannot become an int directly.
	 */
	private String rank; 				// 模式中使用时间优先级
	/**
	 * Holds a whole list of communities in a single string. This class defines no delimiter or
	 * format for it, so readers must split the text the same way the writer joined it.
	 */
	private String use_buy_plot; 				// 运营商设置可购买该卡类的小区列表

	public String getCard_id() {
		return card_id;
	}


	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}


	public String getCal_type() {
		return cal_type;
	}


	public void setCal_type(String cal_type) {
		this.cal_type = cal_type;
	}


	public String getCal_type_des() {
		return cal_type_des;
	}


	public void setCal_type_des(String cal_type_des) {
		this.cal_type_des = cal_type_des;
	}


	public String getAlias() {
		return alias;
	}


	public void setAlias(String alias) {
		this.alias = alias;
	}


	public String getRole_id() {
		return role_id;
	}


	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getMore_use() {
		return more_use;
	}


	public void setMore_use(String more_use) {
		this.more_use = more_use;
	}


	public String getIs_vip_price() {
		return is_vip_price;
	}


	public void setIs_vip_price(String is_vip_price) {
		this.is_vip_price = is_vip_price;
	}


	public String getUse_day() {
		return use_day;
	}


	public void setUse_day(String use_day) {
		this.use_day = use_day;
	}


	public String getEnd_type() {
		return end_type;
	}


	public void setEnd_type(String end_type) {
		this.end_type = end_type;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public String getUse_day_inner() {
		return use_day_inner;
	}


	public void setUse_day_inner(String use_day_inner) {
		this.use_day_inner = use_day_inner;
	}


	public String getIs_vip_day() {
		return is_vip_day;
	}


	public void setIs_vip_day(String is_vip_day) {
		this.is_vip_day = is_vip_day;
	}


	public String getUse_status() {
		return use_status;
	}


	public void setUse_status(String use_status) {
		this.use_status = use_status;
	}


	public String getUse_status_des() {
		return use_status_des;
	}


	public void setUse_status_des(String use_status_des) {
		this.use_status_des = use_status_des;
	}


	public String getDaily_use_amount() {
		return daily_use_amount;
	}


	public void setDaily_use_amount(String daily_use_amount) {
		this.daily_use_amount = daily_use_amount;
	}


	public String getDaily_use_num() {
		return daily_use_num;
	}


	public void setDaily_use_num(String daily_use_num) {
		this.daily_use_num = daily_use_num;
	}


	public String getUse_time() {
		return use_time;
	}


	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}


	public String getPower() {
		return power;
	}


	public void setPower(String power) {
		this.power = power;
	}


	public String getRank() {
		return rank;
	}


	public void setRank(String rank) {
		this.rank = rank;
	}


	public String getUse_buy_plot() {
		return use_buy_plot;
	}


	public void setUse_buy_plot(String use_buy_plot) {
		this.use_buy_plot = use_buy_plot;
	}

	
	
	
}
