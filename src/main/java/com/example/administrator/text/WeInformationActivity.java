/*
 * Personal-profile screen: onCreate binds the views, then fills each row from values stored in
 * SharedPreferences and wires the signature, gender, nickname, password and phone rows to the
 * modify screen through JumpActivityUtils. onActivityResult collects what comes back. Request code
 * 0 updates the edited row's text, codes 1 and 2 turn a gallery or camera image into a path and
 * open ClipImageActivity with code CUT, and CUT shows the cropped file, records its path in Url
 * and uploads it. The logout button checks the stored password flag first, and mState lets a user
 * with no password reach the logout dialog on a second tap.
 */
package com.example.administrator.text;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.BaseActivity;
import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import data.SharedPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.BitmapUtil;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

import view.WeLinearLayout;
import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.RetunDialog;
import view.diaLogView.WeAccountShowImageDialog;

/**
 * 个人信息编辑
 */

public class WeInformationActivity extends BaseActivity {
    /**
     * Name of the file in the external storage root that the camera result (request code 2) is
     * read from.
     */
    private String IMAGE_FILE_NAME = "clip_temp.jpg";
    /**
     * Extra key read from ClipImageActivity's result to get the cropped image path.
     */
    private String RESULT_PATH = "result_path";
    /**
     * Extra key under which the source image path is handed to ClipImageActivity.
     */
    private String PASS_PATH = "pass_path";
    /**
     * Request code for the crop screen. It must differ from 0, 1 and 2 so onActivityResult can
     * tell the cases apart.
     */
    private final int CUT = 3;
    private RetunDialog mRetunDialog;
    private WeAccountShowImageDialog mWeAccountShowImageDialog;
    @Bind(R.id.image_weinformtihead_head)   //头像
            ImageView mImageView;
    @Bind(R.id.welinear_accountnumber)    //账号
            WeLinearLayout mWeLayoutAccountnumber;
    @Bind(R.id.welinear_autograph)     //个人签名
            WeLinearLayout mWeLayoutAutograph;
    @Bind(R.id.welinear_gender)    //性别
            WeLinearLayout mWeLayoutGender;
    @Bind(R.id.welinear_nickname)    //昵称
            WeLinearLayout mWeLayoutNickname;
    @Bind(R.id.welinear_password)   //密码
            WeLinearLayout mWeLayoutPassword;
    @Bind(R.id.welinear_phone)  //联系方式
            WeLinearLayout mWeLayoutPhone;

    @Bind(R.id.frame_weinformation)  //最外层
            FrameLayout mFrameLayout;
    /**
     * Password flag read from preferences with default 1. A value of 1 means a password is set; 0
     * or any other value is shown as not entered.
     */
    private int mPwd;
    /**
     * Becomes true after the first logout tap made without a password, so later taps open the
     * logout dialog instead of redirecting again.
     */
    private boolean mState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weinformation);
        // Binding must come before init, because init and setInformation use the bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // 设置顶部状态栏
        HomeUtil.getHemeUtilNew().getStatusBar(this, mFrameLayout);
        setInformation();
        //账号点击监听
        mWeLayoutAccountnumber.setOnWeLinearClickListener(new WeLinearLayout.OnWeLinearItemClickListener() {
            // The account-number row only displays the number, so its tap does nothing.
            @Override
            public void onItemClick() {
            }
        });
        //签名点击监听
        mWeLayoutAutograph.setOnWeLinearClickListener(new WeLinearLayout.OnWeLinearItemClickListener() {
            @Override
            public void onItemClick() {
                // Each row passes its own ModifyInformationActivity key. The request-code-0 branch
                // of onActivityResult matches the returned "type" against these same keys.
                JumpActivityUtils.jumpModifypassword(WeInformationActivity.this, ModifyInformationActivity.SELFSOM);
            }
        });
        //性别点击监听
        mWeLayoutGender.setOnWeLinearClickListener(new WeLinearLayout.OnWeLinearItemClickListener() {
            @Override
            public void onItemClick() {
                JumpActivityUtils.jumpModifypassword(WeInformationActivity.this, ModifyInformationActivity.SEX);
            }
        });
        //昵称最外层点击监听(可以进行设置)
        mWeLayoutNickname.setOnWeLinearClickListener(new WeLinearLayout.OnWeLinearItemClickListener() {
            @Override
            public void onItemClick() {
                JumpActivityUtils.jumpModifypassword(WeInformationActivity.this, ModifyInformationActivity.NICKNAME);
            }
        });
        //密码
        mWeLayoutPassword.setOnWeLinearClickListener(new WeLinearLayout.OnWeLinearItemClickListener() {
            @Override
            public void onItemClick() {
                JumpActivityUtils.jumpModifypassword(WeInformationActivity.this, ModifyInformationActivity.PWD);
            }
        });
        //联系方式
        mWeLayoutPhone.setOnWeLinearClickListener(new WeLinearLayout.OnWeLinearItemClickListener() {
            @Override
            public void onItemClick() {
                JumpActivityUtils.jumpModifypassword(WeInformationActivity.this, ModifyInformationActivity.PHONE);
            }
        });

    }

    //返回上一个页面
    @OnClick(R.id.linear_weinformation)
    void weinformation() {
        // Finishes with RESULT_OK and an empty intent so the calling screen knows this page was
        // left.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        LogUtil.eE("", "weinformation");
    }

    //回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen with RESULT_OK; other keys get the base handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        intent.putExtra("type", "");
        finish();
        // Returning false after finish reports the key as not consumed; the screen is already
        // closing either way.
        return false;
    }

    //头像设置
    @OnClick(R.id.linear_weinformtihead_head)
    void weinformtihead_head() {

        //展示大图  头像
        mWeAccountShowImageDialog = new WeAccountShowImageDialog(this,
                (String) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.WEHEAD, ""), mBaseImageLoader, null);
        // The dialog gets the stored head URL (empty if none) and the base class's image loader to
        // show the large portrait.
        mWeAccountShowImageDialog.show();
    }


    //退出当前账号
    @OnClick(R.id.linear_weinformationOut)
    void weinformationOut() {
        //查询当前密码存不存在
        mPwd = (int) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.PWD, 1);
        if (mPwd == 1) {   //已设置密码
            // The value stored under "WiFiFWQ" is preferred; an empty one falls back to the
            // application-wide string. The same lookup is repeated in the else branch.
            String fwq = (String) SharedPreferencesUtils.getParam(this, "WiFiFWQ", "");
            if (fwq.equals("")) {
                fwq = MyApplication.getApp().getFWQString();
            }
            mRetunDialog = new RetunDialog(this, fwq, 0, false);
            mRetunDialog.show();
        } else {
            // On the first tap without a password, the user is prompted and sent to the password
            // screen. Because mState stays true for this activity's lifetime, a second tap opens
            // the logout dialog even if no password was set.
            if (!mState) {
                mState = true;
                getToast("您还未设置密码请先设置密码");
                JumpActivityUtils.jumpModifypassword(this, ModifyInformationActivity.PWD);
            } else {
                String fwq = (String) SharedPreferencesUtils.getParam(this, "WiFiFWQ", "");
                if (fwq.equals("")) {
                    fwq = MyApplication.getApp().getFWQString();
                }
                mRetunDialog = new RetunDialog(this, fwq, 0, false);
                mRetunDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path;
        // Cancelled or failed child screens leave the page unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Expects data with a non-null "type" extra, matching one of the keys used in
                // init. An unrecognised type leaves every row unchanged.
                case 0:   //修改密码、昵称、性别、签名、联系方式
                    String type = data.getStringExtra("type");   //修改的类型
                    String content = data.getStringExtra("content");  //修改的内容

                    //修改密码回来后修改图标
                    if (type.equals(ModifyInformationActivity.PWD)) {
                        // This mirrors the mPwd == 1 branch of setInformation: masked text and the
                        // indicator turned off.
                        mWeLayoutPassword.setTextViewlefg("******");
                        mWeLayoutPassword.setRoundIVState(false);
                    } else if (type.equals(ModifyInformationActivity.NICKNAME)) {
                        mWeLayoutNickname.setTextViewlefg(content);
                    } else if (type.equals(ModifyInformationActivity.SEX)) {
                        mWeLayoutGender.setTextViewlefg(content);
                    } else if (type.equals(ModifyInformationActivity.SELFSOM)) {
                        mWeLayoutAutograph.setTextViewlefg(content);
                    } else if (type.equals(ModifyInformationActivity.PHONE)) {
                        mWeLayoutPhone.setTextViewlefg(content);
                    }
                    break;
                case 1:   //头像相册
                    Log.e("pat", "头像相册");
                    // Gallery result: the returned Uri is converted to a filesystem path before
                    // cropping.
                    path = getFilePath(data.getData());
                    startCropImageActivity(path);
                    break;
                case 2:   //拍照
                    Log.e("pat", "头像相册");
                    // Camera result: no Uri is used, and the image is expected at the fixed
                    // IMAGE_FILE_NAME path under external storage.
                    path = Environment.getExternalStorageDirectory()
                            + "/" + IMAGE_FILE_NAME;
                    startCropImageActivity(path);
                    break;
                case CUT:
                    // 图片编辑后回到个人信息界面
                    String clipPath = data.getStringExtra(RESULT_PATH);
                    LogUtil.eE("","WeAccountShowImageActivity       "+clipPath);
                    Bitmap bitmap = BitmapFactory.decodeFile(clipPath);
                    Url.getUrlNew().setWE_PORTRAIT(clipPath);
                    mImageView.setImageBitmap(bitmap);
                    uploadHead(clipPath);
                    break;
            }
        }
    }

    /**
     * 设置头像以及其它信息
     */
    private void setInformation() {
        // Every value has a default, so an empty store still fills the page. For example, sex 1
        // shows 男, niunum 1 shows "1", and password flag 1 shows the mask.
        String headUrl = (String) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.WEHEAD, "");
        String selfsom = (String) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.SELFSOM, "");
        int sex = (int) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.SEX, 1);
        String nickname = (String) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.NICKNAME, "");
        int niunum = (int) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.NIUNUM, 1);

        mPwd = (int) SharedPreferencesUtils.getParam(this, ModifyInformationActivity.PWD, 1);
        String phone = (String) SharedPreferencesUtils.getParam(this, "phone", "");

        // Concatenating with "" turns the int account number into text, so 1 becomes "1".
        mWeLayoutAccountnumber.setTextViewlefg("" + niunum);
        mWeLayoutPhone.setTextViewlefg(phone);

        //个性签名
        if (selfsom.equals("")) {
            // An empty signature is displayed as 未录入 rather than a blank row; the nickname below
            // follows the same rule.
            mWeLayoutAutograph.setTextViewlefg("未录入");
        } else {
            mWeLayoutAutograph.setTextViewlefg(selfsom);
        }
        //昵称
        if (nickname.equals("")) {
            mWeLayoutNickname.setTextViewlefg("未录入");
        } else {
            mWeLayoutNickname.setTextViewlefg(nickname);
        }
        //密码
        if (mPwd == 1) {
            mWeLayoutPassword.setTextViewlefg("******");
            mWeLayoutPassword.setRoundIVState(false);
        } else if (mPwd == 0) {
            mWeLayoutPassword.setRoundIVState(true);
            mWeLayoutPassword.setTextViewlefg("未录入");
        } else {
            mWeLayoutPassword.setRoundIVState(true);
            mWeLayoutPassword.setTextViewlefg("未录入");
        }

        //性别
        if (sex == 1) {
            LogUtil.eE("", sex + "");
            mWeLayoutGender.setTextViewlefg("男");
        } else if (sex == 2) {
            mWeLayoutGender.setTextViewlefg("女");
        } else {
            mWeLayoutGender.setTextViewlefg("未录入");
        }

        // A locally cropped portrait path held in Url takes precedence. When it is empty, headUrl
        // is loaded through BitmapUtil, with R.mipmap.weaccount_head passed as the fallback image.
        if (Url.getUrlNew().getWE_PORTRAIT().equals("")) {
            BitmapUtil.newBitmap().showBitmap(this, headUrl, mImageView, R.mipmap.weaccount_head, null);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(Url.getUrlNew().getWE_PORTRAIT());
            mImageView.setImageBitmap(bitmap);
        }
    }


    //上传头像，成功后保存新的头像地址
    private void uploadHead(String path) {
        // A multipart post carries userid and token from preferences plus the image file, sent to
        // Url.mATIAIRIP joined with Url.UploaDing_IMAGE.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", SharedPreferencesUtils.getParam(this, HomeUtil.mUseridDB, ""));
        map.put("token", SharedPreferencesUtils.getParam(this, HomeUtil.mTokenDB, ""));
        map.put("file", new File(path));
        GreenTreeNetworkUtil.getInstance().doPostFile(Url.mATIAIRIP + Url.UploaDing_IMAGE, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Code "1" stores the returned headurl under WEHEAD, which setInformation and
                    // the large-image dialog read later. Code "-2" shows CrowdRetunDialog. Any
                    // other code, or a JSON parse error, falls through to the failure toast.
                    if (code.equals("1")) {
                        SharedPreferencesUtils.setParam(WeInformationActivity.this, ModifyInformationActivity.WEHEAD,
                                object.getString("headurl"));
                        getToast("头像上传成功");
                        return;
                    } else if (code.equals("-2")) {
                        new CrowdRetunDialog(WeInformationActivity.this).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getToast("头像上传失败");
            }

            @Override
            public void onFailure(Throwable error) {
                // On network failure, the error text is passed to StringUtil, which reports it for
                // this activity.
                StringUtil.getStringUtilNew().getExceptionCode(WeInformationActivity.this, error.toString());
            }
        });
    }

    //头像裁剪
    private void startCropImageActivity(String path) {
        File file = new File(path);
        LogUtil.eE("path", path + "");
        LogUtil.eE("path", file.length() + "");
        // File.length is 0 for a missing or empty file, so in that case the user is asked to
        // choose again instead of the crop screen being opened.
        if (file.length() != 0) {
            Intent intent = new Intent(WeInformationActivity.this,
                    ClipImageActivity.class);
            intent.putExtra(PASS_PATH, path);
            // The crop screen's result comes back through onActivityResult under CUT.
            startActivityForResult(intent, CUT);
        } else {
            getToast("请重新选择图片");
        }
    }

    //图片路径
    public String getFilePath(Uri uri) {
        String path = null;
        try {
            // Uris with the "file" scheme already carry the path; any other scheme is looked up
            // through the content resolver.
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                path = getFilePathByUri(uri);
            }
            return path;
        } catch (FileNotFoundException e) {
            // The FileNotFoundException declared by getFilePathByUri is turned into a null path.
            return null;
        }
    }

    //图片路径
    private String getFilePathByUri(Uri uri) throws FileNotFoundException {
        // A null projection returns all columns. The path comes from the
        // MediaStore.Images.Media.DATA column.
        Cursor cursor = getContentResolver().query(uri, null, null, null,
                null);
        // Reads the file path column of the first row, so the query must return at least one row.
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are created lazily, so either may still be null. Those that exist are dismissed
        // because they belong to this activity's window.
        if (mRetunDialog != null) {
            mRetunDialog.dismiss();
        }
        if (mWeAccountShowImageDialog != null) {
            mWeAccountShowImageDialog.dismiss();
        }
    }
}
