/*
 * A form for creating a data report. On creation it loads the report configurations into `list`
 * and the parallel `names`. The user then picks a configuration, start and end dates, and a
 * community and equipment, and `sendUpdateRequest` posts the form. Community and equipment are
 * chosen in `OperationalSelectByWyActivity`. Their ids and names are read back from the static
 * `form` in `onResume`, guided by the static `flag` and `isClear`. The statics outlive this
 * instance, so submitting or leaving through `finishAc` resets them.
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

public class CreatOperationalByWyActivity extends BaseActivity implements View.OnClickListener {

    private TextView mtitle;
    /**
     * Each `selectN` row is the clickable trigger and each `innerN` is the text it fills. `update`
     * submits the form.
     */
    private TextView select1, select2, select3, select5, select6, inner1, inner2, inner3, inner5, inner6, update;
    private RelativeLayout type, selectType, timeB, timeE, community, equipment;
    /**
     * Holds `inner1`, `inner2`, `inner3`, `inner5` and `inner6` at indexes 0 to 4. `clear` and
     * `setInner` address these fields by index, so the add order in `initView` must not change.
     */
    private List<TextView> Views = new ArrayList<>();
    /**
     * Public and static so it survives the trip to the selection screen. It is set true only by
     * the `select5` and `select6` clicks, and `onResume` consumes it.
     */
    public static Boolean isClear = false;
    /**
     * The `Views` index after which `clear` starts emptying fields. It is set by each row click.
     */
    private int clearNum = 0;
    private RadioGroup select;
    private RadioButton type0, type1, type2, type3;
    private List<String> names = new ArrayList<>();
    /**
     * Built in the same order as `names`, so a picker index chosen from `names` also indexes this
     * list in `setView`.
     */
    private List<OperationalSelectEntity> list;
    /**
     * Static, so its `Cid`, `Eid`, `Cname` and `Ename` persist across activity instances. It is
     * set to null on submit or exit and recreated in `onResume`.
     */
    public static formEntity form = new formEntity();//表单类
    /**
     * Captured once when the activity is constructed, so both date pickers open on that same date
     * rather than on a date the user already picked.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Records which selection was opened last. The `select6` branch reads it to decide whether
     * equipment may still be chosen.
     */
    public static String flag = "community";//区分选择的id是community还是equipment
    /**
     * Sent as `config_type`. It stays 0 until a configuration is picked, then becomes 2 for the
     * first entry or 4 for any other.
     */
    private int co = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_operational_by_wy);

        initView();
    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("创建数据报表");

        select1 = (TextView) findViewById(R.id.select1);
        select2 = (TextView) findViewById(R.id.select2);
        select3 = (TextView) findViewById(R.id.select3);
        select5 = (TextView) findViewById(R.id.select5);
        select6 = (TextView) findViewById(R.id.select6);
        inner1 = (TextView) findViewById(R.id.inner1);
        inner2 = (TextView) findViewById(R.id.inner2);
        inner3 = (TextView) findViewById(R.id.inner3);
        inner5 = (TextView) findViewById(R.id.inner5);
        inner6 = (TextView) findViewById(R.id.inner6);
        type = (RelativeLayout) findViewById(R.id.type);
        selectType = (RelativeLayout) findViewById(R.id.selectType);
        timeB = (RelativeLayout) findViewById(R.id.timeB);
        timeE = (RelativeLayout) findViewById(R.id.timeE);
        community = (RelativeLayout) findViewById(R.id.community);
        equipment = (RelativeLayout) findViewById(R.id.equipment);
        update = (TextView) findViewById(R.id.update);
        select = (RadioGroup) findViewById(R.id.select);
        type0 = (RadioButton) findViewById(R.id.type0);
        type1 = (RadioButton) findViewById(R.id.type1);
        type2 = (RadioButton) findViewById(R.id.type2);
        type3 = (RadioButton) findViewById(R.id.type3);

        select1.setOnClickListener(this);
        select2.setOnClickListener(this);
        select3.setOnClickListener(this);
        select5.setOnClickListener(this);
        select6.setOnClickListener(this);

        Views.add(inner1);
        Views.add(inner2);
        Views.add(inner3);
        Views.add(inner5);
        Views.add(inner6);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUpdateRequest();
            }
        });
        //报表类型
        sendChargeRecordRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `form` is nulled by `finishAc` and by a successful submit, so a later instance must
        // rebuild it before reading it.
        if (form == null) {
            form = new formEntity();
        }
        // Unless the count is "0", the selected community and equipment names are copied in. A
        // null count also passes this test.
        if (!"0".equals(form.getCount())) {
            setInner();
            if (isClear) {
                // Runs after `setInner`. For example, after `select5` (`clearNum` 3) it empties
                // index 4 (`inner6`), dropping any equipment left from an earlier community. After
                // `select6` (`clearNum` 5) nothing is cleared.
                clear(clearNum);
                isClear = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the `select5` and `select6` branches fill and send this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.select1:
                clearNum = 0;
                showPickerView();
                break;
            case R.id.select2://开始时间
                clearNum = 1;
                showDatePickerDialog(this, 0, inner2, calendar);
                break;
            case R.id.select3://结束时间
                clearNum = 2;
                showDatePickerDialog(this, 0, inner3, calendar);
                break;
            case R.id.select5:
                // An empty id asks the selection screen for communities without a parent filter.
                isClear = true;
                clearNum = 3;
                flag = "community";
                bundle.putString("type", flag);
                bundle.putString("id", "");
                openActivity(OperationalSelectByWyActivity.class, bundle);
                break;
            case R.id.select6:
                // With a count of "1" or "0", equipment needs only a community chosen first. With
                // any other count, it is refused while the last selection was a community, and
                // needs a community when `flag` is "equipment".
                if ("1".equals(form.getCount()) || "0".equals(form.getCount())) {
                    if (!"".equals(inner5.getText().toString().trim())) {
                        isClear = true;
                        clearNum = 5;
                        flag = "equipment";
                        bundle.putString("type", flag);
                        bundle.putString("id", form.getCid());
                        openActivity(OperationalSelectByWyActivity.class, bundle);
                    } else {
                        showToast("请先选择社区！");
                    }
                } else {
                    if ("community".equals(flag)) {
                        showToast("请直接提交表单！");
                    } else {
                        if (!"".equals(inner5.getText().toString().trim())) {
                            isClear = true;
                            clearNum = 5;
                            flag = "equipment";
                            bundle.putString("type", flag);
                            bundle.putString("id", form.getCid());
                            openActivity(OperationalSelectByWyActivity.class, bundle);
                        } else {
                            showToast("请先选择社区！");
                        }
                    }

                }
                break;
        }
    }

    /**
     * 获取报表配置列表
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Keys are kept sorted, so the posted parameters go out in alphabetical order.
        Map<String, String> requestMap = new ConcurrentSkipListMap<>();
        requestMap.put("secret", getStringSharePreferences("settings", "md5"));
        // The loading dialog is already showing, so this early return must dismiss it. A config
        // value of the string "false" means the feature is not granted.
        if ("false".equals(Constants.getPropertyExportConfig())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPropertyExportConfig();
        NetUtils.getInstance().postDataAsynToNet(url, requestMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once. The JSON parse below works on this copy.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty result leaves `list` null and `names` empty, so the picker
                        // shows nothing to choose.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // `list` is replaced, but `names` is only appended to. The two stay
                            // index-aligned only because this request runs once, from `initView`.
                            list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject result = (JSONObject) jsonArray.get(i);
                                OperationalSelectEntity entity = new OperationalSelectEntity();
                                entity.setId(result.getString("id"));
                                entity.setName(result.getString("name"));
                                entity.setStart_timestamp(result.getString("start_timestamp"));
                                entity.setLast_timestamp(result.getString("last_timestamp"));
                                entity.setCommunity_id(result.getString("property_community_id"));
                                entity.setRemark_id(result.getString("property_remark_id"));
                                entity.setType(result.getString("type"));
                                names.add(result.getString("name"));
                                list.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }
                    } else if ("203".equals(result_code)) {
                        // Result code 203 triggers `Logout` instead of a message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatOperationalByWyActivity.this);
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
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败！");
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
     * 提交数据
     */
    private void sendUpdateRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> requestMap = new ConcurrentSkipListMap<>();
        requestMap.put("secret", getStringSharePreferences("settings", "md5"));
        // The dates are sent as the text shown, in yyyy-MM-dd form, or as an empty string when no
        // date was picked.
        requestMap.put("start_timestamp", inner2.getText().toString().trim());
        requestMap.put("last_timestamp", inner3.getText().toString().trim());
        // The id comes from `form` only while the matching name field is non-empty, so a field
        // emptied by `clear` sends an empty id even if `form` still holds an older one.
        if ("".equals(inner5.getText().toString().trim())) {
            requestMap.put("community_id", "");
        } else {
            requestMap.put("community_id", form.getCid());
        }
        if ("".equals(inner6.getText().toString().trim())) {
            requestMap.put("remark_id", "");
        } else {
            requestMap.put("remark_id", form.getEid());
        }
        // For example, picking the second configuration sends `config_type` "4". Submitting
        // without picking one sends "0".
        requestMap.put("config_type", co + "");


        // The same permission check as the config request. It dismisses the dialog shown just
        // above.
        if ("false".equals(Constants.getInsertDataStatistics())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getInsertDataStatistics();
        NetUtils.getInstance().postDataAsynToNet(url, requestMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // The message is read from `result` before the code is checked. If that key is
                    // missing, a JSONException is thrown and the parse-failure toast appears even
                    // on success.
                    final String msg = jsonObject.getString("result");
                    if ("200".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // The static form state is reset before finishing, so the next
                                // report starts empty with `flag` back at "community".
                                isClear = false;
                                form = null;
                                flag = "community";
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatOperationalByWyActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg );
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败！");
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

    private void setView(int position) {
        // A configuration whose `community_id` or `remark_id` is "0" hides the community or
        // equipment row. Any other value shows it.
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
    }

    /**
     * 清空inner里的内容
     *
     * @param type 从该位置之后开始清空
     */
    private void clear(int type) {
        // Starts one past `type` and skips indexes 1 and 2, which hold the dates. For example,
        // `clear(0)` empties only `inner5` and `inner6`, while `clear(3)` empties only `inner6`.
        for (int i = type + 1; i < Views.size(); i++) {
            if (i != 1 && i != 2) {
                Views.get(i).setText("");
            }
        }
    }

    /**
     * 赋值
     */
    private void setInner() {
        // Index 3 is `inner5` (community) and index 4 is `inner6` (equipment).
        Views.get(3).setText(form.getCname());
        Views.get(4).setText(form.getEname());
    }

    public void finishAc(View view) {
        // Resets the shared static state exactly as a successful submit does, so an abandoned form
        // does not leak into the next one.
        isClear = false;
        form = null;
        flag = "community";
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * 选择器
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Views.get(0).setText(names.get(options1));
                // The picker index also picks the `config_type` code: 0 gives 2, and any other
                // index gives 4.
                if (options1 == 0) {
                    co = 2;
                } else {
                    co = 4;
                }
                setView(options1);
                // Overrides whatever `setView` decided for the community row, so that row is
                // always visible after a pick. Only the equipment row can stay hidden.
                community.setVisibility(View.VISIBLE);
            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false).build();
        pvOptions.setPicker(names);
        pvOptions.show();
    }

    /**
     * 时间选择
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // The picker's month is zero-based, so one is added before it is shown.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Pads the month and day to two digits. For example, year Y with `monthOfYear` 2
                // and day 5 becomes "Y-03-05", and with `monthOfYear` 10 and day 12 it becomes
                // "Y-11-12".
                if ((monthOfYear + 1) < 10) {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }

                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

}
