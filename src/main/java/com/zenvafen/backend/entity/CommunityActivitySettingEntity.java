/*
 * Groups a community's activity and feature switches into fourteen String fields, each with one
 * getter and one setter. Nothing here defines which strings mean on or off. Each switch keeps
 * whatever text was set and reads as null when it was never set, so the code that reads these
 * switches decides the defaults and how to interpret them.
 */
package com.zenvafen.backend.entity;

public class CommunityActivitySettingEntity {

  private String activity_switch; //活动开关
  private String charge_send_coupon; //无优惠券时，充电后是否赠送优惠券开关
  /**
   * The hour threshold is kept as text. For example, "2" means charging must last more than two
   * hours before a coupon is sent. Callers parse the value, and a fraction such as "1.5" works
   * only if they parse it as a decimal.
   */
  private String need_time; //设置充电多久以上才能送优惠券 以小时为单位
  private String first_charge_gift; //浏览首页后是否首次充电赠送优惠券
  private String appoint_drive; //顶部自助预约是否开启
  private String fans_club; //优惠券核销上车上树打折金额
  /**
   * The note says the default is empty, but the bean does not set any default. An unset value
   * reads as null, not "", so callers must treat both as empty.
   */
  private String trade_in; //设置充电与利润抵扣是否配合使用，默认为利润为空
  private String appoint_repair; //故障上报
  /**
   * A field with the same name exists in CommunityInforEntity, whose note gives the codes 1 and 2.
   * The two fields are separate, and no code links or copies between them.
   */
  private String is_discount; //充满自停价格调整
  private String open_sign; //客户每日投诉意见留言开通
  private String battery_open; //电池保养开启
  private String pay_activity; //赠送天数
  private String is_carefree; //设置免费式充电
  /**
   * A spare field with no meaning assigned in this class. It passes through its getter and setter
   * like the other fields.
   */
  private String reserved_3;

  public String getActivity_switch() {
    return activity_switch;
  }

  public void setActivity_switch(String activity_switch) {
    this.activity_switch = activity_switch;
  }

  public String getCharge_send_coupon() {
    return charge_send_coupon;
  }

  public void setCharge_send_coupon(String charge_send_coupon) {
    this.charge_send_coupon = charge_send_coupon;
  }

  public String getNeed_time() {
    return need_time;
  }

  public void setNeed_time(String need_time) {
    this.need_time = need_time;
  }

  public String getFirst_charge_gift() {
    return first_charge_gift;
  }

  public void setFirst_charge_gift(String first_charge_gift) {
    this.first_charge_gift = first_charge_gift;
  }

  public String getAppoint_drive() {
    return appoint_drive;
  }

  public void setAppoint_drive(String appoint_drive) {
    this.appoint_drive = appoint_drive;
  }

  public String getFans_club() {
    return fans_club;
  }

  public void setFans_club(String fans_club) {
    this.fans_club = fans_club;
  }

  public String getTrade_in() {
    return trade_in;
  }

  public void setTrade_in(String trade_in) {
    this.trade_in = trade_in;
  }

  public String getAppoint_repair() {
    return appoint_repair;
  }

  public void setAppoint_repair(String appoint_repair) {
    this.appoint_repair = appoint_repair;
  }

  public String getIs_discount() {
    return is_discount;
  }

  public void setIs_discount(String is_discount) {
    this.is_discount = is_discount;
  }

  public String getOpen_sign() {
    return open_sign;
  }

  public void setOpen_sign(String open_sign) {
    this.open_sign = open_sign;
  }

  public String getBattery_open() {
    return battery_open;
  }

  public void setBattery_open(String battery_open) {
    this.battery_open = battery_open;
  }

  public String getPay_activity() {
    return pay_activity;
  }

  public void setPay_activity(String pay_activity) {
    this.pay_activity = pay_activity;
  }

  public String getIs_carefree() {
    return is_carefree;
  }

  public void setIs_carefree(String is_carefree) {
    this.is_carefree = is_carefree;
  }

  public String getReserved_3() {
    return reserved_3;
  }

  public void setReserved_3(String reserved_3) {
    this.reserved_3 = reserved_3;
  }
}
