/*
 * Turns permission values read from Constants into visibility decisions for screens and their
 * buttons. Every string value counts as granted unless it is exactly "false". The Boolean screen
 * methods return true when at least one of their listed values is granted. The _btn methods return
 * arrays in which each slot holds either a fixed code string or "false", in a fixed order that
 * callers read by position. Some _btn methods always return an empty string, and getRolePermission
 * always returns true.
 */
package com.zenvafen.backend.base;

public class controller {
    /**
     * Slot 0 follows getDailyDataDompare, slot 1 getEquipNew and slot 2 getBelongList, each "true"
     * unless the value is "false"; equals is called on the value itself, so a null value throws a
     * NullPointerException here.
     */
    public static String[] getdata(){
        String[] s=new String[3];
        if (!Constants.getDailyDataDompare().equals("false")){
            s[0]="true";
        }else {
            s[0]="false";
        }
        if (!Constants.getEquipNew().equals("false")){
            s[1]="true";
        }else {
            s[1]="false";
        }
        if (!Constants.getBelongList().equals("false")){
            s[2]="true";
        }else {
            s[2]="false";
        }
        return s;

    }



    public static Boolean getChargeRecord(){
        // Hidden only when all four values are exactly "false"; a null value counts as granted,
        // since "false".equals(null) is false.
        if ("false".equals(Constants.getChargeList())&&"false".equals(Constants.getSearchCommunity())&&"false".equals(Constants.getRefundCharge())&&"false".equals(Constants.getStopCharge())) {
            return false;
        }else {
            return true;
        }
    }

    public static String[] getChargeRecord_btn(){
        // Slot order is refund, stop, detail; for example, RefundCharge "false", StopCharge "1"
        // and ChargeInfor "1" give ["false", "tzcd", "cdxq"].
        String[] s=new String[3];
        if ("false".equals(Constants.getRefundCharge())){
            s[0]="false";
        }else {
            s[0]="cdtk";
        }
        if ("false".equals(Constants.getStopCharge())){
            s[1]="false";
        }else {
            s[1]="tzcd";
        }
        if (!Constants.getChargeInfor().equals("false")){
            s[2]="cdxq";
        }else {
            s[2]="false";
        }
        return s;
    }

    public static Boolean getChargeRecordInfor(){
        // Visible when either the detail value or the power-list value is not "false".
        if ("false".equals(Constants.getChargeInfor())&&"false".equals(Constants.getPowerList())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getChargeRecordInfor_btn() {
        // Always empty; this screen gets no button codes.
        return "";
    }

    public static Boolean getRechargeRecord(){
        if ("false".equals(Constants.getRechargeList())&&"false".equals(Constants.getSearchCommunity())) {
            return false;
        }else {
            return true;
        }
    }

    public static String[] getRechargeRecord_btn(){
        // Slot 0 follows getBackMoney and slot 1 getRechargeInfor; slot 1 uses the same code
        // string as slot 2 of getChargeRecord_btn.
        String[] s=new String[2];
        if (!Constants.getBackMoney().equals("false")){
            s[0]="cztk";
        }else {
            s[0]="false";
        }
        if (!Constants.getRechargeInfor().equals("false")){
            s[1]="cdxq";
        }else {
            s[1]="false";
        }

        return s;
    }

    public static Boolean getRechargeRecordInfor(){
        if ("false".equals(Constants.getRechargeInfor())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getRechargeRecordInfor_btn(){
        return "";
    }

    public static Boolean getRefundRecord(){
        // Visible when either the refund list or community search is granted.
        if ("false".equals(Constants.getRefundList())&&"false".equals(Constants.getSearchCommunity())) {
            return false;
        }else {
            return true;
        }
    }
    public static String[] getRefundRecord_btn(){
        // A single slot, driven by getRefundInfor.
        String[] s=new String[1];
        if (!Constants.getRefundInfor().equals("false")){
            s[0]="cdxq";
        }else {
            s[0]="false";
        }
        return s;
    }

    public static Boolean getRefundRecordInfor(){
        if ("false".equals(Constants.getRefundInfor())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getRefundRecordInfor_btn(){
        return "";
    }

    public static Boolean getRefund(){
        // Visible when either getShowBack or getBackMoney is not "false".
        if ("false".equals(Constants.getShowBack())&&"false".equals(Constants.getBackMoney())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getRefund_btn(){
        return "";
    }

    public static Boolean getSelectPersonnel(){
        if ("false".equals(Constants.getFindUser())) {
            return false;
        }else {
            return true;
        }
    }

    public static String[] getSelectPersonnel_btn(){
        // Slots 0 and 1 come straight from the boolean getters getRyss and getTjyh, while slot 2
        // compares the getModifyUserInfo string.
        String[] s=new String[3];
        if (Constants.getRyss()){
            s[0]="ryss";
        }else {
            s[0]="false";
        }
        if (Constants.getTjyh()){
            s[1]="tjyh";
        }else {
            s[1]="false";
        }
        if (!"false".equals(Constants.getModifyUserInfo())){
            s[2]="rygl";
        }else {
            s[2]="false";
        }
        return s;
    }

    public static Boolean getSelectPersonnel2(){
        // Visible when either the user list or user search is granted.
        if ("false".equals(Constants.getUserList())&&"false".equals(Constants.getFindUser())) {
            return false;
        }else {
            return true;
        }
    }

    public static String[] getSelectPersonnel2_btn(){
        // Produces the same three codes in the same order as getSelectPersonnel_btn, but all three
        // are taken from string values: FindUser, AddUser and ModifyUserInfo.
        String[] s=new String[3];
        if (!"false".equals(Constants.getFindUser())){
            s[0]="ryss";
        }else {
            s[0]="false";
        }
        if (!"false".equals(Constants.getAddUser())){
            s[1]="tjyh";
        }else {
            s[1]="false";
        }
        if (!"false".equals(Constants.getModifyUserInfo())){
            s[2]="rygl";
        }else {
            s[2]="false";
        }
        return s;
    }

    public static Boolean getPersonnelManagement(){
        if ("false".equals(Constants.getUserList())&&"false".equals(Constants.getModifyUserInfo())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getPersonnelManagement_btn(){
        return "";
    }

    public static Boolean getAddPersonnel(){
        if ("false".equals(Constants.getUserList())&&"false".equals(Constants.getAddUser())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getAddPersonnel_btn(){
        return "";
    }

    public static Boolean getRolePermission(){
        // Always visible, whatever the permission values are.
        return true;
    }

    public static String getRolePermission_btn(){
        return "";
    }

    /**
     * Returns a primitive boolean, while the other screen checks return Boolean.
     */
    public static boolean getRole(){
        if ("false".equals(Constants.getPermissionList())&&"false".equals(Constants.getModifyRoleInfo())) {
            return false;
        }else {
            return true;
        }
    }

    public static String getRole_btn(){
        return "";
    }








}
