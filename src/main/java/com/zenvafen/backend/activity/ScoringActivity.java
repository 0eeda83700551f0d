/*
 * Lets the user score one operations worker on five criteria and posts the scores. The
 * ScoringEntity passed in the intent extra "list" supplies the community and worker shown in the
 * header and sent with the request. Each of the five score fields opens a picker of "0" to "10"
 * and writes the choice into that field. The submit button checks those fields in a fixed order
 * and calls sendOperationInfoRequest only when all five are filled. On the reply, code 200 shows
 * the server message and closes the screen, 203 logs out, and any other code shows the message.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ScoringEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoringActivity extends BaseActivity {

    private TextView mtitle;
    private TextView text;
    private TextView operator;
    private TextView time;
    private TextView inner1;
    private TextView inner2;
    private TextView inner3;
    private TextView inner4;
    private TextView inner5;
    private EditText inner6;
    private TextView update;

    /**
     * This is a single ScoringEntity, not a collection. It is read from the intent in initView and
     * used for the header text and for four of the request parameters.
     */
    private ScoringEntity list;

    /**
     * Picker options, filled in initView with eleven entries from "0" to "10". A picker index
     * equals its score, so index 7 gives "7".
     */
    private List<String> names = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoring);
        initView();
    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("运维评分");
        Intent intent = getIntent();
        list = (ScoringEntity) intent.getSerializableExtra("list");
        names.add("0");
        names.add("1");
        names.add("2");
        names.add("3");
        names.add("4");
        names.add("5");
        names.add("6");
        names.add("7");
        names.add("8");
        names.add("9");
        names.add("10");
        text = (TextView) findViewById(R.id.text);
        operator = (TextView) findViewById(R.id.operator);
        time = (TextView) findViewById(R.id.time);
        update = (TextView) findViewById(R.id.update);
        inner1 = (TextView) findViewById(R.id.inner1);
        inner2 = (TextView) findViewById(R.id.inner2);
        inner3 = (TextView) findViewById(R.id.inner3);
        inner4 = (TextView) findViewById(R.id.inner4);
        inner5 = (TextView) findViewById(R.id.inner5);
        // inner6 is the only free-text field and the only one the submit check leaves optional.
        // Its trimmed text is sent as description, and it may be empty.
        inner6 = (EditText) findViewById(R.id.inner6);


        // The header shows the current calendar month. c is moved to day 1, and ca is moved to the
        // month's last day taken from getActualMaximum, so a 30-day month shows day 1 to day 30,
        // and February follows leap years.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        time.setText("评分时段：" + sdf.format(c.getTime()) + "至" + sdf.format(ca.getTime()));
        text.setText(list.getCommunity_name());
        operator.setText("运维人员：" + list.getName());
        // The five score fields share one picker helper. Each passes itself in, so the chosen
        // value lands in the field that was tapped.
        inner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(inner1);
            }
        });
        inner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(inner2);
            }
        });
        inner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(inner3);
            }
        });
        inner4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(inner4);
            }
        });
        inner5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(inner5);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order speed, attitude, professional ability,
                // communication, initiative, which matches inner1 to inner5. Only the first empty
                // field is reported. The request is sent only when none of the five is empty.
                if ("".equals((inner1.getText().toString()))) {
                    showToast("请给运维人员服务速度打分后再进行提交！");
                } else if ("".equals((inner2.getText().toString()))) {
                    showToast("请给运维人员服务态度打分后再进行提交！");
                } else if ("".equals((inner3.getText().toString()))) {
                    showToast("请给运维人员专业能力打分后再进行提交！");
                } else if ("".equals((inner4.getText().toString()))) {
                    showToast("请给运维人员沟通能力打分后再进行提交！");
                } else if ("".equals((inner5.getText().toString()))) {
                    showToast("请给运维人员主动意识打分后再进行提交！");
                } else {
                    sendOperationInfoRequest();
                }
            }
        });
    }

    private void showPickerView(final TextView view) {//弹出选择器
        // A new picker is built on each tap, so it always opens on index 0 rather than on the
        // field's current value. setOutSideCancelable(false) stops taps outside the picker from
        // dismissing it.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {//返回的分别是三个级别的选中位置
                // Only the first level is used, because setPicker receives one flat list. options1
                // is the index into names.
                view.setText(names.get(options1));
            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(names);
        pvOptions.show();
    }

    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys in sorted order and throws NullPointerException for a
        // null value. Every value put here therefore has to be non-null.
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        param.put("community_id", list.getCommunity_id());
        param.put("operator_name", list.getName());
        param.put("operator_id", list.getOperator_id());
        // The parameter order differs from the on-screen order. inner4 is communication, inner1
        // speed, inner2 attitude, inner3 professional ability and inner5 active will.
        param.put("communication_ability", inner4.getText().toString().trim());
        param.put("service_speed", inner1.getText().toString().trim());
        param.put("service_attitude", inner2.getText().toString().trim());
        param.put("professional_ability", inner3.getText().toString().trim());
        param.put("active_will", inner5.getText().toString().trim());
        param.put("description", inner6.getText().toString().trim());
        // A value of "false" means no permission. The dialog already shown is dismissed before
        // returning, and any other value is used as the URL.
        if ("false".equals(Constants.getPropertyFraction())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPropertyFraction();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissing first makes sure the dialog closes on every response, even when the
                // JSON cannot be parsed.
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(res);
                    String result_code = object.getString("result_code");
                    // "result" is read before branching. If it is missing, every code, including
                    // 203, ends in a JSONException and only the parse error toast is shown.
                    final String msg = object.getString("result");
                    // On success the message is shown and the screen closes. If
                    // ScoringListActivity is underneath, it reloads in its onResume, so a scored
                    // row can show its new state once the server reports type "1".
                    if ("200".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        // Code 203 hands control to Logout from the base class, and msg is not
                        // used on this path.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ScoringActivity.this);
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
                    // Unlike the two list screens, a parse error here is reported to the user with
                    // a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and the user is told to connect. The
                // picked scores stay in their fields, so pressing submit again resends them.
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

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
