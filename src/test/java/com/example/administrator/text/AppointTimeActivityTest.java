/*
 * Robolectric test that plans online time in AppointTimeActivity and checks the whole chain: the
 * success dialog, the activity finishing with RESULT_OK, and an AlarmManager entry aimed at
 * AlarmReceiver. The default time zone is pinned to GMT+8 before the test and released after it,
 * so the wall-clock alarm time works out the same on any machine.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import host.Device;
import host.ServerRule;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import util.BReceiverUtil.AlarmReceiver;
import view.PickerView;

/** Planning an hour online takes the device online and sets the alarm for its end. */
@RunWith(RobolectricTestRunner.class)
public class AppointTimeActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        // The device's clock is in the app's zone (the alarm is set in GMT+8 wall-clock time).
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void tearDown() {
        // Passing null drops the pinned zone, so getDefault returns the system zone again and
        // later tests do not inherit GMT+8.
        TimeZone.setDefault(null);
    }

    @Test
    public void anHourPlannedGoesOnlineAndSetsTheEndAlarm() {
        Device.signIn("13800000001", "abc123");
        AppointTimeActivity plan = Robolectric.buildActivity(AppointTimeActivity.class).setup().get();
        ((PickerView) plan.findViewById(R.id.picler_appointtime)).setSelected(0);
        // The picker is set to index 0 before the button is tapped; the test name takes that entry
        // to be one hour.
        plan.findViewById(R.id.btn_appoinetime).performClick();

        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 5000));
        assertTrue(Device.waitUntil(plan::isFinishing, 3000));
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        AlarmManager alarms = (AlarmManager) plan.getSystemService(Context.ALARM_SERVICE);
        // Only the first scheduled alarm is inspected, and its PendingIntent must target
        // AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm end = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(end.operation).getSavedIntent().getComponent().getClassName());
        long in = end.triggerAtTime - System.currentTimeMillis();
        // The end must fall more than 60 and at most 63 minutes from now, which allows up to three
        // minutes beyond the planned hour.
        assertTrue(in > 60 * 60000 && in <= 63 * 60000);
    }
}
