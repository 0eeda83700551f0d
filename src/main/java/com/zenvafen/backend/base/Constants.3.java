package com.zenvafen.backend.base;

public class Constants {

    public static String BASE_URL = "http://backend.example/public/index.php/";

    // Per-endpoint switches: an enabled endpoint's getter returns its URL, otherwise "false"
    public static Boolean getLoginUserInfo;
    public static Boolean addEquipmentCenter;
    public static Boolean createPorproty;
    public static Boolean isSign;
    public static Boolean bankNum;
    public static Boolean installRole;
    public static Boolean createBill;
    public static Boolean getInstallTask;
    public static Boolean communityDetailT;
    public static Boolean findPayScheme;
    public static Boolean setFee;
    public static Boolean setFeeManage;
    public static Boolean deleteFeeModel;
    public static Boolean completSetFee;
    public static Boolean addUserAgentList;
    public static Boolean addUserRoleList;
    public static Boolean uploadImg;
    public static Boolean tempImg;
    public static Boolean idCard;
    public static Boolean proportyList;
    public static Boolean updatePorproty;
    public static Boolean payList;
    public static Boolean chargeListWy;
    public static Boolean communityListWy;
    public static Boolean equiptList;
    public static Boolean displayButton;
    public static Boolean feeDetail;
    public static Boolean deviceDetails;
    public static Boolean loginUserInfo;
    public static Boolean payeerList;
    public static Boolean branchList;
    public static Boolean createBranch;
    public static Boolean createPayeer;
    public static Boolean createPayeerErp;
    public static Boolean updatePayee;
    public static Boolean deletePayee;
    public static Boolean payeeDetail;
    public static Boolean proportyDetail;
    public static Boolean createPorprotyManage;
    public static Boolean communityListArea;
    public static Boolean equiptTransfer;
    public static Boolean roleAll;
    public static Boolean communityConfig;
    public static Boolean equiptJudge;
    public static Boolean getSignal;
    public static Boolean changeNote;
    public static Boolean haveEquipt;
    public static Boolean submitInstallTask;
    public static Boolean taskStatist;
    public static Boolean taskListAll;
    public static Boolean getAgent;
    public static Boolean getCommunity;
    public static Boolean getEquipt;
    public static Boolean pushTask;
    public static Boolean taskDetail;
    public static Boolean taskList;
    public static Boolean communityTaskDetail;
    public static Boolean erpTaskDetail;
    public static Boolean ammeterList;
    public static Boolean addAmmeter;
    public static Boolean updateAmmeter;
    public static Boolean getOperator;
    public static Boolean bindOperator;
    public static Boolean getPort;
    public static Boolean generalDebug;
    public static Boolean keyCode;
    public static Boolean operatorImage;
    public static Boolean completeTask;
    public static Boolean inspectionAcceptance;
    public static Boolean applyCancel;
    public static Boolean checkApply;
    public static Boolean pollingList;
    public static Boolean pollingListNew;
    public static Boolean pollingDebugAll;
    public static Boolean pollingDebugAllErp;
    public static Boolean loveCare;
    public static Boolean judgeAmmeter;

    public static String getAddEquipmentCenter() {
        if (addEquipmentCenter) {
            return BASE_URL + "install/Community/add_equipment_center";
        }
        return "false";
    }

    public static void setAddEquipmentCenter(Boolean addEquipmentCenter) {
        Constants.addEquipmentCenter = addEquipmentCenter;
    }

    public static String getCreatePorproty() {
        if (createPorproty) {
            return BASE_URL + "install/Community/create_porproty";
        }
        return "false";
    }

    public static void setCreatePorproty(Boolean createPorproty) {
        Constants.createPorproty = createPorproty;
    }

    public static String getIsSign() {
        if (isSign) {
            return BASE_URL + "install/Community/is_sign";
        }
        return "false";
    }

    public static void setIsSign(Boolean isSign) {
        Constants.isSign = isSign;
    }

    public static String getBankNum() {
        if (bankNum) {
            return BASE_URL + "install/Community/bank_num";
        }
        return "false";
    }

    public static void setBankNum(Boolean bankNum) {
        Constants.bankNum = bankNum;
    }

    public static String getInstallRole() {
        if (installRole) {
            return BASE_URL + "install/Sale_visit/install_role";
        }
        return "false";
    }

    public static void setInstallRole(Boolean installRole) {
        Constants.installRole = installRole;
    }

    public static String getCreateBill() {
        if (createBill) {
            return BASE_URL + "install/Erp/create_bill_new";
        }
        return "false";
    }

    public static void setCreateBill(Boolean createBill) {
        Constants.createBill = createBill;
    }

    public static String getInstallTask() {
        if (getInstallTask) {
            return BASE_URL + "install/Erp/get_install_task";
        }
        return "false";
    }

    public static void setInstallTask(Boolean getInstallTask) {
        Constants.getInstallTask = getInstallTask;
    }

    public static String getCommunityDetailT() {
        if (communityDetailT) {
            return BASE_URL + "install/New_community/community_detail";
        }
        return "false";
    }

    public static void setCommunityDetailT(Boolean communityDetailT) {
        Constants.communityDetailT = communityDetailT;
    }

    public static String getFindPayScheme() {
        if (findPayScheme) {
            return BASE_URL + "install/New_community/find_scheme_list";
        }
        return "false";
    }

    public static void setFindPayScheme(Boolean findPayScheme) {
        Constants.findPayScheme = findPayScheme;
    }

    public static String getSetFee() {
        if (setFee) {
            return BASE_URL + "install/Erp/set_fee";
        }
        return "false";
    }

    public static void setSetFee(Boolean setFee) {
        Constants.setFee = setFee;
    }

    public static String getSetFeeManage() {
        if (setFeeManage) {
            return BASE_URL + "install/New_community/set_fee_manage";
        }
        return "false";
    }

    public static void setSetFeeManage(Boolean setFeeManage) {
        Constants.setFeeManage = setFeeManage;
    }

    public static String getDeleteFeeModel() {
        if (deleteFeeModel) {
            return BASE_URL + "install/New_community/delete_fee_model";
        }
        return "false";
    }

    public static void setDeleteFeeModel(Boolean deleteFeeModel) {
        Constants.deleteFeeModel = deleteFeeModel;
    }

    public static String getCompletSetFee() {
        if (completSetFee) {
            return BASE_URL + "install/Erp/complet_fee_task";
        }
        return "false";
    }

    public static void setCompletSetFee(Boolean completSetFee) {
        Constants.completSetFee = completSetFee;
    }

    public static String getAddUserAgentList() {
        if (addUserAgentList) {
            return BASE_URL + "auth/User/add_user_agent_list";
        }
        return "false";
    }

    public static void setAddUserAgentList(Boolean addUserAgentList) {
        Constants.addUserAgentList = addUserAgentList;
    }

    public static String getAddUserRoleList() {
        if (addUserRoleList) {
            return BASE_URL + "auth/User/add_user_role_list";
        }
        return "false";
    }

    public static void setAddUserRoleList(Boolean addUserRoleList) {
        Constants.addUserRoleList = addUserRoleList;
    }

    public static String getUploadImg() {
        if (uploadImg) {
            return "http://media.example/contract_img.php";
        }
        return "false";
    }

    public static void setUploadImg(Boolean uploadImg) {
        Constants.uploadImg = uploadImg;
    }

    public static String getTempImg() {
        if (tempImg) {
            return "http://media.example/temp_img.php";
        }
        return "false";
    }

    public static void setTempImg(Boolean tempImg) {
        Constants.tempImg = tempImg;
    }

    public static String getIdCard() {
        if (idCard) {
            return "http://media.example/id_card.php";
        }
        return "false";
    }

    public static void setIdCard(Boolean idCard) {
        Constants.idCard = idCard;
    }

    public static String getProportyList() {
        if (proportyList) {
            return BASE_URL + "install/Community/proporty_list";
        }
        return "false";
    }

    public static void setProportyList(Boolean proportyList) {
        Constants.proportyList = proportyList;
    }

    public static String getUpdatePorproty() {
        if (updatePorproty) {
            return BASE_URL + "install/Community/update_porproty";
        }
        return "false";
    }

    public static void setUpdatePorproty(Boolean updatePorproty) {
        Constants.updatePorproty = updatePorproty;
    }

    public static String getPayList() {
        if (payList) {
            return BASE_URL + "index/Property/pay_list";
        }
        return "false";
    }

    public static void setPayList(Boolean payList) {
        Constants.payList = payList;
    }

    public static String getChargeListWy() {
        if (chargeListWy) {
            return BASE_URL + "index/Property/charge_list";
        }
        return "false";
    }

    public static void setChargeListWy(Boolean chargeListWy) {
        Constants.chargeListWy = chargeListWy;
    }

    public static String getCommunityListWy() {
        if (communityListWy) {
            return BASE_URL + "index/Property/community_list";
        }
        return "false";
    }

    public static void setCommunityListWy(Boolean communityListWy) {
        Constants.communityListWy = communityListWy;
    }

    public static String getEquiptList() {
        if (equiptList) {
            return BASE_URL + "index/Property/equipt_list";
        }
        return "false";
    }

    public static void setEquiptList(Boolean equiptList) {
        Constants.equiptList = equiptList;
    }

    public static String getDisplayButton() {
        if (displayButton) {
            return BASE_URL + "index/Property/display_button";
        }
        return "false";
    }

    public static void setDisplayButton(Boolean displayButton) {
        Constants.displayButton = displayButton;
    }

    public static String getFeeDetail() {
        if (feeDetail) {
            return BASE_URL + "index/Property/fee_detail";
        }
        return "false";
    }

    public static void setFeeDetail(Boolean feeDetail) {
        Constants.feeDetail = feeDetail;
    }

    public static String getDeviceDetails() {
        if (deviceDetails) {
            return BASE_URL + "index/Index/device_details_preference";
        }
        return "false";
    }

    public static void setDeviceDetails(Boolean deviceDetails) {
        Constants.deviceDetails = deviceDetails;
    }

    public static String getLoginUserInfo() {
        if (loginUserInfo) {
            return BASE_URL + "auth/User/login_user_info";
        }
        return "false";
    }

    public static void setLoginUserInfo(Boolean loginUserInfo) {
        Constants.loginUserInfo = loginUserInfo;
    }

    public static String getPayeerList() {
        if (payeerList) {
            return BASE_URL + "auth/Payeer/payeer_list_contract";
        }
        return "false";
    }

    public static void setPayeerList(Boolean payeerList) {
        Constants.payeerList = payeerList;
    }

    public static String getBranchList() {
        if (branchList) {
            return BASE_URL + "auth/Payeer/branch_list";
        }
        return "false";
    }

    public static void setBranchList(Boolean branchList) {
        Constants.branchList = branchList;
    }

    public static String getCreateBranch() {
        if (createBranch) {
            return BASE_URL + "auth/Payeer/create_branch";
        }
        return "false";
    }

    public static void setCreateBranch(Boolean createBranch) {
        Constants.createBranch = createBranch;
    }

    public static String getCreatePayeer() {
        if (createPayeer) {
            return BASE_URL + "auth/Payeer/create_payeer";
        }
        return "false";
    }

    public static void setCreatePayeer(Boolean createPayeer) {
        Constants.createPayeer = createPayeer;
    }

    public static String getCreatePayeerErp() {
        if (createPayeerErp) {
            return BASE_URL + "auth/Payeer/create_payeer_contract";
        }
        return "false";
    }

    public static void setCreatePayeerErp(Boolean createPayeerErp) {
        Constants.createPayeerErp = createPayeerErp;
    }

    public static String getUpdatePayee() {
        if (updatePayee) {
            return BASE_URL + "auth/Payeer/update_payee";
        }
        return "false";
    }

    public static void setUpdatePayee(Boolean updatePayee) {
        Constants.updatePayee = updatePayee;
    }

    public static String getDeletePayee() {
        if (deletePayee) {
            return BASE_URL + "auth/Payeer/delete_payee";
        }
        return "false";
    }

    public static void setDeletePayee(Boolean deletePayee) {
        Constants.deletePayee = deletePayee;
    }

    public static String getPayeeDetail() {
        if (payeeDetail) {
            return BASE_URL + "auth/Payeer/payee_detail";
        }
        return "false";
    }

    public static void setPayeeDetail(Boolean payeeDetail) {
        Constants.payeeDetail = payeeDetail;
    }

    public static String getProportyDetail() {
        if (proportyDetail) {
            return BASE_URL + "install/Community/proporty_detail";
        }
        return "false";
    }

    public static void setProportyDetail(Boolean proportyDetail) {
        Constants.proportyDetail = proportyDetail;
    }

    public static String getCreatePorprotyManage() {
        if (createPorprotyManage) {
            return BASE_URL + "install/Community/create_porproty_manage";
        }
        return "false";
    }

    public static void setCreatePorprotyManage(Boolean createPorprotyManage) {
        Constants.createPorprotyManage = createPorprotyManage;
    }

    public static String getCommunityListArea() {
        if (communityListArea) {
            return BASE_URL + "install/Community/community_list_area";
        }
        return "false";
    }

    public static void setCommunityListArea(Boolean communityListArea) {
        Constants.communityListArea = communityListArea;
    }

    public static String getEquiptTransfer() {
        if (equiptTransfer) {
            return BASE_URL + "install/Community/equipt_transfer";
        }
        return "false";
    }

    public static void setEquiptTransfer(Boolean equiptTransfer) {
        Constants.equiptTransfer = equiptTransfer;
    }

    public static String getRoleAll() {
        if (roleAll) {
            return BASE_URL + "auth/User/role_all";
        }
        return "false";
    }

    public static void setRoleAll(Boolean roleAll) {
        Constants.roleAll = roleAll;
    }

    public static String getCommunityConfig() {
        if (communityConfig) {
            return BASE_URL + "install/New_community/community_config";
        }
        return "false";
    }

    public static void setCommunityConfig(Boolean communityConfig) {
        Constants.communityConfig = communityConfig;
    }

    public static String getEquiptJudge() {
        if (equiptJudge) {
            return BASE_URL + "install/Equipt/equipt_judge";
        }
        return "false";
    }

    public static void setEquiptJudge(Boolean equiptJudge) {
        Constants.equiptJudge = equiptJudge;
    }

    public static String getGetSignal() {
        if (getSignal) {
            return BASE_URL + "install/Equipt/get_signal";
        }
        return "false";
    }

    public static void setGetSignal(Boolean getSignal) {
        Constants.getSignal = getSignal;
    }

    public static String getChangeNote() {
        if (changeNote) {
            return BASE_URL + "index/Equipment/change_note";
        }
        return "false";
    }

    public static void setChangeNote(Boolean changeNote) {
        Constants.changeNote = changeNote;
    }

    public static String getHaveEquipt() {
        if (haveEquipt) {
            return BASE_URL + "install/Equipt/have_equipt";
        }
        return "false";
    }

    public static void setHaveEquipt(Boolean haveEquipt) {
        Constants.haveEquipt = haveEquipt;
    }

    public static String getSubmitInstallTask() {
        if (submitInstallTask) {
            return BASE_URL + "install/erp/submit_install_task";
        }
        return "false";
    }

    public static void setSubmitInstallTask(Boolean submitInstallTask) {
        Constants.submitInstallTask = submitInstallTask;
    }

    public static String getTaskStatist() {
        if (taskStatist) {
            return BASE_URL + "install/Task/task_statist";
        }
        return "false";
    }

    public static void setTaskStatist(Boolean taskStatist) {
        Constants.taskStatist = taskStatist;
    }

    public static String getTaskListAll() {
        if (taskListAll) {
            return BASE_URL + "install/Task/task_list_all";
        }
        return "false";
    }

    public static void setTaskListAll(Boolean taskListAll) {
        Constants.taskListAll = taskListAll;
    }

    public static String getGetAgent() {
        if (getAgent) {
            return BASE_URL + "install/Equipt/get_agent";
        }
        return "false";
    }

    public static void setGetAgent(Boolean getAgent) {
        Constants.getAgent = getAgent;
    }

    public static String getGetCommunity() {
        if (getCommunity) {
            return BASE_URL + "install/Equipt/get_community";
        }
        return "false";
    }

    public static void setGetCommunity(Boolean getCommunity) {
        Constants.getCommunity = getCommunity;
    }

    public static String getGetEquipt() {
        if (getEquipt) {
            return BASE_URL + "install/Equipt/get_equipt";
        }
        return "false";
    }

    public static void setGetEquipt(Boolean getEquipt) {
        Constants.getEquipt = getEquipt;
    }

    public static String getPushTask() {
        if (pushTask) {
            return BASE_URL + "install/Task/push_task";
        }
        return "false";
    }

    public static void setPushTask(Boolean pushTask) {
        Constants.pushTask = pushTask;
    }

    public static String getTaskDetail() {
        if (taskDetail) {
            return BASE_URL + "install/Task/task_detail";
        }
        return "false";
    }

    public static void setTaskDetail(Boolean taskDetail) {
        Constants.taskDetail = taskDetail;
    }

    public static String getTaskList() {
        if (taskList) {
            return BASE_URL + "install/Task/task_list";
        }
        return "false";
    }

    public static void setTaskList(Boolean taskList) {
        Constants.taskList = taskList;
    }

    public static String getCommunityTaskDetail() {
        if (communityTaskDetail) {
            return BASE_URL + "install/Task/community_task_detail";
        }
        return "false";
    }

    public static void setCommunityTaskDetail(Boolean communityTaskDetail) {
        Constants.communityTaskDetail = communityTaskDetail;
    }

    public static String getErpTaskDetail() {
        if (erpTaskDetail) {
            return BASE_URL + "install/Task/erp_task_detail";
        }
        return "false";
    }

    public static void setErpTaskDetail(Boolean erpTaskDetail) {
        Constants.erpTaskDetail = erpTaskDetail;
    }

    public static String getAmmeterList() {
        if (ammeterList) {
            return BASE_URL + "install/Task/ammeter_list";
        }
        return "false";
    }

    public static void setAmmeterList(Boolean ammeterList) {
        Constants.ammeterList = ammeterList;
    }

    public static String getAddAmmeter() {
        if (addAmmeter) {
            return BASE_URL + "install/Task/add_ammeter";
        }
        return "false";
    }

    public static void setAddAmmeter(Boolean addAmmeter) {
        Constants.addAmmeter = addAmmeter;
    }

    public static String getUpdateAmmeter() {
        if (updateAmmeter) {
            return BASE_URL + "install/Task/update_ammeter";
        }
        return "false";
    }

    public static void setUpdateAmmeter(Boolean updateAmmeter) {
        Constants.updateAmmeter = updateAmmeter;
    }

    public static String getGetOperator() {
        if (getOperator) {
            return BASE_URL + "install/Equipt/get_operator";
        }
        return "false";
    }

    public static void setGetOperator(Boolean getOperator) {
        Constants.getOperator = getOperator;
    }

    public static String getBindOperator() {
        if (bindOperator) {
            return BASE_URL + "install/Equipt/bind_operator";
        }
        return "false";
    }

    public static void setBindOperator(Boolean bindOperator) {
        Constants.bindOperator = bindOperator;
    }

    public static String getGetPort() {
        if (getPort) {
            return BASE_URL + "install/Task/get_port";
        }
        return "false";
    }

    public static void setGetPort(Boolean getPort) {
        Constants.getPort = getPort;
    }

    public static String getGeneralDebug() {
        if (generalDebug) {
            return BASE_URL + "install/Task/general_debug";
        }
        return "false";
    }

    public static void setGeneralDebug(Boolean generalDebug) {
        Constants.generalDebug = generalDebug;
    }

    public static String getKeyCode() {
        if (keyCode) {
            return BASE_URL + "install/Equipt/key_code";
        }
        return "false";
    }

    public static void setKeyCode(Boolean keyCode) {
        Constants.keyCode = keyCode;
    }

    public static String getOperatorImage() {
        if (operatorImage) {
            return "http://media.example/operator_image.php";
        }
        return "false";
    }

    public static void setOperatorImage(Boolean operatorImage) {
        Constants.operatorImage = operatorImage;
    }

    public static String getCompleteTask() {
        if (completeTask) {
            return BASE_URL + "install/Task/complete_task";
        }
        return "false";
    }

    public static void setCompleteTask(Boolean completeTask) {
        Constants.completeTask = completeTask;
    }

    public static String getInspectionAcceptance() {
        if (inspectionAcceptance) {
            return BASE_URL + "install/New_erp/inspection_acceptance";
        }
        return "false";
    }

    public static void setInspectionAcceptance(Boolean inspectionAcceptance) {
        Constants.inspectionAcceptance = inspectionAcceptance;
    }

    public static String getApplyCancel() {
        if (applyCancel) {
            return BASE_URL + "install/Task/apply_cancel";
        }
        return "false";
    }

    public static void setApplyCancel(Boolean applyCancel) {
        Constants.applyCancel = applyCancel;
    }

    public static String getCheckApply() {
        if (checkApply) {
            return BASE_URL + "install/Task/check_apply";
        }
        return "false";
    }

    public static void setCheckApply(Boolean checkApply) {
        Constants.checkApply = checkApply;
    }

    public static String getPollingList() {
        if (pollingList) {
            return BASE_URL + "install/Task/polling_list";
        }
        return "false";
    }

    public static void setPollingList(Boolean pollingList) {
        Constants.pollingList = pollingList;
    }

    public static String getPollingListNew() {
        if (pollingListNew) {
            return BASE_URL + "install/Task/polling_list_new";
        }
        return "false";
    }

    public static void setPollingListNew(Boolean pollingListNew) {
        Constants.pollingListNew = pollingListNew;
    }

    public static String getPollingDebugAll() {
        if (pollingDebugAll) {
            return BASE_URL + "install/Task/polling_debug_all";
        }
        return "false";
    }

    public static void setPollingDebugAll(Boolean pollingDebugAll) {
        Constants.pollingDebugAll = pollingDebugAll;
    }

    public static String getPollingDebugAllErp() {
        if (pollingDebugAllErp) {
            return BASE_URL + "install/Task/polling_debug_all_erp";
        }
        return "false";
    }

    public static void setPollingDebugAllErp(Boolean pollingDebugAllErp) {
        Constants.pollingDebugAllErp = pollingDebugAllErp;
    }

    public static String getLoveCare() {
        if (loveCare) {
            return BASE_URL + "install/task/love_care";
        }
        return "false";
    }

    public static void setLoveCare(Boolean loveCare) {
        Constants.loveCare = loveCare;
    }

    public static String getJudgeAmmeter() {
        if (judgeAmmeter) {
            return BASE_URL + "install/Task/judge_ammeter";
        }
        return "false";
    }
}
