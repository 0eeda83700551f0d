package com.zenvafen.backend.base;

/**
 * Holds the base URL and a set of Boolean switches, each with a getter that returns
 * the endpoint URL when its switch is on and "false" otherwise, plus a matching setter.
 */
public class Constants {

    public static String BASE_URL = "http://api.example/public/index.php/";

    public static Boolean reamrklist;
    public static String getReamrklist() {
        if(reamrklist){
            return BASE_URL + "install/Meter_reading/reamrklist";
        }
        return "false";
    }
    public static void setReamrklist(Boolean reamrklist) {
        Constants.reamrklist = reamrklist;
    }

    public static Boolean ammeteroperation;
    public static String getAmmeteroperation() {
        if(ammeteroperation){
            return BASE_URL + "install/Meter_reading/ammeteroperation";
        }
        return "false";
    }
    public static void setAmmeteroperation(Boolean ammeteroperation) {
        Constants.ammeteroperation = ammeteroperation;
    }

    public static Boolean scancode;
    public static String getScancode() {
        if(scancode){
            return BASE_URL + "install/Meter_reading/scancode";
        }
        return "false";
    }
    public static void setScancode(Boolean scancode) {
        Constants.scancode = scancode;
    }

    public static Boolean cycleLog;
    public static String getCycleLog() {
        if(cycleLog){
            return BASE_URL + "install/Meter_reading/cycle_log";
        }
        return "false";
    }
    public static void setCycleLog(Boolean cycleLog) {
        Constants.cycleLog = cycleLog;
    }

    public static Boolean meterreadingdata;
    public static String getMeterreadingdata() {
        if(meterreadingdata){
            return BASE_URL + "install/Meter_reading/meterreadingdata";
        }
        return "false";
    }
    public static void setMeterreadingdata(Boolean meterreadingdata) {
        Constants.meterreadingdata = meterreadingdata;
    }

    public static Boolean nobindRemark;
    public static String getNobindRemark() {
        if(nobindRemark){
            return BASE_URL + "install/Meter_reading/nobind_remark";
        }
        return "false";
    }
    public static void setNobindRemark(Boolean nobindRemark) {
        Constants.nobindRemark = nobindRemark;
    }

    public static Boolean communityProfit;
    public static String getCommunityProfit() {
        if(communityProfit){
            return BASE_URL + "install/Meter_reading/community_profit";
        }
        return "false";
    }
    public static void setCommunityProfit(Boolean communityProfit) {
        Constants.communityProfit = communityProfit;
    }

    public static Boolean meterreadlog;
    public static String getMeterreadlog() {
        if(meterreadlog){
            return BASE_URL + "install/Meter_reading/meterreadlog";
        }
        return "false";
    }
    public static void setMeterreadlog(Boolean meterreadlog) {
        Constants.meterreadlog = meterreadlog;
    }

    public static Boolean meterchangelog;
    public static String getMeterchangelog() {
        if(meterchangelog){
            return BASE_URL + "install/Meter_reading/meterchangelog";
        }
        return "false";
    }
    public static void setMeterchangelog(Boolean meterchangelog) {
        Constants.meterchangelog = meterchangelog;
    }

    public static Boolean getTodayVisti;
    public static String getTodayVisti() {
        if(getTodayVisti){
            return BASE_URL + "install/Path_plan/getTodayVisti";
        }
        return "false";
    }
    public static void setTodayVisti(Boolean getTodayVisti) {
        Constants.getTodayVisti = getTodayVisti;
    }

    public static Boolean buildDot;
    public static String getBuildDot() {
        if(buildDot){
            return BASE_URL + "install/Path_plan/buildDot";
        }
        return "false";
    }
    public static void setBuildDot(Boolean buildDot) {
        Constants.buildDot = buildDot;
    }

    public static Boolean affirmPunch;
    public static String getAffirmPunch() {
        if(affirmPunch){
            return BASE_URL + "install/Path_plan/affirmPunchV2";
        }
        return "false";
    }
    public static void setAffirmPunch(Boolean affirmPunch) {
        Constants.affirmPunch = affirmPunch;
    }

    public static Boolean getCollectDetails;
    public static String getCollectDetails() {
        if(getCollectDetails){
            return BASE_URL + "install/Path_plan/get_collect_details";
        }
        return "false";
    }
    public static void setCollectDetails(Boolean getCollectDetails) {
        Constants.getCollectDetails = getCollectDetails;
    }

    public static Boolean delCollect;
    public static String getDelCollect() {
        if(delCollect){
            return BASE_URL + "install/New_erp/del_collect";
        }
        return "false";
    }
    public static void setDelCollect(Boolean delCollect) {
        Constants.delCollect = delCollect;
    }

    public static Boolean addCollect;
    public static String getAddCollect() {
        if(addCollect){
            return BASE_URL + "install/New_erp/add_collect";
        }
        return "false";
    }
    public static void setAddCollect(Boolean addCollect) {
        Constants.addCollect = addCollect;
    }

    public static Boolean planSettingList;
    public static String getPlanSettingList() {
        if(planSettingList){
            return BASE_URL + "install/Path_plan/planSettingList";
        }
        return "false";
    }
    public static void setPlanSettingList(Boolean planSettingList) {
        Constants.planSettingList = planSettingList;
    }

    public static Boolean staffList;
    public static String getStaffList() {
        if(staffList){
            return BASE_URL + "install/Path_plan/staffList";
        }
        return "false";
    }
    public static void setStaffList(Boolean staffList) {
        Constants.staffList = staffList;
    }

    public static Boolean planSetting;
    public static String getPlanSetting() {
        if (planSetting) {
            return BASE_URL + "install/Path_plan/planSetting";
        }
        return "false";
    }
    public static void setPlanSetting(Boolean planSetting) {
        Constants.planSetting = planSetting;
    }

    public static Boolean getVistiPlan;
    public static String getVistiPlan() {
        if(getVistiPlan){
            return BASE_URL + "install/Path_plan/getVistiPlan";
        }
        return "false";
    }
    public static void setVistiPlan(Boolean getVistiPlan) {
        Constants.getVistiPlan = getVistiPlan;
    }

    public static Boolean importVistiPlan;
    public static String getImportVistiPlan() {
        if(importVistiPlan){
            return BASE_URL + "install/Path_plan/importVistiPlan";
        }
        return "false";
    }
    public static void setImportVistiPlan(Boolean importVistiPlan) {
        Constants.importVistiPlan = importVistiPlan;
    }

    public static Boolean addVistiPlan;
    public static String getAddVistiPlan() {
        if(addVistiPlan){
            return BASE_URL + "install/Path_plan/addVistiPlan";
        }
        return "false";
    }
    public static void setAddVistiPlan(Boolean addVistiPlan) {
        Constants.addVistiPlan = addVistiPlan;
    }

    public static Boolean userTermList;
    public static String getUserTermList() {
        if(userTermList){
            return BASE_URL + "install/Path_plan/userTermList";
        }
        return "false";
    }
    public static void setUserTermList(Boolean userTermList) {
        Constants.userTermList = userTermList;
    }

    public static Boolean userResourceList;
    public static String getUserResourceList() {
        if(userResourceList){
            return BASE_URL + "install/Path_plan/userResourceList";
        }
        return "false";
    }
    public static void setUserResourceList(Boolean userResourceList) {
        Constants.userResourceList = userResourceList;
    }

    public static Boolean relieveProtect;
    public static String getRelieveProtect() {
        if(relieveProtect){
            return BASE_URL + "install/Path_plan/relieveProtect";
        }
        return "false";
    }
    public static void setRelieveProtect(Boolean relieveProtect) {
        Constants.relieveProtect = relieveProtect;
    }

    public static Boolean changeStaff;
    public static String getChangeStaff() {
        if (changeStaff) {
            return BASE_URL + "install/Path_plan/changeStaff";
        }
        return "false";
    }
    public static void setChangeStaff(Boolean changeStaff) {
        Constants.changeStaff = changeStaff;
    }

    public static Boolean mapHome;
    public static String getMapHome() {
        if(mapHome){
            return BASE_URL + "install/Path_plan/mapHome";
        }
        return "false";
    }
    public static void setMapHome(Boolean mapHome) {
        Constants.mapHome = mapHome;
    }

    public static Boolean screenList;
    public static String getScreenList() {
        if(screenList){
            return BASE_URL + "install/Path_plan/screenList";
        }
        return "false";
    }
    public static void setScreenList(Boolean screenList) {
        Constants.screenList = screenList;
    }

    public static Boolean addVistiPlanStaff;
    public static String getAddVistiPlanStaff() {
        if(addVistiPlanStaff){
            return BASE_URL + "install/Path_plan/addVistiPlanStaff";
        }
        return "false";
    }
    public static void setAddVistiPlanStaff(Boolean addVistiPlanStaff) {
        Constants.addVistiPlanStaff = addVistiPlanStaff;
    }

    public static Boolean getCommunityDetails;
    public static String getCommunityDetailsT() {
        if (getCommunityDetails) {
            return BASE_URL + "install/Path_plan/libraryInfo";
        }
        return "false";
    }
    public static void setCommunityDetailsT(Boolean getCommunityDetails) {
        Constants.getCommunityDetails = getCommunityDetails;
    }

    public static Boolean userDefined;
    public static String getUserDefined() {
        if(userDefined){
            return BASE_URL + "install/Path_plan/userDefined";
        }
        return "false";
    }
    public static void setUserDefined(Boolean userDefined) {
        Constants.userDefined = userDefined;
    }

    public static Boolean getHistoryVisitList;
    public static String getHistoryVisitList() {
        if(getHistoryVisitList){
            return BASE_URL + "install/Path_plan/getHistoryVisitList";
        }
        return "false";
    }
    public static void setHistoryVisitList(Boolean getHistoryVisitList) {
        Constants.getHistoryVisitList = getHistoryVisitList;
    }

    public static Boolean visitResultDetails;
    public static String getVisitResultDetails() {
        if(visitResultDetails){
            return BASE_URL + "install/New_erp/visit_result_details";
        }
        return "false";
    }
    public static void setVisitResultDetails(Boolean visitResultDetails) {
        Constants.visitResultDetails = visitResultDetails;
    }

    public static Boolean completeVisit;
    public static String getCompleteVisit() {
        if(completeVisit){
            return BASE_URL + "install/New_erp/complete_visit";
        }
        return "false";
    }
    public static void setCompleteVisit(Boolean completeVisit) {
        Constants.completeVisit = completeVisit;
    }

    public static Boolean visitCompletionRate;
    public static String getVisitCompletionRate() {
        if(visitCompletionRate){
            return BASE_URL + "install/New_erp/visit_completion_rate";
        }
        return "false";
    }
    public static void setVisitCompletionRate(Boolean visitCompletionRate) {
        Constants.visitCompletionRate = visitCompletionRate;
    }

    public static Boolean submitVistiPlan;
    public static String getSubmitVistiPlan() {
        if(submitVistiPlan){
            return BASE_URL + "install/Path_plan/submitVistiPlan";
        }
        return "false";
    }
    public static void setSubmitVistiPlan(Boolean submitVistiPlan) {
        Constants.submitVistiPlan = submitVistiPlan;
    }

    public static Boolean submitVistiPlanStaff;
    public static String getSubmitVistiPlanStaff() {
        if(submitVistiPlanStaff){
            return BASE_URL + "install/Path_plan/submitVistiPlanStaff";
        }
        return "false";
    }
    public static void setSubmitVistiPlanStaff(Boolean submitVistiPlanStaff) {
        Constants.submitVistiPlanStaff = submitVistiPlanStaff;
    }

    public static Boolean cancelVistiPlan;
    public static String getCancelVistiPlan() {
        if(cancelVistiPlan){
            return BASE_URL + "install/Path_plan/cancelVistiPlan";
        }
        return "false";
    }
    public static void setCancelVistiPlan(Boolean cancelVistiPlan) {
        Constants.cancelVistiPlan = cancelVistiPlan;
    }

    public static Boolean sendDingLog;
    public static String getSendDingLog() {
        if(sendDingLog){
            return BASE_URL + "install/Path_plan/sendDingLog";
        }
        return "false";
    }
    public static void setSendDingLog(Boolean sendDingLog) {
        Constants.sendDingLog = sendDingLog;
    }

    public static Boolean getAffirmPunchInfo;
    public static String getAffirmPunchInfo() {
        if (getAffirmPunchInfo) {
            return BASE_URL + "install/Path_plan/getAffirmPunchInfo";
        }
        return "false";
    }
    public static void setAffirmPunchInfo(Boolean getAffirmPunchInfo) {
        Constants.getAffirmPunchInfo = getAffirmPunchInfo;
    }

    public static Boolean terminationTalk;
    public static String getTerminationTalk() {
        if(terminationTalk){
            return BASE_URL + "install/Path_plan/terminationTalk";
        }
        return "false";
    }
    public static void setTerminationTalk(Boolean terminationTalk) {
        Constants.terminationTalk = terminationTalk;
    }

    public static Boolean getAffirmPunchConfig;
    public static String getAffirmPunchConfig() {
        if (getAffirmPunchConfig) {
            return BASE_URL + "install/Path_plan/getAffirmPunchConfig";
        }
        return "false";
    }
    public static void setAffirmPunchConfig(Boolean getAffirmPunchConfig) {
        Constants.getAffirmPunchConfig = getAffirmPunchConfig;
    }


    public static Boolean Unboundmeter;
    public static String getUnboundmeter() {
        if(Unboundmeter){
            return BASE_URL + "install/Meter_reading/Unboundmeter";
        }
        return "false";
    }
    public static void setUnboundmeter(Boolean unboundmeter) {
        Unboundmeter = unboundmeter;
    }

    public static Boolean meterdetail;
    public static String getMeterdetail() {
        if(meterdetail){
            return BASE_URL + "install/Meter_reading/meterdetail";
        }
        return "false";
    }
    public static void setMeterdetail(Boolean meterdetail) {
        Constants.meterdetail = meterdetail;
    }

    public static Boolean isRemark;
    public static String getIsRemark() {
        if(isRemark){
            return BASE_URL + "install/Meter_reading/is_remark";
        }
        return "false";
    }
    public static void setIsRemark(Boolean isRemark) {
        Constants.isRemark = isRemark;
    }

    public static Boolean changemeter;
    public static String getChangemeter() {
        if(changemeter){
            return BASE_URL + "install/Meter_reading/changemeter";
        }
        return "false";
    }
    public static void setChangemeter(Boolean changemeter) {
        Constants.changemeter = changemeter;
    }

    public static Boolean incomeDifference;
    public static String getIncomeDifference() {
        if(incomeDifference){
            return BASE_URL + "install/Meter_reading/incomeDifference";
        }
        return "false";
    }
    public static void setIncomeDifference(Boolean incomeDifference) {
        Constants.incomeDifference = incomeDifference;
    }


    public static Boolean getTodayStatistics;
    public static String getTodayStatistics() {
        if (getTodayStatistics) {
            return BASE_URL + "install/Path_plan/getTodayStatistics";
        }
        return "false";
    }
    public static void setTodayStatistics(Boolean getTodayStatistics) {
        Constants.getTodayStatistics = getTodayStatistics;
    }


    public static Boolean contractUpload;
    public static String getContractUpload() {
        if(contractUpload){
            return BASE_URL + "install/Erp/contract_upload";
        }
        return "false";
    }
    public static void setContractUpload(Boolean contractUpload) {
        Constants.contractUpload = contractUpload;
    }


    public static Boolean materielOrderListNew;
    public static String getMaterielOrderListNew() {
        if(materielOrderListNew){
            return BASE_URL + "index/New_Materiel/materiel_order_list";
        }
        return "false";
    }
    public static void setMaterielOrderListNew(Boolean materielOrderListNew) {
        Constants.materielOrderListNew = materielOrderListNew;
    }

    public static Boolean scanCodePicking;
    public static String getScanCodePicking() {
        if(scanCodePicking){
            return BASE_URL + "index/New_Materiel/scan_code_picking";
        }
        return "false";
    }
    public static void setScanCodePicking(Boolean scanCodePicking) {
        Constants.scanCodePicking = scanCodePicking;
    }

    public static Boolean erpScanCodePicking;
    public static String getErpScanCodePicking() {
        if(erpScanCodePicking){
            return BASE_URL + "index/New_Materiel/erp_scan_code_picking";
        }
        return "false";
    }
    public static void setErpScanCodePicking(Boolean erpScanCodePicking) {
        Constants.erpScanCodePicking = erpScanCodePicking;
    }

    public static Boolean scanCodeVerification;
    public static String getScanCodeVerification() {
        if(scanCodeVerification){
            return BASE_URL + "index/New_Materiel/scan_code_verification";
        }
        return "false";
    }
    public static void setScanCodeVerification(Boolean scanCodeVerification) {
        Constants.scanCodeVerification = scanCodeVerification;
    }

    public static Boolean erpScanCodeVerification;
    public static String getErpScanCodeVerification() {
        if(erpScanCodeVerification){
            return BASE_URL + "index/New_Materiel/erp_scan_code_verification";
        }
        return "false";
    }
    public static void setErpScanCodeVerification(Boolean erpScanCodeVerification) {
        Constants.erpScanCodeVerification = erpScanCodeVerification;
    }

    public static Boolean UploadFile;
    public static String getUploadFile() {
        if (UploadFile) {
            return "http://files.example/UploadFile";
        }
        return "false";
    }
    public static void setUploadFile(Boolean uploadFile) {
        UploadFile = uploadFile;
    }

    public static Boolean UploadFileDel;
    public static String getUploadFileDel() {
        if (UploadFileDel) {
            return "http://files.example/DelFile";
        }
        return "false";
    }
    public static void setUploadFileDel(Boolean uploadFileDel) {
        UploadFileDel = uploadFileDel;
    }


    public static Boolean addCollectNew;
    public static String getAddCollectNew() {
        if(addCollectNew){
            return BASE_URL + "index/New_Materiel/add_collect";
        }
        return "false";
    }
    public static void setAddCollectNew(Boolean addCollectNew) {
        Constants.addCollectNew = addCollectNew;
    }

    public static Boolean erpAddCollectNew;
    public static String getErpAddCollectNew() {
        if(erpAddCollectNew){
            return BASE_URL + "index/New_Materiel/erp_add_collect";
        }
        return "false";
    }
    public static void setErpAddCollectNew(Boolean erpAddCollectNew) {
        Constants.erpAddCollectNew = erpAddCollectNew;
    }

    public static Boolean addVerified;
    public static String getAddVerified() {
        if(addVerified){
            return BASE_URL + "index/New_Materiel/add_verified";
        }
        return "false";
    }
    public static void setAddVerified(Boolean addVerified) {
        Constants.addVerified = addVerified;
    }

    public static Boolean erpAddVerified;
    public static String getErpAddVerified() {
        if(erpAddVerified){
            return BASE_URL + "index/New_Materiel/erp_add_equipment";
        }
        return "false";
    }
    public static void setErpAddVerified(Boolean erpAddVerified) {
        Constants.erpAddVerified = erpAddVerified;
    }

    public static Boolean erpAddVerification;
    public static String getErpAddVerification() {
        if(erpAddVerification){
            return BASE_URL + "index/New_Materiel/erp_add_verification";
        }
        return "false";
    }
    public static void setErpAddVerification(Boolean erpAddVerification) {
        Constants.erpAddVerification = erpAddVerification;
    }

    public static Boolean surplusCollectList;
    public static String getSurplusCollectList() {
        if (surplusCollectList) {
            return BASE_URL + "index/New_Materiel/surplus_collect_list";
        }
        return "false";
    }
    public static void setSurplusCollectList(Boolean surplusCollectList) {
        Constants.surplusCollectList = surplusCollectList;
    }

    public static Boolean getTemplate;
    public static String getTemplate() {
        if (getTemplate) {
            return BASE_URL + "index/New_Materiel/erp_scan_code_equipment";
        }
        return "false";
    }
    public static void setTemplate(Boolean getTemplate) {
        Constants.getTemplate = getTemplate;
    }

    public static Boolean erpVerifiedMaterielList;
    public static String getErpVerifiedMaterielList() {
        if(erpVerifiedMaterielList){
            return BASE_URL + "index/New_Materiel/erp_verified_materiel_list";
        }
        return "false";
    }
    public static void setErpVerifiedMaterielList(Boolean erpVerifiedMaterielList) {
        Constants.erpVerifiedMaterielList = erpVerifiedMaterielList;
    }

    public static Boolean erpResetEquipment;
    public static String getErpResetEquipment() {
        if (erpResetEquipment) {
            return BASE_URL + "index/New_Materiel/erp_reset_equipment";
        }
        return "false";
    }
    public static void setErpResetEquipment(Boolean erpResetEquipment) {
        Constants.erpResetEquipment = erpResetEquipment;
    }

    public static Boolean surplusVerifiedList;
    public static String getSurplusVerifiedList() {
        if (surplusVerifiedList) {
            return BASE_URL + "index/New_Materiel/surplus_verified_list";
        }
        return "false";
    }
    public static void setSurplusVerifiedList(Boolean surplusVerifiedList) {
        Constants.surplusVerifiedList = surplusVerifiedList;
    }

    public static Boolean addOrder;
    public static String getAddOrder() {
        if(addOrder){
            return BASE_URL + "index/New_Materiel/add_order";
        }
        return "false";
    }
    public static void setAddOrder(Boolean addOrder) {
        Constants.addOrder = addOrder;
    }

    public static Boolean materielListNew;
    public static String getMaterielListNew() {
        if(materielListNew){
            return BASE_URL + "index/New_Materiel/materiel_list";
        }
        return "false";
    }
    public static void setMaterielListNew(Boolean materielListNew) {
        Constants.materielListNew = materielListNew;
    }

    public static Boolean materielOrderDetailsNew;
    public static String getMaterielOrderDetailsNew() {
        if(materielOrderDetailsNew){
            return BASE_URL + "index/New_Materiel/materiel_order_details";
        }
        return "false";
    }
    public static void setMaterielOrderDetailsNew(Boolean materielOrderDetailsNew) {
        Constants.materielOrderDetailsNew = materielOrderDetailsNew;
    }

    public static Boolean verifiedMaterielList;
    public static String getVerifiedMaterielList() {
        if(verifiedMaterielList){
            return BASE_URL + "index/New_Materiel/verified_materiel_list";
        }
        return "false";
    }
    public static void setVerifiedMaterielList(Boolean verifiedMaterielList) {
        Constants.verifiedMaterielList = verifiedMaterielList;
    }

}
