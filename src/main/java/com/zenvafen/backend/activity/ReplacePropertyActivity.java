/*
 * Lets the user replace the manager of a property, identified by an id passed in the launching
 * Intent. It shows the current name and phone and collects new ones. After the user confirms in a
 * dialog and both fields are filled, it posts them with a stored secret to a configured URL. The
 * server's reply either closes the screen or is shown as a toast. A loading dialog stays up from
 * just before the permission check until the request finishes.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ReplacePropertyActivity extends BaseActivity {

    /**
     * Filled from Intent extras in initView. Only id is sent to the server; phone and name are
     * shown in the "old" fields.
     */
    private String id;
    private String phone;
    private String name;
    private TextView name_old,phone_old;
    private EditText name_new,phone_new;
    private TextView update;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_property);
        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     */
    private void initView() {
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        phone=intent.getStringExtra("phone");
        name=intent.getStringExtra("name");
        mTitle = findViewById(R.id.title);
        mTitle.setText("更改物业");
        name_old=findViewById(R.id.name_old);
        phone_old=findViewById(R.id.phone_old);
        name_new=findViewById(R.id.name_new);
        phone_new=findViewById(R.id.phone_new);
        update=findViewById(R.id.update);
        name_old.setText(name);
        phone_old.setText(phone);
        // Clicking update only opens a confirmation dialog. The input is checked after the user
        // picks the positive button, not before.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(ReplacePropertyActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("更换物业");
                builder.setMessage("是否更换物业经理");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Input is trimmed, so whitespace-only text counts as empty. The name is
                        // checked first, so at most one toast appears and nothing is sent until
                        // both fields are non-blank.
                        if("".equals(name_new.getText().toString().trim())){
                            showToast("请输入新物业经理姓名");
                        }else if("".equals(phone_new.getText().toString().trim())){
                            showToast("请输入新物业经理账号");
                        }else {
                            sendChargeRecordRequest();
                        }
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /* 更改 */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps its keys sorted, so the parameters iterate as property_id,
        // property_name, property_phone, secret, whatever order they are put in.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("property_id", id);
        params.put("property_phone", phone_new.getText().toString().trim());
        params.put("property_name", name_new.getText().toString().trim());
        String url = "";
        // A configured value of the literal "false" stands for no permission. The request is then
        // skipped, and the loading dialog opened above must be dismissed here, or it would stay on
        // screen.
        if("false".equals(Constants.getModifyProperty())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else{
            url = Constants.getModifyProperty();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read as a string only once, so it is kept in json for
                // both the log and the parsing.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // A reply without "result_code" or "msg" ends up in the JSONException path,
                    // which shows an error toast. The loading dialog has already been dismissed.
                    JSONObject jsonObject = new JSONObject(json);
                    final String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code "205" closes the activity. The server's msg is toasted for
                            // every reply that parses, including this one.
                            if("205".equals(code)){
                                finish();
                            }
                            showToast(msg);
                        }
                    });
                } catch (JSONException e) {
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
                // The loading dialog is dismissed on both outcomes, so a failed call does not
                // leave it showing.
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
     * Ends the activity. overridePendingTransition is called after finish so the custom animations
     * apply to this closing transition.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
