/*
 * Edits one profile field per launch, chosen by the intent's type extra. onCreate reads the stored
 * user id and token, shapes the screen for that type and prefills it from SharedPreferences: radio
 * buttons for sex, masked input for the password, a phone field with a code row, or plain text for
 * the signature and nickname. save checks the input and fills mMap, through update or directly for
 * the phone. post then shows a progress dialog and sends the request. On code 1 the saved value is
 * written back under the same type key, and the activity finishes with RESULT_OK, returning type
 * and content.
 */
package com.example.administrator.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.BaseActivity;

import data.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

import util.HomeUtil;
import util.RequestDataCallback;
import util.StringUtil;

import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.UploadDialog;

/**
 * 修改个人信息：昵称、性别、个性签名、密码（userContent_updateContent），联系方式（userContent_updatePhone + 验证码）。
 * 常量既是intent的"type"，也是本地保存的键和服务器的字段名。
 */
public class ModifyInformationActivity extends BaseActivity {
    // 性别 int 1男 2女
    public static final String SEX = "sex";
    // 个性签名
    public static final String SELFSOM = "selfdom";
    // 是否设置密码 int 1已设置
    public static final String PWD = "pwd";
    // 牛号 int
    public static final String NIUNUM = "niuNum";
    // 头像地址
    public static final String WEHEAD = "headimg";
    // 昵称
    public static final String NICKNAME = HomeUtil.mNICKNAME;
    // 联系方式
    public static final String PHONE = HomeUtil.mHUWePhone;

    /**
     * Comes from the intent's type extra and must be present. It is also the field name sent to
     * the server and the preferences key written on success. Any value not handled above is
     * treated as the nickname.
     */
    private String mType;
    private String mToken;
    private String mId;
    private EditText mETContent;
    private EditText mETCode;
    private TextView mTVCode;
    private RadioButton mRBMan;
    private UploadDialog mUploadDialog;
    // 是否已注册短信验证码自动填写
    private boolean mMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_information);
        HomeUtil.getHemeUtilNew().getStatusBar(this, (FrameLayout) findViewById(R.id.frame_modify));
        mType = getIntent().getStringExtra("type");
        mId = (String) SharedPreferencesUtils.getParam(this, HomeUtil.mUseridDB, "");
        mToken = (String) SharedPreferencesUtils.getParam(this, HomeUtil.mTokenDB, "");
        mETContent = (EditText) findViewById(R.id.edit_modify_content);
        mETCode = (EditText) findViewById(R.id.edit_modify_code);
        mTVCode = (TextView) findViewById(R.id.text_modify_code);
        mRBMan = (RadioButton) findViewById(R.id.radio_modify_man);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_modify_sex);
        LinearLayout linearCode = (LinearLayout) findViewById(R.id.linear_modify_code);
        TextView title = (TextView) findViewById(R.id.text_modify_title);

        if (mType.equals(SEX)) {
            title.setText("修改性别");
            mETContent.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            // The stored sex is read as an Integer and defaults to 1, so any value except 2 checks
            // the man button. save stores it as an int, which keeps this cast valid.
            int sex = (Integer) SharedPreferencesUtils.getParam(this, SEX, 1);
            radioGroup.check(sex == 2 ? R.id.radio_modify_woman : R.id.radio_modify_man);
        } else if (mType.equals(PWD)) {
            title.setText("设置密码");
            mETContent.setHint("5-12位字母或数字");
            // Combining the text class with the password variation masks the typed characters.
            mETContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (mType.equals(PHONE)) {
            title.setText("联系方式");
            linearCode.setVisibility(View.VISIBLE);
            mETContent.setInputType(InputType.TYPE_CLASS_PHONE);
            mETContent.setText((String) SharedPreferencesUtils.getParam(this, PHONE, ""));
        } else if (mType.equals(SELFSOM)) {
            title.setText("个性签名");
            mETContent.setText((String) SharedPreferencesUtils.getParam(this, SELFSOM, ""));
        } else {
            title.setText("修改昵称");
            mETContent.setText((String) SharedPreferencesUtils.getParam(this, NICKNAME, ""));
        }

        findViewById(R.id.text_modify_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.text_modify_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mTVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerification();
            }
        });
    }

    /**
     * 检查输入后提交
     */
    private void save() {
        // The trimmed text is ignored for sex, which reads the radio buttons instead.
        String content = mETContent.getText().toString().trim();
        if (mType.equals(SEX)) {
            // The server and local storage both get 1 or 2. The display content returned to the
            // caller is the matching Chinese word.
            int sex = mRBMan.isChecked() ? 1 : 2;
            update(sex, sex, sex == 1 ? "男" : "女");
        } else if (mType.equals(PWD)) {
            if (StringUtil.getStringUtilNew().getStatePassword(content)) {
                // Only the MD5 of a valid password is sent. Locally the pwd key is set to 1,
                // meaning a password now exists, and the display content is an empty string.
                update(StringUtil.getStringUtilNew().getMD5String(content), 1, "");
            } else {
                getToast("密码为5-12位字母或数字");
            }
        } else if (mType.equals(PHONE)) {
            // The phone path skips update and posts phone and authcode to userContent_updatePhone.
            // On success the stored value and the returned content are both the number.
            String code = mETCode.getText().toString().trim();
            if (!StringUtil.getStringUtilNew().isMobile(content)) {
                getToast("请输入正确的手机号码");
            } else if (code.equals("")) {
                getToast("请输入验证码");
            } else {
                mMap = new HashMap<>();
                mMap.put("userid", mId);
                mMap.put("phone", content);
                mMap.put("authcode", code);
                post("userContent_updatePhone", content, content);
            }
        } else if (content.equals("")) {
            getToast("内容不能为空");
        } else {
            update(content, content, content);
        }
    }

    /**
     * userContent_updateContent：以修改类型为字段名
     *
     * @param value   发送给服务器的值
     * @param saved   保存到本地的值
     * @param content 返回给个人信息页显示的内容
     */
    private void update(Object value, Object saved, String content) {
        // mMap is the BaseActivity field that the four-argument post sends. It is rebuilt on every
        // save, so no key from an earlier attempt remains. Example: type selfdom with text hi
        // sends {userid, selfdom: hi}.
        mMap = new HashMap<>();
        mMap.put("userid", mId);
        mMap.put(mType, value);
        post("userContent_updateContent", saved, content);
    }

    /**
     * The values to save and display are captured for the success branch. mMap is read once, at
     * the moment the request is made.
     */
    private void post(String keyword, final Object saved, final String content) {
        mUploadDialog = new UploadDialog(this, "提交中");
        mUploadDialog.show();
        post(keyword, mMap, mId, mToken, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed first in both callbacks, so it closes whatever the
                // outcome.
                mUploadDialog.dismiss();
                getLogger().info("post()--->onSuccess--String" + result);
                try {
                    // code is read as a string. A body that is not JSON or has no code field goes
                    // to the catch and shows the server-error string.
                    String code = new JSONObject(result).getString("code");
                    if (code.equals("1")) {
                        // saved is an Integer for sex and pwd and a String otherwise. This keeps
                        // the casts in onCreate valid on the next launch.
                        SharedPreferencesUtils.setParam(ModifyInformationActivity.this, mType, saved);
                        Intent intent = new Intent();
                        intent.putExtra("type", mType);
                        intent.putExtra("content", content);
                        setResult(RESULT_OK, intent);
                        getToast("修改成功");
                        finish();
                    } else if (code.equals("0")) {
                        // 0 means the server refused the change; for the phone it is reported as a
                        // wrong verification code.
                        getToast(mType.equals(PHONE) ? "验证码错误" : "修改失败");
                    } else if (code.equals("-2")) {
                        new CrowdRetunDialog(ModifyInformationActivity.this).show();
                    } else {
                        getToast(getString(R.string.FWQ));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getToast(getString(R.string.FWQ));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(ModifyInformationActivity.this, error.toString());
            }
        });
    }

    /**
     * 获取验证码（authcode_PhoneVerification），收到短信后自动填写
     */
    private void getVerification() {
        // The code is requested for whatever number is in the content field, so that number is
        // checked first.
        String phone = mETContent.getText().toString().trim();
        if (!StringUtil.getStringUtilNew().isMobile(phone)) {
            getToast("请输入正确的手机号码");
            return;
        }
        // SMS auto-fill into mETCode is registered only once. mMessage then tells onDestroy to
        // release it.
        if (!mMessage) {
            HomeUtil.getHemeUtilNew().getMessage(this, mETCode);
            mMessage = true;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("authCodeType", 0);
        HomeUtil.getHemeUtilNew().obtainVerification(this,
                getSignedMap("authcode_PhoneVerification", params, mId, mToken), getUrl(), mTVCode, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only releases what getVerification registered.
        if (mMessage) {
            HomeUtil.getHemeUtilNew().homeUtilDestroy(this);
        }
        // The dialog exists only after a post. It is dismissed in case the activity closes while a
        // request is still pending.
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
        }
    }
}
