/*
 * Exercises HomeUtil's going-online path and getSessionId's handling of scanned codes against the
 * ServerRule test server, and also StringUtil.getMapNew. internetCheck clears a one-slot array,
 * calls domainUtil and waits up to five seconds for the callback to fill the slot. The online
 * tests sign in, tap go-online, read the result dialog and then confirm it with the internet
 * check. The scan tests hand getSessionId a QR text from the server's showQr and follow the dialog
 * or intent that results. The last test checks that maps built by getMapNew stay independent.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.MyApplication;

import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.ScanDialog;

/** Going online with the platform account and the answers it rests on; the scans of getSessionId. */
@RunWith(RobolectricTestRunner.class)
public class HomeUtilTest {

    @Rule
    public final ServerRule mServer = new ServerRule();
    /**
     * A one-element array lets the lambda in internetCheck store the callback's answer, which a
     * local variable could not do.
     */
    private final String[] mCheck = new String[1];

    /** The internet check as domainUtil makes it: "ok" or "no". */
    private String internetCheck() {
        // The slot is cleared first so that a value left by an earlier check can't end the wait
        // early.
        mCheck[0] = null;
        HomeUtil.getHemeUtilNew().domainUtil(type -> mCheck[0] = type);
        // The wait's result is ignored: on timeout the slot stays null, and the caller's
        // assertEquals then fails.
        Device.waitUntil(() -> mCheck[0] != null, 5000);
        return mCheck[0];
    }

    @Test
    public void boundUserGoesOnlineFromHomeAndTheInternetCheckThenPasses() {
        Device.signIn("13800000001", "abc123");
        // Before going online, the check must report no.
        assertEquals("no", internetCheck());

        Device.tapGoOnline();
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 10000));
        // After the 联网成功 dialog, the same check must report ok.
        assertEquals("ok", internetCheck());
    }

    @Test
    public void failureDialogWhenTheGatewayOpensNothingOrTheAccountIsOnElsewhere() {
        Device.signIn("13800000001", "abc123");
        // On mobile data the call names no WiFi address: the site lets it on, but the internet check fails.
        Device.setNetwork(Device.MOBILE);
        Device.tapGoOnline();
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网失败"), 10000));
        assertEquals("no", internetCheck());

        // A terminal signed in on the account by a scan: refused with no hint ("00000").
        Device.setNetwork(Device.WIFI);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // showQr with type bamlogin and no phone gives the text of a terminal's login code.
        String login = mServer.server.showQr("bamlogin", null);
        // The saved token is passed so that the scan is made as the signed-in user.
        HomeUtil.getHemeUtilNew().getSessionId(home, login, "1", (String) SharedPreferencesUtils.getParam(home, "token", ""));
        // Pressing yes on the scan confirmation sends the answer to the server.
        Device.dialog().findViewById(R.id.text_scan_yes).performClick();
        assertTrue(Device.waitUntil(() -> "登录成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // The server records which account answered the code, which ties the terminal to
        // 13800000001.
        assertEquals("13800000001", mServer.server.qrAnsweredBy(login));
        Device.tapGoOnline();
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网失败"), 10000));
        // After the failure dialog no screen may start; nextStarted returns null once its 500 ms
        // pass.
        assertNull(Device.nextStarted(500));
    }

    @Test
    public void serverErrorToastsAndSignInElsewhereOffersTheLoginPage() {
        Device.signIn("13800000001", "abc123");
        HomeActivity home = Device.openHome();
        // With site area 9, the test expects a server error that shows as a toast with
        // R.string.FWQ.
        MyApplication.getApp().setSiteAreaid(9);
        Device.tapGoOnline(home);
        assertTrue(Device.waitUntil(() -> Device.context().getString(R.string.FWQ)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));

        MyApplication.getApp().setSiteAreaid(3);
        // Overwriting the saved token stands for a later sign-in on another device, and the next
        // go-online must then raise CrowdRetunDialog.
        SharedPreferencesUtils.setParam(home, "token", "replaced-by-a-later-sign-in");
        Device.tapGoOnline(home);
        assertTrue(Device.waitUntil(() -> Device.dialog() instanceof CrowdRetunDialog, 10000));
    }

    @Test
    public void friendsPhoneCodeScannedIsAuthorisedAndThatPhoneGoesOnline() {
        Device.signIn("13800000001", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This code names 13800000002 as the phone that is asking to be let on.
        String code = mServer.server.showQr("appAccreditNet", "13800000002");
        HomeUtil.getHemeUtilNew().getSessionId(home, code, "1", (String) SharedPreferencesUtils.getParam(home, "token", ""));
        // The scan must start a screen whose type extra is PHONE; authorise then completes it
        // under the name 小红.
        Intent next = Device.nextStarted(2000);
        assertEquals("PHONE", next.getStringExtra("type"));
        assertTrue(Device.authorise(next, "小红"));
        // The account recorded as answering is the scanner's, not the phone's.
        assertEquals("13800000001", mServer.server.qrAnsweredBy(code));
    }

    @Test
    public void terminalsCodeSpellingSessionIdOpensTheScanConfirmation() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The replace changes the JSON key sessionid to sessionId, and getSessionId must still
        // open ScanDialog with that spelling.
        String login = mServer.server.showQr("bamlogin", null).replace("\"sessionid\"", "\"sessionId\"");
        // The strings 0 and null are the userid and token a guest has in EntryPromptDialogTest's
        // setUp.
        HomeUtil.getHemeUtilNew().getSessionId(home, login, "0", "null");
        assertTrue(Device.dialog() instanceof ScanDialog);
    }

    @Test
    public void aSecondRequestMapLeavesTheFirstOnesParamsAndSign() {
        // If getMapNew returned one shared map, the second call would overwrite keyword and sign
        // in first; the asserts check that first keeps its own values.
        Map<String, Object> first = StringUtil.getStringUtilNew().getMapNew("{}", "null", "0", "version_isAlive", "sign1", 1L);
        StringUtil.getStringUtilNew().getMapNew("{\"a\":\"1\"}", "null", "0", "gate_getAreaIp", "sign2", 2L);
        assertEquals("version_isAlive", first.get("keyword"));
        assertEquals("sign1", first.get("sign"));
    }
}
