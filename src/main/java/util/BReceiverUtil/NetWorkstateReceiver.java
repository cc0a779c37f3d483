/*
 * Reacts to connectivity broadcasts by checking the device's networks and reporting their state as
 * strings to one registered listener, often calling HomeUtil's setSiteAreaid first. Before API 21
 * it checks Wi-Fi and mobile NetworkInfo and sends one of four fixed status messages; from API 21
 * on it sends each current network's type number. An empty-string callback follows either branch.
 * A listener must be set through setReceiverClickListener before broadcasts arrive, or nothing is
 * reported.
 */
package util.BReceiverUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import util.HomeUtil;

/**
 * 功能: wifi，网络改变广播
 */
public class NetWorkstateReceiver extends BroadcastReceiver {
    /**
     * Single listener slot; setting a new one replaces the old one, and while it is null no
     * callbacks are made.
     */
    private OnReceiverClickListener mOnReceiverClickListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Returning here also skips the trailing empty-string callback at the end of the
            // method.
            if (mOnReceiverClickListener == null) {
                return;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo dataNetworkInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 没有该类网络的设备（如仅WiFi的平板）取到null，按未连接处理
            boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            boolean dataConnected = dataNetworkInfo != null && dataNetworkInfo.isConnected();
            // The site area is refreshed only in the two cases where Wi-Fi is connected; mobile
            // data alone triggers just the message.
            if (wifiConnected && dataConnected) {
                HomeUtil.getHemeUtilNew().setSiteAreaid(context);
                mOnReceiverClickListener.onClick("WIFI已连接,移动数据已连接");
            } else if (wifiConnected && !dataConnected) {
                HomeUtil.getHemeUtilNew().setSiteAreaid(context);
                mOnReceiverClickListener.onClick("WIFI已连接,移动数据已断开");
            } else if (!wifiConnected && dataConnected) {
                mOnReceiverClickListener.onClick("WIFI已断开,移动数据已连接");
            } else {
                mOnReceiverClickListener.onClick("WIFI已断开,移动数据已断开");
            }
        } else {
            System.out.println("API level 大于21");
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connMgr.getAllNetworks();
            NetworkInfo networkInfo;

            // Each network with readable info yields one callback carrying its type as a decimal
            // string, e.g. "1" for ConnectivityManager.TYPE_WIFI and "0" for TYPE_MOBILE; with no
            // networks the loop does nothing.
            for (int i = 0; i < networks.length; i++) {
                networkInfo = connMgr.getNetworkInfo(networks[i]);
                if(mOnReceiverClickListener!=null&&networkInfo!=null){
                    HomeUtil.getHemeUtilNew().setSiteAreaid(context);
                    mOnReceiverClickListener.onClick(networkInfo.getType()+"");
                }
            }
        }
        // Reached after either branch unless the early return fired, so a listener gets the empty
        // string as the last callback of each broadcast.
        if (mOnReceiverClickListener != null) {
            HomeUtil.getHemeUtilNew().setSiteAreaid(context);
            mOnReceiverClickListener.onClick("");
        }
    }

    public void setReceiverClickListener(OnReceiverClickListener listener) {
        this.mOnReceiverClickListener = listener;
    }

    public interface OnReceiverClickListener {
        void onClick(String str);
    }

}
