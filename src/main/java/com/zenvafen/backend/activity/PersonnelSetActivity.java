/*
 * Loads one user's settings (a 24-hour charge count limit, a power value and a balance) and shows
 * only the rows the server marks. It then posts the edited values back. sendChargeRecordRequest
 * runs from initView and stores three show flags, which the update button's checks and sendRequest
 * read; the flags stay "" until a load succeeds. The balance travels in hundredths: a loaded
 * "1250" is shown as 12.5, and an entered 12.5 is sent as "1250.0". Both requests treat code 200
 * as success and 203 as logout, and show the server's msg for any other code.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonnelSetActivity extends BaseActivity {
    private TextView mTitle;
    private EditText num;
    private EditText power;
    private EditText money;
    private TextView update;
    private RelativeLayout select10;
    private RelativeLayout select8;
    private RelativeLayout select9;
    /**
     * User id from the "user_id" extra, sent with both requests. It is null if the extra is
     * missing, and the ConcurrentSkipListMap puts then throw NullPointerException.
     */
    private String id = "";
    /**
     * Each show flag is "1" when its row is shown and required, and anything else when it is
     * hidden. "" means nothing has loaded yet or the last response failed to parse.
     */
    private String money_show = "";
    private String power_show = "";
    private String month_show = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_set);
        initView();
    }

    /**
     * 绑定布局控件
     *
     */
    private void initView() {
        id = getIntent().getStringExtra("user_id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("用户配置");
        num = (EditText) findViewById(R.id.num);
        power = (EditText) findViewById(R.id.power);
        money = (EditText) findViewById(R.id.money);
        update = (TextView) findViewById(R.id.update);
        select10 = (RelativeLayout) findViewById(R.id.select10);
        select8 = (RelativeLayout) findViewById(R.id.select8);
        select9 = (RelativeLayout) findViewById(R.id.select9);
        // 确定按钮点击
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the load succeeds the flags are "" and the fields hold no loaded values, so
                // nothing is sent that would overwrite the user's settings.
                if ("".equals(money_show)) {
                    showToast("没有查询到数据");
                    return;
                }
                // Each shown row must be non-empty. Hidden rows may be empty and are still sent as
                // whatever text they hold, which is the loaded value unless it was edited.
                if ("1".equals(month_show)) {
                    if ("".equals(num.getText().toString())) {
                        showToast("请输入24h充电次数限制！");
                        return;
                    }
                }
                if ("1".equals(power_show)) {
                    if ("".equals(power.getText().toString())) {
                        showToast("请输入功率！");
                        return;
                    }
                }
                if ("1".equals(money_show)) {
                    if ("".equals(money.getText().toString())) {
                        showToast("请输入余额！");
                        return;
                    }
                }
                // A balance that is no number, such as a lone ".", is refused before it is sent.
                if (!"".equals(money.getText().toString())) {
                    try {
                        // The value is parsed here only as a test; sendRequest parses it again to
                        // scale it.
                        new BigDecimal(money.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的余额！");
                        return;
                    }
                }
                sendRequest();
            }
        });
        // Started once the views are bound, since its callback writes into num, power and money.
        sendChargeRecordRequest();
    }

    /**
     * 获取参数配置接口
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("user_id", id);
        // The getter yields either "false", meaning the feature is not granted, or the address the
        // request is posted to.
        if ("false".equals(Constants.getUserinfoset())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String userinfoset = Constants.getUserinfoset();
        NetUtils.getInstance().postDataAsynToNet(userinfoset, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultcode = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(resultcode)) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        final String money1 = data.getString("money");
                        final String power_mean = data.getString("power_mean");
                        final String month_time = data.getString("month_time");
                        // The flags are stored before the UI update, so the update button's checks
                        // use them as soon as this response has parsed.
                        money_show = data.getString("money_show");
                        power_show = data.getString("power_show");
                        month_show = data.getString("month_show");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                power.setText(power_mean);
                                num.setText(month_time);
                                // An empty balance shows "0". Otherwise the hundredths are divided
                                // by 100, which BigDecimal always does exactly, and shown through
                                // doubleValue, so "1250" shows "12.5" and "1200" shows "12.0".
                                if ("".equals(money1)) {
                                    money.setText("0");
                                } else {
                                    BigDecimal money2 = new BigDecimal(money1);
                                    BigDecimal b3 = new BigDecimal("100");
                                    money.setText("" + money2.divide(b3).doubleValue());
                                }
                                // select10 follows money_show, select9 follows power_show and
                                // select8 follows month_show; each row is visible only when its
                                // flag is "1".
                                if ("1".equals(money_show)) {
                                    select10.setVisibility(View.VISIBLE);
                                } else {
                                    select10.setVisibility(View.GONE);
                                }
                                if ("1".equals(power_show)) {
                                    select9.setVisibility(View.VISIBLE);
                                } else {
                                    select9.setVisibility(View.GONE);
                                }
                                if ("1".equals(month_show)) {
                                    select8.setVisibility(View.VISIBLE);
                                } else {
                                    select8.setVisibility(View.GONE);
                                }
                            }
                        });

                    } else if ("203".equals(resultcode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PersonnelSetActivity.this);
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
                    // Clearing the flags after a failed parse makes the update button refuse to
                    // send, because money_show is "" again.
                    e.printStackTrace();
                    money_show = "";
                    power_show = "";
                    month_show = "";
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
                // On network failure the flags keep their previous values, so after a failed first
                // load the update button still refuses.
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
     * 设置参数配置
     */
    private void sendRequest() {
        // The update button calls this only after all its checks pass.
        showLoadingDialog("正在查询,请稍后...");
        Map params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("user_id", id);
        // The count and power are sent trimmed, as typed, with no number check.
        params.put("month_time", num.getText().toString().trim());
        params.put("power_mean", power.getText().toString().trim());
        // While money_show is not "1", an empty balance is sent as 0. Otherwise the text must parse as a
        // decimal, because new BigDecimal("") throws NumberFormatException.
        if (!"1".equals(money_show)) {
            if ("".equals(money.getText().toString())) {
                params.put("money", "0");
            } else {
                // The balance is scaled to hundredths: "12.5" becomes 1250.0 and is sent as
                // "1250.0", while "0.015" becomes 1.5 and is sent as "1.5".
                BigDecimal b1 = new BigDecimal(money.getText().toString().trim());
                BigDecimal b2 = new BigDecimal("100");
                double money1 = b1.multiply(b2).doubleValue();
                params.put("money", "" + money1);
            }
        } else {
            // When money_show is "1", the update button has already required non-empty text that
            // parses, so this parse does not throw.
            BigDecimal b1 = new BigDecimal(money.getText().toString().trim());
            BigDecimal b2 = new BigDecimal("100");
            double money1 = b1.multiply(b2).doubleValue();
            params.put("money", "" + money1);
        }
        // Same "false"-or-address convention as the load request; a refusal closes the dialog
        // opened above.
        if ("false".equals(Constants.getUserinfodata())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String userinfodata = Constants.getUserinfodata();
        NetUtils.getInstance().postDataAsynToNet(userinfodata, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultcode = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // On code 200 the server's msg is shown and the screen closes.
                    if ("200".equals(resultcode)) {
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
                                Logout(PersonnelSetActivity.this);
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
                    // A parse failure leaves the screen open with the entered values, so the
                    // update can be tried again.
                    e.printStackTrace();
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
        // The exit animation is set right after finish so it applies to closing this screen.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
