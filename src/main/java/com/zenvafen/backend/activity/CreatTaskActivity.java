/*
 * Publishes a task for one item, whose id and address arrive as intent extras "id" and "address".
 * The address is shown, and the user enters a description and chooses fast or normal urgency. The
 * "publish" button posts these through `NetUtils` to the push-task URL. Success closes this screen
 * and any task list screens still alive through their static `instance` references. Result code
 * 203 logs out, and other codes show the server message.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class CreatTaskActivity extends BaseActivity {

    private TextView mTitle, newTask, text;
    private RadioGroup fastOrNnomal;
    private RadioButton fast, nomal;
    /**
     * Taken from the "id" extra and sent unchanged as `remark_id`. It is null if the extra is
     * absent.
     */
    private String remark_id;
    private String address;
    private EditText textInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_task);

        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("发布任务");
        Intent intent = getIntent();
        remark_id = intent.getStringExtra("id");
        address = intent.getStringExtra("address");

        textInfo = (EditText) findViewById(R.id.textInfo);
        newTask = (TextView) findViewById(R.id.newTask);
        text = (TextView) findViewById(R.id.text);
        fastOrNnomal = (RadioGroup) findViewById(R.id.fastOrNnomal);
        fast = (RadioButton) findViewById(R.id.fast);
        nomal = (RadioButton) findViewById(R.id.nomal);

        text.setText(address);

        newTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOperationInfoRequest();
            }
        });
    }

    /**
     * 发布任务
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so the posted keys go out in alphabetical order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("remark_id", remark_id);
        // Urgency code "2" only when the fast button is checked. The normal button, or no choice
        // at all, sends "1".
        if (fastOrNnomal.getCheckedRadioButtonId() == fast.getId()) {
            map.put("urgent", "2");
        } else {
            map.put("urgent", "1");
        }
        map.put("descript", textInfo.getText().toString().trim());
        map.put("remark", "");

        // A push-task URL equal to the string "false" means the feature is not granted. The
        // loading dialog shown above must then be dismissed before returning.
        if ("false".equals(Constants.getPushTask())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPushTask();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so it is kept here for parsing.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("result_code");
                    // Read before the code is checked. If `msg` is missing, the JSONException path
                    // runs, which only prints the stack trace, and the user sees no message.
                    final String msg = jsonObject.getString("msg");

                    // Only result code "225" counts as success here.
                    if ("225".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                                // Closes each task list screen that still has a live static
                                // reference, so the user does not return to a list that lacks the
                                // new task.
                                if(TaskList3Activity.instance != null){
                                    TaskList3Activity.instance.finish();
                                }
                                if(TaskList2Activity.instance != null){
                                    TaskList2Activity.instance.finish();
                                }
                                if(TaskListActivity.instance != null){
                                    TaskListActivity.instance.finish();
                                }
                            }
                        });
                    } else if ("203".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatTaskActivity.this);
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
                    // The loading dialog was already dismissed above, so a malformed response ends
                    // with no feedback on screen.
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
