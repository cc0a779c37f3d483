/*
 * Tests WeWiFiAccountActivity, which lists bound WiFi accounts with the wallet balance and
 * membership, for three signed-in users whose data differs. The first has a binding, a balance and
 * a membership; the second has an empty wallet and no membership; the third has no wallet. The
 * money and member rows open web pages, or for a member open nothing. Two tests disturb the
 * replies instead: one points the requests at a file that is not JSON, and one replaces the token.
 * The static helpers are shared with the unbinding and payment tests.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.MyApplication;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import view.diaLogView.CrowdRetunDialog;

/** Bound accounts, balance and membership; the balance and VIP codes. */
@RunWith(RobolectricTestRunner.class)
public class WeWiFiAccountActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    /** Signs in and opens the WiFi account screen, waiting for its three queries. */
    static WeWiFiAccountActivity openAccountScreen(String phone, String password) {
        // Signing in first stores the token and user id that the screen's queries send.
        Device.signIn(phone, password);
        // The intent the Me tab's row makes (JumpActivityUtils.jumpWeWiFiAccount).
        WeWiFiAccountActivity screen = Robolectric.buildActivity(WeWiFiAccountActivity.class,
                new Intent(Device.context(), WeWiFiAccountActivity.class).putExtra("account", "")).setup().get();
        // The screen counts as ready when the balance and membership texts are both filled and no
        // dialog is showing. The wait does not assert, so a timeout surfaces later as a failed
        // check.
        Device.waitUntil(() -> text(screen, R.id.text_wewifl_money).length() > 0
                && text(screen, R.id.text_wewifi_memberhint).length() > 0 && Device.dialog() == null, 10000);
        return screen;
    }

    static String text(android.app.Activity screen, int id) {
        // Returns "" for an empty view; it throws if the id is not a TextView on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tapAccount(WeWiFiAccountActivity screen, int position) {
        ((RecyclerView) screen.findViewById(R.id.recycler_wewifi)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The page the screen opened: its title. */
    static String openedPage() {
        // A screen other than WebViewActivity fails the class check; the title tells which page
        // was asked for.
        Intent next = Device.nextStarted(1000);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("title");
    }

    @Test
    public void memberSeesBoundAccountBalanceAndMembershipAndOpensUnbinding() {
        WeWiFiAccountActivity screen = openAccountScreen("13800000001", "abc123");

        List<String> texts = Device.texts(screen);
        // texts.toString() is the failure message, so a miss prints everything the screen showed.
        assertTrue(texts.toString(), texts.contains("cafe001") && texts.contains("12.50元") && texts.contains("黄金会员"));
        screen.findViewById(R.id.linear_wewifi_member).performClick();
        // For a member, the membership row starts nothing; a null within 200 ms is taken as that.
        assertNull(Device.nextStarted(200));
        screen.findViewById(R.id.linear_wewifl_money).performClick();
        assertEquals("我的钱包", openedPage());

        tapAccount(screen, 0);
        Intent unbind = Device.nextStarted(1000);
        assertEquals(RelieveBinDingActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals("cafe001", unbind.getStringExtra("binDing"));
        // The unbind intent carries the account name as "binDing" and the binding id as
        // "bindingid", the same extras RelieveBinDingActivityTest passes directly.
        assertEquals("1", unbind.getStringExtra("bindingid"));
    }

    @Test
    public void emptyWalletOpensTheWalletAndNonMemberIsOfferedMembership() {
        WeWiFiAccountActivity screen = openAccountScreen("13800000002", "abc123");

        // An empty wallet shows as "0元", and the money row still opens the wallet page.
        assertEquals("0元", text(screen, R.id.text_wewifl_money));
        assertEquals("您还不是会员，可去加入", text(screen, R.id.text_wewifi_memberhint));
        screen.findViewById(R.id.linear_wewifl_money).performClick();
        assertEquals("我的钱包", openedPage());
        screen.findViewById(R.id.linear_wewifi_member).performClick();
        assertEquals("会员购买", openedPage());
    }

    @Test
    public void noWalletSendsTheMoneyRowToMembershipPurchase() {
        WeWiFiAccountActivity screen = openAccountScreen("13800000003", "qwe456");

        assertEquals("0元", text(screen, R.id.text_wewifl_money));
        screen.findViewById(R.id.linear_wewifl_money).performClick();
        // With no wallet, the money row shows this toast and opens the membership purchase page
        // instead of the wallet.
        assertEquals("您现在还不是会员，请先加入会员", ShadowToast.getTextOfLatestToast());
        assertEquals("会员购买", openedPage());
    }

    @Test
    public void aReplyThatIsNotJsonLeavesTheScreenOpen() {
        Device.signIn("13800000001", "abc123");
        String fwq = MyApplication.getApp().getFWQString();
        // Keeps the part of the server string before "/wifi/" and points it at an .apk download,
        // so every reply is not JSON. Any dialog must clear and the screen must stay open.
        MyApplication.getApp().setFWQString(fwq.substring(0, fwq.indexOf("/wifi/")) + "/download/NewFi.apk");
        WeWiFiAccountActivity screen = Robolectric.buildActivity(WeWiFiAccountActivity.class,
                new Intent().putExtra("account", "")).setup().get();

        assertTrue(Device.waitUntil(() -> Device.dialog() == null, 10000));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void staleTokenShowsTheLoggedInElsewhereDialog() {
        Device.signIn("13800000001", "abc123");
        // Replacing the token after signing in makes the first load answer with the
        // CrowdRetunDialog.
        SharedPreferencesUtils.setParam(Device.context(), "token", "stale");
        Robolectric.buildActivity(WeWiFiAccountActivity.class, new Intent().putExtra("account", "")).setup();

        assertTrue(Device.waitUntil(() -> Device.dialog() instanceof CrowdRetunDialog, 10000));
    }
}
