/*
 * Runs a phone-number and SMS-code login screen. The user requests a code, which starts a
 * 60-second lock on the send button, then confirms with the code after ticking the privacy-consent
 * toggle. A code-200 login response is turned into LoginEntity roles. With user_type "1", several
 * roles open a chooser dialog and a single role is used directly, and either way selectRole posts
 * its union_id before sendRoleRequest runs. Any other user_type goes straight to sendRoleRequest,
 * which fetches the permission string, sets Constants page flags, saves the session under the
 * "settings" preferences and opens MainActivity. The fields phone, code, md5, list and flag are
 * shared state: the login response must fill them before the later requests read them.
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

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value posted to handler after a login response with code 200 has been parsed.
     */
    public static final int LOGIN_SUCCESS = 200;
    /**
     * When handler receives this value, it shows the "code sent" toast.
     */
    public static final int CODE_REQ_SUCCESS = 100;

    /**
     * Countdown that locks the send-code button. It is built in onCreate, started on every
     * accepted send, cancelled in onDestroy and reset when the code response cannot be parsed.
     */
    private TimeCount time;
    private TextView mRlConfirm;
    private EditText et_login_username_2, et_login_code_2;
    private TextView mBtnSendCode;
    private EditText mEtCode;
    private EditText mEtUserName;
    /**
     * Re-read from the two input fields on every click; the async callbacks use these field
     * values, not the live text.
     */
    private String phone = "", code = "";
    private AlertDialog alertDialog;
    /**
     * Roles from the latest login response, replaced on each response; the entry at index flag
     * supplies user_id, name and agent_id in sendRoleRequest.
     */
    private List<LoginEntity> list;
    /**
     * Holds the chosen role's permission_id_str until sendRoleRequest replaces it with the
     * server's permission_str.
     */
    private String permissionId = "";
    /**
     * Dialog labels built in the same loop as list, so label i always matches list entry i.
     */
    private String[] userName;
    /**
     * permission_str split on commas, read only by setInterfaceStatus.
     */
    private String[] permission;
    /**
     * Secret from the login response, sent as the "secret" parameter by selectRole and
     * sendRoleRequest and saved as "md5".
     */
    private String md5 = "";
    /**
     * Replaced by the response's user_type; the value "1" picks the multi-role branch.
     */
    private String userType = "user";
    /**
     * Index of the chosen role; set by the dialog and otherwise left at 0, which is the only index
     * on the single-entry paths.
     */
    private int flag = 0;
    private String loginPhone;
    private ImageView click;
    /**
     * 1 means consent not ticked and 2 means ticked; the confirm button refuses to log in while it
     * is 1.
     */
    private int flagYS = 1;
    private TextView ys;
    private TextView textView8;
    private TextView textView8_2;
    private TextView textView8_3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initView();
        // 60000 ms total with a 1000 ms tick; onTick shows whole seconds left, e.g. 45500 ms left
        // shows 45秒.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Binds the views and wires the listeners, then shows the first set of inputs (textView8,
     * username, code, send button) and hides the _2/_3 set.
     */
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
        // Opens WebActivity with the extra "url" set to "ys".
        ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", "ys");
                intent.setClass(LoginNewActivity.this, WebActivity.class);
                startActivity(intent);

            }
        });
        // Flips flagYS between 1 and 2 and swaps the toggle image to match, so the image and the
        // consent state stay in step.
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flagYS == 2){
                    click.setBackgroundResource(R.mipmap.login_off);
                    flagYS = 1;
                }else{
                    click.setBackgroundResource(R.mipmap.login_on);
                    flagYS = 2;
                }
            }
        });

        // Both buttons share this activity's onClick, which tells them apart by view id.
        mBtnSendCode.setOnClickListener(this);
        mRlConfirm.setOnClickListener(this);
        textView8.setVisibility(View.VISIBLE);
        mEtUserName.setVisibility(View.VISIBLE);
        mBtnSendCode.setVisibility(View.VISIBLE);
        mEtCode.setVisibility(View.VISIBLE);
        textView8_2.setVisibility(View.INVISIBLE);
        textView8_3.setVisibility(View.INVISIBLE);
        et_login_username_2.setVisibility(View.INVISIBLE);
        et_login_code_2.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent that carries FLAG_ACTIVITY_CLEAR_TOP closes this screen instead of
        // reusing it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so the checks below and the async requests
        // started from here all see the text as it was at click time.
        code = mEtCode.getText().toString().trim();
        phone = mEtUserName.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_send_code:
                if (StringHelper.isNullOrEmpty(phone)) {
                    showToast("请输入电话号码");
                    return;
                }
                if (!StringHelper.isPhoneNumberValid(phone)) {
                    showToast("请输入正确的电话号码");
                    return;
                }
                // The countdown starts before the request is sent, so the button is locked while
                // the request is pending; sendMsgRequest unlocks it early only when the response
                // cannot be parsed.
                time.start();//倒计时
                sendMsgRequest();
                break;
            case R.id.rl_confirm:
                // Consent is checked first, so no input check or request runs until the toggle is
                // on.
                if(flagYS == 1){
                    showToast("请先确认阅读隐私政策！");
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
                if (StringHelper.isNullOrEmpty(code)) {
                    showToast("请输入您收到的验证码");
                    return;
                }
                // Constants reports a disabled endpoint as the string "false"; the user gets a
                // toast and no request is made.
                if ("false".equals(Constants.getLoginInterface())) {
                    showToast("没有该功能的权限！");
                    dismissLoadingDialog();
                    return;
                }
                String loginUrlN = Constants.getLoginInterface_n();
                // Puts phone and code in the query string; sendLoginRequest also sends the same
                // two values as post parameters.
                sendLoginRequest(loginUrlN + "?" + "phone=" + phone + "&" + "code=" + code);

                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void sendLoginRequest(String url) {
        // The loading dialog stays up until a callback runs; both callbacks dismiss it first
        // thing.
        showLoadingDialog("正在登陆,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so "code" comes before "phone".
        Map<String, String> urlParams = new ConcurrentSkipListMap<>();
        urlParams.put("phone", phone);
        urlParams.put("code", code);
        NetUtils.getInstance().postDataAsynToNet(url, urlParams, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept as a string and parsed from that.
                String result = response.body().string();
                // 响应中含有登录密钥，不记录响应内容
                Log.i("code30", "login response received");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This local shadows the field code; later lines use
                    // LoginNewActivity.this.code to save the user's SMS code rather than the
                    // response code.
                    final String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        // "data" is read as a string and parsed again, so it may arrive either as
                        // a nested object or as a JSON text string.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        userType = jsonObject1.getString("user_type");
                        if ("1".equals(userType)) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("userInfo");
                            list = new ArrayList<LoginEntity>();
                            // Sized from the array so every index filled in the loop exists; an
                            // empty array gives an empty list and leads to the no-role toast.
                            userName = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                LoginEntity loginEntity = new LoginEntity();
                                loginEntity.setPermission_id_str(jsonObject2.getString("permission_id_str"));
                                loginEntity.setUnion_id(jsonObject2.getString("union_id"));
                                loginEntity.setRole_sign(jsonObject2.getString("role_sign"));
                                loginEntity.setAgent_id(jsonObject2.getString("agent_id"));
                                loginEntity.setUser_id(jsonObject2.getString("user_id"));
                                loginEntity.setCall_name(jsonObject2.getString("call_name"));
                                userName[i] = jsonObject2.getString("call_name");
                                list.add(loginEntity);
                            }
                            // These preferences are saved before any role is picked; permissionId
                            // still holds its previous value here, which is "" on a first login.
                            md5 = jsonObject1.getString("md5");
                            setStringSharedPreferences("settings", "phone", phone);
                            setStringSharedPreferences("settings", "code", LoginNewActivity.this.code);
                            setIntSharedpreferences("settings", "isFirstIn", 1);
                            setStringSharedPreferences("settings", "permissionId", permissionId);
                            setStringSharedPreferences("settings", "md5", md5);
                            setStringSharedPreferences("settings", "identity", "inner");
                            // Dialog and toast work is posted to the UI thread, whatever thread
                            // delivers the network callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    // Three cases: more than one role opens the chooser, exactly
                                    // one is used directly, and none shows a toast without any
                                    // further request.
                                    if (list.size() > 1) {
                                        // 选择角色
                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginNewActivity.this);
                                        builder.setIcon(R.mipmap.logo);
                                        // Not cancellable, so the user cannot leave the chooser
                                        // without picking a role.
                                        builder.setCancelable(false);
                                        builder.setTitle("请选择登录角色");
                                        builder.setItems(userName, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // flag is stored before selectRole, so
                                                // sendRoleRequest later reads the entry the user
                                                // picked.
                                                flag = which;
                                                permissionId = list.get(which).getPermission_id_str();
                                                setStringSharedPreferences("settings", "agent_id", list.get(which).getAgent_id());
                                                setStringSharedPreferences("settings", "user_id", list.get(which).getUser_id());
                                                setStringSharedPreferences("settings", "name", list.get(which).getCall_name());
                                                setStringSharedPreferences("settings", "sign", list.get(which).getRole_sign());

                                                // sendRoleRequest opens MainActivity and closes this
                                                // screen once the permissions are set.
                                                selectRole(list.get(which).getUnion_id());
                                            }
                                        });
                                        alertDialog = builder.create();
                                        alertDialog.show();
                                    } else if (list.size() == 1) {
                                        // 直接登陆
                                        permissionId = list.get(0).getPermission_id_str();
                                        setStringSharedPreferences("settings", "agent_id", list.get(0).getAgent_id());
                                        setStringSharedPreferences("settings", "user_id", list.get(0).getUser_id());
                                        setStringSharedPreferences("settings", "name", list.get(0).getCall_name());
                                        setStringSharedPreferences("settings", "sign", list.get(0).getRole_sign());

                                        // Same steps as the dialog branch, using index 0, which
                                        // matches flag's default.
                                        selectRole(list.get(0).getUnion_id());

                                    } else {
                                        showToast("没有获取到角色信息，请稍后再试！");
                                    }

                                }
                            });
                            // Posted as soon as parsing ends, without waiting for the role and
                            // permission requests.
                            handler.sendEmptyMessage(LOGIN_SUCCESS);
                        } else {
                            // Single-account path: the only entity gets property_name and user_id,
                            // and identity "wy" marks it for the show_str fallback in sendRoleRequest.
                            list = new ArrayList<>();
                            LoginEntity loginEntity = new LoginEntity();
                            // optString gives "" when property_name is missing, while getString
                            // for user_id and md5 throws and ends in the catch toast.
                            loginEntity.setProperty_name(jsonObject1.optString("property_name"));
                            loginEntity.setUser_id(jsonObject1.getString("user_id"));
                            md5 = jsonObject1.getString("md5");
                            list.add(loginEntity);
                            setStringSharedPreferences("settings", "phone", phone);
                            setStringSharedPreferences("settings", "code", LoginNewActivity.this.code);
                            setIntSharedpreferences("settings", "isFirstIn", 1);
                            setStringSharedPreferences("settings", "permissionId", "");
                            setStringSharedPreferences("settings", "md5", md5);
                            setStringSharedPreferences("settings", "identity", "wy");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    permissionId = list.get(0).getPermission_id_str();
                                    // This path skips selectRole and goes straight to the
                                    // permission request using the md5 saved above; that
                                    // request opens MainActivity and closes this screen.
                                    sendRoleRequest();

                                }
                            });
                            handler.sendEmptyMessage(LOGIN_SUCCESS);
                        }


                    }
                    // Checked as a second condition rather than an else; a response without a
                    // "message" key throws and falls to the catch below.
                    if (!"200".equals(code)) {
                        final String msg = jsonObject.getString("message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Any JSON error, including a key missing from a code-200 response, ends here;
                    // the loading dialog was already dismissed at the top of success.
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
                // Network failure dismisses the dialog and shows the connection toast; no
                // preferences are written.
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
     * 登录
     */
    private void sendLoginWyRequest(String url) {
        // GET-based variant of the login flow. Its response uses the keys result_code and msg
        // instead of code and message, and it always follows the single-entity "wy" path.
        showLoadingDialog("正在登陆,请稍后...");
        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                // 响应中含有登录密钥，不记录响应内容
                Log.i("code30", "login response received");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        list = new ArrayList<>();
                        LoginEntity loginEntity = new LoginEntity();
                        // Unlike the "wy" branch of sendLoginRequest, this uses getString, so a
                        // missing property_name throws and fails the login.
                        loginEntity.setProperty_name(jsonObject1.getString("property_name"));
                        loginEntity.setUser_id(jsonObject1.getString("user_id"));
                        md5 = jsonObject1.getString("md5");
                        list.add(loginEntity);
                        setStringSharedPreferences("settings", "phone", phone);
                        setStringSharedPreferences("settings", "code", LoginNewActivity.this.code);
                        setIntSharedpreferences("settings", "isFirstIn", 1);
                        setStringSharedPreferences("settings", "permissionId", "");
                        setStringSharedPreferences("settings", "md5", md5);
                        setStringSharedPreferences("settings", "identity", "wy");
                        // show_str is saved here straight from property_name, so this path does
                        // not depend on the show_str fallback in sendRoleRequest.
                        setStringSharedPreferences("settings", "show_str", jsonObject1.getString("property_name"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                permissionId = list.get(0).getPermission_id_str();
                                sendRoleRequest();

                            }
                        });
                        // Same message as the main login path, posted after the UI work has been
                        // queued.
                        handler.sendEmptyMessage(LOGIN_SUCCESS);
                    }
                    if (!"200".equals(code)) {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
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
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only CODE_REQ_SUCCESS is acted on; any other value, such as LOGIN_SUCCESS, passes
            // through without effect.
            if (msg.what == CODE_REQ_SUCCESS) {
                showToast("验证码发送成功,请及时在手机上查看");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The role dialog is dismissed so it does not outlive the activity's window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Cancelling stops further ticks from touching mBtnSendCode after the screen is destroyed.
        time.cancel();
    }

    /**
     * Inner, non-static class, so its callbacks can reach mBtnSendCode on the enclosing activity.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button label and clickability; the error path in sendMsgRequest also
            // calls this directly to unlock the button at once.
            mBtnSendCode.setText("重新获取");
            mBtnSendCode.setEnabled(true);
            mBtnSendCode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick only sets clickable to false; setEnabled is left alone here and set back
            // to true in onFinish.
            mBtnSendCode.setClickable(false);
            mBtnSendCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Posts only the phone number; the disabled-endpoint check comes after the map is built but
     * before any request goes out.
     */
    private void sendMsgRequest() {
        Map<String, String> urlParams = new ConcurrentSkipListMap<>();
        urlParams.put("phone", phone);
        // When the endpoint is "false", the countdown already started in onClick keeps running,
        // because no reset happens on this return.
        if ("false".equals(Constants.getGetCodeInterface_n())) {
            showToast("没有该功能的权限！");
            return;
        }
        String getCodeUrlN = Constants.getGetCodeInterface_n();

        NetUtils.getInstance().postDataAsynToNet(getCodeUrlN, urlParams, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The value is not used, but getString throws when "code" is missing, which
                    // routes such responses to the catch and resets the timer.
                    jsonObject.getString("code");
                    // Whatever the server's code, its message is shown as a toast, so the server
                    // text decides what the user reads.
                    final String msg = jsonObject.getString("message");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(msg);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // cancel stops the ticks and the direct onFinish call unlocks the
                            // button at once instead of waiting out the 60 seconds.
                            time.cancel();
                            time.onFinish();
                            showToast("未连接到服务器，请重试！");
                        }
                    });
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the countdown is not reset, so the button stays locked
                // until it runs out.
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
     * 登录选择角色
     */
    private void selectRole(String id) {
        // Posts md5 as "secret" and the chosen role's union_id; md5 must already hold the value
        // from the login response.
        Map<String, String> urlParams = new ConcurrentSkipListMap<>();

        urlParams.put("secret", md5);
        urlParams.put("union_id", id);
        // When the endpoint is "false", no request is made and the flow stops at this toast.
        if ("false".equals(Constants.getSelectRole())) {
            showToast("没有该功能的权限！");
            return;
        }
        String selectRole = Constants.getSelectRole();

        NetUtils.getInstance().postDataAsynToNet(selectRole, urlParams, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String return_code = jsonObject.getString("return_code");
                    // On return_code 200 the permission request starts straight from this
                    // callback; sendRoleRequest only builds and queues another network call.
                    if ("200".equals(return_code)) {
                        sendRoleRequest();

                    }
                    // Any other return_code, including a missing value that throws first, leaves
                    // the user on this screen.
                    if (!"200".equals(return_code)) {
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
     * Posts only the md5 secret and, on result_code 200, finishes the login. It relies on list,
     * flag, phone and code having been filled by an earlier login response.
     */
    private void sendRoleRequest() {
        Map<String, String> urlParams = new ConcurrentSkipListMap<>();
        urlParams.put("secret", md5);

        // When the endpoint is "false", the role flow ends here and nothing is saved.
        if ("false".equals(Constants.getAutoLoginInterface())) {
            showToast("没有该功能的权限！");
            return;
        }
        String autoLoginUrl = Constants.getAutoLoginInterface();

        NetUtils.getInstance().postDataAsynToNet(autoLoginUrl, urlParams, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        permissionId = jsonObject1.getString("permission_str");
                        // Comma split, e.g. "34,37" gives ["34","37"]; an empty permission_str
                        // gives one empty element, which matches none of the page codes.
                        permission = permissionId.split(",");
                        // Page flags are set before MainActivity opens, so the next screen sees
                        // them.
                        setInterfaceStatus();
                        setStringSharedPreferences("settings", "phone", phone);
                        setStringSharedPreferences("settings", "code", LoginNewActivity.this.code);
                        setIntSharedpreferences("settings", "isFirstIn", 1);
                        setStringSharedPreferences("settings", "permissionId", permissionId);
                        // An empty show_str from the server is replaced by the first entity's
                        // property_name only when identity is "wy"; otherwise the saved show_str
                        // is left as it was.
                        if ("".equals(jsonObject1.getString("show_str"))) {
                            if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
                                setStringSharedPreferences("settings", "show_str", list.get(0).getProperty_name());
                            }
                        } else {
                            setStringSharedPreferences("settings", "show_str", jsonObject1.getString("show_str"));
                        }
                        setStringSharedPreferences("settings", "md5", md5);
                        // Reads the entry at flag, which is the dialog choice or 0, so the saved
                        // user_id, name and agent_id come from the role that was sent.
                        setStringSharedPreferences("settings", "user_id", list.get(flag).getUser_id());
                        setStringSharedPreferences("settings", "name", list.get(flag).getCall_name());
                        setStringSharedPreferences("settings", "agent_id", list.get(flag).getAgent_id());
                        // MainActivity opens and this screen finishes, ending the login flow; this
                        // is the only place where that happens.
                        openActivity(MainActivity.class);
                        finish();

                    }
                    if (!"200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, the session values saved during login are cleared
                                // and isFirstIn is set back to 0; user_id, name and sign are not
                                // touched here.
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
                    // A parse error leaves the preferences as they were and only shows the
                    // connection toast.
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
                // Network failure only dismisses the dialog and shows the toast; the preferences
                // written during login stay as they are.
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
     * 根据是否有权限，设置不同页面是否展示
     */
    private void setInterfaceStatus() {
        // Only sets flags to true; a flag whose code is absent keeps whatever value Constants
        // already held.
        for (int i = 0; i < permission.length; i++) {
            // Each element is compared against the four codes, e.g. ["34","37"] sets setBelongList
            // and setEquipNew and leaves the other two flags untouched.
            if ("35".equals(permission[i])) {
                Constants.setFirstPage(true);
            }
            if ("36".equals(permission[i])) {
                Constants.setDailyDataDompare(true);
            }
            if ("37".equals(permission[i])) {
                Constants.setEquipNew(true);
            }
            if ("34".equals(permission[i])) {
                Constants.setBelongList(true);
            }
        }
    }


}
