/*
 * Login screen. The phone field is pre-filled from preferences, and the second field takes either
 * a password or a received SMS code. The first code request passes the password field to
 * HomeUtil.getMessage and sends a signed verification request; later requests open
 * PhoneMessageDialog instead. mCodeRequested records that first request so onDestroy can release
 * what HomeUtil set up. Login, guest entry and the statement page are handed to HomeUtil or
 * JumpActivityUtils.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.BaseActivity;
import app.MyApplication;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import util.HomeUtil;
import util.JumpActivityUtils;
import util.StringUtil;

import view.diaLogView.PhoneMessageDialog;
import view.diaLogView.UploadDialog;

/**
 * 登录页：手机号+密码，或手机号+短信验证码（5位）登录；也可游客进入
 */
public class EntryPromptActivity extends BaseActivity implements View.OnClickListener {

    private EditText mETPhone;
    private EditText mETPassword;
    private TextView mTVverification;
    /** 本页是否已发过验证码（已注册短信广播） */
    private boolean mCodeRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entryprompt);
        HomeUtil.getHemeUtilNew().getStatusBar(this, findViewById(R.id.frame_entryprompt));
        mETPhone = (EditText) findViewById(R.id.edit_entryprompt_phone);
        mETPassword = (EditText) findViewById(R.id.edit_entryprompt_password);
        mTVverification = (TextView) findViewById(R.id.text_entryprompt_verification);
        mETPhone.setText((String) SharedPreferencesUtils.getParam(this, HomeUtil.mHUWePhone, ""));
        mTVverification.setOnClickListener(this);
        findViewById(R.id.text_entryprompt_entry).setOnClickListener(this);
        findViewById(R.id.text_entryprompt_tourist).setOnClickListener(this);
        findViewById(R.id.text_entryprompt_statement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_entryprompt_verification:
                getVerification();
                break;
            case R.id.text_entryprompt_entry:
                entry();
                break;
            case R.id.text_entryprompt_tourist:
                UploadDialog uploadDialog = new UploadDialog(this, getString(R.string.upload_hint));
                uploadDialog.show();
                // Guest login uses the application's current server. The dialog is shown here and
                // then passed on.
                HomeUtil.getHemeUtilNew().getTourist(this, MyApplication.getApp().getFWQString(), uploadDialog, null, 2);
                break;
            case R.id.text_entryprompt_statement:
                // Loads a bundled HTML page from the app's assets.
                JumpActivityUtils.jumpWebView(this, "file:///android_asset/xieyi.html", getString(R.string.statement_web));
                break;
            default:
                break;
        }
    }

    private void entry() {
        String phone = mETPhone.getText().toString().trim();
        String password = mETPassword.getText().toString().trim();
        if (!StringUtil.getStringUtilNew().isMobile(phone)) {
            getToast("手机号不正确");
        } else if (!StringUtil.getStringUtilNew().getStatePassword(password)) {
            getToast("密码或者验证码不正确");
        } else {
            // Each attempt creates a new loading dialog and passes it to HomeUtil together with
            // the ENTRYPROMP constant.
            HomeUtil.getHemeUtilNew().getEntry(this, phone, password,
                    new UploadDialog(this, getString(R.string.upload_hint)), null, HomeUtil.ENTRYPROMP);
        }
    }

    private void getVerification() {
        String phone = mETPhone.getText().toString().trim();
        if (!StringUtil.getStringUtilNew().isMobile(phone)) {
            getToast(getString(R.string.no_phone));
        } else if (!mCodeRequested) {
            HomeUtil.getHemeUtilNew().getMessage(this, mETPassword);
            HashMap<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            // Type 0 is sent with the phone number; no other type is used here.
            map.put("authCodeType", 0);
            String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
            long time = StringUtil.getStringUtilNew().getTimeCurrent();
            // No user is logged in yet, so the literal token "null" and id "0" are used, and the
            // same pair goes into both the signature and the form.
            String sign = StringUtil.getStringUtilNew().getSign("authcode_PhoneVerification", stringJson, "null", "0", time);
            Map<String, Object> mapNew = StringUtil.getStringUtilNew().getMapNew(stringJson, "null", "0",
                    "authcode_PhoneVerification", sign, time);
            // Passes the verification view along with the current server address.
            HomeUtil.getHemeUtilNew().obtainVerification(this, mapNew, MyApplication.getApp().getFWQString(), mTVverification, 0);
            // Set after the request is sent, so a second tap never repeats this branch, even if
            // the request failed.
            mCodeRequested = true;
        } else {
            new PhoneMessageDialog(this, phone, MyApplication.getApp().getFWQString(), mETPassword, mTVverification).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only when getMessage was called, which is the one place where
        // mCodeRequested becomes true.
        if (mCodeRequested) {
            HomeUtil.getHemeUtilNew().homeUtilDestroy(this);
        }
        super.onDestroy();
    }
}
