/*
 * Reads incoming SMS broadcasts, joins the parts of a multi-part message into one body, and passes
 * the first standalone five-digit number to the registered listener. The listener is set with
 * setOnReceivedMessageListener; without one, a found code is dropped.
 */
package util.BReceiverUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能: 收到短信时取出其中的验证码（5位数字），交给验证码输入框
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * The lookarounds reject digits on either side, so "code 12345." yields 12345, while a
     * six-digit run such as 123456 yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{5}(?!\\d)");
    private IMessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (!SMS_RECEIVED.equals(intent.getAction()) || bundle == null || bundle.get("pdus") == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        String format = bundle.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            // The two-argument createFromPdu, which uses the format extra, exists only from API
            // 23.
            SmsMessage message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find() && mMessageListener != null) {
            mMessageListener.onReceived(matcher.group());
        }
    }

    public void setOnReceivedMessageListener(IMessageListener messageListener) {
        mMessageListener = messageListener;
    }

    public interface IMessageListener {
        void onReceived(String message);
    }
}
