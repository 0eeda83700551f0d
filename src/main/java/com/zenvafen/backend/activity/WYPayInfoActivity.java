/*
 * Shows the details of one payment order. It reads the "id" extra, posts it with the stored secret
 * to the URL from Constants.getLeaseOrderContent, and fills the text views from the "data" object
 * of the reply. Parsing happens in the NetUtils callback, and view updates are posted to the UI
 * thread. Tapping the phone view opens the dialer with the number from the same reply.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费记录
 */

public class WYPayInfoActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * Order id from the "id" extra, sent as lease_order_id.
     */
    private String id;
    private TextView describe,money,phone,text1,text2,text3,text4,text5,text6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wypay_info);
        initView();
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("缴费记录");
        // The extra must be present, because the ConcurrentSkipListMap used in the request throws
        // NullPointerException on a null value.
        id = getIntent().getStringExtra("id");
        describe = (TextView) findViewById(R.id.describe);
        money = (TextView) findViewById(R.id.money);
        phone = (TextView) findViewById(R.id.phone);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        sendChargeRecordRequest();
    }

    /**
     * 请求缴费订单详情
     */
    private void sendChargeRecordRequest() {
        // The loading dialog opens before the permission check, so the early return must dismiss
        // it.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("lease_order_id", id);

        // A URL of "false" means no permission for the feature: a toast is shown and nothing is
        // sent.
        if ("false".equals(Constants.getLeaseOrderContent())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getLeaseOrderContent();
        NetUtils.getInstance().postDataAsynToNet(url, params, new DynamicCall());
    }

    /**
     * Handles the detail response. "200" fills the screen, "203" logs out, any other code shows
     * msg, and a parse failure shows a toast.
     */
    class DynamicCall implements NetUtils.MyNetCall {
        @Override
        public void success(Call call, Response response) throws IOException {
            dismissLoadingDialog();
            String string = response.body().string();
            Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            try {
                JSONObject obj = new JSONObject(string);
                String result_code = obj.getString("result_code");
                final String msg = obj.getString("msg");
                if ("200".equals(result_code)) {
                    final JSONObject object = new JSONObject(obj.getString("data"));
                    // An empty data object keeps the layout's default texts and only shows a
                    // toast.
                    if (object.length() <= 0) {//没有数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("没有查询到数据");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fields are set in order, so a missing key stops at that
                                // field: fields set before it keep their new values and the rest
                                // keep their old ones.
                                try {
                                    describe.setText(object.getString("describe"));//描述
                                    money.setText(object.getString("moneys"));//金额
                                    text1.setText(object.getString("status"));//状态
                                    text2.setText(object.getString("collect_money"));//已支付金额
                                    text3.setText(object.getString("update_timestamp"));//更新时间
                                    text4.setText(object.getString("paytype"));//支付方式
                                    text5.setText(object.getString("order_id"));//订单编号
                                    text6.setText(object.getString("content"));//支付内容
                                    // The number is read at tap time from the object captured
                                    // above; a missing "phone" key is only logged and nothing
                                    // opens. ACTION_DIAL shows the number in the dialer without
                                    // placing the call.
                                    phone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                                Uri data = Uri.parse("tel:" + object.getString("phone"));
                                                intent.setData(data);
                                                startActivity(intent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else if ("203".equals(result_code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logout(WYPayInfoActivity.this);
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
                // Parse errors are logged and reported to the user, and the dialog is already dismissed.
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
            // A network failure closes the dialog and asks the user to connect; the fields keep
            // their layout defaults.
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请连接网络再进行操作！");
                }
            });
        }
    }

    /**
     * Closes the screen with the same left-slide exit animation as the list screen.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
