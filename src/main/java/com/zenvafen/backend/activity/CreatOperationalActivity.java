/*
 * Builds and submits a data-report form. On creation it posts to the export-config URL and turns
 * the returned entries into a single-level picker. The chosen entry decides which selection rows
 * are shown. Date rows use a date dialog; the agent, community, equipment, business, install and
 * operation rows open OperationalSelectActivity with a type and a parent id. The static fields
 * form, flag and isClear are shared with other screens, and onResume copies the chosen names back
 * from form into the rows. Submitting posts the chosen ids, then resets the static state and
 * closes the screen.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.zenvafen.backend.entity.OperationalSelectEntity;
import com.zenvafen.backend.entity.formEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the nine select rows itself, while the submit button gets its own anonymous
 * listener.
 */
public class CreatOperationalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The nine inner text views in row order, so index i is row i+1. clear and setInner address
     * rows by these indices, so the add order in initView must not change.
     */
    private List<TextView> Views = new ArrayList<>();
    /**
     * Index of the row last tapped. After returning from the select screen, onResume passes it to
     * clear so every row after this one is blanked.
     */
    private int clearNum = 0;
    /**
     * Config names, filled from the server response in the same order as list, so one picker index
     * addresses both.
     */
    private List<String> names = new ArrayList<>();
    /**
     * Supplies the initial year, month and day for both date dialogs; it is read once per dialog
     * and never advanced.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Static so it survives the trip to the select screen. Set to true just before that screen
     * opens; onResume acts on it once and then sets it back to false.
     */
    public static Boolean isClear = false;
    /**
     * Null until the config request returns a non-empty result array; setView indexes into it with
     * the picker position.
     */
    private List<OperationalSelectEntity> list;
    /**
     * Set to the picker index plus one, so it stays 0 until an entry is picked. It is sent as
     * config_type, and the value 1 also adds a type parameter.
     */
    private int co = 0;
    /**
     * Static and shared with other screens: holds the ids and names of the current selections. It
     * is set to null after a successful submit and in finishAc, and onResume recreates it.
     */
    public static formEntity form = new formEntity();
    /**
     * Static record of the selection type opened last. When form's count is neither "0" nor "1",
     * the row handlers compare it with "aigent" or "community" to decide whether another level may
     * be opened.
     */
    public static String flag = "aigent";

    /**
     * Read only when co is 1: type0 to type2 map to type "1" to "3", and any other state sends
     * "4".
     */
    private RadioButton type0;
    private RadioButton type1;
    private RadioButton type2;
    private RadioButton type3;

    /**
     * Display text of each row. sendUpdateRequest sends a row's id only when this text is
     * non-empty.
     */
    private TextView inner1;
    private TextView inner2;
    private TextView inner3;
    private TextView inner4;
    private TextView inner5;
    private TextView inner6;
    private TextView inner7;
    private TextView inner8;
    private TextView inner9;

    private RelativeLayout timeB;
    private RelativeLayout timeE;

    /**
     * Row containers whose visibility setView and showPickerView switch according to the chosen
     * config.
     */
    private RelativeLayout type;
    private RelativeLayout selectType;
    private RelativeLayout aigent;
    private RelativeLayout community;
    private RelativeLayout equipment;
    private RelativeLayout business;
    private RelativeLayout install;
    private RelativeLayout operation;

    private TextView mtitle;
    /**
     * Clickable rows routed through onClick; update submits the form.
     */
    private TextView select1;
    private TextView select2;
    private TextView select3;
    private TextView select4;
    private TextView select5;
    private TextView select6;
    private TextView select7;
    private TextView select8;
    private TextView select9;
    private TextView update;
    /**
     * Holds type0 to type3. It is shown through selectType only when the first config entry is
     * picked.
     */
    private RadioGroup select;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById below looks up views
        // in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_operational);
        initView();
    }

    /**
     * Binds the views, wires the click listeners and builds Views in row order. It then starts the
     * config request at once, so names stays empty until the response arrives.
     */
    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("创建数据报表");

        select1 = (TextView) findViewById(R.id.select1);
        select2 = (TextView) findViewById(R.id.select2);
        select3 = (TextView) findViewById(R.id.select3);
        select4 = (TextView) findViewById(R.id.select4);
        select5 = (TextView) findViewById(R.id.select5);
        select6 = (TextView) findViewById(R.id.select6);
        select7 = (TextView) findViewById(R.id.select7);
        select8 = (TextView) findViewById(R.id.select8);
        select9 = (TextView) findViewById(R.id.select9);

        inner1 = (TextView) findViewById(R.id.inner1);
        inner2 = (TextView) findViewById(R.id.inner2);
        inner3 = (TextView) findViewById(R.id.inner3);
        inner4 = (TextView) findViewById(R.id.inner4);
        inner5 = (TextView) findViewById(R.id.inner5);
        inner6 = (TextView) findViewById(R.id.inner6);
        inner7 = (TextView) findViewById(R.id.inner7);
        inner8 = (TextView) findViewById(R.id.inner8);
        inner9 = (TextView) findViewById(R.id.inner9);

        type = (RelativeLayout) findViewById(R.id.type);
        selectType = (RelativeLayout) findViewById(R.id.selectType);
        timeB = (RelativeLayout) findViewById(R.id.timeB);
        timeE = (RelativeLayout) findViewById(R.id.timeE);
        aigent = (RelativeLayout) findViewById(R.id.aigent);
        community = (RelativeLayout) findViewById(R.id.community);
        equipment = (RelativeLayout) findViewById(R.id.equipment);
        business = (RelativeLayout) findViewById(R.id.business);
        install = (RelativeLayout) findViewById(R.id.install);
        operation = (RelativeLayout) findViewById(R.id.operation);

        update = (TextView) findViewById(R.id.update);

        select = (RadioGroup) findViewById(R.id.select);
        type0 = (RadioButton) findViewById(R.id.type0);
        type1 = (RadioButton) findViewById(R.id.type1);
        type2 = (RadioButton) findViewById(R.id.type2);
        type3 = (RadioButton) findViewById(R.id.type3);


        // Rows 1 to 9 all share this activity's onClick, which tells them apart by view id.
        select1.setOnClickListener(this);
        select2.setOnClickListener(this);
        select3.setOnClickListener(this);
        select4.setOnClickListener(this);
        select5.setOnClickListener(this);
        select6.setOnClickListener(this);
        select7.setOnClickListener(this);
        select8.setOnClickListener(this);
        select9.setOnClickListener(this);

        // Index order here defines the row numbering used by clear, setInner and the
        // showPickerView callback.
        Views.add(inner1);
        Views.add(inner2);
        Views.add(inner3);
        Views.add(inner4);
        Views.add(inner5);
        Views.add(inner6);
        Views.add(inner7);
        Views.add(inner8);
        Views.add(inner9);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUpdateRequest();
            }
        });
        // Runs once per creation. Opening the picker before it succeeds shows an empty list.
        sendChargeRecordRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // form is set to null on submit success and in finishAc, so it is recreated here before
        // any getter is called.
        if (form == null) {
            form = new formEntity();
        }
        if (!"0".equals(form.getCount())) {
            setInner();
            // Clearing comes after setInner so that it overrides names just copied in. For
            // example, after re-choosing an agent from row 4 (clearNum 3), rows 5 to 9 end up
            // blank.
            if (isClear) {
                clear(clearNum);
                isClear = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Carries "type" (the new flag value) and "id" (the parent selection's id) to
        // OperationalSelectActivity.
        final Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.select1:
                clearNum = 0;
                showPickerView();
                break;
            case R.id.select2:
                clearNum = 1;
                showDatePickerDialog(this, 0, inner2, calendar);
                break;
            case R.id.select3:
                clearNum = 2;
                showDatePickerDialog(this, 0, inner3, calendar);
                break;
            case R.id.select4:
                // The agent level is the root, so no parent id is passed. isClear makes the return
                // to this screen blank rows 5 to 9.
                isClear = true;
                clearNum = 3;
                flag = "aigent";
                bundle.putString("type", flag);
                bundle.putString("id", "");
                openActivity(OperationalSelectActivity.class, bundle);
                break;
            case R.id.select5:
                // When count is "0" or "1", a community may be chosen once the agent row has text.
                // Otherwise it is refused while flag is still "aigent". For example, with count
                // "2" and flag "aigent", the user is told to submit the form directly.
                if ("1".equals(form.getCount()) || "0".equals(form.getCount())) {
                    if ("".equals(inner4.getText().toString().trim())) {
                        showToast("请先选择战区！");
                    } else {
                        isClear = true;
                        clearNum = 4;
                        flag = "community";
                        bundle.putString("type", flag);
                        // The chosen agent's id scopes the list of communities.
                        bundle.putString("id", form.getAid());
                        openActivity(OperationalSelectActivity.class, bundle);
                    }
                } else {
                    if ("aigent".equals(flag)) {
                        showToast("请直接提交表单！");
                    } else {
                        if ("".equals(inner4.getText().toString().trim())) {
                            showToast("请先选择战区！");
                        } else {
                            isClear = true;
                            clearNum = 4;
                            flag = "community";
                            bundle.putString("type", flag);
                            bundle.putString("id", form.getAid());
                            openActivity(OperationalSelectActivity.class, bundle);
                        }
                    }
                }
                break;
            case R.id.select6:
                // Equipment depends on a chosen community, not on the agent, so it checks row 5
                // and passes the community id.
                if ("1".equals(form.getCount()) || "0".equals(form.getCount())) {
                    if ("".equals(inner5.getText().toString().trim())) {
                        showToast("请先选择社区！");
                    } else {
                        isClear = true;
                        clearNum = 5;
                        flag = "equipment";
                        bundle.putString("type", flag);
                        bundle.putString("id", form.getCid());
                        openActivity(OperationalSelectActivity.class, bundle);
                    }
                } else {
                    // Here a flag of "community" is what makes it refuse to open the next level.
                    if ("community".equals(flag)) {
                        showToast("请直接提交表单！");
                    } else {
                        if ("".equals(inner5.getText().toString().trim())) {
                            showToast("请先选择社区！");
                        } else {
                            isClear = true;
                            clearNum = 5;
                            flag = "equipment";
                            bundle.putString("type", flag);
                            bundle.putString("id", form.getCid());
                            openActivity(OperationalSelectActivity.class, bundle);
                        }
                    }
                }
                break;
            case R.id.select7:
                // Business, install and operation each depend only on the agent row and pass the
                // agent id, not the community id.
                if ("1".equals(form.getCount()) || "0".equals(form.getCount())) {
                    if ("".equals(inner4.getText().toString().trim())) {
                        showToast("请先选择战区！");
                    } else {
                        isClear = true;
                        clearNum = 6;
                        flag = "business";
                        bundle.putString("type", flag);
                        bundle.putString("id", form.getAid());
                        openActivity(OperationalSelectActivity.class, bundle);
                    }
                } else {
                    // This branch refuses while flag is "community", the same test used for rows
                    // 6, 8 and 9.
                    if ("community".equals(flag)) {
                        showToast("请直接提交表单！");
                    } else {
                        if ("".equals(inner4.getText().toString().trim())) {
                            showToast("请先选择战区！");
                        } else {
                            isClear = true;
                            clearNum = 6;
                            flag = "business";
                            bundle.putString("type", flag);
                            bundle.putString("id", form.getAid());
                            openActivity(OperationalSelectActivity.class, bundle);
                        }
                    }
                }

                break;
            case R.id.select8:
                // Same rule as row 7, except that it opens the install list and records index 7.
                if ("1".equals(form.getCount()) || "0".equals(form.getCount())) {
                    if ("".equals(inner4.getText().toString().trim())) {
                        showToast("请先选择战区！");
                    } else {
                        isClear = true;
                        clearNum = 7;
                        flag = "install";
                        bundle.putString("type", flag);
                        bundle.putString("id", form.getAid());
                        openActivity(OperationalSelectActivity.class, bundle);
                    }
                } else {
                    if ("community".equals(flag)) {
                        showToast("请直接提交表单！");
                    } else {
                        if ("".equals(inner4.getText().toString().trim())) {
                            showToast("请先选择战区！");
                        } else {
                            isClear = true;
                            clearNum = 7;
                            flag = "install";
                            bundle.putString("type", flag);
                            bundle.putString("id", form.getAid());
                            openActivity(OperationalSelectActivity.class, bundle);
                        }
                    }
                }

                break;
            case R.id.select9:
                // Same rule as row 7, except that it opens the operation list and records index 8.
                if ("1".equals(form.getCount()) || "0".equals(form.getCount())) {
                    if ("".equals(inner4.getText().toString().trim())) {
                        showToast("请先选择战区！");
                    } else {
                        isClear = true;
                        clearNum = 8;
                        flag = "operation";
                        bundle.putString("type", flag);
                        bundle.putString("id", form.getAid());
                        openActivity(OperationalSelectActivity.class, bundle);
                    }
                } else {
                    if ("community".equals(flag)) {
                        showToast("请直接提交表单！");
                    } else {
                        if ("".equals(inner4.getText().toString().trim())) {
                            showToast("请先选择战区！");
                        } else {
                            isClear = true;
                            clearNum = 8;
                            flag = "operation";
                            bundle.putString("type", flag);
                            bundle.putString("id", form.getAid());
                            openActivity(OperationalSelectActivity.class, bundle);
                        }
                    }
                }
                break;
        }
    }

    //查询报表配置列表
    private void sendChargeRecordRequest() {
        // The dialog is shown before the permission check, so the early return below must dismiss
        // it.
        showLoadingDialog("正在查询,请稍后...");
        // The sorted map keeps parameters ordered by key. The secret is read from the "settings"
        // preferences under "md5".
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // Constants.getExportConfig yields the string "false" when the feature is not permitted,
        // and otherwise a URL.
        if ("false".equals(Constants.getExportConfig())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getExportConfig();
        // Inside both callbacks, toasts and logout are posted through runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // An OkHttp response body can be read only once, so it is kept in this string for
                // parsing.
                final String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(string);
                    String code = object.getString("result_code");
                    // result_code "200" carries the config array, "203" logs the user out, and any
                    // other code shows the server's msg field.
                    if ("200".equals(code)) {
                        JSONArray array = object.getJSONArray("result");
                        // Each field is read with getString, so a missing key throws JSONException
                        // mid-loop. list keeps the entries parsed so far, and the exception is
                        // handled by the catch below.
                        if (array.length() > 0) {
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = (JSONObject) array.get(i);
                                OperationalSelectEntity entity = new OperationalSelectEntity();
                                entity.setId(o.getString("id"));
                                entity.setName(o.getString("name"));
                                entity.setStart_timestamp(o.getString("start_timestamp"));
                                entity.setLast_timestamp(o.getString("last_timestamp"));
                                entity.setAgent_id(o.getString("agent_id"));
                                entity.setCommunity_id(o.getString("community_id"));
                                entity.setRemark_id(o.getString("remark_id"));
                                entity.setInstaller_id(o.getString("installer_id"));
                                entity.setSale_id(o.getString("sale_id"));
                                entity.setOperator_id(o.getString("operator_id"));
                                entity.setType(o.getString("type"));
                                // names and list grow in step, which keeps picker indices valid
                                // for setView.
                                names.add(o.getString("name"));
                                list.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatOperationalActivity.this);
                            }
                        });
                    } else {
                        final String msg = object.getString("msg");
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

            @Override
            public void failed(Call call, IOException e) {
                // Network failure: the dialog is closed and the user is asked to connect before
                // trying again.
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
     * Collects the form into parameters and posts them to the insert URL. Each selection id comes
     * from form only when its row shows text; otherwise an empty string is sent. Rows 6, 7, 8 and
     * 9 map to remark_id, sale_id, installer_id and operator_id.
     */
    private void sendUpdateRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // Dates are sent as the yyyy-MM-dd text the date dialog wrote, or as empty strings if none
        // was picked.
        params.put("start_timestamp", inner2.getText().toString().trim());
        params.put("last_timestamp", inner3.getText().toString().trim());
        if ("".equals(inner4.getText().toString().trim())) {
            params.put("agent_id", "");
        } else {
            params.put("agent_id", form.getAid());
        }
        if ("".equals(inner5.getText().toString().trim())) {
            params.put("community_id", "");
        } else {
            params.put("community_id", form.getCid());
        }
        if ("".equals(inner6.getText().toString().trim())) {
            params.put("remark_id", "");
        } else {
            params.put("remark_id", form.getEid());
        }
        if ("".equals(inner8.getText().toString().trim())) {
            params.put("installer_id", "");
        } else {
            params.put("installer_id", form.getIid());
        }
        // Row 7 (business) feeds sale_id and row 8 (install) feeds installer_id, so the checks
        // here are not in row order.
        if ("".equals(inner7.getText().toString().trim())) {
            params.put("sale_id", "");
        } else {
            params.put("sale_id", form.getBid());
        }
        if ("".equals(inner9.getText().toString().trim())) {
            params.put("operator_id", "");
        } else {
            params.put("operator_id", form.getOid());
        }
        // 0 when no config was picked. Otherwise it is the picker index plus one, for example 3
        // for the third entry.
        params.put("config_type", co + "");
        // The type parameter is added only for the first config entry, matching the radio group
        // that showPickerView shows only for that entry.
        if (co == 1) {
            if (select.getCheckedRadioButtonId() == type0.getId()) {
                params.put("type", "1");
            } else if (select.getCheckedRadioButtonId() == type1.getId()) {
                params.put("type", "2");
            } else if (select.getCheckedRadioButtonId() == type2.getId()) {
                params.put("type", "3");
            } else {
                params.put("type", "4");
            }
        }
        // Parameters are built before this permission check, which returns early and closes the
        // dialog when the value is the string "false".
        if ("false".equals(Constants.getInsertDataStatistics())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getInsertDataStatistics();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(string);
                    String code = object.getString("result_code");
                    // The "result" field is used as the message for success and failure alike. If
                    // it is missing, the JSONException skips all handling.
                    final String msg = object.getString("result");
                    if ("200".equals(code)) {
                        // On success the static state is reset, so the next time this screen opens
                        // it starts with an empty form, agent flag and no pending clear.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                isClear = false;
                                form = null;
                                flag = "aigent";
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatOperationalActivity.this);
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
     * Shows or hides each selection row according to the config entry at position: a field equal
     * to "0" hides its row, and any other value shows it. For example, remark_id "0" hides the
     * equipment row. position must be a valid index into list.
     */
    private void setView(int position) {
        if ("0".equals(list.get(position).getAgent_id())) {
            aigent.setVisibility(View.GONE);
        } else {
            aigent.setVisibility(View.VISIBLE);
        }
        if ("0".equals(list.get(position).getCommunity_id())) {
            community.setVisibility(View.GONE);
        } else {
            community.setVisibility(View.VISIBLE);
        }
        if ("0".equals(list.get(position).getRemark_id())) {
            equipment.setVisibility(View.GONE);
        } else {
            equipment.setVisibility(View.VISIBLE);
        }
        if ("0".equals(list.get(position).getSale_id())) {
            business.setVisibility(View.GONE);
        } else {
            business.setVisibility(View.VISIBLE);
        }
        if ("0".equals(list.get(position).getInstaller_id())) {
            install.setVisibility(View.GONE);
        } else {
            install.setVisibility(View.VISIBLE);
        }
        if ("0".equals(list.get(position).getOperator_id())) {
            operation.setVisibility(View.GONE);
        } else {
            operation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blanks every row from index j+1 to the last, skipping indices 1 and 2 so that the two dates
     * survive. For example, j = 3 clears rows 5 to 9, and j = 0 clears rows 4 to 9.
     */
    private void clear(int j) {
        for (int i = (j + 1); i < Views.size(); i++) {
            if (i != 1 && i != 2) {
                Views.get(i).setText("");
            }
        }
    }

    /**
     * Copies the names held in form into rows 4 to 9: agent, community, equipment, business,
     * install and operation, in that order. Rows 1 to 3 are left as they are.
     */
    private void setInner() {
        Views.get(3).setText(form.getAname());
        Views.get(4).setText(form.getCname());
        Views.get(5).setText(form.getEname());
        Views.get(6).setText(form.getBname());
        Views.get(7).setText(form.getIname());
        Views.get(8).setText(form.getOname());
    }

    /**
     * Public, with a single View parameter, as Android requires for a handler named in a layout's
     * onClick attribute. It resets the same static state as a successful submit before closing
     * with the custom exit animation.
     */
    public void finishAc(View v) {
        isClear = false;
        form = null;
        flag = "aigent";
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    private void showPickerView() {// 弹出选择器
        // Shows names as one column. Choosing index i writes names[i] into row 1, sets co to i + 1
        // and applies setView to list entry i.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Views.get(0).setText(names.get(options1));
                // For example, the second name gives co = 2, which sendUpdateRequest sends as
                // config_type.
                co = options1 + 1;
                setView(options1);
                // The first entry also shows the type radio group, and the agent row is forced
                // visible whatever setView decided from agent_id.
                if (options1 == 0) {
                    selectType.setVisibility(View.VISIBLE);
                    aigent.setVisibility(View.VISIBLE);
                } else {
                    selectType.setVisibility(View.GONE);
                }
            }
        }).setSelectOptions(0)//默认选中项
                .setOutSideCancelable(false)//点击外部不关闭控件
                .build();
        pvOptions.setPicker(names);
        pvOptions.show();
    }

    /**
     * Opens a date dialog that starts at the date held in calendar and writes the picked date into
     * tv as year-month-day, zero-padding month and day below 10. themeResId is passed straight to
     * the dialog, and the callers here pass 0.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {// 弹出日期时间选择器
        DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so 1 is added before padding. For example, month
                // index 2 with day 5 gives "-03-05" after the year.
                if (((monthOfYear + 1) < 10)) {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + "0" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
