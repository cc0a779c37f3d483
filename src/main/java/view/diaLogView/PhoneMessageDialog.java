/*
 * Bottom dialog offering an SMS code, a voice code or cancel. Choosing a code type builds a
 * request with the phone number and type and signs it with the authcode_PhoneVerification name and
 * the current time. The request goes to HomeUtil with the server address and the caller's code
 * button. Any choice, cancel included, then closes the dialog.
 */
package view.diaLogView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.text.R;

import java.util.HashMap;
import java.util.Map;

import util.HomeUtil;
import util.StringUtil;

/**
 * 再次获取验证码：选择短信验证码或语音验证码
 */
public class PhoneMessageDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mPhone;
    private String mFwq;
    private EditText mETCode;
    private TextView mTVverification;

    /**
     * @param phone        手机号
     * @param fwq          服务器地址
     * @param editText     验证码输入框
     * @param verification 验证码按钮
     */
    public PhoneMessageDialog(Context context, String phone, String fwq, EditText editText, TextView verification) {
        // The caller's input field and code button are kept so the request can update them.
        super(context, R.style.upoad_dialog);
        mContext = context;
        mPhone = phone;
        mFwq = fwq;
        mETCode = editText;
        mTVverification = verification;
    }

    @Override
    public void show() {
        // Gravity is set before showing so the dialog appears at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.phonemessage_dialog, null);
        // Full screen width, with the height wrapping the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        view.findViewById(R.id.text_phonemessage_sms).setOnClickListener(this);
        view.findViewById(R.id.text_phonemessage_phone).setOnClickListener(this);
        view.findViewById(R.id.text_phonemessage_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_phonemessage_sms:
                getVerification(0);
                break;
            case R.id.text_phonemessage_phone:
                getVerification(1);
                break;
            // Cancel sends nothing and only goes on to close the dialog.
            default:
                break;
        }
        dismiss();
    }

    /**
     * @param status 0： 短信验证码   1:  语音验证码
     */
    private void getVerification(int status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", mPhone);
        // authCodeType is 0 for SMS and 1 for voice, as the click handler passes.
        map.put("authCodeType", status);
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        // Signed with "null" and "0" in place of token and user id; the same values and time are
        // passed to getMapNew below.
        String sign = StringUtil.getStringUtilNew().getSign("authcode_PhoneVerification", stringJson, "null", "0", time);
        Map<String, Object> mapNew = StringUtil.getStringUtilNew().getMapNew(stringJson, "null", "0",
                "authcode_PhoneVerification", sign, time);
        HomeUtil.getHemeUtilNew().obtainVerification(mContext, mapNew, mFwq, mTVverification, status);
        // Focus moves to the caller's code input so the user can type the code.
        mETCode.requestFocus();
    }
}
