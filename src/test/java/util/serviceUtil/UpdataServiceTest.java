/*
 * Starts WelcomeActivity against the test server and watches what it launches. When the server
 * advertises a newer version, the screen starts a service intent that carries the version and
 * still moves on to EntryPromptActivity. The first test then runs UpdataService with that intent
 * and expects an install intent for a non-empty APK file. The second test leaves the server's
 * version as it is and expects no service to start.
 */
package util.serviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.text.EntryPromptActivity;
import com.example.administrator.text.WelcomeActivity;

import host.Device;
import host.ServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start asks for the newest version and a newer one is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdataServiceTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() {
        // The server advertises 1.1, which the test expects to count as newer than the installed
        // version.
        mServer.server.setVersion("1.1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent[] started = new Intent[1];
        // Polls the shadow application for a started service, and the one-slot array keeps the
        // intent the lambda found.
        assertTrue(Device.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null, 10000));
        assertEquals("1.1", started[0].getStringExtra("ver"));
        // The welcome screen must still move on to EntryPromptActivity while the update is
        // pending.
        assertEquals(EntryPromptActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());

        // startCommand with flags 0 and start id 1 runs the download that the welcome screen
        // requested.
        Robolectric.buildService(UpdataService.class, started[0]).create().startCommand(0, 1);
        Intent install = Device.nextStarted(10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must exist with content, which shows the download
        // was written.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void noUpdateWhenVersionsMatch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(EntryPromptActivity.class.getName(), Device.nextStarted(10000).getComponent().getClassName());
        // With matching versions, no update service may be started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
