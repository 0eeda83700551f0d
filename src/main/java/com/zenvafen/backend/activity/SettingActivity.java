/*
 * Builds a settings screen for a signed-in user: it shows the app version, lets the user switch
 * the shared request base address between two servers, log out, and switch to another login role.
 * Role switching is a chain of two requests. sendLoginRequest posts the stored secret, fills a
 * parallel list of role entities and display names, and shows a picker. The chosen role's ids are
 * saved to the "settings" preferences and selectRole posts its union id; on success
 * setInterfaceStatus turns on static permission flags in Constants from the role's numeric
 * permission ids, a DBService is started and the screen closes. When the launching intent carries
 * "qh" equal to "1", the chain starts at once and each path that cannot complete a switch closes
 * the screen.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.LoginEntity;
import com.zenvafen.backend.service.DBService;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many handlers here read and write static state in Constants, so a change made on this screen is
 * seen by every other screen that reads the same base address or permission flags.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Title bar text, set to "设置" (Settings) in initView.
     */
    private TextView mTitle;

    //个人信息
    private RelativeLayout toPersonalInformation;
    //更换手机
    private RelativeLayout toReplacePhone;
    //关于我们
    private RelativeLayout toAboutUs;
    /**
     * Opens the upload list screen; unlike the preference entry it has no permission check before
     * opening.
     */
    private RelativeLayout toUploadPhone;
    //偏好设置入口
    private RelativeLayout toPreference;
    //退出登录
    private TextView close;
    //选择角色
    private TextView select;
    //当前版本
    private TextView version;

    /**
     * Radio group choosing which of two base addresses Constants.BASE_URL holds; meter1 stands for
     * the first address and meter2 for the second.
     */
    private RadioGroup meter_type;
    private RadioButton meter1;
    private RadioButton meter2;
    /**
     * ll and text are hidden together for the "join" and "pool" signs and shown together for any
     * other sign.
     */
    private LinearLayout ll;
    private TextView text;

    //角色列表
    private List<LoginEntity> list;
    //选择登陆角色
    private String[] userName;
    //选择角色的弹框
    private AlertDialog alertDialog;
    //权限
    private String[] permission;
    //标志
    private String flag = "0";

    /**
     * Only inflates the layout and hands all wiring to initView; nothing here reads
     * savedInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("设置");

        // The "qh" extra may be absent, in which case getStringExtra returns null and replaces the
        // default "0"; every later check is written as "1".equals(flag), so null behaves the same
        // as "0".
        flag = getIntent().getStringExtra("qh");

        toPersonalInformation = findViewById(R.id.toPersonalInformation);
        toReplacePhone = findViewById(R.id.toReplacePhone);
        toAboutUs = findViewById(R.id.toAboutUs);
        toUploadPhone = findViewById(R.id.toUploadPhone);
        toPreference = findViewById(R.id.toPreference);
        close = findViewById(R.id.close);
        select = findViewById(R.id.select);
        version = findViewById(R.id.version);
        meter_type = findViewById(R.id.meter_type);
        meter1 = findViewById(R.id.meter1);
        meter2 = findViewById(R.id.meter2);
        ll = findViewById(R.id.ll);
        text = findViewById(R.id.text);
        // If getVersionName fails it returns an empty string, so the label then ends right after
        // the "V".
        version.setText("当前版本：V" + getVersionName());

        // The radio state is set from the current base address before the listener below is
        // attached, so these setChecked calls do not trigger a switch; any address other than the
        // first one checks meter2.
        if ("http://admin-api.example/public/index.php/".equals(Constants.BASE_URL)) {
            meter1.setChecked(true);
        } else {
            meter2.setChecked(true);
        }

        // Writes the chosen address straight into the static Constants.BASE_URL, so requests whose
        // URLs are built after the change go to the new server; an id that matches neither button
        // leaves the address unchanged.
        meter_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.meter1:
                        Constants.BASE_URL = "http://admin-api.example/public/index.php/";
                        break;
                    case R.id.meter2:
                        Constants.BASE_URL = "https://service.example/public/index.php/";
                        break;
                }
            }
        });

        // Users whose stored identity is "wy" never see the preference entry; other identities see
        // it but still need the Phsz flag to open it.
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            toPreference.setVisibility(View.GONE);
        }

        // The sign is read from preferences for each comparison; if it is missing or has any other
        // value both checks fail and the else branch shows the block.
        if ("join".equals(getStringSharePreferences("settings", "sign")) || "pool".equals(getStringSharePreferences("settings", "sign"))) {
            ll.setVisibility(View.INVISIBLE);
            text.setVisibility(View.INVISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        }

        // The personal information, replace phone and about us entries only show a "not yet
        // available" toast and open nothing.
        toPersonalInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("该功能暂未开放！");
            }
        });

        toReplacePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("该功能暂未开放！");
            }
        });

        toAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("该功能暂未开放！");
            }
        });

        // Constants.getPhsz() reflects the flag that setInterfaceStatus turns on when the role's
        // permission list contains "131"; without it a "no permission" toast is shown instead.
        toPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.getPhsz()){
                    openActivity(PreferenceActivity.class);
                }else{
                    showToast("没有该功能权限！");
                }
            }
        });

        //退出登录按钮，退出登陆后跳转到登陆页面
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout first calls closeInterfaceStatus, then blanks each stored session key and
                // resets isFirstIn to 0, so later reads of these keys find empty strings and a
                // zero.
                closeInterfaceStatus();
                setStringSharedPreferences("settings", "user_id", "");
                setStringSharedPreferences("settings", "phone", "");
                setStringSharedPreferences("settings", "code", "");
                setIntSharedpreferences("settings", "isFirstIn", 0);
                setStringSharedPreferences("settings", "permissionId", "");
                setStringSharedPreferences("settings", "md5", "");
                setStringSharedPreferences("settings", "agent_id", "");
                setStringSharedPreferences("settings", "identity", "");
                setStringSharedPreferences("settings", "sign", "");
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                // before LoginActivity starts, so Back from the login screen cannot return to this
                // or earlier screens; finish() then closes this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SettingActivity.this.startActivity(intent);
                SettingActivity.this.finish();
            }
        });

        // Same identity test as for the preference entry: a "wy" user gets no role switch button,
        // and any other identity gets it shown.
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            select.setVisibility(View.GONE);
        } else {
            select.setVisibility(View.VISIBLE);
        }
        // Each tap starts a fresh role list request; the picker is only shown once the response
        // arrives.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reset before the request; sendLoginRequest replaces it again with a
                // new list when the response code is "200".
                list = new ArrayList<>();
                sendLoginRequest();
            }
        });

        toUploadPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UploadPhoneListActivity.class);
            }
        });

        // With "qh" equal to "1" the role list is requested as soon as the screen opens, so the
        // screen acts as a role switcher; the failure paths in sendLoginRequest then close it.
        if ("1".equals(flag)) {
            list = new ArrayList<>();
            sendLoginRequest();
        }
    }

    /**
     * Reads versionName from this package's own PackageInfo; the NameNotFoundException branch
     * returns an empty string instead of throwing.
     */
    @Override
    protected String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 结束后退动画
     */
    public void finishAc(View view) {
        // Takes a View so it fits the click handler signature; the transition override after
        // finish() replaces the default closing animation with the finish_left_in and
        // finish_left_out pair.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }




    /**
     * 请求角色列表
     */
    private void sendLoginRequest() {
        // A ConcurrentSkipListMap keeps its keys sorted, so parameters are iterated in key order;
        // only "secret" is sent here, read from the stored md5 value that logout blanks.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        String url = Constants.getRoleAll();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // A response body can be read only once, so the string is kept in result and
                // reused for both logging and parsing.
                String result = response.body().string();
                // Logs the whole raw body at info level under the tag "code30".
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when "result_code" is missing, which lands in
                    // the catch below and shows the parse failure toast.
                    String result_code = object.getString("result_code");
                    if ("200".equals(result_code)) {
                        JSONArray data = object.getJSONArray("data");
                        // list and userName are rebuilt together with equal length, so index i in
                        // userName names the entity at index i of list; the picker relies on this
                        // to map the chosen row back to its role.
                        list = new ArrayList<>();
                        userName = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            // Each element must be an object carrying all six keys; a missing key
                            // throws JSONException part way through, leaving list and userName
                            // partly filled and showing the parse failure toast.
                            JSONObject array = (JSONObject) data.get(i);
                            LoginEntity entity = new LoginEntity();
                            entity.setPermission_id_str(array.getString("permission_id_str"));
                            entity.setUnion_id(array.getString("union_id"));
                            entity.setRole_sign(array.getString("role_sign"));
                            entity.setAgent_id(array.getString("agent_id"));
                            entity.setUser_id(array.getString("user_id"));
                            entity.setCall_name(array.getString("call_name"));
                            userName[i] = array.getString("call_name");
                            list.add(entity);
                        }
                        // Dialog and toast work is posted with runOnUiThread; the nested
                        // runOnUiThread calls inside run their action at once, since
                        // Activity.runOnUiThread runs it directly when already on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The picker appears only with two or more roles. One role means
                                // there is nothing to switch to, zero means the server returned no
                                // roles, and both paths close the screen when it was opened with
                                // "qh" equal to "1". For example, a data array of three roles
                                // shows three rows, while a single role shows only the toast.
                                if (list.size() > 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                                    builder.setIcon(R.mipmap.logo);
                                    // Not cancelable, so Back or a tap outside cannot dismiss it;
                                    // the user has to pick a row, which starts selectRole.
                                    builder.setCancelable(false);
                                    builder.setTitle("请选择登录角色");
                                    //      指定下拉列表的显示数据
                                    builder.setItems(userName, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //    which 下拉列表选项的index
                                            dialog.dismiss();
                                            // Example: a permission_id_str of "5,12,131" splits
                                            // into "5", "12" and "131", which setInterfaceStatus
                                            // reads later. The role's ids, name and sign are
                                            // stored before the request is sent, so they stay
                                            // saved even if selectRole fails.
                                            permission = list.get(which).getPermission_id_str().split(",");
                                            setStringSharedPreferences("settings", "permissionId", list.get(which).getPermission_id_str());
                                            setStringSharedPreferences("settings", "agent_id", list.get(which).getAgent_id());
                                            setStringSharedPreferences("settings", "user_id", list.get(which).getUser_id());
                                            setStringSharedPreferences("settings", "name", list.get(which).getCall_name());
                                            setStringSharedPreferences("settings", "sign", list.get(which).getRole_sign());
                                            selectRole(list.get(which).getUnion_id());
                                        }
                                    });
                                    // The dialog is kept in alertDialog so onDestroy can dismiss
                                    // it if the activity is destroyed while it is showing.
                                    alertDialog = builder.create();
                                    alertDialog.show();
                                } else if (list.size() == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("当前没有可切换角色");
                                            if ("1".equals(flag)) {
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有获取到角色信息，请稍后再试！");
                                            if ("1".equals(flag)) {
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // For any code other than "200" the server's "msg" text is shown; if "msg"
                        // is missing, getString throws and the parse failure toast is shown
                        // instead.
                        String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                if ("1".equals(flag)) {
                                    finish();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                            if ("1".equals(flag)) {
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                        if ("1".equals(flag)) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 选择角色
     */
    private void selectRole(String union_id) {
        // Two parameters, iterated in key order: "secret" comes before "union_id".
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("union_id", union_id);
        // The request is skipped when Constants.getSelectRole() returns the literal string "false"
        // instead of an address; the role fields already saved from the picker remain stored.
        if ("false".equals(Constants.getSelectRole())) {
            showToast("没有该功能的权限！");
            return;
        }
        String url = Constants.getSelectRole();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // dismissLoadingDialog is the first call on both the success and the failure path.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    // This response is checked on "return_code", not on the "result_code" used by
                    // the role list request.
                    String return_code = object.getString("return_code");
                    // setInterfaceStatus runs on the thread that delivers the callback, before the
                    // posted block, so the flags are set before DBService starts and the screen
                    // closes.
                    if ("200".equals(return_code)) {
                        setInterfaceStatus();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // DBService is started with a plain intent carrying no extras, and
                                // the screen then closes whether or not it was opened in switch
                                // mode.
                                Intent intent = new Intent(SettingActivity.this, DBService.class);
                                startService(intent);
                                finish();
                            }
                        });
                    }
                    // For any code other than "200" only a "role selection failed" toast is shown;
                    // setInterfaceStatus is not called and the screen stays open.
                    if (!"200".equals(return_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("选择角色失败！");
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A body that is not JSON or lacks "return_code" shows the "not connected to
                    // the server, retry" toast rather than a parse error message.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("未连接到服务器，请重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 按当前角色的权限编号开启对应的接口权限
     */
    private void setInterfaceStatus() {
        // The loop below only turns flags on, never off, so a flag left on by a previous role
        // stays on unless closeInterfaceStatus, called first, turns it off.
        closeInterfaceStatus();
        //wy 身份取 0-177 的全部编号
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            permission = new String[178];
            for (int i = 0; i < permission.length; i++) {
                permission[i] = i + "";
            }
        }
        // Ids are compared as exact strings, so " 12" or "012" enables nothing; ids with no
        // branch, such as "8" or "73", are ignored, and a duplicate only sets the same flag again.
        // Example: ["5","12","131"] turns on Czjl, ChargeInfor and Phsz, the last being the flag
        // the preference entry checks.
        for (int i = 0; i < permission.length; i++) {
            if ("5".equals(permission[i]))
                Constants.setCzjl(true);
            if ("6".equals(permission[i]))
                Constants.setCdjl(true);
            if ("7".equals(permission[i]))
                Constants.setTkjl(true);
            if ("9".equals(permission[i])) {
                Constants.setRechargeInfor(true);
            }
            if ("10".equals(permission[i])) {
                Constants.setShowBack(true);
            }
            if ("12".equals(permission[i])) {
                Constants.setChargeInfor(true);
            }
            if ("13".equals(permission[i])) {
                Constants.setRefundCharge(true);
            }
            if ("15".equals(permission[i])) {
                Constants.setRefundInfor(true);
            }
            if ("16".equals(permission[i])) {
                Constants.setRygl(true);
            }
            if ("17".equals(permission[i])) {
                Constants.setBackMoney(true);
            }
            if ("18".equals(permission[i])) {
                Constants.setStopCharge(true);
            }
            if ("19".equals(permission[i])) {
                Constants.setJsgl(true);
            }
            if ("20".equals(permission[i])) {
                Constants.setFindUser(true);
            }
            if ("21".equals(permission[i])) {
                Constants.setAddUser(true);
            }
            if ("22".equals(permission[i])) {
                Constants.setAgentRoleList(true);
            }
            if ("23".equals(permission[i])) {
                Constants.setModifyUserInfo(true);
            }
            if ("24".equals(permission[i])) {
                Constants.setRoleStaffList(true);
            }
            if ("25".equals(permission[i])) {
                Constants.setModifyUserRoleList(true);
            }
            if ("26".equals(permission[i])) {
                Constants.setLoginRole(true);
            }
            if ("27".equals(permission[i])) {
                Constants.setJudgeUser(true);
            }
            if ("28".equals(permission[i])) {
                Constants.setBelongList(true);
            }
            if ("29".equals(permission[i])) {
                Constants.setFirstPage(true);
            }
            if ("30".equals(permission[i])) {
                Constants.setDailyDataDompare(true);
            }
            if ("31".equals(permission[i])) {
                Constants.setEquipNew(true);
            }
            if ("32".equals(permission[i])) {
                Constants.setSqgl(true);
            }
            if ("33".equals(permission[i])) {
                Constants.setFindCommunityList(true);
            }
            if ("34".equals(permission[i])) {
                Constants.setCommunityDetails(true);
            }
            if ("35".equals(permission[i])) {
                Constants.setUpdateFee(true);
            }
            if ("36".equals(permission[i])) {
                Constants.setModifyProperty(true);
            }
            if ("37".equals(permission[i])) {
                Constants.setModifySaleManager(true);
            }
            if ("38".equals(permission[i])) {
                Constants.setAddEquipmentCenter(true);
            }
            if ("39".equals(permission[i])) {
                Constants.setPermissionGather(true);
            }
            if ("40".equals(permission[i])) {
                Constants.setVisitList(true);
            }
            if ("41".equals(permission[i])) {
                Constants.setCreateVisit(true);
            }
            if ("42".equals(permission[i])) {
                Constants.setUpdateVisit(true);
            }
            if ("43".equals(permission[i])) {
                Constants.setFinishVisit(true);
            }
            if ("44".equals(permission[i])) {
                Constants.setCreateCommunity(true);
            }
            if ("45".equals(permission[i])) {
                Constants.setCreateFee(true);
            }
            if ("46".equals(permission[i])) {
                Constants.setCreatePorproty(true);
            }
            if ("47".equals(permission[i])) {
                Constants.setInstallTask(true);
            }
            if ("48".equals(permission[i])) {
                Constants.setCreateBill(true);
            }
            if ("49".equals(permission[i])) {
                Constants.setSbgl(true);
            }
            if ("50".equals(permission[i])) {
                Constants.setCodePan(true);
            }
            if ("51".equals(permission[i])) {
                Constants.setOpenPort(true);
            }
            if ("52".equals(permission[i])) {
                Constants.setBindQrcode(true);
            }
            if ("53".equals(permission[i])) {
                Constants.setAddEquipmentNew(true);
            }
            if ("54".equals(permission[i])) {
                Constants.setInstallRole(true);
            }
            if ("55".equals(permission[i])) {
                Constants.setCommunityDetailT(true);
            }
            if ("56".equals(permission[i])) {
                Constants.setVisitStop(true);
            }
            if ("57".equals(permission[i])) {
                Constants.setSetFee(true);
            }
            if ("58".equals(permission[i])) {
                Constants.setFinishDetail(true);
            }
            if ("59".equals(permission[i])) {
                Constants.setDeviceDetails(true);
            }
            if ("60".equals(permission[i])) {
                Constants.setCreateCommunityCenter(true);
            }
            if ("61".equals(permission[i])) {
                Constants.setSetFeeManage(true);
            }
            if ("62".equals(permission[i])) {
                Constants.setProportyList(true);
            }
            if ("63".equals(permission[i])) {
                Constants.setFindPayScheme(true);
            }
            if ("64".equals(permission[i])) {
                Constants.setCreateFeeManage(true);
            }
            if ("65".equals(permission[i])) {
                Constants.setUpdatePorproty(true);
            }
            if ("66".equals(permission[i])) {
                Constants.setCkxq(true);
            }
            if ("67".equals(permission[i])) {
                Constants.setLoginUserInfo(true);
            }
            if ("68".equals(permission[i])) {
                Constants.setEquipmentList(true);
            }
            if ("69".equals(permission[i])) {
                Constants.setEquipmentInfo(true);
            }
            if ("70".equals(permission[i])) {
                Constants.setPortOpen(true);
            }
            if ("71".equals(permission[i])) {
                Constants.setOpenTest(true);
            }
            if ("72".equals(permission[i])) {
                Constants.setQr(true);
            }
            // Ids 73, 76 and 86 have no branch, so a role holding them gains no flag from them.
            if ("74".equals(permission[i]))
                Constants.setUntying(true);
            if ("75".equals(permission[i])) {
                Constants.setYhgl(true);
            }
            if ("77".equals(permission[i])) {
                Constants.setVip(true);
            }
            if ("78".equals(permission[i])) {
                Constants.setCoupon(true);
            }
            if ("79".equals(permission[i])) {
                Constants.setVipStop(true);
            }
            if ("80".equals(permission[i])) {
                Constants.setCouponStop(true);
            }
            if ("81".equals(permission[i])) {
                Constants.setVapGiftList(true);
            }
            if ("82".equals(permission[i])) {
                Constants.setCouponGiftList(true);
            }
            if ("83".equals(permission[i])) {
                Constants.setCouponGift(true);
            }
            if ("84".equals(permission[i])) {
                Constants.setKqgl(true);
            }
            if ("85".equals(permission[i])) {
                Constants.setCardList(true);
            }
            if ("87".equals(permission[i])) {
                Constants.setAddCard(true);
            }
            if ("88".equals(permission[i])) {
                Constants.setStopCard(true);
            }
            if ("89".equals(permission[i])) {
                Constants.setModifyCard(true);
            }
            if ("90".equals(permission[i])) {
                Constants.setSbzz(true);
            }
            if ("91".equals(permission[i])) {
                Constants.setGrowthEquipment(true);
            }
            if ("92".equals(permission[i])) {
                Constants.setCommunityDetail(true);
            }
            if ("93".equals(permission[i])) {
                Constants.setIsSign(true);
            }
            if ("94".equals(permission[i])) {
                Constants.setOperatorList(true);
            }
            // No branch exists for ids 95 to 98, 100, 107, 115 to 117, 121, 122 or 168; those
            // values pass through the loop without effect.
            if ("99".equals(permission[i])) {
                Constants.setEquiptTransfer(true);
            }
            if ("101".equals(permission[i])) {
                Constants.setCommunityConfig(true);
            }
            if ("102".equals(permission[i])) {
                Constants.setEquiptJudge(true);
            }
            if ("103".equals(permission[i])) {
                Constants.setGetSignal(true);
            }
            if ("104".equals(permission[i])) {
                Constants.setChangeNote(true);
            }
            if ("105".equals(permission[i])) {
                Constants.setPowerList(true);
            }
            if ("106".equals(permission[i])) {
                Constants.setYyfa(true);
            }
            if ("108".equals(permission[i])) {
                Constants.setYwgl(true);
            }
            if ("109".equals(permission[i])) {
                Constants.setPushTask(true);
            }
            if ("110".equals(permission[i])) {
                Constants.setYwry(true);
            }
            if ("111".equals(permission[i])) {
                Constants.setJbyw(true);
            }
            if ("112".equals(permission[i])) {
                Constants.setBdyw(true);
            }
            if ("113".equals(permission[i])) {
                Constants.setGhyw(true);
            }
            if ("114".equals(permission[i])) {
                Constants.setCreateEmbed(true);
            }
            if ("118".equals(permission[i])) {
                Constants.setFcgl(true);
            }
            if ("119".equals(permission[i])) {
                Constants.setUpdatePorprotyN(true);
            }
            if ("120".equals(permission[i])) {
                Constants.setCreatePorprotyManageN(true);
            }
            if ("123".equals(permission[i])) {
                Constants.setCzP(true);
            }
            if ("124".equals(permission[i])) {
                Constants.setCdP(true);
            }
            if ("125".equals(permission[i])) {
                Constants.setTkP(true);
            }
            if ("126".equals(permission[i])) {
                Constants.setYysj(true);
            }
            if ("127".equals(permission[i])) {
                Constants.setTzhb(true);
            }
            if ("128".equals(permission[i])) {
                Constants.setAddN(true);
            }
            if ("129".equals(permission[i])) {
                Constants.setStopErp(true);
            }
            if ("130".equals(permission[i])) {
                Constants.setSetting(true);
            }
            if ("131".equals(permission[i])) {
                Constants.setPhsz(true);
            }
            if ("132".equals(permission[i])) {
                Constants.setYjsm(true);
            }
            if ("133".equals(permission[i])) {
                Constants.setDeleteFeeModel(true);
            }
            if ("134".equals(permission[i])) {
                Constants.setClearPort(true);
            }
            if ("135".equals(permission[i])) {
                Constants.setHdhd(true);
            }
            if ("136".equals(permission[i])) {
                Constants.setHdgl(true);
            }
            if ("137".equals(permission[i])) {
                Constants.setSkxq(true);
            }
            if ("138".equals(permission[i])) {
                Constants.setCddt(true);
            }
            if ("139".equals(permission[i])) {
                Constants.setCreatePayeer(true);
            }
            if ("140".equals(permission[i])) {
                Constants.setDeletePayee(true);
            }
            if ("141".equals(permission[i])) {
                Constants.setCkgl(true);
            }
            if ("142".equals(permission[i])) {
                Constants.setSbxq(true);
            }
            if ("143".equals(permission[i])) {
                Constants.setJxgl(true);
            }
            if ("144".equals(permission[i])) {
                Constants.setPoolRemarkLog(true);
            }
            if ("145".equals(permission[i])) {
                Constants.setPCLogin(true);
            }
            if ("146".equals(permission[i])) {
                Constants.setSmwx(true);
            }
            if ("147".equals(permission[i])) {
                Constants.setSpxg(true);
            }
            if ("148".equals(permission[i])) {
                Constants.setGhywS(true);
            }
            if ("149".equals(permission[i])) {
                Constants.setSbbf(true);
            }
            if ("150".equals(permission[i])) {
                Constants.setQgl(true);
            }
            if ("151".equals(permission[i])) {
                Constants.setCyht(true);
            }
            if ("152".equals(permission[i])) {
                Constants.setSqtj(true);
            }
            if ("153".equals(permission[i])) {
                Constants.setPzgl(true);
            }
            if ("154".equals(permission[i])) {
                Constants.setBgjl(true);
            }
            if ("155".equals(permission[i])) {
                Constants.setSqjs(true);
            }
            if ("156".equals(permission[i])) {
                Constants.setJcpz(true);
            }
            if ("157".equals(permission[i])) {
                Constants.setGnpz(true);
            }
            if ("158".equals(permission[i])) {
                Constants.setDbpz(true);
            }
            if ("159".equals(permission[i])) {
                Constants.setHdpz(true);
            }
            if ("160".equals(permission[i])) {
                Constants.setQtpz(true);
            }
            if ("161".equals(permission[i])) {
                Constants.setQdslb(true);
            }
            if ("162".equals(permission[i])) {
                Constants.setZk(true);
            }
            if ("163".equals(permission[i])) {
                Constants.setZf(true);
            }
            if ("164".equals(permission[i])) {
                Constants.setYhpz(true);
            }
            if ("165".equals(permission[i])) {
                Constants.setXcb(true);
            }
            if ("166".equals(permission[i])) {
                Constants.setQsy(true);
            }
            if ("167".equals(permission[i])) {
                Constants.setXbf(true);
            }
            if ("169".equals(permission[i])) {
                Constants.setSbjx(true);
            }
            if ("170".equals(permission[i])) {
                Constants.setCkgl1(true);
            }
            if ("171".equals(permission[i])) {
                Constants.setCkgl2(true);
            }
            if ("172".equals(permission[i])) {
                Constants.setCkgl3(true);
            }
            if ("173".equals(permission[i])) {
                Constants.setCkgl4(true);
            }

            if ("174".equals(permission[i])) {
                Constants.setCkgl5(true);
            }

            if ("175".equals(permission[i])) {
                Constants.setCkgl6(true);
            }

            if ("176".equals(permission[i])) {
                Constants.setCkgl7(true);
            }

            if ("177".equals(permission[i])) {
                Constants.setCkgl8(true);
            }

            // "178" is the highest id with a branch; any larger id is ignored.
            if ("178".equals(permission[i])) {
                Constants.setRypz(true);
            }
        }
    }


    /**
     * alertDialog is set only once the picker has been shown; dismissing it here keeps the dialog
     * from outliving the destroyed activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != alertDialog)
            alertDialog.dismiss();
    }

}
