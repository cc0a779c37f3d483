/*
 * Opens HomeActivity as a guest and taps parts of it that need sign-in, then works through the
 * EntryPromptDialog that appears. signInThroughPrompt fills in the phone and code, submits, waits
 * for the prompt to close and expects status 1. Each test then checks that the tapped item carries
 * on: the first tab shows the user, and the more button opens a popup whose scan item logs a
 * terminal in. Further tests cover the code button's 30-second countdown with SMS auto-fill, and
 * the campus prompt submitted with no card.
 */
package view.diaLogView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.MyApplication;

import com.example.administrator.text.CaptureActivity;
import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login prompt on Home opens what was tapped; its code request and the SMS that fills the code; the campus prompt's empty card. */
@RunWith(RobolectricTestRunner.class)
public class EntryPromptDialogTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    /**
     * The Home built in setUp, which each test then taps.
     */
    private HomeActivity mHome;

    /** Home as a guest, as the launcher leaves it, with its tabs loaded. */
    @Before
    public void setUp() {
        // The guest values are saved before buildActivity, so the Home created next starts signed
        // out.
        SharedPreferencesUtils.setParam(Device.context(), "token", "null");
        SharedPreferencesUtils.setParam(Device.context(), "userid", "0");
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for the 我的 tab ensures the tabs exist before a test taps view_homestate1.
        Device.waitUntil(() -> Device.texts(mHome).contains("我的"), 10000);
    }

    private void signInThroughPrompt() {
        // This works only right after a tap that raised the prompt; otherwise the cast fails.
        EntryPromptDialog prompt = (EntryPromptDialog) Device.dialog();
        assertTrue(Device.texts(prompt.getWindow().getDecorView()).contains("请先登录再进行操作"));
        ((EditText) prompt.findViewById(R.id.edit_entry_phone)).setText("13800000001");
        ((EditText) prompt.findViewById(R.id.edit_entry_verification)).setText("abc123");
        prompt.findViewById(R.id.tv_entryprompt_goumai).performClick();
        Device.waitUntil(() -> !prompt.isShowing(), 10000);
        // Status 1 marks the app as signed in; RetunDialogTest expects 0 after logging out.
        assertEquals(1, MyApplication.getApp().getStatus());
    }

    @Test
    public void promptFromTheFirstTabOpensThatTabAfterSignIn() {
        // The site area's first tab is 我的 (view_homestate1, index 0), which asks for sign-in.
        mHome.findViewById(R.id.view_homestate1).performClick();
        signInThroughPrompt();
        // 小明 is the name the test expects Home to show for 13800000001 once the tab opens.
        Device.waitUntil(() -> Device.texts(mHome).contains("小明"), 5000);
        assertTrue(Device.texts(mHome).contains("13800000001"));
    }

    @Test
    public void promptFromTheMoreButtonOpensThePopupWhoseScanGoesAsTheSignedInUser() {
        mHome.findViewById(R.id.image_home_we).performClick();
        signInThroughPrompt();
        // After the sign-in, the popup must already be open without a second tap on the more
        // button.
        PopupWindow popup = shadowOf(mHome.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        ViewGroup items = popup.getContentView().findViewById(R.id.linear_more_popup);
        // Child 0 of the popup's list must be the 扫一扫 item.
        assertEquals("扫一扫", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(mHome).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A bamlogin code returned as CaptureActivity's result goes through Home's result
        // handling, just as a real scan would.
        shadowOf(mHome).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("result", mServer.server.showQr("bamlogin", null)));
        Device.dialog().findViewById(R.id.text_scan_yes).performClick();
        Device.waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeRequestFromThePromptCountsDownAndAnIncomingSmsFillsTheCode() {
        // mCodeRequested is static, so it is cleared here to make this the first request of the
        // run; a later tap takes the branch that offers PhoneMessageDialog.
        EntryPromptDialog.mCodeRequested = false;
        mHome.findViewById(R.id.view_homestate1).performClick();
        Dialog prompt = Device.dialog();
        ((EditText) prompt.findViewById(R.id.edit_entry_phone)).setText("13800000002");
        TextView button = prompt.findViewById(R.id.text_entry_verification);
        CharSequence label = button.getText();
        button.performClick();
        // The button is disabled while the countdown runs.
        Device.waitUntil(() -> !button.isEnabled(), 10000);
        assertEquals(mHome.getString(R.string.success_sms), ShadowToast.getTextOfLatestToast());
        // Right after the request, the label must read the countdown text with 30 seconds.
        assertEquals(mHome.getString(R.string.time_count_sms, 30), button.getText().toString());

        String code = mServer.server.getSmsCode("13800000002");
        // An incoming SMS that contains the code must fill the verification field with exactly
        // that code.
        Device.receiveSms("【示例】您的验证码是" + code + "，30秒内有效。");
        assertEquals(code, ((EditText) prompt.findViewById(R.id.edit_entry_verification)).getText().toString());

        // Advancing the main looper 31 seconds runs past the 30-second countdown, which re-enables
        // the button with its original label.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText());
        // A later request offers SMS or voice.
        button.performClick();
        assertTrue(Device.dialog() instanceof PhoneMessageDialog);
    }

    @Test
    public void campusPromptWithAnEmptyCardToastsAndClosesItsConnectingDialog() {
        // The first FWQ entry is saved under WiFiFWQ before the campus prompt is shown.
        SharedPreferencesUtils.setParam(mHome, "WiFiFWQ", mHome.getResources().getStringArray(R.array.FWQ)[0]);
        EntryPromptDialog prompt = new EntryPromptDialog(mHome, "ENTRY", "");
        prompt.show();
        // Submits with the card number and password left empty.
        prompt.findViewById(R.id.tv_entryprompt_goumai).performClick();
        assertTrue(Device.waitUntil(() -> "学生号或密码为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // After the 学生号或密码为空 toast, the connecting dialog must be gone, so no dialog remains.
        assertNull(Device.dialog());
    }
}
