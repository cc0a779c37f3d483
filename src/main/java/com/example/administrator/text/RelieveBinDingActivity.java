/*
 * Unbinding screen. It reads the user id and token from preferences and the account and binding id
 * from the launching Intent, then requests the avatar and nickname for the header. The unbind
 * button sends a signed "binding_relieveBinding" request. A "1" reply stores a flag, broadcasts
 * "WIFICCOUNT-OK" and closes the screen. Both requests pick the server in the same way: network
 * type 0 uses the cloud address from Url, and any other type uses MyApplication's current server.
 */
package com.example.administrator.text;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.BitmapUtil;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.LogUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

import view.RoundImageView;
import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.UploadDialog;

/**
 * 解除绑定
 */
public class RelieveBinDingActivity extends BaseActivity {
    /**
     * mToken and mId are read once in onCreate (defaulting to "") and go into the signature of
     * every request.
     */
    private String mToken;
    private String mId;
    /**
     * Account text from the "binDing" extra, shown in the phone field.
     */
    private String mAccount;
    //头像
    @Bind(R.id.imageView_relieve_head)
    RoundImageView mImageViewHed;
    //姓名
    @Bind(R.id.textView_relieve_name)
    TextView mTVName;
    //手机号
    @Bind(R.id.textView_relieve_phone)
    TextView mTVPhone;
    //绑定id
    private String mBindingid;
    /**
     * Server address for the most recent request; each request overwrites it.
     */
    private String url;
    /**
     * Kept in a field so onDestroy can dismiss it if the activity closes while unbinding is still
     * running.
     */
    private UploadDialog mUploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relieve_binding);
        ButterKnife.bind(this);
        // The id and token must be loaded before initImagerHead, which signs its request with
        // them.
        mId = (String) SharedPreferencesUtils.getParam(RelieveBinDingActivity.this, "userid", "");
        mToken = (String) SharedPreferencesUtils.getParam(RelieveBinDingActivity.this, "token", "");
        initBinding();
        initImagerHead();
    }

    /**
     * 返回
     */
    @OnClick(R.id.imageView_relieve_return)
    void relieveReturn() {
        finish();
    }

    /**
     * 解除绑定
     */
    @OnClick(R.id.button_relieve)
    void relieveBinDing() {
        // The inherited mMap is replaced with a map that holds only bindingid. Its JSON, the
        // token, the id and one timestamp feed both getSign and getMapNew, so the signature and
        // the sent map use the same time value.
        mMap = new HashMap<>();
        mUploadDialog = new UploadDialog(this, "解绑中");
        mUploadDialog.show();
        mMap.put("bindingid", mBindingid);
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("binding_relieveBinding", stringJson, mToken, mId, time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, mToken, mId, "binding_relieveBinding", sign, time);
        // Type 0 sends the request to the cloud address; any other type sends it to the current
        // server string.
        int netWorkTeyt = NetUtils.getNetWorkTeyt(this);
        if (netWorkTeyt == 0) {
            url = Url.getUrlNew().getAppIP();
        } else {
            url = MyApplication.getApp().getFWQString();
        }
        getLogger().info("relieveBinDing()-解除绑定--->fwq--" + url + "stirngSign--" + sign);
        GreenTreeNetworkUtil.getInstance().doPost(url, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                // The dialog is closed before parsing, so it also goes away when the reply is not
                // valid JSON.
                mUploadDialog.dismiss();
                try {
                    getLogger().info("relieveBinDing()-解除绑定--->onSuccess--->--String" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    LogUtil.eE("", response);
                    // "1" stores the "no" flag, shows a toast, broadcasts "WIFICCOUNT-OK" for any
                    // receiver listening for that action, and finishes; "0" shows a failure toast,
                    // "-2" opens CrowdRetunDialog, and any other code shows the generic server
                    // message.
                    if (code.equals("1")) {
                        SharedPreferencesUtils.setParam(RelieveBinDingActivity.this, "no", "no");
                        Toast.makeText(RelieveBinDingActivity.this, R.string.account_yes, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("WIFICCOUNT-OK");
                        sendBroadcast(intent);
                        finish();
                    } else if (code.equals("0")) {
                        Toast.makeText(RelieveBinDingActivity.this, R.string.account_no, Toast.LENGTH_SHORT).show();
                    } else if (code.equals("-2")) {
                        CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(RelieveBinDingActivity.this);
                        crowdRetunDialog.show();
                    } else {
                        Toast.makeText(RelieveBinDingActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing "code" is only printed, and the dialog is already
                    // closed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                // The error text goes to StringUtil.getExceptionCode together with this activity.
                StringUtil.getStringUtilNew().getExceptionCode(RelieveBinDingActivity.this, error.toString());
            }
        });
    }


    private void initBinding() {
        // Passes null as the view for getStatusBar, unlike the screens that pass their top frame.
        HomeUtil.getHemeUtilNew().getStatusBar(RelieveBinDingActivity.this, null);
        // getStringExtra returns null when the launching Intent lacks the extra, and that null is
        // then displayed or sent.
        mAccount = getIntent().getStringExtra("binDing");
        mBindingid = getIntent().getStringExtra("bindingid");
        mTVPhone.setText(mAccount);
    }

    /**
     * 顶部
     */
    public void initImagerHead() {
        // userid and token go into the JSON payload and are also passed on their own to the
        // signing helpers.
        mMap = new HashMap<>();
        mMap.put("userid", mId);
        mMap.put("token", mToken);
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("mycenter_headImgUrl", stringJson, mToken, mId, time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, mToken, mId, "mycenter_headImgUrl", sign, time);
        int netWorkTeyt = NetUtils.getNetWorkTeyt(this);
        if (netWorkTeyt == 0) {
            url = Url.getUrlNew().getAppIP();
        } else {
            url = MyApplication.getApp().getFWQString();
        }
        GreenTreeNetworkUtil.getInstance().doPost(url, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "1" sets the nickname and loads the head image with weaccount_head as the
                    // default image; "-1" shows the server toast, "-2" opens CrowdRetunDialog, and
                    // any other code changes nothing.
                    if (jsonObject.getString("code").equals("1")) {
                        //用户的头像
                        String headUrl = jsonObject.getString("headurl");
                        //昵称
                        mTVName.setText(jsonObject.getString("nickname"));
                        //加载图片
                        BitmapUtil.newBitmap().showBitmap(RelieveBinDingActivity.this, headUrl, mImageViewHed, R.mipmap.weaccount_head, null);

                    } else if (jsonObject.getString("code").equals("-1")) {
                        Toast.makeText(RelieveBinDingActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("code").equals("-2")) {
                        CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(RelieveBinDingActivity.this);
                        crowdRetunDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // A failed header request only shows the generic server toast; it does not go
                // through getExceptionCode as the unbinding request does.
                Toast.makeText(RelieveBinDingActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because mMap and mUploadDialog may never have been created;
        // dismissing here stops a dialog that is showing from outliving the activity.
        if (mMap != null) {
            mMap.clear();
        }
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
        }
    }

}
