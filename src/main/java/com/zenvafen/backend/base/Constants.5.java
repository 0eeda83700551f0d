package com.zenvafen.backend.base;

// Endpoint switches: each getter returns its endpoint URL when its flag is set and "false" otherwise.
public class Constants {
    public static String BASE_URL = "http://adminapi.backend.example/public/index.php/";

    public static Boolean aliPay;

    public static void setAliPay(Boolean aliPay) {
        Constants.aliPay = aliPay;
    }

    public static Boolean setUserId;
    public static String getSetUserId() {
        if (setUserId) {
            return BASE_URL + "install/Eqbs/setUserId";
        } else {
            return "false";
        }
    }

    public static void setSetUserId(Boolean setUserId) {
        Constants.setUserId = setUserId;
    }

    public static Boolean setCompanyUserId;
    public static String getSetCompanyUserId() {
        if (setCompanyUserId) {
            return BASE_URL + "install/Eqbs/setCompanyUserId";
        } else {
            return "false";
        }
    }

    public static void setSetCompanyUserId(Boolean setCompanyUserId) {
        Constants.setCompanyUserId = setCompanyUserId;
    }

    public static Boolean Approvallist;
    public static String getApprovallist() {
        if (Approvallist) {
            return BASE_URL + "install/Approve_examine/Approvallist";
        } else {
            return "false";
        }
    }

    public static void setApprovallist(Boolean approvallist) {
        Approvallist = approvallist;
    }

    public static Boolean offlineWord;
    public static String getOfflineWord() {
        if (offlineWord) {
            return BASE_URL + "install/Eqbs/offlineWord";
        } else {
            return "false";
        }
    }

    public static void setOfflineWord(Boolean offlineWord) {
        Constants.offlineWord = offlineWord;
    }

    public static Boolean getContractTemplate;
    public static String getContractTemplate() {
        if (getContractTemplate) {
            return BASE_URL + "install/New_erp/get_contract_template";
        } else {
            return "false";
        }
    }

    public static void setContractTemplate(Boolean getContractTemplate) {
        Constants.getContractTemplate = getContractTemplate;
    }

    public static Boolean postagecontent;
    public static String getPostagecontent() {
        if (postagecontent) {
            return BASE_URL + "install/Approve_examine/postagecontent";
        } else {
            return "false";
        }
    }

    public static void setPostagecontent(Boolean postagecontent) {
        Constants.postagecontent = postagecontent;
    }

    public static Boolean retrofittingcontent;
    public static String getRetrofittingcontent() {
        if (retrofittingcontent) {
            return BASE_URL + "install/Approve_examine/retrofittingcontent";
        } else {
            return "false";
        }
    }

    public static void setRetrofittingcontent(Boolean retrofittingcontent) {
        Constants.retrofittingcontent = retrofittingcontent;
    }

    public static Boolean Unboundcontent;
    public static String getUnboundcontent() {
        if (Unboundcontent) {
            return BASE_URL + "install/Approve_examine/Unboundcontent";
        } else {
            return "false";
        }
    }

    public static void setUnboundcontent(Boolean unboundcontent) {
        Unboundcontent = unboundcontent;
    }

    public static Boolean communityremark;
    public static String getCommunityremark() {
        if (communityremark) {
            return BASE_URL + "install/Approve_examine/communityremark";
        } else {
            return "false";
        }
    }

    public static void setCommunityremark(Boolean communityremark) {
        Constants.communityremark = communityremark;
    }

    public static Boolean proportioninfo;
    public static String getProportioninfo() {
        if (proportioninfo) {
            return BASE_URL + "install/Approve_examine/proportioninfo";
        } else {
            return "false";
        }
    }

    public static void setProportioninfo(Boolean proportioninfo) {
        Constants.proportioninfo = proportioninfo;
    }

    public static Boolean Dividecontent;
    public static String getDividecontent() {
        if (Dividecontent) {
            return BASE_URL + "install/Approve_examine/Dividecontent_new";
        } else {
            return "false";
        }
    }

    public static void setDividecontent(Boolean dividecontent) {
        Dividecontent = dividecontent;
    }

    public static Boolean erpStart;
    public static String getErpStart() {
        if (erpStart) {
            return BASE_URL + "install/New_erp/visit_form";
        } else {
            return "false";
        }
    }

    public static void setErpStart(Boolean erpStart) {
        Constants.erpStart = erpStart;
    }

    public static Boolean newCreateVisit;
    public static String getNewCreateVisit() {
        if (newCreateVisit) {
            return BASE_URL + "install/New_erp/new_create_visit";
        } else {
            return "false";
        }
    }

    public static void setNewCreateVisit(Boolean newCreateVisit) {
        Constants.newCreateVisit = newCreateVisit;
    }

    public static Boolean newUpdateVisit;
    public static String getNewUpdateVisit() {
        if (newUpdateVisit) {
            return BASE_URL + "install/New_erp/update_visit";
        } else {
            return "false";
        }
    }

    public static void setNewUpdateVisit(Boolean newUpdateVisit) {
        Constants.newUpdateVisit = newUpdateVisit;
    }

    public static Boolean aroundCommunityList;
    public static String getAroundCommunityList() {
        if (aroundCommunityList) {
            return BASE_URL + "install/New_erp/around_community_list";
        } else {
            return "false";
        }
    }

    public static void setAroundCommunityList(Boolean aroundCommunityList) {
        Constants.aroundCommunityList = aroundCommunityList;
    }

    public static Boolean newVisitDetails;
    public static String getNewVisitDetails() {
        if (newVisitDetails) {
            return BASE_URL + "install/New_erp/new_visit_details";
        } else {
            return "false";
        }
    }

    public static void setNewVisitDetails(Boolean newVisitDetails) {
        Constants.newVisitDetails = newVisitDetails;
    }

    public static Boolean Pausedevice;
    public static String getPausedevice() {
        if (Pausedevice) {
            return BASE_URL + "install/Approve_examine/Pausedevice";
        } else {
            return "false";
        }
    }

    public static void setPausedevice(Boolean pausedevice) {
        Pausedevice = pausedevice;
    }

    public static Boolean highPower;
    public static String getHighPower() {
        if (highPower) {
            return BASE_URL + "install/Approve_examine/highPower";
        } else {
            return "false";
        }
    }

    public static void setHighPower(Boolean highPower) {
        Constants.highPower = highPower;
    }

    public static Boolean couponsList;
    public static String getCouponsList() {
        if (couponsList) {
            return BASE_URL + "install/Approve_examine/couponsList";
        } else {
            return "false";
        }
    }

    public static void setCouponsList(Boolean couponsList) {
        Constants.couponsList = couponsList;
    }

    public static Boolean couponsSend;
    public static String getCouponsSend() {
        if (couponsSend) {
            return BASE_URL + "install/Approve_examine/couponsSend";
        } else {
            return "false";
        }
    }

    public static void setCouponsSend(Boolean couponsSend) {
        Constants.couponsSend = couponsSend;
    }

    public static Boolean contractForm;
    public static String getContractForm() {
        if (contractForm) {
            return BASE_URL + "install/New_erp/contract_form";
        } else {
            return "false";
        }
    }

    public static void setContractForm(Boolean contractForm) {
        Constants.contractForm = contractForm;
    }

    public static Boolean createContractNew;
    public static String getCreateContractNew() {
        if (createContractNew) {
            return BASE_URL + "install/Erp/create_contract_new";
        } else {
            return "false";
        }
    }

    public static void setCreateContractNew(Boolean createContractNew) {
        Constants.createContractNew = createContractNew;
    }

    public static Boolean communityinfo;
    public static String getCommunityinfo() {
        if (communityinfo) {
            return BASE_URL + "install/Community_parameters/Communityinfo";
        } else {
            return "false";
        }
    }

    public static Boolean remarkinfo;
    public static String getRemarkinfo() {
        if (remarkinfo) {
            return BASE_URL + "install/Community_parameters/remarkinfo";
        } else {
            return "false";
        }
    }

    public static Boolean upCommunityinfo;
    public static String getUpCommunityinfo() {
        if (upCommunityinfo) {
            return BASE_URL + "install/Community_parameters/upCommunityinfo";
        } else {
            return "false";
        }
    }

    public static void setUpCommunityinfo(Boolean upCommunityinfo) {
        Constants.upCommunityinfo = upCommunityinfo;
    }

    public static Boolean remarkset;
    public static String getRemarkset() {
        if (remarkset) {
            return BASE_URL + "install/Community_parameters/remarkset";
        } else {
            return "false";
        }
    }

    public static void setRemarkset(Boolean remarkset) {
        Constants.remarkset = remarkset;
    }

    public static Boolean otherinfoset;
    public static String getOtherinfoset() {
        if (otherinfoset) {
            return BASE_URL + "install/Community_parameters/otherinfoset";
        } else {
            return "false";
        }
    }

    public static void setOtherinfoset(Boolean otherinfoset) {
        Constants.otherinfoset = otherinfoset;
    }

    public static Boolean ammeterlist;
    public static String getAmmeterlist() {
        if (ammeterlist) {
            return BASE_URL + "install/Community_parameters/ammeterlist";
        } else {
            return "false";
        }
    }

    public static void setAmmeterlist(Boolean ammeterlist) {
        Constants.ammeterlist = ammeterlist;
    }

    public static Boolean communitymeterinfo;
    public static String getCommunitymeterinfo() {
        if (communitymeterinfo) {
            return BASE_URL + "install/Approve_examine/communitymeterinfo";
        } else {
            return "false";
        }
    }

    public static void setCommunitymeterinfo(Boolean communitymeterinfo) {
        Constants.communitymeterinfo = communitymeterinfo;
    }

    public static Boolean ammeterlog;
    public static String getAmmeterlog() {
        if (ammeterlog) {
            return BASE_URL + "install/Community_parameters/ammeterlog";
        } else {
            return "false";
        }
    }

    public static void setAmmeterlog(Boolean ammeterlog) {
        Constants.ammeterlog = ammeterlog;
    }

    public static Boolean settlements;
    public static String getSettlements() {
        if (settlements) {
            return BASE_URL + "install/Community_parameters/settlements";
        } else {
            return "false";
        }
    }

    public static void setSettlements(Boolean settlements) {
        Constants.settlements = settlements;
    }

    public static Boolean settlementsDetail;
    public static String getSettlementsDetail() {
        if (settlementsDetail) {
            return BASE_URL + "install/Community_parameters/settlements_detail";
        } else {
            return "false";
        }
    }

    public static void setSettlementsDetail(Boolean settlementsDetail) {
        Constants.settlementsDetail = settlementsDetail;
    }

    public static Boolean activityinfo;
    public static String getActivityinfo() {
        if (activityinfo) {
            return BASE_URL + "install/Community_parameters/activityinfo";
        } else {
            return "false";
        }
    }

    public static void setActivityinfo(Boolean activityinfo) {
        Constants.activityinfo = activityinfo;
    }

    public static Boolean activityup;
    public static String getActivityup() {
        if (activityup) {
            return BASE_URL + "install/Community_parameters/activityup";
        } else {
            return "false";
        }
    }

    public static void setActivityup(Boolean activityup) {
        Constants.activityup = activityup;
    }

    public static Boolean changelog;
    public static String getChangelog() {
        if (changelog) {
            return BASE_URL + "install/Community_parameters/change_log";
        } else {
            return "false";
        }
    }

    public static void setChangelog(Boolean changelog) {
        Constants.changelog = changelog;
    }

    public static Boolean personnel;
    public static String getPersonnel() {
        if (personnel) {
            return BASE_URL + "install/Community_parameters/personnel";
        } else {
            return "false";
        }
    }

    public static void setPersonnel(Boolean personnel) {
        Constants.personnel = personnel;
    }

    public static Boolean repairList;
    public static String getRepairList() {
        if (repairList) {
            return BASE_URL + "index/repair/repair_list";
        } else {
            return "false";
        }
    }

    public static void setRepairList(Boolean repairList) {
        Constants.repairList = repairList;
    }

    public static Boolean repairSelect;
    public static String getRepairSelect() {
        if (repairSelect) {
            return BASE_URL + "index/repair/repair_select";
        } else {
            return "false";
        }
    }

    public static void setRepairSelect(Boolean repairSelect) {
        Constants.repairSelect = repairSelect;
    }

    public static Boolean repairContent;
    public static String getRepairContent() {
        if (repairContent) {
            return BASE_URL + "index/repair/repair_content";
        } else {
            return "false";
        }
    }

    public static void setRepairContent(Boolean repairContent) {
        Constants.repairContent = repairContent;
    }

    public static Boolean repairUpdate;
    public static String getRepairUpdate() {
        if (repairUpdate) {
            return BASE_URL + "index/repair/repair_update";
        } else {
            return "false";
        }
    }

    public static void setRepairUpdate(Boolean repairUpdate) {
        Constants.repairUpdate = repairUpdate;
    }

    public static Boolean atlas;
    public static String getAtlas() {
        if (atlas) {
            return BASE_URL + "install/Community_parameters/atlas";
        } else {
            return "false";
        }
    }

    public static void setAtlas(Boolean atlas) {
        Constants.atlas = atlas;
    }

    public static Boolean changeCreate;
    public static String getChangeCreate() {
        if (changeCreate) {
            return BASE_URL + "install/Community_parameters/change_create";
        } else {
            return "false";
        }
    }

    public static void setChangeCreate(Boolean changeCreate) {
        Constants.changeCreate = changeCreate;
    }

    public static Boolean payConfigList;
    public static String getPayConfigList() {
        if (payConfigList) {
            return BASE_URL + "install/new_community/pay_config_list";
        } else {
            return "false";
        }
    }

    public static void setPayConfigList(Boolean payConfigList) {
        Constants.payConfigList = payConfigList;
    }

    public static Boolean contractPdf;
    public static String getContractPdf() {
        if (contractPdf) {
            return "http://images.backend.example/contract_pdf.php";
        } else {
            return "false";
        }
    }

    public static void setContractPdf(Boolean contractPdf) {
        Constants.contractPdf = contractPdf;
    }

    public static Boolean qcardList;
    public static String getQCardList() {
        if (qcardList) {
            return BASE_URL + "install/Community_parameters/cardlist";
        } else {
            return "false";
        }
    }

    public static void setQCardList(Boolean qcardList) {
        Constants.qcardList = qcardList;
    }

    public static Boolean sendlog;
    public static String getSendlog() {
        if (sendlog) {
            return BASE_URL + "install/Community_parameters/sendlog";
        } else {
            return "false";
        }
    }

    public static void setSendlog(Boolean sendlog) {
        Constants.sendlog = sendlog;
    }

    public static Boolean examinelist;
    public static String getExaminelist() {
        if (examinelist) {
            return BASE_URL + "install/Community_parameters/examinelist";
        } else {
            return "false";
        }
    }

    public static void setExaminelist(Boolean examinelist) {
        Constants.examinelist = examinelist;
    }

    public static Boolean examineresult;
    public static String getExamineresult() {
        if (examineresult) {
            return BASE_URL + "install/Community_parameters/examineresult";
        } else {
            return "false";
        }
    }

    public static void setExamineresult(Boolean examineresult) {
        Constants.examineresult = examineresult;
    }

    public static Boolean enableinfo;
    public static String getEnableinfo() {
        if (enableinfo) {
            return BASE_URL + "install/Community_parameters/enableinfo";
        } else {
            return "false";
        }
    }

    public static void setEnableinfo(Boolean enableinfo) {
        Constants.enableinfo = enableinfo;
    }

    public static Boolean ticketadd;
    public static String getTicketadd() {
        if (ticketadd) {
            return BASE_URL + "install/Community_parameters/ticketadd";
        } else {
            return "false";
        }
    }

    public static void setTicketadd(Boolean ticketadd) {
        Constants.ticketadd = ticketadd;
    }

    public static Boolean carddetail;
    public static String getCarddetail() {
        if (carddetail) {
            return BASE_URL + "install/Community_parameters/carddetail";
        } else {
            return "false";
        }
    }

    public static void setCarddetail(Boolean carddetail) {
        Constants.carddetail = carddetail;
    }

    public static Boolean contractcontent;
    public static String getContractcontent() {
        if (contractcontent) {
            return BASE_URL + "install/Community_parameters/contractcontent";
        } else {
            return "false";
        }
    }

    public static void setContractcontent(Boolean contractcontent) {
        Constants.contractcontent = contractcontent;
    }

    public static Boolean getCirculateDetails;
    public static String getCirculateDetails() {
        if (getCirculateDetails) {
            return BASE_URL + "install/New_erp/get_circulate_details";
        } else {
            return "false";
        }
    }

    public static void setCirculateDetails(Boolean getCirculateDetails) {
        Constants.getCirculateDetails = getCirculateDetails;
    }

    public static Boolean meterapproval;
    public static String getMeterapproval() {
        if (meterapproval) {
            return BASE_URL + "install/Approve_examine/meterapproval";
        } else {
            return "false";
        }
    }

    public static void setMeterapproval(Boolean meterapproval) {
        Constants.meterapproval = meterapproval;
    }

    public static Boolean ammeterChange;
    public static String getAmmeterChange() {
        if (ammeterChange) {
            return BASE_URL + "install/Community_parameters/ammeter_change";
        } else {
            return "false";
        }
    }

    public static void setAmmeterChange(Boolean ammeterChange) {
        Constants.ammeterChange = ammeterChange;
    }

    public static Boolean transferapprove;
    public static String getTransferapprove() {
        if (transferapprove) {
            return BASE_URL + "install/Approve_examine/transferapprove";
        } else {
            return "false";
        }
    }

    public static void setTransferapprove(Boolean transferapprove) {
        Constants.transferapprove = transferapprove;
    }

    public static Boolean communitycontent;
    public static String getCommunitycontent() {
        if (communitycontent) {
            return BASE_URL + "install/Approve_examine/communitycontent";
        } else {
            return "false";
        }
    }

    public static void setCommunitycontent(Boolean communitycontent) {
        Constants.communitycontent = communitycontent;
    }

    public static Boolean agentinfo;
    public static String getAgentinfo() {
        if (agentinfo) {
            return BASE_URL + "install/Approve_examine/agentinfo";
        } else {
            return "false";
        }
    }

    public static void setAgentinfo(Boolean agentinfo) {
        Constants.agentinfo = agentinfo;
    }

    public static Boolean userinfoset;
    public static String getUserinfoset() {
        if (userinfoset) {
            return BASE_URL + "install/Community_parameters/userinfoset";
        } else {
            return "false";
        }
    }

    public static void setUserinfoset(Boolean userinfoset) {
        Constants.userinfoset = userinfoset;
    }

    public static Boolean userinfodata;
    public static String getUserinfodata() {
        if (userinfodata) {
            return BASE_URL + "install/Community_parameters/userinfodata";
        } else {
            return "false";
        }
    }

    public static void setUserinfodata(Boolean userinfodata) {
        Constants.userinfodata = userinfodata;
    }

    public static Boolean businessCirculateForm;
    public static String getBusinessCirculateForm() {
        if (businessCirculateForm) {
            return BASE_URL + "install/New_erp/business_circulate_form";
        } else {
            return "false";
        }
    }

    public static void setBusinessCirculateForm(Boolean businessCirculateForm) {
        Constants.businessCirculateForm = businessCirculateForm;
    }

    public static Boolean createBusinessCirculate;
    public static String getCreateBusinessCirculate() {
        if (createBusinessCirculate) {
            return BASE_URL + "install/New_erp/create_business_circulate";
        } else {
            return "false";
        }
    }

    public static void setCreateBusinessCirculate(Boolean createBusinessCirculate) {
        Constants.createBusinessCirculate = createBusinessCirculate;
    }

    public static Boolean riskControlForm;
    public static String getRiskControlForm() {
        if (riskControlForm) {
            return BASE_URL + "install/New_erp/risk_control_form";
        } else {
            return "false";
        }
    }

    public static void setRiskControlForm(Boolean riskControlForm) {
        Constants.riskControlForm = riskControlForm;
    }

    public static Boolean createRiskControl;
    public static String getCreateRiskControl() {
        if (createRiskControl) {
            return BASE_URL + "install/New_erp/create_risk_control";
        } else {
            return "false";
        }
    }

    public static void setCreateRiskControl(Boolean createRiskControl) {
        Constants.createRiskControl = createRiskControl;
    }

    public static Boolean equipmentAcceptanceForm;
    public static String getEquipmentAcceptanceForm() {
        if (equipmentAcceptanceForm) {
            return BASE_URL + "install/New_erp/equipment_acceptance_form";
        } else {
            return "false";
        }
    }

    public static void setEquipmentAcceptanceForm(Boolean equipmentAcceptanceForm) {
        Constants.equipmentAcceptanceForm = equipmentAcceptanceForm;
    }

    public static Boolean createEquipmentAcceptance;
    public static String getCreateEquipmentAcceptance() {
        if (createEquipmentAcceptance) {
            return BASE_URL + "install/New_erp/create_equipment_acceptance";
        } else {
            return "false";
        }
    }

    public static void setCreateEquipmentAcceptance(Boolean createEquipmentAcceptance) {
        Constants.createEquipmentAcceptance = createEquipmentAcceptance;
    }

    public static Boolean leadCheckForm;
    public static String getLeadCheckForm() {
        if (leadCheckForm) {
            return BASE_URL + "install/New_erp/lead_check_form";
        } else {
            return "false";
        }
    }

    public static void setLeadCheckForm(Boolean leadCheckForm) {
        Constants.leadCheckForm = leadCheckForm;
    }

    public static Boolean createLeadCheck;
    public static String getCreateLeadCheck() {
        if (createLeadCheck) {
            return BASE_URL + "install/New_erp/create_lead_check";
        } else {
            return "false";
        }
    }

    public static void setCreateLeadCheck(Boolean createLeadCheck) {
        Constants.createLeadCheck = createLeadCheck;
    }

    public static Boolean communityInfo;
    public static String getCommunityInfo() {
        if (communityInfo) {
            return BASE_URL + "install/Meter_reading/community_info";
        } else {
            return "false";
        }
    }

    public static void setCommunityInfo(Boolean communityInfo) {
        Constants.communityInfo = communityInfo;
    }

    public static Boolean meterrows;
    public static String getMeterrows() {
        if (meterrows) {
            return BASE_URL + "install/Meter_reading/meterrows";
        } else {
            return "false";
        }
    }

    public static void setMeterrows(Boolean meterrows) {
        Constants.meterrows = meterrows;
    }

    public static Boolean meterreadingcycle;
    public static String getMeterreadingcycle() {
        if (meterreadingcycle) {
            return BASE_URL + "install/Meter_reading/meterreadingcycle";
        } else {
            return "false";
        }
    }

    public static void setMeterreadingcycle(Boolean meterreadingcycle) {
        Constants.meterreadingcycle = meterreadingcycle;
    }

    public static Boolean cycleChange;
    public static String getCycleChange() {
        if (cycleChange) {
            return BASE_URL + "install/Meter_reading/cycle_change";
        } else {
            return "false";
        }
    }

    public static void setCycleChange(Boolean cycleChange) {
        Constants.cycleChange = cycleChange;
    }

    public static Boolean otherConfigure;
    public static String getOtherConfigure() {
        if (otherConfigure) {
            return BASE_URL + "install/Meter_reading/other_configure";
        } else {
            return "false";
        }
    }

    public static void setOtherConfigure(Boolean otherConfigure) {
        Constants.otherConfigure = otherConfigure;
    }

    public static Boolean otherConfigureType;
    public static String getOtherConfigureType() {
        if (otherConfigureType) {
            return BASE_URL + "install/Meter_reading/other_configure_type";
        } else {
            return "false";
        }
    }

    public static void setOtherConfigureType(Boolean otherConfigureType) {
        Constants.otherConfigureType = otherConfigureType;
    }
}
