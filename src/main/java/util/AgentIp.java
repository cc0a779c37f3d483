/*
 * Finds a usable server address in two ways at once. A hidden WebView loads a page and follows its
 * redirects, saving any usermac query value it sees, while the page may call back through a
 * JavaScript bridge with a portal url. If the bridge has not answered within nine seconds, the
 * server list from resources is probed one entry at a time. mSearching is the shared flag that
 * stops parsing and probing once the bridge reports, and results go to the listener passed to
 * getIp.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.MyApplication;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview 获取url上的ip参数
 */
public class AgentIp {
    /**
     * Single shared instance; newInstance replaces the stored context on every call, so the latest
     * caller's context is used for the WebView, resources and preferences.
     */
    private static AgentIp mAgentIp;
    private WebView mWebView;
    private static Context mContext;
    private Handler mHandler;
    private String[] mProjectIP;
    private OnAgentIpItemClickListener mOnAgentIpItemClickListener;
    /**
     * Position in mProjectIP of the server being probed; getIp resets it to 0 and only a network
     * failure advances it.
     */
    private int mIpIndex = 0;
    /**
     * True until the page reports through the bridge; while true, redirects are parsed and the
     * delayed fallback probing runs.
     */
    private boolean mSearching = true;

    public interface OnAgentIpItemClickListener {
        void onItemClick(String IP);
    }

    public static synchronized AgentIp newInstance(Context context) {
        if (mAgentIp == null) {
            mAgentIp = new AgentIp();
        }
        mContext = context;
        return mAgentIp;
    }

    /**
     * 获取IP，先测试http://taobao.com
     *
     * @param onAgentIpItemClickListener
     */
    public void getIp(OnAgentIpItemClickListener onAgentIpItemClickListener) {
        LogUtil.eE("", "getIp()" + StringUtil.getStringUtilNew().getTimeInstance());
        this.mOnAgentIpItemClickListener = onAgentIpItemClickListener;
        // Resets both so that a repeat call starts probing from the first server and parses
        // redirects again.
        mIpIndex = 0;
        mSearching = true;
        mWebView = new WebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("http://taobao.com");
        AgentIpWewView agentIpWewView = new AgentIpWewView();
        // Registers the bridge under the name that getInterface returns, so page scripts reach
        // startFunction through that object name.
        mWebView.addJavascriptInterface(agentIpWewView, agentIpWewView.getInterface());
        mWebView.setWebViewClient(new WebViewClient() {
                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                          if (mSearching) {
                                              if (url.contains("/MobileAltair/")) {
                                                  // Takes the query string after the first '?'; with
                                                  // no '?', indexOf gives -1 and the whole url is
                                                  // taken.
                                                  String params = url.substring(url.indexOf("?") + 1, url.length());
                                                  if (params.contains("ap-mac=")) {
                                                  }
//                                                  获取手机mac
                                                  String mac = "";
                                                  if (params.contains("usermac=")) {
                                                      // The value runs from just past 'usermac=' to the
                                                      // next '&' or the end. For 'a=1&usermac=AA&b=2' the
                                                      // start is 12 and the end is 14, so the mac is 'AA',
                                                      // saved under wifi_mac.
                                                      int end = params.indexOf("&", params.indexOf("usermac="));
                                                      mac = params.substring(params.indexOf("usermac=") + 8, end < 0 ? params.length() : end);
                                                      SharedPreferencesUtils.setParam(mContext, "wifi_mac", mac);
                                                  }
                                              }
                                          }
                                          // Loads every url in this WebView itself and returns
                                          // true, so redirects never leave it.
                                          view.loadUrl(url);
                                          return true;
                                      }
                                  }
        );

        if (mHandler == null) {
            // Created once, and bound to the looper of the thread that first calls getIp.
            mHandler = new Handler();
        }
        // After 9000 ms, falls back to probing the server list unless the bridge has already
        // cleared mSearching.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 要执行的操作
                if (mSearching) {
                    LogUtil.eE("url", "轮询");
                    loopIP();

                }
            }
        }, 9000);
    }

    /**
     * 匹配到IP
     */
    private void loopIP() {
//        判断获取IP
        mProjectIP = mContext.getResources().getStringArray(R.array.FWQ);

        // Builds a signed version_isAlive request with an empty body and reuses it for every
        // candidate; the list is read again from resources on each step.
        String stringJson = "{}";
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("version_isAlive", stringJson, "null", "0", time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, "null", "0", "version_isAlive", sign, time);

        if (mIpIndex < mProjectIP.length) {
//            假如后面有数据，继续轮询
            MyApplication.getApp().setFWQString(mProjectIP[mIpIndex]);
            LogUtil.eE("FWQ", MyApplication.getApp().getFWQString());
            // Only a network failure moves on, by bumping mIpIndex and recursing. A reply with
            // code 1 reports the candidate, while any other code or an unparsable body reports the
            // not-found text and ends the search. For example, with three servers where the first
            // two fail, the third is reported.
            GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 1000, map, new RequestDataCallback() {
                @Override
                public void onSuccess(String object) {
                    try {
                        JSONObject data = new JSONObject(object);
                        if (data.getInt("code") == 1) {
//                            请求成功后返回IP
                            mOnAgentIpItemClickListener.onItemClick(mProjectIP[mIpIndex]);
                        } else {
                            mOnAgentIpItemClickListener.onItemClick("没有查到");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mOnAgentIpItemClickListener.onItemClick("没有查到");
                    }

                }

                @Override
                public void onFailure(Throwable throwable) {
                    mIpIndex++;
                    loopIP();
                }
            });
        } else {
            // Once past the end of the list, or when the list is empty, the listener gets the
            // not-found text.
            mOnAgentIpItemClickListener.onItemClick("没有查到");
        }

    }

    //    与html的交互

    class AgentIpWewView {
        @JavascriptInterface
        public void startFunction(String object) {
            // An empty string is ignored and leaves the search running.
            if (!object.equals("")) {
                try {

                    // Cleared before parsing, so even a body that fails to parse stops redirect
                    // parsing and the fallback probing.
                    mSearching = false;
                    JSONObject data = new JSONObject(object);
                    String url = data.getString("url");
                    // Passes the page's url field to the listener in place of a server address.
                    mOnAgentIpItemClickListener.onItemClick(url);
                    LogUtil.eE("url", "portal页面" + url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * This annotation also exposes the method to scripts; its return value is the name the
         * bridge is registered under.
         */
        @JavascriptInterface

        public String getInterface() {
            return "sendUrl";

        }
    }
}
