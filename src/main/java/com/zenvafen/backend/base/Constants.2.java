package com.zenvafen.backend.base;

// Static Boolean flags for the API endpoints. For each flag a getter returns
// the full URL when the flag is set, otherwise "false"; a setter sets the flag.
public class Constants
{
	//参数
	/**
	 * 基础链接
	 */
	public static String BASE_URL = "http://api.example/public/index.php/";
	/**
	 * 权限管理之角色列表: auth/Auth/all_agent_role
	 */
	public  static  Boolean roleList;
	/**
	 * 权限管理之获取权限集合: auth/Auth/get_permission_gather
	 */
	public  static Boolean getPermissionGather;
	/**
	 * 权限管理之更改用户信息 : auth/User/modify_user_info
	 */
	private static Boolean modifyUserInfo;
	/**
	 * 权限管理之登录用户信息:auth/User/get_login_user_info
	 */
	public  static Boolean getLoginUserInfo;
	/**
	 * 权限管理之查找用户：auth/User/find_user
	 */
	public  static Boolean findUser;
	/**
	 * 权限管理之新增用户：auth/User/add_new_user
	 */
	public  static Boolean addUser;
	/**
	 * 权限管理之权限列表：auth/Auth/permission_list
	 */
	public  static Boolean permissionList;
	/**
	 * 权限管理之更改角色基本信息：auth/Auth/modify_role_permission
	 */
	public  static Boolean modifyRoleInfo;
	/**
	 * 订单管理之查看退款订单：index/Order/show_back
	 */
	public  static Boolean showBack;
	/**
	 * 订单管理之用户退款：index/Order/back_user_money
	 */
	public  static Boolean backMoney;
	/**
	 * 充电管理之停止充电：index/Charge/stop_charge
	 */
	public  static Boolean stopCharge;
	/**
	 * 充电管理之是否退款：index/Charge/refund_charge
	 */
	public  static Boolean refundCharge;
	/**
	 * 查看所有的可获取的权限：auth/Auth/super_manager_permission_list
	 */
	public  static Boolean AllPermission;
	/**
	 * 功率浮动管理之充电桩列表：index/Charge/power_list
	 */
	public  static Boolean powerList;
	/**
	 * 获取该用户当前角色的已添加角色列表：auth/User/role_not_add
	 */
	public  static Boolean modifyUserRoleList;
	/**
	 * 允许用户在首页查看数据页面
	 */
	public  static Boolean firstPage;
	/**
	 * 获取代理商接口
	 */
	public  static Boolean belongList;
	/**
	 * 首页显示今日和昨天的订单量等比较数据
	 */
	public  static Boolean dailyDataDompare;
	/**
	 * 首页设备当日增长和安装总数
	 */
	public  static Boolean equipNew;
	/**设备管理之设备列表：index/Equipment/equipment_list*/
	public  static Boolean equipmentList;
	/**设备管理之设备详情：index/Equipment/equipment_info*/
	public  static Boolean equipmentInfo;
	/**设备管理之上电测试：index/Equipment/open_test*/
	public  static Boolean openTest;
	/**设备管理之清理端口：index/Equipment/clear_port*/
	public  static Boolean clearPort;
	/**设备管理之获取信号强度：index/Equipment/get_strength*/
	public  static Boolean getStrength;
	/**设备管理之获取二维码类型：index/Equipment/qr*/
	public  static Boolean qr;
	/**设备管理之打开端口：index/Equipment/port_open*/
	public  static Boolean portOpen;
	/**设备管理之解绑设备：index/Equipment/untying*/
	public  static Boolean untying;
	/**用户管理之获取用户列表：index/User/user_list*/
	public  static Boolean userListU;
	/**用户管理之vip开通：index/User/vip*/
	public  static Boolean vip;
	/**用户管理之vip停用：index/User/vip_stop*/
	public  static Boolean vipStop;
	/**用户管理之优惠券开通：index/User/coupon*/
	public  static Boolean coupon;
	/**用户管理之用户优惠券停用：index/User/coupon_stop*/
	public  static Boolean couponStop;
	/**用户管理之优惠券赠送列表：index/User/coupon_gift_list*/
	public  static Boolean couponGiftList;
	/**用户管理之优惠列表：index/User/gift_coin_log*/
	public  static Boolean giftCoinLog;
	/**用户管理之优惠券赠送：index/User/coupon_gift*/
	public  static Boolean couponGift;
	/**小区管理之查找资源：index/Community/find_resource*/
	public  static Boolean findResource;
	/**小区管理之查找小区：index/Community/find_community*/
	public  static Boolean findCommunityList;
	/**小区详情：index/Community/get_community_details*/
	public  static Boolean CommunityDetails;
	/**小区管理之更改小区负责人：index/Community/modify_community_manager*/
	public  static Boolean modifyProperty;
	/**获取二维码：index/Official_account/get_qrcode*/
	public  static Boolean getQrcode;
	/**小区管理之更改小区运营人：index/Community/modify_community_operator*/
	public  static Boolean modifyOperator;
	/**小区管理之更改销售经理：index/Community/modify_sale_manager*/
	public  static Boolean modifySaleManager;
	/**小区管理之运营人列表：index/Community/operator_list*/
	public  static Boolean operatorList;
	/**小区管理之添加设备：index/Community/add_equipment*/
	public  static Boolean addEquipment;
	/**小区管理之月卡和功率计费：index/Community/month_card_and_power_billing*/
	public  static Boolean monthCardCndCowerBilling;
	/**小区管理之更改计费：index/Community/modify_fee*/
	public  static Boolean modifyFee;
	/**用户管理之vap列表：index/User/vap_gift_list*/
	public  static Boolean vapGiftList;
	/**用户管理之礼品卡赠送：index/User/gift_card*/
	public  static Boolean giftCard;
	/**卡管理之卡列表：index/Card/card_list */
	public  static Boolean cardList;
	/**卡管理之卡停用：index/Card/use_stop_card */
	public  static Boolean stopCard;
	/**卡管理之新增卡：index/Card/add_card */
	public  static Boolean addCard;
	/**卡管理之更改卡：index/Card/modify_card */
	public  static Boolean modifyCard;
	/**市场管理之安装增长：install/Statist/add_equipment */
	public  static Boolean growthEquipment;
	/**市场管理之安装统计数据详情：install/Statist/community_detail */
	public  static Boolean communityDetail;
	/**市场管理之未绑定设备列表：install/Statist/Unbounddetail */
	public  static Boolean unbounddetail;
	/**市场管理之ERP探勘任务列表：install/Erp/task_list */
	public  static Boolean visitList;
	/**市场管理之ERP历史探勘任务详情：install/Erp/finish_detail */
	public  static Boolean finishDetail;
	/**市场管理之ERP出发MP出发点采集：install/Erp/go_detail */
	public  static Boolean goDetail;
	/**市场管理之ERP停止探勘步骤：install/Erp/visit_stop */
	public  static Boolean visitStop;
	/**市场管理之ERP当前任务步骤完成：install/Erp/finish_visit_task */
	public  static Boolean finishVisit;
	/**市场管理之检测小区名是否重复：install/Community/check_community */
	public  static Boolean checkCommunity;
	/**市场管理之ERP创建探勘步骤：install/Erp/create_erp_visit_new */
	public  static Boolean createVisit;
	/**市场管理之ERP更新探勘步骤：install/Erp/update_visit */
	public  static Boolean updateVisit;
	/**市场管理之ERP确认建设步骤：install/Erp/create_community */
	public  static Boolean createCommunity;
	/**市场管理之ERP创建合同步骤：install/Erp/create_contract */
	public  static Boolean createContract;
	/**市场管理之ERP核对已有合同步骤：install/Erp/select_exist_contract */
	public  static Boolean selectExistContract;
	/**市场管理之创建小区：install/New_community/create_community_center */
	public  static Boolean createCommunityCenter;
	/**市场管理之ERP电费设置步骤：install/Erp/create_fee */
	public  static Boolean createFee;
	/**市场管理之ERP电费设置步骤new：install/Erp/create_fee_new */
	public  static Boolean createFeeNew;
	/**市场管理之ERP更新计费：install/New_community/update_fee */
	public  static Boolean updateFee;
	/**市场管理之ERP管理费设置步骤：install/New_community/create_fee_manage */
	public  static Boolean createFeeManage;
	/**市场管理之检测属编号是否存在：install/Community/check_property */
	public  static Boolean checkProperty;
	/**权限系统之重复用户搜索：auth/User/judge_user */
	public  static Boolean judgeUser;
	/**编号盘：install/Community/code_pan */
	public  static Boolean codePan;
	/**设备信息系统之打开端口状态：install/Equipt/open_port */
	public  static Boolean openPort;
	/**设备信息管理系统之二维码是否被绑定邀：install/Equipt/bind_qrcode */
	public  static Boolean bindQrcode;
	/**增加设备：install/Equipt/add_equipment */
	public  static Boolean addEquipmentNew;
	/**设备信息系统之更改设备：install/Equipt/change_equipt */
	public  static Boolean modifyEquipment;
	public  static Boolean getCommunityDetails;



	//拼接成完整连接
	/**
	 * 权限管理之再补角色列表获取：auth/Auth/all_agent_role
	 */
	public static String getRoleList()
	{
		// The flag is a boxed Boolean with no initializer, so it starts as null. This test unboxes
		// it, and calling getRoleList before setRoleList has run throws NullPointerException.
		// Every getter in this class works the same way, so each flag must be set to true or false
		// before its URL is asked for.
		if(roleList)
		{
			// BASE_URL ends with a slash and none of the paths start with one, so plain
			// concatenation gives exactly one separator. If BASE_URL is replaced, keep the
			// trailing slash or the module name runs straight into the previous path segment. The
			// URL is rebuilt on every call, so a new BASE_URL applies to the next getter call
			// without touching any flag.
			return BASE_URL+"auth/Auth/all_agent_role";
		}
		else
		{
			// The disabled result is the five-letter string "false", not null and not
			// Boolean.FALSE. A null check does not detect a disabled endpoint; callers have to
			// compare with equals("false") before treating the value as a URL.
			return "false";
		}
	}
	/**
	 * The flags are plain static fields with no volatile or locking. A value set on one thread is
	 * only guaranteed visible to getters on another thread if something else orders the two calls.
	 */
	public static void setRoleList(Boolean roleList)
	{
		// The parameter has the same name as the static field, so the assignment must be qualified
		// with Constants. An unqualified "roleList = roleList" would only reassign the parameter
		// and leave the flag as it was. Passing null puts the flag back in the state where
		// getRoleList throws.
		Constants.roleList = roleList;
	}
	/**
	 * 权限管理之获取权限集合:auth/Auth/get_permission_gather
	 */
	public static String getPermissionGather()
	{

		// This method and the static field share the name getPermissionGather. Java keeps fields
		// and methods in separate namespaces, so the bare name here is the Boolean flag, not a
		// recursive call.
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
		// Qualified for the same shadowing reason as in setRoleList. The setter name drops the
		// "get" prefix that the field carries.
		Constants.getPermissionGather = getPermissionGather;
	}

	/**
	 * 权限管理之用户信息更改：auth/User/modify_user_info
	 */
	public static String getModifyUserInfo()
	{

		// modifyUserInfo is the only private flag, so it cannot be read or written directly from
		// outside this class. Until it is set, this getter throws like the others.
		if(modifyUserInfo)
		{
			return BASE_URL+"auth/User/modify_user_info";
		}
		else
		{
			return "false";
		}
	}
	/**
	 * Within this class this setter is the only code that writes modifyUserInfo, so it is the only
	 * way to enable or disable the endpoint.
	 */
	public static void setModifyUserInfo(Boolean modifyUserInfo)
	{
		Constants.modifyUserInfo = modifyUserInfo;
	}

	/**
	 * 权限管理之登录用户信息: auth/User/get_login_user_info
	 */
	public static String getGetLoginUserInfo()
	{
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

		// Reads AllPermission with a capital A. The setter parameter is lowercase, so there is no
		// shadowing and setAllPermission can assign without the Constants qualifier.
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

		if(firstPage)
		{
			// The field comment gives no path; this getter is the only place
			// index/Index/first_page_data is defined. The same holds for belongList,
			// dailyDataDompare and equipNew below.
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
		// Reads CommunityDetails with a capital C, the flag written by setCommunityDetails. The
		// static field spelled getCommunityDetails is a separate flag and is not consulted here,
		// so setting it has no effect on this result.
		if(CommunityDetails)
		{
			return BASE_URL+"index/Community/get_community_details";
		}
		else
		{
			return "false";
		}
	}
	public static void setCommunityDetails(Boolean communityDetails)
	{
		// Writes only CommunityDetails; the field named getCommunityDetails keeps whatever value
		// it had, null by default.
		CommunityDetails = communityDetails;
	}
	/**
	 * 小区管理之更改小区负责人：index/Community/modify_community_manager
	 */
	public static String getModifyProperty()
	{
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
		// Same name sharing as getPermissionGather: the bare getQrcode here is the field, and
		// setQrcode is the method that sets it.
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
		if(addEquipment)
		{
			// Three getters end in "add_equipment": this one under index/Community,
			// getGrowthEquipment under install/Statist and getAddEquipmentNew under
			// install/Equipt. Each has its own flag, so enabling one leaves the other two
			// returning "false", or throwing if they were never set.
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
		// This getter sits among the index/ endpoints but builds an install/Equipt path. Its flag
		// is modifyEquipment, declared near the other install/Equipt flags.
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
		// getCreateFee and getCreateFeeNew are independent. Each has its own flag and path, and
		// setting one does not enable the other.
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


}
