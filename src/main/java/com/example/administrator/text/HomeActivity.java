/*
 * Runs the main screen. At creation it sends a signed request for the configuration, and the
 * reply's sorted tab list fills up to five bottom buttons. A click on a button passes its title to
 * getOrdinal, which returns the tab's type string and stores the tab's index in mOrdinal.
 * setViewhide then resets the other buttons, and setReplyState resets the chosen one when a login
 * prompt opens instead. Each tab method hides every other fragment already created, then adds or
 * shows its own fragment in framelayout_home. Both broadcast receivers are registered in init and
 * unregistered in onDestroy.
 */
package com.example.administrator.text;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.BaseActivity;
import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.text.Framgnet.FaultFragment;
import com.example.administrator.text.Framgnet.HomeFragment;
import com.example.administrator.text.Framgnet.PeripheryFragment;
import com.example.administrator.text.Framgnet.WeFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import data.SharedPreferencesUtils;

import entity.Home;

import im.control.fragment.LinkMainFragment;
import im.control.fragment.ConversationlistFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.BReceiverUtil.NetWorkstateReceiver;
import util.BitmapUtil;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.HomeWiFiHint;
import util.LogUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.listComparator.HomeBotton;
import util.listComparator.HomeBoxTap;

import view.HomeStateLLayout;
import view.MorePopWindow;
import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.EntryPromptDialog;
import view.diaLogView.HomeHintPopWindow;

/**
 * 首页的Activity
 */

public class HomeActivity extends BaseActivity implements HomeUtil.OnHomeUtilClickListener {

    /**
     * The five buttons take indices 0 to 4 by position in the sorted tab list. Each field's digit
     * is one below its id's, so mHomeButton0 is bound to view_homestate1.
     */
    @Bind(R.id.view_homestate5)     //底部第五个按钮
    HomeStateLLayout mHomeButton4;
    @Bind(R.id.view_homestate4)    //底部第四个按钮
    HomeStateLLayout mHomeButton3;
    @Bind(R.id.view_homestate3)    //底部第三个按钮
    HomeStateLLayout mHomeButton2;
    @Bind(R.id.view_homestate2)    //底部第二个按钮
    HomeStateLLayout mHomeButton1;
    @Bind(R.id.view_homestate1)    //底部第一个按钮
    HomeStateLLayout mHomeButton0;

    @Bind(R.id.image_home_we)
    //更多图标
            ImageView mImageView;
    @Bind(R.id.image_home_hint)
        //WiFi图标
            ImageView mIVHint;
    @Bind(R.id.frame_home)
        //顶部状态栏的布局
            FrameLayout mFrameLoayout;
    @Bind(R.id.linear_home_wiflhint)
        //WiFi的布局
            LinearLayout mLinearLayout;
    @Bind(R.id.text_home_name)
        //首页项目名称
            TextView mTVProject;
    @Bind(R.id.iv_home_fail)
        //数据获取失败的显示的布局
            ImageView mIVfail;
    @Bind(R.id.image_home_name)
        //首页标题名称，也就是logo
            ImageView mIVName;

    /**
     * broadcastReceiver is registered for this action only, and onReceive reads the "wifi" extra
     * from such intents.
     */
    public static final String mAction = "altair";

    /**
     * Stays null: onCreate restores no fragments from a saved state, so every tab switch method
     * adds or shows its own fragment.
     */
    private Bundle mSavedInstanceState; //Bundle实例对象

    /**
     * Null until the first reply arrives. Each reply replaces it with an empty list before
     * parsing, and a successful one fills and sorts it. Index i drives mHomeButton i.
     */
    private List<Home.BottomTabBarBean> mBottomTabBarBeen;      //首页底部按钮集合

    /**
     * While this is null, showPopWindow ignores clicks. A successful reply fills it and sorts it
     * with HomeBoxTap after the buttons are set.
     */
    private List<Home.ComboBoxTapBarBean> mBoxTap;              //首页右上角下拉列表
    /**
     * Starts at 0, so before any title matches, setViewhide and setReplyState treat the first
     * button as the chosen one.
     */
    private int mOrdinal;           //首页按钮下标

    /**
     * Each fragment field stays null until its tab is first opened and is reused afterwards. The
     * tab methods test these fields for null to choose between adding and showing.
     */
    private HomeFragment mHomeFragment;                        //首页Fragment

    private WeFragment mWeFragment;                           //我界面Fragment

    private FaultFragment mFaultFragment;                        //故障界面的Fragment

    private Fragment mSessionListFragment;                     //会话中心Fragemtnt

    private LinkMainFragment mLinkMainFragment;                 //联系人Fragment

    /**
     * mId and mToken are read in init and read again in onActivityResult. HomeFragment and
     * WeFragment receive them only when they are first created.
     */
    private String mId;                                         //用户登录ID

    private String mToken;                                      //用户登录Token
    private NetWorkstateReceiver mNetWorkstateReceiver;              //网络变化广播

    private PeripheryFragment mPeripheryFragment;//周边显示的地图页面

    private IntentFilter mIntentFilter;              //注册广播的IntentFilter

    /**
     * A new dialog is created for each prompt and replaces the one before, so onDestroy dismisses
     * only the latest.
     */
    private EntryPromptDialog mEntryPromptDialog;   //首页按钮dialog

    /**
     * Created on first use by showPopWindow or onItemClick and reused afterwards.
     */
    private MorePopWindow mMorePopWindow;           //首页更多按钮弹出框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments of a saved state are not restored: the tabs add theirs again from the server's
        // list, and a restored one, missing from the fields, would stay under them.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        LogUtil.eE("onCreate", "      onCreate 进来             ");
        // bind must run before init, because setOnClick and the status bar setup in init use the
        // bound views.
        ButterKnife.bind(this);
        init();
        //点击项目名称时清空保存的WiFi服务器地址
        mTVProject.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Writes an empty string under "WiFiFWQ"; the key itself stays in the preferences.
                SharedPreferencesUtils.setParam(HomeActivity.this, "WiFiFWQ", "");
                getToast("ok");
            }
        });
    }

    //更多的点击事件
    @OnClick(R.id.image_home_we)
    void showPopWindow() {
        LogUtil.eE("", "进来");

        // Before the first reply, mBoxTap is null and the click does nothing. After any reply it
        // is at least an empty list.
        if (mBoxTap != null) {


            // With status 0 the current button is reset and a prompt opens instead of the menu.
            // The prompt receives HomeUtil.XIALA, the same value onItemClick tests to open the
            // More popup.
            if (MyApplication.getApp().getStatus() == 0) {

                setReplyState();
                mEntryPromptDialog = new EntryPromptDialog(this, "ENTRYHINT", HomeUtil.XIALA);
                mEntryPromptDialog.show();

            } else {

                // The popup is built once with the list current at that time; later clicks only
                // show it again under mImageView.
                if (mMorePopWindow == null) {

                    //创建自定义PopWindow引用
                    mMorePopWindow = new MorePopWindow(this, mBoxTap);
                    mMorePopWindow.showPopupWindow(mImageView);
                } else {
                    mMorePopWindow.showPopupWindow(mImageView);

                }

            }
        }
    }

    //首页WiFi图标的点击事件，有网络时弹出提示
    @OnClick(R.id.image_home_hint)
    void homeHint() {

        LogUtil.eE("", "进来");

        // A result of 0 from NetUtils.getNetWorkTeyt shows nothing. Any other value opens a new
        // HomeHintPopWindow below the WiFi layout.
        if (NetUtils.getNetWorkTeyt(this) != 0) {
            HomeHintPopWindow hintPopWindow = new HomeHintPopWindow(this);
            hintPopWindow.showAsDropDown(mLinearLayout);

        }
    }


    //退出App
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing. Other keys get the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity stays alive with its fragments, so returning to the app resumes on the
            // same tab.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {

        // init is called only from onCreate, once bind has run. Its order matters: setOnClick
        // needs the bound buttons, and getData only starts the request whose reply fills them
        // later.
        setOnClick();  //底部按钮，点击事件

        HomeUtil.getHemeUtilNew().getStatusBar(this, mFrameLoayout);//设置状态栏

        // Read before getData, which sends mToken. HomeFragment and WeFragment receive both values
        // when first created.
        mId = (String) SharedPreferencesUtils.getParam(this, "userid", "");//获取SharedPreferencesUtils存储着的Id

        mToken = (String) SharedPreferencesUtils.getParam(this, "token", "");//获取SharedPreferencesUtils存储着的Token

        getData();                          //获取服务器信息

        //注册广播
        mIntentFilter = new IntentFilter();

        mIntentFilter.addAction(mAction);

        // This registration pairs with the unregister in onDestroy.
        registerReceiver(broadcastReceiver, mIntentFilter);


        // Created at most once per instance, since init runs only from onCreate.
        if (mNetWorkstateReceiver == null) {
            mNetWorkstateReceiver = new NetWorkstateReceiver();//广播监听网络变化
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Every connectivity change triggers the listener below, which refreshes the WiFi icon
        // through HomeWiFiHint.
        registerReceiver(mNetWorkstateReceiver, filter);
        mNetWorkstateReceiver
                .setReceiverClickListener(new NetWorkstateReceiver.OnReceiverClickListener() {
                    @Override
                    public void onClick(String hint) {
                        LogUtil.eE("Receiver", hint);

                        HomeWiFiHint.getHemeEiFiHintNew().getHomeWiFiHint(HomeActivity.this, mIVHint);
                    }
                });

        // Registers this activity on HomeUtil, so values passed from other screens arrive in
        // onItemClick.
        HomeUtil.setOnHomeUtilClickListener(HomeActivity.this);//用于其他界面跳转首页按钮
    }


    //接收WiFi状态的广播，没有携带状态时关闭界面

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // A missing or empty "wifi" extra finishes the activity. "wifiok" swaps the WiFi icon, and
        // area 2 gets its own logo. Any other value is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String wifi = intent.getStringExtra("wifi");
            LogUtil.eE("string", "进来");
            // The null test comes first so equals is never called on null.
            if (wifi == null || wifi.equals("")) {
                finish();
            } else if (wifi.equals("wifiok")) {
                if (MyApplication.getApp().getSiteAreaid() == 2) {   //该项目显示自己的logo
                    mIVHint.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                } else {
                    mIVHint.setImageDrawable(context.getResources().getDrawable(R.mipmap.niu_true));

                }


            }
        }
    };


    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException. Both
        // unregister calls below therefore rely on init having run in onCreate.
        super.onDestroy();
        if (mWeFragment != null) {
            mWeFragment.onDetach();//调用我界面的onDetach()方法

        }
        if (mMorePopWindow != null) {
            mMorePopWindow.dismiss();//取消首页更多按钮弹出框
        }
        if (mEntryPromptDialog != null) {
            mEntryPromptDialog.dismiss();//首页按钮dialog
        }
        BitmapUtil.newBitmap().getClear();//清除图片缓存
        unregisterReceiver(broadcastReceiver); //注册广播取消
        unregisterReceiver(mNetWorkstateReceiver); //注册广播取消


    }

    //首页按钮，点击事件
    private void getShouYeOnClick() {
        // 加载过Fragment就隐藏它们，没有加载就新建实例，并加入管理


        if (mSavedInstanceState == null) {
            // On the first visit, HomeFragment is created with the server address, token and id
            // and added to framelayout_home. Later visits only show that instance, so its state is
            // kept.
            if (mHomeFragment == null) {

                mHomeFragment = HomeFragment.newInstance(MyApplication.getApp().getFWQString(), mToken, mId);
                mHomeFragment.getFManager(getSupportFragmentManager());
                // commitAllowingStateLoss lets the transaction run even after the state is saved,
                // so a tab switch at that point does not throw. The change may be lost if the
                // activity is recreated.
                getFragmentManager().beginTransaction().
                        add(R.id.framelayout_home,
                                mHomeFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(mHomeFragment).commitAllowingStateLoss();
            }

            // Each hide is its own transaction, and only fragments that were already created are
            // hidden.
            if (mWeFragment != null) {
                getFragmentManager().beginTransaction().hide(mWeFragment).commitAllowingStateLoss();
            }
            if (mFaultFragment != null) {
                getFragmentManager().beginTransaction().hide(mFaultFragment).commitAllowingStateLoss();
            }

            if (mSessionListFragment != null) {
                getFragmentManager().beginTransaction().hide(mSessionListFragment).commitAllowingStateLoss();
            }

            if (mLinkMainFragment != null) {
                getFragmentManager().beginTransaction().hide(mLinkMainFragment).commitAllowingStateLoss();
            }
            if (mPeripheryFragment != null) {
                getFragmentManager().beginTransaction().hide(mPeripheryFragment).commitAllowingStateLoss();
            }
        }
    }

    //保障按钮，点击事件
    private void getBaoZhangOnClick() {

        if (mSavedInstanceState == null) {
            if (mHomeFragment != null) {
                getFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
            }
            if (mWeFragment != null) {
                getFragmentManager().beginTransaction().hide(mWeFragment).commitAllowingStateLoss();
            }


            if (mFaultFragment == null) {
                // getOrdinal set mOrdinal just before this call, so this entry is the clicked
                // "baozhang" tab. Its url is read only when the fragment is first created. For
                // example, with a sorted list of [zhuye, baozhang] and a click on the second
                // title, the url of entry 1 is used.
                LogUtil.eE("Gson", mBottomTabBarBeen.get(mOrdinal).getUrl());
                mFaultFragment = FaultFragment.newInstance(MyApplication.getApp().getFWQString(), mBottomTabBarBeen.get(mOrdinal).getUrl());
                getFragmentManager().beginTransaction().
                        add(R.id.framelayout_home,
                                mFaultFragment).commitAllowingStateLoss();
            } else {

                getFragmentManager().beginTransaction().show(mFaultFragment).commitAllowingStateLoss();
            }


            if (mSessionListFragment != null) {
                getFragmentManager().beginTransaction().hide(mSessionListFragment).commitAllowingStateLoss();
            }

            if (mLinkMainFragment != null) {
                getFragmentManager().beginTransaction().hide(mLinkMainFragment).commitAllowingStateLoss();
            }
            if (mPeripheryFragment != null) {
                getFragmentManager().beginTransaction().hide(mPeripheryFragment).commitAllowingStateLoss();
            }
        }

    }

    //会话中心按钮，点击事件
    private void getConversationOnClick() {

        if (mSavedInstanceState == null) {
            if (mHomeFragment != null) {
                getFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
            }
            if (mWeFragment != null) {
                getFragmentManager().beginTransaction().hide(mWeFragment).commitAllowingStateLoss();
            }


            if (mFaultFragment != null) {
                getFragmentManager().beginTransaction().hide(mFaultFragment).commitAllowingStateLoss();
            }

            if (mSessionListFragment == null) {
                // ConversationlistFragment.getInstance supplies the fragment on the first visit;
                // later visits show it.
                mSessionListFragment = ConversationlistFragment.getInstance();

                getFragmentManager().beginTransaction().
                        add(R.id.framelayout_home,
                                mSessionListFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(mSessionListFragment).commitAllowingStateLoss();
            }
            if (mLinkMainFragment != null) {
                getFragmentManager().beginTransaction().hide(mLinkMainFragment).commitAllowingStateLoss();
            }


            if (mPeripheryFragment != null) {
                getFragmentManager().beginTransaction().hide(mPeripheryFragment).commitAllowingStateLoss();
            }

        }

    }

    //联系人按钮，点击事件
    private void getContactsOnClick() {
        if (mSavedInstanceState == null) {
            if (mHomeFragment != null) {
                getFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
            }
            if (mWeFragment != null) {
                getFragmentManager().beginTransaction().hide(mWeFragment).commitAllowingStateLoss();
            }


            if (mFaultFragment != null) {
                getFragmentManager().beginTransaction().hide(mFaultFragment).commitAllowingStateLoss();
            }

            if (mSessionListFragment != null) {
                getFragmentManager().beginTransaction().hide(mSessionListFragment).commitAllowingStateLoss();
            }
            if (mLinkMainFragment == null) {
                mLinkMainFragment = new LinkMainFragment();

                getFragmentManager().beginTransaction().
                        add(R.id.framelayout_home,
                                mLinkMainFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(mLinkMainFragment).commitAllowingStateLoss();
            }
            if (mPeripheryFragment != null) {
                getFragmentManager().beginTransaction().hide(mPeripheryFragment).commitAllowingStateLoss();
            }
        }
    }

    //个人按钮，点击事件
    private void getWeOnClick() {
        // 加载过Fragment就隐藏它们，没有加载就新建实例，并加入管理

        if (mSavedInstanceState == null) {
            if (mHomeFragment != null) {
                getFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
            }


            if (mFaultFragment != null) {
                getFragmentManager().beginTransaction().hide(mFaultFragment).commitAllowingStateLoss();
            }

            if (mWeFragment == null) {
                // As with HomeFragment, WeFragment receives the server address, token and id only
                // on this first creation.
                mWeFragment = WeFragment.newInstance(MyApplication.getApp().getFWQString(), mToken, mId);

                getFragmentManager().beginTransaction().
                        add(R.id.framelayout_home,
                                mWeFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(mWeFragment).commitAllowingStateLoss();
            }

            if (mSessionListFragment != null) {
                getFragmentManager().beginTransaction().hide(mSessionListFragment).commitAllowingStateLoss();
            }

            if (mLinkMainFragment != null) {
                getFragmentManager().beginTransaction().hide(mLinkMainFragment).commitAllowingStateLoss();
            }
            if (mPeripheryFragment != null) {
                getFragmentManager().beginTransaction().hide(mPeripheryFragment).commitAllowingStateLoss();
            }
        }
    }

//周边点击的方法
    private void periphery() {
        if (mSavedInstanceState == null) {
            if (mHomeFragment != null) {
                getFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
            }
            if (mWeFragment != null) {
                getFragmentManager().beginTransaction().hide(mWeFragment).commitAllowingStateLoss();
            }


            if (mFaultFragment != null) {
                getFragmentManager().beginTransaction().hide(mFaultFragment).commitAllowingStateLoss();
            }

            if (mSessionListFragment != null) {
                getFragmentManager().beginTransaction().hide(mSessionListFragment).commitAllowingStateLoss();
            }

            if (mLinkMainFragment != null) {
                getFragmentManager().beginTransaction().hide(mLinkMainFragment).commitAllowingStateLoss();
            }
            if (mPeripheryFragment == null) {
                mPeripheryFragment = new PeripheryFragment();

                getFragmentManager().beginTransaction().
                        add(R.id.framelayout_home,
                                mPeripheryFragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(mPeripheryFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds a signed request. The body JSON holds userid, token and areaid. The sign covers
     * "url_getlinks", that JSON, the token, the id and time. The same time value goes into signedMap,
     * so sign and request stay consistent.
     */
    private void getData() {

        //获取首页的数据

        mMap = new HashMap<>();
        // Reads the id from the same "userid" key as mId. The same id goes into the body and into
        // the sign.
        String id = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        mMap.put("userid", id);
        mMap.put("token", mToken);
        mMap.put("areaid", MyApplication.getApp().getSiteAreaid());
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("url_getlinks", stringJson, mToken, id, time);
        Map<String, Object> signedMap = StringUtil.getStringUtilNew().getMapNew(stringJson, mToken, id, "url_getlinks", sign, time);

        LogUtil.eE("", "areaid" + MyApplication.getApp().getSiteAreaid() + "userid" + id);
        getLogger().info("首页--getData*()---->fwq--" + MyApplication.getApp().getSiteAreaid());
        // The request is asynchronous: the buttons, name and lists change only in the callbacks
        // below.
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 1, signedMap, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.eE("", response);
                final Gson gson = new Gson();
                // A reply shorter than 80 characters is treated as an error. The retry image is
                // shown and wired to call getData again. For example, {"code":-1} is 11 characters
                // long, so it toasts and returns. Other short replies fall through to the Gson
                // parse below.
                if (response.length() < 80) {
                    getLogger().info("getData*()---->onSuccess()--String--" + response);
                    //返回信息出错
                    mIVfail.setVisibility(View.VISIBLE);   //如果出错这个显示图片的ImageView显示，点击重新获取
                    mIVfail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                    // A short reply that is not JSON or has no "code" throws JSONException, which
                    // is logged, and the method falls through to the parse.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject.getInt("code");
                        if (jsonObject.getInt("code") == -1) {
                            Toast.makeText(HomeActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }



                // Both lists are replaced before parsing, so after an error reply they are empty
                // rather than null. getOrdinal then returns "" and matches no title.
                mBottomTabBarBeen = new ArrayList<Home.BottomTabBarBean>();//底部按钮集合，第一次获取置空
                mBoxTap = new ArrayList<Home.ComboBoxTapBarBean>();         //底部按钮下拉集合，第一次获取置空
                //获取信息成功
                // An empty or non-JSON reply is left as an unknown code is.
                final Home home;
                try {
                    home = gson.fromJson(response, Home.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (home == null) {
                    return;
                }

                if (home.getCode() == 1) {
                    // Hidden only once the configuration arrived, so an error code keeps the retry image.
                    mIVfail.setVisibility(View.GONE);   //隐藏出错时显示的图片
                    mBottomTabBarBeen = home.getBottomTabBar();
                    mBoxTap = home.getComboBoxTapBar();
                    // Sorted before setHomeBottonn, so index i of the sorted list fills button i.
                    Collections.sort(mBottomTabBarBeen, new HomeBotton());

                    if (MyApplication.getApp().getSiteAreaid() == 2) {      //该项目不显示项目名称，只显示logo
                        mTVProject.setVisibility(View.GONE);
                        mIVName.setBackgroundResource(R.mipmap.szy_home);
                    } else {
                        mTVProject.setText(home.getAppname());
                        mIVName.setVisibility(View.GONE);
                    }
                    // setHomeBottonn ends by calling setPerformOnClick on the button whose type is
                    // "zhuye".
                    setHomeBottonn();          //显示底部按钮，并设置状态
                    setHomeTop();
                    // Sorted after the buttons are set; the More popup reads this list only later,
                    // when it is opened.
                    Collections.sort(mBoxTap, new HomeBoxTap());

                } else if (home.getCode() == -1) {

                    // Codes other than 1, -1 and -2 change nothing but the lists, which are left
                    // empty.
                    Toast.makeText(HomeActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                } else if (home.getCode() == -2) {

                    // Code -2 (logged in elsewhere) shows its own dialog instead of a toast.
                    CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(HomeActivity.this);
                    crowdRetunDialog.show();
                }


            }

            @Override
            public void onFailure(Throwable t) {
                //返回信息出错
                mIVfail.setVisibility(View.VISIBLE);   //如果出错这个显示图片的ImageView显示，点击重新获取
                // Each failure sets a new listener, replacing the previous one, so one click on
                // the image starts one new request.
                mIVfail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });


                // Only the throwable's string form is passed on to getExceptionCode.
                StringUtil.getStringUtilNew().getExceptionCode(HomeActivity.this, t.toString());
            }
        });
    }


    //设置首页的点击事件
    private void setOnClick() {
        // All five buttons route to getRadioGroupOrder. The string each one passes is matched
        // against the tab titles, so the title decides the action and the button's position
        // matters only through mOrdinal.
        mHomeButton0.setViewOnClickListener(new HomeStateLLayout.ViewOnClickListener() {
            @Override
            public void onViewClick(String string) {
                getRadioGroupOrder(string);
            }
        });
        mHomeButton1.setViewOnClickListener(new HomeStateLLayout.ViewOnClickListener() {
            @Override
            public void onViewClick(String string) {
                getRadioGroupOrder(string);
            }
        });
        mHomeButton2.setViewOnClickListener(new HomeStateLLayout.ViewOnClickListener() {
            @Override
            public void onViewClick(String string) {
                getRadioGroupOrder(string);
            }
        });
        mHomeButton3.setViewOnClickListener(new HomeStateLLayout.ViewOnClickListener() {
            @Override
            public void onViewClick(String string) {
                getRadioGroupOrder(string);
            }
        });
        mHomeButton4.setViewOnClickListener(new HomeStateLLayout.ViewOnClickListener() {
            @Override
            public void onViewClick(String string) {
                getRadioGroupOrder(string);
            }
        });
    }


    //自定义的点击事件，用于跳转到相应界面
    private void getRadioGroupOrder(String rbName) {

        // Each else-if calls getOrdinal again; with unique titles every call returns the same type
        // and sets the same mOrdinal. For example, with sorted titles "A" and "B" and a click on
        // "B", mOrdinal becomes 1 and the type of entry 1 picks the branch. A title that matches
        // nothing returns "", and no branch runs.
        LogUtil.eE("", rbName);

        // Only the "zhuye" tab skips the status check and never shows the login prompt.
        if (getOrdinal(rbName).equals("zhuye")) {
            //首页按钮
            getShouYeOnClick();
            setViewhide();


        } else if (getOrdinal(rbName).equals("gerenzhongxin")) {
            //个人中心按钮
            if (MyApplication.getApp().getStatus() == 0) {

                // With status 0, the clicked button is reset and the prompt receives mOrdinal as
                // text. That is the same form onItemClick parses: mOrdinal 2 becomes "2", which
                // later calls setPerformOnClick on mHomeButton2.
                setReplyState();
                mEntryPromptDialog = new EntryPromptDialog(this, "ENTRYHINT", mOrdinal + "");
                mEntryPromptDialog.show();

            } else {

                // The tab method runs first, then setViewhide returns the other four buttons to
                // the unselected state.
                getWeOnClick();
                setViewhide();
            }

        } else if (getOrdinal(rbName).equals("baozhang")) {
            //故障按钮
            if (MyApplication.getApp().getStatus() == 0) {
                setReplyState();
                mEntryPromptDialog = new EntryPromptDialog(this, "ENTRYHINT", mOrdinal + "");
                mEntryPromptDialog.show();
            } else {

                getBaoZhangOnClick();
                setViewhide();
            }

        } else if (getOrdinal(rbName).equals("huihualiebiao")) {
            //会话中心
            if (MyApplication.getApp().getStatus() == 0) {

                setReplyState();
                mEntryPromptDialog = new EntryPromptDialog(this, "ENTRYHINT", mOrdinal + "");
                mEntryPromptDialog.show();
            } else {

                getConversationOnClick();
                setViewhide();
            }

        } else if (getOrdinal(rbName).equals("lianxiren")) {
            //联系人列表
            if (MyApplication.getApp().getStatus() == 0) {
                setReplyState();
                mEntryPromptDialog = new EntryPromptDialog(this, "ENTRYHINT", mOrdinal + "");
                mEntryPromptDialog.show();
            } else {

                getContactsOnClick();
                setViewhide();
            }
        } else if (getOrdinal(rbName).equals("zhoubian")) {
            //周边信息
            if (MyApplication.getApp().getStatus() == 0) {
                setReplyState();//设置底部按钮状态为未点击状态
                mEntryPromptDialog = new EntryPromptDialog(this, "ENTRYHINT", mOrdinal + "");
                mEntryPromptDialog.show();
            } else {
                //就显示信息
                periphery();
                setViewhide();
            }

        }
    }

    /**
     * The first title match wins, so duplicate titles always resolve to the earlier entry. A null
     * or empty list, or no match, returns "" and leaves mOrdinal unchanged. The title must be
     * non-null.
     */
    private String getOrdinal(String title) {
        if (mBottomTabBarBeen != null) {
            if (mBottomTabBarBeen.size() != 0) {
                for (int i = 0; i < mBottomTabBarBeen.size(); i++) {
                    //根据标题显示相应的界面
                    if (title.equals(mBottomTabBarBeen.get(i).getTitle())) {
                        mOrdinal = i;
                        return mBottomTabBarBeen.get(i).getType();
                    }
                }
            }
        }
        return "";
    }

    //设置Ordinal未点击初始化状态
    private void setViewhide() {
        // Only the four buttons other than mOrdinal are reset; the chosen one is not touched here.
        // A value above 4 matches no branch.
        if (mOrdinal == 0) {
            mHomeButton1.setViewState();
            mHomeButton2.setViewState();
            mHomeButton3.setViewState();
            mHomeButton4.setViewState();
            mHomeButton1.setFalseView();
            mHomeButton2.setFalseView();
            mHomeButton3.setFalseView();
            mHomeButton4.setFalseView();
        } else if (mOrdinal == 1) {
            mHomeButton0.setViewState();
            mHomeButton2.setViewState();
            mHomeButton3.setViewState();
            mHomeButton4.setViewState();
            mHomeButton0.setFalseView();
            mHomeButton2.setFalseView();
            mHomeButton3.setFalseView();
            mHomeButton4.setFalseView();
        } else if (mOrdinal == 2) {
            mHomeButton1.setViewState();
            mHomeButton0.setViewState();
            mHomeButton3.setViewState();
            mHomeButton4.setViewState();
            mHomeButton1.setFalseView();
            mHomeButton0.setFalseView();
            mHomeButton3.setFalseView();
            mHomeButton4.setFalseView();
        } else if (mOrdinal == 3) {
            mHomeButton1.setViewState();
            mHomeButton2.setViewState();
            mHomeButton0.setViewState();
            mHomeButton4.setViewState();
            mHomeButton1.setFalseView();
            mHomeButton2.setFalseView();
            mHomeButton0.setFalseView();
            mHomeButton4.setFalseView();
        } else if (mOrdinal == 4) {
            mHomeButton1.setViewState();
            mHomeButton2.setViewState();
            mHomeButton3.setViewState();
            mHomeButton0.setViewState();
            mHomeButton1.setFalseView();
            mHomeButton2.setFalseView();
            mHomeButton3.setFalseView();
            mHomeButton0.setFalseView();
        }
    }

    //设置首页的底部按钮

    private void setHomeBottonn() {

        // Indices 0 to 4 fill the buttons in order, and later entries get no button.
        for (int i = 0; i < mBottomTabBarBeen.size(); i++) {
            if (i == 0) {
                mHomeButton0.setTextStirng(mBottomTabBarBeen.get(i).getTitle());
                setHomeButtonBackground(mHomeButton0, mBottomTabBarBeen.get(i).getType());
                mHomeButton0.setImageBackground(mBottomTabBarBeen.get(i).getIcon(), mBottomTabBarBeen.get(i).getSelectedIcon());
            } else if (i == 1) {
                mHomeButton1.setTextStirng(mBottomTabBarBeen.get(i).getTitle());
                setHomeButtonBackground(mHomeButton1, mBottomTabBarBeen.get(i).getType());
                mHomeButton1.setImageBackground(mBottomTabBarBeen.get(i).getIcon(), mBottomTabBarBeen.get(i).getSelectedIcon());
            } else if (i == 2) {
                mHomeButton2.setTextStirng(mBottomTabBarBeen.get(i).getTitle());
                setHomeButtonBackground(mHomeButton2, mBottomTabBarBeen.get(i).getType());
                mHomeButton2.setImageBackground(mBottomTabBarBeen.get(i).getIcon(), mBottomTabBarBeen.get(i).getSelectedIcon());
            } else if (i == 3) {
                mHomeButton3.setTextStirng(mBottomTabBarBeen.get(i).getTitle());
                setHomeButtonBackground(mHomeButton3, mBottomTabBarBeen.get(i).getType());
                mHomeButton3.setImageBackground(mBottomTabBarBeen.get(i).getIcon(), mBottomTabBarBeen.get(i).getSelectedIcon());
            } else if (i == 4) {
                mHomeButton4.setTextStirng(mBottomTabBarBeen.get(i).getTitle());
                setHomeButtonBackground(mHomeButton4, mBottomTabBarBeen.get(i).getType());
                mHomeButton4.setImageBackground(mBottomTabBarBeen.get(i).getIcon(), mBottomTabBarBeen.get(i).getSelectedIcon());
            }
        }
        // perform runs before the unused buttons are hidden. With sizes 2, 3 and 4, the trailing
        // buttons from index size to 4 are set to GONE.
        perform();
        //当首页按钮数量为3时隐藏4、5按钮
        if (mBottomTabBarBeen.size() == 3) {
            mHomeButton3.setVisibility(View.GONE);
            mHomeButton4.setVisibility(View.GONE);
        }
        //当按钮数量为4时候，隐藏最后一个按钮
        if (mBottomTabBarBeen.size() == 4) {
            mHomeButton4.setVisibility(View.GONE);
        }
        //当按钮数量为2时，隐藏后三个按钮
        if (mBottomTabBarBeen.size() == 2) {
            mHomeButton2.setVisibility(View.GONE);
            mHomeButton3.setVisibility(View.GONE);
            mHomeButton4.setVisibility(View.GONE);
        }

    }

    //设置首页按钮点击跳转
    private void perform() {
        // setPerformOnClick is called for every entry of type "zhuye" at index 0 to 4. An entry at
        // index 5 or above matches no case.
        for (int i = 0; i < mBottomTabBarBeen.size(); i++) {
            if (mBottomTabBarBeen.get(i).getType().equals("zhuye")) {
                switch (i) {

                    case 0:
                        mHomeButton0.setPerformOnClick();
                        break;
                    case 1:
                        mHomeButton1.setPerformOnClick();
                        break;
                    case 2:
                        mHomeButton2.setPerformOnClick();
                        break;
                    case 3:
                        mHomeButton3.setPerformOnClick();
                        break;
                    case 4:
                        mHomeButton4.setPerformOnClick();
                        break;
                }
            }
        }
    }

    private void setHomeTop() {

    }


    //设置Home按钮的图片
    private void setHomeButtonBackground(HomeStateLLayout homeState, String type) {
        LogUtil.eE("", "setHomeButtonBackground" + type);
        if (type.equals("zhuye")) {            //首页
            homeState.setImageBackgroundId(R.mipmap.main_true, R.mipmap.main_false);
        } else if (type.equals("baozhang")) { //故障
            homeState.setImageBackgroundId(R.mipmap.fault_true, R.mipmap.fault_false);
        } else if (type.equals("gerenzhongxin")) { //我
            homeState.setImageBackgroundId(R.mipmap.we_true, R.mipmap.we_false);
        } else if (type.equals("huihualiebiao")) { //会话
            homeState.setImageBackgroundId(R.mipmap.huihua_true, R.mipmap.huihua_false);
        } else if (type.equals("lianxiren")) {  //联系人
            homeState.setImageBackgroundId(R.mipmap.lianxiren_true, R.mipmap.lianxiren_false);
        } else if (type.equals("zhoubian")) {  //周边
            homeState.setImageBackgroundId(R.mipmap.lianxiren_true, R.mipmap.lianxiren_false);
        }
    }


    /**
     * Resets only the button at mOrdinal, the one just clicked when a prompt is about to open.
     */
    private void setReplyState() {
        if (mOrdinal == 0) {
            mHomeButton0.getReplyState();
        } else if (mOrdinal == 1) {
            mHomeButton1.getReplyState();
        } else if (mOrdinal == 2) {
            mHomeButton2.getReplyState();
        } else if (mOrdinal == 3) {
            mHomeButton3.getReplyState();
        } else if (mOrdinal == 4) {
            mHomeButton4.getReplyState();
        }
    }

    /**
     * An empty type is ignored. HomeUtil.XIALA opens the More popup, and any other value is parsed
     * as a button index, so "3" calls setPerformOnClick on mHomeButton3. A number outside 0 to 4
     * matches no case, and non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void onItemClick(String type) {
        LogUtil.eE("TYPE", type);
        if (!type.equals("")) {
            if (type.equals(HomeUtil.XIALA)) {
                if (mMorePopWindow == null) {

                    //创建自定义PopWindow引用
                    mMorePopWindow = new MorePopWindow(this, mBoxTap);
                    mMorePopWindow.showPopupWindow(mImageView);
                } else {
                    mMorePopWindow.showPopupWindow(mImageView);
                }
            } else {
                switch (Integer.parseInt(type)) {

                    case 0:
                        mHomeButton0.setPerformOnClick();
                        break;
                    case 1:
                        mHomeButton1.setPerformOnClick();
                        break;
                    case 2:
                        mHomeButton2.setPerformOnClick();
                        break;
                    case 3:
                        mHomeButton3.setPerformOnClick();
                        break;
                    case 4:
                        mHomeButton4.setPerformOnClick();
                        break;
                }
            }
        }
    }


    //接收其他Activity返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and only with RESULT_OK. The scan text is read from the
        // "result" extra.
        switch (requestCode) {
            case 1:     //当requestCode等于1的时候，执行以下操作
                if (resultCode == RESULT_OK) { //接收成功
                    Bundle bundle = data.getExtras();       //接收intent携带的数据
                    String result = bundle.getString("result");//获取扫描结果

                    getLogger().debug("onActivityResult---->扫码--->成功" + result);
                    // Passes the scan result with the saved user to obtain a session id: a sign-in
                    // through a prompt keeps Home open, so mId and mToken of onCreate may be the guest's.
                    mId = (String) SharedPreferencesUtils.getParam(this, "userid", "");
                    mToken = (String) SharedPreferencesUtils.getParam(this, "token", "");
                    HomeUtil.getHemeUtilNew().getSessionId(HomeActivity.this, result, mId, mToken);//用于获取SessionId
                }
                break;
        }
    }
}
