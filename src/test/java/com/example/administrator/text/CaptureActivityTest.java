/*
 * Drives the QR scan path end to end. The fake server issues a pcAccreditNet code, Home launches
 * CaptureActivity for a result, and the capture screen is fed a picture of that code as if it had
 * been picked from the gallery. Its result is handed back to Home by hand, and the test then
 * authorises the screen Home starts and checks that the server recorded the signed-in phone as the
 * answerer.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.JumpActivityUtils;

/** Home's scan reads a PC's code from a picture, and the user lets that PC online. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void pcCodeScannedFromHomeIsAuthorisedAndThePcSeesIt() throws Exception {
        Device.signIn("13800000001", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String code = mServer.server.showQr("pcAccreditNet", null);

        // the requests for a result themselves: a screen started without one is not their answer
        JumpActivityUtils.jumpZXing(home);
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.findViewById(R.id.text_capture_picture).performClick();
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Device.qrPicture(code)));
        // The capture screen has already finished by the time receiveResult returns, so no waiting
        // is needed here.
        assertTrue(capture.isFinishing());
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // The type extra of the screen Home starts next says the code came from a PC.
        Intent next = Device.nextStarted(2000);
        assertEquals("pc", next.getStringExtra("type"));
        assertTrue(Device.authorise(next, "电脑访客"));
        assertEquals("13800000001", mServer.server.qrAnsweredBy(code));
    }
}
