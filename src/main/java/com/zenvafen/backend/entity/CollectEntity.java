/*
 * Holds one income record, with its category, amount, date, remark and a name, as six String
 * fields. Each field has a plain getter and setter, and no method checks or converts a value.
 */
package com.zenvafen.backend.entity;

/**
 * 记录信息
 * 
 */
public class CollectEntity {

	private String collect_id;
	/**
	 * The category is held as text, so callers compare it against "1", "2" or "3". The setter
	 * accepts any other string too.
	 */
	private String collect_category;	//收费类型。1:停车费，2:清洗费 3:订单
	private String collect_num; //金额：收到的金额
	private String remark; //备注
	/**
	 * Because the date is a fixed-width yyyyMMdd string, plain string order matches calendar
	 * order. Records can therefore be sorted or range-filtered as text.
	 */
	private String collect_date; //制单日期yyyyMMdd
	private String name; //车牌号,默认为查询人名称或者微信名称

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getCollect_category() {
		return collect_category;
	}

	public void setCollect_category(String collect_category) {
		this.collect_category = collect_category;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCollect_date() {
		return collect_date;
	}

	public void setCollect_date(String collect_date) {
		this.collect_date = collect_date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
