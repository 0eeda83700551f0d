/*
 * Opens the message page named by the "url" extra in an embedded WebView with JavaScript enabled.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

/**
 * 消息详情：在WebView中打开"url"所给的消息页面。
 */
public class MsgWebActivity extends BaseActivity {

    private TextView mTitle;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_web_page);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("消息详情");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the WebView blank, and nothing is reported.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        }
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
