/*
 * Shows one lease payment record fetched from the server and lets the user pay it with either
 * WeChat or Alipay. initView binds the views and then calls sendChargeRecordRequest, which fills
 * price and community_id from the response. The pay button posts those values to an order endpoint
 * and keeps the returned order id in the static order_number. For Alipay, a worker thread runs
 * PayTask and posts the result map to mHandler, which on status "9000" calls sendAlipayResultQuery
 * to confirm the order with the server. Every request first checks whether its Constants URL
 * getter returns "false"; if so, it shows a permission toast instead of sending.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvafen.backend.R;
import com.zenvafen.backend.alipay.PayResult;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WYPayWZActivity extends BaseActivity{

    /**
     * Minimum gap between accepted pay clicks, in milliseconds: 30*1000 = 30000, so 30 seconds.
     * The pay listener compares it with the time since lastClickTime.
     */
    public static final int DELAY = 30*1000;

    /**
     * Static, so the throttle carries across instances of this activity in the same process. It
     * starts at 0, so the first click in a process passes the DELAY check.
     */
    private static long lastClickTime;

    private TextView mTitle;
    /**
     * describe, money, text2 and text6 are filled from the record's "describe", "moneys",
     * "collect_money" and "content" fields. phone gets no text here, only a click listener that
     * opens the dialer.
     */
    private TextView describe;
    private TextView money;
    private TextView phone;
    private TextView text2;
    private TextView text6;
    private TextView pay;

    /**
     * These two rows behave as a radio pair: each listener selects its own row and clears the
     * other. Their isSelected state decides which payment request the pay button sends; WeChat
     * starts selected.
     */
    private RelativeLayout mIvWechatPay;
    private RelativeLayout mIvAliPay;
    private ImageView wechatSelect,aliSelect;  //支付方式选中图标

    /**
     * Set in initView and cleared in onDestroy only while it still points to this instance, so
     * destroying an older instance does not wipe a newer one's reference.
     */
    public static WYPayWZActivity instance;

    /**
     * 微信支付业务：微信 API
     */
    private IWXAPI iwxapi;

    /**
     * The message.what value the Alipay worker thread uses when posting its result map to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Stays the empty string until the record request succeeds. The pay listener tests for "" and
     * shows a load-error toast instead of starting a payment.
     */
    private String price = "";

    /**
     * Taken from the record data and sent with both the WeChat and Alipay order requests.
     */
    private String community_id ="";

    //订单支付成功后，商家的订单ID
    public static String order_number;

    /**
     * Read from the intent extra "id". It is sent as lease_order_id by both the record query and
     * sendResultQuery.
     */
    public static String lease_id;
    /**
     * 支付宝支付业务
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        // The handler is created with the no-argument constructor while the activity is
        // constructed, so it binds to that thread's looper. The Alipay result posted from the
        // worker thread therefore runs here, where toasts and dialogs can be shown.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in sendAliPayRequest's worker
                    // thread, which is why this cast matches what is posted.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        sendAlipayResultQuery();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(WYPayWZActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        };
    };

    /**
     * Posts order_number and lease_id to the lease-connect endpoint. Both payment worker threads
     * call it just before handing off to the SDK, after the order response has set order_number.
     * The response is logged and parsed; a parse error is only printed.
     */
    private void sendResultQuery(){
        // A ConcurrentSkipListMap iterates its keys in sorted order, so the parameters reach
        // NetUtils sorted by name; the other requests here build their maps the same way.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("order_id",order_number);
        map.put("lease_order_id",lease_id);
        map.put("secret", getStringSharePreferences("settings", "md5"));

        // A getter value of "false" means the feature is not allowed. The method then toasts and
        // returns before any network call is made.
        if("false".equals(Constants.getLeaseConnect())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getLeaseConnect();
        NetUtils.getInstance().postDataAsynToNet(url,map,new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // body().string() reads the whole response body into memory and can be called only
                // once per response.
                String str = response.body().string();
                Log.i("code50",str+"!!!!!!!!!!!!!!!!"+order_number+"写入!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String result_code = jsonObject.getString("result_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Confirms with the server that order_number was paid, once Alipay reports status "9000". A
     * result_code of "200" toasts success and finishes the activity; any other code toasts
     * failure. It is called from mHandler on the main thread, so the loading dialog can be shown
     * directly.
     */
    private void sendAlipayResultQuery(){
        showLoadingDialog("");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("order_id", order_number);
        map.put("secret", getStringSharePreferences("settings", "md5"));

        if("false".equals(Constants.getCheckPay())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCheckPay();
        NetUtils.getInstance().postDataAsynToNet(url,map,new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String str = response.body().string();
                // The dialog is dismissed before parsing, so it closes whichever branch follows,
                // including a JSON parse error.
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if(jsonObject.getString("result_code").equals("200")){
                        // The success and failure toasts are posted with runOnUiThread because
                        // this callback may run off the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("充值成功");
                               finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("充值失败");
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
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wypay_wz);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void initView() { //控件初始化

        // Published before the views are bound, so instance refers to this activity for its whole
        // visible life.
        instance = this;
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("缴费记录");

        // lease_id must be set before sendChargeRecordRequest runs at the end of this method,
        // because that request sends it as lease_order_id.
        lease_id = getIntent().getStringExtra("id");
        describe = (TextView) findViewById(R.id.describe);
        money = (TextView) findViewById(R.id.money);
        phone = (TextView) findViewById(R.id.phone);
        text2 = (TextView) findViewById(R.id.text2);
        text6 = (TextView) findViewById(R.id.text6);
        pay = (TextView) findViewById(R.id.pay);

        mIvWechatPay = (RelativeLayout) findViewById(R.id.iv_wechat_pay);
        mIvAliPay = (RelativeLayout) findViewById(R.id.iv_ali_pay);
        wechatSelect = (ImageView) findViewById(R.id.wechat_select);
        aliSelect = (ImageView) findViewById(R.id.ali_select);


        // Initial state matches the WeChat row's click handler, so exactly one row starts out
        // selected.
        mIvWechatPay.setSelected(true);
        mIvAliPay.setSelected(false);
        wechatSelect.setImageResource(R.mipmap.iv_paymode_select);
        aliSelect.setImageResource(R.mipmap.iv_paymode_noselect);


        mIvWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvWechatPay.setSelected(true);
                mIvAliPay.setSelected(false);
                wechatSelect.setImageResource(R.mipmap.iv_paymode_select);
                aliSelect.setImageResource(R.mipmap.iv_paymode_noselect);
            }
        });

        mIvAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvWechatPay.setSelected(false);
                mIvAliPay.setSelected(true);
                wechatSelect.setImageResource(R.mipmap.iv_paymode_noselect);
                aliSelect.setImageResource(R.mipmap.iv_paymode_select);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an accepted click at time t sets lastClickTime = t. A click at t+10000
                // gives 10000 > 30000, which is false, so it gets the "don't click repeatedly"
                // toast; a click at t+31000 passes. The timestamp is updated before the price
                // check, so a click refused for an empty price still starts a new 30-second
                // window.
                if (System.currentTimeMillis() - lastClickTime >DELAY) {
                    lastClickTime = System.currentTimeMillis();
                    // The two ifs are independent, but the row listeners keep exactly one row
                    // selected, so each accepted click sends only one payment request.
                    if(mIvAliPay.isSelected()){
                        if("".equals(price)){
                            showToast("支付金额加载有误，请确认网络连接是否稳定！");
                        }else{
                            sendAliPayRequest();
                        }
                    }
                    if(mIvWechatPay.isSelected()){
                        if("".equals(price)){
                            showToast("支付金额加载有误，请确认网络连接是否稳定！");
                        }else{
                            sendWeChatPayRequest();
                        }
                    }
                } else {
                    showToast("请不要连续点击支付");
                }
            }
        });

      // Sent last, after every view is bound, because its success callback writes into those
      // views.
      sendChargeRecordRequest();
    }

    /**
     * Fetches the lease record for lease_id. result_code "200" stores price and community_id and
     * fills the views. "203" logs the user out. Any other code shows the server's msg, and a
     * network failure shows a connection toast.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("lease_order_id", lease_id);

        if ("false".equals(Constants.getLeaseOrderContent())) {
            showToast("没有该功能的权限！"); //权限验证
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getLeaseOrderContent();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, final Response response) throws IOException {
                // Dismissed before the body is parsed, so the dialog closes even if parsing
                // throws.
                dismissLoadingDialog();
                final String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jsonObj = new JSONObject(str);
                    final String result_code = jsonObj.getString("result_code");
                    final String msg = jsonObj.getString("msg");

                    if ("200".equals(result_code)) {

                        // "data" holds a JSON string, so it is read with getString and parsed a
                        // second time.
                        final JSONObject json = new JSONObject(jsonObj.getString("data"));
                        // price and community_id are set on the callback thread. If either key is
                        // missing, getString throws JSONException, and the catch below skips the
                        // rest of this branch, leaving the views empty.
                        WYPayWZActivity.this.price = json.getString("money");
                        WYPayWZActivity.this.community_id = json.getString("community_id");

                        if (json.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        describe.setText((json.getString("describe")));
                                        money.setText((json.getString("moneys")));
                                        text2.setText(json.getString("collect_money"));
                                        text6.setText((json.getString("content")));

                                        // The number is read from json at click time, not when the
                                        // listener is attached.
                                        phone.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                                    // ACTION_DIAL with a tel: URI opens the dialer with
                                                    // the number filled in; no call is placed until the
                                                    // user starts it.
                                                    intent.setData(Uri.parse("tel:"+json.getString("phone")));
                                                    startActivity(intent);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout is inherited from BaseActivity and is triggered when the
                                // record request returns "203".
                                Logout(WYPayWZActivity.this);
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

    /**
     * Creates a WeChat order from price, community_id and member "22". result_code "314" carries
     * data.order_id and a data.requeststr object whose fields fill a PayReq; any other code shows
     * the server's msg.
     */
    private void sendWeChatPayRequest() {
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("money", price);
        map.put("community_id",community_id);
        map.put("member", "22");

        if("false".equals(Constants.getWxPay())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getWxPay();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, final Response response) throws IOException {
                String str = response.body().string();
                Log.i("code28", str + "===============================");
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    String result_code = jsonObject.getString("result_code");
                    if ("314".equals(result_code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject requeststr = data.getJSONObject("requeststr");

                        final String appid = requeststr.getString("appid");
                        final String noncestr = requeststr.getString("noncestr");
                        final String out_trade_no = requeststr.getString("out_trade_no");
                        final String aPackage = requeststr.getString("package");
                        final String partnerid = requeststr.getString("partnerid");
                        final String sign = requeststr.getString("sign");
                        final String timestamp = requeststr.getString("timestamp");
                        final String prepayid = requeststr.getString("prepayid");
                        // order_number must be set here, before the worker thread starts, because
                        // sendResultQuery on that thread reads it.
                        order_number = data.getString("order_id");

                        // The API is created without an app id and then registered with the appid
                        // returned by the server, before sendReq is called on the worker thread.
                        iwxapi = WXAPIFactory.createWXAPI(WYPayWZActivity.this, null); //初始化微信api
                        iwxapi.registerApp(appid);  //注册app
                        // The thread sends the lease-connect query and then the PayReq. Unlike the
                        // Alipay path, nothing here waits for a payment result or posts to
                        // mHandler.
                        Runnable payRunnable = new Runnable() {  //这里注意要放在子线程
                            @Override
                            public void run() {
                                sendResultQuery();
                                PayReq request = new PayReq(); //调起微信APP的对象
                                request.appId = appid;//微信开放平台审核通过的应用APPID
                                request.partnerId = partnerid;//微信支付分配的商户号
                                request.prepayId = prepayid;//预支付订单号，app服务器调用"统一下单"接口获取
                                request.packageValue = aPackage;//商家根据财付通文档填写的数据和签名
                                request.nonceStr = noncestr; //随机串，防重发
                                request.timeStamp = timestamp;//时间戳，防重发
                                request.sign = sign;  //商家根据微信开放平台文档对数据做的签名
                                iwxapi.sendReq(request);  //调用微信，发送请求
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        final String msg = jsonObject.getString("msg");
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

            }


        });

    }

    /**
     * Creates an Alipay order from the same price, community_id and member fields as the WeChat
     * request. result_code "201" returns data.order_id and requeststr as a single string for
     * PayTask; any other code shows the server's msg.
     */
    private void sendAliPayRequest() {
        Map<String,String> map = new ConcurrentSkipListMap<>();

        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("money", price);
        map.put("community_id",community_id);
        map.put("member", "22");

        if("false".equals(Constants.getAliPay())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAliPay();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.i("code27", str + "-----------------------------------------------");
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    String result_code = jsonObject.getString("result_code");
                    if ("201".equals(result_code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Set before the worker thread starts, so that both sendResultQuery and
                        // the later sendAlipayResultQuery use this order id.
                        order_number = data.getString("order_id");
                        final String requeststr = data.getString("requeststr");
                        Log.i("code27", requeststr + "-----------------------------------------------");
                        Runnable payRunnable = new Runnable() {  //这里注意要放在子线程
                            @Override
                            public void run() {
                                sendResultQuery();
                                PayTask alipay = new PayTask(WYPayWZActivity.this);
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // this worker thread. It returns the map that mHandler wraps in
                                // PayResult.
                                Map<String, String> result = alipay.payV2(requeststr, true);
                                Log.i("msp", result.toString());

                                // The result is sent to mHandler with what = SDK_PAY_FLAG, so the
                                // SDK_PAY_FLAG case runs it on the handler's looper thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        final String msg = jsonObject.getString("msg");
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

            }


        });
    }

    /**
     * Takes a View so it can serve as a click handler. It finishes the activity and then applies
     * the finish_left_in/finish_left_out transition.
     */
    public void finishAc(View view){
        this.finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

}
