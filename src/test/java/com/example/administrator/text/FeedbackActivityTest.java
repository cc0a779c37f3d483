/*
 * Tests FeedbackActivity's submit button, with a user signed in and a fresh activity built before
 * each test. A successful submit finishes the screen and toasts success. Blank text and a lost
 * network are each refused with a toast, and the screen stays open.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import host.Device;
import host.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback is sent; empty text and no network get their toasts. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();
    private FeedbackActivity mFeedback;

    @Before
    public void setUp() {
        Device.signIn("13800000001", "abc123");
        mFeedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void feedbackIsSent() {
        // A percent sign not followed by two hex digits must not stop the submit.
        ((EditText) mFeedback.findViewById(R.id.edit_feedbck)).setText("上网很快，100%满意");
        mFeedback.findViewById(R.id.text_feedbck).performClick();

        // The submit answers asynchronously, so the test waits for the screen to finish before
        // reading the toast.
        assertTrue(Device.waitUntil(mFeedback::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextAndNoNetworkGetTheirToasts() {
        ((EditText) mFeedback.findViewById(R.id.edit_feedbck)).setText("  ");
        mFeedback.findViewById(R.id.text_feedbck).performClick();
        // Device.waitUntil also lets the debounced button take the next tap.
        assertTrue(Device.waitUntil(() -> "提交的内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 1000));

        // With no network, valid text is stopped before sending and the no_network string is
        // toasted.
        Device.setNetwork(Device.NONE);
        ((EditText) mFeedback.findViewById(R.id.edit_feedbck)).setText("上网很快");
        mFeedback.findViewById(R.id.text_feedbck).performClick();
        assertTrue(Device.waitUntil(() -> mFeedback.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()), 1000));
        // Neither refusal finishes the screen.
        assertTrue(!mFeedback.isFinishing());
    }
}
