/*
 * Receives the WeChat payment result and confirms it with the backend before telling the user. The
 * WeChat SDK delivers its intents to onCreate or onNewIntent, which pass them to handleIntent so
 * that the SDK calls onResp. onResp turns the error code into a message on the handler, and the
 * handler either shows a finish alert or, on success, calls queryWeChatPayResult2. That query
 * posts the order number from WYPayWZActivity and a stored md5 secret to the check-pay URL from
 * Constants. It then shows success or failure on the UI thread, and on success it finishes the
 * WYPayWZActivity instance if one exists.
 */
package com.zenvafen.backend.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.WYPayWZActivity;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Message codes sent by onResp and dispatched in the handler's switch.
     */
    public static final int WXPAY_SUCCESS = 101;
    public static final int WXPAY_FAIL = 102;
    public static final int WXPAY_CANCLE = 103;
    public static final int WXPAY_ERR = 104;
    /**
     * Created in onCreate; onNewIntent depends on it already being set.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest result, not the one
        // that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Built during construction on the main thread, so the query and the alerts run there; codes
     * outside the four constants are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WXPAY_SUCCESS:
                    queryWeChatPayResult2();
                    break;
                case WXPAY_CANCLE:
                    showFinishAlert("您已取消支付");
                    break;
                case WXPAY_FAIL:
                    showFinishAlert("支付失败");
                    break;
                case WXPAY_ERR:
                    showFinishAlert("发生错误,请您稍后再试");
                    break;
            }
        }
    };


    @Override
    public void onResp(BaseResp resp) {
        int result_code = resp.errCode;
        // errCode = 0   	支付成功
        // errCode = -1  	错误
        // errCode = -2   	用户取消
        if (result_code == 0) {
            handler.sendEmptyMessage(WXPAY_SUCCESS);
        }
        if (result_code == -1) {
            handler.sendEmptyMessage(WXPAY_ERR);
        }
        if (result_code == -2) {
            handler.sendEmptyMessage(WXPAY_CANCLE);
        }
    }

    private void queryWeChatPayResult2() {
        showLoadingDialog("");
        // Sorted map, so the parameters are held in key order.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("order_id", WYPayWZActivity.order_number);
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // A check-pay value of "false" stops the flow here: the loading dialog closes and no
        // request is sent.
        if ("false".equals(Constants.getCheckPay())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCheckPay();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code27", result + "---------------支付后访问接口--------------------");
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a result_code of "200" counts as paid; any other value shows the
                    // failure alert.
                    if (object.getString("result_code").equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFinishAlert("支付成功");
                                // The static instance may be null if that screen has already
                                // closed.
                                if (WYPayWZActivity.instance != null) {
                                    WYPayWZActivity.instance.finish();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFinishAlert("支付失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure only the dialog is closed, and no alert is shown.
                dismissLoadingDialog();
            }
        });
    }
}
