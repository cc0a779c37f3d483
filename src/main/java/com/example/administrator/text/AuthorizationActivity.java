/*
 * Shows who is asking to use the network after a QR scan and lets the user approve. The intent
 * supplies "type" and "sessionid", and the user id and token come from preferences. onCreate calls
 * getInfo at once to fill in the name, phone and avatar. Tapping yes calls verify, which picks the
 * phone or pc endpoint by type. Both requests go through the private post helper, which shows the
 * loading dialog and sends userid and sessionid as signed parameters, and each callback dismisses
 * that dialog first. Any other tap, including no and return, just finishes.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.BaseActivity;

import data.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.BitmapUtil;
import util.HomeUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

import view.diaLogView.RetunDialog;
import view.diaLogView.UploadDialog;

/**
 * 授权页：扫了好友手机（PHONE）或电脑（pc）的授权二维码后，显示请求者并授权其使用网络
 */
public class AuthorizationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * "pc" selects the computer flow. Any other value, including null, uses the phone flow.
     */
    private String mType;
    private String mSessionid;
    private String mId;
    private String mToken;
    private ImageView mIVHead;
    private TextView mTVName;
    private TextView mTVPhone;
    private UploadDialog mUploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        HomeUtil.getHemeUtilNew().getStatusBar(this, findViewById(R.id.frame_authorization));
        mType = getIntent().getStringExtra("type");
        mSessionid = getIntent().getStringExtra("sessionid");
        // Read as plain strings with empty defaults. An empty id or token is signed and sent as it
        // is.
        mId = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        mToken = (String) SharedPreferencesUtils.getParam(this, "token", "");
        mIVHead = (ImageView) findViewById(R.id.image_authorization_head);
        mTVName = (TextView) findViewById(R.id.text_authorization_name);
        mTVPhone = (TextView) findViewById(R.id.text_authorization_phone);
        TextView hint = (TextView) findViewById(R.id.text_authorization_hint);
        // "pc".equals is null-safe, so a missing type falls through to the phone hint.
        hint.setText("pc".equals(mType) ? R.string.authorization_pc : R.string.authorization_phone);
        findViewById(R.id.image_authorization_return).setOnClickListener(this);
        findViewById(R.id.text_authorization_no).setOnClickListener(this);
        findViewById(R.id.text_authorization_yes).setOnClickListener(this);
        // Created once and used for both requests: post shows it and each callback hides it.
        mUploadDialog = new UploadDialog(this, "加载中");
        getInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the yes button sends a request; no and return share the finish branch.
        if (v.getId() == R.id.text_authorization_yes) {
            verify();
        } else {
            finish();
        }
    }

    /**
     * accredit_infoNetQr 请求授权的人的信息
     */
    private void getInfo() {
        post(Url.mStirngAccredit_infoNetQr, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                mUploadDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Code 1 means success. Other codes go to showCode, where -2 and -1 have their
                    // own handling and every other code shows the expired-code text.
                    if (code == 1) {
                        // optString gives "" for a missing key, so a partial response leaves empty
                        // text instead of throwing.
                        mTVName.setText(json.optString("nickname"));
                        mTVPhone.setText(json.optString("phone"));
                        BitmapUtil.newBitmap().showBitmap(AuthorizationActivity.this, json.optString("headimg"),
                                mIVHead, R.mipmap.authorization_head, null);
                    } else {
                        showCode(code, "二维码已失效");
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, which leaves the fields blank.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                // The error text is handed on to be turned into a message for the user.
                StringUtil.getStringUtilNew().getExceptionCode(AuthorizationActivity.this, error.toString());
            }
        });
    }

    /**
     * 手机：accredit_verifyNetQr   电脑：pcNetQr_pcQrotherNet
     */
    private void verify() {
        // Uses the same type test as the hint, so the endpoint always matches the text the user
        // saw.
        String keyword = "pc".equals(mType) ? Url.mStirngpcNetQr_pcQrotherNet : Url.mStirngAccredit_verifyNetQr;
        post(keyword, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                mUploadDialog.dismiss();
                try {
                    int code = new JSONObject(response).getInt("code");
                    if (code == 1) {
                        // Shows a success dialog, and after 1000 ms, scheduled on HomeUtil's
                        // shared handler, closes it and finishes the screen.
                        final RetunDialog retunDialog = new RetunDialog(AuthorizationActivity.this, "", 6, true);
                        retunDialog.show();
                        HomeUtil.getHemeUtilNew().getHandlerNew().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retunDialog.dismiss();
                                finish();
                            }
                        }, 1000);
                    } else {
                        showCode(code, "授权失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(AuthorizationActivity.this, error.toString());
            }
        });
    }

    /**
     * Both requests use this overload. It shows the dialog before sending, so the request ends in
     * onSuccess or onFailure, and both dismiss the dialog. The same id goes in the body and is
     * used for signing.
     */
    private void post(String keyword, RequestDataCallback callback) {
        mUploadDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", mId);
        map.put("sessionid", mSessionid);
        post(keyword, map, mId, mToken, callback);
    }
}
