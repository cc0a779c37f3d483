/*
 * Shows the user's bound accounts in a list. Outside site areas 1 and 2, it also shows the wallet
 * balance and membership status fetched from the server. init reads the "account" extra and the
 * stored user id and token, sets up the list, fires the queries, and registers a receiver for
 * mAction that reruns the same queries. Each query builds a signed parameter map through
 * StringUtil and posts it with GreenTreeNetworkUtil to a server chosen by network type. Callbacks
 * update the views and the fields mVip and mBalance, which member() and money() read to pick which
 * web page to open. onDestroy closes the loading dialog, clears the list and unregisters the
 * receiver.
 */
package com.example.administrator.text;

import adapter.RecyclerWeWiFiAccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import data.SharedPreferencesUtils;

import entity.WeWiFiAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.SpaceItemDecoration;
import util.StringUtil;
import util.Url;

import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.UploadDialog;

/**
 * WeWiFI账号
 */
public class WeWiFiAccountActivity extends BaseActivity {

    @Bind(R.id.recycler_wewifi)
    RecyclerView mRecyclerView;

    @Bind(R.id.frame_wewifi)
    FrameLayout mFrameLayout;

    @Bind(R.id.text_wewifi_memberhint)
    TextView mTVMemberhint;

    @Bind(R.id.text_wewifl_money)
    TextView mTVMoney;

    @Bind(R.id.text_member)
    TextView mTVMember;
    @Bind(R.id.linear_member)
    LinearLayout mLayoutMember;

    @Bind(R.id.tv_wewifl_networkinghint)
    TextView mTVNetworkinghint;

    /**
     * mId and mToken come from SharedPreferences in init and go into every request's data and
     * sign. mWWFAAccount is the "account" intent extra and decides whether list items react to
     * clicks.
     */
    private String mToken, mId,mWWFAAccount;

    private UploadDialog mUploadDialog;
    /**
     * This is the list from the most recent successful list reply. The adapter is built on this
     * same list object, and onDestroy clears it.
     */
    private List<WeWiFiAccount.BindingInfoBean> mWeWiFiList;
    private RecyclerWeWiFiAccount mRecyclerWeWiWFAccount;
    private IntentFilter mIntentFilter;
    /**
     * mVip stays 0 until queryVip answers. It is then 1 for code "1", 2 for "-2" and 3 for "2".
     * member() opens the purchase page for every value except 1.
     */
    private int mVip;

    /**
     * The receiver is registered for this action, so a broadcast carrying it reloads the list and,
     * where allowed, the balance and membership.
     */
    public static final String mAction = "WIFICCOUNT-OK";
    /**
     * When the "account" extra equals this value, tapping a list item does nothing.
     */
    public static final String mAccount = "Account";
    /**
     * mBalance starts non-zero, so money() opens the wallet page. The only write in this class is
     * the 0 from balance code "2", so once it is 0 it stays 0 for this activity instance.
     */
    private int mBalance=6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wewifi_account);
        // Binding must come before init, because init sets up the bound RecyclerView, FrameLayout
        // and member views.
        ButterKnife.bind(this);
        init();
    }

    @OnClick(R.id.wewifi_image_about)
    void wewifiRetuer() {
        finish();
    }

    @OnClick(R.id.linear_wewifi_account)
    void wewifiAccount() {
        // Opens the phone-binding screen with three empty strings and the "ACCOUNT" tag.
        JumpActivityUtils.jumpWeBinDingPhone(this, "", "", "", "ACCOUNT");
    }

    @OnClick(R.id.linear_wewifi_member)
    void member() {
        // Before the VIP reply arrives, mVip is 0, so a tap still opens the purchase page. Only a
        // confirmed code "1" disables it.
        if (mVip != 1) {
            JumpActivityUtils.jumpWebView(this, Url.mATIAIRIP + Url.getUrlNew().MENBER, "会员购买");
        }
    }

    @OnClick(R.id.linear_wewifl_money)
    void money() {
        LogUtil.eE("", "" + mBalance);
        // Example: the balance reply code "2" sets mBalance to 0, so this tap shows the toast and
        // opens the purchase page. A reply of "0" or "1" leaves 6, so the wallet page opens.
        if (mBalance == 0) {
            Toast.makeText(this, "您现在还不是会员，请先加入会员", Toast.LENGTH_SHORT).show();
            JumpActivityUtils.jumpWebView(this, Url.mATIAIRIP + Url.getUrlNew().MENBER, "会员购买");
        } else {
            JumpActivityUtils.jumpWebView(this, Url.mATIAIRIP + Url.getUrlNew().WALLET, "我的钱包");
        }
    }

    @OnClick(R.id.text_wewifl_recharge)
    void recharge() {
        JumpActivityUtils.jumpChargeMoney(this);
    }

    @OnClick(R.id.linear_wewifl_networking)
    void networking() {

    }

    private void init() {
        mWWFAAccount=getIntent().getStringExtra("account");
        Log.e("mWBDAABanding", "" + mWWFAAccount);

        //通知栏
        HomeUtil.getHemeUtilNew().getStatusBar(this, mFrameLayout);

        LinearLayoutManager linearLayoutManagaer = new LinearLayoutManager(this);
        linearLayoutManagaer.setOrientation(LinearLayoutManager.VERTICAL);//垂直

        // Both values default to an empty string when nothing has been stored, and the cast
        // assumes the stored values are Strings.
        mId = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        mToken = (String) SharedPreferencesUtils.getParam(this, "token", "");

        mRecyclerView.setLayoutManager(linearLayoutManagaer);
        // The list's size does not depend on its adapter contents, so RecyclerView can skip
        // relayout of itself when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(this, LinearLayoutManager.VERTICAL, 15, R.color.wewifi_ba));

        // Site areas 1 and 2 hide the member row and never query balance or VIP, so mVip stays 0
        // and mBalance stays 6 there.
        if (MyApplication.getApp().getSiteAreaid() == 1 || MyApplication.getApp().getSiteAreaid() == 2) {
            mTVMember.setVisibility(View.GONE);
            mLayoutMember.setVisibility(View.GONE);
        } else {
            queryBalance();
            queryVip();
        }


        // The receiver is registered only after the first load is started. onDestroy unregisters
        // it.
        getRecyclerView();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mAction);
        registerReceiver(broadcastReceiver, mIntentFilter);

    }

    /**
     * 接受广播,刷新账号列表
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Repeats init's loading steps with the same site-area check, so a broadcast refreshes
        // exactly what init loaded.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.eE("", "broadcastReceiver。。。。。。进来");
            getRecyclerView();
            if (MyApplication.getApp().getSiteAreaid() != 1 && MyApplication.getApp().getSiteAreaid() != 2) {
                queryBalance();
                queryVip();
            }

        }
    };

    /**
     * 账号列表
     */
    private void getRecyclerView() {

        // One dialog is created on first use and reused for every reload. Each success or failure
        // callback dismisses it.
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(WeWiFiAccountActivity.this, "加载中");
            mUploadDialog.show();
        } else {
            mUploadDialog.show();
        }


        // mMap is replaced on every request, so the three queries do not share entries. Each one
        // sends only the userid.
        mMap = new HashMap<>();
        mMap.put("userid", mId);

        String data = StringUtil.getStringUtilNew().hashMapToJson(mMap);//data
        final long time = StringUtil.getStringUtilNew().getTimeCurrent();//time
        // The sign covers the method name, data, token, user id and time. The same time value is
        // passed to getMapNew so the server sees the values that were signed.
        final String stirngSign = StringUtil.getStringUtilNew().getSign("binding_bindingList", data, mToken, mId, time);//sign

        LogUtil.eE("Gson", MyApplication.getApp().getFWQString());
        //请求参数
        final Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(data, mToken, mId, "binding_bindingList", stirngSign, time);
        String url = "";
        // NetUtils.getNetWorkTeyt decides the target. A result of 0 uses Url's app IP, and any
        // other result uses the application's server string. queryBalance and queryVip make the
        // same choice.
        if (NetUtils.getNetWorkTeyt(this) == 0) {
            url = Url.getUrlNew().getAppIP();
        } else {
            url = MyApplication.getApp().getFWQString();
        }

        getLogger().info("getRecyclerView()--->账号列表--url"+url+"stirngSign"+stirngSign);
        GreenTreeNetworkUtil.getInstance().doPost(url, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                getLogger().info("getRecyclerView()--->onSuccess（）--String"+result);

                Gson gson = new Gson();
                // The dialog closes before parsing, so it does not stay up when the reply cannot
                // be used.
                mUploadDialog.dismiss();

                // An empty or non-JSON reply leaves the screen as it is, as the other queries do.
                final WeWiFiAccount wewifi;
                try {
                    wewifi = gson.fromJson(result, WeWiFiAccount.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (wewifi == null) {
                    return;
                }
                // Code 1 fills the list, -1 shows the R.string.FWQ toast, and -2 shows a
                // CrowdRetunDialog. Any other code changes nothing on screen.
                if (wewifi.getCode() == 1) {
                    mWeWiFiList = wewifi.getBindingInfo();

                    // An empty list only hides the RecyclerView. Any earlier adapter stays
                    // attached and is shown again when a later reply has items.
                    if (mWeWiFiList.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        //适配器
                        mRecyclerWeWiWFAccount = new RecyclerWeWiFiAccount(WeWiFiAccountActivity.this, mWeWiFiList);
                        mRecyclerView.setAdapter(mRecyclerWeWiWFAccount);

                        mRecyclerWeWiWFAccount.setOnItemClickListener(new RecyclerWeWiFiAccount.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The clicked row's account and bindingid are passed to the
                                // unbinding screen. Positions index mWeWiFiList, which is the list
                                // the adapter displays.
                                if (!mWWFAAccount.equals(mAccount)) {
                                    String account = mWeWiFiList.get(position).getAccount();
                                    String bindingId = mWeWiFiList.get(position).getBindingid();
                                    JumpActivityUtils.jumpRelieveDing(WeWiFiAccountActivity.this, account, bindingId);

                                }
                            }
                        });
                        mRecyclerWeWiWFAccount.notifyDataSetChanged();
                    }
                } else if (wewifi.getCode() == - 1) {
                    Toast.makeText(WeWiFiAccountActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                } else if (wewifi.getCode() == -2) {
                    CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(WeWiFiAccountActivity.this);
                    crowdRetunDialog.show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mUploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(WeWiFiAccountActivity.this, error.toString());
            }
        });
    }

    /**
     * 查询余额  deal_selectBalance
     */
    private void queryBalance() {

        mMap = new HashMap<>();
        mMap.put("userid", mId);

        String data = StringUtil.getStringUtilNew().hashMapToJson(mMap);//data
        final long time = StringUtil.getStringUtilNew().getTimeCurrent();//time
        final String stirngSign = StringUtil.getStringUtilNew().getSign("deal_selectBalance", data, mToken, mId, time);//sign

        //请求参数
        final Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(data, mToken, mId, "deal_selectBalance", stirngSign, time);

        String fwq = "";
        if (NetUtils.getNetWorkTeyt(this) == 0) {
            fwq = Url.getUrlNew().getAppIP();
        } else {
            fwq = MyApplication.getApp().getFWQString();
        }
        LogUtil.eE("fwq","  "+fwq);
        getLogger().info("queryBalance()--->查询余额--fwq"+fwq+"stirngSign"+stirngSign);
        GreenTreeNetworkUtil.getInstance().doPost(fwq, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                // A non-JSON reply or a missing "code" or "balance" key throws inside this try.
                // The exception is printed and mTVMoney keeps its previous text.
                try {
                    getLogger().info("queryBalance()--->onSuccess--String" + result);

                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    LogUtil.eE("", result);
                    //0，余额为0 1，余额可用
                    if (code.equals("1")) {
                        // Example: a balance value of 12.5 with code "1" shows "12.5元".
                        String mAmount = jsonObject.getString("balance") + "元";
                        mTVMoney.setText(mAmount);

                    } else if (code.equals("-2")) {

                        CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(WeWiFiAccountActivity.this);
                        crowdRetunDialog.show();

                    } else if (code.equals("0")) {

                        // Code "0" shows the same text as code "2" but leaves mBalance unchanged,
                        // so money() still opens the wallet page.
                        mTVMoney.setText("0元");

                    }   else if (code.equals("2")) {
                         mBalance=0;
                         mTVMoney.setText("0元");
                    } else {
                        // Any unlisted code, like a transport failure, shows the query-failed
                        // text.
                        mTVMoney.setText("查询未成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                mTVMoney.setText("查询未成功");
            }
        });
    }

    /**
     * 是否有会员
     */
    private void queryVip() {
        mMap = new HashMap<>();
        mMap.put("userid", mId);

        String data = StringUtil.getStringUtilNew().hashMapToJson(mMap);//data
        final long time = StringUtil.getStringUtilNew().getTimeCurrent();//time
        final String stirngSign = StringUtil.getStringUtilNew().getSign("deal_selectVipmember", data, mToken, mId, time);//sign

        //请求参数
        final Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(data, mToken, mId, "deal_selectVipmember", stirngSign, time);

        String fwq = "";
        if (NetUtils.getNetWorkTeyt(this) == 0) {
            fwq = Url.getUrlNew().getAppIP();
        } else {
            fwq = MyApplication.getApp().getFWQString();
        }
        LogUtil.eE("fwq","  "+fwq);
        getLogger().info("queryVip()--->查询VIP--fwq"+fwq+"stirngSign"+stirngSign);
        GreenTreeNetworkUtil.getInstance().doPost(fwq, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    getLogger().info("queryVip()--->onSuccess--String" + result);

                    // Codes other than "1", "-2" and "2" leave mVip and the hint unchanged. A
                    // parse error does the same.
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    LogUtil.eE("", result);
                    if (code.equals("1")) {
                        //是会员
                        mVip = 1;
                        String mMember = jsonObject.getString("vipName");
                        mTVMemberhint.setText(mMember);

                    } else if (code.equals("-2")) {
                        // Code "-2" sets mVip to 2 rather than leaving it at 0. member() treats
                        // both values alike because they are not 1.
                        mVip = 2;
                        CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(WeWiFiAccountActivity.this);
                        crowdRetunDialog.show();

                    } else if (code.equals("2")) {
                        mVip = 3;
                        //不是会员
                        mTVMemberhint.setText("您还不是会员，可去加入");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request leaves mVip as it was, so the member row's behaviour still
                // follows the last known state.
                mTVMemberhint.setText("查询未成功");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.eE("", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.eE("", "onResume");
        // onResume runs after onCreate, so mToken and mId are already loaded when they are passed
        // on here.
        if (Url.getUrlNew().getNETWORKING_ATATE() == 1) {
            HomeUtil.getHemeUtilNew().getBrokenNetwork(this, mToken, mId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.eE("", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if a list load was started, hence the null check.
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
        }

        // The adapter holds this same list, so clearing it empties the adapter's data too.
        if (mWeWiFiList != null) {
            mWeWiFiList.clear();
        }

        // broadcastReceiver is assigned when the activity is constructed, and init registers it.
        // This call balances that registration.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
