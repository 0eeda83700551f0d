/*
 * Shows the details of one recharge record, identified by the "id" intent extra. initView binds
 * every detail view, then sendRechargeRecordRequest posts the id with the stored secret. The JSON
 * "data" object is mapped into a single RechargeRecordInforEntity, and the views are filled from
 * it through runOnUiThread. Server code 203 logs the user out, other codes show the server
 * message, and parse or network failures show a toast.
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
import com.zenvafen.backend.entity.RechargeRecordInforEntity;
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

/**
 * 充值记录详情
 */

public class RechargeRecordInforActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView head;
    private TextView infor_name;
    private TextView infor_phone;
    private TextView infor_text;
    private TextView time;
    private TextView community;
    private TextView address;
    private TextView paytype;
    private TextView orderId;
    private TextView businessId;
    private TextView status;
    private TextView member;
    private TextView other_money;
    private TextView secret;
    private TextView family_name;
    private TextView remark;
    /**
     * Record id from the intent, sent unchanged as the request's id parameter.
     */
    private String id;
    /**
     * Holds at most one entity per response; the UI code reads only index 0.
     */
    private List<RechargeRecordInforEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record_infor);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("充值详情");
        String str = controller.getRechargeRecordInfor_btn();
        if ("".equals(str) || str == null) {

        } else {
            String[] separate = str.split(",");
            for (int i = 0; i < separate.length; i++) {

            }
        }
        id = getIntent().getStringExtra("id");
        head = (ImageView) findViewById(R.id.head);
        infor_name = (TextView) findViewById(R.id.infor_name);
        infor_phone = (TextView) findViewById(R.id.infor_phone);
        infor_text = (TextView) findViewById(R.id.infor_text);
        time = (TextView) findViewById(R.id.time);
        community = (TextView) findViewById(R.id.community);
        address = (TextView) findViewById(R.id.address);
        paytype = (TextView) findViewById(R.id.paytype);
        orderId = (TextView) findViewById(R.id.orderId);
        businessId = (TextView) findViewById(R.id.businessId);
        status = (TextView) findViewById(R.id.status);
        member = (TextView) findViewById(R.id.member);
        other_money = (TextView) findViewById(R.id.other_money);
        secret = (TextView) findViewById(R.id.secret);
        family_name = (TextView) findViewById(R.id.family_name);
        remark = (TextView) findViewById(R.id.remark);
        sendRechargeRecordRequest();
    }

    private void sendRechargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Sorted map of form fields; ConcurrentSkipListMap throws on null values, so both secret
        // and id must be non-null here.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("id", id);
        // The literal "false" from this getter disables the lookup: the dialog closes, no request
        // is sent, no message is shown and the views stay unfilled.
        if("false".equals(Constants.getRechargeInfor())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getRechargeInfor();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result_one = response.body().string();
                Log.i("code30", result_one + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json = new JSONObject(result_one);
                    String code = json.getString("result_code");
                    // msg is read before the branch, so even a 200 response without a msg key
                    // throws and ends in the parse-failure toast instead of showing the record.
                    final String msg = json.getString("msg");
                    if ("200".equals(code)) {
                        list = new ArrayList<>();
                        // data is fetched as a string and parsed again; org.json stringifies a
                        // nested object for getString, so this accepts both an object and an
                        // object encoded as text.
                        JSONObject result = new JSONObject(json.getString("data"));

                        // The money keys are renamed: paymoney becomes the entity's money, shown
                        // as the paid amount, and money becomes user_money, shown as the balance.
                        // propety_phone and sale_phone are stored but not displayed on this
                        // screen.
                        RechargeRecordInforEntity entity = new RechargeRecordInforEntity();
                        entity.setBusiness_id(result.getString("business_id"));
                        entity.setTime(result.getString("time"));
                        entity.setMoney(result.getString("paymoney"));
                        entity.setPaytype(result.getString("paytype"));
                        entity.setStatus(result.getString("status"));
                        entity.setMember(result.getString("member"));
                        entity.setOrder_id(result.getString("order_id"));
                        entity.setHuodong(result.getString("huodong"));
                        entity.setCommunity_name(result.getString("community_name"));
                        entity.setUser_phone(result.getString("phone"));
                        entity.setUser_nickName(result.getString("nickName"));
                        entity.setUser_avatarUrl(result.getString("avatarUrl"));
                        entity.setUser_money(result.getString("money"));
                        entity.setAddress(result.getString("address"));
                        entity.setAdmin_secret(result.getString("sale_name"));
                        entity.setAdmin_family_name(result.getString("propety_name"));
                        entity.setAdmin_family_phone(result.getString("propety_phone"));
                        entity.setAdmin_phone(result.getString("sale_phone"));
                        // Any missing key above throws before this add, so the list is either
                        // empty, with the error toast shown, or holds exactly this one entity.
                        list.add(entity);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // org.json returns the text "null" for a JSON null, so both an
                                // empty string and "null" fall back to the bundled head image. Any
                                // other URL is loaded by Picasso and cropped to a circle by
                                // CircleTransform.
                                if(!"".equals(list.get(0).getUser_avatarUrl())&&!"null".equals(list.get(0).getUser_avatarUrl())){
                                    Picasso.with(RechargeRecordInforActivity.this).load(list.get(0).getUser_avatarUrl()).transform(new CircleTransform()).into(head);
                                }else{
                                    head.setImageResource(R.mipmap.head);
                                }
                                infor_name.setText(list.get(0).getUser_nickName());
                                infor_phone.setText(list.get(0).getUser_phone());
                                // Example: paymoney "50" is shown as "￥50".
                                infor_text.setText("￥"+list.get(0).getMoney());
                                time.setText(list.get(0).getTime());
                                community.setText(list.get(0).getCommunity_name());
                                address.setText(list.get(0).getAddress());
                                paytype.setText(list.get(0).getPaytype());
                                orderId.setText(list.get(0).getOrder_id());
                                businessId.setText(list.get(0).getBusiness_id());
                                status.setText(list.get(0).getStatus());
                                member.setText(list.get(0).getMember());
                                other_money.setText(list.get(0).getUser_money());
                                // Labels differ from keys: secret shows sale_name, family_name
                                // shows propety_name, and remark further down shows huodong.
                                secret.setText(list.get(0).getAdmin_secret());
                                family_name.setText(list.get(0).getAdmin_family_name());
                                remark.setText(list.get(0).getHuodong());
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 ends the session through Logout instead of showing msg.
                                Logout(RechargeRecordInforActivity.this);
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
                    // A missing key or malformed body lands here and only shows a generic
                    // parse-failure toast; no views are filled.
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
                // A network failure closes the dialog and asks the user to connect; the request is
                // not retried.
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
     * The View parameter is unused; this closes the screen and plays the left slide-out animation
     * pair.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
