/*
 * Shows and submits the meter configuration approval for one community, whose id arrives in the
 * launching intent. On creation the screen wires its controls and asks the server for the
 * community's current meter settings, then preselects radio buttons from the answer. The user can
 * change whether a meter exists and its type, and pick start and end dates through date dialogs
 * that fill both the labels and the compact start_time/end_time fields. After entering a remark
 * the user submits. Both requests post a sorted parameter map with the stored secret, and treat
 * code 200 as success, 203 as a forced logout and any other code as a message to show.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalMeterActivity extends BaseActivity {

    private TextView mTitle;
    private String id;
    private RadioGroup meter_t,ammeter_t;
    private RadioButton no5,no7,yes5,yes7;
    private LinearLayout ll2;
    private RelativeLayout select7;
    private TextView creat,remark,time1,time2;
    /**
     * Raw have_ammeter and ammeter_type strings from the lookup response; they are written in the
     * network callback and read in the UI runnable posted right after it, and submission does not
     * use them.
     */
    private String have_ammeter="",ammeter_type="";
    private ImageView select1,select2;
    /**
     * Only supplies the initial date of both date dialogs; picking a date never changes it, so
     * each dialog opens on the date this activity was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Compact yyyyMMdd forms of the chosen dates, sent as start and end when a meter is declared;
     * they stay empty until a date is picked, and the server lookup never fills them.
     */
    private String start_time="",end_time="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_meter);
        initView();
    }

    private void initView() {
        // Put unchanged into both requests as community_id; it is null if the intent lacks the
        // extra.
        id=getIntent().getStringExtra("id");
        mTitle = findViewById(R.id.title);
        mTitle.setText("电表配置审批");

        meter_t = findViewById(R.id.meter_t);
        ammeter_t = findViewById(R.id.ammeter_t);
        no5 = findViewById(R.id.no5);
        no7 = findViewById(R.id.no7);
        yes5 = findViewById(R.id.yes5);
        yes7 = findViewById(R.id.yes7);
        select7 = findViewById(R.id.select7);
        creat = findViewById(R.id.creat);
        remark = findViewById(R.id.remark);
        ll2 = findViewById(R.id.ll2);
        time1 = findViewById(R.id.time1);
        time2 = findViewById(R.id.time2);
        select1 = findViewById(R.id.select1);
        select2 = findViewById(R.id.select2);

        // The flag tells showDatePickerDialog which field to fill: "1" writes start_time, anything
        // else writes end_time.
        select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalMeterActivity.this.showDatePickerDialog(ApprovalMeterActivity.this, 0,time1, calendar,"1");
            }
        });
        select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalMeterActivity.this.showDatePickerDialog(ApprovalMeterActivity.this, 0,time2, calendar,"2");
            }
        });

        // Checking no5 hides the meter type row and the date area, and checking yes5 shows them;
        // any other id, such as a cleared selection, leaves visibility as it was.
        meter_t.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.no5:
                        select7.setVisibility(View.GONE);
                        ll2.setVisibility(View.GONE);
                        break;
                    case R.id.yes5:
                        select7.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Validation order is a non-blank remark first, then the date labels, which are required
        // only when yes5 is checked; start is checked before end, so a missing start is reported
        // even when end is also missing.
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("".equals(remark.getText().toString().trim())){
                    showToast("请备注提交审批原因！");
                }else {
                    if(meter_t.getCheckedRadioButtonId()!=yes5.getId()){
                        sendSearchRequest();
                    }else {
                        if("".equals(time1.getText().toString().trim())){
                            showToast("请选择开始时间再进行提交！");
                        }else if("".equals(time2.getText().toString().trim())){
                            showToast("请选择结束时间再进行提交！");
                        }else {
                            sendSearchRequest();
                        }
                    }
                }

            }
        });
        // The lookup starts only after every listener is wired, so the setChecked calls made from
        // its response also run the meter_t listener above.
        sendRechargeRecordRequest();

    }
    //是否有电表查询
    private void sendRechargeRecordRequest() {
        // Loads the community's saved meter settings. When the configured URL is the literal
        // "false", it only closes the loading dialog and sends nothing, and the radio buttons keep
        // their layout defaults.
        ApprovalMeterActivity.this.showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", this.getStringSharePreferences("settings", "md5"));
        params.put("community_id", id);

        if("false".equals(Constants.getCommunitymeterinfo())){
            this.dismissLoadingDialog();
        }else {
            String url = Constants.getCommunitymeterinfo();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // The loading dialog is closed before parsing, so a JSONException, which is
                    // reported with a toast, does not leave it showing.
                    ApprovalMeterActivity.this.dismissLoadingDialog();
                    String is = response.body().string();
                    Log.i("code30", is + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(is);
                        String code = jsonObject.getString("code");
                        final String msg = jsonObject.getString("msg");
                        if ("200".equals(code)) {
                            // data is read with getString and parsed again, so it works whether
                            // the server sends a nested object or JSON text; a missing
                            // have_ammeter or ammeter_type key lands in the JSONException branch.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            have_ammeter = data.getString("have_ammeter");
                            ammeter_type = data.getString("ammeter_type");

                            ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // have_ammeter "0" and "1" both check no5; any other value,
                                    // for example "2", checks yes5 and shows the type row and the
                                    // date area.
                                    if("0".equals(have_ammeter)){
                                        no5.setChecked(true);
                                        select7.setVisibility(View.GONE);
                                    }else if("1".equals(have_ammeter)){
                                        no5.setChecked(true);
                                        select7.setVisibility(View.GONE);
                                    }else {
                                        yes5.setChecked(true);
                                        select7.setVisibility(View.VISIBLE);
                                        ll2.setVisibility(View.VISIBLE);
                                    }
                                    // ammeter_type "2" checks yes7; "1" and every other value fall
                                    // back to no7.
                                    if("1".equals(ammeter_type)){
                                        no7.setChecked(true);
                                    }else if("2".equals(ammeter_type)){
                                        yes7.setChecked(true);
                                    }else {
                                        no7.setChecked(true);
                                    }


                                }
                            });
                        } else if ("203".equals(code)) {
                            ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApprovalMeterActivity.this.Logout(ApprovalMeterActivity.this);
                                }
                            });
                        } else {
                            ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApprovalMeterActivity.this.showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApprovalMeterActivity.this.showToast("数据解析失败，请稍后重试！");
                            }
                        });
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    // Closes the loading dialog and shows a connection hint; the form keeps
                    // whatever state it had.
                    ApprovalMeterActivity.this.dismissLoadingDialog();
                    ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApprovalMeterActivity.this.showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }

    }
    /**
     * Opens a date dialog at calendar's date. On confirm it writes the choice twice: tv gets a
     * dashed yyyy-MM-dd label, and start_time or end_time gets the yyyyMMdd form. monthOfYear is
     * zero-based, hence the +1, and months and days under 10 get a leading zero. Example: year Y,
     * monthOfYear 2 and dayOfMonth 5 give the label Y-03-05 and the value Y0305.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar,String flag) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 此处得到选择的时间，可以进行你想要的操作
                if(monthOfYear + 1<10){
                    if(dayOfMonth<10){
                        tv.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                        if("1".equals(flag)) {
                            start_time = year + "0" + (monthOfYear + 1) + "0" + dayOfMonth;
                        }else {
                            end_time = year + "0" + (monthOfYear + 1) + "0" + dayOfMonth;
                        }
                    }else {
                        tv.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                        if("1".equals(flag)) {
                            start_time = year + "0" + (monthOfYear + 1) + dayOfMonth;
                        }else {
                            end_time = year + "0" + (monthOfYear + 1) + dayOfMonth;
                        }

                    }
                }else {
                    if(dayOfMonth<10){
                        tv.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                        if("1".equals(flag)) {
                            // The leading "" forces string concatenation; without it, year +
                            // (monthOfYear + 1) would be added as integers before becoming text.
                            start_time = "" + year + (monthOfYear + 1) + "0" + dayOfMonth;
                        }else {
                            end_time = "" + year + (monthOfYear + 1) + "0" + dayOfMonth;
                        }

                    }else {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        if("1".equals(flag)) {
                            start_time = "" + year + (monthOfYear + 1) + dayOfMonth;
                        }else {
                            end_time = "" + year + (monthOfYear + 1) + dayOfMonth;
                        }
                    }
                }
            }},
                // 设置初始日期
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }
    //提交审批
    private void sendSearchRequest() {
        // Builds and posts the approval. With no5 checked it sends have_ammeter 1, ammeter_type 0
        // and no dates. Otherwise it sends have_ammeter 2 and the compact dates, plus ammeter_type
        // 1 when no7 is checked or 2 for any other state of that group.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", this.getStringSharePreferences("settings", "md5"));
        // Trimmed the same way as in the click check, so a request sent from the button never
        // carries a blank remark.
        params.put("remarks", remark.getText().toString().trim());
        params.put("community_id", id);

        if(meter_t.getCheckedRadioButtonId()==no5.getId()){
            params.put("have_ammeter", "1");//是否有电表 1.无 2.有
            params.put("ammeter_type", "0");
        }else {
            params.put("have_ammeter", "2");//是否有电表 1.无 2.有
            params.put("start", start_time);//开始时间 格式（yyyyMMdd）
            params.put("end", end_time);//结束时间 格式（yyyyMMdd）
            if(ammeter_t.getCheckedRadioButtonId()==no7.getId()){
                params.put("ammeter_type", "1");
            }else {
                params.put("ammeter_type", "2");
            }
        }

        // The literal "false" URL disables the feature: a toast reports the missing permission,
        // the loading dialog closes and nothing is sent.
        if("false".equals(Constants.getMeterapproval())){
            showToast("没有该功能的权限！");
            this.dismissLoadingDialog();
        }else {
            String url = Constants.getMeterapproval();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    ApprovalMeterActivity.this.dismissLoadingDialog();
                    String is = response.body().string();
                    Log.i("code30", is + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(is);
                        String code = jsonObject.getString("code");
                        final String msg = jsonObject.getString("msg");
                        if ("200".equals(code)) {
                            // On success the screen closes and the server's message is shown as a
                            // toast.
                            ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApprovalMeterActivity.this.finish();
                                    ApprovalMeterActivity.this.showToast(msg);
                                }
                            });
                        } else if ("203".equals(code)) {
                            ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApprovalMeterActivity.this.Logout(ApprovalMeterActivity.this);
                                }
                            });
                        } else {
                            ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApprovalMeterActivity.this.showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The request may already have been processed when its reply cannot be
                        // parsed, so the screen stays open and the user is told the outcome is
                        // unknown rather than that it failed.
                        ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApprovalMeterActivity.this.showToast("提交结果未知，请稍后确认审批状态！");
                            }
                        });
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    // Same handling as the lookup's failure path; the form stays filled so the
                    // user can submit again.
                    ApprovalMeterActivity.this.dismissLoadingDialog();
                    ApprovalMeterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApprovalMeterActivity.this.showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }

    }
    /**
     * Takes a View so it can be bound as a click handler; the slide-out animation pair is applied
     * right after finish() so it takes effect for this exit.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
