/*
 * Keeps the app's request addresses in one place: a few host prefixes (BASE_URL, MEDIA_URL,
 * FILE_URL, IMAGES_URL, SCAN_URL) plus hundreds of static Boolean switches, one per server path.
 * An address getter reads its switch and the prefix field at the moment it is called and
 * concatenates prefix and fixed path, so reassigning a prefix redirects every later call without
 * touching any switch. Setters store the Boolean they are handed with no checking, and the same
 * value is then seen through the class's static field. The permission flags in the last block are
 * read back as raw Booleans rather than addresses. Callers therefore either get a ready address or
 * the text false, and must tell the two apart before sending a request.
 */
package com.zenvafen.backend.base;

/**
 * 存放各种常量
 *
 * URL getters and setters for the feature flags: each getter returns the endpoint URL when its
 * flag is set, otherwise the string "false".
 * Holds the base URL and a set of Boolean switches, each with a getter that returns
 * the endpoint URL when its switch is on and "false" otherwise, plus a matching setter.
 * Holds the static endpoint URL, a set of Boolean permission flags with their
 * getters and setters, and helpers that return a service URL when the matching
 * flag is set.
 */
public class Constants {

    //---------------BaseUrl---------------
	/**
	 * 基础链接
	 */
    public static String BASE_URL="http://adminapi.example/public/index.php/";
    /**
     * 上传图片、文件和扫码登录的服务器（各自的主机），同 BASE_URL 一样可在运行时改指向
     */
    public static String MEDIA_URL = "http://media.example/";
    /**
     * Only getUploadFile and getUploadFileDel read this prefix, appending UploadFile or DelFile
     * with no separator of their own, so any replacement value needs its trailing slash; without
     * it the path would be glued straight onto the last segment of the host.
     */
    public static String FILE_URL = "http://files.example/";
    /**
     * Read only by getContractPdf, which appends contract_pdf.php; the field is not final, so
     * assigning a new prefix changes that address from the next call on.
     */
    public static String IMAGES_URL = "http://images.backend.example/";
    /**
     * Read only by getScanCode with a capital C, which appends back/Login/ScanCode; the similarly
     * named getScancode and getScanCodeNW build on BASE_URL instead.
     */
    public static String SCAN_URL = "http://203.0.113.10/";
    /**
     * 地图逆地理编码服务（拜访地图取城市、区县），同上可在运行时改指向
     */
    public static String MAP_URL = "http://api.map.baidu.com/";
    public final static String CE_BASE_URL="http://192.168.31.15/index.php/";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //---------------其它-------------------

    public static final String SETTING = "settings";
    /**
     * The fields from here on are Boolean objects, not boolean. Those that no permission id
     * maps (BaseActivity.setInterfaceStatus) start as true; the others are null until the
     * permissions are mapped, and using one directly in a condition unboxes it and throws
     * NullPointerException while it is still null. They are static and not final, so one assignment is seen by every reader for the
     * life of the class, and nothing in this class resets them.
     */
    public static Boolean selectRole = true;
    /**
     * This switch and the others in this group that start true with no setter in the class
     * (loginInterface_n, getCodeInterface, getCodeInterface_n, autoLoginInterface, chargeList,
     * rechargeList, refundList, searchCommunity, userList, and selectRole above) can only change
     * by writing the public field directly; their getters sit at the very end of the class.
     */
    public static Boolean loginInterface = true;
    public static Boolean loginInterface_n = true;
    public static Boolean wyloginInterface;
    public static Boolean getCodeInterface = true;
    public static Boolean getCodeInterface_n = true;
    public static Boolean autoLoginInterface = true;
    public static Boolean chargeList = true;
    /**
     * Starts null and is paired with setChargeInfor near the end of the class; getChargeInfor
     * unboxes it, so that setter has to run with a non-null value first. rechargeInfor,
     * refundInfor, loginRole, agentRoleList and roleStaffList below follow the same rule, each
     * with its own setter.
     */
    public static Boolean chargeInfor;
    public static Boolean rechargeList = true;
    public static Boolean rechargeInfor;
    public static Boolean refundList = true;
    public static Boolean refundInfor;
    public static Boolean searchCommunity = true;
    public static Boolean loginRole;
    public static Boolean userList = true;
    public static Boolean agentRoleList;
    public static Boolean roleStaffList;
	/**
	 * 权限管理之角色列表: auth/Auth/all_agent_role
	 */
    public static Boolean roleList = true;
	/**
	 * 权限管理之获取权限集合: auth/Auth/get_permission_gather
	 */
    public static Boolean getPermissionGather;
	/**
	 * 权限管理之更改用户信息 : auth/User/modify_user_info
	 */
    private static Boolean modifyUserInfo;
	/**
	 * 权限管理之登录用户信息:auth/User/get_login_user_info
	 */
    public static Boolean getLoginUserInfo;
	/**
	 * 权限管理之查找用户：auth/User/find_user
	 */
    public static Boolean findUser;
	/**
	 * 权限管理之新增用户：auth/User/add_new_user
	 */
    public static Boolean addUser;
	/**
	 * 权限管理之权限列表：auth/Auth/permission_list
	 */
    public static Boolean permissionList = true;
	/**
	 * 权限管理之更改角色基本信息：auth/Auth/modify_role_permission
	 */
    public static Boolean modifyRoleInfo = true;
	/**
	 * 订单管理之查看退款订单：index/Order/show_back
	 */
    public static Boolean showBack;
	/**
	 * 订单管理之用户退款：index/Order/back_user_money
	 */
    public static Boolean backMoney;
	/**
	 * 充电管理之停止充电：index/Charge/stop_charge
	 */
    public static Boolean stopCharge;
	/**
	 * 充电管理之是否退款：index/Charge/refund_charge
	 */
    public static Boolean refundCharge;
	/**
	 * 查看所有的可获取的权限：auth/Auth/super_manager_permission_list
	 */
    public static Boolean AllPermission;
	/**
	 * 功率浮动管理之充电桩列表：index/Charge/power_list
	 */
    public static Boolean powerList;
	/**
	 * 获取该用户当前角色的已添加角色列表：auth/User/role_not_add
	 */
    public static Boolean modifyUserRoleList;
	/**
	 * 允许用户在首页查看数据页面
	 */
    public static Boolean firstPage;
	/**
	 * 获取代理商接口
	 */
    public static Boolean belongList;
	/**
	 * 首页显示今日和昨天的订单量等比较数据
	 */
    public static Boolean dailyDataDompare;
	/**
	 * 首页设备当日增长和安装总数
	 */
    public static Boolean equipNew;
	/**设备管理之设备列表：index/Equipment/equipment_list*/
    public static Boolean equipmentList;
	/**设备管理之设备详情：index/Equipment/equipment_info*/
    public static Boolean equipmentInfo;
	/**设备管理之上电测试：index/Equipment/open_test*/
    public static Boolean openTest;
	/**设备管理之清理端口：index/Equipment/clear_port*/
    public static Boolean clearPort;
	/**设备管理之获取信号强度：index/Equipment/get_strength*/
    public static Boolean getStrength = true;
	/**设备管理之获取二维码类型：index/Equipment/qr*/
    public static Boolean qr;
	/**设备管理之打开端口：index/Equipment/port_open*/
    public static Boolean portOpen;
	/**设备管理之解绑设备：index/Equipment/untying*/
    public static Boolean untying;
	/**用户管理之获取用户列表：index/User/user_list*/
    public static Boolean userListU = true;
	/**用户管理之vip开通：index/User/vip*/
    public static Boolean vip;
	/**用户管理之vip停用：index/User/vip_stop*/
    public static Boolean vipStop;
	/**用户管理之优惠券开通：index/User/coupon*/
    public static Boolean coupon;
	/**用户管理之用户优惠券停用：index/User/coupon_stop*/
    public static Boolean couponStop;
	/**用户管理之优惠券赠送列表：index/User/coupon_gift_list*/
    public static Boolean couponGiftList;
	/**用户管理之优惠列表：index/User/gift_coin_log*/
    public static Boolean giftCoinLog = true;
	/**用户管理之优惠券赠送：index/User/coupon_gift*/
    public static Boolean couponGift;
	/**小区管理之查找资源：index/Community/find_resource*/
    public static Boolean findResource = true;
	/**小区管理之查找小区：index/Community/find_community*/
    public static Boolean findCommunityList;
	/**小区详情：index/Community/get_community_details*/
    public static Boolean CommunityDetails;
	/**小区管理之更改小区负责人：index/Community/modify_community_manager*/
    public static Boolean modifyProperty;
	/**获取二维码：index/Official_account/get_qrcode*/
    public static Boolean getQrcode = true;
	/**小区管理之更改小区运营人：index/Community/modify_community_operator*/
    public static Boolean modifyOperator;
	/**小区管理之更改销售经理：index/Community/modify_sale_manager*/
    public static Boolean modifySaleManager;
	/**小区管理之运营人列表：index/Community/operator_list*/
    public static Boolean operatorList;
	/**小区管理之添加设备：index/Community/add_equipment*/
    public static Boolean addEquipment;
	/**小区管理之月卡和功率计费：index/Community/month_card_and_power_billing*/
    public static Boolean monthCardCndCowerBilling = true;
	/**小区管理之更改计费：index/Community/modify_fee*/
    public static Boolean modifyFee = true;
	/**设备信息系统之更改设备：install/Equipt/change_equipt */
    public static Boolean modifyEquipment = true;
	/**用户管理之vap列表：index/User/vap_gift_list*/
    public static Boolean vapGiftList;
	/**用户管理之礼品卡赠送：index/User/gift_card*/
    public static Boolean giftCard;
	/**卡管理之卡列表：index/Card/card_list */
    public static Boolean cardList;
	/**卡管理之卡停用：index/Card/use_stop_card */
    public static Boolean stopCard;
	/**卡管理之新增卡：index/Card/add_card */
    public static Boolean addCard;
	/**卡管理之更改卡：index/Card/modify_card */
    public static Boolean modifyCard;
	/**市场管理之安装增长：install/Statist/add_equipment */
    public static Boolean growthEquipment;
	/**市场管理之安装统计数据详情：install/Statist/community_detail */
    public static Boolean communityDetail;
	/**市场管理之未绑定设备列表：install/Statist/Unbounddetail */
    public static Boolean unbounddetail = true;
	/**市场管理之ERP探勘任务列表：install/Erp/task_list */
    public static Boolean visitList;
	/**市场管理之ERP历史探勘任务详情：install/Erp/finish_detail */
    public static Boolean finishDetail;
	/**市场管理之ERP出发MP出发点采集：install/Erp/go_detail */
    public static Boolean goDetail = true;
	/**市场管理之ERP停止探勘步骤：install/Erp/visit_stop */
    public static Boolean visitStop;
	/**市场管理之ERP当前任务步骤完成：install/Erp/finish_visit_task */
    public static Boolean finishVisit;
	/**市场管理之检测小区名是否重复：install/Community/check_community */
    public static Boolean checkCommunity = true;
	/**市场管理之ERP创建探勘步骤：install/Erp/create_erp_visit_new */
    public static Boolean createVisit;
	/**市场管理之ERP更新探勘步骤：install/Erp/update_visit */
    public static Boolean updateVisit;
	/**市场管理之ERP确认建设步骤：install/Erp/create_community */
    public static Boolean createCommunity;
	/**市场管理之ERP创建合同步骤：install/Erp/create_contract */
    public static Boolean createContract = true;
	/**市场管理之ERP核对已有合同步骤：install/Erp/select_exist_contract */
    public static Boolean selectExistContract = true;
	/**市场管理之创建小区：install/New_community/create_community_center */
    public static Boolean createCommunityCenter;
	/**市场管理之ERP电费设置步骤：install/Erp/create_fee */
    public static Boolean createFee;
	/**市场管理之ERP电费设置步骤new：install/Erp/create_fee_new */
    public static Boolean createFeeNew = true;
	/**市场管理之ERP更新计费：install/New_community/update_fee */
    public static Boolean updateFee;
	/**市场管理之ERP管理费设置步骤：install/New_community/create_fee_manage */
    public static Boolean createFeeManage;
	/**市场管理之检测属编号是否存在：install/Community/check_property */
    public static Boolean checkProperty = true;
	/**权限系统之重复用户搜索：auth/User/judge_user */
    public static Boolean judgeUser;
	/**编号盘：install/Community/code_pan */
    public static Boolean codePan;
	/**设备信息系统之打开端口状态：install/Equipt/open_port */
    public static Boolean openPort;
	/**设备信息管理系统之二维码是否被绑定邀：install/Equipt/bind_qrcode */
    public static Boolean bindQrcode;
	/**增加设备：install/Equipt/add_equipment */
    public static Boolean addEquipmentNew;
    /**
     * From here down the switches carry no doc comments; their getters and setters appear later in
     * roughly the same order, beginning with getAddEquipmentCenter, and use the same
     * true-or-"false" contract.
     */
    public static Boolean addEquipmentCenter;
    public static Boolean createPorproty;
    public static Boolean isSign;
    /**
     * One of the few switches in this stretch initialised to true, so getBankNum returns its
     * address without any setter call, while neighbours such as isSign, installRole and createBill
     * stay null until set.
     */
    public static Boolean bankNum = true;
    public static Boolean installRole;
    public static Boolean createBill;
    public static Boolean getInstallTask;
    public static Boolean communityDetailT;
    public static Boolean findPayScheme;
    public static Boolean setFee;
    public static Boolean setFeeManage;
    public static Boolean deleteFeeModel;
    public static Boolean completSetFee = true;
    public static Boolean addUserAgentList;
    public static Boolean addUserRoleList;
    /**
     * uploadImg, tempImg and idCard start true, and their getters build on MEDIA_URL rather than
     * BASE_URL, so moving the media host does not affect the main API addresses.
     */
    public static Boolean uploadImg = true;
    public static Boolean tempImg = true;
    public static Boolean idCard = true;
    public static Boolean proportyList;
    public static Boolean updatePorproty;
    public static Boolean payList = true;
    public static Boolean chargeListWy = true;
    public static Boolean communityListWy = true;
    public static Boolean equiptList = true;
    public static Boolean displayButton = true;
    public static Boolean feeDetail = true;
    public static Boolean deviceDetails;
    public static Boolean loginUserInfo;
    public static Boolean payeerList = true;
    public static Boolean branchList;
    public static Boolean createBranch = true;
    public static Boolean createPayeer;
    public static Boolean createPayeerErp;
    public static Boolean updatePayee = true;
    public static Boolean deletePayee;
    public static Boolean payeeDetail = true;
    public static Boolean proportyDetail = true;
    public static Boolean createPorprotyManage = true;
    public static Boolean communityListArea = true;
    public static Boolean equiptTransfer;
    public static Boolean roleAll = true;
    public static Boolean communityConfig;
    public static Boolean equiptJudge;
    public static Boolean getSignal;
    public static Boolean changeNote;
    public static Boolean haveEquipt = true;
    public static Boolean submitInstallTask = true;
    public static Boolean taskStatist = true;
    public static Boolean taskListAll = true;
    public static Boolean getAgent = true;
    public static Boolean getCommunity = true;
    public static Boolean getEquipt = true;
    /**
     * Starts null although the task switches around it start true, so getPushTask throws until
     * setPushTask has stored a value.
     */
    public static Boolean pushTask;
    public static Boolean taskDetail = true;
    public static Boolean taskList = true;
    public static Boolean communityTaskDetail = true;
    public static Boolean erpTaskDetail = true;
    public static Boolean ammeterList = true;
    public static Boolean addAmmeter = true;
    public static Boolean updateAmmeter = true;
    public static Boolean getOperator = true;
    public static Boolean bindOperator = true;
    public static Boolean getPort = true;
    public static Boolean generalDebug = true;
    public static Boolean keyCode = true;
    public static Boolean operatorImage = true;
    public static Boolean completeTask = true;
    public static Boolean inspectionAcceptance = true;
    public static Boolean applyCancel = true;
    public static Boolean checkApply = true;
    public static Boolean pollingList = true;
    public static Boolean pollingListNew = true;
    public static Boolean pollingDebugAll = true;
    public static Boolean pollingDebugAllErp = true;
    public static Boolean loveCare = true;
    public static Boolean judgeAmmeter = true;
    /**
     * Null at start, unlike proportionList and proportionPayer after it; getCreateEmbed needs
     * setCreateEmbed first.
     */
    public static Boolean createEmbed;
    public static Boolean proportionList = true;
    public static Boolean proportionPayer = true;
    public static Boolean createPorprotyManageN;
    public static Boolean createPorprotyN = true;
    public static Boolean updatePorprotyN;
    public static Boolean getSave = true;
    /**
     * There is no setExistContract, so getExistContract keeps returning its address unless some
     * code assigns this public field directly.
     */
    public static Boolean existContract = true;
    /**
     * Null at start while returnErp and changeInstall next to it are true, so only getStopErp in
     * this trio needs its setter called before use.
     */
    public static Boolean stopErp;
    public static Boolean returnErp = true;
    public static Boolean changeInstall = true;
    public static Boolean exportOrder = true;
    public static Boolean delOrder = true;
    public static Boolean exportConfig = true;
    public static Boolean propertyExportConfig = true;
    public static Boolean agentList = true;
    public static Boolean communityList = true;
    public static Boolean propertyCommunityList = true;
    public static Boolean remarkList = true;
    public static Boolean saleList = true;
    public static Boolean installerList = true;
    public static Boolean operatorListN = true;
    public static Boolean insertDataStatistics = true;
    public static Boolean operatorListS = true;
    public static Boolean propertyFraction = true;
    public static Boolean index = true;
    public static Boolean agentListN = true;
    /**
     * The only null switch among the report and preference flags around it; getAddN throws until
     * setAddN runs.
     */
    public static Boolean addN;
    public static Boolean userReferenceList = true;
    public static Boolean poolCity = true;
    public static Boolean searchAgentCommunity = true;
    public static Boolean userReferenceDel = true;
    public static Boolean userReferenceContent = true;
    public static Boolean creatReference = true;
    public static Boolean PagentList = true;
    public static Boolean PcommunityList = true;
    public static Boolean McommunityList = true;
    public static Boolean McommunityDetails = true;
    /**
     * Null at start while the other map switches beside it are true, so getProvinceList depends on
     * setProvinceList being called.
     */
    public static Boolean provinceList;
    public static Boolean eventIndex = true;
    public static Boolean activeStatistics = true;
    public static Boolean activeDateStatistics = true;
    public static Boolean activeDetails = true;
    public static Boolean getSendMsg = true;
    public static Boolean cityList = true;
    public static Boolean materielList = true;
    public static Boolean materielLogList = true;
    public static Boolean materielLogDetails = true;
    public static Boolean codeData = true;
    public static Boolean addMateriel = true;
    public static Boolean materielOrderList = true;
    public static Boolean chuList = true;
    public static Boolean materielOrderDetails = true;
    public static Boolean userWithdraw = true;
    public static Boolean userData = true;
    public static Boolean order = true;
    public static Boolean chuCodeData = true;
    public static Boolean sendMateriel = true;
    public static Boolean examineList = true;
    public static Boolean examineAllMateriel = true;
    public static Boolean examineListDetails = true;
    public static Boolean examineMateriel = true;
    public static Boolean installMateriel = true;
    public static Boolean presentLog = true;
    public static Boolean presentCard = true;
    public static Boolean present = true;
    public static Boolean powerSchedule = true;
    public static Boolean getProvice = true;
    /**
     * Null at start in a run of true switches; getPoolRemarkLog requires setPoolRemarkLog
     * beforehand.
     */
    public static Boolean poolRemarkLog;
    /**
     * Its setter is spelled setoutUrl with a lowercase o, so a search for setOutUrl will not find
     * it.
     */
    public static Boolean outUrl = true;
    /**
     * Differs from scancode further down only by the case of one letter; the two are separate
     * fields read by getScanCode and getScancode, which return different addresses.
     */
    public static Boolean scanCode = true;
    public static Boolean leaseOrder = true;
    public static Boolean leaseConfig = true;
    public static Boolean leaseConnect = true;
    public static Boolean leaseOrderContent = true;
    public static Boolean checkPay = true;
    public static Boolean wxPay = true;
    public static Boolean aliPay = true;
    /**
     * setUserId and setCompanyUserId are switch names, so their accessors are getSetUserId,
     * setSetUserId, getSetCompanyUserId and setSetCompanyUserId; both start null.
     */
    public static Boolean setUserId;
    public static Boolean setCompanyUserId;
    public static Boolean Approvallist = true;
    public static Boolean offlineWord = true;
    public static Boolean getContractTemplate = true;
    public static Boolean postagecontent = true;
    public static Boolean retrofittingcontent = true;
    public static Boolean Unboundcontent = true;
    public static Boolean communityremark = true;
    public static Boolean proportioninfo = true;
    public static Boolean Dividecontent = true;
    /**
     * Null at start; getErpStart returns the visit_form path, not a path named after the switch.
     */
    public static Boolean erpStart;
    /**
     * newCreateVisit starts null while newUpdateVisit below starts true, so creating and updating
     * through the New_erp paths have different defaults.
     */
    public static Boolean newCreateVisit;
    public static Boolean newUpdateVisit = true;
    /**
     * Null at start among true switches, so getAroundCommunityList needs its setter first.
     */
    public static Boolean aroundCommunityList;
    public static Boolean newVisitDetails = true;
    public static Boolean Pausedevice = true;
    public static Boolean highPower = true;
    public static Boolean couponsList = true;
    public static Boolean couponsSend = true;
    public static Boolean contractForm = true;
    public static Boolean createContractNew = true;
    /**
     * setCommunityinfo discards its argument, so this switch keeps its initial true unless the
     * field is written directly; remarkinfo below is in the same position with setRemarkinfo.
     */
    public static Boolean communityinfo = true;
    public static Boolean remarkinfo = true;
    public static Boolean upCommunityinfo = true;
    public static Boolean remarkset = true;
    public static Boolean otherinfoset = true;
    public static Boolean ammeterlist = true;
    public static Boolean communitymeterinfo = true;
    public static Boolean ammeterlog = true;
    public static Boolean settlements = true;
    public static Boolean settlementsDetail = true;
    public static Boolean activityinfo = true;
    public static Boolean activityup = true;
    public static Boolean changelog = true;
    public static Boolean personnel = true;
    public static Boolean repairList = true;
    public static Boolean repairSelect = true;
    public static Boolean repairContent = true;
    public static Boolean repairUpdate = true;
    public static Boolean atlas = true;
    public static Boolean changeCreate = true;
    public static Boolean payConfigList = true;
    public static Boolean contractPdf = true;
    public static Boolean qcardList = true;
    public static Boolean sendlog = true;
    public static Boolean examinelist = true;
    public static Boolean examineresult = true;
    public static Boolean enableinfo = true;
    public static Boolean ticketadd = true;
    public static Boolean carddetail = true;
    public static Boolean contractcontent = true;
    /**
     * Read by getCirculateDetails and written by setCirculateDetails; the field name starting with
     * get is why the accessor names drop that word.
     */
    public static Boolean getCirculateDetails = true;
    public static Boolean meterapproval = true;
    public static Boolean ammeterChange = true;
    public static Boolean transferapprove = true;
    public static Boolean communitycontent = true;
    public static Boolean agentinfo = true;
    public static Boolean userinfoset = true;
    public static Boolean userinfodata = true;
    public static Boolean businessCirculateForm = true;
    public static Boolean createBusinessCirculate = true;
    public static Boolean riskControlForm = true;
    public static Boolean createRiskControl = true;
    public static Boolean equipmentAcceptanceForm = true;
    public static Boolean createEquipmentAcceptance = true;
    public static Boolean leadCheckForm = true;
    public static Boolean createLeadCheck = true;
    /**
     * A different field from communityinfo above, since Java names are case-sensitive;
     * getCommunityInfo returns a Meter_reading path, getCommunityinfo a Community_parameters path.
     */
    public static Boolean communityInfo = true;
    public static Boolean meterrows = true;
    public static Boolean meterreadingcycle = true;
    public static Boolean cycleChange = true;
    public static Boolean otherConfigure = true;
    public static Boolean otherConfigureType = true;
    public static Boolean reamrklist = true;
    public static Boolean ammeteroperation = true;
    public static Boolean scancode = true;
    public static Boolean cycleLog = true;
    public static Boolean meterreadingdata = true;
    public static Boolean nobindRemark = true;
    public static Boolean communityProfit = true;
    public static Boolean meterreadlog = true;
    public static Boolean meterchangelog = true;
    public static Boolean getTodayVisti = true;
    public static Boolean buildDot = true;
    /**
     * Null at start; getAffirmPunch returns the affirmPunchV2 path once setAffirmPunch has stored
     * true.
     */
    public static Boolean affirmPunch;
    public static Boolean getCollectDetails = true;
    public static Boolean delCollect = true;
    public static Boolean addCollect = true;
    public static Boolean planSettingList = true;
    public static Boolean staffList = true;
    public static Boolean planSetting = true;
    public static Boolean getVistiPlan = true;
    public static Boolean importVistiPlan = true;
    public static Boolean addVistiPlan = true;
    public static Boolean userTermList = true;
    public static Boolean userResourceList = true;
    public static Boolean relieveProtect = true;
    public static Boolean changeStaff = true;
    public static Boolean mapHome = true;
    /**
     * Null at start among the path-plan switches, most of which are true; getScreenList needs
     * setScreenList first.
     */
    public static Boolean screenList;
    public static Boolean addVistiPlanStaff = true;
    /**
     * Read by getCommunityDetailsT and written by setCommunityDetailsT; getCommunityDetails reads
     * the differently cased CommunityDetails field instead.
     */
    public static Boolean getCommunityDetails = true;
    /**
     * userDefined, visitResultDetails, visitCompletionRate, getAffirmPunchInfo and
     * getAffirmPunchConfig in this stretch start null while their neighbours start true, so each
     * needs its setter before its getter.
     */
    public static Boolean userDefined;
    public static Boolean getHistoryVisitList = true;
    public static Boolean visitResultDetails;
    public static Boolean completeVisit = true;
    public static Boolean visitCompletionRate;
    public static Boolean submitVistiPlan = true;
    public static Boolean submitVistiPlanStaff = true;
    public static Boolean cancelVistiPlan = true;
    public static Boolean sendDingLog = true;
    public static Boolean getAffirmPunchInfo;
    public static Boolean terminationTalk = true;
    public static Boolean getAffirmPunchConfig;
    public static Boolean Unboundmeter = true;
    public static Boolean meterdetail = true;
    public static Boolean isRemark = true;
    public static Boolean changemeter = true;
    public static Boolean incomeDifference = true;
    public static Boolean getTodayStatistics = true;
    public static Boolean contractUpload = true;
    public static Boolean materielOrderListNew = true;
    public static Boolean scanCodePicking = true;
    public static Boolean erpScanCodePicking = true;
    public static Boolean scanCodeVerification = true;
    public static Boolean erpScanCodeVerification = true;
    public static Boolean UploadFile = true;
    public static Boolean UploadFileDel = true;
    public static Boolean addCollectNew = true;
    public static Boolean erpAddCollectNew = true;
    public static Boolean addVerified = true;
    public static Boolean erpAddVerified = true;
    public static Boolean erpAddVerification = true;
    public static Boolean surplusCollectList = true;
    public static Boolean getTemplate = true;
    public static Boolean erpVerifiedMaterielList = true;
    public static Boolean erpResetEquipment = true;
    public static Boolean surplusVerifiedList = true;
    public static Boolean addOrder = true;
    public static Boolean materielListNew = true;
    public static Boolean materielOrderDetailsNew = true;
    public static Boolean verifiedMaterielList = true;
    public static Boolean verifiedMaterielDetails = true;
    public static Boolean collectMaterielList = true;
    public static Boolean collectMaterielDetails = true;
    public static Boolean returnedMaterielList = true;
    public static Boolean todayVisitRate = true;
    public static Boolean changeMaterielList = true;
    public static Boolean changeMaterielCategory = true;
    public static Boolean verifyQrCode = true;
    public static Boolean changeMateriel = true;
    public static Boolean scanCodeNW = true;
    public static Boolean getReturnedTemplate = true;
    public static Boolean getTemplateMateriel = true;
    public static Boolean addDismantleReturned = true;
    public static Boolean addReturned = true;
    public static Boolean returnedMaterielDetails = true;
    public static Boolean storageBillList = true;
    public static Boolean storageBillAssociate = true;
    public static Boolean storageBillDetails = true;
    /**
     * scanCodeStorage and addStorage start null, while addDismantle after them starts true even
     * though its getter returns the add_storage_new path.
     */
    public static Boolean scanCodeStorage;
    public static Boolean addStorage;
    public static Boolean addDismantle = true;
    public static Boolean libraryReported = true;
    public static Boolean seachPoint = true;
    public static Boolean selectBuildDot = true;
    public static Boolean getWireTemplate = true;
    //权限标志
    public static Boolean czjl;
    /**
     * This block, czjl through ckgl8, starts null except ryss and tjyh; its getters return the
     * Boolean itself, so a null here reaches the caller instead of failing inside this class.
     */
    public static Boolean cdjl;
    public static Boolean tkjl;
    public static Boolean cdtk;
    public static Boolean rygl;
    public static Boolean cztk;
    public static Boolean tzcd;
    public static Boolean jsgl;
    /**
     * ryss and tjyh are the only flags in this block initialised to true, so their getters return
     * true before any setter call.
     */
    public static Boolean ryss = true;
    public static Boolean tjyh = true;
    public static Boolean xgxx;
    public static Boolean sqgl;
    public static Boolean tjsb;
    public static Boolean sbgl;
    public static Boolean yhgl;
    public static Boolean kqgl;
    public static Boolean sbzz;
    public static Boolean skxq;
    public static Boolean yyfa;
    public static Boolean ghyw;
    public static Boolean bdyw;
    public static Boolean jbyw;
    public static Boolean ywry;
    public static Boolean ywgl;
    public static Boolean fcgl;
    public static Boolean yysj;
    public static Boolean tzhb;
    /**
     * Not related to the String constant SETTING near the top; the names differ in case, and
     * getSetting returns this Boolean, not the settings text.
     */
    public static Boolean setting;
    public static Boolean phsz;
    public static Boolean cddt;
    public static Boolean yjsm;
    public static Boolean hdhd;
    public static Boolean hdgl;
    public static Boolean ckgl;
    public static Boolean sbxq;
    public static Boolean jxgl;
    public static Boolean czP;
    public static Boolean cdP;
    public static Boolean tkP;
    public static Boolean PCLogin;
    public static Boolean ckxq;
    public static Boolean smwx;
    public static Boolean spxg;
    public static Boolean ghywS;
    public static Boolean qgl;
    public static Boolean cyht;
    public static Boolean sqtj;
    public static Boolean pzgl;
    public static Boolean bgjl;
    public static Boolean sqjs;
    public static Boolean jcpz;
    public static Boolean gnpz;
    public static Boolean dbpz;
    public static Boolean hdpz;
    public static Boolean qtpz;
    public static Boolean rypz;
    public static Boolean qdslb;
    public static Boolean sbbf;
    public static Boolean zk;
    public static Boolean Zf;
    public static Boolean yhpz;
    public static Boolean qsy;
    public static Boolean xbf;
    public static Boolean xcb;
    public static Boolean sbjx;
    /**
     * ckgl1 to ckgl8 are separate from ckgl above; each of their setters takes a parameter named
     * ckgl that hides the ckgl field inside the method, and writes only its own numbered field.
     */
    public static Boolean ckgl1;
    public static Boolean ckgl2;
    public static Boolean ckgl3;
    public static Boolean ckgl4;
    public static Boolean ckgl5;
    public static Boolean ckgl6;
    public static Boolean ckgl7;
    public static Boolean ckgl8;

// Static Boolean flags for the API endpoints. For each flag a getter returns
// the full URL when the flag is set, otherwise "false"; a setter sets the flag.
    // Per-endpoint switches: an enabled endpoint's getter returns its URL, otherwise "false"
// Endpoint switches: each getter returns its endpoint URL when its flag is set and "false" otherwise.
    //接口地址：标志为真时返回完整地址，否则返回 "false"

	//拼接成完整连接
	/**
	 * 权限管理之再补角色列表获取：auth/Auth/all_agent_role
	 */
	public static String getRoleList()
	{
		// roleList starts true, so this returns an address until setRoleList(false) is called.
		// BASE_URL is read on every call and already ends with a slash, so the result is that
		// prefix followed directly by auth/Auth/all_agent_role; a prefix assigned without the
		// slash would yield index.phpauth/... instead.
		if(roleList)
		{
			return BASE_URL+"auth/Auth/all_agent_role";
		}
		else
		{
			// The marker is the five-letter text false, not null and not Boolean.FALSE, so callers
			// must compare the returned string, for example "false".equals(url), before using it
			// as an address.
			return "false";
		}
	}
	/**
	 * Stores the argument as given, null included; after setRoleList(null) the next getRoleList
	 * call throws NullPointerException when the if unboxes it.
	 */
	public static void setRoleList(Boolean roleList)
	{
		Constants.roleList = roleList;
	}
	/**
	 * 权限管理之获取权限集合:auth/Auth/get_permission_gather
	 */
	public static String getPermissionGather()
	{

		// Field and method share the name getPermissionGather, which Java allows because fields
		// and methods are looked up separately; the bare name in this if is the Boolean field,
		// which starts null, so setPermissionGather must run first.
		if(getPermissionGather)
		{
			return BASE_URL+"auth/Auth/get_permission_gather";
		}
		else
		{
			return "false";
		}
	}
	public static void setPermissionGather(Boolean getPermissionGather)
	{
		Constants.getPermissionGather = getPermissionGather;
	}

	/**
	 * 权限管理之用户信息更改：auth/User/modify_user_info
	 */
	public static String getModifyUserInfo()
	{

		// modifyUserInfo is the one private switch, so outside code can reach it only through
		// setModifyUserInfo and this getter; it starts null.
		if(modifyUserInfo)
		{
			return BASE_URL+"auth/User/modify_user_info";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyUserInfo(Boolean modifyUserInfo)
	{
		Constants.modifyUserInfo = modifyUserInfo;
	}

	/**
	 * 权限管理之登录用户信息: auth/User/get_login_user_info
	 */
	public static String getGetLoginUserInfo()
	{
		// Reads the field getLoginUserInfo and returns get_login_user_info; getLoginUserInfo()
		// further down is a different method that reads loginUserInfo and returns login_user_info.
		if(getLoginUserInfo)
		{
			return BASE_URL+"auth/User/get_login_user_info";
		}
		else
		{
			return "false";
		}
	}
	public static void setGetLoginUserInfo(Boolean getLoginUserInfo)
	{
		Constants.getLoginUserInfo = getLoginUserInfo;
	}
	/**
	 * 权限管理之查找用户：auth/User/find_user
	 */
	public static String getFindUser()
	{
		// findUser starts null, so a call before setFindUser throws rather than returning "false".
		if(findUser)
		{
			return BASE_URL+"auth/User/find_user";
		}
		else
		{
			return "false";
		}
	}
	public static void setFindUser(Boolean findUser)
	{
		Constants.findUser = findUser;
	}
	/**
	 * 权限管理之新增用户：auth/User/add_new_user
	 */
	public static String getAddUser()
	{
		// Null at start; with setAddUser(true) the result is the prefix plus
		// auth/User/add_new_user, with false the marker text.
		if(addUser)
		{
			return BASE_URL+"auth/User/add_new_user";
		}
		else
		{
			return "false";
		}
	}
	public static void setAddUser(Boolean addUser)
	{
		Constants.addUser = addUser;
	}
	/**
	 * 权限管理之权限列表：auth/Auth/permission_list
	 */
	public static String getPermissionList()
	{
		// permissionList starts true, so the permission list address is available without any
		// setter call.
		if(permissionList)
		{
			return BASE_URL+"auth/Auth/permission_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setPermissionList(Boolean permissionList)
	{
		Constants.permissionList = permissionList;
	}
	/**
	 * 权限管理之更改用户角色：auth/Auth/modify_role_permission
	 */
	public static String getModifyRoleInfo()
	{
		// modifyRoleInfo starts true; note the path is modify_role_permission even though the
		// switch is named after role info.
		if(modifyRoleInfo)
		{
			return BASE_URL+"auth/Auth/modify_role_permission";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyRoleInfo(Boolean modifyRoleInfo)
	{
		Constants.modifyRoleInfo = modifyRoleInfo;
	}
	/**
	 * 订单管理之查看退款订单：index/Order/show_back
	 */
	public static String getShowBack()
	{
		// Null at start, so getShowBack depends on setShowBack having run.
		if(showBack)
		{
			return BASE_URL+"index/Order/show_back";
		}
		else
		{
			return "false";
		}
	}
	public static void setShowBack(Boolean showBack)
	{
		Constants.showBack = showBack;
	}
	/**
	 * 订单管理之用户退款：index/Order/back_user_money
	 */
	public static String getBackMoney()
	{
		// Null at start; backMoney must be set before this is read.
		if(backMoney)
		{
			return BASE_URL+"index/Order/back_user_money";
		}
		else
		{
			return "false";
		}
	}
	public static void setBackMoney(Boolean backMoney)
	{
		Constants.backMoney = backMoney;
	}
	/**
	 * 充电管理之停止充电：index/Charge/stop_charge
	 */
	public static String getStopCharge()
	{

		// stopCharge starts null; the getter throws until setStopCharge stores a value.
		if(stopCharge)
		{
			return BASE_URL+"index/Charge/stop_charge";
		}
		else
		{
			return "false";
		}
	}
	public static void setStopCharge(Boolean stopCharge)
	{
		Constants.stopCharge = stopCharge;
	}
	/**
	 * 空闲订单退款：index/Charge/refund_charge
	 */
	public static String getRefundCharge()
	{

		// Null at start; setRefundCharge must run before this getter is used.
		if(refundCharge)
		{
			return BASE_URL+"index/Charge/refund_charge";
		}
		else
		{
			return "false";
		}
	}
	public static void setRefundCharge(Boolean refundCharge)
	{
		Constants.refundCharge = refundCharge;
	}
	/**
	 * 超级管理员查看所有的可获取的权限：auth/Auth/super_manager_permission_list
	 */
	public static String getAllPermission()
	{

		// The switch is AllPermission with a capital A; the setter below takes allPermission and
		// can assign without the class prefix because the names differ in case.
		if(AllPermission)
		{
			return BASE_URL+"auth/Auth/super_manager_permission_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setAllPermission(Boolean allPermission)
	{
		AllPermission = allPermission;
	}
	/**
	 * 充电桩列表：index/Charge/power_list
	 */
	public static String getPowerList()
	{

		// powerList starts null, so this needs setPowerList first.
		if(powerList)
		{
			return BASE_URL+"index/Charge/power_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setPowerList(Boolean powerList)
	{
		Constants.powerList = powerList;
	}
	/**
	 * 获取该用户当前角色的已添加角色列表：auth/User/role_not_add
	 */
	public static String getModifyUserRoleList()
	{

		// Null at start; the path is role_not_add even though the switch is named
		// modifyUserRoleList.
		if(modifyUserRoleList)
		{
			return BASE_URL+"auth/User/role_not_add";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyUserRoleList(Boolean modifyUserRoleList)
	{
		Constants.modifyUserRoleList = modifyUserRoleList;
	}
	/**
	 * 允许用户在首页查看数据页面
	 */
	public static String getFirstPage()
	{

		// firstPage starts null; when true this returns the index/Index/first_page_data path.
		if(firstPage)
		{
			return BASE_URL+"index/Index/first_page_data";
		}
		else
		{
			return "false";
		}
	}
	public static void setFirstPage(Boolean firstPage)
	{
		Constants.firstPage = firstPage;
	}
	/**
	 * 获取代理商接口
	 */
	public static String getBelongList()
	{

		// Null at start; setBelongList must run before the address can be read.
		if(belongList)
		{
			return BASE_URL+"index/Index/belong_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setBelongList(Boolean belongList)
	{
		Constants.belongList = belongList;
	}
	/**
	 * 首页显示今日和昨天的订单量等比较数据
	 */
	public static String getDailyDataDompare()
	{

		// Null at start; the returned path ends in daily_data_compare_preference, not a name
		// matching the switch.
		if(dailyDataDompare)
		{
			return BASE_URL+"index/Index/daily_data_compare_preference";
		}
		else
		{
			return "false";
		}
	}
	public static void setDailyDataDompare(Boolean dailyDataDompare)
	{
		Constants.dailyDataDompare = dailyDataDompare;
	}
	/**
	 * 首页设备当日增长和安装总数
	 */
	public static String getEquipNew()
	{

		// equipNew starts null; when true the path is equip_grow_preference under index/Index.
		if(equipNew)
		{
			return BASE_URL+"index/Index/equip_grow_preference";
		}
		else
		{
			return "false";
		}
	}
	public static void setEquipNew(Boolean equipNew)
	{
		Constants.equipNew = equipNew;
	}
	/**
	 * 设备管理之设备列表：index/Equipment/equipment_list
	 */
	public static String getEquipmentList()
	{

		// Null at start; setEquipmentList must run before this getter is safe to call.
		if(equipmentList)
		{
			return BASE_URL+"index/Equipment/equipment_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setEquipmentList(Boolean equipmentList)
	{
		Constants.equipmentList = equipmentList;
	}
	/**
	 *  设备管理之设备详情：index/Equipment/equipment_info
	 */
	public static String getEquipmentInfo()
	{

		// equipmentInfo starts null, so this throws until its setter has stored a value.
		if(equipmentInfo)
		{
			return BASE_URL+"index/Equipment/equipment_info";
		}
		else
		{
			return "false";
		}
	}
	public static void setEquipmentInfo(Boolean equipmentInfo)
	{
		Constants.equipmentInfo = equipmentInfo;
	}
	/**
	 * 设备管理之上电测试：index/Equipment/open_test
	 */
	public static String getOpenTest()
	{

		// Null at start; setOpenTest is needed first.
		if(openTest)
		{
			return BASE_URL+"index/Equipment/open_test";
		}
		else
		{
			return "false";
		}
	}
	public static void setOpenTest(Boolean openTest)
	{
		Constants.openTest = openTest;
	}
	/**
	 * 设备管理之清理端口：index/Equipment/clear_port
	 */
	public static String getClearPort()
	{

		// clearPort starts null; the getter depends on setClearPort.
		if(clearPort)
		{
			return BASE_URL+"index/Equipment/clear_port";
		}
		else
		{
			return "false";
		}
	}
	public static void setClearPort(Boolean clearPort)
	{
		Constants.clearPort = clearPort;
	}
	/**
	 * 设备管理之获取信号强：index/Equipment/get_strength
	 */
	public static String getGetStrength()
	{

		// getStrength starts true, so getGetStrength returns its address without a setter call;
		// the doubled get comes from the field's own name.
		if(getStrength)
		{
			return BASE_URL+"index/Equipment/get_strength";
		}
		else
		{
			return "false";
		}
	}
	public static void setGetStrength(Boolean getStrength)
	{
		Constants.getStrength = getStrength;
	}
	/**
	 * 设备管理之获取二维码类型：index/Equipment/qr
	 */
	public static String getQr()
	{

		// qr starts null, so setQr must run before this is read.
		if(qr)
		{
			return BASE_URL+"index/Equipment/qr";
		}
		else
		{
			return "false";
		}
	}
	public static void setQr(Boolean qr)
	{
		Constants.qr = qr;
	}
	/**
	 * 设备管理之打开端口：index/Equipment/port_open
	 */
	public static String getPortOpen()
	{

		// Uses index/Equipment/port_open; getOpenPort further down is a separate switch with the
		// install/Equipt/open_port path.
		if(portOpen)
		{
			return BASE_URL+"index/Equipment/port_open";
		}
		else
		{
			return "false";
		}
	}
	public static void setPortOpen(Boolean portOpen)
	{
		Constants.portOpen = portOpen;
	}
	/**
	 * 设备管理之解绑设备：index/Equipment/untying
	 */
	public static String getUntying()
	{

		// untying starts null; setUntying must run first.
		if(untying)
		{
			return BASE_URL+"index/Equipment/untying";
		}
		else
		{
			return "false";
		}
	}
	public static void setUntying(Boolean untying)
	{
		Constants.untying = untying;
	}
	/**
	 * 用户管理之获取用户列表：index/User/user_list
	 */
	public static String getUserListU()
	{
		// userListU starts true and returns the index/User path; getUserList at the end of the
		// class reads userList and returns an auth/User path.
		if(userListU)
		{
			return BASE_URL+"index/User/user_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setUserListU(Boolean userListU)
	{
		Constants.userListU = userListU;
	}
	/**
	 * 用户管理之vip开通：index/User/vip
	 */
	public static String getVip()
	{
		// vip starts null; setVip must run before this.
		if(vip)
		{
			return BASE_URL+"index/User/vip";
		}
		else
		{
			return "false";
		}
	}
	public static void setVip(Boolean vip)
	{
		Constants.vip = vip;
	}

	/**
	 * 用户管理之vip停用：index/User/vip_stop
	 */
	public static String getVipStop()
	{
		// Null at start; vipStop needs its setter first.
		if(vipStop)
		{
			return BASE_URL+"index/User/vip_stop";
		}
		else
		{
			return "false";
		}
	}
	public static void setVipStop(Boolean vipStop)
	{
		Constants.vipStop = vipStop;
	}
	/**
	 * 用户管理之优惠券开通：index/User/coupon
	 */
	public static String getCoupon()
	{
		// coupon starts null, so this getter depends on setCoupon.
		if(coupon)
		{
			return BASE_URL+"index/User/coupon";
		}
		else
		{
			return "false";
		}
	}
	public static void setCoupon(Boolean coupon)
	{
		Constants.coupon = coupon;
	}
	/**
	 * 用户管理之用户优惠券停用：index/User/coupon_stop
	 */
	public static String getCouponStop()
	{
		// Null at start; setCouponStop must run first.
		if(couponStop)
		{
			return BASE_URL+"index/User/coupon_stop";
		}
		else
		{
			return "false";
		}
	}
	public static void setCouponStop(Boolean couponStop)
	{
		Constants.couponStop = couponStop;
	}
	/**
	 * 用户管理之优惠券赠送列表：index/User/coupon_gift_list
	 */
	public static String getCouponGiftList()
	{
		// couponGiftList starts null; its setter must be called before use.
		if(couponGiftList)
		{
			return BASE_URL+"index/User/coupon_gift_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setCouponGiftList(Boolean couponGiftList)
	{
		Constants.couponGiftList = couponGiftList;
	}
	/**
	 * 用户管理之优惠列表：index/User/gift_coin_log
	 */
	public static String getGiftCoinLog()
	{
		// giftCoinLog starts true, so this address is available by default.
		if(giftCoinLog)
		{
			return BASE_URL+"index/User/gift_coin_log";
		}
		else
		{
			return "false";
		}
	}
	public static void setGiftCoinLog(Boolean giftCoinLog)
	{
		Constants.giftCoinLog = giftCoinLog;
	}
	/**
	 * 用户管理之优惠券赠送：index/User/coupon_gift
	 */
	public static String getCouponGift()
	{
		// Null at start; setCouponGift must run before this.
		if(couponGift)
		{
			return BASE_URL+"index/User/coupon_gift";
		}
		else
		{
			return "false";
		}
	}
	public static void setCouponGift(Boolean couponGift)
	{
		Constants.couponGift = couponGift;
	}
	/**
	 * 小区管理之查找资源：index/Community/find_resource
	 */
	public static String getFindResource()
	{
		// findResource starts true, unlike findCommunityList just below, which starts null.
		if(findResource)
		{
			return BASE_URL+"index/Community/find_resource";
		}
		else
		{
			return "false";
		}
	}
	public static void setFindResource(Boolean findResource)
	{
		Constants.findResource = findResource;
	}
	/**
	 * 小区管理之查找小区：index/Community/find_community
	 */
	public static String getFindCommunityList()
	{
		// Null at start; setFindCommunityList must run first.
		if(findCommunityList)
		{
			return BASE_URL+"index/Community/find_community";
		}
		else
		{
			return "false";
		}
	}
	public static void setFindCommunityList(Boolean findCommunityList)
	{
		Constants.findCommunityList = findCommunityList;
	}
	/**
	 * 小区详情：index/Community/get_community_details
	 */
	public static String getCommunityDetails()
	{
		// Reads CommunityDetails with a capital C; the lowercase-prefixed getCommunityDetails
		// field is a different switch read by getCommunityDetailsT.
		if(CommunityDetails)
		{
			return BASE_URL+"index/Community/get_community_details";
		}
		else
		{
			return "false";
		}
	}
	/**
	 * The parameter communityDetails differs from the field CommunityDetails only by case, which
	 * is why the assignment needs no class prefix.
	 */
	public static void setCommunityDetails(Boolean communityDetails)
	{
		CommunityDetails = communityDetails;
	}
	/**
	 * 小区管理之更改小区负责人：index/Community/modify_community_manager
	 */
	public static String getModifyProperty()
	{
		// modifyProperty starts null; its path is modify_community_manager.
		if(modifyProperty)
		{
			return BASE_URL+"index/Community/modify_community_manager";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyProperty(Boolean modifyProperty)
	{
		Constants.modifyProperty = modifyProperty;
	}
	/**
	 * 获取二维码：index/Official_account/get_qrcode
	 */
	public static String getQrcode()
	{
		// getQrcode is both this method's name and the switch it reads, which starts true; its
		// setter is setQrcode.
		if(getQrcode)
		{
			return BASE_URL+"index/Official_account/get_qrcode";
		}
		else
		{
			return "false";
		}
	}
	public static void setQrcode(Boolean getQrcode)
	{
		Constants.getQrcode = getQrcode;
	}
	/**
	 * 小区管理之更改小区运营人：index/Community/modify_community_operator
	 */
	public static String getModifyOperator()
	{
		// modifyOperator starts null, so setModifyOperator must run first.
		if(modifyOperator)
		{
			return BASE_URL+"index/Community/modify_community_operator";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyOperator(Boolean modifyOperator)
	{
		Constants.modifyOperator = modifyOperator;
	}
	/**
	 * 小区管理之更改销售经理：index/Community/modify_sale_manager
	 */
	public static String getModifySaleManager()
	{
		// Null at start; setModifySaleManager is needed before this getter.
		if(modifySaleManager)
		{
			return BASE_URL+"index/Community/modify_sale_manager";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifySaleManager(Boolean modifySaleManager)
	{
		Constants.modifySaleManager = modifySaleManager;
	}
	/**
	 * 小区管理之运营人列表：index/Community/operator_list
	 */
	public static String getOperatorList()
	{
		// operatorList starts null and returns the index/Community path; getOperatorListN and
		// getOperatorListS use yunying and Maker paths with their own switches.
		if(operatorList)
		{
			return BASE_URL+"index/Community/operator_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setOperatorList(Boolean operatorList)
	{
		Constants.operatorList = operatorList;
	}
	/**
	 * 小区管理之添加设备：index/Community/add_equipment
	 */
	public static String getAddEquipment()
	{
		// Null at start; this is the index/Community add_equipment path, distinct from
		// getAddEquipmentNew and getGrowthEquipment, which also end in add_equipment under
		// install.
		if(addEquipment)
		{
			return BASE_URL+"index/Community/add_equipment";
		}
		else
		{
			return "false";
		}
	}
	public static void setAddEquipment(Boolean addEquipment)
	{
		Constants.addEquipment = addEquipment;
	}
	/**
	 * 小区管理之月卡和功率计费：index/Community/month_card_and_power_billing
	 */
	public static String getMonthCardCndCowerBilling()
	{
		// monthCardCndCowerBilling starts true, so this billing address is available by default.
		if(monthCardCndCowerBilling)
		{
			return BASE_URL+"index/Community/month_card_and_power_billing";
		}
		else
		{
			return "false";
		}
	}
	public static void setMonthCardCndCowerBilling(Boolean monthCardCndCowerBilling)
	{
		Constants.monthCardCndCowerBilling = monthCardCndCowerBilling;
	}
	/**
	 * 小区管理之更改计费：index/Community/modify_fee
	 */
	public static String getModifyFee()
	{
		// modifyFee starts true; no setter call is needed before reading it.
		if(modifyFee)
		{
			return BASE_URL+"index/Community/modify_fee";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyFee(Boolean modifyFee)
	{
		Constants.modifyFee = modifyFee;
	}
	/**
	 * 设备信息系统之更改设备：install/Equipt/change_equipt
	 */
	public static String getModifyEquipment()
	{
		// modifyEquipment starts true; the path is install/Equipt/change_equipt despite the modify
		// name.
		if(modifyEquipment)
		{
			return BASE_URL+"install/Equipt/change_equipt";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyEquipment(Boolean modifyEquipment)
	{
		Constants.modifyEquipment = modifyEquipment;
	}
	/**
	 * 用户管理之vap列表：index/User/vap_gift_list
	 */
	public static String getVapGiftList()
	{
		// vapGiftList starts null; setVapGiftList must run first.
		if(vapGiftList)
		{
			return BASE_URL+"index/User/vap_gift_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setVapGiftList(Boolean vapGiftList)
	{
		Constants.vapGiftList = vapGiftList;
	}
	/**
	 * 用户管理之礼品卡赠送：index/User/gift_card
	 */
	public static String getGiftCard()
	{
		// Null at start; setGiftCard must run before this.
		if(giftCard)
		{
			return BASE_URL+"index/User/gift_card";
		}
		else
		{
			return "false";
		}
	}
	public static void setGiftCard(Boolean giftCard)
	{
		Constants.giftCard = giftCard;
	}
	/**
	 * 卡管理之卡列表：index/Card/card_list
	 */
	public static String getCardList()
	{
		// cardList starts null, so this needs setCardList first.
		if(cardList)
		{
			return BASE_URL+"index/Card/card_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setCardList(Boolean cardList)
	{
		Constants.cardList = cardList;
	}
	/**
	 * 卡管理之卡停用：index/Card/use_stop_card
	 */
	public static String getStopCard()
	{
		// Null at start; the path is use_stop_card.
		if(stopCard)
		{
			return BASE_URL+"index/Card/use_stop_card";
		}
		else
		{
			return "false";
		}
	}
	public static void setStopCard(Boolean stopCard)
	{
		Constants.stopCard = stopCard;
	}
	/**
	 * 卡管理之新增卡：index/Card/add_card
	 */
	public static String getAddCard()
	{
		// addCard starts null; its setter must be called before this getter.
		if(addCard)
		{
			return BASE_URL+"index/Card/add_card";
		}
		else
		{
			return "false";
		}
	}
	public static void setAddCard(Boolean addCard)
	{
		Constants.addCard = addCard;
	}
	/**
	 * 卡管理之更改卡：index/Card/modify_card
	 */
	public static String getModifyCard()
	{
		// Null at start; setModifyCard must run first.
		if(modifyCard)
		{
			return BASE_URL+"index/Card/modify_card";
		}
		else
		{
			return "false";
		}
	}
	public static void setModifyCard(Boolean modifyCard)
	{
		Constants.modifyCard = modifyCard;
	}
	/**
	 * 市场管理之安装增长：install/Statist/add_equipment
	 */
	public static String getGrowthEquipment()
	{
		// growthEquipment starts null; its path is install/Statist/add_equipment.
		if(growthEquipment)
		{
			return BASE_URL+"install/Statist/add_equipment";
		}
		else
		{
			return "false";
		}
	}
	public static void setGrowthEquipment(Boolean growthEquipment)
	{
		Constants.growthEquipment = growthEquipment;
	}
	/**
	 * 市场管理之安装统计数据详情：install/Statist/community_detail
	 */
	public static String getCommunityDetail()
	{
		// Null at start; this Statist community_detail path differs from getCommunityDetailT,
		// which uses New_community.
		if(communityDetail)
		{
			return BASE_URL+"install/Statist/community_detail";
		}
		else
		{
			return "false";
		}
	}
	public static void setCommunityDetail(Boolean communityDetail)
	{
		Constants.communityDetail = communityDetail;
	}
	/**
	 * 市场管理之未绑定设备列表：install/Statist/Unbounddetail
	 */
	public static String getUnbounddetail()
	{
		// unbounddetail starts true; getUnboundmeter further down is a separate switch with a
		// Meter_reading path.
		if(unbounddetail)
		{
			return BASE_URL+"install/Statist/Unbounddetail";
		}
		else
		{
			return "false";
		}
	}
	public static void setUnbounddetail(Boolean unbounddetail)
	{
		Constants.unbounddetail = unbounddetail;
	}
	/**
	 * 市场管理之ERP探勘任务列表：install/Erp/task_list
	 */
	public static String getVisitList()
	{
		// visitList starts null; the path is task_list rather than a visit-named path.
		if(visitList)
		{
			return BASE_URL+"install/Erp/task_list";
		}
		else
		{
			return "false";
		}
	}
	public static void setVisitList(Boolean visitList)
	{
		Constants.visitList = visitList;
	}
	/**
	 * 市场管理之ERP历史探勘任务详情：install/Erp/finish_detail
	 */
	public static String getFinishDetail()
	{
		// Null at start; setFinishDetail must run first.
		if(finishDetail)
		{
			return BASE_URL+"install/Erp/finish_detail";
		}
		else
		{
			return "false";
		}
	}
	public static void setFinishDetail(Boolean finishDetail)
	{
		Constants.finishDetail = finishDetail;
	}
	/**
	 * 市场管理之ERP出发MP出发点采集：install/Erp/go_detail
	 */
	public static String getGoDetail()
	{
		// goDetail starts true, so this address is available by default.
		if(goDetail)
		{
			return BASE_URL+"install/Erp/go_detail";
		}
		else
		{
			return "false";
		}
	}
	public static void setGoDetail(Boolean goDetail)
	{
		Constants.goDetail = goDetail;
	}
	/**
	 * 市场管理之ERP停止探勘步骤：install/Erp/visit_stop
	 */
	public static String getVisitStop()
	{
		// visitStop starts null, so setVisitStop must run before this.
		if(visitStop)
		{
			return BASE_URL+"install/Erp/visit_stop";
		}
		else
		{
			return "false";
		}
	}
	public static void setVisitStop(Boolean visitStop)
	{
		Constants.visitStop = visitStop;
	}
	/**
	 * 市场管理之ERP当前任务步骤完成：install/Erp/finish_visit_task
	 */
	public static String getFinishVisit()
	{
		// Null at start; the path is finish_visit_task.
		if(finishVisit)
		{
			return BASE_URL+"install/Erp/finish_visit_task";
		}
		else
		{
			return "false";
		}
	}
	public static void setFinishVisit(Boolean finishVisit)
	{
		Constants.finishVisit = finishVisit;
	}
	/**
	 * 市场管理之检测小区名是否重复：install/Community/check_community
	 */
	public static String getCheckCommunity()
	{
		// checkCommunity starts true, so this check address is available without a setter call.
		if(checkCommunity)
		{
			return BASE_URL+"install/Community/check_community";
		}
		else
		{
			return "false";
		}
	}
	public static void setCheckCommunity(Boolean checkCommunity)
	{
		Constants.checkCommunity = checkCommunity;
	}
	/**
	 * 市场管理之ERP创建探勘步骤：install/Erp/create_erp_visit_new
	 */
	public static String getCreateVisit()
	{
		// createVisit starts null and returns create_erp_visit_new under install/Erp;
		// getNewCreateVisit uses a separate switch and the New_erp controller.
		if(createVisit)
		{
			return BASE_URL+"install/Erp/create_erp_visit_new";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateVisit(Boolean createVisit)
	{
		Constants.createVisit = createVisit;
	}
	/**
	 * 市场管理之ERP更新探勘步骤：install/Erp/update_visit
	 */
	public static String getUpdateVisit()
	{
		// Null at start; getNewUpdateVisit covers the New_erp update_visit path with a switch that
		// starts true.
		if(updateVisit)
		{
			return BASE_URL+"install/Erp/update_visit";
		}
		else
		{
			return "false";
		}
	}
	public static void setUpdateVisit(Boolean updateVisit)
	{
		Constants.updateVisit = updateVisit;
	}
	/**
	 * 市场管理之ERP确认建设步骤：install/Erp/create_community
	 */
	public static String getCreateCommunity()
	{
		// createCommunity starts null; setCreateCommunity must run first.
		if(createCommunity)
		{
			return BASE_URL+"install/Erp/create_community";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateCommunity(Boolean createCommunity)
	{
		Constants.createCommunity = createCommunity;
	}
	/**
	 * 市场管理之ERP创建合同步骤：install/Erp/create_contract
	 */
	public static String getCreateContract()
	{
		// createContract starts true; getCreateContractNew is a separate switch for the
		// create_contract_new path.
		if(createContract)
		{
			return BASE_URL+"install/Erp/create_contract";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateContract(Boolean createContract)
	{
		Constants.createContract = createContract;
	}
	/**
	 * 市场管理之ERP核对已有合同步骤：install/Erp/select_exist_contract
	 */
	public static String getSelectExistContract()
	{
		// selectExistContract starts true, so this address is available by default.
		if(selectExistContract)
		{
			return BASE_URL+"install/Erp/select_exist_contract";
		}
		else
		{
			return "false";
		}
	}
	public static void setSelectExistContract(Boolean selectExistContract)
	{
		Constants.selectExistContract = selectExistContract;
	}
	/**
	 * 市场管理之创建小区：install/New_community/create_community_center
	 */
	public static String getCreateCommunityCenter()
	{
		// Null at start; the path is under install/New_community.
		if(createCommunityCenter)
		{
			return BASE_URL+"install/New_community/create_community_center";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateCommunityCenter(Boolean createCommunityCenter)
	{
		Constants.createCommunityCenter = createCommunityCenter;
	}
	/**
	 * 市场管理之ERP电费设置步骤：install/Erp/create_fee
	 */
	public static String getCreateFee()
	{
		// createFee starts null while createFeeNew starts true, so the two fee-setting addresses
		// have different defaults.
		if(createFee)
		{
			return BASE_URL+"install/Erp/create_fee";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateFee(Boolean createFee)
	{
		Constants.createFee = createFee;
	}
	/**
	 * 市场管理之ERP电费设置步骤new：install/Erp/create_fee_new
	 */
	public static String getCreateFeeNew()
	{
		// createFeeNew starts true; no setter call is needed before reading it.
		if(createFeeNew)
		{
			return BASE_URL+"install/Erp/create_fee_new";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateFeeNew(Boolean createFeeNew)
	{
		Constants.createFeeNew = createFeeNew;
	}
	/**
	 * 市场管理之ERP更新计费：install/New_community/update_fee
	 */
	public static String getUpdateFee()
	{
		// updateFee starts null; setUpdateFee must run first.
		if(updateFee)
		{
			return BASE_URL+"install/New_community/update_fee";
		}
		else
		{
			return "false";
		}
	}
	public static void setUpdateFee(Boolean updateFee)
	{
		Constants.updateFee = updateFee;
	}
	/**
	 * 市场管理之ERP管理费设置步骤：install/New_community/create_fee_manage
	 */
	public static String getCreateFeeManage()
	{
		// Null at start; the path is under install/New_community.
		if(createFeeManage)
		{
			return BASE_URL+"install/New_community/create_fee_manage";
		}
		else
		{
			return "false";
		}
	}
	public static void setCreateFeeManage(Boolean createFeeManage)
	{
		Constants.createFeeManage = createFeeManage;
	}
	/**
	 * 市场管理之检测属编号是否存在：install/Community/check_property
	 */
	public static String getCheckProperty()
	{
		// checkProperty starts true, so this address is available by default.
		if(checkProperty)
		{
			return BASE_URL+"install/Community/check_property";
		}
		else
		{
			return "false";
		}
	}
	public static void setCheckProperty(Boolean checkProperty)
	{
		Constants.checkProperty = checkProperty;
	}
	/**
	 * 权限系统之重复用户搜索：auth/User/judge_user
	 */
	public static String getJudgeUser()
	{
		// judgeUser starts null; setJudgeUser must run first.
		if(judgeUser)
		{
			return BASE_URL+"auth/User/judge_user";
		}
		else
		{
			return "false";
		}
	}
	public static void setJudgeUser(Boolean judgeUser)
	{
		Constants.judgeUser = judgeUser;
	}
	/**
	 * 编号盘：install/Community/code_pan
	 */
	public static String getCodePan()
	{
		// Null at start; setCodePan must run before this.
		if(codePan)
		{
			return BASE_URL+"install/Community/code_pan";
		}
		else
		{
			return "false";
		}
	}
	public static void setCodePan(Boolean codePan)
	{
		Constants.codePan = codePan;
	}
	/**
	 * 设备信息系统之打开端口状态：install/Equipt/open_port
	 */
	public static String getOpenPort()
	{
		// openPort starts null and returns install/Equipt/open_port, distinct from getPortOpen's
		// index/Equipment path.
		if(openPort)
		{
			return BASE_URL+"install/Equipt/open_port";
		}
		else
		{
			return "false";
		}
	}
	public static void setOpenPort(Boolean openPort)
	{
		Constants.openPort = openPort;
	}
	/**
	 * 设备信息管理系统之二维码是否被绑定邀：install/Equipt/bind_qrcode
	 */
	public static String getBindQrcode()
	{
		// Null at start; setBindQrcode must run first.
		if(bindQrcode)
		{
			return BASE_URL+"install/Equipt/bind_qrcode";
		}
		else
		{
			return "false";
		}
	}
	public static void setBindQrcode(Boolean bindQrcode)
	{
		Constants.bindQrcode = bindQrcode;
	}
	/**
	 * 增加设备：install/Equipt/add_equipment
	 */
	public static String getAddEquipmentNew()
	{
		// addEquipmentNew starts null; its install/Equipt/add_equipment path is separate from
		// getAddEquipment's index/Community path.
		if(addEquipmentNew)
		{
			return BASE_URL+"install/Equipt/add_equipment";
		}
		else
		{
			return "false";
		}
	}
	public static void setAddEquipmentNew(Boolean addEquipmentNew)
	{
		Constants.addEquipmentNew = addEquipmentNew;
	}

    /**
     * Null at start; written with an early return and no else, but the result is the same as the
     * if/else getters above: an address when true, the false text when false.
     */
    public static String getAddEquipmentCenter() {
        if (addEquipmentCenter) {
            return BASE_URL + "install/Community/add_equipment_center";
        }
        return "false";
    }

    public static void setAddEquipmentCenter(Boolean addEquipmentCenter) {
        Constants.addEquipmentCenter = addEquipmentCenter;
    }

    /**
     * createPorproty starts null and uses install/Community; getCreatePorprotyN is a separate
     * switch, starting true, with an install/Erp path.
     */
    public static String getCreatePorproty() {
        if (createPorproty) {
            return BASE_URL + "install/Community/create_porproty";
        }
        return "false";
    }

    public static void setCreatePorproty(Boolean createPorproty) {
        Constants.createPorproty = createPorproty;
    }

    /**
     * isSign starts null, so setIsSign must run before this.
     */
    public static String getIsSign() {
        if (isSign) {
            return BASE_URL + "install/Community/is_sign";
        }
        return "false";
    }

    public static void setIsSign(Boolean isSign) {
        Constants.isSign = isSign;
    }

    /**
     * bankNum starts true, so this returns its address by default.
     */
    public static String getBankNum() {
        if (bankNum) {
            return BASE_URL + "install/Community/bank_num";
        }
        return "false";
    }

    public static void setBankNum(Boolean bankNum) {
        Constants.bankNum = bankNum;
    }

    /**
     * Null at start; the path is under install/Sale_visit.
     */
    public static String getInstallRole() {
        if (installRole) {
            return BASE_URL + "install/Sale_visit/install_role";
        }
        return "false";
    }

    public static void setInstallRole(Boolean installRole) {
        Constants.installRole = installRole;
    }

    /**
     * createBill starts null; when true the path is create_bill_new.
     */
    public static String getCreateBill() {
        if (createBill) {
            return BASE_URL + "install/Erp/create_bill_new";
        }
        return "false";
    }

    public static void setCreateBill(Boolean createBill) {
        Constants.createBill = createBill;
    }

    /**
     * Reads the field getInstallTask, which starts null; the matching setter is setInstallTask.
     */
    public static String getInstallTask() {
        if (getInstallTask) {
            return BASE_URL + "install/Erp/get_install_task";
        }
        return "false";
    }

    public static void setInstallTask(Boolean getInstallTask) {
        Constants.getInstallTask = getInstallTask;
    }

    /**
     * Null at start; New_community/community_detail, a different path from getCommunityDetail's
     * install/Statist one.
     */
    public static String getCommunityDetailT() {
        if (communityDetailT) {
            return BASE_URL + "install/New_community/community_detail";
        }
        return "false";
    }

    public static void setCommunityDetailT(Boolean communityDetailT) {
        Constants.communityDetailT = communityDetailT;
    }

    /**
     * findPayScheme starts null; the path is find_scheme_list.
     */
    public static String getFindPayScheme() {
        if (findPayScheme) {
            return BASE_URL + "install/New_community/find_scheme_list";
        }
        return "false";
    }

    public static void setFindPayScheme(Boolean findPayScheme) {
        Constants.findPayScheme = findPayScheme;
    }

    /**
     * Null at start; setSetFee must run first.
     */
    public static String getSetFee() {
        if (setFee) {
            return BASE_URL + "install/Erp/set_fee";
        }
        return "false";
    }

    public static void setSetFee(Boolean setFee) {
        Constants.setFee = setFee;
    }

    /**
     * setFeeManage is a switch name, so its accessors are getSetFeeManage and setSetFeeManage; it
     * starts null.
     */
    public static String getSetFeeManage() {
        if (setFeeManage) {
            return BASE_URL + "install/New_community/set_fee_manage";
        }
        return "false";
    }

    public static void setSetFeeManage(Boolean setFeeManage) {
        Constants.setFeeManage = setFeeManage;
    }

    /**
     * deleteFeeModel starts null; setDeleteFeeModel must run first.
     */
    public static String getDeleteFeeModel() {
        if (deleteFeeModel) {
            return BASE_URL + "install/New_community/delete_fee_model";
        }
        return "false";
    }

    public static void setDeleteFeeModel(Boolean deleteFeeModel) {
        Constants.deleteFeeModel = deleteFeeModel;
    }

    /**
     * completSetFee starts true; the path is complet_fee_task.
     */
    public static String getCompletSetFee() {
        if (completSetFee) {
            return BASE_URL + "install/Erp/complet_fee_task";
        }
        return "false";
    }

    public static void setCompletSetFee(Boolean completSetFee) {
        Constants.completSetFee = completSetFee;
    }

    /**
     * Null at start; setAddUserAgentList must run before this.
     */
    public static String getAddUserAgentList() {
        if (addUserAgentList) {
            return BASE_URL + "auth/User/add_user_agent_list";
        }
        return "false";
    }

    public static void setAddUserAgentList(Boolean addUserAgentList) {
        Constants.addUserAgentList = addUserAgentList;
    }

    /**
     * addUserRoleList starts null; its setter must be called first.
     */
    public static String getAddUserRoleList() {
        if (addUserRoleList) {
            return BASE_URL + "auth/User/add_user_role_list";
        }
        return "false";
    }

    public static void setAddUserRoleList(Boolean addUserRoleList) {
        Constants.addUserRoleList = addUserRoleList;
    }

    /**
     * Builds on MEDIA_URL, whose value ends in a slash, so the result is that host followed
     * directly by contract_img.php; uploadImg starts true.
     */
    public static String getUploadImg() {
        if (uploadImg) {
            return MEDIA_URL + "contract_img.php";
        }
        return "false";
    }

    public static void setUploadImg(Boolean uploadImg) {
        Constants.uploadImg = uploadImg;
    }

    /**
     * Also on MEDIA_URL, appending temp_img.php; tempImg starts true.
     */
    public static String getTempImg() {
        if (tempImg) {
            return MEDIA_URL + "temp_img.php";
        }
        return "false";
    }

    public static void setTempImg(Boolean tempImg) {
        Constants.tempImg = tempImg;
    }

    /**
     * MEDIA_URL plus id_card.php; idCard starts true.
     */
    public static String getIdCard() {
        if (idCard) {
            return MEDIA_URL + "id_card.php";
        }
        return "false";
    }

    public static void setIdCard(Boolean idCard) {
        Constants.idCard = idCard;
    }

    /**
     * proportyList starts null; setProportyList must run first.
     */
    public static String getProportyList() {
        if (proportyList) {
            return BASE_URL + "install/Community/proporty_list";
        }
        return "false";
    }

    public static void setProportyList(Boolean proportyList) {
        Constants.proportyList = proportyList;
    }

    /**
     * Null at start; setUpdatePorproty must run before this.
     */
    public static String getUpdatePorproty() {
        if (updatePorproty) {
            return BASE_URL + "install/Community/update_porproty";
        }
        return "false";
    }

    public static void setUpdatePorproty(Boolean updatePorproty) {
        Constants.updatePorproty = updatePorproty;
    }

    /**
     * payList starts true, so this index/Property address is available by default.
     */
    public static String getPayList() {
        if (payList) {
            return BASE_URL + "index/Property/pay_list";
        }
        return "false";
    }

    public static void setPayList(Boolean payList) {
        Constants.payList = payList;
    }

    /**
     * chargeListWy starts true and returns the index/Property charge_list path, separate from
     * getChargeList's index/Charge path.
     */
    public static String getChargeListWy() {
        if (chargeListWy) {
            return BASE_URL + "index/Property/charge_list";
        }
        return "false";
    }

    public static void setChargeListWy(Boolean chargeListWy) {
        Constants.chargeListWy = chargeListWy;
    }

    /**
     * communityListWy starts true; getCommunityList, getPcommunityList and getMcommunityList are
     * separate switches with other controllers.
     */
    public static String getCommunityListWy() {
        if (communityListWy) {
            return BASE_URL + "index/Property/community_list";
        }
        return "false";
    }

    public static void setCommunityListWy(Boolean communityListWy) {
        Constants.communityListWy = communityListWy;
    }

    /**
     * equiptList starts true, so this address is available by default.
     */
    public static String getEquiptList() {
        if (equiptList) {
            return BASE_URL + "index/Property/equipt_list";
        }
        return "false";
    }

    public static void setEquiptList(Boolean equiptList) {
        Constants.equiptList = equiptList;
    }

    /**
     * displayButton starts true; no setter call is needed before reading it.
     */
    public static String getDisplayButton() {
        if (displayButton) {
            return BASE_URL + "index/Property/display_button";
        }
        return "false";
    }

    public static void setDisplayButton(Boolean displayButton) {
        Constants.displayButton = displayButton;
    }

    /**
     * feeDetail starts true, so this returns its address by default.
     */
    public static String getFeeDetail() {
        if (feeDetail) {
            return BASE_URL + "index/Property/fee_detail";
        }
        return "false";
    }

    public static void setFeeDetail(Boolean feeDetail) {
        Constants.feeDetail = feeDetail;
    }

    /**
     * deviceDetails starts null; its path is device_details_preference.
     */
    public static String getDeviceDetails() {
        if (deviceDetails) {
            return BASE_URL + "index/Index/device_details_preference";
        }
        return "false";
    }

    public static void setDeviceDetails(Boolean deviceDetails) {
        Constants.deviceDetails = deviceDetails;
    }

    /**
     * Reads loginUserInfo, which starts null, and returns login_user_info; getGetLoginUserInfo
     * reads a different switch for get_login_user_info.
     */
    public static String getLoginUserInfo() {
        if (loginUserInfo) {
            return BASE_URL + "auth/User/login_user_info";
        }
        return "false";
    }

    public static void setLoginUserInfo(Boolean loginUserInfo) {
        Constants.loginUserInfo = loginUserInfo;
    }

    /**
     * payeerList starts true; the path is payeer_list_contract.
     */
    public static String getPayeerList() {
        if (payeerList) {
            return BASE_URL + "auth/Payeer/payeer_list_contract";
        }
        return "false";
    }

    public static void setPayeerList(Boolean payeerList) {
        Constants.payeerList = payeerList;
    }

    /**
     * branchList starts null while createBranch below starts true.
     */
    public static String getBranchList() {
        if (branchList) {
            return BASE_URL + "auth/Payeer/branch_list";
        }
        return "false";
    }

    public static void setBranchList(Boolean branchList) {
        Constants.branchList = branchList;
    }

    /**
     * createBranch starts true, so this address is available by default.
     */
    public static String getCreateBranch() {
        if (createBranch) {
            return BASE_URL + "auth/Payeer/create_branch";
        }
        return "false";
    }

    public static void setCreateBranch(Boolean createBranch) {
        Constants.createBranch = createBranch;
    }

    /**
     * Null at start; setCreatePayeer must run first.
     */
    public static String getCreatePayeer() {
        if (createPayeer) {
            return BASE_URL + "auth/Payeer/create_payeer";
        }
        return "false";
    }

    public static void setCreatePayeer(Boolean createPayeer) {
        Constants.createPayeer = createPayeer;
    }

    /**
     * createPayeerErp starts null; its path is create_payeer_contract.
     */
    public static String getCreatePayeerErp() {
        if (createPayeerErp) {
            return BASE_URL + "auth/Payeer/create_payeer_contract";
        }
        return "false";
    }

    public static void setCreatePayeerErp(Boolean createPayeerErp) {
        Constants.createPayeerErp = createPayeerErp;
    }

    /**
     * updatePayee starts true, so this returns its address by default.
     */
    public static String getUpdatePayee() {
        if (updatePayee) {
            return BASE_URL + "auth/Payeer/update_payee";
        }
        return "false";
    }

    public static void setUpdatePayee(Boolean updatePayee) {
        Constants.updatePayee = updatePayee;
    }

    /**
     * deletePayee starts null; setDeletePayee must run first.
     */
    public static String getDeletePayee() {
        if (deletePayee) {
            return BASE_URL + "auth/Payeer/delete_payee";
        }
        return "false";
    }

    public static void setDeletePayee(Boolean deletePayee) {
        Constants.deletePayee = deletePayee;
    }

    /**
     * payeeDetail starts true; no setter call is needed.
     */
    public static String getPayeeDetail() {
        if (payeeDetail) {
            return BASE_URL + "auth/Payeer/payee_detail";
        }
        return "false";
    }

    public static void setPayeeDetail(Boolean payeeDetail) {
        Constants.payeeDetail = payeeDetail;
    }

    /**
     * proportyDetail starts true, so this address is available by default.
     */
    public static String getProportyDetail() {
        if (proportyDetail) {
            return BASE_URL + "install/Community/proporty_detail";
        }
        return "false";
    }

    public static void setProportyDetail(Boolean proportyDetail) {
        Constants.proportyDetail = proportyDetail;
    }

    /**
     * createPorprotyManage starts true; getCreatePorprotyManageN is a separate switch for the
     * install/Charging path.
     */
    public static String getCreatePorprotyManage() {
        if (createPorprotyManage) {
            return BASE_URL + "install/Community/create_porproty_manage";
        }
        return "false";
    }

    public static void setCreatePorprotyManage(Boolean createPorprotyManage) {
        Constants.createPorprotyManage = createPorprotyManage;
    }

    /**
     * communityListArea starts true, so this returns its address by default.
     */
    public static String getCommunityListArea() {
        if (communityListArea) {
            return BASE_URL + "install/Community/community_list_area";
        }
        return "false";
    }

    public static void setCommunityListArea(Boolean communityListArea) {
        Constants.communityListArea = communityListArea;
    }

    /**
     * equiptTransfer starts null; setEquiptTransfer must run first.
     */
    public static String getEquiptTransfer() {
        if (equiptTransfer) {
            return BASE_URL + "install/Community/equipt_transfer";
        }
        return "false";
    }

    public static void setEquiptTransfer(Boolean equiptTransfer) {
        Constants.equiptTransfer = equiptTransfer;
    }

    /**
     * roleAll starts true and returns auth/User/role_all, distinct from getRoleList's auth/Auth
     * path.
     */
    public static String getRoleAll() {
        if (roleAll) {
            return BASE_URL + "auth/User/role_all";
        }
        return "false";
    }

    public static void setRoleAll(Boolean roleAll) {
        Constants.roleAll = roleAll;
    }

    /**
     * communityConfig starts null; setCommunityConfig must run before this.
     */
    public static String getCommunityConfig() {
        if (communityConfig) {
            return BASE_URL + "install/New_community/community_config";
        }
        return "false";
    }

    public static void setCommunityConfig(Boolean communityConfig) {
        Constants.communityConfig = communityConfig;
    }

    /**
     * Null at start; setEquiptJudge must run first.
     */
    public static String getEquiptJudge() {
        if (equiptJudge) {
            return BASE_URL + "install/Equipt/equipt_judge";
        }
        return "false";
    }

    public static void setEquiptJudge(Boolean equiptJudge) {
        Constants.equiptJudge = equiptJudge;
    }

    /**
     * getSignal is a switch name, so the accessor is getGetSignal; it starts null.
     */
    public static String getGetSignal() {
        if (getSignal) {
            return BASE_URL + "install/Equipt/get_signal";
        }
        return "false";
    }

    public static void setGetSignal(Boolean getSignal) {
        Constants.getSignal = getSignal;
    }

    /**
     * changeNote starts null; its path is under index/Equipment.
     */
    public static String getChangeNote() {
        if (changeNote) {
            return BASE_URL + "index/Equipment/change_note";
        }
        return "false";
    }

    public static void setChangeNote(Boolean changeNote) {
        Constants.changeNote = changeNote;
    }

    /**
     * haveEquipt starts true, so this address is available by default.
     */
    public static String getHaveEquipt() {
        if (haveEquipt) {
            return BASE_URL + "install/Equipt/have_equipt";
        }
        return "false";
    }

    public static void setHaveEquipt(Boolean haveEquipt) {
        Constants.haveEquipt = haveEquipt;
    }

    /**
     * The path uses lowercase erp while most install paths here use Erp; the text is appended
     * exactly as written, so keep the spelling when editing.
     */
    public static String getSubmitInstallTask() {
        if (submitInstallTask) {
            return BASE_URL + "install/erp/submit_install_task";
        }
        return "false";
    }

    public static void setSubmitInstallTask(Boolean submitInstallTask) {
        Constants.submitInstallTask = submitInstallTask;
    }

    /**
     * taskStatist starts true; no setter call is needed before this.
     */
    public static String getTaskStatist() {
        if (taskStatist) {
            return BASE_URL + "install/Task/task_statist";
        }
        return "false";
    }

    public static void setTaskStatist(Boolean taskStatist) {
        Constants.taskStatist = taskStatist;
    }

    /**
     * taskListAll starts true, so this returns its address by default.
     */
    public static String getTaskListAll() {
        if (taskListAll) {
            return BASE_URL + "install/Task/task_list_all";
        }
        return "false";
    }

    public static void setTaskListAll(Boolean taskListAll) {
        Constants.taskListAll = taskListAll;
    }

    /**
     * getAgent is a switch name, hence getGetAgent; it starts true.
     */
    public static String getGetAgent() {
        if (getAgent) {
            return BASE_URL + "install/Equipt/get_agent";
        }
        return "false";
    }

    public static void setGetAgent(Boolean getAgent) {
        Constants.getAgent = getAgent;
    }

    /**
     * Same naming pattern as getGetAgent; the getCommunity switch starts true.
     */
    public static String getGetCommunity() {
        if (getCommunity) {
            return BASE_URL + "install/Equipt/get_community";
        }
        return "false";
    }

    public static void setGetCommunity(Boolean getCommunity) {
        Constants.getCommunity = getCommunity;
    }

    /**
     * getEquipt starts true, so getGetEquipt returns its address by default.
     */
    public static String getGetEquipt() {
        if (getEquipt) {
            return BASE_URL + "install/Equipt/get_equipt";
        }
        return "false";
    }

    public static void setGetEquipt(Boolean getEquipt) {
        Constants.getEquipt = getEquipt;
    }

    /**
     * pushTask starts null, so setPushTask must run before this.
     */
    public static String getPushTask() {
        if (pushTask) {
            return BASE_URL + "install/Task/push_task";
        }
        return "false";
    }

    public static void setPushTask(Boolean pushTask) {
        Constants.pushTask = pushTask;
    }

    /**
     * taskDetail starts true; no setter call is needed.
     */
    public static String getTaskDetail() {
        if (taskDetail) {
            return BASE_URL + "install/Task/task_detail";
        }
        return "false";
    }

    public static void setTaskDetail(Boolean taskDetail) {
        Constants.taskDetail = taskDetail;
    }

    /**
     * taskList starts true and returns install/Task/task_list, distinct from getTaskListAll.
     */
    public static String getTaskList() {
        if (taskList) {
            return BASE_URL + "install/Task/task_list";
        }
        return "false";
    }

    public static void setTaskList(Boolean taskList) {
        Constants.taskList = taskList;
    }

    /**
     * communityTaskDetail starts true, so this address is available by default.
     */
    public static String getCommunityTaskDetail() {
        if (communityTaskDetail) {
            return BASE_URL + "install/Task/community_task_detail";
        }
        return "false";
    }

    public static void setCommunityTaskDetail(Boolean communityTaskDetail) {
        Constants.communityTaskDetail = communityTaskDetail;
    }

    /**
     * erpTaskDetail starts true; no setter call is needed.
     */
    public static String getErpTaskDetail() {
        if (erpTaskDetail) {
            return BASE_URL + "install/Task/erp_task_detail";
        }
        return "false";
    }

    public static void setErpTaskDetail(Boolean erpTaskDetail) {
        Constants.erpTaskDetail = erpTaskDetail;
    }

    /**
     * ammeterList starts true; getAmmeterlist with a lowercase l is a separate switch with a
     * Community_parameters path.
     */
    public static String getAmmeterList() {
        if (ammeterList) {
            return BASE_URL + "install/Task/ammeter_list";
        }
        return "false";
    }

    public static void setAmmeterList(Boolean ammeterList) {
        Constants.ammeterList = ammeterList;
    }

    /**
     * addAmmeter starts true, so this returns its address by default.
     */
    public static String getAddAmmeter() {
        if (addAmmeter) {
            return BASE_URL + "install/Task/add_ammeter";
        }
        return "false";
    }

    public static void setAddAmmeter(Boolean addAmmeter) {
        Constants.addAmmeter = addAmmeter;
    }

    /**
     * updateAmmeter starts true; no setter call is needed.
     */
    public static String getUpdateAmmeter() {
        if (updateAmmeter) {
            return BASE_URL + "install/Task/update_ammeter";
        }
        return "false";
    }

    public static void setUpdateAmmeter(Boolean updateAmmeter) {
        Constants.updateAmmeter = updateAmmeter;
    }

    /**
     * getOperator is a switch name, hence getGetOperator; it starts true.
     */
    public static String getGetOperator() {
        if (getOperator) {
            return BASE_URL + "install/Equipt/get_operator";
        }
        return "false";
    }

    public static void setGetOperator(Boolean getOperator) {
        Constants.getOperator = getOperator;
    }

    /**
     * bindOperator starts true, so this address is available by default.
     */
    public static String getBindOperator() {
        if (bindOperator) {
            return BASE_URL + "install/Equipt/bind_operator";
        }
        return "false";
    }

    public static void setBindOperator(Boolean bindOperator) {
        Constants.bindOperator = bindOperator;
    }

    /**
     * getPort starts true; the accessor name doubles get because of the field's name.
     */
    public static String getGetPort() {
        if (getPort) {
            return BASE_URL + "install/Task/get_port";
        }
        return "false";
    }

    public static void setGetPort(Boolean getPort) {
        Constants.getPort = getPort;
    }

    /**
     * generalDebug starts true, so this returns its address by default.
     */
    public static String getGeneralDebug() {
        if (generalDebug) {
            return BASE_URL + "install/Task/general_debug";
        }
        return "false";
    }

    public static void setGeneralDebug(Boolean generalDebug) {
        Constants.generalDebug = generalDebug;
    }

    /**
     * keyCode starts true; no setter call is needed.
     */
    public static String getKeyCode() {
        if (keyCode) {
            return BASE_URL + "install/Equipt/key_code";
        }
        return "false";
    }

    public static void setKeyCode(Boolean keyCode) {
        Constants.keyCode = keyCode;
    }

    /**
     * Builds on MEDIA_URL, appending operator_image.php; operatorImage starts true.
     */
    public static String getOperatorImage() {
        if (operatorImage) {
            return MEDIA_URL + "operator_image.php";
        }
        return "false";
    }

    public static void setOperatorImage(Boolean operatorImage) {
        Constants.operatorImage = operatorImage;
    }

    /**
     * completeTask starts true, so this returns its address by default.
     */
    public static String getCompleteTask() {
        if (completeTask) {
            return BASE_URL + "install/Task/complete_task";
        }
        return "false";
    }

    public static void setCompleteTask(Boolean completeTask) {
        Constants.completeTask = completeTask;
    }

    /**
     * inspectionAcceptance starts true; the path is under install/New_erp.
     */
    public static String getInspectionAcceptance() {
        if (inspectionAcceptance) {
            return BASE_URL + "install/New_erp/inspection_acceptance";
        }
        return "false";
    }

    public static void setInspectionAcceptance(Boolean inspectionAcceptance) {
        Constants.inspectionAcceptance = inspectionAcceptance;
    }

    /**
     * applyCancel starts true; no setter call is needed.
     */
    public static String getApplyCancel() {
        if (applyCancel) {
            return BASE_URL + "install/Task/apply_cancel";
        }
        return "false";
    }

    public static void setApplyCancel(Boolean applyCancel) {
        Constants.applyCancel = applyCancel;
    }

    /**
     * checkApply starts true, so this address is available by default.
     */
    public static String getCheckApply() {
        if (checkApply) {
            return BASE_URL + "install/Task/check_apply";
        }
        return "false";
    }

    public static void setCheckApply(Boolean checkApply) {
        Constants.checkApply = checkApply;
    }

    /**
     * pollingList starts true; getPollingListNew is a separate switch for polling_list_new.
     */
    public static String getPollingList() {
        if (pollingList) {
            return BASE_URL + "install/Task/polling_list";
        }
        return "false";
    }

    public static void setPollingList(Boolean pollingList) {
        Constants.pollingList = pollingList;
    }

    /**
     * pollingListNew starts true, so this returns its address by default.
     */
    public static String getPollingListNew() {
        if (pollingListNew) {
            return BASE_URL + "install/Task/polling_list_new";
        }
        return "false";
    }

    public static void setPollingListNew(Boolean pollingListNew) {
        Constants.pollingListNew = pollingListNew;
    }

    /**
     * pollingDebugAll starts true; getPollingDebugAllErp covers the _erp variant with its own
     * switch.
     */
    public static String getPollingDebugAll() {
        if (pollingDebugAll) {
            return BASE_URL + "install/Task/polling_debug_all";
        }
        return "false";
    }

    public static void setPollingDebugAll(Boolean pollingDebugAll) {
        Constants.pollingDebugAll = pollingDebugAll;
    }

    /**
     * pollingDebugAllErp starts true, so this address is available by default.
     */
    public static String getPollingDebugAllErp() {
        if (pollingDebugAllErp) {
            return BASE_URL + "install/Task/polling_debug_all_erp";
        }
        return "false";
    }

    public static void setPollingDebugAllErp(Boolean pollingDebugAllErp) {
        Constants.pollingDebugAllErp = pollingDebugAllErp;
    }

    /**
     * The path uses lowercase task where its neighbours use Task; the text is appended exactly as
     * written.
     */
    public static String getLoveCare() {
        if (loveCare) {
            return BASE_URL + "install/task/love_care";
        }
        return "false";
    }

    public static void setLoveCare(Boolean loveCare) {
        Constants.loveCare = loveCare;
    }

    /**
     * judgeAmmeter starts true; no setter call is needed.
     */
    public static String getJudgeAmmeter() {
        if (judgeAmmeter) {
            return BASE_URL + "install/Task/judge_ammeter";
        }
        return "false";
    }

    public static void setJudgeAmmeter(Boolean judgeAmmeter) {
        Constants.judgeAmmeter = judgeAmmeter;
    }

    /**
     * createEmbed starts null, so setCreateEmbed must run first; the path ends in create_embeds.
     */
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

    /**
     * proportionList starts true; the path is proportion_list_new.
     */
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

    /**
     * proportionPayer starts true, so this returns its address by default.
     */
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

    /**
     * createPorprotyManageN starts null and uses install/Charging; getCreatePorprotyManage uses
     * install/Community with a switch that starts true.
     */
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

    /**
     * createPorprotyN starts true and uses install/Erp; getCreatePorproty uses install/Community
     * with a null-start switch.
     */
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

    /**
     * updatePorprotyN starts null; the path is update_porproty_new.
     */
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

    /**
     * getSave starts true, so getGetSave returns its address by default.
     */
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

    /**
     * existContract starts true and has no setter in this class, so this result changes only
     * through a direct field write.
     */
    public static String getExistContract() {
        if (existContract){
            return BASE_URL +"install/Erp/exist_contract";
        }else{
            return "false";
        }
    }

    /**
     * stopErp starts null; the path uses lowercase changeerp, appended exactly as written.
     */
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

    /**
     * returnErp starts true, so this address is available by default.
     */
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

    /**
     * changeInstall starts true; no setter call is needed.
     */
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

    /**
     * exportOrder starts true; paths in this group are under index/yunying.
     */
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

    /**
     * delOrder starts true, so this returns its address by default.
     */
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

    /**
     * exportConfig starts true; getPropertyExportConfig is a separate switch.
     */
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

    /**
     * propertyExportConfig starts true, so this address is available by default.
     */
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

    /**
     * agentList starts true and uses index/yunying; getAgentListN and getPagentList use Report and
     * preference paths.
     */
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

    /**
     * communityList starts true; this yunying path is separate from getCommunityListWy and the
     * preference and map community lists.
     */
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

    /**
     * propertyCommunityList starts true, so this returns its address by default.
     */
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

    /**
     * remarkList starts true; no setter call is needed.
     */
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

    /**
     * saleList starts true, so this address is available by default.
     */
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

    /**
     * installerList starts true; no setter call is needed.
     */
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

    /**
     * Reads operatorListN and returns the yunying operator_list path, separate from
     * getOperatorList's index/Community path.
     */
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

    /**
     * insertDataStatistics starts true, so this returns its address by default.
     */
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

    /**
     * Reads operatorListS and returns index/Maker/operator_list; a third operator list address
     * with its own switch.
     */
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

    /**
     * propertyFraction starts true; the path is under index/Maker.
     */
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

    /**
     * The switch named index returns index/Report/index; it starts true.
     */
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

    /**
     * agentListN starts true; the path is index/Report/agentList in camel case.
     */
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

    /**
     * addN starts null, so setAddN must run first.
     */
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

    /**
     * userReferenceList starts true; paths in this group are under index/preference.
     */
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

    /**
     * poolCity starts true; the path is under index/Index.
     */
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

    /**
     * searchAgentCommunity starts true, so this address is available by default.
     */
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

    /**
     * userReferenceDel starts true; no setter call is needed.
     */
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

    /**
     * userReferenceContent starts true, so this returns its address by default.
     */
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

    /**
     * creatReference starts true; the path keeps the creat spelling.
     */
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

    /**
     * PagentList with a capital P starts true and returns the index/preference agent_list path.
     */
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

    /**
     * PcommunityList starts true; this is the preference community list.
     */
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

    /**
     * McommunityList starts true and returns index/map/community_list.
     */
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

    /**
     * McommunityDetails starts true, so this map address is available by default.
     */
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

    /**
     * provinceList starts null, unlike the other map switches, so setProvinceList must run first.
     */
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

    /**
     * The switch eventIndex returns index/active/index; it starts true.
     */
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

    /**
     * activeStatistics starts true; no setter call is needed.
     */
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

    /**
     * activeDateStatistics starts true, so this returns its address by default.
     */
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

    /**
     * activeDetails starts true; no setter call is needed.
     */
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

    /**
     * getSendMsg is the switch name, hence getGetSendMsg; it starts true.
     */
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

    /**
     * cityList starts true; paths in this group are under index/materiel.
     */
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

    /**
     * materielList starts true; getMaterielListNew is a separate switch with the New_Materiel
     * path.
     */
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

    /**
     * materielLogList starts true, so this returns its address by default.
     */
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

    /**
     * materielLogDetails starts true; no setter call is needed.
     */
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

    /**
     * codeData starts true, so this address is available by default.
     */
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

    /**
     * addMateriel starts true; no setter call is needed.
     */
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

    /**
     * materielOrderList starts true; getMaterielOrderListNew covers the New_Materiel path with its
     * own switch.
     */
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

    /**
     * chuList starts true, so this returns its address by default.
     */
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

    /**
     * materielOrderDetails starts true; getMaterielOrderDetailsNew is separate.
     */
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

    /**
     * userWithdraw starts true, so this address is available by default.
     */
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

    /**
     * userData starts true; no setter call is needed.
     */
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

    /**
     * The switch named order starts true and returns index/materiel/order.
     */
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

    /**
     * chuCodeData returns chu_list_details rather than a code_data path; it starts true.
     */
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

    /**
     * sendMateriel returns chu_materiel; it starts true.
     */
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

    /**
     * examineList starts true and uses index/materiel; getExaminelist with a lowercase l is a
     * separate Community_parameters address.
     */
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

    /**
     * examineAllMateriel starts true, so this returns its address by default.
     */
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

    /**
     * examineListDetails starts true; no setter call is needed.
     */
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

    /**
     * examineMateriel starts true, so this address is available by default.
     */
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

    /**
     * installMateriel starts true; no setter call is needed.
     */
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

    /**
     * presentLog starts true; paths in this group are under index/Property.
     */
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

    /**
     * presentCard starts true, so this returns its address by default.
     */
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

    /**
     * The switch named present starts true and returns index/Property/present.
     */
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

    /**
     * powerSchedule starts true; the path uses lowercase new_community and is appended exactly as
     * written.
     */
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

    /**
     * getProvice is the switch name, hence getGetProvice; the path keeps that spelling under
     * index/community.
     */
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

    /**
     * poolRemarkLog starts null, so setPoolRemarkLog must run first.
     */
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

    /**
     * outUrl starts true; its setter is the lowercase setoutUrl below.
     */
    public static String getOutUrl() {
        if (outUrl){
            return BASE_URL +"install/Statist/out_url";
        }else{
            return "false";
        }
    }

    /**
     * Spelled with a lowercase o, unlike the other setters; it stores into outUrl like any other
     * setter.
     */
    public static void setoutUrl(Boolean outUrl) {
        Constants.outUrl = outUrl;
    }

    /**
     * Builds on SCAN_URL, not BASE_URL, appending back/Login/ScanCode; scanCode starts true.
     */
    public static String getScanCode() {
        if (scanCode){
            return SCAN_URL + "back/Login/ScanCode";
        }else{
            return "false";
        }
    }

    public static void setScanCode(Boolean scanCode) {
        Constants.scanCode = scanCode;
    }

    /**
     * leaseOrder starts true; paths in this group are under index/lease.
     */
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

    /**
     * leaseConfig starts true, so this returns its address by default.
     */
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

    /**
     * leaseConnect starts true; no setter call is needed.
     */
    public static String getLeaseConnect() {
        if (leaseConnect){
            return BASE_URL +"index/lease/lease_connect";
        }else{
            return "false";
        }
    }

    public static void setLeaseConnect(Boolean leaseConnect) {
        Constants.leaseConnect = leaseConnect;
    }

    /**
     * leaseOrderContent starts true, so this address is available by default.
     */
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

    /**
     * checkPay starts true; the pay paths sit under pay/index.
     */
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

    /**
     * wxPay starts true, so this returns its address by default.
     */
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

    /**
     * aliPay starts true; no setter call is needed.
     */
    public static String getAliPay() {
        if (aliPay){
            return BASE_URL +"pay/index/ali_pay";
        }else{
            return "false";
        }
    }

    public static void setAliPay(Boolean aliPay) {
        Constants.aliPay = aliPay;
    }
    /**
     * The switch setUserId starts null, so setSetUserId must run before this getter.
     */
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
    /**
     * Same naming pattern as getSetUserId; setCompanyUserId starts null.
     */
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
    /**
     * Approvallist with a capital A starts true; the setter below takes approvallist and assigns
     * without the class prefix because of the case difference.
     */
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
    /**
     * offlineWord starts true; the path is under install/Eqbs.
     */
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
    /**
     * Reads the field getContractTemplate, which starts true; the matching setter is
     * setContractTemplate.
     */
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
    /**
     * postagecontent starts true; paths in this group are under install/Approve_examine.
     */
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
    /**
     * retrofittingcontent starts true, so this returns its address by default.
     */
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
    /**
     * Unboundcontent with a capital U starts true; no setter call is needed.
     */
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
    /**
     * communityremark starts true, so this address is available by default.
     */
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
    /**
     * proportioninfo starts true; no setter call is needed.
     */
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
    /**
     * Dividecontent starts true and returns the Dividecontent_new path.
     */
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
    /**
     * erpStart starts null and returns install/New_erp/visit_form, so setErpStart must run first.
     */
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
    /**
     * newCreateVisit starts null; getCreateVisit is the install/Erp counterpart with its own
     * switch.
     */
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
    /**
     * newUpdateVisit starts true; its path is New_erp/update_visit, while getUpdateVisit uses
     * install/Erp.
     */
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
    /**
     * aroundCommunityList starts null, so setAroundCommunityList must run first.
     */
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
    /**
     * newVisitDetails starts true, so this returns its address by default.
     */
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
    /**
     * Pausedevice with a capital P starts true; no setter call is needed.
     */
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
    /**
     * highPower starts true, so this address is available by default.
     */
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
    /**
     * couponsList starts true; no setter call is needed.
     */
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
    /**
     * couponsSend starts true, so this returns its address by default.
     */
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
    /**
     * contractForm starts true; the path is under install/New_erp.
     */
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
    /**
     * createContractNew starts true and returns the install/Erp create_contract_new path.
     */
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
    /**
     * communityinfo starts true and its setter ignores the argument, so this keeps returning the
     * address unless the field is assigned directly.
     */
    public static String getCommunityinfo() {
        if (communityinfo) {
            return BASE_URL + "install/Community_parameters/Communityinfo";
        } else {
            return "false";
        }
    }
    /**
     * remarkinfo behaves like communityinfo: true at start and untouched by setRemarkinfo.
     */
    public static String getRemarkinfo() {
        if (remarkinfo) {
            return BASE_URL + "install/Community_parameters/remarkinfo";
        } else {
            return "false";
        }
    }
    /**
     * upCommunityinfo starts true; unlike the two getters above, it has a working setter.
     */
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
    /**
     * remarkset starts true, so this returns its address by default.
     */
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
    /**
     * otherinfoset starts true; no setter call is needed.
     */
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
    /**
     * ammeterlist starts true and uses Community_parameters; getAmmeterList with a capital L is
     * the install/Task address.
     */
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
    /**
     * communitymeterinfo starts true; the path is under Approve_examine.
     */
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
    /**
     * ammeterlog starts true, so this address is available by default.
     */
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
    /**
     * settlements starts true; no setter call is needed.
     */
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
    /**
     * settlementsDetail starts true and returns settlements_detail with an underscore.
     */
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
    /**
     * activityinfo starts true, so this returns its address by default.
     */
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
    /**
     * activityup starts true; no setter call is needed.
     */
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
    /**
     * changelog starts true and returns change_log with an underscore.
     */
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
    /**
     * personnel starts true, so this address is available by default.
     */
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
    /**
     * repairList starts true; paths in this group are under index/repair.
     */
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
    /**
     * repairSelect starts true, so this returns its address by default.
     */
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
    /**
     * repairContent starts true; no setter call is needed.
     */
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
    /**
     * repairUpdate starts true, so this address is available by default.
     */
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
    /**
     * atlas starts true; the path is under Community_parameters.
     */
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
    /**
     * changeCreate starts true and returns change_create.
     */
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
    /**
     * payConfigList starts true; the path uses lowercase new_community, appended as written.
     */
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
    /**
     * Builds on IMAGES_URL, appending contract_pdf.php; contractPdf starts true.
     */
    public static String getContractPdf() {
        if (contractPdf) {
            return IMAGES_URL + "contract_pdf.php";
        } else {
            return "false";
        }
    }

    public static void setContractPdf(Boolean contractPdf) {
        Constants.contractPdf = contractPdf;
    }
    /**
     * Reads qcardList and returns Community_parameters/cardlist; this is separate from
     * getCardList's index/Card path.
     */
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
    /**
     * sendlog starts true, so this returns its address by default.
     */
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
    /**
     * examinelist starts true; getExamineList with a capital L is the index/materiel address.
     */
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
    /**
     * examineresult starts true; no setter call is needed.
     */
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
    /**
     * enableinfo starts true, so this address is available by default.
     */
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
    /**
     * ticketadd starts true; no setter call is needed.
     */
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
    /**
     * carddetail starts true, so this returns its address by default.
     */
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
    /**
     * contractcontent starts true; the path is under Community_parameters.
     */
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
    /**
     * Reads the field getCirculateDetails, true at start; setCirculateDetails is its setter.
     */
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
    /**
     * meterapproval starts true; the path is under Approve_examine.
     */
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
    /**
     * ammeterChange starts true and returns ammeter_change with an underscore.
     */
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
    /**
     * transferapprove starts true, so this address is available by default.
     */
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
    /**
     * communitycontent starts true; no setter call is needed.
     */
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
    /**
     * agentinfo starts true, so this returns its address by default.
     */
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
    /**
     * userinfoset starts true; no setter call is needed.
     */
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
    /**
     * userinfodata starts true, so this address is available by default.
     */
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
    /**
     * businessCirculateForm starts true; this and the form and create getters after it use
     * install/New_erp.
     */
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
    /**
     * createBusinessCirculate starts true, so this returns its address by default.
     */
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
    /**
     * riskControlForm starts true; no setter call is needed.
     */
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
    /**
     * createRiskControl starts true, so this address is available by default.
     */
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
    /**
     * equipmentAcceptanceForm starts true; no setter call is needed.
     */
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
    /**
     * createEquipmentAcceptance starts true, so this returns its address by default.
     */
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
    /**
     * leadCheckForm starts true; no setter call is needed.
     */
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
    /**
     * createLeadCheck starts true, so this address is available by default.
     */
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
    /**
     * meterrows starts true; paths in this group are under install/Meter_reading.
     */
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
    /**
     * meterreadingcycle starts true, so this returns its address by default.
     */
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
    /**
     * cycleChange starts true and returns cycle_change.
     */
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
    /**
     * otherConfigure starts true; getOtherConfigureType is a separate switch.
     */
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
    /**
     * otherConfigureType starts true, so this returns its address by default.
     */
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
    /**
     * reamrklist starts true; the path keeps the reamrklist spelling exactly.
     */
    public static String getReamrklist() {
        if(reamrklist){
            return BASE_URL + "install/Meter_reading/reamrklist";
        }
        return "false";
    }
    public static void setReamrklist(Boolean reamrklist) {
        Constants.reamrklist = reamrklist;
    }
    /**
     * ammeteroperation starts true; no setter call is needed.
     */
    public static String getAmmeteroperation() {
        if(ammeteroperation){
            return BASE_URL + "install/Meter_reading/ammeteroperation";
        }
        return "false";
    }
    public static void setAmmeteroperation(Boolean ammeteroperation) {
        Constants.ammeteroperation = ammeteroperation;
    }
    /**
     * Reads scancode in lowercase and returns a Meter_reading path; getScanCode with a capital C
     * uses SCAN_URL and a different switch.
     */
    public static String getScancode() {
        if(scancode){
            return BASE_URL + "install/Meter_reading/scancode";
        }
        return "false";
    }
    public static void setScancode(Boolean scancode) {
        Constants.scancode = scancode;
    }
    /**
     * cycleLog starts true and returns cycle_log.
     */
    public static String getCycleLog() {
        if(cycleLog){
            return BASE_URL + "install/Meter_reading/cycle_log";
        }
        return "false";
    }
    public static void setCycleLog(Boolean cycleLog) {
        Constants.cycleLog = cycleLog;
    }
    /**
     * meterreadingdata starts true, so this address is available by default.
     */
    public static String getMeterreadingdata() {
        if(meterreadingdata){
            return BASE_URL + "install/Meter_reading/meterreadingdata";
        }
        return "false";
    }
    public static void setMeterreadingdata(Boolean meterreadingdata) {
        Constants.meterreadingdata = meterreadingdata;
    }
    /**
     * nobindRemark starts true and returns nobind_remark.
     */
    public static String getNobindRemark() {
        if(nobindRemark){
            return BASE_URL + "install/Meter_reading/nobind_remark";
        }
        return "false";
    }
    public static void setNobindRemark(Boolean nobindRemark) {
        Constants.nobindRemark = nobindRemark;
    }
    /**
     * communityProfit starts true; the path is community_profit.
     */
    public static String getCommunityProfit() {
        if(communityProfit){
            return BASE_URL + "install/Meter_reading/community_profit";
        }
        return "false";
    }
    public static void setCommunityProfit(Boolean communityProfit) {
        Constants.communityProfit = communityProfit;
    }
    /**
     * meterreadlog starts true, so this returns its address by default.
     */
    public static String getMeterreadlog() {
        if(meterreadlog){
            return BASE_URL + "install/Meter_reading/meterreadlog";
        }
        return "false";
    }
    public static void setMeterreadlog(Boolean meterreadlog) {
        Constants.meterreadlog = meterreadlog;
    }
    /**
     * meterchangelog starts true; no setter call is needed.
     */
    public static String getMeterchangelog() {
        if(meterchangelog){
            return BASE_URL + "install/Meter_reading/meterchangelog";
        }
        return "false";
    }
    public static void setMeterchangelog(Boolean meterchangelog) {
        Constants.meterchangelog = meterchangelog;
    }
    /**
     * Reads the field getTodayVisti, which starts true; setTodayVisti is its setter, and paths in
     * this group are under install/Path_plan.
     */
    public static String getTodayVisti() {
        if(getTodayVisti){
            return BASE_URL + "install/Path_plan/getTodayVisti";
        }
        return "false";
    }
    public static void setTodayVisti(Boolean getTodayVisti) {
        Constants.getTodayVisti = getTodayVisti;
    }
    /**
     * buildDot starts true, so this address is available by default.
     */
    public static String getBuildDot() {
        if(buildDot){
            return BASE_URL + "install/Path_plan/buildDot";
        }
        return "false";
    }
    public static void setBuildDot(Boolean buildDot) {
        Constants.buildDot = buildDot;
    }
    /**
     * affirmPunch starts null, so setAffirmPunch must run first; the path is affirmPunchV2.
     */
    public static String getAffirmPunch() {
        if(affirmPunch){
            return BASE_URL + "install/Path_plan/affirmPunchV2";
        }
        return "false";
    }
    public static void setAffirmPunch(Boolean affirmPunch) {
        Constants.affirmPunch = affirmPunch;
    }
    /**
     * Reads the field getCollectDetails, true at start; the path is get_collect_details.
     */
    public static String getCollectDetails() {
        if(getCollectDetails){
            return BASE_URL + "install/Path_plan/get_collect_details";
        }
        return "false";
    }
    public static void setCollectDetails(Boolean getCollectDetails) {
        Constants.getCollectDetails = getCollectDetails;
    }
    /**
     * delCollect starts true; the path is under install/New_erp.
     */
    public static String getDelCollect() {
        if(delCollect){
            return BASE_URL + "install/New_erp/del_collect";
        }
        return "false";
    }
    public static void setDelCollect(Boolean delCollect) {
        Constants.delCollect = delCollect;
    }
    /**
     * addCollect starts true and uses New_erp; getAddCollectNew covers the New_Materiel
     * add_collect path.
     */
    public static String getAddCollect() {
        if(addCollect){
            return BASE_URL + "install/New_erp/add_collect";
        }
        return "false";
    }
    public static void setAddCollect(Boolean addCollect) {
        Constants.addCollect = addCollect;
    }
    /**
     * planSettingList starts true, so this returns its address by default.
     */
    public static String getPlanSettingList() {
        if(planSettingList){
            return BASE_URL + "install/Path_plan/planSettingList";
        }
        return "false";
    }
    public static void setPlanSettingList(Boolean planSettingList) {
        Constants.planSettingList = planSettingList;
    }
    /**
     * staffList starts true; no setter call is needed.
     */
    public static String getStaffList() {
        if(staffList){
            return BASE_URL + "install/Path_plan/staffList";
        }
        return "false";
    }
    public static void setStaffList(Boolean staffList) {
        Constants.staffList = staffList;
    }
    /**
     * planSetting starts true, so this address is available by default.
     */
    public static String getPlanSetting() {
        if (planSetting) {
            return BASE_URL + "install/Path_plan/planSetting";
        }
        return "false";
    }
    public static void setPlanSetting(Boolean planSetting) {
        Constants.planSetting = planSetting;
    }
    /**
     * Reads the field getVistiPlan, true at start; setVistiPlan is its setter.
     */
    public static String getVistiPlan() {
        if(getVistiPlan){
            return BASE_URL + "install/Path_plan/getVistiPlan";
        }
        return "false";
    }
    public static void setVistiPlan(Boolean getVistiPlan) {
        Constants.getVistiPlan = getVistiPlan;
    }
    /**
     * importVistiPlan starts true; no setter call is needed.
     */
    public static String getImportVistiPlan() {
        if(importVistiPlan){
            return BASE_URL + "install/Path_plan/importVistiPlan";
        }
        return "false";
    }
    public static void setImportVistiPlan(Boolean importVistiPlan) {
        Constants.importVistiPlan = importVistiPlan;
    }
    /**
     * addVistiPlan starts true; getAddVistiPlanStaff is a separate switch.
     */
    public static String getAddVistiPlan() {
        if(addVistiPlan){
            return BASE_URL + "install/Path_plan/addVistiPlan";
        }
        return "false";
    }
    public static void setAddVistiPlan(Boolean addVistiPlan) {
        Constants.addVistiPlan = addVistiPlan;
    }
    /**
     * userTermList starts true, so this returns its address by default.
     */
    public static String getUserTermList() {
        if(userTermList){
            return BASE_URL + "install/Path_plan/userTermList";
        }
        return "false";
    }
    public static void setUserTermList(Boolean userTermList) {
        Constants.userTermList = userTermList;
    }
    /**
     * userResourceList starts true; no setter call is needed.
     */
    public static String getUserResourceList() {
        if(userResourceList){
            return BASE_URL + "install/Path_plan/userResourceList";
        }
        return "false";
    }
    public static void setUserResourceList(Boolean userResourceList) {
        Constants.userResourceList = userResourceList;
    }
    /**
     * relieveProtect starts true, so this address is available by default.
     */
    public static String getRelieveProtect() {
        if(relieveProtect){
            return BASE_URL + "install/Path_plan/relieveProtect";
        }
        return "false";
    }
    public static void setRelieveProtect(Boolean relieveProtect) {
        Constants.relieveProtect = relieveProtect;
    }
    /**
     * changeStaff starts true; no setter call is needed.
     */
    public static String getChangeStaff() {
        if (changeStaff) {
            return BASE_URL + "install/Path_plan/changeStaff";
        }
        return "false";
    }
    public static void setChangeStaff(Boolean changeStaff) {
        Constants.changeStaff = changeStaff;
    }
    /**
     * mapHome starts true, so this returns its address by default.
     */
    public static String getMapHome() {
        if(mapHome){
            return BASE_URL + "install/Path_plan/mapHome";
        }
        return "false";
    }
    public static void setMapHome(Boolean mapHome) {
        Constants.mapHome = mapHome;
    }
    /**
     * screenList starts null, so setScreenList must run first.
     */
    public static String getScreenList() {
        if(screenList){
            return BASE_URL + "install/Path_plan/screenList";
        }
        return "false";
    }
    public static void setScreenList(Boolean screenList) {
        Constants.screenList = screenList;
    }
    /**
     * addVistiPlanStaff starts true; no setter call is needed.
     */
    public static String getAddVistiPlanStaff() {
        if(addVistiPlanStaff){
            return BASE_URL + "install/Path_plan/addVistiPlanStaff";
        }
        return "false";
    }
    public static void setAddVistiPlanStaff(Boolean addVistiPlanStaff) {
        Constants.addVistiPlanStaff = addVistiPlanStaff;
    }
    /**
     * Reads the getCommunityDetails field, not CommunityDetails, and returns
     * Path_plan/libraryInfo, so it is unrelated to getCommunityDetails().
     */
    public static String getCommunityDetailsT() {
        if (getCommunityDetails) {
            return BASE_URL + "install/Path_plan/libraryInfo";
        }
        return "false";
    }
    public static void setCommunityDetailsT(Boolean getCommunityDetails) {
        Constants.getCommunityDetails = getCommunityDetails;
    }
    /**
     * userDefined starts null, so setUserDefined must run first.
     */
    public static String getUserDefined() {
        if(userDefined){
            return BASE_URL + "install/Path_plan/userDefined";
        }
        return "false";
    }
    public static void setUserDefined(Boolean userDefined) {
        Constants.userDefined = userDefined;
    }
    /**
     * Reads the field getHistoryVisitList, true at start; setHistoryVisitList is its setter.
     */
    public static String getHistoryVisitList() {
        if(getHistoryVisitList){
            return BASE_URL + "install/Path_plan/getHistoryVisitList";
        }
        return "false";
    }
    public static void setHistoryVisitList(Boolean getHistoryVisitList) {
        Constants.getHistoryVisitList = getHistoryVisitList;
    }
    /**
     * visitResultDetails starts null; the path is under install/New_erp.
     */
    public static String getVisitResultDetails() {
        if(visitResultDetails){
            return BASE_URL + "install/New_erp/visit_result_details";
        }
        return "false";
    }
    public static void setVisitResultDetails(Boolean visitResultDetails) {
        Constants.visitResultDetails = visitResultDetails;
    }
    /**
     * completeVisit starts true, so this returns its address by default.
     */
    public static String getCompleteVisit() {
        if(completeVisit){
            return BASE_URL + "install/New_erp/complete_visit";
        }
        return "false";
    }
    public static void setCompleteVisit(Boolean completeVisit) {
        Constants.completeVisit = completeVisit;
    }
    /**
     * visitCompletionRate starts null, so setVisitCompletionRate must run first.
     */
    public static String getVisitCompletionRate() {
        if(visitCompletionRate){
            return BASE_URL + "install/New_erp/visit_completion_rate";
        }
        return "false";
    }
    public static void setVisitCompletionRate(Boolean visitCompletionRate) {
        Constants.visitCompletionRate = visitCompletionRate;
    }
    /**
     * submitVistiPlan starts true; getSubmitVistiPlanStaff is a separate switch.
     */
    public static String getSubmitVistiPlan() {
        if(submitVistiPlan){
            return BASE_URL + "install/Path_plan/submitVistiPlan";
        }
        return "false";
    }
    public static void setSubmitVistiPlan(Boolean submitVistiPlan) {
        Constants.submitVistiPlan = submitVistiPlan;
    }
    /**
     * submitVistiPlanStaff starts true, so this address is available by default.
     */
    public static String getSubmitVistiPlanStaff() {
        if(submitVistiPlanStaff){
            return BASE_URL + "install/Path_plan/submitVistiPlanStaff";
        }
        return "false";
    }
    public static void setSubmitVistiPlanStaff(Boolean submitVistiPlanStaff) {
        Constants.submitVistiPlanStaff = submitVistiPlanStaff;
    }
    /**
     * cancelVistiPlan starts true; no setter call is needed.
     */
    public static String getCancelVistiPlan() {
        if(cancelVistiPlan){
            return BASE_URL + "install/Path_plan/cancelVistiPlan";
        }
        return "false";
    }
    public static void setCancelVistiPlan(Boolean cancelVistiPlan) {
        Constants.cancelVistiPlan = cancelVistiPlan;
    }
    /**
     * sendDingLog starts true, so this returns its address by default.
     */
    public static String getSendDingLog() {
        if(sendDingLog){
            return BASE_URL + "install/Path_plan/sendDingLog";
        }
        return "false";
    }
    public static void setSendDingLog(Boolean sendDingLog) {
        Constants.sendDingLog = sendDingLog;
    }
    /**
     * Reads the field getAffirmPunchInfo, which starts null, so setAffirmPunchInfo must run first.
     */
    public static String getAffirmPunchInfo() {
        if (getAffirmPunchInfo) {
            return BASE_URL + "install/Path_plan/getAffirmPunchInfo";
        }
        return "false";
    }
    public static void setAffirmPunchInfo(Boolean getAffirmPunchInfo) {
        Constants.getAffirmPunchInfo = getAffirmPunchInfo;
    }
    /**
     * terminationTalk starts true; no setter call is needed.
     */
    public static String getTerminationTalk() {
        if(terminationTalk){
            return BASE_URL + "install/Path_plan/terminationTalk";
        }
        return "false";
    }
    public static void setTerminationTalk(Boolean terminationTalk) {
        Constants.terminationTalk = terminationTalk;
    }
    /**
     * Reads getAffirmPunchConfig, which starts null; setAffirmPunchConfig must run first.
     */
    public static String getAffirmPunchConfig() {
        if (getAffirmPunchConfig) {
            return BASE_URL + "install/Path_plan/getAffirmPunchConfig";
        }
        return "false";
    }
    public static void setAffirmPunchConfig(Boolean getAffirmPunchConfig) {
        Constants.getAffirmPunchConfig = getAffirmPunchConfig;
    }
    /**
     * Unboundmeter with a capital U starts true and returns a Meter_reading path, separate from
     * getUnbounddetail.
     */
    public static String getUnboundmeter() {
        if(Unboundmeter){
            return BASE_URL + "install/Meter_reading/Unboundmeter";
        }
        return "false";
    }
    public static void setUnboundmeter(Boolean unboundmeter) {
        Unboundmeter = unboundmeter;
    }
    /**
     * meterdetail starts true, so this address is available by default.
     */
    public static String getMeterdetail() {
        if(meterdetail){
            return BASE_URL + "install/Meter_reading/meterdetail";
        }
        return "false";
    }
    public static void setMeterdetail(Boolean meterdetail) {
        Constants.meterdetail = meterdetail;
    }
    /**
     * isRemark starts true and returns is_remark.
     */
    public static String getIsRemark() {
        if(isRemark){
            return BASE_URL + "install/Meter_reading/is_remark";
        }
        return "false";
    }
    public static void setIsRemark(Boolean isRemark) {
        Constants.isRemark = isRemark;
    }
    /**
     * changemeter starts true; no setter call is needed.
     */
    public static String getChangemeter() {
        if(changemeter){
            return BASE_URL + "install/Meter_reading/changemeter";
        }
        return "false";
    }
    public static void setChangemeter(Boolean changemeter) {
        Constants.changemeter = changemeter;
    }
    /**
     * incomeDifference starts true, so this returns its address by default.
     */
    public static String getIncomeDifference() {
        if(incomeDifference){
            return BASE_URL + "install/Meter_reading/incomeDifference";
        }
        return "false";
    }
    public static void setIncomeDifference(Boolean incomeDifference) {
        Constants.incomeDifference = incomeDifference;
    }
    /**
     * Reads the field getTodayStatistics, true at start; setTodayStatistics is its setter.
     */
    public static String getTodayStatistics() {
        if (getTodayStatistics) {
            return BASE_URL + "install/Path_plan/getTodayStatistics";
        }
        return "false";
    }
    public static void setTodayStatistics(Boolean getTodayStatistics) {
        Constants.getTodayStatistics = getTodayStatistics;
    }
    /**
     * contractUpload starts true; the path is under install/Erp.
     */
    public static String getContractUpload() {
        if(contractUpload){
            return BASE_URL + "install/Erp/contract_upload";
        }
        return "false";
    }
    public static void setContractUpload(Boolean contractUpload) {
        Constants.contractUpload = contractUpload;
    }
    /**
     * materielOrderListNew starts true; paths in this group are under index/New_Materiel.
     */
    public static String getMaterielOrderListNew() {
        if(materielOrderListNew){
            return BASE_URL + "index/New_Materiel/materiel_order_list";
        }
        return "false";
    }
    public static void setMaterielOrderListNew(Boolean materielOrderListNew) {
        Constants.materielOrderListNew = materielOrderListNew;
    }
    /**
     * scanCodePicking starts true; getErpScanCodePicking is the erp_ variant.
     */
    public static String getScanCodePicking() {
        if(scanCodePicking){
            return BASE_URL + "index/New_Materiel/scan_code_picking";
        }
        return "false";
    }
    public static void setScanCodePicking(Boolean scanCodePicking) {
        Constants.scanCodePicking = scanCodePicking;
    }
    /**
     * erpScanCodePicking starts true, so this returns its address by default.
     */
    public static String getErpScanCodePicking() {
        if(erpScanCodePicking){
            return BASE_URL + "index/New_Materiel/erp_scan_code_picking";
        }
        return "false";
    }
    public static void setErpScanCodePicking(Boolean erpScanCodePicking) {
        Constants.erpScanCodePicking = erpScanCodePicking;
    }
    /**
     * scanCodeVerification starts true; getErpScanCodeVerification is the erp_ variant.
     */
    public static String getScanCodeVerification() {
        if(scanCodeVerification){
            return BASE_URL + "index/New_Materiel/scan_code_verification";
        }
        return "false";
    }
    public static void setScanCodeVerification(Boolean scanCodeVerification) {
        Constants.scanCodeVerification = scanCodeVerification;
    }
    /**
     * erpScanCodeVerification starts true, so this address is available by default.
     */
    public static String getErpScanCodeVerification() {
        if(erpScanCodeVerification){
            return BASE_URL + "index/New_Materiel/erp_scan_code_verification";
        }
        return "false";
    }
    public static void setErpScanCodeVerification(Boolean erpScanCodeVerification) {
        Constants.erpScanCodeVerification = erpScanCodeVerification;
    }
    /**
     * Builds on FILE_URL, appending UploadFile with no extension; UploadFile starts true.
     */
    public static String getUploadFile() {
        if (UploadFile) {
            return FILE_URL + "UploadFile";
        }
        return "false";
    }
    public static void setUploadFile(Boolean uploadFile) {
        UploadFile = uploadFile;
    }
    /**
     * Also on FILE_URL, but the appended path is DelFile, not a name matching the switch.
     */
    public static String getUploadFileDel() {
        if (UploadFileDel) {
            return FILE_URL + "DelFile";
        }
        return "false";
    }
    public static void setUploadFileDel(Boolean uploadFileDel) {
        UploadFileDel = uploadFileDel;
    }
    /**
     * addCollectNew starts true and returns the New_Materiel add_collect path.
     */
    public static String getAddCollectNew() {
        if(addCollectNew){
            return BASE_URL + "index/New_Materiel/add_collect";
        }
        return "false";
    }
    public static void setAddCollectNew(Boolean addCollectNew) {
        Constants.addCollectNew = addCollectNew;
    }
    /**
     * erpAddCollectNew starts true, so this returns its address by default.
     */
    public static String getErpAddCollectNew() {
        if(erpAddCollectNew){
            return BASE_URL + "index/New_Materiel/erp_add_collect";
        }
        return "false";
    }
    public static void setErpAddCollectNew(Boolean erpAddCollectNew) {
        Constants.erpAddCollectNew = erpAddCollectNew;
    }
    /**
     * addVerified starts true; getErpAddVerified returns a differently named path.
     */
    public static String getAddVerified() {
        if(addVerified){
            return BASE_URL + "index/New_Materiel/add_verified";
        }
        return "false";
    }
    public static void setAddVerified(Boolean addVerified) {
        Constants.addVerified = addVerified;
    }
    /**
     * erpAddVerified starts true, but the path it returns is erp_add_equipment, not an
     * add_verified path.
     */
    public static String getErpAddVerified() {
        if(erpAddVerified){
            return BASE_URL + "index/New_Materiel/erp_add_equipment";
        }
        return "false";
    }
    public static void setErpAddVerified(Boolean erpAddVerified) {
        Constants.erpAddVerified = erpAddVerified;
    }
    /**
     * erpAddVerification starts true; no setter call is needed.
     */
    public static String getErpAddVerification() {
        if(erpAddVerification){
            return BASE_URL + "index/New_Materiel/erp_add_verification";
        }
        return "false";
    }
    public static void setErpAddVerification(Boolean erpAddVerification) {
        Constants.erpAddVerification = erpAddVerification;
    }
    /**
     * surplusCollectList starts true, so this address is available by default.
     */
    public static String getSurplusCollectList() {
        if (surplusCollectList) {
            return BASE_URL + "index/New_Materiel/surplus_collect_list";
        }
        return "false";
    }
    public static void setSurplusCollectList(Boolean surplusCollectList) {
        Constants.surplusCollectList = surplusCollectList;
    }
    /**
     * Reads the field getTemplate, true at start, and returns erp_scan_code_equipment rather than
     * a template-named path.
     */
    public static String getTemplate() {
        if (getTemplate) {
            return BASE_URL + "index/New_Materiel/erp_scan_code_equipment";
        }
        return "false";
    }
    public static void setTemplate(Boolean getTemplate) {
        Constants.getTemplate = getTemplate;
    }
    /**
     * erpVerifiedMaterielList starts true; no setter call is needed.
     */
    public static String getErpVerifiedMaterielList() {
        if(erpVerifiedMaterielList){
            return BASE_URL + "index/New_Materiel/erp_verified_materiel_list";
        }
        return "false";
    }
    public static void setErpVerifiedMaterielList(Boolean erpVerifiedMaterielList) {
        Constants.erpVerifiedMaterielList = erpVerifiedMaterielList;
    }
    /**
     * erpResetEquipment starts true, so this returns its address by default.
     */
    public static String getErpResetEquipment() {
        if (erpResetEquipment) {
            return BASE_URL + "index/New_Materiel/erp_reset_equipment";
        }
        return "false";
    }
    public static void setErpResetEquipment(Boolean erpResetEquipment) {
        Constants.erpResetEquipment = erpResetEquipment;
    }
    /**
     * surplusVerifiedList starts true; no setter call is needed.
     */
    public static String getSurplusVerifiedList() {
        if (surplusVerifiedList) {
            return BASE_URL + "index/New_Materiel/surplus_verified_list";
        }
        return "false";
    }
    public static void setSurplusVerifiedList(Boolean surplusVerifiedList) {
        Constants.surplusVerifiedList = surplusVerifiedList;
    }
    /**
     * addOrder starts true, so this address is available by default.
     */
    public static String getAddOrder() {
        if(addOrder){
            return BASE_URL + "index/New_Materiel/add_order";
        }
        return "false";
    }
    public static void setAddOrder(Boolean addOrder) {
        Constants.addOrder = addOrder;
    }
    /**
     * materielListNew starts true and returns the New_Materiel materiel_list path.
     */
    public static String getMaterielListNew() {
        if(materielListNew){
            return BASE_URL + "index/New_Materiel/materiel_list";
        }
        return "false";
    }
    public static void setMaterielListNew(Boolean materielListNew) {
        Constants.materielListNew = materielListNew;
    }
    /**
     * materielOrderDetailsNew starts true; no setter call is needed.
     */
    public static String getMaterielOrderDetailsNew() {
        if(materielOrderDetailsNew){
            return BASE_URL + "index/New_Materiel/materiel_order_details";
        }
        return "false";
    }
    public static void setMaterielOrderDetailsNew(Boolean materielOrderDetailsNew) {
        Constants.materielOrderDetailsNew = materielOrderDetailsNew;
    }
    /**
     * verifiedMaterielList starts true, so this returns its address by default.
     */
    public static String getVerifiedMaterielList() {
        if(verifiedMaterielList){
            return BASE_URL + "index/New_Materiel/verified_materiel_list";
        }
        return "false";
    }
    public static void setVerifiedMaterielList(Boolean verifiedMaterielList) {
        Constants.verifiedMaterielList = verifiedMaterielList;
    }
    /**
     * verifiedMaterielDetails starts true; no setter call is needed.
     */
    public static String getVerifiedMaterielDetails() {
        if(verifiedMaterielDetails) {
            return BASE_URL + "index/New_Materiel/verified_materiel_details";
        } else {
            return "false";
        }
    }
    /**
     * The parameter carries a trailing 1 so that it does not hide the field, which lets the
     * assignment skip the class prefix; the setters that follow use the same naming.
     */
    public static void setVerifiedMaterielDetails(Boolean verifiedMaterielDetails1) {
        verifiedMaterielDetails = verifiedMaterielDetails1;
    }
    /**
     * collectMaterielList starts true, so this address is available by default.
     */
    public static String getCollectMaterielList() {
        if(collectMaterielList) {
            return  BASE_URL + "index/New_Materiel/collect_materiel_list";
        } else {
            return "false";
        }
    }
    public static void setCollectMaterielList(Boolean collectMaterielList1) {
        collectMaterielList = collectMaterielList1;
    }
    /**
     * collectMaterielDetails starts true; no setter call is needed.
     */
    public static String getCollectMaterielDetails() {
        if(collectMaterielDetails) {
            return BASE_URL + "index/New_Materiel/collect_materiel_details";
        } else {
            return "false";
        }
    }
    public static void setCollectMaterielDetails(Boolean collectMaterielDetails1) {
        collectMaterielDetails = collectMaterielDetails1;
    }
    /**
     * returnedMaterielList starts true, so this returns its address by default.
     */
    public static String getReturnedMaterielList() {
        if(returnedMaterielList) {
            return BASE_URL + "index/New_Materiel/returned_materiel_list";
        } else {
            return "false";
        }
    }
    public static  void setReturnedMaterielList(Boolean returnedMaterielList1) {
        returnedMaterielList = returnedMaterielList1;
    }
    /**
     * todayVisitRate starts true; the path is under install/Path_plan.
     */
    public static String getTodayVisitRate() {
        if(todayVisitRate) {
            return BASE_URL + "install/Path_plan/todayVisitRate";
        } else {
            return "false";
        }
    }
    public static void setTodayVisitRate(Boolean todayVisitRate1) {
        todayVisitRate = todayVisitRate1;
    }
    /**
     * changeMaterielList starts true, so this address is available by default.
     */
    public static String getChangeMaterielList() {
        if(changeMaterielList) {
            return BASE_URL + "index/New_Materiel/change_materiel_list";
        } else {
            return "false";
        }
    }
    public static void setChangeMaterielList(Boolean changeMaterielList1) {
        changeMaterielList = changeMaterielList1;
    }
    /**
     * changeMaterielCategory starts true; no setter call is needed.
     */
    public static String getChangeMaterielCategory() {
        if(changeMaterielCategory) {
            return BASE_URL + "index/New_Materiel/change_materiel_category";
        } else {
            return "false";
        }
    }
    public static void setChangeMaterielCategory(Boolean changeMaterielCategory1) {
        changeMaterielCategory = changeMaterielCategory1;
    }
    /**
     * verifyQrCode starts true, so this returns its address by default.
     */
    public static String getVerifyQrCode() {
        if(verifyQrCode) {
            return BASE_URL + "index/New_Materiel/verify_qr_code";
        } else {
            return "false";
        }
    }
    public static void setVerifyQrCode(Boolean verifyQrCode1) {
        verifyQrCode = verifyQrCode1;
    }
    /**
     * changeMateriel starts true; no setter call is needed.
     */
    public static String getChangeMateriel() {
        if(changeMateriel) {
            return BASE_URL + "index/New_Materiel/change_materiel";
        } else {
            return "false";
        }
    }
    public static void setChangeMateriel(Boolean changeMateriel1) {
        changeMateriel = changeMateriel1;
    }
    /**
     * scanCodeNW starts true and returns New_Materiel/scan_code; it is separate from getScanCode
     * and getScancode.
     */
    public static String getScanCodeNW() {
        if(scanCodeNW) {
            return BASE_URL + "index/New_Materiel/scan_code";
        } else {
            return "false";
        }
    }

    public static void setScanCodeNW(Boolean scanCodeNW1) {
        scanCodeNW = scanCodeNW1;
    }
    /**
     * Reads the field getReturnedTemplate, true at start; setReturnedTemplate is its setter.
     */
    public static String getReturnedTemplate() {
        if(getReturnedTemplate) {
            return BASE_URL + "index/New_Materiel/get_returned_template";
        } else {
            return "false";
        }
    }
    public static void setReturnedTemplate(Boolean getReturnedTemplate1) {
        getReturnedTemplate = getReturnedTemplate1;
    }
    /**
     * Reads the field getTemplateMateriel, true at start; setTemplateMateriel is its setter.
     */
    public static String getTemplateMateriel() {
        if(getTemplateMateriel) {
            return BASE_URL + "index/New_Materiel/get_template_materiel";
        } else {
            return "false";
        }
    }
    public static void setTemplateMateriel(Boolean getTemplateMateriel1) {
        getTemplateMateriel = getTemplateMateriel1;
    }
    /**
     * addDismantleReturned starts true; getAddReturned is a separate switch.
     */
    public static String getAddDismantleReturned() {
        if(addDismantleReturned) {
            return BASE_URL + "index/New_Materiel/add_dismantle_returned";
        } else {
            return "false";
        }
    }
    public static void setAddDismantleReturned(Boolean addDismantleReturned1) {
        addDismantleReturned = addDismantleReturned1;
    }
    /**
     * addReturned starts true, so this returns its address by default.
     */
    public static String getAddReturned() {
        if(addReturned) {
            return BASE_URL + "index/New_Materiel/add_returned";
        } else {
            return "false";
        }
    }
    public static void setAddReturned(Boolean addReturned1) {
        addReturned = addReturned1;
    }
    /**
     * returnedMaterielDetails starts true; no setter call is needed.
     */
    public static String getReturnedMaterielDetails() {
        if(returnedMaterielDetails) {
            return BASE_URL + "index/New_Materiel/returned_materiel_details";
        } else {
            return "false";
        }
    }
    public static void setReturnedMaterielDetails(Boolean returnedMaterielDetails1) {
        returnedMaterielDetails = returnedMaterielDetails1;
    }
    /**
     * storageBillList starts true, so this address is available by default.
     */
    public static String getStorageBillList() {
        if(storageBillList) {
            return BASE_URL + "index/New_Materiel/storage_bill_list";
        } else {
            return "false";
        }
    }
    public static void setStorageBillList(Boolean storageBillList1) {
        storageBillList = storageBillList1;
    }
    /**
     * storageBillAssociate starts true; no setter call is needed.
     */
    public static String getStorageBillAssociate() {
        if(storageBillAssociate) {
            return BASE_URL + "index/New_Materiel/storage_bill_associate";
        } else {
            return "false";
        }
    }
    public static void setStorageBillAssociate(Boolean storageBillAssociate1) {
        storageBillAssociate = storageBillAssociate1;
    }
    /**
     * storageBillDetails starts true, so this returns its address by default.
     */
    public static String getStorageBillDetails() {
        if(storageBillDetails) {
            return BASE_URL + "index/New_Materiel/storage_bill_details";
        } else {
            return "false";
        }
    }
    public static void setStorageBillDetails(Boolean storageBillDetails1) {
        storageBillDetails = storageBillDetails1;
    }
    /**
     * scanCodeStorage starts null, so setScanCodeStorage must run first.
     */
    public static String getScanCodeStorage() {
        if(scanCodeStorage) {
            return BASE_URL + "index/New_Materiel/scan_code_storage";
        } else {
            return "false";
        }
    }
    public static void setScanCodeStorage(Boolean scanCodeStorage1) {
        scanCodeStorage = scanCodeStorage1;
    }
    /**
     * addStorage starts null and returns add_storage; getAddDismantle returns add_storage_new from
     * a separate switch that starts true.
     */
    public static String getAddStorage() {
        if(addStorage) {
            return BASE_URL + "index/New_Materiel/add_storage";
        } else {
            return "false";
        }
    }
    public static void setAddStorage(Boolean addStorage1) {
        addStorage = addStorage1;
    }
    /**
     * addDismantle starts true, but its path is add_storage_new rather than a dismantle-named
     * path.
     */
    public static String getAddDismantle() {
        if(addDismantle) {
            return BASE_URL + "index/New_Materiel/add_storage_new";
        } else {
            return "false";
        }
    }
    public static void setAddDismantle(Boolean addDismantle1) {
        addDismantle = addDismantle1;
    }
    /**
     * libraryReported starts true; the path is under install/Path_plan.
     */
    public static String getLibraryReported() {
        if(libraryReported) {
            return BASE_URL + "install/Path_plan/libraryReported";
        } else {
            return "false";
        }
    }
    public static void setLibraryReported(Boolean libraryReported1) {
        libraryReported = libraryReported1;
    }
    /**
     * seachPoint starts true and keeps the seach spelling in its path.
     */
    public static String getSeachPoint() {
        if(seachPoint) {
            return BASE_URL + "install/Path_plan/seachPoint";
        } else {
            return "false";
        }
    }
    public static void setSeachPoint(Boolean seachPoint1) {
        seachPoint = seachPoint1;
    }
    /**
     * selectBuildDot starts true, so this returns its address by default; getBuildDot is a
     * separate switch.
     */
    public static String getSelectBuildDot() {
        if(selectBuildDot) {
            return BASE_URL + "install/Path_plan/selectBuildDot";
        } else {
            return "false";
        }
    }
    public static void setSelectBuildDot(Boolean selectBuildDot1) {
        selectBuildDot = selectBuildDot1;
    }
    /**
     * Reads the field getWireTemplate, true at start; setWireTemplate is its setter.
     */
    public static String getWireTemplate() {
        if(getWireTemplate) {
            return BASE_URL + "index/New_Materiel/get_wire_template";
        } else {
            return "false";
        }
    }
    public static void setWireTemplate(Boolean getWireTemplate1) {
        getWireTemplate = getWireTemplate1;
    }

    //空操作：传入的值不保存
    public static void setCommunityinfo(Boolean communityinfo) {
    }

    /**
     * Also ignores its argument, so getRemarkinfo depends only on remarkinfo's initial true and
     * any direct assignment to the field.
     */
    public static void setRemarkinfo(Boolean remarkinfo) {
    }
    /**
     * Returns the stored Boolean itself, null until setCzjl runs; a caller writing if
     * (Constants.getCzjl()) unboxes it and throws while it is null, so test for null first.
     */
    public static Boolean getCzjl() {
        return czjl;
    }

    /**
     * Stores the argument as is; passing null puts the flag back into its unset state.
     */
    public static void setCzjl(Boolean czjl) {
        Constants.czjl = czjl;
    }
    public static Boolean getCdjl() {
        return cdjl;
    }

    public static void setCdjl(Boolean cdjl) {
        Constants.cdjl = cdjl;
    }
    public static Boolean getTkjl() {
        return tkjl;
    }

    public static void setTkjl(Boolean tkjl) {
        Constants.tkjl = tkjl;
    }
    public static Boolean getCdtk() {
        return cdtk;
    }

    public static void setCdtk(Boolean cdtk) {
        Constants.cdtk = cdtk;
    }
    public static Boolean getRygl() {
        return rygl;
    }

    public static void setRygl(Boolean rygl) {
        Constants.rygl = rygl;
    }
    public static Boolean getCztk() {
        return cztk;
    }

    public static void setCztk(Boolean cztk) {
        Constants.cztk = cztk;
    }
    public static Boolean getTzcd() {
        return tzcd;
    }

    public static void setTzcd(Boolean tzcd) {
        Constants.tzcd = tzcd;
    }
    public static Boolean getJsgl() {
        return jsgl;
    }

    public static void setJsgl(Boolean jsgl) {
        Constants.jsgl = jsgl;
    }
    /**
     * ryss starts true, so this returns Boolean.TRUE before any setter call, unlike the null-start
     * flags around it.
     */
    public static Boolean getRyss() {
        return ryss;
    }

    public static void setRyss(Boolean ryss) {
        Constants.ryss = ryss;
    }
    /**
     * tjyh also starts true, so this returns true by default.
     */
    public static Boolean getTjyh() {
        return tjyh;
    }

    public static void setTjyh(Boolean tjyh) {
        Constants.tjyh = tjyh;
    }
    public static Boolean getXgxx() {
        return xgxx;
    }

    public static void setXgxx(Boolean xgxx) {
        Constants.xgxx = xgxx;
    }
    public static Boolean getSqgl() {
        return sqgl;
    }

    public static void setSqgl(Boolean sqgl) {
        Constants.sqgl = sqgl;
    }
    public static Boolean getTjsb() {
        return tjsb;
    }

    public static void setTjsb(Boolean tjsb) {
        Constants.tjsb = tjsb;
    }
    public static Boolean getSbgl() {
        return sbgl;
    }

    public static void setSbgl(Boolean sbgl) {
        Constants.sbgl = sbgl;
    }
    public static Boolean getYhgl() {
        return yhgl;
    }

    public static void setYhgl(Boolean yhgl) {
        Constants.yhgl = yhgl;
    }
    public static Boolean getKqgl() {
        return kqgl;
    }

    public static void setKqgl(Boolean kqgl) {
        Constants.kqgl = kqgl;
    }
    public static Boolean getSbzz() {
        return sbzz;
    }

    public static void setSbzz(Boolean sbzz) {
        Constants.sbzz = sbzz;
    }
    public static Boolean getSkxq() {
        return skxq;
    }

    public static void setSkxq(Boolean skxq) {
        Constants.skxq = skxq;
    }
    public static Boolean getYyfa() {
        return yyfa;
    }

    public static void setYyfa(Boolean yyfa) {
        Constants.yyfa = yyfa;
    }
    public static Boolean getGhyw() {
        return ghyw;
    }

    public static void setGhyw(Boolean ghyw) {
        Constants.ghyw = ghyw;
    }
    public static Boolean getBdyw() {
        return bdyw;
    }

    public static void setBdyw(Boolean bdyw) {
        Constants.bdyw = bdyw;
    }
    public static Boolean getJbyw() {
        return jbyw;
    }

    public static void setJbyw(Boolean jbyw) {
        Constants.jbyw = jbyw;
    }
    public static Boolean getYwry() {
        return ywry;
    }

    public static void setYwry(Boolean ywry) {
        Constants.ywry = ywry;
    }
    public static Boolean getYwgl() {
        return ywgl;
    }

    public static void setYwgl(Boolean ywgl) {
        Constants.ywgl = ywgl;
    }
    public static Boolean getFcgl() {
        return fcgl;
    }

    public static void setFcgl(Boolean fcgl) {
        Constants.fcgl = fcgl;
    }
    public static Boolean getYysj() {
        return yysj;
    }

    public static void setYysj(Boolean yysj) {
        Constants.yysj = yysj;
    }
    public static Boolean getTzhb() {
        return tzhb;
    }

    public static void setTzhb(Boolean tzhb) {
        Constants.tzhb = tzhb;
    }
    /**
     * Returns the Boolean field setting, not the String constant SETTING; the two differ only in
     * case.
     */
    public static Boolean getSetting() {
        return setting;
    }

    public static void setSetting(Boolean setting) {
        Constants.setting = setting;
    }
    public static Boolean getPhsz() {
        return phsz;
    }

    public static void setPhsz(Boolean phsz) {
        Constants.phsz = phsz;
    }
    public static Boolean getCddt() {
        return cddt;
    }

    public static void setCddt(Boolean cddt) {
        Constants.cddt = cddt;
    }
    public static Boolean getYjsm() {
        return yjsm;
    }

    public static void setYjsm(Boolean yjsm) {
        Constants.yjsm = yjsm;
    }
    public static Boolean getHdhd() {
        return hdhd;
    }

    public static void setHdhd(Boolean hdhd) {
        Constants.hdhd = hdhd;
    }
    public static Boolean getHdgl() {
        return hdgl;
    }

    public static void setHdgl(Boolean hdgl) {
        Constants.hdgl = hdgl;
    }
    public static Boolean getCkgl() {
        return ckgl;
    }

    public static void setCkgl(Boolean ckgl) {
        Constants.ckgl = ckgl;
    }
    public static Boolean getSbxq() {
        return sbxq;
    }

    public static void setSbxq(Boolean sbxq) {
        Constants.sbxq = sbxq;
    }
    public static Boolean getJxgl() {
        return jxgl;
    }

    public static void setJxgl(Boolean jxgl) {
        Constants.jxgl = jxgl;
    }
    public static Boolean getCzP() {
        return czP;
    }

    public static void setCzP(Boolean czP) {
        Constants.czP = czP;
    }
    public static Boolean getCdP() {
        return cdP;
    }

    public static void setCdP(Boolean cdP) {
        Constants.cdP = cdP;
    }
    public static Boolean getTkP() {
        return tkP;
    }

    public static void setTkP(Boolean tkP) {
        Constants.tkP = tkP;
    }
    /**
     * PCLogin starts null, so this returns null until setPCLogin runs.
     */
    public static Boolean getPCLogin() {
        return PCLogin;
    }

    public static void setPCLogin(Boolean PCLogin) {
        Constants.PCLogin = PCLogin;
    }
    public static Boolean getCkxq() {
        return ckxq;
    }

    public static void setCkxq(Boolean ckxq) {
        Constants.ckxq = ckxq;
    }
    public static Boolean getSmwx() {
        return smwx;
    }

    public static void setSmwx(Boolean smwx) {
        Constants.smwx = smwx;
    }
    public static Boolean getSpxg() {
        return spxg;
    }

    public static void setSpxg(Boolean spxg) {
        Constants.spxg = spxg;
    }
    public static Boolean getGhywS() {
        return ghywS;
    }

    /**
     * The parameter is named gd but the value is stored into ghywS; ghyw above is a separate flag
     * with its own setter.
     */
    public static void setGhywS(Boolean gd) {
        Constants.ghywS = gd;
    }
    public static Boolean getQgl() {
        return qgl;
    }

    public static void setQgl(Boolean qgl) {
        Constants.qgl = qgl;
    }
    public static Boolean getCyht() {
        return cyht;
    }

    public static void setCyht(Boolean cyht) {
        Constants.cyht = cyht;
    }
    public static Boolean getSqtj() {
        return sqtj;
    }

    public static void setSqtj(Boolean sqtj) {
        Constants.sqtj = sqtj;
    }
    public static Boolean getPzgl() {
        return pzgl;
    }

    public static void setPzgl(Boolean pzgl) {
        Constants.pzgl = pzgl;
    }
    public static Boolean getBgjl() {
        return bgjl;
    }

    public static void setBgjl(Boolean bgjl) {
        Constants.bgjl = bgjl;
    }
    public static Boolean getSqjs() {
        return sqjs;
    }

    public static void setSqjs(Boolean sqjs) {
        Constants.sqjs = sqjs;
    }
    public static Boolean getJcpz() {
        return jcpz;
    }

    public static void setJcpz(Boolean jcpz) {
        Constants.jcpz = jcpz;
    }
    public static Boolean getGnpz() {
        return gnpz;
    }

    public static void setGnpz(Boolean gnpz) {
        Constants.gnpz = gnpz;
    }
    public static Boolean getDbpz() {
        return dbpz;
    }

    public static void setDbpz(Boolean dbpz) {
        Constants.dbpz = dbpz;
    }
    public static Boolean getHdpz() {
        return hdpz;
    }

    public static void setHdpz(Boolean hdpz) {
        Constants.hdpz = hdpz;
    }
    public static Boolean getQtpz() {
        return qtpz;
    }

    public static void setQtpz(Boolean qtpz) {
        Constants.qtpz = qtpz;
    }
    public static Boolean getRypz() {
        return rypz;
    }

    public static void setRypz(Boolean rypz) {
        Constants.rypz = rypz;
    }
    public static Boolean getQdslb() {
        return qdslb;
    }

    public static void setQdslb(Boolean qdslb) {
        Constants.qdslb = qdslb;
    }
    public static Boolean getSbbf() {
        return sbbf;
    }

    public static void setSbbf(Boolean sbbf) {
        Constants.sbbf = sbbf;
    }
    public static Boolean getZk() {
        return zk;
    }

    public static void setZk(Boolean zk) {
        Constants.zk = zk;
    }
    /**
     * Returns Zf with a capital Z; the setter below takes zf and assigns without the class prefix
     * because the names differ in case.
     */
    public static Boolean getZf() {
        return Zf;
    }

    public static void setZf(Boolean zf) {
        Zf = zf;
    }
    public static Boolean getYhpz() {
        return yhpz;
    }

    public static void setYhpz(Boolean yhpz) {
        Constants.yhpz = yhpz;
    }
    public static Boolean getQsy() {
        return qsy;
    }

    public static void setQsy(Boolean qsy) {
        Constants.qsy = qsy;
    }
    public static Boolean getXbf() {
        return xbf;
    }

    public static void setXbf(Boolean xbf) {
        Constants.xbf = xbf;
    }
    public static Boolean getXcb() {
        return xcb;
    }

    public static void setXcb(Boolean xcb) {
        Constants.xcb = xcb;
    }
    public static Boolean getSbjx() {
        return sbjx;
    }

    public static void setSbjx(Boolean sbjx) {
        Constants.sbjx = sbjx;
    }
    public static Boolean getCkgl1() {
        return ckgl1;
    }

    /**
     * The parameter ckgl hides the ckgl field inside this method, so the assignment stores the
     * argument into ckgl1 and leaves the ckgl field untouched; setCkgl2 to setCkgl8 do the same
     * for their own fields.
     */
    public static void setCkgl1(Boolean ckgl) {
        Constants.ckgl1 = ckgl;
    }
    public static Boolean getCkgl2() {
        return ckgl2;
    }

    public static void setCkgl2(Boolean ckgl) {
        Constants.ckgl2 = ckgl;
    }
    public static Boolean getCkgl3() {
        return ckgl3;
    }

    public static void setCkgl3(Boolean ckgl) {
        Constants.ckgl3 = ckgl;
    }
    public static Boolean getCkgl4() {
        return ckgl4;
    }

    public static void setCkgl4(Boolean ckgl) {
        Constants.ckgl4 = ckgl;
    }
    public static Boolean getCkgl5() {
        return ckgl5;
    }

    public static void setCkgl5(Boolean ckgl) {
        Constants.ckgl5 = ckgl;
    }
    public static Boolean getCkgl6() {
        return ckgl6;
    }

    public static void setCkgl6(Boolean ckgl) {
        Constants.ckgl6 = ckgl;
    }
    public static Boolean getCkgl7() {
        return ckgl7;
    }

    public static void setCkgl7(Boolean ckgl) {
        Constants.ckgl7 = ckgl;
    }
    public static Boolean getCkgl8() {
        return ckgl8;
    }

    public static void setCkgl8(Boolean ckgl) {
        Constants.ckgl8 = ckgl;
    }

    /**
     * selectRole starts true and has no setter in this class, so this returns its address unless
     * the field is assigned directly.
     */
    public static String getSelectRole() {
        if (selectRole) {
            return BASE_URL + "auth/Login/select_role";
        } else {
            return "false";
        }
    }

    /**
     * loginInterface starts true and has no setter, so the login address is available from class
     * load.
     */
    public static String getLoginInterface() {
        if (loginInterface) {
            return BASE_URL + "auth/Login/login";
        } else {
            return "false";
        }
    }

    /**
     * loginInterface_n starts true and returns login_n, a separate address from getLoginInterface.
     */
    public static String getLoginInterface_n() {
        if (loginInterface_n) {
            return BASE_URL + "auth/Login/login_n";
        } else {
            return "false";
        }
    }

    /**
     * getCodeInterface starts true with no setter; the method name doubles get because of the
     * field name.
     */
    public static String getGetCodeInterface() {
        if (getCodeInterface) {
            return BASE_URL + "auth/Login/get_code";
        } else {
            return "false";
        }
    }

    /**
     * getCodeInterface_n starts true and returns get_code_n.
     */
    public static String getGetCodeInterface_n() {
        if (getCodeInterface_n) {
            return BASE_URL + "auth/Login/get_code_n";
        } else {
            return "false";
        }
    }

    /**
     * autoLoginInterface starts true and has no setter in this class.
     */
    public static String getAutoLoginInterface() {
        if (autoLoginInterface) {
            return BASE_URL + "auth/Login/auto_login";
        } else {
            return "false";
        }
    }

    /**
     * chargeList starts true and returns index/Charge/charge_list, separate from getChargeListWy's
     * index/Property path.
     */
    public static String getChargeList() {
        if (chargeList) {
            return BASE_URL + "index/Charge/charge_list";
        } else {
            return "false";
        }
    }

    /**
     * chargeInfor starts null, so setChargeInfor must run before this is called.
     */
    public static String getChargeInfor() {
        if (chargeInfor) {
            return BASE_URL + "index/Charge/charge_infor";
        } else {
            return "false";
        }
    }

    public static void setChargeInfor(Boolean chargeInfor) {
        Constants.chargeInfor = chargeInfor;
    }

    /**
     * rechargeList starts true and has no setter here; the path is under index/Order.
     */
    public static String getRechargeList() {
        if (rechargeList) {
            return BASE_URL + "index/Order/recharge_list";
        } else {
            return "false";
        }
    }

    /**
     * rechargeInfor starts null, so setRechargeInfor must run first.
     */
    public static String getRechargeInfor() {
        if (rechargeInfor) {
            return BASE_URL + "index/Order/recharge_infor";
        } else {
            return "false";
        }
    }

    public static void setRechargeInfor(Boolean rechargeInfor) {
        Constants.rechargeInfor = rechargeInfor;
    }

    /**
     * refundList starts true and has no setter in this class.
     */
    public static String getRefundList() {
        if (refundList) {
            return BASE_URL + "index/Order/refund_list";
        } else {
            return "false";
        }
    }

    /**
     * refundInfor starts null, so setRefundInfor must run first.
     */
    public static String getRefundInfor() {
        if (refundInfor) {
            return BASE_URL + "index/Order/refund_infor";
        } else {
            return "false";
        }
    }

    public static void setRefundInfor(Boolean refundInfor) {
        Constants.refundInfor = refundInfor;
    }

    /**
     * searchCommunity starts true and has no setter here.
     */
    public static String getSearchCommunity() {
        if (searchCommunity) {
            return BASE_URL + "index/Community/search_community";
        } else {
            return "false";
        }
    }

    /**
     * loginRole starts null, so setLoginRole must run first; the path is auth/User/login_role.
     */
    public static String getLoginRole() {
        if (loginRole) {
            return BASE_URL + "auth/User/login_role";
        } else {
            return "false";
        }
    }

    public static void setLoginRole(Boolean loginRole) {
        Constants.loginRole = loginRole;
    }

    /**
     * userList starts true and returns auth/User/user_list, while getUserListU returns the
     * index/User path.
     */
    public static String getUserList() {
        if (userList) {
            return BASE_URL + "auth/User/user_list";
        } else {
            return "false";
        }
    }

    /**
     * agentRoleList starts null, so setAgentRoleList must run first.
     */
    public static String getAgentRoleList() {
        if (agentRoleList) {
            return BASE_URL + "auth/Auth/agent_role_list";
        } else {
            return "false";
        }
    }

    public static void setAgentRoleList(Boolean agentRoleList) {
        Constants.agentRoleList = agentRoleList;
    }

    /**
     * roleStaffList starts null, so setRoleStaffList must run before this.
     */
    public static String getRoleStaffList() {
        if (roleStaffList) {
            return BASE_URL + "auth/Auth/role_staff_list";
        } else {
            return "false";
        }
    }

    public static void setRoleStaffList(Boolean roleStaffList) {
        Constants.roleStaffList = roleStaffList;
    }
}
