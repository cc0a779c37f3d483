/*
 * Shows a plain web page using the same layout as WebViewActivity, but reads the URL and title
 * from the extras "stringurl" and "stringtitle". JavaScript is enabled, but no JavaScript bridge
 * or payment receiver is set up. The title bar's back button only finishes the activity.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import util.HomeUtil;

/**
 * 首页功能按钮、广告、轮播图打开的网页，intent带stringurl和stringtitle
 */
public class WebshipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        HomeUtil.getHemeUtilNew().getStatusBar(this, findViewById(R.id.frame_webview));
        TextView textTitle = (TextView) findViewById(R.id.text_webview_title);
        textTitle.setText(getIntent().getStringExtra("stringtitle"));
        findViewById(R.id.text_webview_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在当前页面打开
        webView.setWebViewClient(new WebViewClient());
        // Links load inside this WebView because a default WebViewClient was set just above.
        webView.loadUrl(getIntent().getStringExtra("stringurl"));
    }
}
