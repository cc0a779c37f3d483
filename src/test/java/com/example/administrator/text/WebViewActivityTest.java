/*
 * Tests WebViewActivity's payment bridge for the membership and wallet pages opened from the
 * account screen. Robolectric's WebView runs no script, so pagePays calls the "payUtil" JavaScript
 * interface directly with the order JSON the page would send. The Alipay path answers through
 * PayTask, and the WeChat path through WXPayEntryActivity, which weChatAnswers builds from the
 * intent it starts. answerNextPayAsPaid makes the next pay app reply paid, and mServer.markPaid
 * makes the server hold the order paid. Each test then checks the toast, whether the page closed
 * or reloaded, and what the account screen kept in mScreen shows.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.text.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.payUtil.PayUtil;

/** The member and wallet pages hand payment to PayUtil; unpaid and test-marked paid orders. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    /**
     * Kept so tests can read the account screen after a payment changes it.
     */
    private WeWiFiAccountActivity mScreen;

    /** Opens the user's account screen, taps a row and opens the pay page it starts. */
    private WebViewActivity openPage(String phone, String password, int row) {
        mScreen = WeWiFiAccountActivityTest.openAccountScreen(phone, password);
        mScreen.findViewById(row).performClick();
        // openAccountScreen has already waited for the screen's queries, so the row's click starts
        // the page within the one-second wait.
        return Robolectric.buildActivity(WebViewActivity.class, Device.nextStarted(1000)).setup().get();
    }

    /** The page's script calls the pay bridge, as Robolectric's WebView runs no script. */
    static void pagePays(WebViewActivity page, String pay, String subject, double money, String order) throws Exception {
        WebView web = (WebView) page.findViewById(R.id.webview_web);
        ((WebViewActivity.PayWebView) shadowOf(web).getJavascriptInterface("payUtil")).startFunction(new JSONObject()
                .put("pay", pay).put("subject", subject).put("body", subject).put("total_amount", money)
                .put("out_trade_no", order).put("Oid", SharedPreferencesUtils.getParam(page, "userid", ""))
                .put("ctime", "2026-12-16 20:00:00").toString());
    }

    /** The test's own calls: the pay app answers paid, and the pay server holds the order paid. */
    private void paysPaid(WebViewActivity page, String pay, String subject, double money, String order) throws Exception {
        // Any value other than "WXPAY" takes the Alipay way.
        if (pay.equals("WXPAY")) {
            // The pay app's answer is queued before the bridge call that uses it. The server's
            // mark is set afterwards, and the tests' polling gives the app's order check time to
            // see it.
            WXAPIFactory.answerNextPayAsPaid();
        } else {
            PayTask.answerNextPayAsPaid();
        }
        pagePays(page, pay, subject, money, order);
        mServer.markPaid(order);
    }

    /** The page reloads when WXPayEntryActivity reports (WebViewActivity.mAction). */
    private static int reloads(WebViewActivity page) {
        // getReloadInvocations counts WebView.reload calls, so 1 means the page reloaded once.
        return shadowOf((WebView) page.findViewById(R.id.webview_web)).getReloadInvocations();
    }

    static boolean toasted(String text) {
        // Compares only the latest toast, so a later toast hides an earlier one.
        return Device.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static WXPayEntryActivity weChatAnswers() {
        Intent answer = Device.nextStarted(10000);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    @Test
    public void memberPagePaysByAlipayAndStaysUnpaid() throws Exception {
        WebViewActivity page = openPage("13800000003", "qwe456", R.id.linear_wewifi_member);

        pagePays(page, "ALIPAY", "黄金会员", 30, "A-1");
        // With no paid answer queued, Alipay does not pay. The failure toast shows, PAY_COMMODITY
        // still holds the page's title, the page stays open, and the membership hint is unchanged.
        assertTrue(toasted("支付失败"));
        assertEquals("会员购买", SharedPreferencesUtils.getParam(page, PayUtil.PAY_COMMODITY, ""));
        assertFalse(page.isFinishing());
        assertEquals("您还不是会员，可去加入", WeWiFiAccountActivityTest.text(mScreen, R.id.text_wewifi_memberhint));
    }

    @Test
    public void alipayOrderMarkedPaidMakesTheUserAMember() throws Exception {
        WebViewActivity page = openPage("13800000003", "qwe456", R.id.linear_wewifi_member);

        paysPaid(page, "ALIPAY", "黄金会员", 30, "A-2");
        assertTrue(toasted("支付成功"));
        assertTrue(page.isFinishing());
        // After a paid membership the page closes and starts a page titled 余额充值.
        assertEquals("余额充值", Device.nextStarted(1000).getStringExtra("title"));
        // WIFICCOUNT-OK: the account screen shows the membership.
        assertTrue(Device.waitUntil(() -> Device.texts(mScreen).contains("黄金会员"), 10000));
    }

    @Test
    public void weChatCancelledOrUnpaidOrderFails() throws Exception {
        WebViewActivity page = openPage("13800000003", "qwe456", R.id.linear_wewifi_member);

        pagePays(page, "WXPAY", "黄金会员", 30, "W-1");
        // With no answer queued, WeChat reports failure; the entry activity finishes at once and
        // shows the failure toast.
        WXPayEntryActivity cancelled = weChatAnswers();
        assertTrue(cancelled.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // WeChat reports paid, but the pay server holds the order unpaid.
        WXAPIFactory.answerNextPayAsPaid();
        pagePays(page, "WXPAY", "黄金会员", 30, "W-2");
        WXPayEntryActivity unpaid = weChatAnswers();
        assertTrue(Device.waitUntil(unpaid::isFinishing, 10000));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Across both failed attempts the page has reloaded exactly once.
        assertEquals(1, reloads(page));
        assertEquals("您还不是会员，可去加入", WeWiFiAccountActivityTest.text(mScreen, R.id.text_wewifi_memberhint));
    }

    @Test
    public void weChatOrderMarkedPaidRaisesTheBalance() throws Exception {
        WebViewActivity page = openPage("13800000001", "abc123", R.id.linear_wewifl_money);

        paysPaid(page, "WXPAY", "钱包充值", 20, "W-3");
        WXPayEntryActivity paid = weChatAnswers();
        // The first user's 12.50 plus the 20 paid makes 32.50, which the account screen shows once
        // it reloads.
        assertTrue(Device.waitUntil(() -> Device.texts(mScreen).contains("32.50元"), 10000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The WeChat entry screen closes and the pay page reloads once after the paid report.
        assertTrue(paid.isFinishing() && reloads(page) == 1);
    }
}
