/*
 * Signs a user in, then signs the same account in again through Device.signInElsewhere, and only
 * then opens Home with the first sign-in's intent. The replaced session makes Home show
 * CrowdRetunDialog. Its OK button must start EntryPromptActivity and finish that Home.
 */
package view.diaLogView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.administrator.text.EntryPromptActivity;
import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signed in on another device, the first one is sent to the login page. */
@RunWith(RobolectricTestRunner.class)
public class CrowdRetunDialogTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void secondSignInOfTheSameUserSendsTheFirstDeviceToTheLoginPage() {
        Intent home = Device.signIn("13800000002", "abc123");

        Device.signInElsewhere("13800000002", "abc123");
        // Home is built after the second sign-in, so its first requests already run with a session
        // that has been replaced.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The wait's result isn't asserted; if the dialog never shows, the cast and click below
        // fail instead.
        Device.waitUntil(() -> Device.dialog() instanceof CrowdRetunDialog, 10000);
        Device.dialog().findViewById(R.id.crowdretun_oktv).performClick();

        assertEquals(EntryPromptActivity.class.getName(), Device.nextStarted(1000).getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
