/*
 * Covers how the IM connection is set up: signing in, a restart through the welcome screen after
 * logout, a stored token the IM rejects, and a notification tap while disconnected. The rule
 * starts with no user signed in. Each test signs in or stores its own token, then checks that
 * ImHost.connected turns true and which user id the IM reports.
 */
package im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.text.WelcomeActivity;

import data.SharedPreferencesUtils;

import host.Device;
import host.ImHost;

import im.events.receiver.CustomNotificationReceiver;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IM connects once a user is signed in with a chat token. */
@RunWith(RobolectricTestRunner.class)
public class LoginRongImUtilTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User(null, null);

    @Test
    public void signInConnectsAndRestartReconnects() {
        ImHost.signIn("13800000001", "abc123");
        assertTrue(ImHost.connected());
        assertEquals("1", RongIM.getInstance().getCurrentUserId());

        RongIM.getInstance().logout();
        // Building the welcome screen is enough to reconnect, using what sign-in stored.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(Device.waitUntil(ImHost::connected, 10000));
        assertEquals("1", RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void badTokenEnrollsThenConnects() {
        SharedPreferencesUtils.setParam(Device.context(), "chatToken", "bad");
        // With the bad token, login must get a new one for user 2, store it in place of "bad", and
        // connect.
        LoginRongImUtil.getInstance().loginRIM(Device.context(), "bad", "2");
        assertTrue(Device.waitUntil(ImHost::connected, 10000));
        assertEquals("2", RongIM.getInstance().getCurrentUserId());
        assertNotEquals("bad", SharedPreferencesUtils.getParam(Device.context(), "chatToken", ""));
    }

    @Test
    public void notificationClickReconnectsWhenDisconnected() {
        ImHost.signIn("13800000001", "abc123");
        RongIM.getInstance().logout();
        // The pause lets the logout take effect before the notification is clicked.
        Device.waitUntil(() -> false, 300);
        new CustomNotificationReceiver().onNotificationMessageClicked(Device.context(),
                new PushNotificationMessage(RongPushClient.ConversationType.PRIVATE));
        assertTrue(Device.waitUntil(ImHost::connected, 10000));
    }
}
