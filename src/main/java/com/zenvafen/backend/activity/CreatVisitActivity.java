/*
 * Shows a form for recording a visit to a community and submits it to the server. The launching
 * Intent supplies the community name and its province, city and district, which are displayed
 * read-only. Tapping the update view checks the other fields in a fixed order and stops at the
 * first problem. Only when every check passes does sendUpdateRequest build the form, check the
 * permission URL and post asynchronously. The callback then either closes the page, logs out, or
 * shows the server's message.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatVisitActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * Set once in initView from the Intent extras "name", "province", "city" and "district". The
     * three region values are sent to the server as separate fields, while the screen shows them
     * joined.
     */
    private String Tname,Tprovince,Tcity,Tdistrict;
    private TextView name,district,update;
    private EditText address,wyName,phone,model,num,inner,duty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_visit);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("拜访社区");
        Intent i=getIntent();
        Tname=i.getStringExtra("name");
        Tprovince=i.getStringExtra("province");
        Tcity=i.getStringExtra("city");
        Tdistrict=i.getStringExtra("district");

        name = (TextView) findViewById(R.id.name);
        district = (TextView) findViewById(R.id.district);
        address = (EditText) findViewById(R.id.address);
        update = (TextView) findViewById(R.id.update);

        wyName = (EditText) findViewById(R.id.wyName);
        phone = (EditText) findViewById(R.id.phone);
        model = (EditText) findViewById(R.id.model);
        num = (EditText) findViewById(R.id.num);
        inner = (EditText) findViewById(R.id.inner);
        duty = (EditText) findViewById(R.id.duty);

        name.setText(Tname);
        // Joined with no separator, so province A, city B and district C display as "ABC". A
        // missing extra shows up as the text "null".
        district.setText(Tprovince+Tcity+Tdistrict);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom and only the first empty or invalid one is
                // reported, so a form missing both address and phone shows only the address
                // message.
                if("".equals(address.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入详细地址！",Toast.LENGTH_SHORT).show();
                    return;
                }else if("".equals(wyName.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入物业联系人！",Toast.LENGTH_SHORT).show();
                    return;
                }else if("".equals(phone.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入联系电话！",Toast.LENGTH_SHORT).show();
                    return;
                }else if(!StringHelper.isPhoneNumberValid(phone.getText().toString().trim())){
                    showToast("请输入正确的电话号码！");
                    return;
                }else if("".equals(duty.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入联系人职务！",Toast.LENGTH_SHORT).show();
                    return;
                }else if("".equals(model.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入充电方式！",Toast.LENGTH_SHORT).show();
                    return;
                }else if("".equals(num.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入电单车数量！",Toast.LENGTH_SHORT).show();
                    return;
                }else if("".equals(inner.getText().toString().trim())){
                    Toast.makeText(CreatVisitActivity.this,"请输入拜访内容！",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    sendUpdateRequest();
                }
            }
        });
    }

    /**
        提交拜访信息请求
     */
    private void sendUpdateRequest(){
        // The dialog is opened before the permission check, so that early-return branch must
        // dismiss it itself.
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap keeps keys sorted and rejects null values, so a missing province,
        // city or district extra makes put throw before any request is sent.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        //添加请求参数
        map.put("secret", getStringSharePreferences("settings","md5"));
        map.put("province", Tprovince);
        map.put("city",Tcity);
        map.put("area",Tdistrict);
        map.put("address",address.getText().toString().trim());
        // The community name is read back from the read-only TextView, so it carries the same
        // value as the "name" extra.
        map.put("community_name",name.getText().toString().trim());
        map.put("charging_model",model.getText().toString().trim());
        map.put("electrocar_num", num.getText().toString().trim());
        map.put("name", wyName.getText().toString().trim());
        map.put("duty",duty.getText().toString().trim());
        map.put("phone",phone.getText().toString().trim());
        map.put("content",inner.getText().toString().trim());
        //提交请求
        //权限判断
        if ("false".equals(Constants.getCreateVisit())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCreateVisit();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                //请求成功的回调
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                        String resultCode = object.getString("result_code");
                        // Result code "201" means the visit was saved and the page closes. "203"
                        // logs the user out, and any other code shows the server's "msg".
                        if ("201".equals(resultCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }else if("203".equals(resultCode)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(CreatVisitActivity.this);
                                }
                            });
                        }else {
                            // A missing "result_code" or "msg" throws JSONException. The catch
                            // below prints the stack trace and shows the user a generic message.
                            final String msg = object.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("服务器返回数据异常，请稍后重试！");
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

    /**
     * 关闭页面并播放退出动画
     */
    public void finishAc(View v) {
        // finish is called before overridePendingTransition so that the exit animation applies to
        // this close.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
