/*
 * Top-up screen for phone credit or mobile data. It pre-fills the saved phone number, reads the
 * chosen type and amount from two radio groups, stores the product name in preferences and starts
 * an Alipay payment through PayUtil.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import app.BaseActivity;

import data.SharedPreferencesUtils;

import util.HomeUtil;
import util.StringUtil;
import util.payUtil.PayUtil;

/**
 * 充值话费和流量：填写手机号，选择类型和金额，交给支付宝支付
 */
public class ChargeMoneyActivity extends BaseActivity {

    private EditText mETPhone;
    private RadioGroup mRGType;
    private RadioGroup mRGMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);
        HomeUtil.getHemeUtilNew().getStatusBar(this, (FrameLayout) findViewById(R.id.frame_charge));
        mETPhone = (EditText) findViewById(R.id.edit_charge_phone);
        mRGType = (RadioGroup) findViewById(R.id.radio_charge_type);
        mRGMoney = (RadioGroup) findViewById(R.id.radio_charge_money);
        mETPhone.setText((String) SharedPreferencesUtils.getParam(this, HomeUtil.mHUWePhone, ""));
        findViewById(R.id.text_charge_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_charge_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String phone = mETPhone.getText().toString().trim();
        if (!StringUtil.getStringUtilNew().isMobile(phone)) {
            getToast("请输入正确的手机号码");
            return;
        }
        // Any choice other than the data button, including no choice, counts as phone credit.
        String subject = mRGType.getCheckedRadioButtonId() == R.id.radio_charge_data ? "流量充值" : "话费充值";
        // The amount is read from the tag of the checked money button, so each tag must be a
        // numeric string. For example, the tag "30" gives 30.0.
        double money = Double.parseDouble((String) findViewById(mRGMoney.getCheckedRadioButtonId()).getTag());
        // If no userid is saved, the empty default is passed on unchanged.
        String userid = (String) SharedPreferencesUtils.getParam(this, HomeUtil.mUseridDB, "");
        // 支付成功后按商品名决定下一步，话费和流量不跳转其他页面
        SharedPreferencesUtils.setParam(this, PayUtil.PAY_COMMODITY, subject);
        // The description joins phone, subject and amount; a phone-credit tag of "30" ends it with
        // "话费充值30.0元", because the double prints with one decimal. The current time is passed as a
        // string argument.
        PayUtil.NewPayUtil().getFEQAlipay(this, subject, phone + subject + money + "元", money,
                "" + StringUtil.getStringUtilNew().getTimeCurrent(), userid,
                StringUtil.getStringUtilNew().getTimeInstance());
    }
}
