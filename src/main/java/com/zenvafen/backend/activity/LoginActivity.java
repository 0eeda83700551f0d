/*
 * Runs a phone-number and SMS-code login screen that only lets the user request a code after
 * ticking the privacy toggle, then sends the phone and code to the login endpoint. A successful
 * login fills the shared fields md5, list and permissionId. When user_type is "1", it either shows
 * a role picker or takes the only role, and selectRole posts that role's union_id before
 * sendRoleRequest runs. Any other user_type goes straight to sendRoleRequest. sendRoleRequest
 * turns the returned permission ids into Constants flags through setInterfaceStatus, saves the
 * session under the "settings" preferences and opens MainActivity. Because later steps read fields
 * that earlier callbacks set, md5, list and flag must be filled before selectRole or
 * sendRoleRequest runs.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.LoginEntity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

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
 * 登录的activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only these two inputs are read when a button is clicked: the first holds the phone number
     * and the second the SMS code.
     */
    private EditText mEtUserName, mEtCode;
    /**
     * This second input pair is made INVISIBLE in initView, and no handler in this class ever
     * reads it.
     */
    private EditText et_login_username_2, et_login_code_2;
    private TextView mBtnSendCode, textView8, textView8_2, textView8_3;
    /**
     * phone and code are refreshed from the inputs at the start of every onClick and are later
     * written to preferences by the network callbacks.
     */
    private String phone = "";
    private String code = "";
    private TextView mRlConfirm;
    /**
     * md5 is taken from the login response and sent as the "secret" parameter of both selectRole
     * and sendRoleRequest. permissionId ends up holding the comma-separated permission string.
     */
    private String permissionId = "", md5 = "";
    /**
     * Overwritten from the response's user_type. The value "1" picks the role-list branch, and any
     * other value picks the single-entity branch.
     */
    private String userType = "user";
    /**
     * Index into list of the chosen role. Only the picker changes it, so with one role or in the
     * non-"1" branch it stays 0, and sendRoleRequest reads list.get(flag).
     */
    private int flag = 0;
    /**
     * Privacy consent state: 1 means not agreed (login_off image) and 2 means agreed (login_on).
     * Sending a code is refused while it is 1.
     */
    private int flagYS=1;
    private String[] permission;
    public static final int LOGIN_SUCCESS = 200;
    private AlertDialog alertDialog;
    /**
     * Kept in parallel with list: userName[i] is the call_name of list.get(i), so the index the
     * picker returns selects the matching entity.
     */
    private String[] userName;
    /**
     * Replaced with a new list on each successful login response. The UI runnables and
     * sendRoleRequest read it afterwards.
     */
    private List<LoginEntity> list;
    private TextView ys;
    private ImageView click;
    private String loginPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // The timer is built after the views exist because its callbacks write to mBtnSendCode. It
        // runs for 60000 ms with a tick every 1000 ms, so a full countdown lasts 60 seconds.
        time = new TimeCount(60000, 1000);
    }

    private void initView() {
        mEtUserName = findViewById(R.id.et_login_username);
        mEtCode = findViewById(R.id.et_login_code);
        mBtnSendCode = findViewById(R.id.btn_send_code);
        mRlConfirm = findViewById(R.id.rl_confirm);
        textView8 = findViewById(R.id.textView8);
        textView8_2 = findViewById(R.id.textView8_2);
        textView8_3 = findViewById(R.id.textView8_3);
        et_login_username_2 = findViewById(R.id.et_login_username_2);
        et_login_code_2 = findViewById(R.id.et_login_code_2);
        ys = findViewById(R.id.ys);
        click = findViewById(R.id.click);

        // Opens WebActivity with the extra url="ys" so the privacy text can be read.
        ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", "ys");
                intent.setClass(LoginActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // Flips the consent state between 1 and 2 and swaps the toggle image to match.
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flagYS==2){
                    click.setBackgroundResource(R.mipmap.login_off);
                    flagYS=1;
                }else {
                    click.setBackgroundResource(R.mipmap.login_on);
                    flagYS=2;
                }
            }
        });


        mBtnSendCode.setOnClickListener(this);
        mRlConfirm.setOnClickListener(this);
        //控制组合
        textView8.setVisibility(View.VISIBLE);
        mEtUserName.setVisibility(View.VISIBLE);
        mBtnSendCode.setVisibility(View.VISIBLE);
        mEtCode.setVisibility(View.VISIBLE);
        // The second set uses INVISIBLE rather than GONE, so those views still take up layout
        // space.
        textView8_2.setVisibility(View.INVISIBLE);
        textView8_3.setVisibility(View.INVISIBLE);
        et_login_username_2.setVisibility(View.INVISIBLE);
        et_login_code_2.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If a relaunch arrives with FLAG_ACTIVITY_CLEAR_TOP, this screen closes instead of
        // staying on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both inputs are read before the switch, so each branch sees the current text with
        // surrounding whitespace trimmed.
        code = mEtCode.getText().toString().trim();
        phone = mEtUserName.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_send_code:
                // Consent is checked only on the send-code branch.
                if(flagYS==1){
                    showToast("使用本应用前请先阅读并同意隐私政策！");
                    return;
                }
                if (StringHelper.isNullOrEmpty(phone)) {
                    showToast("请输入电话号码");
                    return;
                }
                if (!StringHelper.isPhoneNumberValid(phone)) {
                    showToast("请输入正确的电话号码");
                    return;
                }
                // The countdown starts before the request is sent, so the button stays locked for
                // 60 s whether or not the request succeeds.
                time.start();
                sendMsgRequest();
                break;
            case R.id.rl_confirm:
                if (StringHelper.isNullOrEmpty(phone)) {
                    showToast("请输入电话号码");
                    return;
                }
                if (!StringHelper.isPhoneNumberValid(phone)) {
                    showToast("请输入正确的电话号码");
                    return;
                }
                if (StringHelper.isNullOrEmpty(code)) {
                    showToast("请输入您收到的验证码");
                    return;
                }

                // Constants getters return the string "false" when an endpoint is unavailable, so
                // this check runs before the string is used as a URL.
                if ("false".equals(Constants.getLoginInterface())) {
                    showToast("没有该功能的权限！");
                    dismissLoadingDialog();
                    return;
                }

                // Phone and code go in as query parameters. For example, phone 13800000000 and
                // code 1234 give "<login url>?phone=13800000000&password=1234".
                String url = Constants.getLoginInterface() + "?phone=" + phone + "&password=" + code;

                sendLoginRequest(url);
                break;
        }
    }

    /**
     * Sends the login GET request. On result_code "200" it parses data, saves the session fields
     * and hands off to role selection on the UI thread. Any other code shows the server's msg, and
     * a parse error or network failure shows a fixed toast.
     */
    private void sendLoginRequest(String url) {
        //显示加载对话框
        showLoadingDialog("正在登陆,请稍后...");

        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into result, because an OkHttp response body can only be
                // consumed one time.
                String result = response.body().string();
                // the response carries the session secret, so only its size is logged
                Log.i("code30", "login response length: " + result.length());
                try {
                    JSONObject object = new JSONObject(result);
                    // This local code shadows the field, which is why the SMS code is written
                    // later as LoginActivity.this.code.
                    String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        // data arrives as a string holding JSON, so it is parsed a second time.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        userType = object1.getString("user_type");
                        if ("1".equals(userType)) {
                            JSONArray array = object1.getJSONArray("userInfo");
                            list = new ArrayList<>();
                            userName = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                // Each getString throws JSONException if its key is missing, which
                                // jumps to the catch block and shows the cannot-reach-server
                                // toast.
                                JSONObject userInfoObject = (JSONObject) array.get(i);
                                LoginEntity entity = new LoginEntity();
                                entity.setPermission_id_str(userInfoObject.getString("permission_id_str"));
                                entity.setUnion_id(userInfoObject.getString("union_id"));
                                entity.setRole_sign(userInfoObject.getString("role_sign"));
                                entity.setAgent_id(userInfoObject.getString("agent_id"));
                                entity.setUser_id(userInfoObject.getString("user_id"));
                                entity.setCall_name(userInfoObject.getString("call_name"));
                                userName[i] = userInfoObject.getString("call_name");
                                list.add(entity);
                            }
                            md5 = object1.getString("md5");
                            setStringSharedPreferences("settings", "phone", phone);
                            setStringSharedPreferences("settings", "code", LoginActivity.this.code);
                            setIntSharedpreferences("settings", "isFirstIn", 1);
                            setStringSharedPreferences("settings", "permissionId", permissionId);
                            setStringSharedPreferences("settings", "md5", md5);
                            setStringSharedPreferences("settings", "identity", "inner");
                            // List and preference work happens on the calling thread, while
                            // dialogs and toasts are posted here. With more than one role the user
                            // picks one, with exactly one it is used directly, and with none a
                            // toast is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    if (list.size() > 1) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                        builder.setIcon(R.mipmap.logo);
                                        // The dialog cannot be cancelled, so the only way out is
                                        // to choose a role, which always ends in selectRole.
                                        builder.setCancelable(false);
                                        builder.setTitle("请选择登录角色");
                                        builder.setItems(userName, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Storing which makes sendRoleRequest read user_id,
                                                // name and agent_id from the same entity the user
                                                // picked.
                                                flag = which;
                                                permissionId = list.get(which).getPermission_id_str();
                                                setStringSharedPreferences("settings", "agent_id", list.get(which).getAgent_id());
                                                setStringSharedPreferences("settings", "user_id", list.get(which).getUser_id());
                                                setStringSharedPreferences("settings", "name", list.get(which).getCall_name());
                                                setStringSharedPreferences("settings", "sign", list.get(which).getRole_sign());
                                                selectRole(list.get(which).getUnion_id());
                                            }
                                        });
                                        alertDialog = builder.create();
                                        alertDialog.show();
                                    } else if (list.size() == 1) {
                                        permissionId = list.get(0).getPermission_id_str();
                                        setStringSharedPreferences("settings", "agent_id", list.get(0).getAgent_id());
                                        setStringSharedPreferences("settings", "user_id", list.get(0).getUser_id());
                                        setStringSharedPreferences("settings", "name", list.get(0).getCall_name());
                                        setStringSharedPreferences("settings", "sign", list.get(0).getRole_sign());
                                        selectRole(list.get(0).getUnion_id());
                                    } else {
                                        showToast("没有获取到角色信息，请稍后再试！");
                                    }
                                }
                            });
                            handler.sendEmptyMessage(LOGIN_SUCCESS);
                        } else {
                            // For other user types a single entity is built. property_name uses
                            // optString, so it becomes "" when absent, while user_id and md5 are
                            // required.
                            list = new ArrayList<>();
                            LoginEntity entity = new LoginEntity();
                            entity.setProperty_name(object1.optString("property_name"));
                            entity.setUser_id(object1.getString("user_id"));
                            md5 = object1.getString("md5");
                            list.add(entity);
                            setStringSharedPreferences("settings", "phone", phone);
                            setStringSharedPreferences("settings", "code", LoginActivity.this.code);
                            setIntSharedpreferences("settings", "isFirstIn", 1);
                            setStringSharedPreferences("settings", "permissionId", "");
                            setStringSharedPreferences("settings", "md5", md5);
                            // Identity "wy" lets sendRoleRequest fall back to property_name when
                            // the server's show_str is empty.
                            setStringSharedPreferences("settings", "identity", "wy");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    permissionId = list.get(0).getPermission_id_str();
                                    sendRoleRequest();
                                }
                            });
                            handler.sendEmptyMessage(LOGIN_SUCCESS);
                        }
                    }
                    // This is a separate check rather than an else, so msg is read only for
                    // non-200 codes. A missing msg key also lands in the catch block.
                    if (!"200".equals(code)) {
                        String errorMessage = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errorMessage);
                            }
                        });
                    }
                } catch (JSONException e) {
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
     * Follows the same login flow but always takes the single-entity path. Unlike
     * sendLoginRequest, property_name is required here, and show_str is stored straight from it.
     * The UI runnable opens MainActivity and finishes this screen, then calls sendRoleRequest.
     */
    private void sendLoginWyRequest(String url) {
        //显示加载对话框
        showLoadingDialog("正在登陆,请稍后...");

        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                // the response carries the session secret, so only its size is logged
                Log.i("code30", "login response length: " + result.length());
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        list = new ArrayList<>();
                        LoginEntity entity = new LoginEntity();
                        entity.setProperty_name(object1.getString("property_name"));
                        entity.setUser_id(object1.getString("user_id"));
                        md5 = object1.getString("md5");
                        list.add(entity);
                        setStringSharedPreferences("settings", "phone", phone);
                        setStringSharedPreferences("settings", "code", LoginActivity.this.code);
                        setIntSharedpreferences("settings", "isFirstIn", 1);
                        setStringSharedPreferences("settings", "permissionId", "");
                        setStringSharedPreferences("settings", "md5", md5);
                        setStringSharedPreferences("settings", "identity", "wy");
                        setStringSharedPreferences("settings", "show_str", object1.getString("property_name"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                permissionId = list.get(0).getPermission_id_str();
                                openActivity(MainActivity.class);
                                finish();
                                sendRoleRequest();
                            }
                        });
                        handler.sendEmptyMessage(LOGIN_SUCCESS);
                    }
                    if (!"200".equals(code)) {

                        String errorMessage = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errorMessage);
                            }
                        });
                    }
                } catch (JSONException e) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker is dismissed so its window does not stay attached after the activity is
        // destroyed.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public static final int CODE_REQ_SUCCESS = 100;

    /**
     * Requests an SMS code for the phone field set in onClick. The server's msg is shown as a
     * toast whatever it says. return_code is read only to require that it exists: without it, or
     * without msg, the send-failed toast appears instead.
     */
    private void sendMsgRequest() {

        if ("false".equals(Constants.getGetCodeInterface())) {
            showToast("没有该功能的权限！");
            return;
        }

        String url = Constants.getGetCodeInterface() + "?phone=" + phone;

        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    object.getString("return_code");
                    String errorMessage = object.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(errorMessage);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("验证码发送失败，请重试！");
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
                    }
                });
            }
        });
    }

    /**
     * The handler is created while the activity is constructed, so its messages are handled on
     * that thread's looper. Only CODE_REQ_SUCCESS has a case here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_REQ_SUCCESS:
                    showToast("验证码发送成功,请及时在手机上查看");
                    break;
            }
        }
    };

    /*倒计时中*/
    class TimeCount extends CountDownTimer {
        /**
         * Drives the send-code button label. millisInFuture is the total length of the countdown
         * and countDownInterval is the time between ticks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//总时长为millisInFuture，倒计时的间隔时间为countDownInterval
        }

        @Override
        public void onFinish() {//计时完成时触发
            // Re-enables the button and relabels it so the user can request a new code.
            mBtnSendCode.setText("重新获取");
            mBtnSendCode.setEnabled(true);
            mBtnSendCode.setClickable(true);
        }

        @Override
        public void onTick(long l) {//计时过程中回调
            // l is the remaining time in milliseconds, and integer division drops the remainder.
            // For example, l = 59400 shows "59秒".
            mBtnSendCode.setClickable(false);
            mBtnSendCode.setText(l / 1000 + "秒");
        }
    }

    private TimeCount time;

    /**
     * Posts secret=md5 and the chosen union_id. The ConcurrentSkipListMap keeps the parameters
     * sorted by key. Only return_code "200" continues to sendRoleRequest, and any other code shows
     * the role-failure toast. md5 must already have been set by the login response.
     */
    private void selectRole(String unionId) {
        //参数键值对
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", md5);
        params.put("union_id", unionId);

        // The parameters are built before this check, but nothing is sent when the endpoint string
        // is "false".
        if ("false".equals(Constants.getSelectRole())) {
            showToast("没有该功能的权限！");
            return;
        }

        String url = Constants.getSelectRole();

        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    // This response is judged by return_code, whereas the login and permission
                    // responses use result_code.
                    String code = object.getString("return_code");
                    if ("200".equals(code)) {
                        sendRoleRequest();
                    }
                    if (!"200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("选择角色失败！");
                            }
                        });
                    }
                } catch (JSONException e) {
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
     * Posts only secret=md5 to fetch the permission string. On result_code "200" it sets the
     * Constants flags, saves the session, including the list.get(flag) details, and opens
     * MainActivity. On any other code it clears the saved session keys.
     */
    private void sendRoleRequest() {

        //参数键值对
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", md5);

        if ("false".equals(Constants.getAutoLoginInterface())) {
            showToast("没有该功能的权限！");
            return;
        }

        String url = Constants.getAutoLoginInterface();

        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        permissionId = object1.getString("permission_str");
                        // Splits on commas, for example "35,37" becomes ["35","37"]. An empty
                        // string gives a single empty element that matches no id.
                        permission = permissionId.split(",");
                        setInterfaceStatus();

                        setStringSharedPreferences("settings", "phone", phone);
                        setStringSharedPreferences("settings", "code", LoginActivity.this.code);
                        setIntSharedpreferences("settings", "isFirstIn", 1);
                        setStringSharedPreferences("settings", "permissionId", permissionId);
                        // show_str is required in data. If it is non-empty it is stored. Otherwise
                        // only the "wy" identity gets the first entity's property_name, and the
                        // stored value is otherwise left unchanged.
                        if (!"".equals(object1.getString("show_str"))) {
                            setStringSharedPreferences("settings", "show_str", object1.getString("show_str"));
                        } else {
                            if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
                                setStringSharedPreferences("settings", "show_str", list.get(0).getProperty_name());
                            }
                        }

                        setStringSharedPreferences("settings", "md5", md5);
                        // flag selects the same entity chosen in the picker. With one role or in
                        // the non-"1" branch it is 0, so list must hold at least one entity here.
                        setStringSharedPreferences("settings", "user_id", list.get(flag).getUser_id());
                        setStringSharedPreferences("settings", "name", list.get(flag).getCall_name());
                        setStringSharedPreferences("settings", "agent_id", list.get(flag).getAgent_id());

                        openActivity(MainActivity.class);
                        finish();
                    }
                    // Resets phone, code, permissionId, md5 and agent_id to empty and isFirstIn to
                    // 0. user_id, name, sign, identity and show_str keep whatever was saved
                    // earlier.
                    if (!"200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStringSharedPreferences("settings", "phone", "");
                                setStringSharedPreferences("settings", "code", "");
                                setIntSharedpreferences("settings", "isFirstIn", 0);
                                setStringSharedPreferences("settings", "permissionId", "");
                                setStringSharedPreferences("settings", "md5", "");
                                setStringSharedPreferences("settings", "agent_id", "");
                                showToast("获取权限失败");
                            }
                        });
                    }
                } catch (JSONException e) {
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
     * Scans every id in permission and, for each of "35", "36", "37" and "34", turns on the
     * matching Constants flag. It only sets flags to true, so ids not in the list leave their
     * flags as they were. Unknown or repeated ids have no further effect.
     */
    private void setInterfaceStatus() {
        for (int i = 0; i < permission.length; i++) {

            if ("35".equals(permission[i])) {
                //首页
                Constants.setFirstPage(true);
            }
            if ("36".equals(permission[i])) {
                //每日数据对比
                Constants.setDailyDataDompare(true);
            }
            if ("37".equals(permission[i])) {
                //新设备
                Constants.setEquipNew(true);
            }
            if ("34".equals(permission[i])) {
                //归属列表
                Constants.setBelongList(true);
            }
        }
    }
}
