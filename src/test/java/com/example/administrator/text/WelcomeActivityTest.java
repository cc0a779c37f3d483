/*
 * Tests WelcomeActivity, the launcher. Each test starts its own server through Device.startServer
 * and sets the network state before launch. On WiFi, a guest goes to EntryPromptActivity, and a
 * user who signed in before goes to HomeActivity with the same token. With no network, a
 * RetunDialog offers WiFi settings on its yes button and network diagnosis in PingActivity on its
 * no button.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import data.SharedPreferencesUtils;

import host.Device;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import view.diaLogView.RetunDialog;

/** The launcher signs in as a guest and routes to the login page or Home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private StubServer mServer;

    @Before
    public void setUp() {
        // Device.startServer returns the running server so that tearDown can stop it after each
        // test.
        mServer = Device.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void guestOnWifiReachesLoginPageAfterWelcomePicture() {
        Device.setNetwork(Device.WIFI);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Intent next = Device.nextStarted(10000);
        assertEquals(EntryPromptActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has routed the user on.
        assertTrue(welcome.isFinishing());
        // The welcome picture came through PicServlet and is kept for the next start.
        assertTrue(((String) SharedPreferencesUtils.getParam(welcome, "welImageUrl2", "")).contains("/pic/"));
    }

    @Test
    public void signedInUserRestartingReachesHomeWithTokenSaved() {
        Device.setNetwork(Device.WIFI);
        // Device.login goes through the login page, which starts HomeActivity. The token it saved
        // is kept to compare after the relaunch.
        EntryPromptActivity login = Device.login("13800000001", "abc123");
        assertEquals(HomeActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        String token = (String) SharedPreferencesUtils.getParam(login, "token", "");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = Device.nextStarted(10000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The relaunch keeps the same token instead of replacing it.
        assertEquals(token, SharedPreferencesUtils.getParam(welcome, "token", ""));
        // The token must be real: neither empty nor the text "null".
        assertTrue(!token.equals("null") && !token.isEmpty());
    }

    @Test
    public void noNetworkOffersWifiSettingsOrDiagnosis() {
        Device.setNetwork(Device.NONE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog appears asynchronously. The result of this wait is ignored, and assertNotNull
        // checks the dialog instead.
        Device.waitUntil(() -> Device.dialog() != null, 2000);

        RetunDialog dialog = (RetunDialog) Device.dialog();
        assertNotNull(dialog);
        // The dialog's texts are read from its window's decor view, since a dialog is not part of
        // the activity's view tree.
        assertTrue(Device.texts(dialog.getWindow().getDecorView()).contains("网络诊断"));
        dialog.findViewById(R.id.text_retun_yes).performClick();
        // The yes button finishes the launcher and opens the system WiFi settings.
        assertTrue(welcome.isFinishing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Device.nextStarted(1000).getAction());
    }

    @Test
    public void diagnosisFromTheNoNetworkPromptShowsAndPingsTheHosts() {
        Device.setNetwork(Device.NONE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Device.waitUntil(() -> Device.dialog() != null, 2000);
        // The no button starts PingActivity, which is then built from that started intent.
        Device.dialog().findViewById(R.id.text_retun_no).performClick();

        PingActivity ping = Robolectric.buildActivity(PingActivity.class, Device.nextStarted(1000)).setup().get();
        List<String> texts = Device.texts(ping);
        assertTrue(texts.toString(), texts.contains("当前服务器：203.0.113.12"));
        // The agent server's ping row stays hidden on this screen.
        assertEquals(View.GONE, ping.findViewById(R.id.linea_agentfwq_ping).getVisibility());
        ImageView last = (ImageView) ping.findViewById(R.id.image_taobao_ping);
        // This row's image is set only when its ping result arrives, so the test waits up to ten
        // seconds for it.
        assertTrue(Device.waitUntil(() -> last.getDrawable() != null, 10000));
    }
}
