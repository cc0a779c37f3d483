/*
 * Counts down once per second on a TextView button, saving its label at construction so onFinish
 * can put it back. Each second's label comes from a string resource chosen by status and formatted
 * with the seconds left.
 */
package util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.example.administrator.text.R;

/**
 * 验证码按钮倒计时：创建即开始，倒计时中按钮不可点，结束后恢复原文字
 */
public class TimeCountUtil extends CountDownTimer {

    private Context mContext;
    private TextView mButton;
    private CharSequence mText;
    private int mStatus;

    /**
     * @param context 上下文
     * @param seconds 倒计时秒数
     * @param button  验证码按钮
     * @param status  0： 短信按钮   1:  语音按钮
     */
    public TimeCountUtil(Context context, int seconds, TextView button, int status) {
        // Multiplies as long so a large second count cannot overflow int.
        super(seconds * 1000L, 1000);
        mContext = context;
        mButton = button;
        mText = button.getText();
        mStatus = status;
        mButton.setEnabled(false);
        mButton.setText(getTickText(seconds));
        start();
    }

    private String getTickText(long seconds) {
        // A status of 0 picks the SMS text; any other value picks the voice text.
        return mContext.getString(mStatus == 0 ? R.string.time_count_sms : R.string.time_count_phone, seconds);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up, so 9500 ms left shows 10 and 1 ms left shows 1.
        mButton.setText(getTickText((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
