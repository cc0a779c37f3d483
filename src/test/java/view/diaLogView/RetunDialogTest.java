/*
 * Signs a user in and keeps the Home from that sign-in open. It then opens WeInformationActivity
 * and taps its log-out row, and the RetunDialog that appears must show the WiFi warning. Its yes
 * button logs out. After the 成功退出 toast, token and userid must be back to the guest values null
 * and 0 and the app status must be 0. Both the account page and Home must be finishing.
 */
package view.diaLogView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.MyApplication;

import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;
import com.example.administrator.text.WeInformationActivity;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log out from the account page through RetunDialog type 0. */
@RunWith(RobolectricTestRunner.class)
public class RetunDialogTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void logOutResetsTheSavedUserAndClosesHome() {
        Intent home = Device.signIn("13800000004", "qwe456");
        // Home is kept open so the test can check that logging out also finishes it.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();

        WeInformationActivity account = Robolectric.buildActivity(WeInformationActivity.class).setup().get();
        account.findViewById(R.id.linear_weinformationOut).performClick();
        RetunDialog dialog = (RetunDialog) Device.dialog();
        assertTrue(Device.texts(dialog.getWindow().getDecorView()).contains("退出应用可能会导致WiFi停止"));
        dialog.findViewById(R.id.text_retun_yes).performClick();
        // The wait isn't asserted; the checks below fail on their own if the logout didn't
        // complete.
        Device.waitUntil(() -> "成功退出".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // The guest token is the string null, not an empty or missing value.
        assertEquals("null", SharedPreferencesUtils.getParam(account, "token", ""));
        assertEquals("0", SharedPreferencesUtils.getParam(account, "userid", ""));
        assertEquals(0, MyApplication.getApp().getStatus());
        assertTrue(account.isFinishing());
        // Logging out from the account page must also finish the Home opened earlier, not only the
        // page itself.
        assertTrue(homeActivity.isFinishing());
    }
}
