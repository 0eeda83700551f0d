/*
 * Loads the circulation form of the community in the "Cid" extra and shows it read-only: the form
 * name goes in title1 and one "name：value" line per field goes in info. The request callback
 * parses the reply, and valueText turns each field's stored value into display text. The finished
 * text is then handed to the UI thread. Success here is result code 201, not 200; 203 logs out and
 * any other code shows the server's msg.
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
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区流转单：只读显示社区 "Cid" 已填写的流转单，每项一行"名称：值"，选项类的值显示为选项名。
 */
public class NewCommunityTableActivity extends BaseActivity {

    private TextView mTitle;
    private TextView title1;
    private TextView info;
    private String Cid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_circulate_table);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("流转单");
        title1 = (TextView) findViewById(R.id.title1);
        info = (TextView) findViewById(R.id.info);
        // Sent as community_id; this screen reads the key "Cid" rather than the "id" used by the
        // atlas and settings screens.
        Cid = getIntent().getStringExtra("Cid");
        sendGetTableRequest();
    }

    private void sendGetTableRequest() {
        // The permission value doubles as the request URL: "false" means no access, and any other
        // value is posted to.
        if ("false".equals(Constants.getCirculateDetails())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        NetUtils.getInstance().postDataAsynToNet(Constants.getCirculateDetails(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing, so a JSONException from a missing key is only printed
                // and the screen stays empty.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    if ("201".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String formName = data.getString("form_name");
                        JSONArray field = data.getJSONArray("field");
                        final StringBuilder sb = new StringBuilder();
                        // Fields appear in array order, each line built from field_name and the
                        // text valueText gives for it.
                        for (int i = 0; i < field.length(); i++) {
                            JSONObject object = field.getJSONObject(i);
                            sb.append(object.getString("field_name")).append("：")
                                    .append(valueText(object)).append("\n");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title1.setText(formName);
                                info.setText(sb.toString());
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityTableActivity.this);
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
     * 选项类字段（带 option_data）的值是选项的 value 或从1开始的序号，显示为该选项的 name。
     */
    private String valueText(JSONObject object) throws JSONException {
        // A field without value throws a JSONException, which aborts the display of the whole
        // form.
        String value = object.getString("value");
        JSONArray options = object.optJSONArray("option_data");
        // Example: with options [{"name":"Yes"},{"name":"No"}] and value "2", at j=1 the missing
        // option value defaults to "2", which matches, so "No" is returned.
        if (options != null) {
            for (int j = 0; j < options.length(); j++) {
                JSONObject option = options.getJSONObject(j);
                // An option that has its own value is compared against that instead; the first
                // match wins, so duplicates resolve to the earliest option.
                if (value.equals(option.optString("value", String.valueOf(j + 1)))) {
                    return option.getString("name");
                }
            }
        }
        // Returned unchanged when there is no option_data or no option matches, for example value
        // "5" with only two options.
        return value;
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
