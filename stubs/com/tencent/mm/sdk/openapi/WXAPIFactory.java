package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK (billing): no WeChat app exists here, and nothing is paid.
 * sendReq(PayReq) answers at once as WeChat would: it starts the app's
 * &lt;package&gt;.wxapi.WXPayEntryActivity with extras describing a pay answer (type 5) with errCode -2,
 * the user cancelled; handleIntent reads those extras and calls handler.onResp.
 * Only a test's own call to {@link #answerNextPayAsPaid()} makes the next pay answer errCode 0 (paid).
 */
public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "wx_resp_err_str";

    private static volatile boolean mNextPayPaid;

    /** For tests only: the next pay request is answered as paid. */
    public static void answerNextPayAsPaid() {
        mNextPayPaid = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                boolean paid = mNextPayPaid;
                mNextPayPaid = false;
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, PayReq.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
                intent.putExtra(EXTRA_ERR_STR, paid ? "" : "user cancelled");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
