/*
 * Builds a form for adding a person under the agent and role passed in the launching Intent, then
 * submits it to the server. Typing an 11-character phone number triggers a lookup. The lookup's
 * result code decides whether the name is filled from the server, entered through a dialog, or
 * blocked, and it may store the found user's id in Uid. The submit button checks phone and name
 * locally before posting the form, with Uid included when set. Both requests go through NetUtils
 * asynchronously and apply every view change through runOnUiThread, and result code 203 logs the
 * user out in either path.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.UserAgentListEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPersonnelActivity extends BaseActivity {
    private TextView mTitle;
    private TextView text3, department, c_name, ascription;
    private RadioGroup gender;
    private RadioButton gender1, gender2;
    private EditText c_phone;
    private TextView update;
    /**
     * Aid and Rid come from the Intent and are sent as agent_id and role_id; Aname and Rname are
     * only displayed.
     */
    private String Aid, Rid, Aname, Rname;
    private List<String> from_name;
    private List<UserAgentListEntity> list;
    private int flag = 0;
    /**
     * Id of an existing user found by the phone lookup, where empty means none. A 212 lookup sets
     * it, a 200 clears it, and other codes leave the last value in place.
     */
    private String Uid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_personnel);
        // All wiring happens in initView; nothing is restored from savedInstanceState.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("添加人员");
        String btnByTitle = controller.getAddPersonnel_btn();
        if (!"".equals(btnByTitle) && btnByTitle != null) {
            String[] s = btnByTitle.split(",");
            for (int i = 0; i < s.length; i++) {


            }
        }
        // Extras are read by key, so these names must match what the launching screen put into the
        // Intent.
        Intent intent = getIntent();
        Aid = intent.getStringExtra("Aid");
        Rname = intent.getStringExtra("Rname");
        Rid = intent.getStringExtra("Rid");
        Aname = intent.getStringExtra("Aname");
        text3 = (TextView) findViewById(R.id.text3);
        department = (TextView) findViewById(R.id.department);
        update = (TextView) findViewById(R.id.add);
        c_name = (TextView) findViewById(R.id.name);
        c_phone = (EditText) findViewById(R.id.phone);
        gender = (RadioGroup) findViewById(R.id.gender);
        gender1 = (RadioButton) findViewById(R.id.gender1);
        gender2 = (RadioButton) findViewById(R.id.gender2);
        ascription = (TextView) findViewById(R.id.ascription);
        ascription.setText(Aname);
        department.setText(Rname);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty phone, then format,
                // then empty name. The regex needs exactly 11 digits starting 13 to 19, so
                // 13812345678 passes and 12812345678 fails. It tests the untrimmed text, so a
                // trailing space also fails.
                if ("".equals(c_phone.getText().toString().trim())) {
                    showToast("请填写手机号");
                } else if (!c_phone.getText().toString().matches("^(13|14|15|16|17|18|19)[0-9]{9}$")) {
                    showToast("请填写正确的手机号");
                } else if ("".equals(c_name.getText().toString().trim())) {
                    showToast("请填写用户姓名");
                } else {
                    sendModifyRequest();

                }

            }
        });

        c_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lookup fires whenever an edit leaves exactly 11 characters, before any
                // format check, so a mistyped number still sends a request. Replacing a digit
                // inside a full number sends another. Shorter or longer text only changes the name
                // hint.
                if (s.length() == 11) {
                    Log.i("code27", s.length() + "--------------------------------");
                    sendSearchNameRequest();
                    c_name.setHint("请点击输入姓名");
                } else {
                    c_name.setHint("请通过手机号查询姓名");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens a non-cancelable dialog whose confirm button copies the trimmed entry into the
        // name field. Disabled views receive no clicks, so this only runs while c_name is enabled,
        // which only a 200 lookup result does.
        c_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPersonnelActivity.this);

                View view = View.inflate(AddPersonnelActivity.this, R.layout.edit_dialog_c, null);
                builder.setView(view);
                builder.setCancelable(false);
                final EditText text = (EditText) view.findViewById(R.id.text);
                TextView yes = (TextView) view.findViewById(R.id.yes);
                AlertDialog dialog = builder.create();
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c_name.setText(text.getText().toString().trim());
                        dialog.dismiss();
                    }
                });
            }
        });
        // The name field starts locked until the phone lookup decides how it may be filled.
        c_name.setEnabled(false);
    }

    private void sendSearchNameRequest() {

        // ConcurrentSkipListMap keeps the request parameters sorted by key.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("phone", c_phone.getText().toString().trim());
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // When this permission value is the string "false", the lookup stops with a toast before
        // any request is sent.
        if ("false".equals(Constants.getCheckProperty())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getJudgeUser();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.i("code27", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("result_code");
                    // 212 means the phone belongs to an existing user. The data field is itself a
                    // JSON string and is parsed a second time. name, id and gender are all
                    // required, and a missing one throws JSONException, which is caught below and
                    // leaves the screen unchanged. Uid is stored before the UI update is posted.
                    if (code.equals("212")) {
                        JSONObject data1 = new JSONObject(jsonObject.getString("data"));
                        final String life_name = data1.getString("name");
                        Uid = data1.getString("id");
                        final String gender = data1.getString("gender");
                        // An existing user with a blank name gets the gender preset, and the name
                        // dialog opens at once, because c_name stays disabled and cannot be
                        // tapped.
                        if ("".equals(life_name)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Server gender "1" selects gender2 and anything else selects
                                    // gender1. sendModifyRequest maps back the same way: gender1
                                    // becomes "2" and the rest becomes "1".
                                    if ("1".equals(gender)) {
                                        gender2.setChecked(true);
                                    } else {
                                        gender1.setChecked(true);
                                    }
                                    c_name.setEnabled(false);
                                    c_name.setText("");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddPersonnelActivity.this);

                                    View view = View.inflate(AddPersonnelActivity.this, R.layout.edit_dialog_c, null);
                                    builder.setView(view);
                                    builder.setCancelable(false);
                                    final EditText text = (EditText) view.findViewById(R.id.text);
                                    TextView yes = (TextView) view.findViewById(R.id.yes);
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            c_name.setText(text.getText().toString().trim());
                                            dialog.dismiss();
                                        }
                                    });

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("1".equals(gender)) {
                                        gender2.setChecked(true);
                                    } else {
                                        gender1.setChecked(true);
                                    }
                                    c_name.setEnabled(false);
                                    // A known name is shown but cannot be edited.
                                    c_name.setText(life_name);
                                }
                            });
                        }

                    } else if (code.equals("200")) {
                        Uid = "";
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                c_name.setEnabled(true);
                                c_name.setText("");
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(AddPersonnelActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                c_name.setEnabled(false);
                                c_name.setText("");
                                c_name.setHint("该账号不能被添加");
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("code11", data);
            }


            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    private void sendModifyRequest() {
        // The loading dialog opened here is closed on every exit: the permission return, success
        // and failure.
        showLoadingDialog("正在提交,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("family_name", c_name.getText().toString().trim());
        map.put("phone", c_phone.getText().toString().trim());
        map.put("role_id", Rid);
        map.put("agent_id", Aid);
        // user_id is only added for a number that the lookup matched to an existing user.
        if (!"".equals(Uid)) {
            map.put("user_id", Uid);
        }
        // A checked gender1 sends "2"; gender2 or no selection sends "1".
        if (gender.getCheckedRadioButtonId() == gender1.getId()) {
            map.put("gender", "2");
        } else {
            map.put("gender", "1");
        }
        map.put("status", "2");
        // The value from Constants.getAddUser serves as both a permission flag and a URL: the
        // string "false" denies the action, and any other value is posted to.
        if ("false".equals(Constants.getAddUser())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddUser();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before parsing, so a malformed body or missing field, which
                // only logs the exception, cannot leave it on screen.
                dismissLoadingDialog();
                final String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // 201 means the person was added: the message is shown and the screen closes.
                    if ("201".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(AddPersonnelActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A transport failure with no response ends with a fixed prompt to connect to the
            // network.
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
     * Takes a View to fit a click-handler signature, and closes the screen with the left-slide
     * animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
