package com.zenvafen.backend.base;

/**
 * URL getters and setters for the feature flags: each getter returns the endpoint URL when its
 * flag is set, otherwise the string "false".
 */
public class Constants {

    // 1.基地址
    public static String BASE_URL = "http://adminapi.example/public/index.php/";

    public static Boolean judgeAmmeter ;
    public static Boolean createEmbed ;
    public static Boolean proportionList ;
    public static Boolean proportionPayer ;
    public static Boolean createPorprotyManageN ;
    public static Boolean createPorprotyN ;
    public static Boolean updatePorprotyN ;
    public static Boolean getSave ;
    public static Boolean existContract ;
    public static Boolean stopErp ;
    public static Boolean returnErp ;
    public static Boolean changeInstall ;
    public static Boolean exportOrder ;
    public static Boolean delOrder ;
    public static Boolean exportConfig ;
    public static Boolean propertyExportConfig ;
    public static Boolean agentList ;
    public static Boolean communityList ;
    public static Boolean propertyCommunityList ;
    public static Boolean remarkList ;
    public static Boolean saleList ;
    public static Boolean installerList ;
    public static Boolean operatorListN ;
    public static Boolean insertDataStatistics ;
    public static Boolean operatorListS ;
    public static Boolean propertyFraction ;
    public static Boolean index ;
    public static Boolean agentListN ;
    public static Boolean addN ;
    public static Boolean userReferenceList ;
    public static Boolean poolCity ;
    public static Boolean searchAgentCommunity ;
    public static Boolean userReferenceDel ;
    public static Boolean userReferenceContent ;
    public static Boolean creatReference ;
    public static Boolean PagentList ;
    public static Boolean PcommunityList ;
    public static Boolean McommunityList ;
    public static Boolean McommunityDetails ;
    public static Boolean provinceList ;
    public static Boolean eventIndex ;
    public static Boolean activeStatistics ;
    public static Boolean activeDateStatistics ;
    public static Boolean activeDetails ;
    public static Boolean getSendMsg ;
    public static Boolean cityList ;
    public static Boolean materielList ;
    public static Boolean materielLogList ;
    public static Boolean materielLogDetails ;
    public static Boolean codeData ;
    public static Boolean addMateriel ;
    public static Boolean materielOrderList ;
    public static Boolean chuList ;
    public static Boolean materielOrderDetails ;
    public static Boolean userWithdraw ;
    public static Boolean userData ;
    public static Boolean order ;
    public static Boolean chuCodeData ;
    public static Boolean sendMateriel ;
    public static Boolean examineList ;
    public static Boolean examineAllMateriel ;
    public static Boolean examineListDetails ;
    public static Boolean examineMateriel ;
    public static Boolean installMateriel ;
    public static Boolean presentLog ;
    public static Boolean presentCard ;
    public static Boolean present ;
    public static Boolean powerSchedule ;
    public static Boolean getProvice ;
    public static Boolean poolRemarkLog ;
    public static Boolean outUrl ;
    public static Boolean scanCode ;
    public static Boolean leaseOrder ;
    public static Boolean leaseConfig ;
    public static Boolean leaseConnect ;
    public static Boolean leaseOrderContent ;
    public static Boolean checkPay ;
    public static Boolean wxPay ;
    public static Boolean aliPay ;

    public static void setJudgeAmmeter(Boolean judgeAmmeter) {
        Constants.judgeAmmeter = judgeAmmeter;
    }

    public static String getCreateEmbed() {
        if (createEmbed){
            return BASE_URL +"install/Erp/create_embeds";
        }else{
            return "false";
        }
    }

    public static void setCreateEmbed(Boolean createEmbed) {
        Constants.createEmbed = createEmbed;
    }

    public static String getProportionList() {
        if (proportionList){
            return BASE_URL +"install/Charging/proportion_list_new";
        }else{
            return "false";
        }
    }

    public static void setProportionList(Boolean proportionList) {
        Constants.proportionList = proportionList;
    }

    public static String getProportionPayer() {
        if (proportionPayer){
            return BASE_URL +"install/Charging/proportion_payer";
        }else{
            return "false";
        }
    }

    public static void setProportionPayer(Boolean proportionPayer) {
        Constants.proportionPayer = proportionPayer;
    }

    public static String getCreatePorprotyManageN() {
        if (createPorprotyManageN){
            return BASE_URL +"install/Charging/create_porproty_manage";
        }else{
            return "false";
        }
    }

    public static void setCreatePorprotyManageN(Boolean createPorprotyManageN) {
        Constants.createPorprotyManageN = createPorprotyManageN;
    }

    public static String getCreatePorprotyN() {
        if (createPorprotyN){
            return BASE_URL +"install/Erp/create_porproty";
        }else{
            return "false";
        }
    }

    public static void setCreatePorprotyN(Boolean createPorprotyN) {
        Constants.createPorprotyN = createPorprotyN;
    }

    public static String getUpdatePorprotyN() {
        if (updatePorprotyN){
            return BASE_URL +"install/Charging/update_porproty_new";
        }else{
            return "false";
        }
    }

    public static void setUpdatePorprotyN(Boolean updatePorprotyN) {
        Constants.updatePorprotyN = updatePorprotyN;
    }

    public static String getGetSave() {
        if (getSave){
            return BASE_URL +"install/Erp/get_save";
        }else{
            return "false";
        }
    }

    public static void setGetSave(Boolean getSave) {
        Constants.getSave = getSave;
    }

    public static String getExistContract() {
        if (existContract){
            return BASE_URL +"install/Erp/exist_contract";
        }else{
            return "false";
        }
    }

    public static String getStopErp() {
        if (stopErp){
            return BASE_URL +"install/changeerp/stop_erp";
        }else{
            return "false";
        }
    }

    public static void setStopErp(Boolean stopErp) {
        Constants.stopErp = stopErp;
    }

    public static String getReturnErp() {
        if (returnErp){
            return BASE_URL +"install/changeerp/return_erp";
        }else{
            return "false";
        }
    }

    public static void setReturnErp(Boolean returnErp) {
        Constants.returnErp = returnErp;
    }

    public static String getChangeInstall() {
        if (changeInstall){
            return BASE_URL +"install/changeerp/change_install";
        }else{
            return "false";
        }
    }

    public static void setChangeInstall(Boolean changeInstall) {
        Constants.changeInstall = changeInstall;
    }

    public static String getExportOrder() {
        if (exportOrder){
            return BASE_URL +"index/yunying/export_order";
        }else{
            return "false";
        }
    }

    public static void setExportOrder(Boolean exportOrder) {
        Constants.exportOrder = exportOrder;
    }

    public static String getDelOrder() {
        if (delOrder){
            return BASE_URL +"index/yunying/del_order";
        }else{
            return "false";
        }
    }

    public static void setDelOrder(Boolean delOrder) {
        Constants.delOrder = delOrder;
    }

    public static String getExportConfig() {
        if (exportConfig){
            return BASE_URL +"index/yunying/export_config";
        }else{
            return "false";
        }
    }

    public static void setExportConfig(Boolean exportConfig) {
        Constants.exportConfig = exportConfig;
    }

    public static String getPropertyExportConfig() {
        if (propertyExportConfig){
            return BASE_URL +"index/yunying/property_export_config";
        }else{
            return "false";
        }
    }

    public static void setPropertyExportConfig(Boolean propertyExportConfig) {
        Constants.propertyExportConfig = propertyExportConfig;
    }

    public static String getAgentList() {
        if (agentList){
            return BASE_URL +"index/yunying/agent_list";
        }else{
            return "false";
        }
    }

    public static void setAgentList(Boolean agentList) {
        Constants.agentList = agentList;
    }

    public static String getCommunityList() {
        if (communityList){
            return BASE_URL +"index/yunying/community_list";
        }else{
            return "false";
        }
    }

    public static void setCommunityList(Boolean communityList) {
        Constants.communityList = communityList;
    }

    public static String getPropertyCommunityList() {
        if (propertyCommunityList){
            return BASE_URL +"index/yunying/property_community_list";
        }else{
            return "false";
        }
    }

    public static void setPropertyCommunityList(Boolean propertyCommunityList) {
        Constants.propertyCommunityList = propertyCommunityList;
    }

    public static String getRemarkList() {
        if (remarkList){
            return BASE_URL +"index/yunying/remark_list";
        }else{
            return "false";
        }
    }

    public static void setRemarkList(Boolean remarkList) {
        Constants.remarkList = remarkList;
    }

    public static String getSaleList() {
        if (saleList){
            return BASE_URL +"index/yunying/sale_list";
        }else{
            return "false";
        }
    }

    public static void setSaleList(Boolean saleList) {
        Constants.saleList = saleList;
    }

    public static String getInstallerList() {
        if (installerList){
            return BASE_URL +"index/yunying/installer_list";
        }else{
            return "false";
        }
    }

    public static void setInstallerList(Boolean installerList) {
        Constants.installerList = installerList;
    }

    public static String getOperatorListN() {
        if (operatorListN){
            return BASE_URL +"index/yunying/operator_list";
        }else{
            return "false";
        }
    }

    public static void setOperatorListN(Boolean operatorListN) {
        Constants.operatorListN = operatorListN;
    }

    public static String getInsertDataStatistics() {
        if (insertDataStatistics){
            return BASE_URL +"index/yunying/insert_data_statistics";
        }else{
            return "false";
        }
    }

    public static void setInsertDataStatistics(Boolean insertDataStatistics) {
        Constants.insertDataStatistics = insertDataStatistics;
    }

    public static String getOperatorListS() {
        if (operatorListS){
            return BASE_URL +"index/Maker/operator_list";
        }else{
            return "false";
        }
    }

    public static void setOperatorListS(Boolean operatorListS) {
        Constants.operatorListS = operatorListS;
    }

    public static String getPropertyFraction() {
        if (propertyFraction){
            return BASE_URL +"index/Maker/property_fraction";
        }else{
            return "false";
        }
    }

    public static void setPropertyFraction(Boolean propertyFraction) {
        Constants.propertyFraction = propertyFraction;
    }

    public static String getIndex() {
        if (index){
            return BASE_URL +"index/Report/index";
        }else{
            return "false";
        }
    }

    public static void setIndex(Boolean index) {
        Constants.index = index;
    }

    public static String getAgentListN() {
        if (agentListN){
            return BASE_URL +"index/Report/agentList";
        }else{
            return "false";
        }
    }

    public static void setAgentListN(Boolean agentListN) {
        Constants.agentListN = agentListN;
    }

    public static String getAddN() {
        if (addN){
            return BASE_URL +"index/Report/add";
        }else{
            return "false";
        }
    }

    public static void setAddN(Boolean addN) {
        Constants.addN = addN;
    }

    public static String getUserReferenceList() {
        if (userReferenceList){
            return BASE_URL +"index/preference/user_reference_list";
        }else{
            return "false";
        }
    }

    public static void setUserReferenceList(Boolean userReferenceList) {
        Constants.userReferenceList = userReferenceList;
    }

    public static String getPoolCity() {
        if (poolCity){
            return BASE_URL +"index/Index/pool_city";
        }else{
            return "false";
        }
    }

    public static void setPoolCity(Boolean poolCity) {
        Constants.poolCity = poolCity;
    }

    public static String getSearchAgentCommunity() {
        if (searchAgentCommunity){
            return BASE_URL +"index/Index/search_agent_community";
        }else{
            return "false";
        }
    }

    public static void setSearchAgentCommunity(Boolean searchAgentCommunity) {
        Constants.searchAgentCommunity = searchAgentCommunity;
    }

    public static String getUserReferenceDel() {
        if (userReferenceDel){
            return BASE_URL +"index/preference/user_reference_del";
        }else{
            return "false";
        }
    }

    public static void setUserReferenceDel(Boolean userReferenceDel) {
        Constants.userReferenceDel = userReferenceDel;
    }

    public static String getUserReferenceContent() {
        if (userReferenceContent){
            return BASE_URL +"index/preference/user_reference_content";
        }else{
            return "false";
        }
    }

    public static void setUserReferenceContent(Boolean userReferenceContent) {
        Constants.userReferenceContent = userReferenceContent;
    }

    public static String getCreatReference() {
        if (creatReference){
            return BASE_URL +"index/preference/creat_reference";
        }else{
            return "false";
        }
    }

    public static void setCreatReference(Boolean creatReference) {
        Constants.creatReference = creatReference;
    }

    public static String getPagentList() {
        if (PagentList){
            return BASE_URL +"index/preference/agent_list";
        }else{
            return "false";
        }
    }

    public static void setPagentList(Boolean PagentList) {
        Constants.PagentList = PagentList;
    }

    public static String getPcommunityList() {
        if (PcommunityList){
            return BASE_URL +"index/preference/community_list";
        }else{
            return "false";
        }
    }

    public static void setPcommunityList(Boolean PcommunityList) {
        Constants.PcommunityList = PcommunityList;
    }

    public static String getMcommunityList() {
        if (McommunityList){
            return BASE_URL +"index/map/community_list";
        }else{
            return "false";
        }
    }

    public static void setMcommunityList(Boolean McommunityList) {
        Constants.McommunityList = McommunityList;
    }

    public static String getMcommunityDetails() {
        if (McommunityDetails){
            return BASE_URL +"index/map/community_details";
        }else{
            return "false";
        }
    }

    public static void setMcommunityDetails(Boolean McommunityDetails) {
        Constants.McommunityDetails = McommunityDetails;
    }

    public static String getProvinceList() {
        if (provinceList){
            return BASE_URL +"index/map/province_list";
        }else{
            return "false";
        }
    }

    public static void setProvinceList(Boolean provinceList) {
        Constants.provinceList = provinceList;
    }

    public static String getEventIndex() {
        if (eventIndex){
            return BASE_URL +"index/active/index";
        }else{
            return "false";
        }
    }

    public static void setEventIndex(Boolean eventIndex) {
        Constants.eventIndex = eventIndex;
    }

    public static String getActiveStatistics() {
        if (activeStatistics){
            return BASE_URL +"index/active/active_statistics";
        }else{
            return "false";
        }
    }

    public static void setActiveStatistics(Boolean activeStatistics) {
        Constants.activeStatistics = activeStatistics;
    }

    public static String getActiveDateStatistics() {
        if (activeDateStatistics){
            return BASE_URL +"index/active/active_date_statistics";
        }else{
            return "false";
        }
    }

    public static void setActiveDateStatistics(Boolean activeDateStatistics) {
        Constants.activeDateStatistics = activeDateStatistics;
    }

    public static String getActiveDetails() {
        if (activeDetails){
            return BASE_URL +"index/active/active_details";
        }else{
            return "false";
        }
    }

    public static void setActiveDetails(Boolean activeDetails) {
        Constants.activeDetails = activeDetails;
    }

    public static String getGetSendMsg() {
        if (getSendMsg){
            return BASE_URL +"index/preference/get_send_msg";
        }else{
            return "false";
        }
    }

    public static void setGetSendMsg(Boolean getSendMsg) {
        Constants.getSendMsg = getSendMsg;
    }

    public static String getCityList() {
        if (cityList){
            return BASE_URL +"index/materiel/city_list";
        }else{
            return "false";
        }
    }

    public static void setCityList(Boolean cityList) {
        Constants.cityList = cityList;
    }

    public static String getMaterielList() {
        if (materielList){
            return BASE_URL +"index/materiel/materiel_list";
        }else{
            return "false";
        }
    }

    public static void setMaterielList(Boolean materielList) {
        Constants.materielList = materielList;
    }

    public static String getMaterielLogList() {
        if (materielLogList){
            return BASE_URL +"index/materiel/materiel_log_list";
        }else{
            return "false";
        }
    }

    public static void setMaterielLogList(Boolean materielLogList) {
        Constants.materielLogList = materielLogList;
    }

    public static String getMaterielLogDetails() {
        if (materielLogDetails){
            return BASE_URL +"index/materiel/materiel_log_details";
        }else{
            return "false";
        }
    }

    public static void setMaterielLogDetails(Boolean materielLogDetails) {
        Constants.materielLogDetails = materielLogDetails;
    }

    public static String getCodeData() {
        if (codeData){
            return BASE_URL +"index/materiel/code_data";
        }else{
            return "false";
        }
    }

    public static void setCodeData(Boolean codeData) {
        Constants.codeData = codeData;
    }

    public static String getAddMateriel() {
        if (addMateriel){
            return BASE_URL +"index/materiel/add_materiel";
        }else{
            return "false";
        }
    }

    public static void setAddMateriel(Boolean addMateriel) {
        Constants.addMateriel = addMateriel;
    }

    public static String getMaterielOrderList() {
        if (materielOrderList){
            return BASE_URL +"index/materiel/materiel_order_list";
        }else{
            return "false";
        }
    }

    public static void setMaterielOrderList(Boolean materielOrderList) {
        Constants.materielOrderList = materielOrderList;
    }

    public static String getChuList() {
        if (chuList){
            return BASE_URL +"index/materiel/chu_list";
        }else{
            return "false";
        }
    }

    public static void setChuList(Boolean chuList) {
        Constants.chuList = chuList;
    }

    public static String getMaterielOrderDetails() {
        if (materielOrderDetails){
            return BASE_URL +"index/materiel/materiel_order_details";
        }else{
            return "false";
        }
    }

    public static void setMaterielOrderDetails(Boolean materielOrderDetails) {
        Constants.materielOrderDetails = materielOrderDetails;
    }

    public static String getUserWithdraw() {
        if (userWithdraw){
            return BASE_URL +"index/materiel/user_withdraw";
        }else{
            return "false";
        }
    }

    public static void setUserWithdraw(Boolean userWithdraw) {
        Constants.userWithdraw = userWithdraw;
    }

    public static String getUserData() {
        if (userData){
            return BASE_URL +"index/materiel/user_data";
        }else{
            return "false";
        }
    }

    public static void setUserData(Boolean userData) {
        Constants.userData = userData;
    }

    public static String getOrder() {
        if (order){
            return BASE_URL +"index/materiel/order";
        }else{
            return "false";
        }
    }

    public static void setOrder(Boolean order) {
        Constants.order = order;
    }

    public static String getChuCodeData() {
        if (chuCodeData){
            return BASE_URL +"index/materiel/chu_list_details";
        }else{
            return "false";
        }
    }

    public static void setChuCodeData(Boolean chuCodeData) {
        Constants.chuCodeData = chuCodeData;
    }

    public static String getSendMateriel() {
        if (sendMateriel){
            return BASE_URL +"index/materiel/chu_materiel";
        }else{
            return "false";
        }
    }

    public static void setSendMateriel(Boolean sendMateriel) {
        Constants.sendMateriel = sendMateriel;
    }

    public static String getExamineList() {
        if (examineList){
            return BASE_URL +"index/materiel/examine_list";
        }else{
            return "false";
        }
    }

    public static void setExamineList(Boolean examineList) {
        Constants.examineList = examineList;
    }

    public static String getExamineAllMateriel() {
        if (examineAllMateriel){
            return BASE_URL +"index/materiel/examine_all_materiel";
        }else{
            return "false";
        }
    }

    public static void setExamineAllMateriel(Boolean examineAllMateriel) {
        Constants.examineAllMateriel = examineAllMateriel;
    }

    public static String getExamineListDetails() {
        if (examineListDetails){
            return BASE_URL +"index/materiel/examine_list_details";
        }else{
            return "false";
        }
    }

    public static void setExamineListDetails(Boolean examineListDetails) {
        Constants.examineListDetails = examineListDetails;
    }

    public static String getExamineMateriel() {
        if (examineMateriel){
            return BASE_URL +"index/materiel/examine_materiel";
        }else{
            return "false";
        }
    }

    public static void setExamineMateriel(Boolean examineMateriel) {
        Constants.examineMateriel = examineMateriel;
    }

    public static String getInstallMateriel() {
        if (installMateriel){
            return BASE_URL +"index/materiel/install_materiel";
        }else{
            return "false";
        }
    }

    public static void setInstallMateriel(Boolean installMateriel) {
        Constants.installMateriel = installMateriel;
    }

    public static String getPresentLog() {
        if (presentLog){
            return BASE_URL +"index/Property/present_log";
        }else{
            return "false";
        }
    }

    public static void setPresentLog(Boolean presentLog) {
        Constants.presentLog = presentLog;
    }

    public static String getPresentCard() {
        if (presentCard){
            return BASE_URL +"index/Property/present_card";
        }else{
            return "false";
        }
    }

    public static void setPresentCard(Boolean presentCard) {
        Constants.presentCard = presentCard;
    }

    public static String getPresent() {
        if (present){
            return BASE_URL +"index/Property/present";
        }else{
            return "false";
        }
    }

    public static void setPresent(Boolean present) {
        Constants.present = present;
    }

    public static String getPowerSchedule() {
        if (powerSchedule){
            return BASE_URL +"install/new_community/power_schedule";
        }else{
            return "false";
        }
    }

    public static void setPowerSchedule(Boolean powerSchedule) {
        Constants.powerSchedule = powerSchedule;
    }

    public static String getGetProvice() {
        if (getProvice){
            return BASE_URL +"index/community/get_provice";
        }else{
            return "false";
        }
    }

    public static void setGetProvice(Boolean getProvice) {
        Constants.getProvice = getProvice;
    }

    public static String getPoolRemarkLog() {
        if (poolRemarkLog){
            return BASE_URL +"index/Equipment/pool_remark_log";
        }else{
            return "false";
        }
    }

    public static void setPoolRemarkLog(Boolean poolRemarkLog) {
        Constants.poolRemarkLog = poolRemarkLog;
    }

    public static String getOutUrl() {
        if (outUrl){
            return BASE_URL +"install/Statist/out_url";
        }else{
            return "false";
        }
    }

    public static void setoutUrl(Boolean outUrl) {
        Constants.outUrl = outUrl;
    }

    public static String getScanCode() {
        if (scanCode){
            return "http://203.0.113.10/back/Login/ScanCode";
        }else{
            return "false";
        }
    }

    public static void setScanCode(Boolean scanCode) {
        Constants.scanCode = scanCode;
    }

    public static String getLeaseOrder() {
        if (leaseOrder){
            return BASE_URL +"index/lease/lease_order";
        }else{
            return "false";
        }
    }

    public static void setLeaseOrder(Boolean leaseOrder) {
        Constants.leaseOrder = leaseOrder;
    }

    public static String getLeaseConfig() {
        if (leaseConfig){
            return BASE_URL +"index/lease/lease_config";
        }else{
            return "false";
        }
    }

    public static void setLeaseConfig(Boolean leaseConfig) {
        Constants.leaseConfig = leaseConfig;
    }

    public static String getLeaseConnect() {
        if (leaseConfig){
            return BASE_URL +"index/lease/lease_connect";
        }else{
            return "false";
        }
    }

    public static void setLeaseConnect(Boolean leaseConnect) {
        Constants.leaseConnect = leaseConnect;
    }

    public static String getLeaseOrderContent() {
        if (leaseOrderContent){
            return BASE_URL +"index/lease/lease_order_content";
        }else{
            return "false";
        }
    }

    public static void setLeaseOrderContent(Boolean leaseOrderContent) {
        Constants.leaseOrderContent = leaseOrderContent;
    }

    public static String getCheckPay() {
        if (checkPay){
            return BASE_URL +"pay/index/check_pay";
        }else{
            return "false";
        }
    }

    public static void setCheckPay(Boolean checkPay) {
        Constants.checkPay = checkPay;
    }

    public static String getWxPay() {
        if (wxPay){
            return BASE_URL +"pay/index/wx_pay";
        }else{
            return "false";
        }
    }

    public static void setWxPay(Boolean wxPay) {
        Constants.wxPay = wxPay;
    }

    public static String getAliPay() {
        if (aliPay){
            return BASE_URL +"pay/index/ali_pay";
        }else{
            return "false";
        }
    }

}
