/*
 * Logs at error level; String.valueOf turns a null message into the text "null".
 */
package util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void eE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
