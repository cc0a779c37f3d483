/*
 * Covers RelieveBinDingActivity in two ways. Reached from the account list, a successful unbind
 * closes the screen and the list drops the binding. Opened directly with another user's binding
 * id, the unbind is refused and the screen stays open. The first test reuses
 * WeWiFiAccountActivityTest's helpers to sign in and tap row 0.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Unbinding an account, and an unbind the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class RelieveBinDingActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void unbindingRemovesTheAccountFromTheAccountScreen() {
        WeWiFiAccountActivity screen = WeWiFiAccountActivityTest.openAccountScreen("13800000001", "abc123");
        WeWiFiAccountActivityTest.tapAccount(screen, 0);
        // Device.nextStarted returns the intent that the row tap started, so this screen is built
        // with the same extras the account screen put in.
        RelieveBinDingActivity relieve = Robolectric.buildActivity(RelieveBinDingActivity.class,
                Device.nextStarted(1000)).setup().get();
        // The owner's name arrives asynchronously, so it is waited for; the account name is then
        // checked without waiting.
        assertTrue(Device.waitUntil(() -> Device.texts(relieve).contains("小明"), 10000));
        assertTrue(Device.texts(relieve).contains("cafe001"));

        relieve.findViewById(R.id.button_relieve).performClick();
        assertTrue(Device.waitUntil(relieve::isFinishing, 10000));
        // On success the toast is set by the time the screen is finishing.
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // WIFICCOUNT-OK reloads the list: the only binding is gone.
        assertTrue(Device.waitUntil(() -> !Device.texts(screen).contains("cafe001"), 10000));
    }

    @Test
    public void refusedUnbindKeepsTheScreenOpen() {
        Device.signIn("13800000002", "abc123");
        // Binding 1 is 小明's, not this user's.
        RelieveBinDingActivity relieve = Robolectric.buildActivity(RelieveBinDingActivity.class,
                new Intent().putExtra("binDing", "cafe001").putExtra("bindingid", "1")).setup().get();

        relieve.findViewById(R.id.button_relieve).performClick();
        assertTrue(Device.waitUntil(() -> "解绑失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused unbind leaves the user on the screen to see the failure toast.
        assertFalse(relieve.isFinishing());
    }
}
