/*
 * Shows a network status icon in an ImageView and records the matching status code in the static
 * WIFIHINT, based on the connection type and on signed reachability posts. getHomeWiFiHint picks
 * the route: type 0 checks the app server through getJudgeIP; type 1 asks the saved area server
 * through getWiFi, then checks a fixed endpoint through getJudgeWiFi; type 3 clears the icon; any
 * other type leaves it alone. When the site area id is 2, every branch shows the same home logo,
 * though WIFIHINT is still set.
 */
package util;

import android.content.Context;
import android.widget.ImageView;

import app.MyApplication;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWiFiHint {
    /**
     * Lazily created in a synchronized getter; it holds no state of its own, since the result
     * lives in the static WIFIHINT.
     */
    private static HomeWiFiHint homeWiFiHint;

    /**
     * Last check result, set only inside these callbacks: 0 or 1 from getJudgeIP, 2 to 5 from
     * getJudgeWiFi. It holds 0 until a callback runs, and a reader sees the previous result while
     * a post is in flight.
     */
    public static int WIFIHINT;

    public static synchronized HomeWiFiHint getHemeEiFiHintNew() {
        if (homeWiFiHint == null) {
            homeWiFiHint = new HomeWiFiHint();
        }
        return homeWiFiHint;
    }

    /**
     * 用于网络判断
     *
     * @param context
     * @param img     图标
     */
    public void getHomeWiFiHint(Context context, ImageView img) {
        int netType = NetUtils.getNetWorkTeyt(context);
        switch (netType) {
            case 0:
                getJudgeIP(context, img);
                break;
            case 1:
                getWiFi(context, img);
                break;
            case 3:
                // No request is made for this type; the icon is cleared at once.
                img.setImageDrawable(null);
                break;
            // Other types leave both the icon and WIFIHINT unchanged.
            default:
                break;
        }
    }

    /**
     * 判断服务器ip是否可用
     *
     * @param context
     * @param img
     */
    public void getJudgeIP(final Context context, final ImageView img) {
        String stringJson = "{}";
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("version_isAlive", stringJson, "null", "0", time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, "null", "0", "version_isAlive", sign, time);
        // Posts a signed version_isAlive request with an empty body, passing 1000, to the app
        // server address taken from Url.
        GreenTreeNetworkUtil.getInstance().doPost(Url.getUrlNew().getAppIP(), 1000, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject data = new JSONObject(object);
                    if (data.getInt("code") == 1) {
                        // Code 1 means the server answered: status 0 and the true icon.
                        WIFIHINT = 0;
                        if (MyApplication.getApp().getSiteAreaid() == 2) {
                            img.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                        } else {
                            img.setImageDrawable(context.getResources().getDrawable(R.mipmap.move_true));
                        }
                    } else {
                        // Any other code, and below it an unparsable body, falls through to
                        // onFailure(null), so both look like a network error: status 1 and the
                        // false icon.
                        onFailure(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                WIFIHINT = 1;
                if (MyApplication.getApp().getSiteAreaid() == 2) {
                    img.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                } else {
                    img.setImageDrawable(context.getResources().getDrawable(R.mipmap.move_false));
                }

            }
        });
    }


    /**
     * 用于判断是否是指定的WiFi
     *
     * @param context
     * @param img     图标
     */
    private void getWiFi(final Context context, final ImageView img) {
        String stringJson = "{}";
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("gate_getAreaIp", stringJson, "null", "0", time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, "null", "0", "gate_getAreaIp", sign, time);

//        判断是用哪一个IP
        String urlIP = (String) SharedPreferencesUtils.getParam(context, "WiFiFWQ", "");
        if (urlIP.equals("")) {
            // Without a saved address, the fixed endpoint is checked with type 1.
            getJudgeWiFi(context, img, 1);
        }
        GreenTreeNetworkUtil.getInstance().doPost(urlIP, 1000, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String object) {
                try {
                    // An empty JSON object body is handled as type 1 before any parsing.
                    if (object.equals("{}")) {
                        getJudgeWiFi(context, img, 1);
                        return;
                    }
                    LogUtil.eE("Success", object);
//                    判断是否是指定的WiFi
                    JSONObject data = new JSONObject(object);
                    // Any parsed reply whose code is not 0 leads to type 0, while code 0, a parse
                    // error or a network failure lead to type 1. For example, code 2 leads to type
                    // 0.
                    if (data.getInt("code") == 1) {
                        getJudgeWiFi(context, img, 0);
                    } else if (data.getInt("code") == 0) {
                        getJudgeWiFi(context, img, 1);
                    } else {
                        getJudgeWiFi(context, img, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getJudgeWiFi(context, img, 1);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                getJudgeWiFi(context, img, 1);
            }
        });
    }

    /**
     * 判断WiFi是否可以使用
     *
     * @param context
     * @param img
     */
    public void getJudgeWiFi(final Context context, final ImageView img, final int type) {
        String stringJson = "{}";
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("version_isAlive", stringJson, "null", "0", time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, "null", "0", "version_isAlive", sign, time);
        // Second stage, against a fixed transfer endpoint. type chooses the pair of codes and
        // icons: type 0 gives 2 or 3, type 1 gives 4 or 5.
        GreenTreeNetworkUtil.getInstance().doPost("http://203.0.113.10:8080/wifi/TransferServlet", 1000, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject data = new JSONObject(object);
                    if (data.getInt("code") == 1) {
                        if (type == 0) {
                            WIFIHINT = 2;
                            // Only a type 0 success switches the app's server string to the app IP
                            // from Url.
                            MyApplication.getApp().setFWQString(Url.getUrlNew().getAppIP());
                            if (MyApplication.getApp().getSiteAreaid() == 2) {
                                img.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                            } else {
                                img.setImageDrawable(context.getResources().getDrawable(R.mipmap.niu_true));
                            }
                        } else {
                            WIFIHINT = 4;
                            if (MyApplication.getApp().getSiteAreaid() == 2) {
                                img.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                            } else {
                                img.setImageDrawable(context.getResources().getDrawable(R.mipmap.wifi_true));
                            }
                        }
                    } else {
                        // Non-1 codes and parse errors reuse onFailure, so a server that replies
                        // but refuses is shown like an unreachable one.
                        onFailure(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Example: the area server replies with code 1 but this endpoint is unreachable,
                // which gives type 0, status 3 and the niu_false icon.
                if (type == 0) {
                    WIFIHINT = 3;
                    if (MyApplication.getApp().getSiteAreaid() == 2) {
                        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                    } else {
                        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.niu_false));
                    }
                } else {
                    WIFIHINT = 5;
                    if (MyApplication.getApp().getSiteAreaid() == 2) {
                        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.szy_home_logo));
                    } else {
                        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.wifi_false));
                    }
                }
            }
        });
    }
}
