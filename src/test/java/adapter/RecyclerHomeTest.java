/*
 * Robolectric tests of going online with a campus card while the device sits in site area 1.
 * Before each test the ServerRule's fake server is put in area 1, a user signs in and Device
 * learns the area. Each test then taps go-online, waits up to five seconds for the
 * EntryPromptDialog and fills it through connect, reading the outcome from the text of the dialog
 * that follows.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import view.diaLogView.EntryPromptDialog;

/** On campus (area 1) the home entry checks the internet and offers the campus card. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerHomeTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        // The server's area is set before learnSiteArea is called, so the area the device learns
        // is 1.
        mServer.server.setSiteArea(1);
        Device.signIn("13800000003", "qwe456");
        Device.learnSiteArea();
    }

    /** Types the card into the campus-card prompt and taps connect. */
    public static void connect(EntryPromptDialog prompt, String card, String password) {
        ((EditText) prompt.findViewById(R.id.edittext_entryprompt_phone)).setText(card);
        ((EditText) prompt.findViewById(R.id.edittext_entryprompt_password)).setText(password);
        prompt.findViewById(R.id.tv_entryprompt_goumai).performClick();
    }

    @Test
    public void campusCardTakesTheDeviceOnlineAndTheEntryThenSaysSo() {
        HomeActivity home = Device.tapGoOnline();
        assertTrue(Device.waitUntil(() -> Device.dialog() instanceof EntryPromptDialog, 5000));
        connect((EntryPromptDialog) Device.dialog(), "2016001", "123456");
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 20000));
        // A successful connect stores the card number under the Studentphone preference.
        assertEquals("2016001", SharedPreferencesUtils.getParam(home, "Studentphone", ""));

        // Waiting for the success dialog to close lets the next tap open its own dialog; the
        // result of this wait is not asserted.
        Device.waitUntil(() -> Device.dialog() == null, 3000);
        // A second go-online tap on the same Home, now online, reports that the internet is
        // already connected instead of prompting again.
        Device.tapGoOnline(home);
        assertTrue(Device.waitUntil(() -> Device.dialogShows("已连接互联网"), 5000));
    }

    @Test
    public void cardWithWrongPasswordOrFromAnotherAreaIsRefused() {
        Device.tapGoOnline();
        assertTrue(Device.waitUntil(() -> Device.dialog() instanceof EntryPromptDialog, 5000));
        EntryPromptDialog prompt = (EntryPromptDialog) Device.dialog();
        connect(prompt, "2016001", "654321");
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网失败"), 20000));

        // The same prompt object takes the second attempt, which has the correct password but a
        // different card and must also end in failure.
        Device.waitUntil(() -> Device.dialog() == null, 3000);
        connect(prompt, "cafe001", "123456");
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网失败"), 10000));
    }
}
