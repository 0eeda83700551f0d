/*
 * Carries a community's full profile as a Serializable bean of String fields, each with its own
 * getter and setter. The profile covers location, property and operator contacts, charging pile
 * counts, billing and revenue-split settings, sales contact and display switches. No method
 * parses, checks or derives anything. Codes such as is_discount, pattern and display_power_scheme
 * keep whatever text was stored, numbers and coordinates stay as text, and unset fields read as
 * null. Callers therefore handle every default and conversion themselves, including the
 * time-billing default for an empty pattern.
 */
package com.zenvafen.backend.entity;

import java.io.Serializable;

/**
 * 
 * 小区详情
 *
 */
public class CommunityInforEntity implements Serializable {

	/**
	 * The number is held as text, so leading zeros in a code such as "0012" survive. Parsing it to
	 * a number would drop them.
	 */
	private String number;		//编号
	private String community_name;//小区名称
	/**
	 * Kept separate from community_name. The two fields are stored and read independently, and no
	 * accessor fills one from the other.
	 */
	private String community;
	private String property_id;//物业id
	private String property_name;//物业名称
	private String  operator_phone;//运营商电话
	private String operator_name;//运营商名称
	private String province;//省
	private String city;//市
	private String area;//区
	private String address;//地址
	private String operator_id; //运营商id
	
	private String property_phone;  //物业电话
	private String door_img_url;    //门头照
	private String time_rank;       //排名
	/**
	 * The minimum top-up is text, so comparing it with an amount needs numeric parsing. As
	 * strings, "100" sorts before "20".
	 */
	private String min_money;       //最低充值金额
	/**
	 * The setter stores the raw text without checking that it is valid JSON, so malformed input
	 * fails only where a caller parses it. With ["01","02"], the parser gets two entries, and
	 * callers pair them in order with gun 1 and gun 2.
	 */
	private String sign_equipt_num; //记录插头方式的插头数量，以json格式="["01","02"].... 对应"充电枪1-01|充电枪2-02"
	/**
	 * This display flag and the next one have no code set defined in this class. Their accepted
	 * values depend on the code that writes and reads them.
	 */
	private String dispaly_member_info;
	private String display_month_card_info;

	private String contract_num; //电子合同编号
	private String power_remind;//电量提醒
	private String plug_remind;//充满提醒
	private String have_ammeter;//是否有电表
	/**
	 * Meaningful only when have_ammeter says a meter exists. The bean accepts any combination of
	 * the two fields.
	 */
	private String ammeter_type; //1:老电表，2：新电表
	/**
	 * Stored independently of divide_info and the proportion fields. Changing this flag does not
	 * clear any stored split data.
	 */
	private String is_divide; //是否与物业分成
	/**
	 * A tiered price kept in one string. Its internal structure is left to the code that writes
	 * and reads it.
	 */
	private String electric_price;//阶梯电价
	private String full_stop; //充电充满自动停止
	/**
	 * The four column counts are separate text fields. Callers work out the installed piles
	 * themselves; for example, a total of "10" with "3" not installed gives 7.
	 */
	private String outdoor_column; //室外柱总数
	private String indoor_column; //室内柱总数
	private String outdoor_no_column; //室外未安装桩
	private String indoor_no_column; //室内未安装桩
	private String sale_id;         //销售id

	private String sale_name;       //销售名称

	private String sale_phone;      //销售电话

	/**
	 * Compared as the strings "1" and "2". A null or any other value matches neither code.
	 */
	private String is_discount;     //是否打折：1表示没打折，2表示打折
	private String rise_msg;        //提现提示信息
	private String add_num;         //加盟商编号
	private String is_show_add;     //是否切换加盟商展示隐藏
	private String invoice;         //开票须知
	private String is_show_invoice; //是否开票须知展示隐藏
	private String is_proportion; //显示分成
	/**
	 * remakrcount and remarknum carry the same note but are two independent fields with their own
	 * accessors. Updating one leaves the other unchanged.
	 */
	private String remakrcount; //备注条数
	private String create_timestamp; //创建时间
	/**
	 * One flag hides or shows every billing method at once; there is no setting for each method.
	 */
	private String display_power_scheme; //计费方式是否显示，如果为1则都不显示，为2显示
	private String uservip;                   //增加vip就是大客户
	private String month_card_scheme;   //月卡计费方案
	/**
	 * The time-billing default for an empty value is not applied here. getPattern returns null or
	 * "" exactly as stored, so every reader must map those to 2 itself.
	 */
	private String pattern;             //计费方式：1.按充电量收费，2.按时间收费，3.按固定收费，如果是空，默认是按时间收费
	/**
	 * Longitude and latitude are separate text fields. A caller that builds a point must parse
	 * both values and keep them in the right order.
	 */
	private String longitude;            //经度
	private String latitude;            //纬度

	/**
	 * Per the note, a present contract code marks an affiliated account. Callers decide whether
	 * null and "" both count as absent.
	 */
	private String reserved_1;          //预留字段，用于支持账户挂靠的功能，如果有合同码，则是挂靠账户
	private String remarknum; //备注条数
	/**
	 * "0" means every period has a split set. Any other value is a day count; for example, "3"
	 * means three days still lack per-period split settings.
	 */
	private String proportion_is_set; //0:设置了所有的时段分成， 其他为没有按天设置各个时段分成的天数
	/**
	 * Follows the same scheme as proportion_is_set, but for per-period electricity prices. "0"
	 * means every period of every day has a price.
	 */
	private String electric_is_set; //0：设置了所有的时段电价， 其他为没有按天设置各个时段分成的天数
	/**
	 * The split details are one string. Their format is defined by the code that writes and reads
	 * them, not by this bean.
	 */
	private String divide_info; //记录分成信息
	private String sign_timestamp;  //签约时间
	private String company_name; //所属公司


	public String getCommunity_name() {
		return community_name;
	}

	public void setCommunity_name(String community_name) { this.community_name = community_name; }

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getProperty_id() {
		return property_id;
	}

	public void setProperty_id(String property_id) {
		this.property_id = property_id;
	}

	public String getProperty_name() {
		return property_name;
	}

	public void setProperty_name(String property_name) {
		this.property_name = property_name;
	}

	public String getOperator_phone() {
		return operator_phone;
	}

	public void setOperator_phone(String operator_phone) {
		this.operator_phone = operator_phone;
	}

	public String getOperator_name() {
		return operator_name;
	}

	public void setOperator_name(String operator_name) {
		this.operator_name = operator_name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOperator_id() {
		return operator_id;
	}

	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}

	public String getProperty_phone() {
		return property_phone;
	}

	public void setProperty_phone(String property_phone) {
		this.property_phone = property_phone;
	}

	public String getDoor_img_url() {
		return door_img_url;
	}

	public void setDoor_img_url(String door_img_url) {
		this.door_img_url = door_img_url;
	}

	public String getTime_rank() {
		return time_rank;
	}

	public void setTime_rank(String time_rank) {
		this.time_rank = time_rank;
	}

	public String getMin_money() {
		return min_money;
	}

	public void setMin_money(String min_money) {
		this.min_money = min_money;
	}

	public String getSign_equipt_num() {
		return sign_equipt_num;
	}

	public void setSign_equipt_num(String sign_equipt_num) {
		this.sign_equipt_num = sign_equipt_num;
	}

	public String getDispaly_member_info() {
		return dispaly_member_info;
	}

	public void setDispaly_member_info(String dispaly_member_info) {
		this.dispaly_member_info = dispaly_member_info;
	}

	public String getDisplay_month_card_info() {
		return display_month_card_info;
	}

	public void setDisplay_month_card_info(String display_month_card_info) {
		this.display_month_card_info = display_month_card_info;
	}

	public String getContract_num() {
		return contract_num;
	}

	public void setContract_num(String contract_num) {
		this.contract_num = contract_num;
	}

	public String getPower_remind() {
		return power_remind;
	}

	public void setPower_remind(String power_remind) {
		this.power_remind = power_remind;
	}

	public String getPlug_remind() {
		return plug_remind;
	}

	public void setPlug_remind(String plug_remind) {
		this.plug_remind = plug_remind;
	}

	public String getHave_ammeter() {
		return have_ammeter;
	}

	public void setHave_ammeter(String have_ammeter) {
		this.have_ammeter = have_ammeter;
	}

	public String getAmmeter_type() {
		return ammeter_type;
	}

	public void setAmmeter_type(String ammeter_type) {
		this.ammeter_type = ammeter_type;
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

	public String getFull_stop() {
		return full_stop;
	}

	public void setFull_stop(String full_stop) {
		this.full_stop = full_stop;
	}

	public String getOutdoor_column() {
		return outdoor_column;
	}

	public void setOutdoor_column(String outdoor_column) {
		this.outdoor_column = outdoor_column;
	}

	public String getIndoor_column() {
		return indoor_column;
	}

	public void setIndoor_column(String indoor_column) {
		this.indoor_column = indoor_column;
	}

	public String getOutdoor_no_column() {
		return outdoor_no_column;
	}

	public void setOutdoor_no_column(String outdoor_no_column) {
		this.outdoor_no_column = outdoor_no_column;
	}

	public String getIndoor_no_column() {
		return indoor_no_column;
	}

	public void setIndoor_no_column(String indoor_no_column) {
		this.indoor_no_column = indoor_no_column;
	}

	public String getSale_id() {
		return sale_id;
	}

	public void setSale_id(String sale_id) {
		this.sale_id = sale_id;
	}

	public String getSale_name() {
		return sale_name;
	}

	public void setSale_name(String sale_name) {
		this.sale_name = sale_name;
	}

	public String getSale_phone() {
		return sale_phone;
	}

	public void setSale_phone(String sale_phone) {
		this.sale_phone = sale_phone;
	}

	public String getIs_discount() {
		return is_discount;
	}

	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}

	public String getRise_msg() {
		return rise_msg;
	}

	public void setRise_msg(String rise_msg) {
		this.rise_msg = rise_msg;
	}

	public String getAdd_num() {
		return add_num;
	}

	public void setAdd_num(String add_num) {
		this.add_num = add_num;
	}

	public String getIs_show_add() {
		return is_show_add;
	}

	public void setIs_show_add(String is_show_add) {
		this.is_show_add = is_show_add;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getIs_show_invoice() {
		return is_show_invoice;
	}

	public void setIs_show_invoice(String is_show_invoice) {
		this.is_show_invoice = is_show_invoice;
	}

	public String getIs_proportion() {
		return is_proportion;
	}

	public void setIs_proportion(String is_proportion) {
		this.is_proportion = is_proportion;
	}

	public String getRemakrcount() {
		return remakrcount;
	}

	public void setRemakrcount(String remakrcount) {
		this.remakrcount = remakrcount;
	}

	public String getCreate_timestamp() {
		return create_timestamp;
	}

	public void setCreate_timestamp(String create_timestamp) {
		this.create_timestamp = create_timestamp;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getDivide_info() {
		return divide_info;
	}

	public void setDivide_info(String divide_info) {
		this.divide_info = divide_info;
	}

	public String getUservip() {
		return uservip;
	}

	public void setUservip(String uservip) {
		this.uservip = uservip;
	}

	public String getMonth_card_scheme() {
		return month_card_scheme;
	}

	public void setMonth_card_scheme(String month_card_scheme) {
		this.month_card_scheme = month_card_scheme;
	}

	public String getDisplay_power_scheme() {
		return display_power_scheme;
	}

	public void setDisplay_power_scheme(String display_power_scheme) {
		this.display_power_scheme = display_power_scheme;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getReserved_1() {
		return reserved_1;
	}

	public void setReserved_1(String reserved_1) {
		this.reserved_1 = reserved_1;
	}

	public String getRemarknum() {
		return remarknum;
	}

	public void setRemarknum(String remarknum) {
		this.remarknum = remarknum;
	}

	public String getProportion_is_set() {
		return proportion_is_set;
	}

	public void setProportion_is_set(String proportion_is_set) {
		this.proportion_is_set = proportion_is_set;
	}

	public String getElectric_is_set() {
		return electric_is_set;
	}

	public void setElectric_is_set(String electric_is_set) {
		this.electric_is_set = electric_is_set;
	}

	public String getSign_timestamp() {
		return sign_timestamp;
	}

	public void setSign_timestamp(String sign_timestamp) {
		this.sign_timestamp = sign_timestamp;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
}
