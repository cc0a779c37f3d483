/*
 * Drives the campus connect through the campus-card prompt on Home, against the test server that
 * ServerRule holds. setUp sets that server's site area to 1 before each test. campusPrompt signs
 * in, learns the site area and shows an ENTRY-type EntryPromptDialog, which the tests pass to
 * RecyclerHomeTest.connect. One test expects a success that leaves the first R.array.FWQ entry
 * saved under WiFiFWQ. The other stops the server so the search toasts its not-found message, then
 * starts a new server and connects again through the same prompt.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import adapter.RecyclerHomeTest;

import view.diaLogView.EntryPromptDialog;

/** With no site server that answers saved, the campus connect finds one among R.array.FWQ. */
@RunWith(RobolectricTestRunner.class)
public class AgentIpTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        // JUnit runs the rule around setUp, so mServer.server already exists when its site area is
        // set here.
        mServer.server.setSiteArea(1);
    }

    /** Signed in on campus, the campus-card prompt on Home. */
    private static EntryPromptDialog campusPrompt() {
        Device.signIn("13800000003", "qwe456");
        Device.learnSiteArea();
        EntryPromptDialog prompt = new EntryPromptDialog(Device.openHome(), "ENTRY", "");
        prompt.show();
        return prompt;
    }

    @Test
    public void silentSavedServerIsReplacedByTheFirstCandidateThatAnswers() {
        RecyclerHomeTest.connect(campusPrompt(), "2016001", "123456");

        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 20000));
        // The test expects the first candidate to answer, so index 0 of the array is the value
        // that must end up under WiFiFWQ.
        String found = Device.context().getResources().getStringArray(R.array.FWQ)[0];
        assertEquals(found, SharedPreferencesUtils.getParam(Device.context(), "WiFiFWQ", ""));
    }

    @Test
    public void connectAfterASearchThatFoundNoServerSearchesTheCandidatesAgain() {
        EntryPromptDialog prompt = campusPrompt();
        // With the server stopped, the first connect finds no server and must toast 没有查找到代理服务器.
        mServer.server.stop();
        RecyclerHomeTest.connect(prompt, "2016001", "123456");
        assertTrue(Device.waitUntil(() -> "没有查找到代理服务器".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20000));

        // The new server replaces the stopped one in the rule's field, and its site area has to be
        // set again because setUp set it only on the old server.
        mServer.server = Device.startServer();
        mServer.server.setSiteArea(1);
        // The same prompt is reused, so this success shows that a failed search leaves nothing in
        // the way of a second search.
        RecyclerHomeTest.connect(prompt, "2016001", "123456");
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 20000));
    }
}
