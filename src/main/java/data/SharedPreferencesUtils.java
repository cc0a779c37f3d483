/*
 * Reads and writes single values in the private "share_data" preferences file, choosing the typed
 * SharedPreferences method from the runtime class of the value or default. For a given key,
 * setParam and getParam must agree on type: a value saved as an Integer has to be read with an
 * Integer default.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据保存工具类，值的类型由传入的对象决定
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * 保存数据，根据value的类型选择保存方法
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Types other than Integer, Boolean, Long and Float, including Double and null, are stored
        // as text via String.valueOf, so null becomes the string "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate getParam sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，返回值的类型与默认值相同
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including null, reaches getString here. A default that is neither a
        // String nor null throws ClassCastException at the cast.
        return sp.getString(key, (String) defaultValue);
    }
}
