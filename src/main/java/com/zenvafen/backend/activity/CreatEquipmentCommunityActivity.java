/*
 * Confirms adding one piece of equipment to a community. The number, remark and community id
 * arrive as extras, are shown read-only, and the create button posts them to the add-equipment
 * endpoint. On result_code 205 it closes itself and, through the static
 * CreatEquipmentActivity.instance, that page as well. Code 203 logs out and other codes show msg.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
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
 * 小区管理之添加设备：确认 CreatEquipmentActivity 查到的设备号 "num" 后，把它连同备注
 * "remark" 添加到社区 "id"。
 */
public class CreatEquipmentCommunityActivity extends BaseActivity {

    private TextView mTitle;
    private TextView number;
    private TextView remarkText;
    private TextView creat;
    /**
     * Taken from the intent and sent as they are; none is validated here, and a null value would
     * throw when put into the skip-list map.
     */
    private String num, remark, id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_equipment_community_page);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("添加设备");
        Intent intent = getIntent();
        num = intent.getStringExtra("num");
        remark = intent.getStringExtra("remark");
        id = intent.getStringExtra("id");
        number = (TextView) findViewById(R.id.number);
        remarkText = (TextView) findViewById(R.id.remark);
        creat = (TextView) findViewById(R.id.creat);
        number.setText(num);
        remarkText.setText(remark);
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing on this page is editable, so the request is sent with no input check.
                sendAddEquipmentRequest();
            }
        });
    }

    private void sendAddEquipmentRequest() {
        // The literal "false" means no permission; any other value is the URL posted to.
        if ("false".equals(Constants.getAddEquipmentCenter())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在提交,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", id);
        params.put("number", num);
        // The remark is sent under community_remark, not remarks.
        params.put("community_remark", remark);
        NetUtils.getInstance().postDataAsynToNet(Constants.getAddEquipmentCenter(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Success for this endpoint is 205, not 200.
                    if ("205".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                                // Null-checked because no such instance may be held; closing it
                                // too takes the user back past the equipment lookup step.
                                if (CreatEquipmentActivity.instance != null) {
                                    CreatEquipmentActivity.instance.finish();
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatEquipmentCommunityActivity.this);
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
                    // The server replied but the reply could not be parsed, so the equipment may
                    // or may not have been added; the toast asks the user to refresh and check.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("提交结果未知，请刷新后确认！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Transport failure: the page stays open, so the user can tap create again.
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
