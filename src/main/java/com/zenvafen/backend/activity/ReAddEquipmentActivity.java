/*
 * Collects a community choice, a name, a device count and a remark, and posts them to create an
 * add-on equipment task. The community is picked on ReAddGetCommunityActivity, and onResume reads
 * its id and name back from the static Cid and Cname fields. The create button validates the
 * inputs before sendOperationInfoRequest sends them; a 201 reply closes the screen and a 203 reply
 * logs the user out.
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

public class ReAddEquipmentActivity extends BaseActivity {

    private TextView mTitle,name,select,creat;
    /**
     * Public and static, so code outside this instance can set the chosen community. onResume
     * reads them every time the screen comes back.
     */
    public static String Cid,Cname;
    private EditText number,remark,nameN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_add_equipment);
        initView();
    }

    private void initView() {
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("创建加装设备任务");
        name=(TextView)findViewById(R.id.name);
        select=(TextView)findViewById(R.id.select);
        creat=(TextView)findViewById(R.id.creat);
        number=(EditText)findViewById(R.id.number);
        remark=(EditText)findViewById(R.id.remark);
        nameN=(EditText)findViewById(R.id.nameN);
        // Both are cleared on create so that a choice left in the static fields by an earlier
        // instance is not shown or sent.
        Cname="";
        Cid="";

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The "E" flag is passed in the bundle to ReAddGetCommunityActivity.
                bundle.putString("flag","E");
                openActivity(ReAddGetCommunityActivity.class,bundle);
            }
        });

        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure. They test the trimmed
                // text, the same values the request sends.
                if("".equals(name.getText().toString())) {
                    showToast("请选择社区后再创建任务！");
                }
                else if("".equals(Cid)) {
                    showToast("选择的社区有误！");
                }
                else if("".equals(nameN.getText().toString().trim())) {
                    showToast("请输入加装社区名称后再创建任务！");
                }
                else if("".equals(number.getText().toString().trim())) {
                    showToast("请输入加装设备数量后再创建任务！");
                }
                else {
                    sendOperationInfoRequest();
                }
           }
        });

    }

    @Override
    protected void onResume() {
        // The label is updated only once an id exists. The create check tests both the label and
        // Cid, so a name with no id is still rejected.
        if(!"".equals(Cid)) {
            name.setText(Cname);
        }
        super.onResume();
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    private void sendOperationInfoRequest() {
        // The loading dialog opens before the permission check, so the "false" branch must close
        // it itself.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params=new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        // Cid is the static value from the community picker; the other three values are the
        // trimmed field texts.
        params.put("community_id",Cid);
        params.put("num",number.getText().toString().trim());
        params.put("remark",remark.getText().toString().trim());
        params.put("community_name",nameN.getText().toString().trim());

        // Constants.getCreateEmbed returns the URL, or the string "false" when this feature is not
        // permitted, in which case nothing is sent.
        if("false".equals(Constants.getCreateEmbed())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getCreateEmbed();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str=response.body().string();
                Log.i("code30",str+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(str);
                    String code=jsonObject.getString("result_code");
                    // optString gives an empty string when msg is missing, so a reply without msg
                    // still reaches the code branches below.
                    final String msg=jsonObject.optString("msg");

                    // Only code 201 counts as success: it shows msg and closes the screen. Code
                    // 203 logs out, and any other code only shows msg.
                    if("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }
                    else if("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReAddEquipmentActivity.this);
                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or that lacks result_code, gets a
                    // parse-failure toast instead of failing silently.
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
}
