/*
 * Shows the details of one refund record. initView binds the views and reads the record id from
 * the Intent, then sendRefundRecordRequest posts that id with the stored secret. On result_code
 * 200, the data fields are copied into a RefundRecordInforEntity, which becomes the single element
 * of list, and are then written to the views on the main thread. Code 203 logs the user out, and
 * any other code shows the server's message.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.RefundRecordInforEntity;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundRecordInforActivity extends BaseActivity {
    private TextView mTitle, infor_name, infor_phone, infor_text, time, type, source, price, orderId, admin_name;
    private TextView businessId, cause, remark;
    private ImageView head;
    private String id;
    /**
     * Replaced on each successful response; the view code reads only element 0.
     */
    private List<RefundRecordInforEntity> list = new ArrayList<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_record_infor);
        initView();
    }
    
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("退款详情");
        String[] btn;
        String refundRecordInfor_btn = controller.getRefundRecordInfor_btn();
        if (!"".equals(refundRecordInfor_btn)&&refundRecordInfor_btn != null) {
            btn = refundRecordInfor_btn.split(",");
            for (int i = 0; i < btn.length; i++) {
            }
        }
        // The record id comes from the launching Intent's "id" extra and is sent as the id
        // parameter.
        id = getIntent().getStringExtra("id");
        head = (ImageView) findViewById(R.id.head);
        infor_name = (TextView) findViewById(R.id.infor_name);
        infor_phone = (TextView) findViewById(R.id.infor_phone);
        infor_text = (TextView) findViewById(R.id.infor_text);
        time = (TextView) findViewById(R.id.time);
        type = (TextView) findViewById(R.id.type);
        source = (TextView) findViewById(R.id.source);
        price = (TextView) findViewById(R.id.price);
        orderId = (TextView) findViewById(R.id.orderId);
        businessId = (TextView) findViewById(R.id.businessId);
        cause = (TextView) findViewById(R.id.cause);
        admin_name = (TextView) findViewById(R.id.admin_name);
        remark = (TextView) findViewById(R.id.remark);
        // Sent after every view is bound, because the callback writes to all of them.
        sendRefundRecordRequest();
        
    }
    
    /**
     * POST请求记录详情
     */
    private void sendRefundRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("id", id);
        // When Constants reports "false", the request is skipped without any message and the views
        // stay empty.
        if ("false".equals(Constants.getRefundInfor())) {
            dismissLoadingDialog();
            return;
        }
        String loginUrl = Constants.getRefundInfor();
        
        NetUtils.getInstance().postDataAsynToNet(loginUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // Any missing field makes getString throw JSONException. The whole record is
                    // then dropped and an error message is shown.
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // A fresh list is created per response, so element 0 is always the record
                        // just parsed.
                        list = new ArrayList<RefundRecordInforEntity>();
                        String data = jsonObject.getString("data");
                        JSONObject object = new JSONObject(data);
                        RefundRecordInforEntity refundRecordInforEntity = new RefundRecordInforEntity();
                        refundRecordInforEntity.setDate_time(object.getString("date_time"));
                        refundRecordInforEntity.setMoney(object.getString("money"));
                        refundRecordInforEntity.setType(object.getString("type"));
                        refundRecordInforEntity.setSource(object.getString("source"));
                        refundRecordInforEntity.setOrder_id(object.getString("order_id"));
                        refundRecordInforEntity.setBusiness_id(object.getString("business_id"));
                        refundRecordInforEntity.setAdmin_name(object.getString("admin_name"));
                        refundRecordInforEntity.setCause(object.getString("cause"));
                        refundRecordInforEntity.setRemarks(object.getString("remarks"));
                        // Some JSON keys map onto entity fields with other names: phone, nickName,
                        // avatarUrl and refund_money fill user_phone, user_nickName,
                        // user_avatarUrl and order_money.
                        refundRecordInforEntity.setUser_phone(object.getString("phone"));
                        refundRecordInforEntity.setUser_nickName(object.getString("nickName"));
                        refundRecordInforEntity.setUser_avatarUrl(object.getString("avatarUrl"));
                        refundRecordInforEntity.setOrder_money(object.getString("refund_money"));
                        list.add(refundRecordInforEntity);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //加载头像
                                if (!"".equals(list.get(0).getUser_avatarUrl()) && !"null".equals(list.get(0).getUser_avatarUrl())) {
                                    Picasso.with(RefundRecordInforActivity.this)
                                            .load(list.get(0).getUser_avatarUrl())
                                            .transform(new CircleTransform())
                                            .into(head);
                                } else {
                                    head.setImageResource(R.mipmap.head);
                                }
                                infor_name.setText(list.get(0).getUser_nickName());
                                infor_phone.setText(list.get(0).getUser_phone());
                                // Amounts here are shown as the server sends them, with only a
                                // currency sign added and no division by 100.
                                infor_text.setText("￥" + list.get(0).getMoney());
                                time.setText(list.get(0).getDate_time());
                                type.setText(list.get(0).getType());
                                source.setText(list.get(0).getSource());
                                price.setText(list.get(0).getOrder_money());
                                orderId.setText(list.get(0).getOrder_id());
                                businessId.setText(list.get(0).getBusiness_id());
                                cause.setText(list.get(0).getCause());
                                admin_name.setText(list.get(0).getAdmin_name());
                                remark.setText(list.get(0).getRemarks());
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(RefundRecordInforActivity.this);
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
                // A network failure closes the loading dialog and asks the user to connect.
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
     * Takes a View so it can be bound as a click handler; it finishes the activity and plays the
     * slide-out animation pair.
     */
    public void finishAc(View view) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
