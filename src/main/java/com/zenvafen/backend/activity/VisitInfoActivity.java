/*
 * Shows one visit record passed in through the Intent extras "list" and "listV", lets the user
 * edit contact and visit details, and posts the update. initView fills the views from the record
 * and from the first contact in listV, so listV must hold at least one element. The update button
 * validates fields in a fixed order and only then calls sendUpdateRequest, which sends the edited
 * values keyed by the record's visit id; result_code 205 closes this screen and
 * VisitRecordActivity.instance, 203 logs out, and other codes show the server's msg.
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
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitInfoActivity extends BaseActivity {
    private  TextView mTitle;
    private TextView name;
    private TextView district;
    private TextView address;
    private EditText num;
    private TextView model;
    private EditText wyName;
    private EditText phone;
    private EditText duty;
    private EditText inner;
    private VisitListEntity list;
    private TextView update;
    private List<VisitListInnerEntity> listV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_info);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("拜访社区");
        Intent intent = getIntent();
        list = (VisitListEntity) intent.getSerializableExtra("list");
        // Unchecked cast: the extra must be a serializable list whose elements are
        // VisitListInnerEntity.
        listV = (List<VisitListInnerEntity>) intent.getSerializableExtra("listV");
        name = findViewById(R.id.name);
        district = findViewById(R.id.district);
        address = findViewById(R.id.address);
        update = findViewById(R.id.update);

        wyName = findViewById(R.id.wyName);
        phone = findViewById(R.id.phone);
        model = findViewById(R.id.model);
        num = findViewById(R.id.num);
        // The visit content field is not prefilled, so the user must always type it before
        // updating.
        inner = findViewById(R.id.inner);
        duty = findViewById(R.id.duty);
        name.setText(list.getCommunity_name());
        // The three region names are joined with no separator, e.g. "P", "C", "D" shows "PCD".
        district.setText(list.getProvince()+list.getCity()+list.getArea());
        address.setText(list.getAddress());
        num.setText(list.getElectrocar_num());
        model.setText(list.getCharging_model());
        // Only the first contact is shown and edited; an empty listV throws
        // IndexOutOfBoundsException here.
        wyName.setText(listV.get(0).getName());
        phone.setText(listV.get(0).getPhone());
        duty.setText(listV.get(0).getDuty());
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: contact, phone present, phone valid per
                // StringHelper.isPhoneNumberValid, duty, electric bike count, content; the first
                // failure shows its message and stops.
                if(("").equals(wyName.getText().toString().trim())){
                    Toast.makeText(VisitInfoActivity.this,"请输入物业联系人！",Toast.LENGTH_SHORT).show();
                }else if(("").equals(phone.getText().toString().trim())){
                    Toast.makeText(VisitInfoActivity.this,"请输入联系电话！",Toast.LENGTH_SHORT).show();
                }else if(!StringHelper.isPhoneNumberValid(phone.getText().toString().trim())){
                    showToast("请输入正确的电话号码！");
                } else if(("").equals(duty.getText().toString().trim())){
                    Toast.makeText(VisitInfoActivity.this,"请输入联系人职务！",Toast.LENGTH_SHORT).show();
                }else if(("").equals(num.getText().toString().trim())){
                    Toast.makeText(VisitInfoActivity.this,"请输入电单车数量！",Toast.LENGTH_SHORT).show();
                }else if(("").equals(inner.getText().toString().trim())){
                    Toast.makeText(VisitInfoActivity.this,"请输入拜访内容！",Toast.LENGTH_SHORT).show();
                }else{
                    sendUpdateRequest();
                }
            }
        });

    }

    /**
     * Only the editable contact, count and content fields are sent; name, region, address and
     * model are display-only.
     */
    private void sendUpdateRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // The record's visit id is sent under the "task_id" key.
        map.put("task_id", list.getVisit_id());
        map.put("electrocar_num", num.getText().toString().trim());
        map.put("name", wyName.getText().toString().trim());
        map.put("duty", duty.getText().toString().trim());
        map.put("phone", phone.getText().toString().trim());
        map.put("content", inner.getText().toString().trim());
        // "false" from the getter means no permission; otherwise it is the URL.
        if("false".equals(Constants.getUpdateVisit())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUpdateVisit();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("result_code");

                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                finish();
                                // Both this screen and the record list are closed through
                                // VisitRecordActivity's static instance, which must be set when
                                // 205 arrives.
                                VisitRecordActivity.instance.finish();
                            }
                        });
                    }else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(VisitInfoActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);

                            }
                        });

                    }

                } catch (JSONException e) {
                    // Unlike the requests in VisitActivity, a JSON parse failure here also tells
                    // the user with a toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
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
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Bound from the layout as a click handler; finishes with a left-slide exit animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);

    }
}
