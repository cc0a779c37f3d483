/*
 * Drives ModifyInformationActivity through its save button, with a ServerRule answering requests
 * and setUp signing the same user in before each test. The open helper builds the screen for one
 * edit type with the text already typed. Each test then clicks save and polls with
 * Device.waitUntil for the asynchronous outcome: a dialog, a toast, the activity finishing, or the
 * saved preference.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import view.diaLogView.CrowdRetunDialog;

/** The branches a profile edit rests on: a refused edit and a phone change's code. */
@RunWith(RobolectricTestRunner.class)
public class ModifyInformationActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        Device.signIn("13800000001", "abc123");
    }

    /**
     * The "type" extra picks which field the screen edits. setup() runs create, start and resume,
     * so the views exist before the text is set on them.
     */
    private ModifyInformationActivity open(String type, String content) {
        Intent intent = new Intent(Device.context(), ModifyInformationActivity.class).putExtra("type", type);
        ModifyInformationActivity modify = Robolectric.buildActivity(ModifyInformationActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.edit_modify_content)).setText(content);
        return modify;
    }

    @Test
    public void editRefusedWithMinus2ShowsSignedOutDialog() {
        // Overwriting the saved token after signing in makes the next request carry a token the
        // server does not accept. The expected answer is the CrowdRetunDialog, with the screen
        // left open.
        SharedPreferencesUtils.setParam(Device.context(), "token", "taken-over");
        ModifyInformationActivity modify = open(ModifyInformationActivity.SELFSOM, "新签名");
        modify.findViewById(R.id.text_modify_save).performClick();

        assertTrue(Device.waitUntil(() -> Device.dialog() instanceof CrowdRetunDialog, 10000));
        assertTrue(!modify.isFinishing());
    }

    @Test
    public void phoneChangeNeedsItsCode() {
        ModifyInformationActivity modify = open(ModifyInformationActivity.PHONE, "13900000009");
        modify.findViewById(R.id.text_modify_save).performClick();
        // This first save runs with the code field empty. It is checked without waiting, so the
        // toast must appear at once, before any request is made.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        modify.findViewById(R.id.text_modify_code).performClick();
        // Tapping the code button asks the server to issue a code for the new number. Polling
        // getSmsCode until it is non-null waits for that request to arrive.
        assertTrue(Device.waitUntil(() -> mServer.server.getSmsCode("13900000009") != null, 10000));
        ((EditText) modify.findViewById(R.id.edit_modify_code)).setText("0");
        modify.findViewById(R.id.text_modify_save).performClick();
        assertTrue(Device.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        ((EditText) modify.findViewById(R.id.edit_modify_code)).setText(mServer.server.getSmsCode("13900000009"));
        modify.findViewById(R.id.text_modify_save).performClick();
        assertTrue(Device.waitUntil(modify::isFinishing, 10000));
        // A successful change closes the screen and stores the new number in preferences under the
        // PHONE key.
        assertEquals("13900000009", SharedPreferencesUtils.getParam(modify, ModifyInformationActivity.PHONE, ""));
    }
}
