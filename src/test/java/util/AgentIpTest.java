package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import adapter.RecyclerHomeTest;

import view.diaLogView.EntryPromptDialog;

/** Job C3: with no site server that answers saved, the campus connect finds one among R.array.FWQ. */
@RunWith(RobolectricTestRunner.class)
public class AgentIpTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        mServer.server.setSiteArea(1);
    }

    @Test
    public void silentSavedServerIsReplacedByTheFirstCandidateThatAnswers() {
        Device.signIn("13800000003", "qwe456");
        Device.learnSiteArea();
        HomeActivity home = Device.openHome();
        EntryPromptDialog prompt = new EntryPromptDialog(home, "ENTRY", "");
        prompt.show();
        RecyclerHomeTest.connect(prompt, "2016001", "123456");

        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 20000));
        String found = home.getResources().getStringArray(R.array.FWQ)[0];
        assertEquals(found, SharedPreferencesUtils.getParam(home, "WiFiFWQ", ""));
    }
}
