/*
 * Handles the result of a WeChat payment and checks it with the server before telling the user
 * anything. onCreate and onNewIntent pass each launching intent to the IWXAPI, which calls back
 * into onResp. A pay-type response with errCode 0 reads the order id saved under PayUtil.PAY_ORSER
 * and hands it to getQueryPay, which posts it to the QueryPay endpoint. The server's code then
 * decides success, and the commodity label saved under PayUtil.PAY_COMMODITY picks the follow-up
 * page. Every path ends the screen with finish().
 */
package com.example.administrator.text.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.administrator.text.R;
import com.example.administrator.text.WebViewActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;
import util.payUtil.PayUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Bind(R.id.frame_web_wxpay)
    FrameLayout mFrameLayout;

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        ButterKnife.bind(this);
        // The API object must exist before handleIntent, because handleIntent is what dispatches
        // the intent to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        // Runs after ButterKnife.bind so mFrameLayout is already bound when the status bar is
        // fitted to it.
        HomeUtil.getHemeUtilNew().getStatusBar(this, mFrameLayout);
        LogUtil.eE("string", "wxapi-WXPayEntryActivity   onCreate（）进来");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new payment result
        // rather than the one that first created the activity.
        setIntent(intent);
        // When this activity is reused, onCreate does not run again, so the new result has to be
        // dispatched here or onResp would never see it.
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses drive this screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.eE("string", "wxapi-WXPayEntryActivity"  +baseResp.errStr+"     "+baseResp.errCode);
        // 5: WeChat pay response
        if (baseResp.getType() == 5) {
            // A client-side errCode of 0 is not trusted on its own: the order is still confirmed
            // with the server. Any other code, for example a cancel, closes the screen with a
            // failure toast and no server call.
            if (baseResp.errCode == 0) {
                // Defaults to an empty string when no order id was saved, and that empty id is
                // still posted to the server.
                String orderid = (String) SharedPreferencesUtils.getParam(this, PayUtil.PAY_ORSER, "");
                getQueryPay(orderid);
            } else {
                finish();
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }

        }

    }
    /**
     * Sends order_id as the only field and reacts asynchronously in the callback. Nothing in this
     * activity waits for the reply.
     */
    public void getQueryPay(String orderId){
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        GreenTreeNetworkUtil.getInstance().doPost(Url.mATIAIRIP + "/altair_pay/QueryPay.do", 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtil.eE("",response);
                    // This broadcast goes out before the reply is parsed, so WebViewActivity
                    // listeners hear of every reply, including failed or unreadable ones.
                    Intent actionIntent = new Intent();
                    actionIntent.setAction(WebViewActivity.mAction);
                    actionIntent.putExtra("pay", "WXPAY");
                    sendBroadcast(actionIntent);
                    // A missing or non-integer code field throws JSONException from getInt, which
                    // lands in the catch below.
                    JSONObject object = new JSONObject(response);

                    // Only code 1 counts as paid. The stored commodity label picks the follow-up
                    // page, and an unmatched label just finishes. Any other code closes the
                    // screen with a failure toast.
                    if (object.getInt("code") == 1) {
                        // The empty default means a missing label matches no branch below.
                        String commodity = (String) SharedPreferencesUtils.getParam(WXPayEntryActivity.this, PayUtil.PAY_COMMODITY, "");

                        // Example: with the label 会员购买, WIFICCOUNT-OK is broadcast and the BALANCE
                        // page opens under the title 余额充值, then the activity finishes.
                        if (commodity.equals("会员购买")) {
                            sendBroadcast(new Intent("WIFICCOUNT-OK"));
                            JumpActivityUtils.jumpWebView(WXPayEntryActivity.this,
                                    Url.mATIAIRIP + Url.getUrlNew().BALANCE,
                                    "余额充值");
                        } else if (commodity.equals("余额充值")) {
                            sendBroadcast(new Intent("WIFICCOUNT-OK"));
                            JumpActivityUtils.jumpWebView(WXPayEntryActivity.this,
                                    Url.mATIAIRIP + Url.getUrlNew().WALLET,
                                    "我的钱包");
                        } else if (commodity.equals("我的钱包")) {
                            sendBroadcast(new Intent("WIFICCOUNT-OK"));
                        }
                        // The toast still shows after finish() because it is queued with this
                        // activity's context before the activity is destroyed.
                        finish();
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that can't be read is shown as a failed payment.
                    e.printStackTrace();
                    finish();
                    Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport errors close the screen and pass the error text to StringUtil for the
                // message shown to the user.
                finish();
                StringUtil.getStringUtilNew().getExceptionCode(WXPayEntryActivity.this, error.toString());
            }
        });
    }

}
