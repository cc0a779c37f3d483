/*
 * Hosts WeFragment in a bare Activity after signing in and reads its text views for the user's
 * name and phone. It then follows two rows: the journal row opens UploadLogDialog, whose yes
 * button must end in a success toast, and the share row opens a dialog holding the share string.
 */
package com.example.administrator.text.Framgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.administrator.text.R;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import view.diaLogView.UploadLogDialog;

/** The Me tab shows the signed-in user, uploads the log the program writes, and shares. */
@RunWith(RobolectricTestRunner.class)
public class WeFragmentTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void showsUserUploadsLogAndShares() {
        Device.signIn("13800000001", "abc123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be read on the next line.
        host.getFragmentManager().beginTransaction()
                .add(android.R.id.content, WeFragment.newInstance("", "", "")).commitNow();
        assertTrue(Device.texts(host).containsAll(java.util.Arrays.asList("小明", "13800000001")));

        host.findViewById(R.id.linear_we_journal).performClick();
        assertTrue(Device.waitUntil(() -> Device.dialog() instanceof UploadLogDialog, 1000));
        Device.dialog().findViewById(R.id.text_uploadlog_yes).performClick();
        // The upload goes to the fake server, and up to ten seconds are allowed for its toast.
        assertTrue(Device.waitUntil(() -> "日志上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        host.findViewById(R.id.linear_we_share).performClick();
        assertTrue(Device.waitUntil(() -> Device.texts(Device.dialog().getWindow().getDecorView())
                .contains(host.getString(R.string.share)), 1000));
    }
}
