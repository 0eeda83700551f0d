/*
 * Shows a web page picked by a page code passed in the launching intent. onCreate sets up the
 * WebView, titles the screen from the code, then either loads the "info" extra directly or asks
 * the server for the page address. That request runs asynchronously through NetUtils. Its callback
 * parses the JSON reply and posts every view change back to the UI thread: it loads the returned
 * url on 200, logs out on 203, and otherwise shows the server's message.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
 * 网页查看：extra "url" 是页面代码（ys 隐私政策、hd 换电活动、jx 绩效管理、wx 上门维修、
 * fj 附件、sp 审批、ck 出库、ht 合同、PDF 合同文件）。带 "info" 时直接打开该地址；
 * 不带时按代码向外链接口取地址再打开。
 */
public class WebActivity extends BaseActivity {

    private TextView mTitle;
    private WebView webView;
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        mTitle = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The code is kept in a field because sendOutUrlRequest later sends it as the request
        // "type".
        code = getIntent().getStringExtra("url");
        mTitle.setText(titleOf(code));
        String info = getIntent().getStringExtra("info");
        // An empty "info" is treated like a missing one, so both fall through to the server
        // lookup.
        if (info != null && !"".equals(info)) {
            webView.loadUrl(info);
        } else {
            sendOutUrlRequest();
        }
    }

    /**
     * equals is called on the literal, so a null code causes no exception; any unmatched code,
     * including null and the PDF contract case, gets the fallback title "合同".
     */
    private String titleOf(String code) {
        if ("ys".equals(code)) {
            return "隐私政策";
        } else if ("hd".equals(code)) {
            return "换电活动";
        } else if ("jx".equals(code)) {
            return "绩效管理";
        } else if ("wx".equals(code)) {
            return "上门维修";
        } else if ("fj".equals(code)) {
            return "附件";
        } else if ("sp".equals(code)) {
            return "审批详情";
        } else if ("ck".equals(code)) {
            return "出库详情";
        }
        return "合同";
    }

    //按页面代码获取外链地址
    private void sendOutUrlRequest() {
        // When the configured address is the literal string "false", the user is told they lack
        // permission and no request is sent; otherwise the same value is read again below as the
        // target address.
        if ("false".equals(Constants.getOutUrl())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在加载,请稍后...");
        // The map keeps its keys in sorted order, so the parameters are held as secret, then type.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // A null code is sent as an empty type rather than left out.
        params.put("type", code == null ? "" : code);
        NetUtils.getInstance().postDataAsynToNet(Constants.getOutUrl(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before parsing, so it disappears on every server reply,
                // including replies that fail to parse.
                dismissLoadingDialog();
                // body().string() consumes the whole body; it cannot be read a second time.
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    String result_code = jo.getString("result_code");
                    // result_code is compared as a string: "200" loads data.url, "203" logs the
                    // user out, and any other value shows the reply's msg.
                    if ("200".equals(result_code)) {
                        final String url = jo.getJSONObject("data").getString("url");
                        // WebView calls must run on the UI thread, so the load is posted with
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(WebActivity.this);
                            }
                        });
                    } else {
                        final String msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field, such as no data.url under code 200,
                    // ends here: only the stack trace is printed and the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and the user is asked to connect
                // before trying again.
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
     * overridePendingTransition is called right after finish so the left-slide animation applies
     * to this exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
