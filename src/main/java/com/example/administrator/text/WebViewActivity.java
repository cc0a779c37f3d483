/*
 * Shows a web page whose URL and title come from the intent extras "url" and "title", and lets
 * that page start a payment from JavaScript. onCreate sets up the title bar and back button,
 * enables JavaScript, exposes a PayWebView object under the name its getInterface returns, loads
 * the URL and registers a receiver for the mAction broadcast. When that broadcast arrives the page
 * reloads, and the receiver is unregistered in onDestroy.
 */
package com.example.administrator.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import data.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import util.HomeUtil;
import util.payUtil.PayUtil;

/**
 * 网页（会员购买、钱包、服务声明等），intent带url和title
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * 支付结果的广播（extra "pay"）
     */
    public static final String mAction = "WEBVIEW-PAY";

    /**
     * Kept as a field so the broadcast receiver can reload the page after a payment result.
     */
    private WebView mWebView;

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
        mWebView = (WebView) findViewById(R.id.webview_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在当前页面打开
        mWebView.setWebViewClient(new WebViewClient());
        PayWebView payWebView = new PayWebView();
        // Pages reach startFunction as window.payUtil, the name getInterface returns. The object
        // is added before loadUrl so that the first page load already sees it.
        mWebView.addJavascriptInterface(payWebView, payWebView.getInterface());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        // The filter matches only on mAction, so any broadcast with that action reloads the page,
        // whatever its extras.
        registerReceiver(mReceiver, new IntentFilter(mAction));
    }

    /**
     * 支付结果到达，重新加载页面
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWebView.reload();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(mReceiver);
    }

    //    与html的交互：页面调起支付

    public class PayWebView {
        /**
         * {"pay":"ALIPAY"或"WXPAY","subject","body","total_amount"(元),"out_trade_no","Oid","ctime"}
         */
        @JavascriptInterface
        public void startFunction(final String object) {
            // 页面在JavaBridge线程调用，支付回到主线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing key or a non-numeric total_amount throws JSONException, which
                        // is only printed, so no payment starts.
                        JSONObject data = new JSONObject(object);
                        // 支付成功后按页面标题决定下一步
                        SharedPreferencesUtils.setParam(WebViewActivity.this, PayUtil.PAY_COMMODITY, getIntent().getStringExtra("title"));
                        String subject = data.getString("subject"), body = data.getString("body");
                        String order = data.getString("out_trade_no"), oid = data.getString("Oid"), ctime = data.getString("ctime");
                        // Read as a double in yuan; org.json accepts both 30 and "30.00" here and
                        // gives 30.0.
                        double money = data.getDouble("total_amount");
                        // Only the exact string WXPAY selects WeChat Pay. ALIPAY or any other
                        // value falls through to Alipay.
                        if (data.getString("pay").equals("WXPAY")) {
                            PayUtil.NewPayUtil().getFEQWeChatPay(WebViewActivity.this, subject, body, money, order, oid, ctime);
                        } else {
                            PayUtil.NewPayUtil().getFEQAlipay(WebViewActivity.this, subject, body, money, order, oid, ctime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getInterface() {
            // This is the name onCreate uses to expose this object. Because it is annotated, the
            // page can also call it.
            return "payUtil";
        }
    }
}
