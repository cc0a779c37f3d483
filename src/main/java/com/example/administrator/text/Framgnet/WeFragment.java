/*
 * Shows the user's profile tab: avatar, nickname, phone number and an unread marker. It also
 * offers entries that open the account, Wi-Fi account, cooperation, about, log upload and share
 * screens. init reads the profile values from SharedPreferences and a stored portrait path. init
 * runs after ButterKnife binds the views in onCreateView, and again whenever a started activity
 * returns RESULT_OK. Click handlers are connected through the ButterKnife annotations, and the
 * server, token and id strings passed to newInstance are stored in onCreate.
 */
package com.example.administrator.text.Framgnet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.administrator.text.ModifyInformationActivity;
import com.example.administrator.text.R;
import com.example.administrator.text.WeInformationActivity;

import data.SharedPreferencesUtils;

import util.BitmapUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.Url;

import view.RoundImageView;
import view.ViewLinearLayout;
import view.diaLogView.UploadLogDialog;

public class WeFragment extends Fragment {
    // fragment初始化参数
    // 应用服务器
    private static final String ARG_FWQ = "mFWQString";
    // 令牌
    private static final String ARG_TOKEN = "TOKEN";
    // id
    private static final String ARG_ID = "ID";
    // 打开个人信息的requestCode
    public static final int INFORMATION_REQUEST_CODE = 1;
    // 应用程序服务器
    private String mFWQ;
    // 令牌
    private String mToken;
    // id
    private String mId;
    // 请求session
    private String mSessionId;

    private View mView;
    // 布局管理器
    private ViewLinearLayout mViewLinearLayout;

    // fragment
    private Fragment mFragment;

    @Bind(R.id.image_we_head)
    ImageView mIVHead;
    @Bind(R.id.text_we_nickname)
    TextView mTVNickname;
    @Bind(R.id.text_we_nickname1)
    TextView mTNickname1;
    @Bind(R.id.text_wefragment_phone)
    TextView mTVPhone;
    @Bind(R.id.view_account)
    ViewLinearLayout mViewLLAccount;
    @Bind(R.id.we_unread)
    RoundImageView roundImageView;

    public WeFragment() {
    }

    /**
     * The three strings go into the argument Bundle so they survive fragment re-creation, and
     * onCreate reads them back under the same keys.
     */
    public static WeFragment newInstance(String fWQString, String token, String id) {
        WeFragment fragment = new WeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FWQ, fWQString);
        args.putString(ARG_TOKEN, token);
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFWQ = getArguments().getString(ARG_FWQ);
            mToken = getArguments().getString(ARG_TOKEN);
            mId = getArguments().getString(ARG_ID);
        }
        mFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建当前window
        View view = inflater.inflate(R.layout.fragment_we, container, false);
        // mViewLinearLayout and the bound mViewLLAccount end up referring to the same view_account
        // view.
        mViewLinearLayout = (ViewLinearLayout) view.findViewById(R.id.view_account);
        // ButterKnife绑定
        ButterKnife.bind(this, view);
        // init must run after binding because it writes to the bound views.
        init();
        return view;
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Each call rebuilds the whole visible state, so running it again after an edit replaces
        // every value shown before.
        String headUrl;
        String account;
        String nickname;
        int pwd;
        // 获取头像地址
        headUrl = (String) SharedPreferencesUtils.getParam(getActivity(), ModifyInformationActivity.WEHEAD, "");
        // 获取手机号码
        account = (String) SharedPreferencesUtils.getParam(getActivity(), ModifyInformationActivity.PHONE, "");
        // 获取昵称
        nickname = (String) SharedPreferencesUtils.getParam(getActivity(), ModifyInformationActivity.NICKNAME, "");
        // 获取是否设置密码
        pwd = (Integer) SharedPreferencesUtils.getParam(getActivity(), ModifyInformationActivity.PWD, 1);
        // Site area id 1 hides the Wi-Fi account entry. No branch here sets it visible again, so a
        // later init call does not bring it back.
        if (MyApplication.getApp().getSiteAreaid() == 1) {
            mViewLLAccount.setVisibility(View.GONE);
        }
        // An empty stored phone, which includes the default when nothing is saved, shows the
        // single nickname view alone. Otherwise the nickname and the phone each get their own
        // view.
        if (account.equals("")) {
            mTVNickname.setVisibility(View.GONE);
            mTNickname1.setVisibility(View.VISIBLE);
            mTVPhone.setVisibility(View.GONE);
            mTNickname1.setText(nickname);
        } else {
            mTNickname1.setVisibility(View.GONE);
            mTVNickname.setVisibility(View.VISIBLE);
            mTVPhone.setVisibility(View.VISIBLE);
            // 昵称
            mTVNickname.setText(nickname);
            // 设置账号
            mTVPhone.setText(account);
        }
        // 获取客户头像存储的路径，不为空就显示自己设置的图片
        if (Url.getUrlNew().getWE_PORTRAIT().equals("")) {
            // The remote avatar comes from headUrl, with weaccount_head used as the placeholder
            // image.
            BitmapUtil.newBitmap().showBitmap(getActivity(), headUrl, mIVHead, R.mipmap.weaccount_head, null);
        } else {
            // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
            // with no image.
            Bitmap bitmap = BitmapFactory.decodeFile(Url.getUrlNew().getWE_PORTRAIT());
            mIVHead.setImageBitmap(bitmap);
        }
        // 为1时隐藏未读标记，否则显示
        if (pwd == 1) {
            // PWD defaults to 1, so without a saved value the marker stays hidden.
            roundImageView.setVisibility(View.GONE);
        } else {
            roundImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 设置帐号
     */
    @OnClick(R.id.linear_we_account)
    void account() {
        Intent intent = new Intent(getActivity(), WeInformationActivity.class);
        // The result comes back in onActivityResult, which refreshes the profile on RESULT_OK.
        startActivityForResult(intent, INFORMATION_REQUEST_CODE);
    }

    /**
     * 我的wifi帐号
     */
    @OnClick(R.id.view_account)
    void weAccount() {
        JumpActivityUtils.jumpWeWiFiAccount(getActivity(), "");
    }

    /**
     * 合作共赢
     */
    @OnClick(R.id.view_cooperation)
    void weCooperation() {
        JumpActivityUtils.jumpCooperation(getActivity());
    }

    /**
     * 关于
     */
    @OnClick(R.id.linear_we_about)
    void weAbout() {

        JumpActivityUtils.jumpAbout(getActivity());
    }

    /**
     * 上传日志
     */
    @OnClick(R.id.linear_we_journal)
    void Journal() {
        // The current server string is only logged here. The dialog uploads to the fixed log
        // endpoint set on the next line, not to that server.
        LogUtil.eE("", "联网成功后的ip..." + MyApplication.getApp().getFWQString());
        String logUrl = "http://logs.example:8080";
        UploadLogDialog uploadLogDialog = new UploadLogDialog(getActivity(), logUrl);
        uploadLogDialog.show();
    }

    /**
     * 分享
     */
    @OnClick(R.id.linear_we_share)
    void share() {
        // Every share uses the same fixed text, comment and links. Only the title and the site
        // name come from string resources.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // url
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.eE("", "onActivityResult");
        // requestCode is not checked, so a RESULT_OK from any activity started by this fragment
        // reloads the profile through init.
        if (resultCode == Activity.RESULT_OK) {
            init();
        }
    }

}
