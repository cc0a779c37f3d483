/*
 * Checks JumpActivityUtils' entry points by calling each one from a bare Activity.
 * Device.nextStarted, waiting up to 1000 ms, picks up the intent each call launched, and the
 * target activity is built from it. The text, entry and cooperation screens are checked by the
 * text they display. The account list is checked by tapping its first row, which must finish the
 * list with RESULT_OK and the signed-in phone in the account extra.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.administrator.text.AccountListActivity;
import com.example.administrator.text.CooperationActivity;
import com.example.administrator.text.EntryActivity;
import com.example.administrator.text.R;
import com.example.administrator.text.wxapi.TextActivity;

import host.Device;
import host.ServerRule;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens only the code starts open and show what their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityUtilsTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void screensStartedByTheCodeShowWhatTheyArePassed() {
        // The sign-in gives the account list a phone to offer in its first row.
        Device.signIn("13800000001", "abc123");
        // Any activity will do as the caller, because the tests read the launched intents rather
        // than the caller's state.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Even with an empty second argument, the text screen must show both the URL and the body
        // passed in.
        JumpActivityUtils.jumpText(caller, "", "http://example.com/a", "正文");
        Activity text = Robolectric.buildActivity(TextActivity.class, Device.nextStarted(1000)).setup().get();
        assertTrue(Device.texts(text).containsAll(Arrays.asList("http://example.com/a", "正文")));

        JumpActivityUtils.jumEntrt(caller);
        assertTrue(Device.texts(Robolectric.buildActivity(EntryActivity.class, Device.nextStarted(1000)).setup().get())
                .contains("登录 / 注册"));
        JumpActivityUtils.jumpCooperation(caller);
        assertTrue(Device.texts(Robolectric.buildActivity(CooperationActivity.class, Device.nextStarted(1000)).setup().get())
                .contains("合作共赢"));

        // The account list offers the phone signed in here and hands back the one tapped.
        JumpActivityUtils.jumAccountList(caller);
        Intent request = Device.nextStarted(1000);
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class, request).setup().get();
        ListView accounts = list.findViewById(R.id.list_account);
        // performItemClick on position 0 stands for a tap on the first account row.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        // shadowOf exposes the result code and intent the list set before it finished.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("13800000001", shadowOf(list).getResultIntent().getStringExtra("account"));
    }
}
