/*
 * Reports device and network facts: density and screen measures, app version, Wi-Fi name, gateway
 * and local IP, MAC, device ids, an MD5 fingerprint, and an outside IP taken from a page redirect.
 * getNewGetInformation must be called first, because it stores the given context in the static
 * mContext, which the methods without a context parameter use. getI_IP falls back to the cached
 * mIp and, when that is empty, starts getIp. getIp fills mIp later, inside a WebViewClient, when a
 * redirect carries "userip=". The found IP is then passed to any OnIpClickListener set with
 * setOnipClickListener.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import data.SharedPreferencesUtils;

public class getInformation
{
	/**
	 * Shared instance, created on the first getNewGetInformation call.
	 */
	private static getInformation mGetInformation;
	/**
	 * Replaced on every getNewGetInformation call, so context-free methods use the most recent
	 * caller's context.
	 */
	private static Context mContext;
	private int siteAreaid = 0;
	/**
	 * Static cache of the outside IP; it stays "" until getIp's client finds a userip value.
	 */
	private static String mIp = "";
	/**
	 * Turns false after the first IP is found, so later redirects don't overwrite mIp or call the
	 * listener again.
	 */
	private boolean mSearching = true;


	public static synchronized getInformation getNewGetInformation(Context context)
	{
		if (mGetInformation == null)
		{
			mGetInformation = new getInformation();
		}
		mContext = context;
		return mGetInformation;
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	public int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	// 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	public int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 10 px gives 6.67 + 0.5, which is cast to 7 dp.
		return (int) (pxValue / scale + 0.5f);
	}


	/**
	 * 获取 I宽
	 *
	 * @return
	 */

	public DisplayMetrics getIWidth()
	{

		// Goes through the application context stored by getNewGetInformation, not through a
		// parameter.
		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		Log.e("bitmapWidh", "   手机的dpi   " + dm.densityDpi);
		return dm;
	}

	/**
	 * 获取手机的DPI比值
	 *
	 * @param
	 * @return
	 */
	public int getPhoneDIP(Context context)
	{
		// The cast drops the fraction: density 1.5 gives 1 and 2.75 gives 2.
		return (int) (context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 获取 I高
	 *
	 * @return
	 */

	public int getIHeight(Context context)
	{
		// The context must be an Activity, or the cast throws ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 获取app的版本号
	 *
	 * @return
	 */
	public String getVersion()
	{
		PackageManager manager = mContext.getPackageManager();
		String versionName;
		try
		{
			versionName = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// An empty string, not null, means the version could not be read.
			versionName = "";
		}
		return versionName;
	}

	/**
	 * 获取到当前热点的名称
	 *
	 * @return
	 */
	public String getIHotpot(Context context)
	{

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Returns null when Wi-Fi is off; otherwise it returns the SSID as the platform reports
		// it.
		return (wifiManager.isWifiEnabled()) ? wifiInfo.getSSID() : null;


	}

	/**
	 * 获取手机的品牌
	 *
	 * @return
	 */
	public String getInfoPhone()
	{
		return Build.BRAND;
	}

	/**
	 * 获取手机的类型
	 *
	 * @return
	 */
	public String getInfoPhoneType()
	{
		return Build.MODEL;
	}

	/**
	 * 获取网关IP地址
	 */

	public String getGateWay()
	{
		// A null DhcpInfo gives "" instead of an address.
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null)
		{
			return "";
		}
		return longToIp(dhcpInfo.gateway);
	}

	private String longToIp(long ip)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ip & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		return sb.toString();
	}

	/**
	 * 获取本地ip地址
	 */
	public String getI_IP()
	{

		WifiManager wifimanage = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		if (!wifimanage.isWifiEnabled())
		{
			return "";
		} else
		{
			WifiInfo wifiinfo = wifimanage.getConnectionInfo();
			String ip = intToIp(wifiinfo.getIpAddress());
			// With no usable Wi-Fi address, the cached mIp is returned; if there is none, getIp
			// starts, and this call returns the empty or zero ip now, while the real value comes
			// later through the listener.
			if (ip.equals("") || ip.equals("0.0.0.0"))
			{
				if (mIp.equals("") || mIp.equals("0.0.0.0"))
				{
					getIp();
				} else
				{
					return mIp;
				}

			} else
			{
				return ip;
			}


			return ip;
		}
	}


	private String intToIp(int i)
	{
		// Same lowest-byte-first order as longToIp.
		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				(i >> 24 & 0xFF);
	}

	/**
	 * MAC地址
	 *
	 * @return
	 */
	public String getIMAC()
	{
		// A stored "wifi_mac" preference comes first, and the Wi-Fi manager is asked only when it
		// is empty; the cast assumes the stored value is a String.
		String mac = (String) SharedPreferencesUtils.getParam(mContext, "wifi_mac", "");
		if (mac.equals(""))
		{
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		}
		return mac;
	}

	/***获取到当前连接WIFI的名称***/

	public String getWIFIName()
	{
		WifiManager wifiMgr = (WifiManager) getInformation.mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		String wifiId = info != null ? info.getSSID() : null;
		// substring over the full length returns the same text.
		return wifiId.substring(0, wifiId.length());
	}

	/**
	 * 获取手机IME标识号
	 *
	 * @param context
	 * @return
	 */
	public String getAndroidPhoneID(Context context)
	{

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();

		// The id is written to the log as well as returned.
		LogUtil.eE("", imei);

		return imei;
	}

	/**
	 * 获取 Android_id
	 *
	 * @param context
	 * @return
	 */
	public String getAndroidID(Context context)
	{
		// Adding "" turns a null result into the text "null".
		String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		LogUtil.eE("", androidId);
		return androidId;
	}

	/**
	 * 生成MD5
	 */
	public String getAndroidMD5()
	{
		// Hashes the device id joined to the Android id; a null part is joined as "null", and the
		// result is null only when hashing fails.
		String stringMd5 = StringUtil.getStringUtilNew().getMD5String(getAndroidPhoneID(mContext) + getAndroidID(mContext));
		LogUtil.eE("", stringMd5);
		return stringMd5;
	}

	/**
	 * 获取到外网IP
	 */

	private OnIpClickListener mOnIpClickListener;

	public void getIp()
	{
		WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://baidu.com");
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				// Only URLs containing "/MobileAltair/" are searched: for "...?a=1&userip=abc&b=2"
				// the query is "a=1&userip=abc&b=2", the value starts 7 characters after "userip="
				// and ends at the next "&", so mIp becomes "abc".
				if (mSearching && url.contains("/MobileAltair/"))
				{
					String params = url.substring(url.indexOf("?") + 1, url.length());
					if (params.contains("userip="))
					{
						mSearching = false;
						int end = params.indexOf("&", params.indexOf("userip="));
						mIp = params.substring(params.indexOf("userip=") + 7, end < 0 ? params.length() : end);
						LogUtil.eE("", "web    " + mIp);
						if (mOnIpClickListener != null)
						{
							mOnIpClickListener.onItemClick(mIp);
						}
					}
				}
				// Every URL is loaded in this WebView and true is returned, so redirects stay here
				// and keep reaching this check.
				view.loadUrl(url);
				return true;
			}
		});
	}


	// ---append text to string---> stringBuffer
	private static void append(StringBuffer stringBuffer, String text)
	{
		// A null buffer is ignored; otherwise the text is added with a trailing newline.
		if (stringBuffer != null)
		{
			stringBuffer.append(text + "\n");
		}
	}

	//---外网IP回调内部接口--->mOnIpClickListener
	public interface OnIpClickListener
	{

		//回传获取到的外网IP
		public void onItemClick(String ip);
	}//内部接口结束

	//设置外网IP回调
	public void setOnipClickListener(OnIpClickListener onIpClickListener)
	{
		// The listener gets mIp once getIp's client finds it, so set it before calling getIp to
		// receive the value.
		mOnIpClickListener = onIpClickListener;
	}
}
