/*
 * Shows a feedback form and sends its text to a server as a signed request. onCreate binds the
 * views, adds a text watcher that shows the character count, and calls init, which sets a keyboard
 * height threshold, registers two layout listeners and builds the title from the app version.
 * Tapping submit checks the network and the trimmed text before getFeedbckStringData fills mMap,
 * signs it with the stored userid and token, posts it and acts on the returned code. A progress
 * dialog covers the request and is dismissed in both callbacks and in onDestroy.
 */
package com.example.administrator.text;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import data.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.LogUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;
import util.getInformation;

import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.UploadDialog;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FeedbackActivity extends BaseActivity implements View.OnLayoutChangeListener {
    @Bind(R.id.edit_feedbck)
    EditText mEditText;
    @Bind(R.id.text_feedbck_hint)
    TextView mTextViewHint;
    @Bind(R.id.tv_feedb)
    TextView mTextViewFeedb;
    @Bind(R.id.feedback_frame)
    FrameLayout mFrameLayout;
    /**
     * Holds the trimmed text from the last submit tap; getFeedbckStringData reads it after feedbck
     * has set it.
     */
    private String mString;
    private UploadDialog mUploadDialog;
    /**
     * Stays 0 until init runs, then holds one third of the screen height, the smallest change in
     * the root's bottom edge that onLayoutChange reports.
     */
    private int mKeyHeight = 0;
    private String mValue;


    /**
     *  意见反馈界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run before getStatusBar and initEditText, because both use bound views that are
        // still null before this call.
        ButterKnife.bind(this);
        HomeUtil.getHemeUtilNew().getStatusBar(this, mFrameLayout);//沉浸式状态栏
        initEditText();
        init();
    }

    /**
     *  初始化
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        //软键盘弹起/关闭的判断高度为屏幕高度的三分之一
        int screenHeight = getInformation.getNewGetInformation(this).getIHeight(this);
        // For example, a screen height of 1920 gives a threshold of 640 pixels.
        mKeyHeight = screenHeight / 3;
        View content = findViewById(R.id.root_layout);
        FrameLayout frame = (FrameLayout) findViewById(R.id.frame_feedbck);
        // Registers two separate listeners: onLayoutChange only shows toasts, while the global
        // layout listener changes the padding of the frame.
        content.addOnLayoutChangeListener(this);
        controlKeyboardLayout(content,frame);//监听键盘的高度及展现状态
        String feedbackTitle = "NewFi" + getInformation.getNewGetInformation(this).getVersion() + "版意见反馈";
        mTextViewFeedb.setText(feedbackTitle);
    }

    /**
     *  点击左上角 关闭当前界面
     */
    @OnClick(R.id.image_feedbck)
    void aboutReturn(){
        FeedbackActivity.this.finish();
    }

    /**
     *  点击提交 将意见反馈提交到服务器
     */
    @OnClick(R.id.text_feedbck)
    void feedbck(){
        // Trimming means text made only of spaces counts as empty and is rejected.
        mString = mEditText.getText().toString().trim();
        Log.e("mString", mString);
          // The network check comes first, so an offline tap with empty text shows the no-network
          // message instead of the empty-text one.
          if(NetUtils.checkNetWork(this)){
              if (!mString.equals("")){
                  getFeedbckStringData();
              }else {
                  super.getToast("提交的内容不能为空");
              }
          }else {
              super.getToast(getString(R.string.no_network));
          }

    }


    /**
     *  全局监听Activity的布局变化
     * @param content
     * @param frame
     */
    private void controlKeyboardLayout(final View content, final View frame) {
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                content.scrollTo(0, 0);
                //获取root在窗体的可视区域
                content.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = content.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // For example, a root view 1920 high with a visible bottom edge of 1100 leaves
                    // 820 hidden, so the bottom padding becomes 830 and lifts the frame above the
                    // keyboard.
                    frame.setPadding(0, 0, 0, (rootInvisibleHeight + 10));
                } else {
                    //键盘隐藏
                    frame.setPadding(0, 0, 0, 10);
                }
            }
        });
    }
    /**
     *  向服务器发送请求 提交意见反馈
     */
    private void getFeedbckStringData() {
        mUploadDialog = new UploadDialog(this, "提交中");
        mUploadDialog.show();
        // userid and token default to empty strings when they are not stored, and the signature is
        // computed with those values.
        String userid = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        LogUtil.eE("", userid);
        String token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        try {
            mValue = URLDecoder.decode(mString, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // mMap is not declared in this class, so it comes from BaseActivity; each submit replaces
        // it with a new map, and onDestroy clears it.
        mMap = new HashMap<String, Object>();
        mMap.put("userid",userid);
        mMap.put("feedbackContent",mString);
        mMap.put("ver",getInformation.getNewGetInformation(this).getVersion());//版本号
        mMap.put("vertype", 1);
        // The server receives signedMap, not mMap: the map is turned into JSON, signed together
        // with the method name, token, userid and current time, and then packed with those values
        // by getMapNew.
        String json = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("mycenter_saveFeedback", json, token, userid, time);
        Map<String, Object> signedMap = StringUtil.getStringUtilNew().getMapNew(json, token, userid, "mycenter_saveFeedback", sign, time);
        String fwq;
        // The server address depends on the value returned by getNetWorkTeyt: 0 selects the
        // address from Url, and any other value selects the one held by MyApplication.
        if (NetUtils.getNetWorkTeyt(this) == 0){
            fwq = Url.getUrlNew().getAppIP();
        }else {
            fwq = MyApplication.getApp().getFWQString();
        }
        LogUtil.eE("fwq","  "+fwq);
        getLogger().info("getFeedbckStringData()--->已经反馈--fwq" + fwq+ "stirngSign"+sign);
        GreenTreeNetworkUtil.getInstance().doPost(fwq, 1, signedMap, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even when the result is not
                // valid JSON or has no code field; that exception is only printed.
                mUploadDialog.dismiss();
                try {
                    getLogger().info("getFeedbckStringData()--->onSuccess--String" + result);
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    LogUtil.eE("",result);
                    // A code of "1" closes the form with a success toast, "-2" opens a
                    // CrowdRetunDialog, and any other code shows a failure toast.
                    if (code.equals("1")) {
                        FeedbackActivity.this.finish();
                        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else if(code.equals("-2")){
                        CrowdRetunDialog dialog = new CrowdRetunDialog(FeedbackActivity.this);
                        dialog.show();
                    }else {
                        Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                // The error's string form is passed to getExceptionCode to decide what the user is
                // shown.
                StringUtil.getStringUtilNew().getExceptionCode(FeedbackActivity.this, error.toString());//异常码
            }
        });
    }

    private void initEditText() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            /**
             *  输入字数监听 显示在界面
             * @param charSequence 输入的话语句
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The count includes spaces because the text is not trimmed here, so "ab " shows
                // 3.
                int length = charSequence.toString().length();
                mTextViewHint.setText("" + length);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMap is null if the user never submitted.
        if (mMap != null) {
            mMap.clear();
        }
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
        }
    }

    /**
     *  重写onLayoutChange方法
     */
    @Override
    public void onLayoutChange(View content, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.e("makeText", "            " + (oldBottom - bottom));
        //监听到软键盘弹起
        if(oldBottom != 0&&bottom!=0&&(oldBottom - bottom) > mKeyHeight ){

            Toast.makeText(this,"监听到软键盘弹起...",Toast.LENGTH_SHORT).show();
        }
        //监听到软件盘关闭
        else if (oldBottom != 0 &&bottom!=0&&(bottom - oldBottom)>mKeyHeight) {
            Toast.makeText(this,"监听到软件盘关闭...",Toast.LENGTH_SHORT).show();
        }
    }
}
