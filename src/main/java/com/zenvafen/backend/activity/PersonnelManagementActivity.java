/*
 * Shows one staff member's details, lets the operator edit name, phone, enabled state and role,
 * and posts the change. The member arrives by intent as a UserListEntity when the "flag" extra is
 * "3", otherwise as a RoleEntity, and flag2 picks between them wherever the entity is read.
 * initView fills the form and requests the role list. That response fills the parallel lists list
 * and from_name and the index flag, which both the role picker and sendModifyRequest read. The
 * update button validates the form before sendModifyRequest posts it.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.RoleEntity;
import com.zenvafen.backend.entity.UserListEntity;
import com.zenvafen.backend.entity.UserRoleListEntity;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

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

public class PersonnelManagementActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView head;
    private TextView infor_name;
    private TextView infor_phone;
    private TextView text;
    private TextView department;
    private TextView ascription;
    private TextView chose1;
    private TextView update;
    private TextView c_name;
    private TextView c_phone;
    private RadioGroup Ustatus;
    private RelativeLayout rl;
    /**
     * Index into list and from_name of the selected role. It is set to the member's current role
     * when the role list loads and to the picked row in showPickerView, and sendModifyRequest uses
     * it to choose the role_id it sends.
     */
    private int flag = 0;
    private List<String> from_name;
    private RoleEntity roleEntity;
    private UserListEntity userListEntity;
    /**
     * Holds the roles from the last successful role-list response in server order, index for index
     * with from_name; it stays null until such a response arrives.
     */
    private List<UserRoleListEntity> list;
    /**
     * initView overwrites this with the "flag" extra, so the "3" default does not survive. A
     * missing extra leaves it null, which every "3".equals check treats as the RoleEntity case.
     */
    private String flag2 = "3";
    private String Rname;
    private String Aname;
    private RadioButton Ustatus1;
    private RadioButton Ustatus2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_management);
        initView();
    }

    /**
     * 找到布局控件
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("人员管理");
        String personnelManagement_btn = controller.getPersonnelManagement_btn();
        if (!"".equals(personnelManagement_btn) && personnelManagement_btn != null) {
            String[] split = personnelManagement_btn.split(",");
            for (int i = 0; i < split.length; i++) {}
        }
        Intent intent = getIntent();

        // Must be read before the entity below, because it decides which extra ("userListEntity"
        // or "roleEntity") is cast and which entity's getters are used from here on.
        flag2 = intent.getStringExtra("flag");
        Rname = intent.getStringExtra("Rname");
        Aname = intent.getStringExtra("Aname");
        Ustatus = (RadioGroup) findViewById(R.id.Ustatus);
        Ustatus1 = (RadioButton) findViewById(R.id.Ustatus1);
        Ustatus2 = (RadioButton) findViewById(R.id.Ustatus2);
        head = (ImageView) findViewById(R.id.head);
        infor_name = (TextView) findViewById(R.id.infor_name);
        infor_phone = (TextView) findViewById(R.id.infor_phone);
        text = (TextView) findViewById(R.id.text);
        department = (TextView) findViewById(R.id.department);
        ascription = (TextView) findViewById(R.id.ascription);
        chose1 = (TextView) findViewById(R.id.chose1);
        update = (TextView) findViewById(R.id.update);
        c_name = (TextView) findViewById(R.id.name);
        c_phone = (TextView) findViewById(R.id.phone);
        rl = (RelativeLayout) findViewById(R.id.rl);
        if ("3".equals(flag2)) {
            userListEntity = (UserListEntity) intent.getSerializableExtra("userListEntity");
            c_name.setText(userListEntity.getName());
            c_phone.setText(userListEntity.getPhone());
            // A head image given as an empty string or the literal text "null" falls back to the
            // bundled head image; anything else is loaded by Picasso and cropped by
            // CircleTransform.
            if ("".equals(userListEntity.getHead_img()) || "null".equals(userListEntity.getHead_img())) {
                head.setImageResource(R.mipmap.head);
            } else {
                Picasso.with(PersonnelManagementActivity.this).load(userListEntity.getHead_img()).transform(new CircleTransform()).into(head);
            }
            // Status "1" checks Ustatus2 and anything else checks Ustatus1. sendModifyRequest maps
            // the buttons back, so a member loaded with "1" and left unchanged is sent with "1",
            // and one with any other status is sent with "2".
            if ("1".equals(userListEntity.getStatus())) {
                Ustatus2.setChecked(true);
            } else {
                Ustatus1.setChecked(true);
            }
            infor_name.setText(userListEntity.getName());
            infor_phone.setText(userListEntity.getPhone());
        } else {
            roleEntity = (RoleEntity) intent.getSerializableExtra("roleEntity");
            c_name.setText(roleEntity.getName());
            c_phone.setText(roleEntity.getPhone());
            if ("".equals(roleEntity.getHead_img()) || "null".equals(roleEntity.getHead_img())) {
                head.setImageResource(R.mipmap.head);
            } else {
                Picasso.with(PersonnelManagementActivity.this).load(roleEntity.getHead_img()).transform(new CircleTransform()).into(head);
            }
            if ("1".equals(roleEntity.getStatus())) {
                Ustatus2.setChecked(true);
            } else {
                Ustatus1.setChecked(true);
            }
            infor_name.setText(roleEntity.getName());
            infor_phone.setText(roleEntity.getPhone());
        }
        // Rname is shown as the current role name until the picker replaces it with the chosen
        // entry.
        department.setText(Rname);
        ascription.setText(Aname);


        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: name present, phone present, phone format. The first
                // failure shows its toast and stops, so no request is sent.
                if ("".equals(c_name.getText().toString().trim())) {
                    showToast("请填写用户姓名");
                } else {
                    if ("".equals(c_phone.getText().toString().trim())) {
                        showToast("请填写手机号");
                    } else {
                        // Accepts exactly 11 digits whose first two are 13 to 19, so "13812345678"
                        // passes and "12812345678" fails. The pattern is matched against the
                        // untrimmed text, so surrounding spaces make it fail even though the
                        // checks above trim.
                        if (c_phone.getText().toString().matches("^(13|14|15|16|17|18|19)[0-9]{9}$")) {

                            sendModifyRequest();

                        } else {
                            // 手机号格式不对
                            showToast("请填写正确的手机号");
                        }
                    }
                }
            }
        });

        // Started last, after the views and entity are in place, because the request reads the
        // entity's ids and its response fills the list that the picker and the update need.
        sendRoleListRequest();

    }

    /**
     * 获取角色列表接口
     */
    private void sendRoleListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys sorted and throws NullPointerException on a null
        // value, so the secret and both ids must be non-null here.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("3".equals(flag2)) {
            params.put("agent_id", userListEntity.getAgent_id());
            params.put("user_id", userListEntity.getUser_id());
        } else {
            params.put("agent_id", roleEntity.getAgent_id());
            params.put("user_id", roleEntity.getUser_id());
        }
        // The same getter yields either the text "false", meaning the feature is not granted and
        // the method stops here with a toast, or the address the request is posted to.
        if ("false".equals(Constants.getModifyUserRoleList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String modifyUserRoleList = Constants.getModifyUserRoleList();
        NetUtils.getInstance().postDataAsynToNet(modifyUserRoleList, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultcode = jsonObject.getString("result_code");
                    if ("200".equals(resultcode)) {
                        // Both lists are rebuilt from scratch on each code 200 response, so a
                        // repeated request replaces the roles instead of appending to them.
                        from_name = new ArrayList<>();
                        list = new ArrayList<>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        // With an empty data array the lists stay empty and no picker listener is
                        // attached, so the update button later stops with the same toast.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject mJSONObject = (JSONObject) data.get(i);
                                UserRoleListEntity userRoleListEntity = new UserRoleListEntity();
                                userRoleListEntity.setRole_id(mJSONObject.getString("id"));
                                userRoleListEntity.setDes_str(mJSONObject.getString("role_name"));
                                list.add(userRoleListEntity);
                                // flag takes the index of the entry whose id equals the member's
                                // role_id, so for ids "5", "7", "9" and a role_id of "7" it
                                // becomes 1. With no match it keeps its earlier value, 0 on first
                                // load, so the first role is preselected and would be sent.
                                if ("3".equals(flag2)) {
                                    if (userListEntity.getRole_id().equals(mJSONObject.getString("id"))) {
                                        flag = i;
                                    }
                                } else {
                                    if (roleEntity.getRole_id().equals(mJSONObject.getString("id"))) {
                                        flag = i;
                                    }
                                }
                                from_name.add(userRoleListEntity.getDes_str());
                            }
                            // The picker is only reachable after this point, since chose1 gets its
                            // click listener here and nowhere else.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 点击弹出选择菜单
                                    chose1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showPickerView();
                                        }
                                    });
                                }
                            });
                        }
                    } else if ("203".equals(resultcode)) {
                        // Code 203 logs the user out through the base class; any other code shows
                        // the server's msg.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PersonnelManagementActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, with no toast. If parsing fails midway
                    // through data, the lists keep the roles parsed before the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On network failure list keeps its earlier contents, so on a first load the
                // update button still stops at the empty-list check.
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
     * 根据数据源显示选择弹层
     */
    private void showPickerView() {// 弹出选择器
        // options1 is the row picked in the single-level picker. It becomes the new flag, so a
        // later update sends that row's role_id, and department shows its name. The picker opens
        // on the row at flag and is not dismissed by a tap outside it.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(PersonnelManagementActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                flag = options1;
                department.setText(from_name.get(options1));
            }
        }).setSelectOptions(flag).setOutSideCancelable(false).build();
        // from_name is the picker's only level, and its order matches list, which keeps the shown
        // name and the sent role_id in step.
        pvOptions.setPicker(from_name);//一级选择器
        pvOptions.show();
    }

    /**
     * 修改用户信息接口
     */
    private void sendModifyRequest() {
        showLoadingDialog("正在提交,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // The checked name and phone, keyed as AddPersonnelActivity keys them.
        params.put("family_name", c_name.getText().toString().trim());
        params.put("phone", c_phone.getText().toString().trim());
        // In the user-list case unite_id comes from the entity's id; in the role case it comes
        // from its connect_id.
        if ("3".equals(flag2)) {
            params.put("user_id", userListEntity.getUser_id());
            params.put("unite_id", userListEntity.getId());
        } else {
            params.put("user_id", roleEntity.getUser_id());
            params.put("unite_id", roleEntity.getConnect_id());
        }
        // The inverse of initView's status-to-button mapping: Ustatus1 sends "2", Ustatus2 sends
        // "1".
        if (Ustatus.getCheckedRadioButtonId() == Ustatus1.getId()) {
            params.put("status", "2");
        } else {
            params.put("status", "1");
        }
        // Without a loaded role list there is no role_id to send, so the request stops here. This
        // also keeps list.get(flag) below from running on an empty list.
        if (list == null || list.isEmpty()) {
            showToast("没有查询到数据");
            dismissLoadingDialog();
            return;
        }
        params.put("role_id", list.get(flag).getRole_id());
        if ("false".equals(Constants.getModifyUserInfo())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String modifyUserInfo = Constants.getModifyUserInfo();
        NetUtils.getInstance().postDataAsynToNet(modifyUserInfo, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultcode = jsonObject.getString("result_code");
                    // msg is read before the code is checked, so a response without msg ends in
                    // the catch block even when its code is 205.
                    final String msg = jsonObject.getString("msg");
                    // This request treats code 205 as success, not the 200 the role list uses. It
                    // shows msg and closes the screen.
                    if ("205".equals(resultcode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(resultcode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PersonnelManagementActivity.this);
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
                    // Parse failures are only printed; the screen stays open and no toast is
                    // shown.
                    e.printStackTrace();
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
     * 关闭当前界面
     *
     * @param view
     */
    public void finishAc(View view) {
        // The exit animation is set right after finish so it applies to this screen's closing
        // transition. Taking a View lets the method serve as a click handler.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
