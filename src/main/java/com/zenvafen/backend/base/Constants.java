package com.zenvafen.backend.base;

/**
 * 存放各种常量
 *
 */
public class Constants {

    //---------------BaseUrl---------------
    public static String BASE_URL="http://adminapi.example/public/index.php/";
    /**
     * Declared final, unlike BASE_URL above, so it cannot be reassigned at runtime. Because it is
     * a compile-time constant, its value is copied into every class that reads it, so those
     * classes must be recompiled when it changes.
     */
    public final static String CE_BASE_URL="http://192.168.31.15/index.php/";

    /**
     * Also a compile-time constant, copied into callers at compile time in the same way; every use
     * of the app id shares this one value.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //---------------其它-------------------

    public static final String SETTING = "settings";
    /**
     * The fields from here on are Boolean objects, not boolean, so each one is null until
     * something assigns it. Using one directly in a condition unboxes it and throws
     * NullPointerException while it is still null; Boolean.TRUE.equals(x) treats null as false
     * instead. They are static and not final, so one assignment is seen by every reader for the
     * life of the class, and nothing in this class resets them.
     */
    public static Boolean selectRole;
    public static Boolean loginInterface;
    public static Boolean loginInterface_n;
    public static Boolean wyloginInterface;
    public static Boolean getCodeInterface;
    public static Boolean getCodeInterface_n;
    public static Boolean autoLoginInterface;
    public static Boolean chargeList;
    public static Boolean chargeInfor;
    public static Boolean rechargeList;
    public static Boolean rechargeInfor;
    public static Boolean refundList;
    public static Boolean refundInfor;
    public static Boolean searchCommunity;
    public static Boolean loginRole;
    public static Boolean userList;
    public static Boolean agentRoleList;
    public static Boolean roleStaffList;
    public static Boolean roleList;
    public static Boolean getPermissionGather;
    /**
     * This is the only private flag in the list, so code outside this class can neither read nor
     * assign it.
     */
    private static Boolean modifyUserInfo;
    public static Boolean getLoginUserInfo;
    public static Boolean findUser;
    public static Boolean addUser;
    public static Boolean permissionList;
    public static Boolean modifyRoleInfo;
    public static Boolean showBack;
    public static Boolean backMoney;
    public static Boolean stopCharge;
    public static Boolean refundCharge;
    public static Boolean AllPermission;
    public static Boolean powerList;
    public static Boolean modifyUserRoleList;
    public static Boolean firstPage;
    public static Boolean belongList;
    public static Boolean dailyDataDompare;
    public static Boolean equipNew;
    public static Boolean equipmentList;
    public static Boolean equipmentInfo;
    public static Boolean openTest;
    public static Boolean clearPort;
    public static Boolean getStrength;
    public static Boolean qr;
    public static Boolean portOpen;
    public static Boolean untying;
    public static Boolean userListU;
    public static Boolean vip;
    public static Boolean vipStop;
    public static Boolean coupon;
    public static Boolean couponStop;
    public static Boolean couponGiftList;
    public static Boolean giftCoinLog;
    public static Boolean couponGift;
    public static Boolean findResource;
    public static Boolean findCommunityList;
    public static Boolean CommunityDetails;
    public static Boolean modifyProperty;
    public static Boolean getQrcode;
    public static Boolean modifyOperator;
    public static Boolean modifySaleManager;
    public static Boolean operatorList;
    public static Boolean addEquipment;
    public static Boolean monthCardCndCowerBilling;
    public static Boolean modifyFee;
    public static Boolean modifyEquipment;
    public static Boolean vapGiftList;
    public static Boolean giftCard;
    public static Boolean cardList;
    public static Boolean stopCard;
    public static Boolean addCard;
    public static Boolean modifyCard;
    public static Boolean growthEquipment;
    public static Boolean communityDetail;
    public static Boolean unbounddetail;
    public static Boolean visitList;
    public static Boolean finishDetail;
    public static Boolean goDetail;
    public static Boolean visitStop;
    public static Boolean finishVisit;
    public static Boolean checkCommunity;
    public static Boolean createVisit;
    public static Boolean updateVisit;
    public static Boolean createCommunity;
    public static Boolean createContract;
    public static Boolean selectExistContract;
    public static Boolean createCommunityCenter;
    public static Boolean createFee;
    public static Boolean createFeeNew;
    public static Boolean updateFee;
    public static Boolean createFeeManage;
    public static Boolean checkProperty;
    public static Boolean judgeUser;
    public static Boolean codePan;
    public static Boolean openPort;
    public static Boolean bindQrcode;
    public static Boolean addEquipmentNew;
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
    public static Boolean createEmbed;
    public static Boolean proportionList;
    public static Boolean proportionPayer;
    public static Boolean createPorprotyManageN;
    public static Boolean createPorprotyN;
    public static Boolean updatePorprotyN;
    public static Boolean getSave;
    public static Boolean existContract;
    public static Boolean stopErp;
    public static Boolean returnErp;
    public static Boolean changeInstall;
    public static Boolean exportOrder;
    public static Boolean delOrder;
    public static Boolean exportConfig;
    public static Boolean propertyExportConfig;
    public static Boolean agentList;
    public static Boolean communityList;
    public static Boolean propertyCommunityList;
    public static Boolean remarkList;
    public static Boolean saleList;
    public static Boolean installerList;
    public static Boolean operatorListN;
    public static Boolean insertDataStatistics;
    public static Boolean operatorListS;
    public static Boolean propertyFraction;
    public static Boolean index;
    public static Boolean agentListN;
    public static Boolean addN;
    public static Boolean userReferenceList;
    public static Boolean poolCity;
    public static Boolean searchAgentCommunity;
    public static Boolean userReferenceDel;
    public static Boolean userReferenceContent;
    public static Boolean creatReference;
    public static Boolean PagentList;
    public static Boolean PcommunityList;
    public static Boolean McommunityList;
    public static Boolean McommunityDetails;
    public static Boolean provinceList;
    public static Boolean eventIndex;
    public static Boolean activeStatistics;
    public static Boolean activeDateStatistics;
    public static Boolean activeDetails;
    public static Boolean getSendMsg;
    public static Boolean cityList;
    public static Boolean materielList;
    public static Boolean materielLogList;
    public static Boolean materielLogDetails;
    public static Boolean codeData;
    public static Boolean addMateriel;
    public static Boolean materielOrderList;
    public static Boolean chuList;
    public static Boolean materielOrderDetails;
    public static Boolean userWithdraw;
    public static Boolean userData;
    public static Boolean order;
    public static Boolean chuCodeData;
    public static Boolean sendMateriel;
    public static Boolean examineList;
    public static Boolean examineAllMateriel;
    public static Boolean examineListDetails;
    public static Boolean examineMateriel;
    public static Boolean installMateriel;
    public static Boolean presentLog;
    public static Boolean presentCard;
    public static Boolean present;
    public static Boolean powerSchedule;
    public static Boolean getProvice;
    public static Boolean poolRemarkLog;
    public static Boolean outUrl;
    public static Boolean scanCode;
    public static Boolean leaseOrder;
    public static Boolean leaseConfig;
    public static Boolean leaseConnect;
    public static Boolean leaseOrderContent;
    public static Boolean checkPay;
    public static Boolean wxPay;
    public static Boolean aliPay;
    public static Boolean setUserId;
    public static Boolean setCompanyUserId;
    public static Boolean Approvallist;
    public static Boolean offlineWord;
    public static Boolean getContractTemplate;
    public static Boolean postagecontent;
    public static Boolean retrofittingcontent;
    public static Boolean Unboundcontent;
    public static Boolean communityremark;
    public static Boolean proportioninfo;
    public static Boolean Dividecontent;
    public static Boolean erpStart;
    public static Boolean newCreateVisit;
    public static Boolean newUpdateVisit;
    public static Boolean aroundCommunityList;
    public static Boolean newVisitDetails;
    public static Boolean Pausedevice;
    public static Boolean highPower;
    public static Boolean couponsList;
    public static Boolean couponsSend;
    public static Boolean contractForm;
    public static Boolean createContractNew;
    public static Boolean communityinfo;
    public static Boolean remarkinfo;
    public static Boolean upCommunityinfo;
    public static Boolean remarkset;
    public static Boolean otherinfoset;
    /**
     * This is a separate field from ammeterList above. Java names are case-sensitive, so assigning
     * one leaves the other unchanged, and possibly still null.
     */
    public static Boolean ammeterlist;
    public static Boolean communitymeterinfo;
    public static Boolean ammeterlog;
    public static Boolean settlements;
    public static Boolean settlementsDetail;
    public static Boolean activityinfo;
    public static Boolean activityup;
    public static Boolean changelog;
    public static Boolean personnel;
    public static Boolean repairList;
    public static Boolean repairSelect;
    public static Boolean repairContent;
    public static Boolean repairUpdate;
    public static Boolean atlas;
    public static Boolean changeCreate;
    public static Boolean payConfigList;
    public static Boolean contractPdf;
    public static Boolean qcardList;
    public static Boolean sendlog;
    /**
     * This is a separate field from examineList above, not an alias; the names differ only in
     * case, so each must be assigned on its own.
     */
    public static Boolean examinelist;
    public static Boolean examineresult;
    public static Boolean enableinfo;
    public static Boolean ticketadd;
    public static Boolean carddetail;
    public static Boolean contractcontent;
    public static Boolean getCirculateDetails;
    public static Boolean meterapproval;
    public static Boolean ammeterChange;
    public static Boolean transferapprove;
    public static Boolean communitycontent;
    public static Boolean agentinfo;
    public static Boolean userinfoset;
    public static Boolean userinfodata;
    public static Boolean businessCirculateForm;
    public static Boolean createBusinessCirculate;
    public static Boolean riskControlForm;
    public static Boolean createRiskControl;
    public static Boolean equipmentAcceptanceForm;
    public static Boolean createEquipmentAcceptance;
    public static Boolean leadCheckForm;
    public static Boolean createLeadCheck;
    /**
     * This is a separate field from communityinfo above, whose name differs only in
     * capitalisation; each one holds its own value.
     */
    public static Boolean communityInfo;
    public static Boolean meterrows;
    public static Boolean meterreadingcycle;
    public static Boolean cycleChange;
    public static Boolean otherConfigure;
    public static Boolean otherConfigureType;
    public static Boolean reamrklist;
    public static Boolean ammeteroperation;
    /**
     * This is a separate field from scanCode above; assigning either one leaves the other
     * unchanged.
     */
    public static Boolean scancode;
    public static Boolean cycleLog;
    public static Boolean meterreadingdata;
    public static Boolean nobindRemark;
    public static Boolean communityProfit;
    public static Boolean meterreadlog;
    public static Boolean meterchangelog;
    public static Boolean getTodayVisti;
    public static Boolean buildDot;
    public static Boolean affirmPunch;
    public static Boolean getCollectDetails;
    public static Boolean delCollect;
    public static Boolean addCollect;
    public static Boolean planSettingList;
    public static Boolean staffList;
    public static Boolean planSetting;
    public static Boolean getVistiPlan;
    public static Boolean importVistiPlan;
    public static Boolean addVistiPlan;
    public static Boolean userTermList;
    public static Boolean userResourceList;
    public static Boolean relieveProtect;
    public static Boolean changeStaff;
    public static Boolean mapHome;
    public static Boolean screenList;
    public static Boolean addVistiPlanStaff;
    public static Boolean getCommunityDetails;
    public static Boolean userDefined;
    public static Boolean getHistoryVisitList;
    public static Boolean visitResultDetails;
    public static Boolean completeVisit;
    public static Boolean visitCompletionRate;
    public static Boolean submitVistiPlan;
    public static Boolean submitVistiPlanStaff;
    public static Boolean cancelVistiPlan;
    public static Boolean sendDingLog;
    public static Boolean getAffirmPunchInfo;
    public static Boolean terminationTalk;
    public static Boolean getAffirmPunchConfig;
    public static Boolean Unboundmeter;
    public static Boolean meterdetail;
    public static Boolean isRemark;
    public static Boolean changemeter;
    public static Boolean incomeDifference;
    public static Boolean getTodayStatistics;
    public static Boolean contractUpload;
    public static Boolean materielOrderListNew;
    public static Boolean scanCodePicking;
    public static Boolean erpScanCodePicking;
    public static Boolean scanCodeVerification;
    public static Boolean erpScanCodeVerification;
    public static Boolean UploadFile;
    public static Boolean UploadFileDel;
    public static Boolean addCollectNew;
    public static Boolean erpAddCollectNew;
    public static Boolean addVerified;
    public static Boolean erpAddVerified;
    public static Boolean erpAddVerification;
    public static Boolean surplusCollectList;
    public static Boolean getTemplate;
    public static Boolean erpVerifiedMaterielList;
    public static Boolean erpResetEquipment;
    public static Boolean surplusVerifiedList;
    public static Boolean addOrder;
    public static Boolean materielListNew;
    public static Boolean materielOrderDetailsNew;
    public static Boolean verifiedMaterielList;
    public static Boolean verifiedMaterielDetails;
    public static Boolean collectMaterielList;
    public static Boolean collectMaterielDetails;
    public static Boolean returnedMaterielList;
    public static Boolean todayVisitRate;
    public static Boolean changeMaterielList;
    public static Boolean changeMaterielCategory;
    public static Boolean verifyQrCode;
    public static Boolean changeMateriel;
    public static Boolean scanCodeNW;
    public static Boolean getReturnedTemplate;
    public static Boolean getTemplateMateriel;
    public static Boolean addDismantleReturned;
    public static Boolean addReturned;
    public static Boolean returnedMaterielDetails;
    public static Boolean storageBillList;
    public static Boolean storageBillAssociate;
    public static Boolean storageBillDetails;
    public static Boolean scanCodeStorage;
    public static Boolean addStorage;
    public static Boolean addDismantle;
    public static Boolean libraryReported;
    public static Boolean seachPoint;
    public static Boolean selectBuildDot;
    public static Boolean getWireTemplate;
    public static Boolean czjl;
    public static Boolean cdjl;
    public static Boolean tkjl;
    public static Boolean cdtk;
    public static Boolean rygl;
    public static Boolean cztk;
    public static Boolean tzcd;
    public static Boolean jsgl;
    public static Boolean ryss;
    public static Boolean tjyh;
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
     * This is not the SETTING string constant. It is a mutable Boolean flag that starts as null,
     * independent of that constant.
     */
    public static Boolean setting;
    public static Boolean phsz;
    public static Boolean cddt;
    public static Boolean yjsm;
    public static Boolean hdhd;
    public static Boolean hdgl;
    /**
     * ckgl is its own field; the numbered ckgl1 to ckgl8 below share neither its value nor each
     * other's.
     */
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
     * These are eight separate fields rather than an array, so code that selects one by number
     * must name each field itself, and adding another number means declaring a new field here.
     */
    public static Boolean ckgl1;
    public static Boolean ckgl2;
    public static Boolean ckgl3;
    public static Boolean ckgl4;
    public static Boolean ckgl5;
    public static Boolean ckgl6;
    public static Boolean ckgl7;
    public static Boolean ckgl8;
}
