package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (billing): no Alipay app exists here, and nothing is paid.
 * payV2 answers resultStatus "6001" (the user cancelled). Only a test's own call to
 * {@link #answerNextPayAsPaid()} makes the next payV2 answer "9000" (paid).
 */
public class PayTask {

    private static volatile boolean mNextPayPaid;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: the next payment is answered as paid. */
    public static void answerNextPayAsPaid() {
        mNextPayPaid = true;
    }

    /** Pays the order; call it off the main thread. Keys: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid = mNextPayPaid;
        mNextPayPaid = false;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }
}
