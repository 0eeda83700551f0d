/*
 * Describes a billing type offered to the mini program. Identifiers and display text are Strings,
 * the price is a boxed Double and the preference rank is a primitive int, each with a getter and
 * setter. Unlike CardEntity, the price is numeric here and the rank is not text.
 */
package com.zenvafen.backend.entity;

public class CardTypeEntity {
	private String cal_id;		//计费ID
	private String cal_type;			//费用类型
	/**
	 * The price is boxed, so an unset price is null, and unboxing it in arithmetic throws a
	 * NullPointerException. A Double also rounds in binary, so 0.1 + 0.2 is not exactly 0.3.
	 */
	private Double price;
	private String use_time;        //可用小时
	private String use_day;         //可用天数
	private String use_money;       //可用金额
	private String alias;           //名称
	private String descript;        //描述
	/**
	 * As a primitive, the rank defaults to 0 when it is never set. In ascending order, 0 sorts
	 * ahead of the preferred value 1, so callers that order by rank should make sure it is
	 * assigned.
	 */
	private int rank;               //小程序使用优先级，1为首选项

	public String getCal_id() {
		return cal_id;
	}

	public void setCal_id(String cal_id) {
		this.cal_id = cal_id;
	}

	public String getCal_type() {
		return cal_type;
	}

	public void setCal_type(String cal_type) {
		this.cal_type = cal_type;
	}

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getUse_day() {
        return use_day;
    }

    public void setUse_day(String use_day) {
        this.use_day = use_day;
    }

    public String getUse_money() {
        return use_money;
    }

    public void setUse_money(String use_money) {
        this.use_money = use_money;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
