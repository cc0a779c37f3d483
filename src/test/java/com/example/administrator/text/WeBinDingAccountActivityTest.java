/*
 * Runs as a user with no bound account. Tapping go-online on Home starts WeBinDingAccountActivity
 * with the BINDING extra. The test binds an account on that page, then taps go-online again on the
 * same Home instance, which must now succeed. Device.learnSiteArea is called before the first tap.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Going online without a bound account opens the requirements page; binding one lets the user on. */
@RunWith(RobolectricTestRunner.class)
public class WeBinDingAccountActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void missingBindingIsShownAndOnceMetTheUserGoesOnline() {
        Device.signIn("13800000002", "abc123");
        Device.learnSiteArea();
        HomeActivity home = Device.tapGoOnline();
        Intent next = Device.nextStarted(10000);
        // The component check comes first, so a wrong route fails here rather than on a missing
        // extra.
        assertEquals(WeBinDingAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10010", next.getStringExtra("BINDING"));

        WeBinDingAccountActivity page = Robolectric.buildActivity(WeBinDingAccountActivity.class, next).setup().get();
        assertTrue(Device.waitUntil(() -> Device.texts(page).contains("示例咖啡馆"), 5000));
        // The first-free line is the string resource formatted with "30分钟", so this checks that
        // the page filled that value in.
        assertTrue(Device.texts(page).contains(page.getString(R.string.webinding_firstfree, "30分钟")));
        ((EditText) page.findViewById(R.id.edit_webinding_account)).setText("cafe002");
        ((EditText) page.findViewById(R.id.edit_webinding_password)).setText("654321");
        page.findViewById(R.id.text_webinding_binding).performClick();
        // Once a bind succeeds the binding form is hidden, which is the sign that going online may
        // be retried.
        assertTrue(Device.waitUntil(() -> page.findViewById(R.id.linear_webinding_binding).getVisibility() == View.GONE, 5000));

        Device.tapGoOnline(home);
        assertTrue(Device.waitUntil(() -> Device.dialogShows("联网成功"), 10000));
    }
}
