/*
 * Opens ChargeMoneyActivity the way a user does, from the account screen's recharge link, and
 * checks what a pay tap does. openRecharge reuses WeWiFiAccountActivityTest to sign in and open
 * that screen, then builds the activity from the intent the tap started. A valid pay tap records
 * the commodity in preferences before the payment fails; a malformed phone is refused earlier, so
 * nothing is stored.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.payUtil.PayUtil;

/** Recharging phone credit or data from the account screen, paid by Alipay. */
@RunWith(RobolectricTestRunner.class)
public class ChargeMoneyActivityTest {

    @Rule
    public final ServerRule mServer = new ServerRule();

    private ChargeMoneyActivity openRecharge() {
        WeWiFiAccountActivity screen = WeWiFiAccountActivityTest.openAccountScreen("13800000001", "abc123");
        screen.findViewById(R.id.text_wewifl_recharge).performClick();
        // Building from the intent the recharge tap started gives the activity the same extras it
        // gets in the app.
        return Robolectric.buildActivity(ChargeMoneyActivity.class, Device.nextStarted(1000)).setup().get();
    }

    @Test
    public void rechargeFromTheAccountScreenPaysByAlipayAndStaysUnpaid() {
        ChargeMoneyActivity charge = openRecharge();
        // The phone field comes prefilled with the signed-in number.
        assertEquals("13800000001", ((EditText) charge.findViewById(R.id.edit_charge_phone)).getText().toString());

        charge.findViewById(R.id.radio_charge_data).performClick();
        charge.findViewById(R.id.radio_charge_50).performClick();
        charge.findViewById(R.id.text_charge_pay).performClick();
        // The payment itself fails and the screen stays open, yet the name of the chosen data
        // recharge is already saved under PAY_COMMODITY.
        assertTrue(WebViewActivityTest.toasted("支付失败"));
        assertEquals("流量充值", SharedPreferencesUtils.getParam(charge, PayUtil.PAY_COMMODITY, ""));
        assertFalse(charge.isFinishing());
    }

    @Test
    public void malformedPhoneIsRefusedBeforePaying() {
        ChargeMoneyActivity charge = openRecharge();
        ((EditText) charge.findViewById(R.id.edit_charge_phone)).setText("12345");

        charge.findViewById(R.id.text_charge_pay).performClick();
        assertTrue(WebViewActivityTest.toasted("请输入正确的手机号码"));
        // An empty PAY_COMMODITY shows the phone check ran before anything was saved.
        assertEquals("", SharedPreferencesUtils.getParam(charge, PayUtil.PAY_COMMODITY, ""));
    }
}
