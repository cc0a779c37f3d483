/*
 * Tests WeInformationActivity, the profile screen, for a user signed in fresh in setUp. Edits go
 * through startActivityForResult. Each test builds the started child screen from the recorded
 * intent, acts on it, and then answer feeds the child's result back into the profile by hand,
 * because Robolectric does not pass results between activities by itself. Head tests go through
 * the picture dialog, then Device.camera or Device.gallery, then ClipImageActivity. tearDown
 * resets the portrait URL held by the shared Url instance so it does not carry into the next test.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import util.Url;

/** The profile's fields edit and show their new values; a new head is cropped and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class WeInformationActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();
    /**
     * Built in setUp, so each test starts from a freshly resumed profile.
     */
    private WeInformationActivity mProfile;

    @Before
    public void setUp() {
        Device.signIn("13800000001", "abc123");
        mProfile = Robolectric.buildActivity(WeInformationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Url.getUrlNew().setWE_PORTRAIT("");
    }

    /** Runs the screen the profile started for its result and hands that result back. */
    private Activity answer(ShadowActivity.IntentForResult request, Activity child) {
        // The child must have finished first; until then its result code and intent are not set.
        Device.waitUntil(child::isFinishing, 10000);
        ShadowActivity shadow = shadowOf(child);
        // receiveResult hands the child's code and data to the profile's onActivityResult for the
        // matching request intent.
        shadowOf(mProfile).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        return child;
    }

    /** Taps the head; waiting also lets the debounced row take later taps. */
    private android.app.Dialog headDialog() {
        mProfile.findViewById(R.id.linear_weinformtihead_head).performClick();
        // If no dialog appears, null is returned, and the caller's findViewById fails at once.
        Device.waitUntil(() -> Device.dialog() != null, 1000);
        return Device.dialog();
    }

    @Test
    public void nicknameEditShowsItsNewValue() {
        mProfile.findViewById(R.id.welinear_nickname).performClick();
        // getNextStartedActivityForResult takes the request off Robolectric's queue, so it is read
        // right after the click that made it.
        ShadowActivity.IntentForResult request = shadowOf(mProfile).getNextStartedActivityForResult();
        ModifyInformationActivity modify = Robolectric.buildActivity(ModifyInformationActivity.class, request.intent).setup().get();
        ((EditText) modify.findViewById(R.id.edit_modify_content)).setText("小明明");
        modify.findViewById(R.id.text_modify_save).performClick();
        answer(request, modify);

        // The profile shows the new value on screen and keeps it in preferences under NICKNAME.
        assertTrue(Device.texts(mProfile).contains("小明明"));
        assertEquals("小明明", SharedPreferencesUtils.getParam(mProfile, ModifyInformationActivity.NICKNAME, ""));
    }

    @Test
    public void cameraHeadIsCroppedSentAndBackAfterSigningInAgain() {
        headDialog().findViewById(R.id.text_showimage_camera).performClick();
        // Device.camera answers the profile's camera request with a picture; the profile then
        // starts the cropper for a result.
        Device.camera(mProfile);
        ShadowActivity.IntentForResult crop = shadowOf(mProfile).getNextStartedActivityForResult();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.text_clip_ok).performClick();
        answer(crop, clip);

        // The head URL is stored asynchronously once the upload returns, so the test waits until
        // it points under "/pic/head1_".
        assertTrue(Device.waitUntil(() -> ((String) SharedPreferencesUtils.getParam(mProfile,
                ModifyInformationActivity.WEHEAD, "")).contains("/pic/head1_"), 10000));
        String head = (String) SharedPreferencesUtils.getParam(mProfile, ModifyInformationActivity.WEHEAD, "");
        // Clearing the stored head before signing in again means the equality below holds only if
        // signing in brings the same URL back.
        SharedPreferencesUtils.setParam(mProfile, ModifyInformationActivity.WEHEAD, "");
        Device.signIn("13800000001", "abc123");
        assertEquals(head, SharedPreferencesUtils.getParam(mProfile, ModifyInformationActivity.WEHEAD, ""));
    }

    @Test
    public void onlyBackClosesTheProfile() {
        // A non-back key does not close the profile.
        mProfile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(mProfile.isFinishing());

        // Back finishes the profile and sets RESULT_OK for the screen that opened it.
        mProfile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mProfile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mProfile).getResultCode());
    }

    @Test
    public void galleryPictureGoesToTheCropper() {
        headDialog().findViewById(R.id.text_showimage_gallery).performClick();
        Device.gallery(mProfile);

        Intent crop = shadowOf(mProfile).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        // The "pass_path" extra names a file that must already hold the picture's bytes when the
        // cropper is started.
        assertTrue(new java.io.File(crop.getStringExtra("pass_path")).length() > 0);
    }
}
