/*
 * Robolectric tests of EntryPromptActivity, the login page, against the fake server of ServerRule.
 * Device.login fills in the phone and password and taps entry. Success shows up as a started
 * HomeActivity, the userid preference and the app status, which is 1 after a sign-in and 0 for a
 * guest. The SMS path requests a code, reads it back from the server and types it as the password.
 * Refusals are read from the latest toast and from no next screen starting.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.MyApplication;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login page, the branches it rests on, and guest entry after a sign-in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class EntryPromptActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void passwordLoginAndSmsCodeLoginEachOpenHome() {
        EntryPromptActivity page = Device.login("13800000001", "abc123");
        // Login answers asynchronously, so the next started screen is awaited for up to ten
        // seconds.
        assertEquals(HomeActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals("1", SharedPreferencesUtils.getParam(page, "userid", ""));
        // Status 1 marks a signed-in user; the guest test below expects 0.
        assertEquals(1, MyApplication.getApp().getStatus());

        page = Robolectric.buildActivity(EntryPromptActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_entryprompt_phone)).setText("13800000003");
        page.findViewById(R.id.text_entryprompt_verification).performClick();
        // The code exists on the server only after the verification tap's request arrives, hence
        // the wait before reading it.
        Device.waitUntil(() -> mServer.server.getSmsCode("13800000003") != null, 10000);
        ((EditText) page.findViewById(R.id.edit_entryprompt_password)).setText(mServer.server.getSmsCode("13800000003"));
        page.findViewById(R.id.text_entryprompt_entry).performClick();
        assertEquals(HomeActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        // On the fake server the phone 13800000003 belongs to user id 3.
        assertEquals("3", SharedPreferencesUtils.getParam(page, "userid", ""));
    }

    @Test
    public void wrongPasswordAndWrongCodeAreRefusedWithTheServersAnswer() {
        Device.login("13800000001", "abc124");
        Device.waitUntil(() -> "验证未通过".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("验证未通过", ShadowToast.getTextOfLatestToast());
        // Five characters go as an SMS code, not as a password.
        ShadowToast.reset();
        // With toasts cleared just above, only this attempt's refusal can satisfy the wait below.
        Device.login("13800000001", "abc12");
        Device.waitUntil(() -> "验证未通过".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("验证未通过", ShadowToast.getTextOfLatestToast());
        // Neither refusal opens a screen or stores a user id.
        assertNull(Device.nextStarted(500));
        assertEquals("", SharedPreferencesUtils.getParam(Device.context(), "userid", ""));
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyRequest() {
        EntryPromptActivity page = Device.login("1380000000", "abc123");
        // The ten-digit phone is refused on the page itself, so the toast is there without any
        // wait.
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.text_entryprompt_verification).performClick();
        assertEquals(page.getString(R.string.no_phone), ShadowToast.getTextOfLatestToast());
        assertNull(Device.nextStarted(500));
        assertFalse(page.isFinishing());
    }

    @Test
    public void guestEntryAfterBeingSignedOutElsewhereGoesOnAsGuest() {
        Device.login("13800000001", "abc123");
        Device.nextStarted(10000);
        // Signing the same account in elsewhere ends this device's session, which is the state
        // guest entry has to cope with.
        Device.signInElsewhere("13800000001", "abc123");

        EntryPromptActivity page = Robolectric.buildActivity(EntryPromptActivity.class).setup().get();
        page.findViewById(R.id.text_entryprompt_tourist).performClick();
        assertEquals(HomeActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        // Guest entry leaves the userid preference at "0" and the app status at 0.
        assertEquals("0", SharedPreferencesUtils.getParam(page, "userid", ""));
        assertEquals(0, MyApplication.getApp().getStatus());
    }
}
