/*
 * Runs the launch screen: depending on the network type it either starts the tourist login through
 * HomeUtil or shows a RetunDialog, and in every case it then asks the server for the latest
 * version. checkVersion posts the current version with the stored user id and token. If the reply
 * has code 1 and a newer versionNumber, it hands the download URL to the update service, with
 * isNewer doing the numeric comparison.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.widget.ImageView;

import app.BaseActivity;
import app.MyApplication;

import data.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

import util.HomeUtil;
import util.JumpActivityUtils;
import util.NetUtils;
import util.RequestDataCallback;
import util.Url;
import util.getInformation;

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
        // Only a network type of 1 starts the tourist login. A type of 0 opens the dialog with
        // mode 2, and any other value uses mode 1.
        if (netWork == 1) {
            HomeUtil.getHemeUtilNew().getTourist(this, MyApplication.getApp().getFWQString(), null, welImageView, 0);
        } else {
            // 没有网络提示连接WiFi或者网络诊断，手机流量提示可以连接WiFi
            new RetunDialog(this, "wel", netWork == 0 ? 2 : 1, true).show();
        }
        // This call sits outside the branch, so the version check is posted even when the network
        // type is not 1.
        checkVersion();
    }

    /**
     * 版本更新：服务器的版本比当前版本新时开启下载服务
     */
    private void checkVersion() {
        final String ver = getInformation.getNewGetInformation(this).getVersion();
        // Empty strings are the defaults before any user is stored, so the request still goes out
        // without an id or token.
        String token = (String) SharedPreferencesUtils.getParam(this, HomeUtil.mTokenDB, "");
        String id = (String) SharedPreferencesUtils.getParam(this, HomeUtil.mUseridDB, "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("ver", ver);
        post(Url.mStirngUpdate, params, id, token, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String newVer = object.getString("versionNumber");
                    // newVer is read before code is checked, so a reply without versionNumber
                    // throws and is only logged, even when code is not 1.
                    if (object.getInt("code") == 1 && isNewer(newVer, ver)) {
                        String url = object.getString("url");
                        // The file name is the text after the last slash, so a/b/c.apk gives
                        // c.apk. With no slash, lastIndexOf returns -1 and the whole URL is used.
                        JumpActivityUtils.jumpUpdataService(getApplicationContext(), url, newVer,
                                url.substring(url.lastIndexOf('/') + 1));
                    }
                } catch (Exception e) {
                    getLogger().info("checkVersion()--->" + e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                getLogger().info("checkVersion()--->onFailure" + error);
            }
        });
    }

    /**
     * 按点分隔的数字逐段比较版本号
     */
    private static boolean isNewer(String server, String app) {
        // Missing parts count as 0, so 1.2 and 1.2.0 compare equal. A non-numeric part throws
        // NumberFormatException, which the catch in onSuccess logs.
        String[] s = server.split("\\."), a = app.split("\\.");
        for (int i = 0; i < Math.max(s.length, a.length); i++) {
            int d = (i < s.length ? Integer.parseInt(s[i]) : 0) - (i < a.length ? Integer.parseInt(a[i]) : 0);
            // The first differing part decides: server 1.10 against app 1.9 gives 10 - 9 = 1, so
            // the server version is newer. Equal versions reach the final false.
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
