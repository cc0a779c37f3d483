/*
 * Starts Alipay and WeChat payments for server-created orders and confirms Alipay results with a
 * server query. A caller takes the shared instance from NewPayUtil and calls getFEQAlipay or
 * getFEQWeChatPay, which store the activity in mActivity, post the order fields, save the order
 * number under PAY_ORSER and launch the matching SDK. For Alipay the SDK call runs on a worker
 * thread and its result comes back through mHandler, which on success reads the saved order number
 * and calls getQueryPay. That query uses the PAY_COMMODITY preference to pick a follow-up page,
 * then finishes mActivity.
 */
package util.payUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

public class PayUtil {
    /**
     * Lazily created single instance; because it is shared, mActivity and mMap hold whatever the
     * most recent payment call set.
     */
    private static PayUtil mPayUtil;
    private Logger mLogger=Logger.getLogger(PayUtil.class);
    private Map<String, Object> mMap;
    /**
     * Set by both getFEQ methods; getAlipay, mHandler and getQueryPay all read it, so one of those
     * methods must have run before them.
     */
    public  Activity mActivity;
    /**
     * Preference keys: the order number saved under PAY_ORSER is read back after Alipay succeeds,
     * and the value under PAY_COMMODITY chooses where getQueryPay navigates.
     */
    public static String PAY_ORSER="order";
    public static String PAY_COMMODITY="commodity";
    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized PayUtil NewPayUtil() {
        if (PayUtil.mPayUtil == null) {
            PayUtil.mPayUtil = new PayUtil();
        }
        return PayUtil.mPayUtil;
    }
    //支付宝支付业务
    public static final String APPID = "";
    public static final String RSA_PRIVATE ="";
    /**
     * Built without an explicit Looper, so messages are handled on the thread that constructed
     * PayUtil; this is how the worker-thread Alipay result reaches the code that shows Toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    // 支付结果
                    String resultInfo = payResult.getResult();

                    // "9000" is the only status treated as paid; any other status shows a failure
                    // Toast without querying the server.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        String payOrder= (String) SharedPreferencesUtils.getParam(mActivity, PAY_ORSER, "");
                        LogUtil.eE("",payOrder);
                        // The SDK result is not taken as final; the server query decides whether
                        // the payment completed.
                        getQueryPay(payOrder);
                    } else {
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();


                    }
                    break;
                }
                // Authorization counts as successful only when status "9000" and result code "200"
                // both match; the auth code is shown either way.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mActivity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mActivity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    public void getWeChatPay(Context context, String prepayid, String packageValue, String noncestr, String timestamp, String sign, String partnerid) {
        // The same app id registers the app with WeChat and identifies the payment request.
        String appid = "YOUR_WECHAT_APP_ID";
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, false);
        wxapi.registerApp(appid);
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.packageValue = packageValue;
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        // sendReq hands the signed request to WeChat; this method neither waits for nor receives
        // the outcome.
        wxapi.sendReq(payReq);

    }
    //支付宝支付
    public void getAlipay(String orderStr){
        final String orderInfo = orderStr;   // 订单信息

        // payV2 blocks while the user completes the Alipay flow, so it runs on its own thread and
        // posts the result map to mHandler tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**支付宝支付获取订单**/
    public void getFEQAlipay(final Activity activity, final String subject, String description, double money, final String out_trade_no, String Oid, String ctime){
        // Stored before the request because the callback, the Handler and the later query all use
        // it.
        mActivity=activity;
        mMap=new HashMap<>();
        mMap.put("subject",subject);
        // The amount is sent as the raw double, unlike the WeChat path, which converts it to an
        // integer count of hundredths.
        mMap.put("total_amount",money);
        mMap.put("body",description);
        mMap.put("out_trade_no",out_trade_no);
        mMap.put("Oid",Oid);
        mMap.put("ctime",ctime);
        mLogger.info("getFEQAlipay()---支付宝>subject:"+subject+"+money:"+money+"+description:"+"+description:"+description+"out_trade_no:"+out_trade_no+"Oid"+Oid+"ctime"+ctime);
        GreenTreeNetworkUtil.getInstance().doPost("http://203.0.113.10:8081/altair_pay/getparams.do", 1, mMap, new RequestDataCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    mLogger.info("getFEQAlipay()---支付宝>onSuccess()--String--"+s);
                    JSONObject jsonArray = new JSONObject(s);
                    // Code 1 carries a signed order string; the order number is saved before
                    // Alipay is launched so the Handler can query it once the SDK returns.
                    if (jsonArray.getInt("code")==1) {
                        String orderStr =jsonArray.getString("orderStr");
                        SharedPreferencesUtils.setParam(activity,PAY_ORSER,out_trade_no);
                        getAlipay(orderStr);

                    }else if (jsonArray.getInt("code")==0){
                        String code =jsonArray.getString("orderStr");
                        Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed response only prints a stack trace; the user sees no message.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                // Network failures pass the throwable's text and mActivity to StringUtil's
                // getExceptionCode.
                StringUtil.getStringUtilNew().getExceptionCode(mActivity,throwable.toString());
            }
        });
    }


    //微信支付
    public void getFEQWeChatPay(final Activity activity, final String subject, String description, double money, final String out_trade_no, String Oid, String ctime){
        mActivity=activity;
        mMap=new HashMap<>();
        mMap.put("subject",subject);
        // Converted to an integer count of hundredths by truncation, e.g. 2.5 becomes 250.
        mMap.put("total_amount",(int)(money*100));
        mMap.put("body",description);
        mMap.put("out_trade_no",out_trade_no);
        mMap.put("Oid",Oid);
        mMap.put("ctime",ctime);
        mLogger.info("getFEQWeChatPay()---微信>subject:"+subject+"+money:"+(int)(money*100)+"+description:"+description+"out_trade_no:"+out_trade_no+"   Oid"+Oid+"ctime"+ctime);
        GreenTreeNetworkUtil.getInstance().doPost(Url.mATIAIRIP+"/altair_pay/wxPay/topreparepay.do", 1, mMap, new RequestDataCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    mLogger.info("getFEQAlipay()---微信>onSuccess()--String--"+s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Every field comes from the nested "parameterMap" object; a missing key
                    // throws JSONException, so neither the order number is saved nor WeChat
                    // launched.
                    JSONObject jsonArray=jsonObject.getJSONObject("parameterMap");
                    String noncestr =jsonArray.getString("noncestr");
                    String packageValue =jsonArray.getString("package");
                    String partnerid =jsonArray.getString("partnerid");
                    String sign =jsonArray.getString("sign");
                    String timestamp =jsonArray.getString("timestamp");
                    String prepayid =jsonArray.getString("prepayid");
                        // Saved under the same key as in the Alipay path, before the WeChat
                        // request is sent.
                        SharedPreferencesUtils.setParam(activity,PAY_ORSER,out_trade_no);
                        getWeChatPay(activity,prepayid,packageValue,noncestr,timestamp,sign,partnerid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                StringUtil.getStringUtilNew().getExceptionCode(mActivity,throwable.toString());
            }
        });
    }

    //支付查询
    public void getQueryPay(final String order){
        Map<String, Object> map=new HashMap<>();
        map.put("order_id",order);
        mLogger.info("getQueryPay()---支付宝结果查询-->order--"+order);
        GreenTreeNetworkUtil.getInstance().doPost(Url.mATIAIRIP+"/altair_pay/QueryPay.do", 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    mLogger.info("getQueryPay()---onSuccess（）-->String--"+s);
                    JSONObject jsonObject = new JSONObject(s);
                    LogUtil.eE("",s);
                    // Code 1 means paid: the commodity preference chooses the broadcast and page,
                    // e.g. "余额充值" broadcasts WIFICCOUNT-OK and opens the wallet page; a commodity
                    // matching none of the three still finishes the activity and shows success.
                    if (jsonObject.getInt("code")==1) {
                        String commodity= (String) SharedPreferencesUtils.getParam(mActivity, PAY_COMMODITY, "");
                        if(commodity.equals("会员购买")){
                            mActivity.sendBroadcast(new Intent("WIFICCOUNT-OK"));
                            JumpActivityUtils.jumpWebView(mActivity,Url.mATIAIRIP+ Url.getUrlNew().BALANCE,"余额充值");
                        }else if(commodity.equals("余额充值")){
                            mActivity.sendBroadcast(new Intent("WIFICCOUNT-OK"));
                            JumpActivityUtils.jumpWebView(mActivity,Url.mATIAIRIP+Url.getUrlNew().WALLET,"我的钱包");
                        }else if(commodity.equals("我的钱包")){
                            mActivity.sendBroadcast(new Intent("WIFICCOUNT-OK"));
                        }
                        // Finishing comes after any page jump has been started, so the payment
                        // screen is closed behind the new page.
                        mActivity.finish();
                        Toast.makeText(mActivity,"支付成功",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.getInt("code")==0){
                        Toast.makeText(mActivity,"支付失败",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.getInt("code")==-1){
                        Toast.makeText(mActivity,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                StringUtil.getStringUtilNew().getExceptionCode(mActivity,throwable.toString());
            }
        });
    }
}
