package com.example.administrator.text;

import android.os.Bundle;
import android.widget.ImageView;

import app.BaseActivity;
import app.MyApplication;

import util.HomeUtil;
import util.NetUtils;

import view.diaLogView.RetunDialog;

/**
 * 欢迎页：有WiFi时以游客身份登录，然后进入登录页或首页；没有网络或使用手机流量时给出提示
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ImageView welImageView = (ImageView) findViewById(R.id.image_welcome);
        int netWork = NetUtils.getNetWorkTeyt(this);
        if (netWork == 1) {
            HomeUtil.getHemeUtilNew().getTourist(this, MyApplication.getApp().getFWQString(), null, welImageView, 0);
        } else {
            // 没有网络提示连接WiFi或者网络诊断，手机流量提示可以连接WiFi
            new RetunDialog(this, "wel", netWork == 0 ? 2 : 1, true).show();
        }
    }
}
