/*
 * Provides one lazily created shared helper for checking email, mobile number and password
 * formats, building request data, hashing, and reacting to network failures. For a request,
 * getSign joins keyword, params, time, token, userid and a key in a fixed order and hashes the
 * result with getMD5String. getMapNew then packs the same values, that sign and a 20-digit random
 * call id from getRandom into one map. For a failure, getExceptionCode takes the text before the
 * first colon and passes it to exception, which picks a toast from its last 20 characters. For
 * reachability, getFwqWhetherNetworking takes the host out of a URL and runs it through getPing.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import app.MyApplication;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 常用的工具类
 */
public class StringUtil {
    /**
     * Shared instance, created on the first getStringUtilNew call; the synchronized getter keeps
     * two threads from each creating one.
     */
    private static StringUtil mStringUtil;
    private Logger mLogger = Logger.getLogger(StringUtil.class);

    public static synchronized StringUtil getStringUtilNew() {
        if (mStringUtil == null) {
            mStringUtil = new StringUtil();
        }
        return mStringUtil;
    }

    /**
     * 判断邮箱是否正确
     *
     * @param strEmail
     * @return
     */
    public boolean isEmail(String strEmail) {
        // Optional whitespace at either end, a local part of word characters with optional dot- or
        // dash-joined pieces, then '@', domain labels joined by '-' or '.', and a final all-letter
        // label; for example "a.b@x-y.com" matches and "a@b" does not.
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * 判断是不是合法手机号
     */
    public boolean isMobile(String mobiles) {

        if (!TextUtils.isEmpty(mobiles)) {
            // The whole string must be 11 digits: '1', then 3, 5 or 8, then nine digits;
            // "13812345678" passes, "12812345678" fails.
            String telRegex = "[1][358]\\d{9}";
            if (mobiles.matches(telRegex)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断密码是否合法
     */
    public boolean getStatePassword(String password) {

        if (!TextUtils.isEmpty(password)) {
            // String.matches tests the whole string, so only 5 to 12 ASCII letters or digits pass:
            // "abc12" passes, "abc1" and "abc_12" fail.
            String state = "[0-9a-zA-Z]{5,12}$";
            if (password.matches(state)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 转换为json
     *
     * @param map
     * @return
     */
    public String hashMapToJson(HashMap map) {
        // Builds a flat JSON object by string joining; every value is written as a quoted string,
        // so {a=1} gives {"a":"1"}.
        String string = "{";
        if (map.isEmpty()) {
            string = "{}";
        } else {
            // Entries come out in HashMap iteration order; only values escape backslashes and
            // quotes, while keys are written as they are.
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                string += "\"" + e.getKey() + "\":";
                string += "\"" + String.valueOf(e.getValue()).replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
            }
            // Each entry ends with ",", so cutting at the last comma drops only the trailing one
            // before the closing brace.
            string = string.substring(0, string.lastIndexOf(","));
            string += "}";
        }
        return string;
    }

    /*
      * 格式化时间
      */
    public String getTimeInstance() {

        Date da = new Date();

        // A new formatter is built on each call and uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(da);
    }

    /*
      * 获取当前的时间戳
      */
    public long getTimeCurrent() {


        java.util.Date date = new java.util.Date();
        // Milliseconds since the epoch.
        long time = date.getTime();

        LogUtil.eE("JSONString", time + "");
        return time;


    }

    /**
     * 根据json字符串获取sign
     *
     * @param keyword
     * @param json
     * @return
     */
    public String getSign(String keyword, String json, String token, String userid, long time) {

        // These fields, their names and their order make up the exact text that is hashed, so
        // changing any of them changes the sign.
        String stringjson = "keyword=" + keyword + "&params=" + json + "&time=" + time + "&token=" + token + "&userid=" + userid + "&key=" + "YOUR_SIGN_KEY";
        LogUtil.eE("JSONString", stringjson);
        // getMD5String returns 32 lowercase hex characters, or null if hashing fails.
        return getStringUtilNew().getMD5String(stringjson);

    }
    /**
     * 向服务器上传参数时使用
     * 参数名---对应---参数值
     */
    public Map<String, Object> getMapNew(String params, String token, String userid, String keyword, String sign, long time) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("params", params);
        map.put("token", token);
        map.put("userid", userid);
        map.put("time", time);
        map.put("keyword", keyword);
        map.put("sign", sign);

        // Each call adds a fresh 20-digit random string under "NF_callid", so two maps built from
        // the same inputs still differ.
        map.put("NF_callid", StringUtil.getStringUtilNew().getRandom());
        return map;
    }
    /**
     * 获取32位MD5的十六进制字符串
     *
     * @param s
     * @return
     */
    public String getMD5String(String s) {


        // Null or empty input gives null instead of a digest.
        if (s == null || s.equals("")) {
            return null;
        }

        String md5;

        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // MD5 of the UTF-8 bytes gives 16 bytes, which the loop below turns into 32 hex
            // characters.
            byte[] btInput = s.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // ">>> 4 & 0xf" takes the high nibble even for negative bytes: the byte 0xAB (-85)
                // gives 'a' and then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5 = new String(str);

        } catch (Exception e) {

            // A missing encoding or algorithm ends up here and yields null.
            e.printStackTrace();
            md5 = null;
        }

        return md5;

    }

    /**
     * 获取到当前FWQ地址
     */
    public void getWFQ() {
        // Stores a fixed server URL in the application object, where other code reads it.
        MyApplication.getApp().setFWQString("http://203.0.113.12:8080/wifi/TransferServlet");
    }

    /**
     * 处理所有网络请求的错误
     *
     * @param context
     * @param error
     */

    public void getExceptionCode(Context context, String error) {
        LogUtil.eE("error", error);
        // The error text is expected to look like "java.net.SocketTimeoutException: ...", and the
        // part before the first colon names the exception; with no colon a generic network toast
        // is shown.
        int colon = error.indexOf(":");
        if (colon < 0) {
            Toast.makeText(context, "网络不对，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            String name = error.substring(0, colon).trim();
            exception(context, name);

        }
    }


    /*
      * 判断應用程序是否安裝
      */
    public boolean isAppInstall(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is not installed; the catch turns that into
            // null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);

        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }


    }

    /**
     * ping 的参数地点  例如www.baidu.com
     *
     * @param host
     * @return
     */
    public int getPing(String host) {
        // 2 is the result when running ping or waiting for it fails; otherwise the result is
        // ping's exit status, where 0 means a reply arrived.
        int result = 2;
        Process p;
        try {
            // 设置了app.server时，和请求地址一样，ping的也是设置的主机
            String server = System.getProperty(GreenTreeNetworkUtil.SERVER_SETTING, "");
            if (!server.isEmpty()) {
                host = new URL("http://" + server).getHost();
            }
            // Sends one packet, and waitFor blocks the calling thread until ping exits.
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", host});

            int status = p.waitFor();

            // Both branches store the exit status.
            if (status == 0) {
                result = status;
            } else {
                result = status;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 服务器地点
     *
     * @param url
     * @return
     */
    public boolean getFwqWhetherNetworking(String url) {

        String fwq = url.substring(url.indexOf("//") + 2, url.indexOf(":8080"));
        LogUtil.eE("", fwq);
        int judge = getPing(fwq);


        if (judge == 0) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * 获取随机数
     *
     * @return
     */
    public String getRandom() {

        // Twenty digits from 0 to 9 each, leading zeros kept, for example "04719..."; the result
        // is always 20 characters long.
        String strRand = "";
        for (int i = 0; i < 20; i++) {
            strRand += String.valueOf((int) (Math.random() * 10));
        }
        return strRand;

    }




    /**
     * 逻辑判断 是否是那种异常
     *
     * @param context
     * @param name
     */

    private void exception(Context context, String name) {

        // Comparing only the last 20 characters matches exception names with or without a package
        // prefix: "SocketTimeoutException" ends in "cketTimeoutException", and
        // "ConnectTimeoutException" ends in "nectTimeoutException".
        if (name.length() >= 20) {
            String tail = name.substring(name.length() - 20, name.length());
            mLogger.info("网络请求不通的提示---exception--->tail--" + tail);

            if (tail.equals("cketTimeoutException")) {
                Toast.makeText(context, "响应超时，请检查网络", Toast.LENGTH_SHORT).show();
            } else if (tail.equals("nectTimeoutException")) {
                Toast.makeText(context, "请求超时，请检查网络", Toast.LENGTH_SHORT).show();
            } else if (tail.equals("UnknownHostException")) {
                Toast.makeText(context, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT).show();
            } else if (tail.equals("HostConnectException")) {
                Toast.makeText(context, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "网络不对，请检查网络", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Names shorter than 20 characters are checked whole; "Not Found" gets the
            // server-error toast, and anything else gets the generic network toast.
            if (name.equals("Not Found")) {  // 404 error  服务器未找到
                Toast.makeText(context, "服务器有异常,请稍等", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "网络不对，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
