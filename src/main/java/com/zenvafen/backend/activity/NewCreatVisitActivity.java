/*
 * Hub for continuing the visit task in the "Tid" extra. Four step entries each open a form screen
 * with the same task id, and the confirm button posts the completion request. Success is result
 * code 205, which shows the server's msg and closes this screen. Code 203 logs out, and any other
 * code shows msg and keeps the screen open.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继续拜访：拜访任务 "Tid" 的各项信息入口（基本信息、社区信息、业委会及物业信息、物业经理信息），
 * 填完后提交完成拜访。
 */
public class NewCreatVisitActivity extends BaseActivity {

    private TextView mTitle;
    private TextView yes;
    private String Tid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_steps);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("拜访");
        // Passed to every step screen and sent as task_id on completion.
        Tid = getIntent().getStringExtra("Tid");
        setEntry(R.id.step1, NewModifyVisitActivity.class);
        setEntry(R.id.step2, NewCommunityVisitActivity.class);
        setEntry(R.id.step3, NewPropertyVisitActivity.class);
        setEntry(R.id.step4, NewPropertyManagerVisitActivity.class);
        yes = (TextView) findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion is sent straight away; this screen does not check whether the steps
                // were filled in.
                sendCompleteRequest();
            }
        });
    }

    private void setEntry(int viewId, final Class<?> cls) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh Bundle with Tid under the same key, so every step screen
                // reads the task from "Tid".
                Bundle bundle = new Bundle();
                bundle.putString("Tid", Tid);
                openActivity(cls, bundle);
            }
        });
    }

    //完成拜访
    private void sendCompleteRequest() {
        // The permission value doubles as the request URL: "false" means no access, and any other
        // value is posted to.
        if ("false".equals(Constants.getCompleteVisit())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在提交,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        NetUtils.getInstance().postDataAsynToNet(Constants.getCompleteVisit(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("result_code");
                    // msg is read before the code is checked, so a reply without msg fails in
                    // every branch: the JSONException is only printed, and there is no toast and
                    // no finish.
                    final String msg = object.getString("msg");
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // Closes with plain finish, without the exit animation that
                                // finishAc sets.
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCreatVisitActivity.this);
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

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
