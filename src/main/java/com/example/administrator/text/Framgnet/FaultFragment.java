/*
 * Shows a web page inside a fragment: newInstance stores only the page address in the arguments
 * bundle, and onCreateView inflates a WebView, turns on JavaScript, keeps link navigation inside
 * that view and loads the stored address.
 */
package com.example.administrator.text.Framgnet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.text.R;

/**
 * 保障（故障报修）：显示底部按钮给的网页
 */
public class FaultFragment extends Fragment {

    private static final String URL = "url";

    /**
     * @param fwq 服务器地址，网页地址是完整的，所以没有用到
     * @param url 网页地址
     */
    public static FaultFragment newInstance(String fwq, String url) {
        FaultFragment fragment = new FaultFragment();
        Bundle args = new Bundle();
        // Only url reaches the bundle and fwq is dropped, so the address passed here must already
        // be complete.
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_fault, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在当前页面打开
        webView.setWebViewClient(new WebViewClient());
        // A fragment created without arguments returns a blank WebView, because nothing is loaded.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString(URL));
        }
        return webView;
    }
}
