/*
 * Runs the welcome and login screens: it swaps the splash GIF and the guide image, builds
 * image-loading options and page indicator dots, fills the SMS code field from incoming texts, and
 * sends POST requests for visitor login, account login, network connect, account network
 * verification, disconnect, area refresh and a reachability check. Most requests put their fields
 * in a map, turn it into JSON, sign it with an action name, the stored token and user id and one
 * timestamp through StringUtil, and post it with GreenTreeNetworkUtil. The responses update
 * SharedPreferences and MyApplication, then show dialogs, broadcast a result or move to another
 * screen. The single shared instance from getHemeUtilNew holds the Handler that runs every delayed
 * step and the SMS receiver that homeUtilDestroy unregisters. getEntry can lead straight into
 * getNetworking, and both connect flows confirm success through domainUtil before they broadcast
 * it.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.MyApplication;

import com.example.administrator.text.ModifyInformationActivity;
import com.example.administrator.text.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import data.SharedPreferencesUtils;

import entity.Networking;

import im.utils.LoginRongImUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import util.BReceiverUtil.SMSBroadcastReceiver;

import view.GifView;
import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.EntryPromptDialog;
import view.diaLogView.RetunDialog;
import view.diaLogView.ScanDialog;
import view.diaLogView.UploadDialog;

/**
 * 登录页工具类
 */
public class HomeUtil<T> {
    //对象
    private static HomeUtil homeUtil;
    //回调
    public static OnHomeUtilClickListener mOnHomeUtilClickListener;
    //线程池
    public static ExecutorService mHUExecutorService = Executors.newFixedThreadPool(2);
    //服务器地址
    public static final String mFWQ = "WiFiFWQ";
    //数据库
    public static final String mUseridDB="userid";
    //数据库
    public static final String mTokenDB="token";
    //App版本
    public static final String mHUAppVer = "AppVer";

    public static final String mFWQMAC = "wifi_mac";
    //电话号码
    public static final String mHUWePhone = "phone";

    /**
     * Preference key for the picture address the proxy resolved for the last area image;
     * getTourist shows it directly when the server sends the same area image again, which skips
     * the proxy request.
     */
    public static final String mWELIMAGErul2 = "welImageUrl2";

    /**
     * Preference key for the area image address the server last returned; getTourist compares each
     * new areaimg value against it to decide whether the cached picture in welImageUrl2 can be
     * reused.
     */
    public static final String mWELIMAGErul1 = "welImageUrl1";
    //数据库 未绑定电话
    public static final String mHSBinding = "no";


    /**
     * Used both as the preference key for the chat token and as the field name read from the
     * getEntry response, so the stored key and the JSON field must stay equal.
     */
    public static final String mChatToken = "chatToken";
    //昵称
    public static final String mNICKNAME = "nickname";
    //输入框输入的电话
    public static final String mSTUDENPhone = "Studentphone";
    //输入框输入的密码
    public static final String mSTUDENPSSWORD = "StudentPassword";


    //登录 --传值过去用的
    public static String XIALA = "xiala";
    /**
     * Type tag for getEntry: after a successful login it only closes the login prompt.
     */
    public static String ENTRY = "ENTRY";
    /**
     * Type tag for getEntry and getNetworking: the progress dialog stays open after login and
     * getNetworking reuses it, changing only its text.
     */
    public static String ZHUYENETWORKING = "ZHUYEnetworking";
    /**
     * Type tag for getEntry: after login it closes the current prompt and opens a new
     * EntryPromptDialog built with "ENTRY".
     */
    public static String SZNETWORKING = "SZEnetworking";
    public static String ZHUYE = "ZHUYE";
    /**
     * Type tag for getEntry: after login it jumps to the home screen and finishes the current
     * Activity.
     */
    public static String ENTRYPROMP = "ENTRYPROMP";
    /**
     * Created lazily by getHandlerNew; new Handler() binds to the calling thread's Looper, so the
     * first call must come from a thread that has one, normally the main thread, and every later
     * postDelayed step then runs there.
     */
    private Handler mHandler;
    /**
     * Holds the receiver from the most recent getMessage call; homeUtilDestroy unregisters this
     * one.
     */
    private SMSBroadcastReceiver smsBroadcastReceiver;
    /**
     * log4j logger that records request addresses, signs and raw server responses for the login
     * and network flows.
     */
    private Logger mLogger = Logger.getLogger(HomeUtil.class);


    /**
     * @return 返回单例
     */
    public static synchronized HomeUtil getHemeUtilNew() {
        if (homeUtil == null) {
            homeUtil = new HomeUtil();
        }
        return homeUtil;
    }

    /**
     * @return 返回handler
     */
    public Handler getHandlerNew() {
        // The Handler is made on the first call and reused afterwards, so all delays in this class
        // share one message queue.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * @param gif     播放gif图的View
     * @param image   引导页使用的图片
     */
    public void getViewPager(GifView gif, ImageView image) {
        // Reverse of getStartInit: the GIF view is hidden and the static guide image shown, so
        // only one of the two is ever visible.
        gif.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * @param gif          播放gif图的View
     * @param image        引导页使用的图片
     * @param movieResId   gif图的id
     */
    public void getStartInit(GifView gif, ImageView image, int movieResId) {
        // The image is hidden before the GIF is shown and its movie set, so the two views never
        // appear together while the animation starts.
        image.setVisibility(View.GONE);
        gif.setVisibility(View.VISIBLE);
        // 设置要显示的gif图的ID
        gif.setMovieResource(movieResId);
    }

    /**
     * 设置成功之后的初始化
     *
     * @param gif
     */
    public void setSuccessInit(GifView gif) {
        // 设置暂停播放
        gif.setPaused(true);
        // 设置隐藏（当不可见时）
        gif.setVisibility(View.GONE);
    }

    /**
     * 图片的设置
     *
     * @param cacheInMemory 加载过程是否缓存   true false
     * @param resId        加载中、失败时显示的图片
     * @return DisplayImageOptions
     */
    public DisplayImageOptions getDisplayImageOptions(boolean cacheInMemory, int resId) {
        // One placeholder resId serves for loading, failure and empty URI; disk caching is always
        // on while memory caching follows the flag. RGB_565 stores 2 bytes per pixel instead of 4
        // for ARGB_8888, and IN_SAMPLE_INT lets the loader subsample by an integer factor, both
        // keeping the welcome image small in memory.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(true)
                .showImageOnLoading(resId) //设置图片在下载期间显示的图片
                .showImageOnFail(resId) //设置图片加载/解码过程中出错时候显示的图片
                .showImageForEmptyUri(resId)//设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * 设置状态栏高度
     *
     * @param context Context
     * @param view    状态栏位置的View
     */
    public void getStatusBar(Context context, View view) {
        // On KitKat and later the window gets a translucent status bar and the view is left alone.
        // Older versions size the view instead. Either way context is cast to Activity, so any
        // other Context type throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = ((Activity) context).getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (view != null) {
            // Reached only below KitKat with a non-null view; the view's existing LayoutParams are
            // reused, so the view must already be attached to a layout that gave it params.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int width = getInformation.getNewGetInformation(context).getIWidth().widthPixels;
            layoutParams.width = width;
            // Height is one seventh of the screen width with integer division, e.g. a 1080 px wide
            // screen gives 1080 / 7 = 154 px.
            layoutParams.height = width / 7;
            view.setLayoutParams(layoutParams);
            LogUtil.eE("Window", "       进来了状态栏        " + width / 7);
        }
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * @param context       Context  上下文
     * @param id            指示器图片的Id
     * @param selector      是否选中
     * @param extraDot      是否多加一个指示器
     * @param mListView     显示的数据集合
     * @param mListIv       指示器存放的集合
     * @param mLinearLayout 指示器的容器布局
     */
    public void getViewPagerCircularDot(Context context, int id, boolean selector, boolean extraDot,
                                        List<T> mListView, List<ImageView> mListIv, LinearLayout mLinearLayout) {
        // With a null or empty data list no dots are created at all; otherwise dots are appended
        // to both the layout and mListIv without clearing them first, so the caller owns resetting
        // them.
        if (mListView != null && !mListView.isEmpty()) {
            // One LayoutParams object is shared by every dot; its 14 px left margin spaces the
            // dots apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 14;//设置距离左边的距离
            // extraDot adds one dot more than there are pages, e.g. 3 pages give 4 dots with the
            // flag and 3 without it; every dot gets the same selected state from selector.
            if (extraDot) {
                for (int i = 0; i < mListView.size() + 1; i++) {
                    Log.e("SIAE", "mListView" + mListView.size());
                    ImageView mImageView = new ImageView(context);
                    //首先设置背景图片
                    mImageView.setImageResource(id);
                    //初始状态第一个状态是选中的
                    mImageView.setSelected(selector);
                    //设置各个属性
                    mImageView.setLayoutParams(params);
                    //添加到容器中去
                    mLinearLayout.addView(mImageView);
                    //把该序列保存到集合中去
                    mListIv.add(mImageView);
                }
                Log.e("SIAE", "mListIv" + mListIv.size());
            } else if (!extraDot) {
                for (int i = 0; i < mListView.size(); i++) {
                    ImageView mImageView = new ImageView(context);
                    //首先设置背景图片
                    mImageView.setImageResource(id);
                    //初始状态第一个状态是选中的
                    mImageView.setSelected(selector);
                    //设置各个属性
                    mImageView.setLayoutParams(params);
                    //添加到容器中去
                    mLinearLayout.addView(mImageView);
                    //把该序列保存到集合中去
                    mListIv.add(mImageView);
                }
                Log.e("SIAE", "mListIv" + mListIv.size());
            }

        }
    }

    /**
     * @param context  Context 上下文
     * @param editText 获取焦点的短信验证码EditText
     */
    public void getMessage(Context context, final EditText editText) {
        // A new receiver is registered for SMS_RECEIVED_ACTION on every call, so each call must be
        // matched by homeUtilDestroy with the same context; receiving SMS broadcasts also needs
        // the RECEIVE_SMS permission.
        smsBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // SMS_RECEIVED is an ordered broadcast, so the maximum filter priority places this
        // receiver ahead of lower-priority receivers.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(smsBroadcastReceiver, filter);
        // The listener is set after registerReceiver, so it must be in place before the first SMS
        // arrives; whatever string SMSBroadcastReceiver hands over replaces the field's text.
        smsBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.IMessageListener() {
            @Override
            public void onReceived(String message) {
                editText.setText(message);
            }
        });
    }

    /**
     * @param map    post请求传递的参数
     * @param fwq    服务器地址
     * @param time   短信按钮TextView
     * @param status 0： 短信按钮   1:  语音按钮
     */
    public void obtainVerification(final Context context, Map<String, Object> map, String fwq, final TextView time,
                                   final int status) {
        // The caller's map goes out unchanged, with no sign added here. The reply's code is read
        // as a string: "1" starts TimeCountUtil on the button and toasts success, "-1" toasts
        // failure, "0" toasts a generic send failure, and any other code does nothing.
        GreenTreeNetworkUtil.getInstance().doPost(fwq, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    LogUtil.eE("Gson", response);
                    if (code.equals("1")) {
                        // TimeCountUtil receives the context, 30, the button and status, and it is
                        // created only after code "1", so a rejected request never starts it.
                        new TimeCountUtil(context, 30, time, status);
                        // status 0 picks the SMS messages and any other value the voice-call
                        // messages, matching the 0/1 button rule in the javadoc.
                        if (status == 0) {
                            Toast.makeText(context, R.string.success_sms, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.success_phone, Toast.LENGTH_SHORT).show();
                        }
                    } else if (code.equals("-1")) {
                        if (status == 0) {
                            Toast.makeText(context, R.string.fail_sms, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.fail_phone, Toast.LENGTH_SHORT).show();
                        }
                    } else if (code.equals("0")) {
                        Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // Network failures pass the error's toString to StringUtil.getExceptionCode, which
                // turns it into feedback for the user.
                StringUtil.getStringUtilNew().getExceptionCode(context, error.toString());
            }
        });
    }

    /**
     * @param root         当前根布局
     * @param scrollToView 当前获取焦点的布局
     *                     此方法用于当输入法弹出时 界面动态的改变布局
     */
    public void getControlKeyboardLayout(final View root, final View scrollToView) {
        // The listener is added on every call and never removed, so it runs on every global layout
        // pass of root for as long as the view tree lives.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each pass recomputes from scratch: scrolling back to 0 first makes the visible
                // frame and the view location come from the unscrolled layout, so repeated layout
                // passes do not stack scroll offsets.
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.scrollTo(0, 0);
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域 由于每次都只执行一次所以这样是可以的
                    Log.e("scrollToView", "不可视区域高度" + rootInvisibleHeight);
                    Log.e("scrollToView", "view到底部的距离" + (root.getRootView().getHeight() - location[1] + scrollToView.getHeight()));
                    // With root height 1920, view top 1400 and view height 100 this gives 1920 −
                    // 1400 + 100 = 620, which is below 720, so the view needs to move.
                    int viewBottom = root.getRootView().getHeight() - location[1] + scrollToView.getHeight();
                    if (viewBottom < rootInvisibleHeight) {
                        // Scroll amount is the view's bottom minus the visible bottom: (1400 +
                        // 100) − 1200 = 300 px, which puts the view's bottom edge at the
                        // keyboard's top edge.
                        int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                        root.scrollTo(0, scrollHeight);
                    }
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }


    /**
     * 简单点击按钮Dialog退出
     *
     * @param viewButton 按钮
     * @param dialog     dialog
     */
    public void getDialogDismiss(View viewButton, final Dialog dialog) {
        // setOnClickListener replaces any earlier click listener on the button, so the button only
        // dismisses the dialog afterwards.
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 进行游客模式登录
     *
     * @param context
     * @param fWQString 服务器地址
     * @param uploadDialog
     * @param welImageView
     * @param entryMode 0表示点击图片进来  1 点击游客模式进来
     */
    public void getTourist(final Context context, final String fWQString, final UploadDialog uploadDialog,
                           final ImageView welImageView, final int entryMode) {
        // A missing token is stored as the literal string "null" and a missing user id as "0"
        // before the request is built, so the sign and params always carry a value; these are the
        // same defaults setSiteAreaid and domainUtil sign with.
        if (((String) SharedPreferencesUtils.getParam(context, mTokenDB, "")).equals("")) {
            SharedPreferencesUtils.setParam(context, mTokenDB, "null");
        }

        if (((String) SharedPreferencesUtils.getParam(context, mUseridDB, "")).equals("")) {
            SharedPreferencesUtils.setParam(context, mUseridDB, "0");
        }
        // The device fields (soleCode, ver, mac, deviceType, deviceVer, ip) all come from the
        // getInformation helper; token and userid are re-read after the defaults above.
        String appId = getInformation.getNewGetInformation(context).getAndroidMD5();
        String token = (String) SharedPreferencesUtils.getParam(context, mTokenDB, "");
        String id = (String) SharedPreferencesUtils.getParam(context, mUseridDB, "");

        //获取数据
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("soleCode", appId);
        mMap.put("token", token);
        mMap.put("userid", id);
        mMap.put("ver", getInformation.getNewGetInformation(context).getVersion());
        mMap.put("mac", getInformation.getNewGetInformation(context).getIMAC());
        mMap.put("deviceType", getInformation.getNewGetInformation(context).getInfoPhone());
        mMap.put("deviceVer", getInformation.getNewGetInformation(context).getInfoPhoneType());
        mMap.put("ip", getInformation.getNewGetInformation(context).getI_IP());
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        // One timestamp goes into both the sign and the params map, so the two must come from the
        // same getTimeCurrent call.
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew()
                .getSign("login_visitorLogin", stringJson, token, id, time);
        Map<String, Object> params = StringUtil.getStringUtilNew()
                .getMapNew(stringJson, token, id, "login_visitorLogin", sign, time);
        mLogger.info("游客---getTourist--->fWQString--" + fWQString + "stirngSign" + sign);
        LogUtil.eE("fwq", fWQString + "deviceType" + getInformation.getNewGetInformation(context).getInfoPhone() +
                "devicVer" + getInformation.getNewGetInformation(context).getInfoPhoneType()
                + "ip   " + getInformation.getNewGetInformation(context).getI_IP());
        // Unlike getEntry, the address comes from the caller, and the progress dialog may be null.
        GreenTreeNetworkUtil.getInstance().doPost(fWQString, 1, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The dialog is closed before parsing starts, so it also closes when the reply
                    // turns out not to be JSON.
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    mLogger.info("getTourist--->onSuccess--->String" + response);
                    LogUtil.eE("GSON", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // On code 1 the profile fields, status and siteAreaid are saved before
                    // anything else; if status, siteAreaid, token or chatToken is missing, getInt
                    // or getString throws, the catch below only prints it, and no screen change
                    // follows.
                    if (jsonObject.getInt("code") == 1) {
                        setWeInformation(context, jsonObject);
                        MyApplication.getApp().setStatus(jsonObject.getInt("status"));
                        MyApplication.getApp().setSiteAreaid(jsonObject.getInt("siteAreaid"));
                        final String mToken = jsonObject.getString("token");
                        final String chatToken = jsonObject.getString("chatToken");
                        if (jsonObject.has("cloudUrl")) {
                            String cloudUrl = jsonObject.getString("cloudUrl");
                            Url.getUrlNew().setAppIP(cloudUrl + ":8080/wifi/TransferServlet");
                        }
                        mLogger.info("getTourist--->onSuccess--->FWQ" + Url.getUrlNew().getAppIP());
                        // entryMode 2 skips the welcome image and enters at once. Every other mode
                        // waits: 1 s with a cleared image when getNetWorkTeyt returns 0 or the
                        // address matches, 1 s with the cached picture when the area image is
                        // unchanged, otherwise whatever delay getWelImageViewUrl chooses.
                        if (entryMode != 2) {
                            if (NetUtils.getNetWorkTeyt(context) == 0) {
                                welImageView.setImageDrawable(null);
                                getHandlerNew().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            touristEntry(context, mToken, chatToken, entryMode);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);
                            } else {
                                // Matches either the current app address or the fixed address that
                                // domainUtil probes; in both cases no area picture is shown.
                                if (fWQString.equals(Url.getUrlNew().getAppIP()) || fWQString.equals("http://203.0.113.10:8080/wifi/TransferServlet")) {
                                    welImageView.setImageDrawable(null);
                                    getHandlerNew().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                touristEntry(context, mToken, chatToken, entryMode);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    // A reply without areaimg throws here and is caught below, so
                                    // in that case touristEntry is never reached.
                                    String imgUrl = jsonObject.getString("areaimg");
                                    String url1 = (String) SharedPreferencesUtils.getParam(context, mWELIMAGErul1, "");
                                    String url2 = (String) SharedPreferencesUtils.getParam(context, mWELIMAGErul2, "");
                                    // Same area image as last time: the picture address saved
                                    // under welImageUrl2 is displayed right away and the proxy
                                    // request is skipped.
                                    if (imgUrl.equals(url1)) {
                                        MyApplication.getApp().getImageLoader().displayImage(url2, welImageView, getDisplayImageOptions
                                                (true, R.mipmap.welcomeactvityba));
                                        getHandlerNew().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    touristEntry(context, mToken, chatToken, entryMode);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 1000);
                                    } else {
                                        // A new area image goes through the proxy first;
                                        // getWelImageViewUrl saves both addresses and calls
                                        // touristEntry itself.
                                        getWelImageViewUrl(context, welImageView, imgUrl, fWQString, mToken, chatToken, entryMode);
                                    }
                                }
                            }
                        } else {
                            touristEntry(context, mToken, chatToken, entryMode);
                        }

                    } else if (jsonObject.getInt("code") == -2) {
                        CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(context);
                        crowdRetunDialog.show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the dialog, if given, is closed before the error is reported,
                // matching the success path.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                StringUtil.getStringUtilNew().getExceptionCode(context, error.toString());
            }
        });
    }

    /**
     * 快速登录
     *
     * @param context
     * @param phone           输入框输入的电话-- 供用户名和密码登录用的
     * @param password        输入框输入的密码--供用户名和密码登录用的
     * @param uploadDialog
     * @param entryPromptDialog
     * @param type              类型 电话请求标志btValidate();
     */
    public void getEntry(final Context context, final String phone, String password, final UploadDialog uploadDialog,
                         final EntryPromptDialog entryPromptDialog, final String type) {
        // uploadDialog is used without a null check on every path, so callers must pass one; it is
        // shown before the request is built.
        uploadDialog.show();
        String token = (String) SharedPreferencesUtils.getParam(context, mTokenDB, "");
        String id = (String) SharedPreferencesUtils.getParam(context, mUseridDB, "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("accountType", 1);
        map.put("account", phone);
        // A password of exactly 5 characters is sent as an authcode with an empty pwd; any other
        // length is sent as the MD5 of the password with an empty authcode, e.g. "12345" goes as
        // authcode and "abc123" as a hash.
        if (password.length() == 5) {
            map.put("pwd", "");
            map.put("authcode", password);
        } else {
            map.put("pwd", StringUtil.getStringUtilNew().getMD5String(password));
            map.put("authcode", "");
        }
        map.put("soleCode", getInformation.getNewGetInformation(context).getAndroidMD5());
        map.put("mac", getInformation.getNewGetInformation(context).getIMAC());
        map.put("deviceType", getInformation.getNewGetInformation(context).getInfoPhone());
        map.put("deviceVer", getInformation.getNewGetInformation(context).getInfoPhoneType());
        map.put("ver", getInformation.getNewGetInformation(context).getVersion());
        map.put("ip", getInformation.getNewGetInformation(context).getI_IP());
        // siteAreaid is read from MyApplication, so getTourist or setSiteAreaid must normally have
        // stored it first.
        map.put("siteAreaid", MyApplication.getApp().getSiteAreaid());
        LogUtil.eE("", "登入ip    " + getInformation.getNewGetInformation(context).getI_IP());
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew()
                .getSign("login_accountEnroll", stringJson, token, id, time);
        Map<String, Object> params = StringUtil.getStringUtilNew().
                getMapNew(stringJson, token, id, "login_accountEnroll", sign, time);
        LogUtil.eE("fwq", "" + MyApplication.getApp().getFWQString());
        mLogger.info("登录--getEntry--->fwq" + MyApplication.getApp().getFWQString());
        // The address is MyApplication's current server string, not a parameter, so an earlier
        // cloudUrl or connect success decides where this goes.
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 1, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("response", "          " + response);
                    mLogger.info("getEntry--->onSuccess--->String" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // For ZHUYENETWORKING the dialog stays open because getNetworking takes it
                    // over; every other type closes it here before the code is checked.
                    if (!type.equals(ZHUYENETWORKING)) {
                        uploadDialog.dismiss();
                    }
                    // Code "1" stores the profile fields, the phone typed in, token, user id and
                    // chat token, then logs into chat with the new chat token and user id before
                    // routing on type.
                    if (code.equals("1")) {
                        setWeInformation(context, jsonObject);
                        SharedPreferencesUtils.setParam(context, mHUWePhone, phone);
                        SharedPreferencesUtils.setParam(context, mTokenDB, jsonObject.getString(mTokenDB));
                        SharedPreferencesUtils.setParam(context, mUseridDB, jsonObject.getString(mUseridDB));
                        SharedPreferencesUtils.setParam(context, mChatToken, jsonObject.getString(mChatToken));
                        LoginRongImUtil.getInstance().loginRIM(context, jsonObject.getString(mChatToken), jsonObject.getString(mUseridDB));
                        MyApplication.getApp().setStatus(jsonObject.getInt("status"));
                        // Routing by type: ENTRYPROMP goes home and finishes the Activity, ENTRY
                        // only closes the prompt, ZHUYENETWORKING continues into getNetworking,
                        // and XIALA, "0" to "4" and SZNETWORKING each take their own branch; other
                        // types only keep the saved data.
                        if (type.equals(ENTRYPROMP)) {
                            JumpActivityUtils.jumpHome(context, "");
                            ((Activity) context).finish();
                        } else if (type.equals(ENTRY)) {
                            if (entryPromptDialog != null) {
                                entryPromptDialog.dismiss();
                            }
                        } else if (type.equals(ZHUYENETWORKING)) {
                            if (entryPromptDialog != null) {
                                entryPromptDialog.dismiss();
                            }
                            getNetworking(context, uploadDialog, ZHUYENETWORKING);
                        } else if (type.equals(XIALA)) {
                            if (entryPromptDialog != null) {
                                entryPromptDialog.dismiss();
                            }
                            // Reported through the static listener from
                            // setOnHomeUtilClickListener, which must be set before a XIALA login
                            // succeeds.
                            mOnHomeUtilClickListener.onItemClick(XIALA);
                        } else if (type.equals("0") || type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
                            if (entryPromptDialog != null) {
                                entryPromptDialog.dismiss();
                            }
                            mOnHomeUtilClickListener.onItemClick(type);
                        } else if (type.equals(SZNETWORKING)) {
                            if (entryPromptDialog != null) {
                                entryPromptDialog.dismiss();
                            }
                            // "ENTRY" equals the ENTRY tag's value, so a login from this new
                            // prompt only closes the prompt.
                            EntryPromptDialog entryPromptDialog1 = new EntryPromptDialog(context,
                                    "ENTRY", "");
                            entryPromptDialog1.show();
                        }
                    } else if (code.equals("0")) {
                        uploadDialog.dismiss();
                        Toast.makeText(context, "验证未通过", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // Closing the dialog here covers ZHUYENETWORKING too, which otherwise stays open
                // until getNetworking finishes.
                uploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(context, error.toString());
            }
        });
    }

    /**
     * 登陆完成后----联网
     *
     * @param context
     * @param uploadDialog
     * @param type
     */
    public void getNetworking(final Context context, final UploadDialog uploadDialog, String type) {
        // With ZHUYENETWORKING the dialog was already shown by getEntry, so only its text changes;
        // other callers show it here.
        if (!type.equals(HomeUtil.ZHUYENETWORKING)) {
            uploadDialog.show();
        } else {
            uploadDialog.getStringShow("联网中");
        }
        // token and user id are read once here and captured, so a later login does not change an
        // already pending request.
        final String token = (String) SharedPreferencesUtils.getParam(context, mTokenDB, "");
        final String id = (String) SharedPreferencesUtils.getParam(context, mUseridDB, "");
        final HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("areaid", MyApplication.getApp().getSiteAreaid());
        mMap.put("ip", getInformation.getNewGetInformation(context).getI_IP());
        mMap.put("userid", id);
        mMap.put("mac", getInformation.getNewGetInformation(context).getIMAC());
        String ip = getInformation.getNewGetInformation(context).getI_IP();
        LogUtil.eE("", "HOME    " + ip);
        if (ip.equals("0.0.0.0")) {
            getInformation.getNewGetInformation(context).setOnipClickListener(new getInformation.OnIpClickListener() {
                @Override
                public void onItemClick(String ip) {
                    mMap.put("ip", ip);
                    LogUtil.eE("", "示例学院联网 web 取来的ip   " + ip);
                    networking(context, mMap, token, id, uploadDialog);
                }
            });
        } else {
            mMap.put("ip", ip);
            LogUtil.eE("", "示例学院联网     " + ip);
            networking(context, mMap, token, id, uploadDialog);
        }

    }

    /**
     * @param context      Context 上下文
     * @param mMap         post传递的参数
     * @param token        标记
     * @param id           标记
     * @param uploadDialog 联网状态显示框
     */
    private void networking(final Context context, HashMap<String, Object> mMap, final String token,
                            final String id, final UploadDialog uploadDialog) {
        // Signed with action network_linkedNet; the target is the stored WiFiFWQ preference, or
        // the MyApplication server string when that preference is empty.
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew()
                .getSign("network_linkedNet", stringJson, token, id, time);
        Map<String, Object> params = StringUtil.getStringUtilNew()
                .getMapNew(stringJson, token, id, "network_linkedNet", sign, time);
        String fwq = (String) SharedPreferencesUtils.getParam(context, mFWQ, "");
        if (fwq.equals("")) {
            fwq = MyApplication.getApp().getFWQString();
        }
        Log.e("FWQ", "       " + fwq + getInformation.getNewGetInformation(context).getIMAC());
        LogUtil.eE("", "登入ip    " + getInformation.getNewGetInformation(context).getI_IP());
        mLogger.info("示例学院联网networking--->stringJson--" + stringJson + "fwq" + MyApplication.getApp().getFWQString());
        GreenTreeNetworkUtil.getInstance().doPost(fwq, 15000, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "          " + response);
                mLogger.info("networking--->onSuccess--->String--" + response);
                Gson gson = new Gson();
                // The reply is parsed with Gson into Networking, so its code, connect and hint
                // fields come from that class's field mapping rather than from JSONObject.
                final Networking networking = gson.fromJson(response, Networking.class);
                if (networking.getCode() == 1) {
                    // connect 1 changes the dialog text and, after 500 ms, asks domainUtil whether
                    // the fixed address answers; only "ok" counts as success.
                    if (networking.getConnect() == 1) {
                        uploadDialog.getStringShow("验证中");
                        getHandlerNew().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                domainUtil(new OnHomeUtilClickListener() {
                                    @Override
                                    public void onItemClick(String type) {
                                        uploadDialog.dismiss();
                                        // On "ok" the server string becomes the Url app address, a
                                        // RetunDialog built with 3 shows for 1 s, and then the
                                        // "altair" broadcast with wifi=wifiok tells listening
                                        // screens the connection works.
                                        if (type.equals("ok")) {
                                            MyApplication.getApp().setFWQString(Url.getUrlNew().getAppIP());
                                            final RetunDialog retunDialog = new RetunDialog(context, "", 3, true);
                                            retunDialog.show();
                                            getHandlerNew().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    retunDialog.dismiss();
                                                    Intent intent = new Intent("altair");
                                                    intent.putExtra("wifi", "wifiok");
                                                    context.sendBroadcast(intent);
                                                }
                                            }, 1000);
                                            MyApplication.getApp().setFWQString(Url.getUrlNew().getAppIP());
                                            LogUtil.eE("", "联网成功后的ip..." + MyApplication.getApp().getFWQString());
                                            mLogger.info("networking--->onSuccess--->联网成功后的地址" + MyApplication.getApp().getFWQString());
                                        } else {
                                            // Any other answer from domainUtil shows a RetunDialog
                                            // built with 4 for 1 s and sends no broadcast.
                                            final RetunDialog retunDialog = new RetunDialog(context, "", 4, true);
                                            retunDialog.show();
                                            getHandlerNew().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    retunDialog.dismiss();
                                                }
                                            }, 1000);
                                        }
                                    }
                                });
                            }
                        }, 500);
                    } else {
                        uploadDialog.dismiss();
                        // The five hint values are joined into one string, e.g. 1, 0, 0, 0, 0
                        // gives "10000".
                        String hint = "" + networking.getBandingHimt() + networking.getComboHimt() +
                                networking.getErweimaHimt() + networking.getFirstfreeHimt().getFirstfree() +
                                networking.getVipHimt();
                        String freetime = networking.getFirstfreeHimt().getFreetime();
                        String areaiden = "" + networking.getFirstfreeHimt().getAreaiden();
                        // Only "00000", all five hints zero, shows the plain RetunDialog built
                        // with 4; any other string opens the phone-binding screen with the hints,
                        // free time, area id and the "HOME" origin.
                        if (hint.equals("00000")) {
                            final RetunDialog retunDialog = new RetunDialog(context, "", 4, true);
                            retunDialog.show();
                            getHandlerNew().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retunDialog.dismiss();
                                }
                            }, 1000);
                        } else {
                            JumpActivityUtils.jumpWeBinDingPhone(context, hint, freetime, areaiden, "HOME");
                        }
                    }
                } else if (networking.getCode() == -1) {
                    uploadDialog.dismiss();
                    Toast.makeText(context, R.string.FWQ, Toast.LENGTH_SHORT).show();
                } else if (networking.getCode() == -2) {
                    uploadDialog.dismiss();
                    CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(context);
                    crowdRetunDialog.show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request closes the dialog and passes the error text to
                // getExceptionCode.
                uploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(context, error.toString());
            }
        });
    }


    /**
     * 学校账号联网
     * @param context
     * @param phone
     * @param pwd
     * @param uploadDialog
     * @param isBox
     * @param entryPromptDialog
     */
    public void getNetworkingSZ(final Context context, final String phone, final String pwd, final UploadDialog uploadDialog,
                                final boolean isBox, final EntryPromptDialog entryPromptDialog) {
        // The dialog is shown first, and token and user id are captured now for the delayed or
        // immediate request; the map carries userid, account, accountPwd and mac, with ip added
        // below.
        uploadDialog.show();
        final String token = (String) SharedPreferencesUtils.getParam(context, mTokenDB, "");
        final String id = (String) SharedPreferencesUtils.getParam(context, mUseridDB, "");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("userid", id);
        map.put("account", phone);
        map.put("accountPwd", pwd);
        map.put("mac", getInformation.getNewGetInformation(context).getIMAC());
        String ip = getInformation.getNewGetInformation(context).getI_IP();
        LogUtil.eE("", "HOME    " + ip);
        if (ip.equals("0.0.0.0")) {
            getInformation.getNewGetInformation(context).setOnipClickListener(new getInformation.OnIpClickListener() {
                @Override
                public void onItemClick(String ip) {
                    map.put("ip", ip);
                    LogUtil.eE("", "示例学院联网 web 取来的ip   " + ip);
                    getNetworkingSZ1(context, map, token, id, phone, pwd, uploadDialog, isBox, entryPromptDialog);
                }
            });
        } else {
            map.put("ip", ip);
            LogUtil.eE("", "示例学院联网     " + ip);
            getNetworkingSZ1(context, map, token, id, phone, pwd, uploadDialog, isBox, entryPromptDialog);
        }

    }


    private void getNetworkingSZ1(final Context context, HashMap<String, Object> map, final String token,
                                  final String id, final String phone, final String pwd, final UploadDialog uploadDialog,
                                  final boolean isBox, final EntryPromptDialog entryPromptDialog) {
        // Signed with action network_verifyNet and posted to MyApplication's current server
        // string; entryPromptDialog is dismissed without a null check on the connect path, so
        // callers must pass one.
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().
                getSign("network_verifyNet", stringJson, token, id, time);
        Map<String, Object> params = StringUtil.getStringUtilNew().
                getMapNew(stringJson, token, id, "network_verifyNet", sign, time);
        LogUtil.eE("fwq", "" + MyApplication.getApp().getFWQString());
        mLogger.info("示例联网getNetworkingSZ--->fwq" + MyApplication.getApp().getFWQString());
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 9000, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    mLogger.info("getNetworkingSZ--->onSuccess--String" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", "          " + response);
                    if (jsonObject.getInt("code") == 1) {
                        // connect 1 closes the prompt, changes the dialog text, and after 500 ms
                        // checks the fixed address with domainUtil, as getNetworking does.
                        if (jsonObject.getInt("connect") == 1) {
                            entryPromptDialog.dismiss();
                            uploadDialog.getStringShow("验证中");
                            getHandlerNew().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    domainUtil(new OnHomeUtilClickListener() {
                                        @Override
                                        public void onItemClick(String type) {
                                            uploadDialog.dismiss();
                                            if (type.equals("ok")) {
                                                // The account is always saved after "ok", while the
                                                // password is saved only when isBox is true and
                                                // cleared to an empty string otherwise.
                                                SharedPreferencesUtils.setParam(context, mSTUDENPhone, phone);
                                                if (isBox) {
                                                    SharedPreferencesUtils.setParam(context, mSTUDENPSSWORD, pwd);
                                                } else {
                                                    SharedPreferencesUtils.setParam(context, mSTUDENPSSWORD, "");
                                                }
                                                // The server string is switched to the Url app
                                                // address before the success dialog and the delayed
                                                // "altair" broadcast.
                                                MyApplication.getApp().setFWQString(Url.getUrlNew().getAppIP());
                                                final RetunDialog retunDialog = new RetunDialog(context, "", 3, true);
                                                retunDialog.show();
                                                getHandlerNew().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        retunDialog.dismiss();
                                                        Intent intent = new Intent("altair");
                                                        intent.putExtra("wifi", "wifiok");
                                                        context.sendBroadcast(intent);
                                                    }
                                                }, 1000);
                                            } else {
                                                final RetunDialog retunDialog = new RetunDialog(context, "", 4, true);
                                                retunDialog.show();
                                                getHandlerNew().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        retunDialog.dismiss();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    });
                                }
                            }, 500);

                        } else {
                            // code 1 with any other connect value closes the dialog and shows the
                            // RetunDialog built with 4 for 1 s.
                            uploadDialog.dismiss();
                            final RetunDialog retunDialog = new RetunDialog(context, "", 4, true);
                            retunDialog.show();
                            getHandlerNew().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retunDialog.dismiss();
                                }
                            }, 1000);
                        }

                    } else if (jsonObject.getInt("code") == -2) {
                        uploadDialog.dismiss();
                        CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(context);
                        crowdRetunDialog.show();
                    } else {
                        uploadDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unlike getTourist, a JSON error here also closes the dialog.
                    uploadDialog.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request closes the dialog and passes the error text to
                // getExceptionCode.
                uploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(context, error.toString());
            }
        });
    }

    /**
     * @param context   上下文
     * @param gson      WeBinDingPhone界面传递过来的参数重新解析
     * @param userid    标记
     * @param token     标记
     */
    public void getSessionId(Context context, String gson, String userid, String token) {
        // An empty string is ignored, and only a "from" value of "Altair" is acted on; the session
        // id is read from "sessionid" when present and from "sessionId" otherwise.
        if (!gson.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(gson);
                String from = jsonObject.getString("from");
                if (!from.equals("") && from.equals("Altair")) {
                    mLogger.info("getSessionId--->二维码的信息--" + from);
                    String forType = jsonObject.getString("for");
                    String sessionid = jsonObject.getString(jsonObject.has("sessionid") ? "sessionid" : "sessionId");
                    // bamlogin opens a ScanDialog with the user id, token and session id;
                    // appAccreditNet and pcAccreditNet open the authorization screen tagged
                    // "PHONE" or "pc"; any other "for" value does nothing.
                    if (!forType.equals("") && forType.equals("bamlogin")) {
                        LogUtil.eE("", sessionid);
                        ScanDialog scanDialog = new ScanDialog(context, userid, token, sessionid, forType);
                        scanDialog.show();
                    } else if (!forType.equals("") && forType.equals("appAccreditNet")) {
                        JumpActivityUtils.jumAuthorization(context, "PHONE", sessionid);
                    } else if (!forType.equals("") && forType.equals("pcAccreditNet")) {
                        JumpActivityUtils.jumAuthorization(context, "pc", sessionid);
                    }
                }
            } catch (JSONException e) {
                // A missing "from" or "for" field, or a missing session id under both spellings,
                // ends here with only a stack trace.
                e.printStackTrace();
            }
        }

    }

    /**
     * @param context    上下文
     * @param jsonObject 解析登录和游客请求返回的值
     * @throws JSONException
     */
    private void setWeInformation(Context context, JSONObject jsonObject) throws JSONException {
        // Only fields present in the reply are copied, so absent fields keep their stored values;
        // sex, pwd and niuNum are stored as ints and the rest as strings, under
        // ModifyInformationActivity's keys so that screen reads the same entries. getTourist and
        // getEntry call it on code 1.
        if (jsonObject.has(mNICKNAME)) {
            SharedPreferencesUtils.setParam(context, mNICKNAME, jsonObject.getString(mNICKNAME));
        }
        if (jsonObject.has("sex")) {
            SharedPreferencesUtils.setParam(context, ModifyInformationActivity.SEX, jsonObject.getInt("sex"));
        }
        if (jsonObject.has("selfdom")) {
            SharedPreferencesUtils.setParam(context, ModifyInformationActivity.SELFSOM, jsonObject.getString("selfdom"));
        }
        if (jsonObject.has("pwd")) {
            SharedPreferencesUtils.setParam(context, ModifyInformationActivity.PWD, jsonObject.getInt("pwd"));
        }
        if (jsonObject.has("niuNum")) {
            SharedPreferencesUtils.setParam(context, ModifyInformationActivity.NIUNUM, jsonObject.getInt("niuNum"));
        }
        if (jsonObject.has("headimg")) {
            SharedPreferencesUtils.setParam(context, ModifyInformationActivity.WEHEAD, jsonObject.getString("headimg"));
        }
        // A userid in the reply replaces the "0" default that getTourist writes when none is
        // stored.
        if (jsonObject.has(mUseridDB)) {
            SharedPreferencesUtils.setParam(context, mUseridDB, jsonObject.getString(mUseridDB));
        }
    }

    /**
     * 关闭广播的
     */
    public void homeUtilDestroy(Context context) {
        // Unregisters the receiver created by the most recent getMessage call; the context given
        // must be the one it was registered with.
        if (smsBroadcastReceiver != null) {
            context.unregisterReceiver(smsBroadcastReceiver);
        }
    }

    /**
     * @param context 上下文
     * @param token   标记
     * @param id      标记
     *                该功能断网功能
     */
    public void getBrokenNetwork(Context context, String token, String id) {
        // Sends ip and userid signed as network_offNet to MyApplication's server string; both
        // outcomes are only logged, and no dialog or state changes.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ip", getInformation.getNewGetInformation(context).getI_IP());
        map.put("userid", id);
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().
                getSign("network_offNet", stringJson, token, id, time);
        Map<String, Object> params = StringUtil.getStringUtilNew().
                getMapNew(stringJson, token, id, "network_offNet", sign, time);
        mLogger.info("getBrokenNetwork()断网--->fwq--" + MyApplication.getApp().getFWQString() + "stringJson" + stringJson);
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 2000, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                mLogger.info("domain()--->onSuccess()--->String--" + response);
            }

            @Override
            public void onFailure(Throwable error) {
                mLogger.info("getBrokenNetwork()断网--->失败onFailure（）--");
            }
        });
    }

    /**
     * 更新区域id
     *
     * @param context
     */
    public void setSiteAreaid(Context context) {
        // The empty JSON object is signed as version_isAlive with token "null" and user id "0",
        // the same defaults getTourist writes, so no stored login is needed.
        String stringJson = "{}";
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew()
                .getSign("version_isAlive", stringJson, "null", "0", time);
        Map<String, Object> params = StringUtil.getStringUtilNew()
                .getMapNew(stringJson, "null", "0", "version_isAlive", sign, time);
        // Same address rule as networking: the WiFiFWQ preference, or MyApplication's server
        // string when it is empty.
        String fwq = (String) SharedPreferencesUtils.getParam(context, mFWQ, "");
        if (fwq.equals("")) {
            fwq = MyApplication.getApp().getFWQString();
        }
        mLogger.info("更新区域id-->setSiteAreaid()--->fwq--" + fwq + "time" + StringUtil.getStringUtilNew().getTimeInstance());
        GreenTreeNetworkUtil.getInstance().doPost(fwq, 3000, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    mLogger.info("setSiteAreaid()--->onSuccess--->String--" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 updates siteAreaid, which getEntry and getNetworking then send;
                    // other codes, parse errors and failures leave the old value.
                    if (jsonObject.getInt("code") == 1) {
                        MyApplication.getApp().setSiteAreaid(jsonObject.getInt("siteAreaid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                mLogger.info("setSiteAreaid()--->onFailure--->Throwable--" + error);
            }
        });
    }

    /**
     * @param listener 回调
     *                                 检测服务器是否有网络
     */
    public void domainUtil(final HomeUtil.OnHomeUtilClickListener listener) {
        // Sends the same version_isAlive request as setSiteAreaid, but always to the fixed address
        // rather than the configured server.
        String stringJson = "{}";
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew()
                .getSign("version_isAlive", stringJson, "null", "0", time);
        Map<String, Object> params = StringUtil.getStringUtilNew()
                .getMapNew(stringJson, "null", "0", "version_isAlive", sign, time);
        mLogger.info("domainUtil()--->测试网络fwq--http://203.0.113.10:8080/wifi/TransferServlet");
        GreenTreeNetworkUtil.getInstance().doPost("http://203.0.113.10:8080/wifi/TransferServlet", 1000, params, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    mLogger.info("domain()--->onSuccess()--->String--" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // "ok" is reported only for code 1; any other code, an unparsable reply or a
                    // failed request all report "no", and each of these paths calls the listener
                    // once.
                    if (jsonObject.getInt("code") == 1) {
                        listener.onItemClick("ok");
                    } else {
                        listener.onItemClick("no");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onItemClick("no");
                }

            }

            @Override
            public void onFailure(Throwable error) {
                mLogger.info("domain()--->onFailure()--->失败Throwable--" + error);
                listener.onItemClick("no");

            }
        });
    }


    /**
     * @param context         上下文
     * @param mToken          保存token
     * @param chatToken       标记
     * @param entryMode       0表示点击图片进来  1表示点击游客模式进来   2区域id不改变就点击游客模式
     * @throws JSONException
     * 根据不同的传值结果从而去处理不同的业务
     * 点击游客模式进入  或者 点击图片进入
     */
    private void touristEntry(Context context, String mToken, String chatToken, int entryMode) throws JSONException {
        // entryMode 0 finishes the Activity, then goes to the login prompt when the token is the
        // literal "null" or stores the token and goes home; a non-empty chat token is then saved
        // and used for chat login with the stored user id. Mode 1 goes to the login prompt, mode 2
        // goes home, and other values do nothing.
        if (entryMode == 0) {
            ((Activity) context).finish();
            if (mToken.equals("null")) {
                JumpActivityUtils.jumEntrtPrompt(context);
            } else {
                SharedPreferencesUtils.setParam(context, mTokenDB, mToken);
                JumpActivityUtils.jumpHome(context, "");
            }
            if (!"".equals(chatToken)) {
                SharedPreferencesUtils.setParam(context, mChatToken,
                        chatToken);
                LoginRongImUtil.getInstance().loginRIM(context, chatToken, (String) SharedPreferencesUtils.getParam(context, mUseridDB, ""));
            }
        } else if (entryMode == 1) {
            JumpActivityUtils.jumEntrtPrompt(context);
            ((Activity) context).finish();
        } else if (entryMode == 2) {
            JumpActivityUtils.jumpHome(context,"");
            ((Activity) context).finish();
        }
    }

    /**
     * @param context    上下文
     * @param welImageView ImageView
     * @param imageUrl   网址的地址
     * @param fWQString  网址地址
     * @param mToken     标记
     * @param chatToken  标记
     * @param entryMode  0表示点击图片进来  1 点击游客模式进来
     * 该方法是显示图片用的
     */
    private void getWelImageViewUrl(final Context context, final ImageView welImageView, final String imageUrl,
                                    String fWQString, final String mToken, final String chatToken, final int entryMode) {
        String picUrl = "";
        if (fWQString.contains(":8080/")) {
            picUrl = fWQString.substring(0, fWQString.indexOf(":8080/")) + ":8080/proxyservice/PicServlet";
        }
        final Map<String, Object> map = new HashMap<>();
        map.put("picUrl", imageUrl);
        GreenTreeNetworkUtil.getInstance().doPost(picUrl, 1, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String pic = jsonObject.getString("picUrl");
                    // A non-empty picUrl saves both the area image address and the resolved
                    // picture, so the next getTourist with the same areaimg skips this request;
                    // the picture is shown for 2 s before entry.
                    if (!pic.equals("")) {
                        SharedPreferencesUtils.setParam(context, mWELIMAGErul1, imageUrl);
                        SharedPreferencesUtils.setParam(context, mWELIMAGErul2, pic);
                        MyApplication.getApp().getImageLoader().displayImage(pic, welImageView, getDisplayImageOptions
                                (true, R.mipmap.welcomeactvityba));
                        getHandlerNew().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    touristEntry(context, mToken, chatToken, entryMode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    } else {
                        // An empty picUrl or a failed request enters at once, with no picture or
                        // delay; only a JSON error in the reply stops entry.
                        touristEntry(context, mToken, chatToken, entryMode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    touristEntry(context, mToken, chatToken, entryMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The listener is static, so every instance and caller shares it and the last one set wins;
     * getEntry reports its XIALA and "0" to "4" logins through it.
     */
    public static void setOnHomeUtilClickListener(OnHomeUtilClickListener onHomeUtilClickListener) {
        HomeUtil.mOnHomeUtilClickListener = onHomeUtilClickListener;
    }

    /**
     * Receives a string tag: getEntry passes XIALA or one of "0" to "4", and domainUtil passes
     * "ok" or "no".
     */
    public interface OnHomeUtilClickListener {
        void onItemClick(String type);
    }
}
