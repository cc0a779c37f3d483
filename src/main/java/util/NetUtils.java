/*
 * Answers connectivity questions from the active network reported by ConnectivityManager; a
 * missing manager or no active network counts as offline.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtils {

    /**
     * @return 是否有可用的网络
     */
    public static boolean checkNetWork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return 0 手机流量，1 WiFi，3 没有网络
     */
    public static int getNetWorkTeyt(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 3;
        }
        // Any connected type other than WiFi, such as mobile or Ethernet, reports 0; 2 is never
        // returned.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
