package com.example.administrator.text;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import util.HomeUtil;

/**
 * 网页（会员购买、钱包、服务声明等），intent带url和title
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * 支付结果的广播（extra "pay"）
     */
    public static final String mAction = "WEBVIEW-PAY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        HomeUtil.getHemeUtilNew().getStatusBar(this, findViewById(R.id.frame_webview));
        TextView textTitle = (TextView) findViewById(R.id.text_webview_title);
        textTitle.setText(getIntent().getStringExtra("title"));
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
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
