/*
 * Collects an equipment count and a reason for the community passed in as "id" and submits them as
 * an add-equipment approval. The create button rejects blank fields before calling
 * sendOperationInfoRequest, which checks the permission flag and posts the form through NetUtils.
 * It then acts on the server's code on the UI thread: 200 shows msg and closes, 203 logs out, and
 * any other code shows msg.
 */
package com.zenvafen.backend.activity;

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
 * 加装设备审批：为 "id" 所指的社区填写加装设备数量和原因后提交审批。
 */
public class ApprovalReAddEquipmentActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * Community id from the launching intent, sent unchanged as community_id; it is null if the
     * extra is absent.
     */
    private String Cid;
    private TextView creat;
    private EditText number;
    private EditText remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_re_add_equipment_page);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("加装设备审批");
        Cid = getIntent().getStringExtra("id");
        creat = (TextView) findViewById(R.id.creat);
        number = (EditText) findViewById(R.id.number);
        remark = (EditText) findViewById(R.id.remark);
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. The count is not checked to be numeric
                // here, so any non-blank text is sent.
                if ("".equals(number.getText().toString().trim())) {
                    showToast("请输入加装设备数量后再创建任务！");
                } else if ("".equals(remark.getText().toString().trim())) {
                    showToast("请备注提交审批原因！");
                } else {
                    sendOperationInfoRequest();
                }
            }
        });
    }

    private void sendOperationInfoRequest() {
        // The endpoint getter also serves as the permission flag: the literal "false" means no
        // access, and any other value is the URL that is posted to.
        if ("false".equals(Constants.getRetrofittingcontent())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在提交,请稍后...");
        // A sorted map, so parameters iterate in key order (community_id, num, remarks, secret);
        // it rejects null values, so a null Cid throws NullPointerException here.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", Cid);
        params.put("num", number.getText().toString().trim());
        params.put("remarks", remark.getText().toString().trim());
        NetUtils.getInstance().postDataAsynToNet(Constants.getRetrofittingcontent(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing, so the dialog closes on every server reply, including
                // unparseable ones.
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // msg is read before branching, so a reply without msg ends in the catch even
                    // when code is 200.
                    final String msg = jsonObject.getString("msg");
                    // The code is compared as a string; getString also converts a numeric 200 to
                    // "200", so both forms match.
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
                                Logout(ApprovalReAddEquipmentActivity.this);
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
                    // Malformed JSON or a missing code/msg: the server may already have applied
                    // the request, so the toast asks the user to check the result instead of
                    // suggesting a retry.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("服务器返回数据异常，请确认提交结果！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // No response reached the app; the page stays open with its input, so the user can
                // submit again.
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
     * Takes a View, which suits an XML onClick binding; closes the page with the slide-out
     * animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
