/*
 * Shows the details of the fee scheme whose id arrives as "id". onCreate fetches them at once, and
 * on result_code 200 each key of the returned data object is rendered as one "key：value" line in a
 * single TextView. Code 203 logs out, other codes show msg, and parse or network failures show a
 * toast while the view stays empty.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业查看资费：按 "id"（计费方案id）查询方案详情，逐项显示。
 */
public class BillingSchemeInfoByWyActivity extends BaseActivity {

    private TextView mTitle;
    private TextView info;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_scheme_info_wy_page);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("资费详情");
        info = (TextView) findViewById(R.id.info);
        id = getIntent().getStringExtra("id");
        // Runs once per creation and there is no refresh action; the info view stays empty until a
        // 200 reply arrives.
        sendFeeDetailRequest();
    }

    private void sendFeeDetailRequest() {
        // The literal "false" from the getter means no permission, and no request is made.
        if ("false".equals(Constants.getFeeDetail())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // A null id would make the null-rejecting skip-list map throw here.
        params.put("fee_id", id);
        NetUtils.getInstance().postDataAsynToNet(Constants.getFeeDetail(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    String result_code = jo.getString("result_code");
                    if ("200".equals(result_code)) {
                        // Throws into the catch if data is missing or is not an object.
                        JSONObject data = jo.getJSONObject("data");
                        // Built on the callback thread and only handed to the UI thread for
                        // display, hence final.
                        final StringBuilder sb = new StringBuilder();
                        // Lines appear in the order keys() returns them. Example: data
                        // {"name":"A","price":5} gives "name：A\nprice：5\n", with a full-width
                        // colon and a trailing newline; nested values show as their JSON text.
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            sb.append(key).append("：").append(data.get(key).toString()).append("\n");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                info.setText(sb.toString());
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(BillingSchemeInfoByWyActivity.this);
                            }
                        });
                    } else {
                        // msg is read only on this branch, so a 200 reply does not need to carry
                        // it.
                        final String msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing result_code, or non-object data all end here with
                    // a parse-failure toast.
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
                // Transport failure: only the toast is shown, and there is no automatic retry.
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
     * Closes the page with the slide-out animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
