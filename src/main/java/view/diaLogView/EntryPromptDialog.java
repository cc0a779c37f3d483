/*
 * Shows a bottom login dialog in one of two modes chosen by mType. In ENTRYHINT mode the user logs
 * in with a phone number and an SMS code. getVerification requests the code, and the main button
 * runs entry, which validates and hands off to HomeUtil.getEntry. In ENTRY mode the user connects
 * with a student number and password. getJudgeIP posts a liveness check to the saved server; on
 * success it records the server and calls getNetworkingSZ, and on failure it asks AgentIp for
 * another address and retries once. mPhone and mPassword are shared by both paths and hold
 * whatever the last reader stored.
 */
package view.diaLogView;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.MyApplication;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import util.AgentIp;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

public class EntryPromptDialog extends Dialog implements View.OnClickListener{
    private EntryPromptDialog mDialog;
    private TextView mTVverification;
    private Context mContext;
    private String mType;
    /**
     * These two mode constants are compared with mType in init and onClick, and the switch in
     * onClick needs them to be compile-time constants.
     */
    public static final String mStringEntry="ENTRY";
    public static final String mStringEntryHint="ENTRYHINT";
    private EditText mETPassword,mEditTextPassword;
    private EditText mETPhone,mEditTextPhone;
    /**
     * The flag is static, so it outlives this dialog instance; once true, later taps on the
     * verification text open PhoneMessageDialog instead of sending a request directly.
     */
    public static boolean mCodeRequested=false;
    private String mPhone;
    private ImageView mImageView;
    private CheckBox mCheckBox;
    private String mPassword;
    /**
     * Static map holding the body of the last verification request: the phone number and
     * authCodeType 0.
     */
    public static HashMap<String,Object> mMap;
    /**
     * Kept in a field so the retry in getJudgeIP reuses the progress dialog that is already
     * showing instead of stacking a second one.
     */
    private UploadDialog mUploadDialog;
    private Logger mLogger=Logger.getLogger(EntryPromptDialog.class);
    /**
     * Server address that the liveness check posts to; it is loaded from preferences on the first
     * attempt and replaced by the AgentIp result before the retry.
     */
    private String mFwq;
    private String mEntryType;
    /**
     * Starts true to match the hidden-password input type; the eye icon flips it.
     */
    private boolean mPasswordHidden=true;

    public EntryPromptDialog(Context context, String type, String entryType) {
        super(context, R.style.upoad_dialog);
        this.mContext=context;
        this.mType=type;
        this.mEntryType=entryType;
        this.mDialog=this;
    }

    @Override
    public void show() {
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.width=mContext.getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView=inflater.inflate(R.layout.entryprompt_dialog,null);
        setContentView(mView,params);
        RelativeLayout mRelativeLayout=(RelativeLayout)mView.findViewById(R.id.relati_entryprompt_beiji);
        RelativeLayout mRLEntryprompt=(RelativeLayout)mView.findViewById(R.id.relative_entryprompt);
        LinearLayout linearLayoutEntry=(LinearLayout)mView.findViewById(R.id.LinearLayout_entrydialog);
        //提示信息
        TextView mTextViewHine1=(TextView)mView.findViewById(R.id.text_entryprompt_hine1);
        TextView mTextViewHine2=(TextView)mView.findViewById(R.id.text_entryprompt_hine2);
        TextView mTextViewHine=(TextView)mView.findViewById(R.id.text_entryprompt_hint);
        TextView mTextViewGouMai=(TextView)mView.findViewById(R.id.tv_entryprompt_goumai);
        TextView mTextViewShaoDeng=(TextView)mView.findViewById(R.id.tv_entryprompt_shaodeng);
        TextView mTextViewShengMing=(TextView)mView.findViewById(R.id.tv_entryprompt_statement);
        TextView mTVShengMing=(TextView)mView.findViewById(R.id.text_entry_statement);
        //输入账号和密码还有验证码
        mEditTextPhone=(EditText)mView.findViewById(R.id.edittext_entryprompt_phone);
        EditText mETDialog=(EditText)mView.findViewById(R.id.etdialog_entry);
        mEditTextPassword=(EditText)mView.findViewById(R.id.edittext_entryprompt_password);
        //手机号和密码建立
        mETPhone=(EditText)mView.findViewById(R.id.edit_entry_phone);
        mETPassword=(EditText)mView.findViewById(R.id.edit_entry_verification);
        mTVverification=(TextView)mView.findViewById(R.id.text_entry_verification);
        //显示密码
        mImageView=(ImageView)mView.findViewById(R.id.edittext_entryprompt_show);

        //是否记住密码
        mCheckBox=(CheckBox)mView.findViewById(R.id.checkbox_password);

        //按钮事件
        mETPhone.setOnClickListener(this);
        mETPassword.setOnClickListener(this);
        mTVverification.setOnClickListener(this);
        mTextViewGouMai.setOnClickListener(this);
        mTextViewShaoDeng.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mTextViewShengMing.setOnClickListener(this);
        mTVShengMing.setOnClickListener(this);

        // ENTRYHINT shows the phone/code block and hides the student block, and ENTRY does the
        // reverse. Any other mType leaves the visibilities as the layout defines them.
        if(mType.equals(mStringEntryHint)){
            linearLayoutEntry.setVisibility(View.VISIBLE);
            mTextViewHine1.setText("您还未登录");
            mTextViewHine1.setTextColor(mContext.getResources().getColor(R.color.wecome));
            mTextViewHine2.setText("请先登录再进行操作");
            mRelativeLayout.setBackgroundResource(R.drawable.retun_dialog);
            mRLEntryprompt.setVisibility(View.GONE);
            mTextViewHine.setVisibility(View.GONE);
            mTextViewGouMai.setText(mContext.getString(R.string.signin));
            // The watchers are attached only later in addText, so this prefill does not fire them.
            // The next lines therefore set mPhone and the highlighted verification style by hand.
            String phone= (String) SharedPreferencesUtils.getParam(mContext,"phone","");
            if(!phone.equals("")){
                mETPhone.setText(phone);
                mPhone=phone;
                mTVverification.setBackground(mContext.getResources().getDrawable(R.color.Land_true));
                mTVverification.setTextColor(mContext.getResources().getColor(R.color.bg_color));
            }

        }else if(mType.equals(mStringEntry)){
            mRLEntryprompt.setVisibility(View.VISIBLE);
            linearLayoutEntry.setVisibility(View.GONE);
            mRelativeLayout.setBackgroundResource(R.drawable.retun_dialog);
            mTextViewHine1.setText("请输入校园卡号再联网");
            mTextViewHine1.setPadding(0,10,0,0);
            mTextViewHine1.setTextColor(mContext.getResources().getColor(R.color.wecome));
            mTextViewHine.setVisibility(View.GONE);
            mTextViewGouMai.setText("联网");
            mTextViewHine2.setVisibility(View.GONE);
            String phone= (String) SharedPreferencesUtils.getParam(mContext,"Studentphone","");
            String pwd= (String) SharedPreferencesUtils.getParam(mContext,"StudentPassword","");
            if(phone!=null&&!phone.equals("")){
                mEditTextPhone.setText(phone);
            }
            // Both branches check the remember box; a saved password is filled in only when it is
            // non-empty.
            if(pwd.equals("")){
                mCheckBox.setChecked(true);
            }else{
                mEditTextPassword.setText(pwd);
                mCheckBox.setChecked(true);
            }
        }

        HomeUtil.getHemeUtilNew().getControlKeyboardLayout(mView,mETDialog);

        // This runs after all prefills, so setText calls made above never reach these watchers.
        addText();
    }

    private void addText(){
        mETPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Eleven characters enables the highlighted verification style; shorter input
                // restores the outlined style. A length above 11 matches neither branch, so mPhone
                // keeps its previous value, for example the earlier 11-digit number.
                if(s.length()==11){
                    mTVverification.setBackground(mContext.getResources().getDrawable(R.color.Land_true));
                    mTVverification.setTextColor(mContext.getResources().getColor(R.color.bg_color));
                    mPhone=s.toString();
                }else if(s.length()<11){
                    mPhone=s.toString();
                    mTVverification.setTextColor(mContext.getResources().getColor(R.color.Land_true));
                    mTVverification.setBackground(mContext.getResources().getDrawable(R.drawable.entrydialog_verification));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the student number shrinks to two characters or fewer, the password field
                // is emptied, for example deleting "2023" down to "20" clears it. It fires on
                // every change while at that length.
                if(s.length()<=2){
                    mEditTextPassword.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void entry(){
        if(getEntryObtain()){
            // The type defaults to HomeUtil.ENTRY. ZHUYENETWORKING, XIALA, SZNETWORKING and "0"
            // through "4" pass through unchanged, and any other mEntryType falls back to the
            // default.
            String type=HomeUtil.ENTRY;
            if(mEntryType.equals(HomeUtil.ZHUYENETWORKING)){
                type=HomeUtil.ZHUYENETWORKING;
            }else if(mEntryType.equals(HomeUtil.XIALA)){
                type=HomeUtil.XIALA;
            }else if(mEntryType.equals("0")||mEntryType.equals("1")||mEntryType.equals("2")
                    ||mEntryType.equals("3")||mEntryType.equals("4")){
                type=mEntryType;
            }else if(mEntryType.equals(HomeUtil.SZNETWORKING)){
                type=HomeUtil.SZNETWORKING;
            }
            // A new progress dialog is created for each login and passed to getEntry together with
            // this dialog, so getEntry decides when both close.
            HomeUtil.getHemeUtilNew().getEntry(mContext, mPhone, mPassword,
                    new UploadDialog(mContext, mContext.getString(R.string.upload_hint)),mDialog,type);
        }

    }


    /**
     * Reads the phone field and the verification field (mETPassword holds the SMS code) into the
     * shared fields. It returns true only when isMobile accepts the phone and getStatePassword
     * accepts the code. The phone is checked first, so only one toast, for the first failing
     * check, is shown.
     */
    private boolean getEntryObtain(){
        boolean judger=false;
        mPhone=mETPhone.getText().toString().trim();
        mPassword=mETPassword.getText().toString().trim();
        if(!StringUtil.getStringUtilNew().isMobile(mPhone)){
            Toast.makeText(mContext,"手机号不正确",Toast.LENGTH_SHORT).show();
        }else if(!StringUtil.getStringUtilNew().getStatePassword(mPassword)){
            Toast.makeText(mContext,"密码或者验证码不正确",Toast.LENGTH_SHORT).show();
        }else{
            judger=true;
        }
        return judger;
    }

    /**
     * Only emptiness after trimming is checked, so a password of "  " counts as empty and shows
     * the toast.
     */
    private boolean getjumpBanDing(){
        boolean judger=false;
        mPhone=mEditTextPhone.getText().toString().trim();
        mPassword=mEditTextPassword.getText().toString().trim();
        if(mPhone.length()==0||mPassword.length()==0){
            Toast.makeText(mContext,"学生号或密码为空",Toast.LENGTH_SHORT).show();
        }else{
            judger=true;
        }
        return judger;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog, and returning true for every key code keeps all keys from the
        // default Dialog handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
                mDialog.dismiss();
            }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Both statement texts open this same local asset page.
        String url="file:///android_asset/xieyi.html";
        switch (id){
            //点击验证码
            case R.id.text_entry_verification:
                getVerification();
                break;
            case R.id.text_entry_statement:
                JumpActivityUtils.jumpWebView(mContext,url,mContext.getString(R.string.statement_web));
                break;
            case R.id.edittext_entryprompt_show:
                // The current text is read before the input type changes and written back
                // afterwards, with the cursor set after its last character, so the field keeps its
                // content with the cursor at the end.
                mPassword=mEditTextPassword.getText().toString().trim();
                if(mPasswordHidden){
                    mPasswordHidden=false;
                    mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImageView.setImageResource(R.mipmap.eye_true);
                }else{
                    mPasswordHidden=true;
                    mImageView.setImageResource(R.mipmap.eye_false);
                    mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mEditTextPassword.setText(mPassword);
                mEditTextPassword.setSelection(mPassword.length());
                break;
            case R.id.tv_entryprompt_statement:
                JumpActivityUtils.jumpWebView(mContext,url,mContext.getString(R.string.statement_web));
                break;
            case R.id.tv_entryprompt_shaodeng:
                mDialog.dismiss();
                break;

            // The main button's action depends on the mode; an mType that matches neither constant
            // does nothing.
            case R.id.tv_entryprompt_goumai:
                switch (mType){
                    case mStringEntryHint:
                        entry();
                        break;
                    case mStringEntry:
                        // Attempt 0 starts from the server saved under "WiFiFWQ".
                        getJudgeIP(0);
                        break;
                }

                break;
            default:
                break;
        }
    }

    private void getVerification(){
        mPhone=mETPhone.getText().toString().trim();
        if(StringUtil.getStringUtilNew().isMobile(mPhone)){
            if(!mCodeRequested){
                // getMessage receives the code field; the request fields are then built as a JSON
                // body.
                HomeUtil.getHemeUtilNew().getMessage(mContext,mETPassword);
                mMap=new HashMap<>();
                mMap.put("phone",mPhone);
                mMap.put("authCodeType",0);
                String stringJson=StringUtil.getStringUtilNew().hashMapToJson(mMap);
                long time=StringUtil.getStringUtilNew().getTimeCurrent();
                // The signature covers the method name, the JSON body and the same timestamp, and
                // getMapNew is given those same values, so the sent parameters match what was
                // signed.
                String sign=StringUtil.getStringUtilNew().getSign("authcode_PhoneVerification",stringJson,"null","0",time);
                Map<String,Object> map=StringUtil.getStringUtilNew().getMapNew(stringJson,"null","0",
                        "authcode_PhoneVerification",sign,time);
                // The request goes to the application's current server string, and the
                // verification text is handed over along with it.
                HomeUtil.getHemeUtilNew().obtainVerification(mContext,map,MyApplication.getApp().getFWQString(),mTVverification,0);
                // The flag is set as soon as the request is sent, whatever its outcome, so the
                // next tap goes through PhoneMessageDialog.
                mCodeRequested=true;
            }else{
                PhoneMessageDialog
                        phoneMessageDialog=new PhoneMessageDialog(mContext,mPhone,MyApplication.getApp().getFWQString(),mETPassword,mTVverification);
                phoneMessageDialog.show();
            }

        }else{
            Toast.makeText(mContext,mContext.getString(R.string.no_phone),Toast.LENGTH_SHORT).show();
        }
    }

    private void getJudgeIP(final int attempt) {
        String stringJson="{}";
        // A progress dialog is created only if none is showing, so on the retry the one from
        // attempt 0 stays on screen with its text.
        if(mUploadDialog==null||!mUploadDialog.isShowing()){
            mUploadDialog=new UploadDialog(mContext,"连接中");
            mUploadDialog.show();
        }
        long time=StringUtil.getStringUtilNew().getTimeCurrent();
        String sign=StringUtil.getStringUtilNew().getSign("version_isAlive",stringJson,"null","0",time);
        Map<String,Object> map=StringUtil.getStringUtilNew().getMapNew(stringJson,"null","0","version_isAlive",sign,time);
        // Only the first attempt reads preferences; on attempt 1, mFwq already holds the AgentIp
        // address, and re-reading would discard it.
        if(attempt==0){
            mFwq= (String) SharedPreferencesUtils.getParam(mContext,"WiFiFWQ","");

        }
        mLogger.info("找ip-->getJudgeIP--->fwq--"+mFwq+"type--time"+StringUtil.getStringUtilNew().getTimeInstance());
        GreenTreeNetworkUtil.getInstance().doPost(mFwq, 3000, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String requestData) {
                try {
                    mLogger.info("getJudgeIP--->onSuccess--->String--" + requestData);
                    JSONObject jsonObject = new JSONObject(requestData);
                    // Code 1 marks the server as reachable. It is written to preferences only when
                    // it differs from Url.getAppIP(), but it always becomes the application's
                    // current server.
                    if (jsonObject.getInt("code") == 1) {
                        if (!mFwq.equals(Url.getUrlNew().getAppIP())) {
                            SharedPreferencesUtils.setParam(mContext, "WiFiFWQ", mFwq);
                        }
                        MyApplication.getApp().setFWQString(mFwq);

                        // After the server is accepted, the student fields are validated. If they
                        // are valid, the progress text changes and getNetworkingSZ takes over this
                        // progress dialog and this dialog; otherwise the progress dialog closes.
                        if (getjumpBanDing()) {
                            boolean remember=mCheckBox.isChecked();
                            LogUtil.eE("szpwd",remember+"");
                            mUploadDialog.getStringShow("联网中");
                            HomeUtil.getHemeUtilNew().getNetworkingSZ(mContext, mPhone, mPassword,
                                    mUploadDialog,remember,mDialog);
                        } else {
                            mUploadDialog.dismiss();
                        }
                    } else if (jsonObject.getInt("code") == -1) {
                        Toast.makeText(mContext, mContext.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                        if(mUploadDialog!=null){
                            mUploadDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not JSON, or has no "code", is treated like a server
                    // error.
                    Toast.makeText(mContext, mContext.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    mUploadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable failure) {
                mLogger.info("getJudgeIP()--->onFailure()--->代码没走通Throwable--" + failure);
                // At most two requests are made. For example, if the saved server fails at attempt
                // 0, AgentIp supplies an address, and a failure at attempt 1 ends with the
                // not-found toast.
                if (attempt == 1) {
                    Toast.makeText(mContext, "没有查找到代理服务器", Toast.LENGTH_SHORT).show();
                    mUploadDialog.dismiss();
                    return;
                }
                AgentIp.newInstance(mContext).getIp(new AgentIp.OnAgentIpItemClickListener() {
                    @Override
                    public void onItemClick(String ip) {
                        mLogger.info("getJudgeIP()--->onFailure()--->onItemClick()网页获取的地址String--" + ip);
                        // This fixed text is treated as meaning no address was found; any other
                        // value becomes mFwq for the single retry.
                        if (!ip.equals("没有查到")) {
                            mFwq = ip;
                            getJudgeIP(1);
                        } else {
                            Toast.makeText(mContext, "没有查找到代理服务器", Toast.LENGTH_SHORT).show();
                            mUploadDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

}
