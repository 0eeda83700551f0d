/*
 * A base activity that screens extend for shared behaviour: it locks portrait, resets the resource
 * configuration, and offers toast and alert helpers, typed SharedPreferences access, activity
 * navigation with a slide transition, and one shared loading dialog. It also keeps permission
 * flags as static state in Constants. setInterfaceStatus clears every flag through
 * closeInterfaceStatus, then turns on one flag per numeric id in a comma-separated string.
 * onSaveInstanceState stores the "permissionId" value from the "settings" file under the key "aa",
 * and onRestoreInstanceState passes it back so the flags are rebuilt when the activity is
 * recreated. Logout clears the flags and the stored user values, then starts LoginActivity in a
 * fresh task.
 */
package com.zenvafen.backend.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.utils.StringHelper;

public class BaseActivity extends FragmentActivity {
    public String url="url";
	/**
	 * Assigned to this activity at the end of onCreate; the toast helpers read it, so they depend
	 * on onCreate having run first.
	 */
	public Context context;
	/**加载信息*/
    private Dialog loginDialog;
    /**
     * The spinning image inside the loading dialog. It is looked up when the dialog is built and
     * then animated by initAnimation.
     */
    private ImageView loadingImage;
   
    /**成功*/
    public final int SUCCESS=1;
    /**异常*/
    public final int EXCEPTION=2;
    /**其他错误*/
    public final int ERROR=3;
    /**网络连接失败*/
    public final int NETWORK_ERROR = 1004;
    
    /**
     * Text shown by showErrorToast. It is static and not final, so replacing it changes the
     * message for every activity.
     */
    public static String ERROR_MESSAGE = "请检查网络，或者稍后再试";
    public static int LENGTH = 4000;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	{
    		// Called in the base onCreate, so every subclass is held to portrait without setting
    		// it itself.
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	super.onCreate(savedInstanceState);
    	//重置为默认配置
    	Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        // Kept as a field so the helpers below can pass a Context without repeating
        // BaseActivity.this.
        context=BaseActivity.this;
    }
    public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
    public void showToastShort(String msg) {
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
    public void showErrorToast() {
		Toast.makeText(context, ERROR_MESSAGE, Toast.LENGTH_LONG).show();
	}
    
    /**
     * Returns 0 when the package lookup throws, so a 0 result means the version could not be read.
     */
    protected int getVersionCode() {
		int v = 0;
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return v;
	}
	/**
	 * Falls back to the empty string instead of null when the lookup fails.
	 */
	protected String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * A hook for subclasses: return true to consume the back key; the default false lets normal
     * back handling run.
     */
    protected boolean onBackKeyDown(int keyCode, KeyEvent msg) {
		return false;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts (repeat count 0), so holding the key down does not call the
		// hook again for each repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (onBackKeyDown(keyCode, event)) {
				return true;
			}
		}
		// Reached when the key is not back, is a repeat, or the hook declined it.
		return super.onKeyDown(keyCode, event);
	}

    
    
    /**
     * Every way out of this dialog finishes the activity: either button, or cancelling it with
     * back. A null or empty message is replaced by a fixed English default.
     */
    protected void showFinishAlert(String msg) {
		if (StringHelper.isNullOrEmpty(msg)) {
			msg = "The activity meet some error, must finish now.";
		}
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setIcon(R.mipmap.logo)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseActivity.this.finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						BaseActivity.this.finish();
					}
				})
				.show();
	}
    /**
     * Unlike showFinishAlert, both buttons only dismiss the dialog and the activity stays open.
     * Only cancelling the dialog, for example with back, finishes the activity.
     */
    protected void Alert(String msg){
    	if(StringHelper.isNullOrEmpty(msg)){
    		msg="The activity meet some error, must finish now.";
    	}
    	new AlertDialog.Builder(this) 
    	.setTitle("提示") 
    	.setIcon(android.R.drawable.ic_dialog_info) 
    	.setMessage(msg) 
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int which) { 
    			dialog.dismiss();
    		} 
    	}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BaseActivity.this.finish();
			}
		}).show();
    }
    /**判断网络连接是否可用*/
    public static boolean isConnNet(Context contexts){

    	try{
    		ConnectivityManager connectivityManager = (ConnectivityManager)contexts.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if (connectivityManager != null){
        		 NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
            	if(networkInfo != null && networkInfo.isConnected())
            	{
            		return true;
            	}
        	}
    	}catch (Exception e) {
    		return false;
       }
    	return false;
	 }
    /**将Boolean类型数据存储到本地*/
	protected void setBooleanSharedPreferences(String fileName,String name, boolean value)
	{
		// commit writes synchronously, so the value is on disk before this method returns. Every
		// helper here uses MODE_PRIVATE, so the file is readable only by this app.
		SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	/** 从存储中取出值 */
	protected boolean getBooleanSharePreferences(String fileName,String name) 
	{
		SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key reads as false, so "never stored" and "stored false" cannot be told apart.
		boolean temp = sp.getBoolean(name, false);
		return temp;
	}

	/**将String类型数据存储到本地*/
	protected void setStringSharedPreferences(String fileName, String name,
			String value) {
		// A null value passed to putString removes the key, which later reads back as the empty
		// string.
		SharedPreferences sp = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/** 从存储中取出值 */
	protected String getStringSharePreferences(String fileName, String name) {
		SharedPreferences sp = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// A missing key reads as "", which Logout also writes to clear a value, so both cases look
		// the same to callers.
		String temp = sp.getString(name, "");
		return temp;
	}

	/**将Long类型数据存储到本地*/
	protected void setLongSharedpreferences(String fileName, String name,
			long value) {
		SharedPreferences sp = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores a long; reading the same key with getInt or getString would throw a
		// ClassCastException.
		editor.putLong(name, value);
		editor.commit();
	}

	/** 从存储中取出值 */
	protected long getLongSharePreferences(String fileName, String name) {
		SharedPreferences sp = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent.
		long temp = sp.getLong(name, 0);
		return temp;
	}

	/**将Int类型数据存储到本地*/
	protected void setIntSharedpreferences(String fileName, String name,
			int value) {
		SharedPreferences sp = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Logout uses this helper to reset "isFirstIn" to 0.
		editor.putInt(name, value);
		editor.commit();
	}

	/** 从存储中取出值 */
	protected int getIntSharePreferences(String fileName, String name) {
		SharedPreferences sp = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent.
		int temp = sp.getInt(name, 0);
		return temp;
	}
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**隐藏输入键盘*/
    public void hideInputMethods(){
        // The window token comes from the decor view, so no view needs to have focus.
        InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(BaseActivity.this.getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public void showInputMethods(){
        InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not user-initiated, so the system may decline it. The
        // keyboard attaches to whichever view currently has focus.
        imm.showSoftInput(BaseActivity.this.getCurrentFocus(),
                InputMethodManager.SHOW_IMPLICIT);
    }
    /**状态恢复*/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
    	super.onRestoreInstanceState(savedInstanceState);
    	// "aa" is the key written in onSaveInstanceState and holds the saved comma-separated
    	// permission ids.
    	String aa = savedInstanceState.getString("aa");
    	// Rebuilds the static permission flags, which are not part of the saved state.
    	setInterfaceStatus(aa);
    }
    protected void setInterfaceStatus(String aa){
    	// showLoadingDialog builds a dialog only when none exists, so if a loading dialog is
    	// already up, its old message stays.
    	this.showLoadingDialog("正在校验权限,请稍后...");
    	// All flags are cleared first because the loop below only ever sets flags to true. Without
    	// this, flags from an earlier id list would stay on.
    	closeInterfaceStatus();
    	// Ids are matched as exact strings, so the input must not contain spaces. Example:
    	// "5,16,29" gives ["5","16","29"], which turns on Czjl, Rygl and FirstPage; " 16" would
    	// match nothing.
    	String[] split = aa.split(",");
    	String identity = getStringSharePreferences("settings", "identity");
    	// For the "wy" identity, the received list is discarded and replaced by every string from
    	// "0" to "177".
    	if("wy".equals(identity)){
    		split = new String[178];
    		// Each slot holds its own index as text: split[5] is "5", split[177] is "177".
    		for(int e=0;e<split.length;e++){
    			split[e] = e+"";
    		}
    	}
    	// Each id is tested against every branch below. Ids with no branch are ignored, and a
    	// duplicate id simply sets the same flag to true again.
    	for(int i =0;i<split.length;i++){
    		if("5".equals(split[i])){
    			Constants.setCzjl(true);
    		}
    		
    		if("6".equals(split[i])){
    			Constants.setCdjl(true);
    		}
    		
    		if("7".equals(split[i])){
    			Constants.setTkjl(true);
    		}
    		
    		if("9".equals(split[i])){
    			Constants.setRechargeInfor(true);
    		}
    		
    		if("10".equals(split[i])){
    			Constants.setShowBack(true);
    		}
    		
    		if("12".equals(split[i])){
    			Constants.setChargeInfor(true);
    		}
    		
    		if("13".equals(split[i])){
    			Constants.setRefundCharge(true);
    		}
    		
    		if("15".equals(split[i])){
    			Constants.setRefundInfor(true);
    		}
    		
    		if("16".equals(split[i])){
    			Constants.setRygl(true);
    		}
    		
    		if("17".equals(split[i])){
    			Constants.setBackMoney(true);
    		}
    		
    		if("18".equals(split[i])){
    			Constants.setStopCharge(true);
    		}
    		
    		if("19".equals(split[i])){
    			Constants.setJsgl(true);
    		}
    		
    		if("20".equals(split[i])){
    			Constants.setFindUser(true);
    		}
    		
    		if("21".equals(split[i])){
    			Constants.setAddUser(true);
    		}
    		
    		if("22".equals(split[i])){
    			Constants.setAgentRoleList(true);
    		}
    		
    		if("23".equals(split[i])){
    			Constants.setModifyUserInfo(true);
    		}
    		
    		if("24".equals(split[i])){
    			Constants.setRoleStaffList(true);
    		}
    		
    		if("25".equals(split[i])){
    			Constants.setModifyUserRoleList(true);
    		}
    		
    		if("26".equals(split[i])){
    			Constants.setLoginRole(true);
    		}
    		
    		if("27".equals(split[i])){
    			Constants.setJudgeUser(true);
    		}
    		
    		if("28".equals(split[i])){
    			Constants.setBelongList(true);
    		}
    		
    		if("29".equals(split[i])){
    			Constants.setFirstPage(true);
    		}
    		
    		if("30".equals(split[i])){
    			Constants.setDailyDataDompare(true);
    		}
    		
    		if("31".equals(split[i])){
    			Constants.setEquipNew(true);
    		}
    		
    		if("32".equals(split[i])){
    			Constants.setSqgl(true);
    		}
    		
    		if("33".equals(split[i])){
    			Constants.setFindCommunityList(true);
    		}
    		
    		if("34".equals(split[i])){
    			Constants.setCommunityDetails(true);
    		}
    		
    		if("35".equals(split[i])){
    			Constants.setUpdateFee(true);
    		}
    		
    		if("36".equals(split[i])){
    			Constants.setModifyProperty(true);
    		}
    		
    		if("37".equals(split[i])){
    			Constants.setModifySaleManager(true);
    		}
    		
    		if("38".equals(split[i])){
    			Constants.setAddEquipmentCenter(true);
    		}
    		
    		if("39".equals(split[i])){
    			Constants.setPermissionGather(true);
    		}
    		
    		if("40".equals(split[i])){
    			Constants.setVisitList(true);
    		}
    		
    		if("41".equals(split[i])){
    			Constants.setCreateVisit(true);
    		}
    		
    		if("42".equals(split[i])){
    			Constants.setUpdateVisit(true);
    		}
    		
    		if("43".equals(split[i])){
    			Constants.setFinishVisit(true);
    		}
    		
    		if("44".equals(split[i])){
    			Constants.setCreateCommunity(true);
    		}
    		
    		if("45".equals(split[i])){
    			Constants.setCreateFee(true);
    		}
    		
    		if("46".equals(split[i])){
    			Constants.setCreatePorproty(true);
    		}            
                                    
    		if("47".equals(split[i])){
    			Constants.setInstallTask(true);
    		}
    		
    		if("48".equals(split[i])){
    			Constants.setCreateBill(true);
    		}
    		
    		if("49".equals(split[i])){
    			Constants.setSbgl(true);
    		}
    		
    		if("50".equals(split[i])){
    			Constants.setCodePan(true);
    		}
    		
    		if("51".equals(split[i])){
    			Constants.setOpenPort(true);
    		}
    		
    		if("52".equals(split[i])){
    			Constants.setBindQrcode(true);
    		}  
                       		
    		if("53".equals(split[i])){
    			Constants.setAddEquipmentNew(true);
    		}
		
    		if("54".equals(split[i])){
    			Constants.setInstallRole(true);
    		}
    		
    		if("55".equals(split[i])){
    			Constants.setCommunityDetailT(true);
    		}
    		
    		if("56".equals(split[i])){
    			Constants.setVisitStop(true);
    		}
    		
    		if("57".equals(split[i])){
    			Constants.setSetFee(true);
    		}
    		
    		if("58".equals(split[i])){
    			Constants.setFinishDetail(true);
    		}
    		
    		if("59".equals(split[i])){
    			Constants.setDeviceDetails(true);
    		}
    		
    		if("60".equals(split[i])){
    			Constants.setCreateCommunityCenter(true);
    		}
    		
    		if("61".equals(split[i])){
    			Constants.setSetFeeManage(true);
    		}
    		
    		if("62".equals(split[i])){
    			Constants.setProportyList(true);
    		}
    		
    		if("63".equals(split[i])){
    			Constants.setFindPayScheme(true);
    		}
    		
    		if("64".equals(split[i])){
    			Constants.setCreateFeeManage(true);
    		}
    		
    		if("65".equals(split[i])){
    			Constants.setUpdatePorproty(true);
    		}
    		
    		if("66".equals(split[i])){
    			Constants.setCkxq(true);
    		}
    		
    		if("67".equals(split[i])){
    			Constants.setLoginUserInfo(true);
    		}
    		
    		if("68".equals(split[i])){
    			Constants.setEquipmentList(true);
    		}
    		
    		if("69".equals(split[i])){
    			Constants.setEquipmentInfo(true);
    		}
    		
    		if("70".equals(split[i])){
    			Constants.setPortOpen(true);
    		}
    		
    		if("71".equals(split[i])){
    			Constants.setOpenTest(true);
    		}
    		
    		if("72".equals(split[i])){
    			Constants.setQr(true);
    		}
    		
    		// No branch exists for 73, so that id sets nothing.
    		if("74".equals(split[i])){
    			Constants.setUntying(true);
    		}
    		
    		if("75".equals(split[i])){
    			Constants.setYhgl(true);
    		}
    		
    		// No branch exists for 76.
    		if("77".equals(split[i])){
    			Constants.setVip(true);
    		}
    		
    		if("78".equals(split[i])){
    			Constants.setCoupon(true);
    		}
    		
    		if("79".equals(split[i])){
    			Constants.setVipStop(true);
    		}
    		
    		if("80".equals(split[i])){
    			Constants.setCouponStop(true);
    		}
    		
    		if("81".equals(split[i])){
    			Constants.setVapGiftList(true);
    		}
    		
    		if("82".equals(split[i])){
    			Constants.setCouponGiftList(true);
    		}
    		
    		if("83".equals(split[i])){
    			Constants.setCouponGift(true);
    		}
    		
    		if("84".equals(split[i])){
    			Constants.setKqgl(true);
    		}
    		
    		if("85".equals(split[i])){
    			Constants.setCardList(true);
    		}
    		
    		// No branch exists for 86.
    		if("87".equals(split[i])){
    			Constants.setAddCard(true);
    		}
    		
    		if("88".equals(split[i])){
    			Constants.setStopCard(true);
    		}
    		
    		if("89".equals(split[i])){
    			Constants.setModifyCard(true);
    		}
    		
    		if("90".equals(split[i])){
    			Constants.setSbzz(true);
    		}
    		
    		if("91".equals(split[i])){
    			Constants.setGrowthEquipment(true);
    		}
    		
    		if("92".equals(split[i])){
    			Constants.setCommunityDetail(true);
    		}
    		
    		if("93".equals(split[i])){
    			Constants.setIsSign(true);
    		}
    		
    		if("94".equals(split[i])){
    			Constants.setOperatorList(true);
    		}
    		
    		// No branch exists for 95 to 98 or for 100, so those ids set nothing.
    		if("99".equals(split[i])){
    			Constants.setEquiptTransfer(true);
    		}
    		
    		if("101".equals(split[i])){
    			Constants.setCommunityConfig(true);
    		}
    		
    		if("102".equals(split[i])){
    			Constants.setEquiptJudge(true);
    		}
    		
    		if("103".equals(split[i])){
    			Constants.setGetSignal(true);
    		}
    		
    		if("104".equals(split[i])){
    			Constants.setChangeNote(true);
    		}
    		
    		if("105".equals(split[i])){
    			Constants.setPowerList(true);
    		}
    		
    		if("106".equals(split[i])){
    			Constants.setYyfa(true);
    		}
    		
    		if("108".equals(split[i])){
    			Constants.setYwgl(true);
    		}
    		
    		if("109".equals(split[i])){
    			Constants.setPushTask(true);
    		}
    		
    		if("110".equals(split[i])){
    			Constants.setYwry(true);
    		}
    		
    		if("111".equals(split[i])){
    			Constants.setJbyw(true);
    		}
    		
    		if("112".equals(split[i])){
    			Constants.setBdyw(true);
    		}
    		
    		if("113".equals(split[i])){
    			Constants.setGhyw(true);
    		}
    		
    		if("114".equals(split[i])){
    			Constants.setCreateEmbed(true);
    		}
    		
    		// No branch exists for 115 to 117, 121 or 122.
    		if("118".equals(split[i])){
    			Constants.setFcgl(true);
    		}
    		
    		if("119".equals(split[i])){
    			Constants.setUpdatePorprotyN(true);
    		}
    		
    		if("120".equals(split[i])){
    			Constants.setCreatePorprotyManageN(true);
    		}
    		
    		if("123".equals(split[i])){
    			Constants.setCzP(true);
    		}
    		
    		if("124".equals(split[i])){
    			Constants.setCdP(true);
    		}
    		
    		if("125".equals(split[i])){
    			Constants.setTkP(true);
    		}
    		
    		if("126".equals(split[i])){
    			Constants.setYysj(true);
    		}
    		
    		if("127".equals(split[i])){
    			Constants.setTzhb(true);
    		}
    		
    		if("128".equals(split[i])){
    			Constants.setAddN(true);
    		}
    		
    		if("129".equals(split[i])){
    			Constants.setStopErp(true);
    		}
    		
    		if("130".equals(split[i])){
    			Constants.setSetting(true);
    		}
    		
    		if("131".equals(split[i])){
    			Constants.setPhsz(true);
    		}
    		
    		if("132".equals(split[i])){
    			Constants.setYjsm(true);
    		}
    		
    		if("133".equals(split[i])){
    			Constants.setDeleteFeeModel(true);
    		}
    		
    		if("134".equals(split[i])){
    			Constants.setClearPort(true);
    		}
    		
    		if("135".equals(split[i])){
    			Constants.setHdhd(true);
    		}
    		
    		if("136".equals(split[i])){
    			Constants.setHdgl(true);
    		}
    		
    		if("137".equals(split[i])){
    			Constants.setSkxq(true);
    		}
    		
    		if("138".equals(split[i])){
    			Constants.setCddt(true);
    		}
    		
    		if("139".equals(split[i])){
    			Constants.setCreatePayeer(true);
    		}
    		
    		if("140".equals(split[i])){
    			Constants.setDeletePayee(true);
    		}
    		
    		if("141".equals(split[i])){
    			Constants.setCkgl(true);
    		}
    		
    		if("142".equals(split[i])){
    			Constants.setSbxq(true);
    		}
    		
    		if("143".equals(split[i])){
    			Constants.setJxgl(true);
    		}
    		
    		if("144".equals(split[i])){
    			Constants.setPoolRemarkLog(true);
    		}
    		
    		if("145".equals(split[i])){
    			Constants.setPCLogin(true);
    		}
    		
    		if("146".equals(split[i])){
    			Constants.setSmwx(true);
    		}
    		
    		if("147".equals(split[i])){
    			Constants.setSpxg(true);
    		}
    		
    		if("148".equals(split[i])){
    			Constants.setGhywS(true);
    		}
    		
    		if("149".equals(split[i])){
    			Constants.setSbbf(true);
    		}
    		
    		if("150".equals(split[i])){
    			Constants.setQgl(true);
    		}
    		
    		if("151".equals(split[i])){
    			Constants.setCyht(true);
    		}
    		
    		if("152".equals(split[i])){
    			Constants.setSqtj(true);
    		}
    		
    		if("153".equals(split[i])){
    			Constants.setPzgl(true);
    		}
    		
    		if("154".equals(split[i])){
    			Constants.setBgjl(true);
    		}
    		
    		if("155".equals(split[i])){
    			Constants.setSqjs(true);
    		}
    		
    		if("156".equals(split[i])){
    			Constants.setJcpz(true);
    		}
    		
    		if("157".equals(split[i])){
    			Constants.setGnpz(true);
    		}
    		
    		if("158".equals(split[i])){
    			Constants.setDbpz(true);
    		}
    		
    		if("159".equals(split[i])){
    			Constants.setHdpz(true);
    		}
    		
    		if("160".equals(split[i])){
    			Constants.setQtpz(true);
    		}
    		
    		if("161".equals(split[i])){
    			Constants.setQdslb(true);
    		}
    		
    		if("162".equals(split[i])){
    			Constants.setZk(true);
    		}
    		
    		if("163".equals(split[i])){
    			Constants.setZf(true);
    		}
    		
    		if("164".equals(split[i])){
    			Constants.setYhpz(true);
    		}
    		
    		if("165".equals(split[i])){
    			Constants.setXcb(true);
    		}
    		
    		if("166".equals(split[i])){
    			Constants.setQsy(true);
    		}
    		
    		if("167".equals(split[i])){
    			Constants.setXbf(true);
    		}
    		
    		// No branch exists for 168.
    		if("169".equals(split[i])){
    			Constants.setSbjx(true);
    		}
    		
    		// Ids 170 to 177 map in order to Ckgl1 through Ckgl8.
    		if("170".equals(split[i])){
    			Constants.setCkgl1(true);
    		}
    		
    		if("171".equals(split[i])){
    			Constants.setCkgl2(true);
    		}
    		
    		if("172".equals(split[i])){
    			Constants.setCkgl3(true);
    		}
    		
    		if("173".equals(split[i])){
    			Constants.setCkgl4(true);
    		}
    		
    		if("174".equals(split[i])){
    			Constants.setCkgl5(true);
    		}
    		
    		if("175".equals(split[i])){
    			Constants.setCkgl6(true);
    		}
    		
    		if("176".equals(split[i])){
    			Constants.setCkgl7(true);
    		}
    		
    		if("177".equals(split[i])){
    			Constants.setCkgl8(true);
    		}
    		
    		if("178".equals(split[i])){
    			Constants.setRypz(true);
    		}
    	}
    	// Closes the dialog opened at the start. Because dismissLoadingDialog goes through
    	// runOnUiThread, the close runs at once on the UI thread and is queued when called from
    	// any other thread.
    	this.dismissLoadingDialog();
    }
    /**状态保存*/
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
    	super.onSaveInstanceState(savedInstanceState);
    	// The id string is read from SharedPreferences, not from any field, so the saved state
    	// matches what was last stored there.
    	String permissionId = getStringSharePreferences("settings", "permissionId");
    	savedInstanceState.putString("aa", permissionId);
    }
    @Override
    protected void onStart() {
    	super.onStart();
    }
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
   
    @Override
    protected void onDestroy() {
      	// Closes the shared dialog before the activity's window goes away, so it is not left
      	// attached to a destroyed activity.
      	dismissLoadingDialog();
      	super.onDestroy();
    }
    protected boolean hasExtra(String name){
		// Returns false when the activity has no intent, instead of calling through null.
		if(getIntent()!=null){
			return getIntent().hasExtra(name);
		}
		return false;
	}
    protected void openActivity(Class<?> cls) {
		// Same as the two-argument form, with no extras.
		openActivity(cls,null);
	}
    protected void openActivity(Class<?> cls,Bundle bundle){
		Intent intent = new Intent(BaseActivity.this,cls);
		// A null bundle means the new activity starts with no extras.
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		BaseActivity.this.startActivity(intent);
		// overridePendingTransition only takes effect when called right after startActivity, so
		// the slide-in animation must stay on this line.
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	protected void openActivity(String cls) {
		openActivity(cls,null);
	}
    protected void openActivity(String cls,Bundle bundle){
		// This form builds the intent from an action string, so the target is chosen by the intent
		// filters that declare that action, not by a class.
		Intent intent = new Intent(cls);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
    /**
	 * 自定义加载中的dialog
	 * @param msg 提示文字
	 * */
	public void showLoadingDialog(String msg) {
		// Builds and shows a dialog only when the field is null. While one exists, further calls
		// do nothing, and dismissLoadingDialog resets the field so the next call builds a new
		// dialog.
		if (loginDialog == null) {
			loginDialog = new Dialog(BaseActivity.this,R.style.MyDialog);
			LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
			View v = inflater.inflate(R.layout.login_dialog, null);
			TextView tvLoadingMsg = (TextView)v.findViewById(R.id.login_dialog_textview);
			tvLoadingMsg.setText(msg);
			loadingImage = (ImageView)v.findViewById(R.id.login_dialog_progressbar);
			if (loginDialog.isShowing()) {
				loginDialog.dismiss();
				loadingImage.clearAnimation();
			}
			Window dialogWindow = loginDialog.getWindow();
			 dialogWindow.setGravity(Gravity.CENTER);
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
	        // 0.8 makes the dialog window slightly translucent.
	        params.alpha=(float) 0.8;
	        // The width is 85% of the display: on a 1080-pixel-wide screen this gives (int)(918.0)
	        // = 918.
	        params.width = (int) (display.getWidth() * 0.85);
	        dialogWindow.setAttributes(params);
	        // Neither an outside touch nor back can close the dialog (see setCancelable below), so
	        // only dismissLoadingDialog removes it.
	        loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setContentView(v);
			loginDialog.setCancelable(false);
			// Must come after loadingImage is assigned above, because initAnimation starts the
			// animation on it.
			initAnimation();
			loginDialog.show();
		}
	}
	  /**
     * 初始化动画
     */
    private void initAnimation()
    {
    	// The rotation comes from a resource animation applied to the dialog's image.
    	Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotating_loading);
    	LinearInterpolator lin = new LinearInterpolator();
    	// A linear interpolator keeps the rotation at a constant speed instead of easing in and
    	// out.
    	operatingAnim.setInterpolator(lin);//匀速播放方法
    	loadingImage.startAnimation(operatingAnim);
    }
    /**
	 * 关闭加载中的dialog
	 * */
	public void dismissLoadingDialog()
	{
		// Network answers call this from their own threads; the shared dialog is closed on the UI
		// thread, so two answers at once can't both pass the check while the other clears it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dialog that exists but is not showing is left in place with the field
				// unchanged.
				if (loginDialog != null && loginDialog.isShowing())
				{
					loginDialog.dismiss();
					// Clearing the field lets the next showLoadingDialog build a fresh dialog.
					loginDialog = null;
				}
			}
		});
	}
	/** 分段打印长日志 */
	public static void i(String TAG,String msg) {
	    // Splits a long message into chunks of 2001 minus the tag length and logs each one
	    // recursively. Example: with tag "Net" (3 chars), a 5000-char message logs 1998, then
	    // 1998, then 1004 chars.
	    if (msg.length() > 2001-TAG.length()) {
	    int b=2001-TAG.length();
	        Log.i(TAG, msg.substring(0, b));
	        i(TAG,msg.substring(b));
	    } else
	        Log.i(TAG, msg);
	}
	//退出，删除用户信息
		public void Logout(Context context)
		{
			// Permission flags are cleared before the stored ids are blanked, so no screen still
			// sees the old rights.
			closeInterfaceStatus();
			// Uses the context field from onCreate, not the parameter, which is used only as the
			// source of the login intent.
			showToast("账号已在其他设备登录！");
			// Each stored user value is overwritten with "" instead of removed; the string readers
			// return "" for missing keys too, so later reads cannot tell the difference.
			this.setStringSharedPreferences("settings", "user_id","");
			this.setStringSharedPreferences("settings", "phone","");
			this.setStringSharedPreferences("settings", "code","");
			// Resets the "isFirstIn" counter to 0.
			this.setIntSharedpreferences("settings", "isFirstIn", 0);
			this.setStringSharedPreferences("settings", "permissionId", "");
			this.setStringSharedPreferences("settings", "md5", "");
			this.setStringSharedPreferences("settings", "agent_id", "");
			this.setStringSharedPreferences("settings", "identity", "");
			this.setStringSharedPreferences("settings", "sign", "");
			
			Intent	intent = new Intent();
	        intent.setClass(context, LoginActivity.class);
	        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from
	        // the login screen cannot return to an earlier screen.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	        // Finishes this activity as well, since the task is being replaced.
	        finish();
		}
		
		/**
		 * Resets to false every flag that setInterfaceStatus can set, plus AddEquipment, which no
		 * id in setInterfaceStatus sets. It is static so code outside an activity can clear
		 * permissions. A flag added to setInterfaceStatus also needs a reset line here, or it
		 * would survive a rebuild or logout.
		 */
		public static void closeInterfaceStatus(){
			Constants.setCzjl(false);
			Constants.setCdjl(false);
			Constants.setTkjl(false);
			Constants.setRechargeInfor(false);
			Constants.setShowBack(false);
			Constants.setChargeInfor(false);
			Constants.setRefundCharge(false);
			Constants.setRefundInfor(false);
			Constants.setRygl(false);
			Constants.setBackMoney(false);
			Constants.setStopCharge(false);
			Constants.setJsgl(false);
			Constants.setFindUser(false);
			Constants.setAddUser(false);
			Constants.setAgentRoleList(false);
			Constants.setModifyUserInfo(false);
			Constants.setRoleStaffList(false);
			Constants.setModifyUserRoleList(false);
			Constants.setLoginRole(false);
			Constants.setJudgeUser(false);
			Constants.setBelongList(false);
			Constants.setFirstPage(false);
			Constants.setDailyDataDompare(false);
			Constants.setEquipNew(false);
			Constants.setSqgl(false);
			Constants.setFindCommunityList(false);
			Constants.setCommunityDetails(false);
			Constants.setUpdateFee(false);
			Constants.setModifyProperty(false);
			Constants.setModifySaleManager(false);
			Constants.setAddEquipmentCenter(false);
			Constants.setPermissionGather(false);
			Constants.setVisitList(false);
			Constants.setCreateVisit(false);
			Constants.setUpdateVisit(false);
			Constants.setFinishVisit(false);
			Constants.setCreateCommunity(false);
			Constants.setCreateFee(false);
			Constants.setCreatePorproty(false);
			Constants.setInstallTask(false);
			Constants.setCreateBill(false);
			Constants.setSbgl(false);
			Constants.setCodePan(false);
			Constants.setOpenPort(false);
			Constants.setBindQrcode(false);
			Constants.setAddEquipment(false);
			Constants.setAddEquipmentNew(false);
			Constants.setInstallRole(false);
			Constants.setCommunityDetailT(false);
			Constants.setVisitStop(false);
			Constants.setSetFee(false);
			Constants.setFinishDetail(false);
			Constants.setDeviceDetails(false);
			Constants.setCreateCommunityCenter(false);
			Constants.setSetFeeManage(false);
			Constants.setProportyList(false);
			Constants.setFindPayScheme(false);
			Constants.setCreateFeeManage(false);
			Constants.setUpdatePorproty(false);
			Constants.setCkxq(false);
			Constants.setLoginUserInfo(false);
			Constants.setEquipmentList(false);
			Constants.setEquipmentInfo(false);
			Constants.setPortOpen(false);
			Constants.setOpenTest(false);
			Constants.setQr(false);
			Constants.setUntying(false);
			Constants.setYhgl(false);
			Constants.setVip(false);
			Constants.setCoupon(false);
			Constants.setVipStop(false);
			Constants.setCouponStop(false);
			Constants.setVapGiftList(false);
			Constants.setCouponGiftList(false);
			Constants.setCouponGift(false);
			Constants.setKqgl(false);
			Constants.setCardList(false);
			Constants.setAddCard(false);
			Constants.setStopCard(false);
			Constants.setModifyCard(false);
			Constants.setSbzz(false);
			Constants.setGrowthEquipment(false);
			Constants.setCommunityDetail(false);
			Constants.setIsSign(false);
			Constants.setOperatorList(false);
			Constants.setEquiptTransfer(false);
			Constants.setCommunityConfig(false);
			Constants.setEquiptJudge(false);
			Constants.setGetSignal(false);
			Constants.setChangeNote(false);
			Constants.setPowerList(false);
			Constants.setYyfa(false);
			Constants.setYwgl(false);
			Constants.setPushTask(false);
			Constants.setYwry(false);
			Constants.setJbyw(false);
			Constants.setBdyw(false);
			Constants.setGhyw(false);
			Constants.setCreateEmbed(false);
			Constants.setFcgl(false);
			Constants.setUpdatePorprotyN(false);
			Constants.setCreatePorprotyManageN(false);
			Constants.setCzP(false);
			Constants.setCdP(false);
			Constants.setTkP(false);
			Constants.setYysj(false);
			Constants.setTzhb(false);
			Constants.setAddN(false);
			Constants.setStopErp(false);
			Constants.setSetting(false);
			Constants.setPhsz(false);
			Constants.setYjsm(false);
			Constants.setDeleteFeeModel(false);
			Constants.setClearPort(false);
			Constants.setHdhd(false);
			Constants.setHdgl(false);
			Constants.setSkxq(false);
			Constants.setCddt(false);
			Constants.setCreatePayeer(false);
			Constants.setDeletePayee(false);
			Constants.setCkgl(false);
			Constants.setSbxq(false);
			Constants.setJxgl(false);
			Constants.setPoolRemarkLog(false);
			Constants.setPCLogin(false);
			Constants.setSmwx(false);
			Constants.setSpxg(false);
			Constants.setGhywS(false);
			Constants.setQgl(false);
			Constants.setCyht(false);
			Constants.setSqtj(false);
			Constants.setPzgl(false);
			Constants.setBgjl(false);
			Constants.setSqjs(false);
			Constants.setJcpz(false);
			Constants.setGnpz(false);
			Constants.setDbpz(false);
			Constants.setHdpz(false);
			Constants.setQtpz(false);
			Constants.setQdslb(false);
			Constants.setSbbf(false);
			Constants.setZk(false);
			Constants.setZf(false);
			Constants.setYhpz(false);
			Constants.setXcb(false);
			Constants.setQsy(false);
			Constants.setXbf(false);
			Constants.setSbjx(false);
			Constants.setCkgl1(false);
			Constants.setCkgl2(false);
			Constants.setCkgl3(false);
			Constants.setCkgl4(false);
			Constants.setCkgl5(false);
			Constants.setCkgl6(false);
			Constants.setCkgl7(false);
			Constants.setCkgl8(false);
			// The last reset, matching the branch for id 178 in setInterfaceStatus.
			Constants.setRypz(false);
		}
		
}
