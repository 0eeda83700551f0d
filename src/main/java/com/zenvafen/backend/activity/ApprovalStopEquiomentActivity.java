/*
 * Builds a pause-equipment approval for the community passed in as "id". The select button opens
 * ApprovalEquipmentListActivity, whose selection comes back through the static Eid, and onResume
 * copies Eid into the read-only number field. Create requires a selection and a non-blank reason;
 * sendOperationInfoRequest then checks the pause-device permission, posts both values and handles
 * 200, 203 and other codes on the UI thread. Because Eid and Cid are static, every instance shares
 * them, and the most recently created page sets their values.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
 * 暂停设备审批：从社区设备中选出要暂停的设备（ApprovalEquipmentListActivity 写回 Eid），
 * 填写原因后提交审批。
 */
public class ApprovalStopEquiomentActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * 设备列表选中的设备编号，逗号分隔；onResume 时显示。
     */
    public static String Eid = "";
    /**
     * Static, so it is shared across instances; each initView overwrites it with the current
     * intent's id.
     */
    public static String Cid;

    private TextView select;
    private TextView creat;
    private TextView number;
    private EditText remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_stop_equipment_page);
        initView();
    }

    private void initView() {
        // Cleared on each creation so that a selection from an earlier visit does not carry over
        // into this approval.
        Eid = "";
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("暂停设备审批");
        Intent intent = getIntent();
        Cid = intent.getStringExtra("id");
        select = (TextView) findViewById(R.id.select);
        creat = (TextView) findViewById(R.id.creat);
        number = (TextView) findViewById(R.id.number);
        remark = (EditText) findViewById(R.id.remark);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", Cid);
                // The community id is passed explicitly as well. The selection does not come back
                // as an activity result; it arrives only through Eid.
                openActivity(ApprovalEquipmentListActivity.class, mBundle);
            }
        });

        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, unlike the reason. number is filled only from Eid, so this stays
                // empty until a selection has been made.
                if ("".equals(number.getText().toString())) {
                    showToast("请选择暂停设备后再创建任务！");
                } else if ("".equals(remark.getText().toString().trim())) {
                    showToast("请备注提交审批原因！");
                } else {
                    sendOperationInfoRequest();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show, when Eid is the empty string set in initView, and after each return
        // from the list page, when it shows whatever Eid now holds.
        number.setText(Eid);
    }

    private void sendOperationInfoRequest() {
        // The literal "false" from the getter means no permission; any other value is the URL
        // posted to below.
        if ("false".equals(Constants.getPausedevice())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在提交,请稍后...");
        // Key-sorted map that rejects null values, so a null Cid throws NullPointerException while
        // the parameters are built.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", Cid);
        // The whole comma-separated selection is sent as a single "number" value.
        params.put("number", number.getText().toString().trim());
        params.put("remarks", remark.getText().toString().trim());
        NetUtils.getInstance().postDataAsynToNet(Constants.getPausedevice(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    // This reply is read under "code", not "result_code"; 200 closes the page
                    // after the toast.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ApprovalStopEquiomentActivity.this);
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
                    // A reply that is not JSON, or that lacks code or msg, ends here; the page
                    // stays open.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("提交失败，请稍后重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Transport failure: the dialog is closed and the input kept, so the user can
                // retry.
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
