/*
 * Base class for the app's screens. onCreate sets up a log4j logger for the class and the shared
 * image loader, and the class adds helpers for toasts, choosing the server address and sending
 * signed POST requests. post builds the form through getSignedMap and sends it to getUrl(), and
 * callers pass the result code to showCode for the shared error handling. Subclasses must call
 * super.onCreate before getLogger or post, because the logger is created there.
 */
package app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.example.administrator.text.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import util.GreenTreeNetworkUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

import view.diaLogView.CrowdRetunDialog;

/**
 * Activity的基类
 */
public class BaseActivity extends AppCompatActivity {

    /** 请求参数 */
    protected HashMap<String, Object> mMap;

    /**
     * Taken from the application in onCreate, so it is null before that.
     */
    protected ImageLoader mBaseImageLoader;

    private Logger mLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is named after the runtime subclass, so log lines show which screen wrote
        // them.
        mLogger = Logger.getLogger(getClass());
        mBaseImageLoader = MyApplication.getApp().getImageLoader();
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void getToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 手机流量走云端地址，其他走场所服务器
     */
    protected String getUrl() {
        // Network type 0 uses the fixed address from Url. Any other value uses the application's
        // current server, which can be changed at runtime through setFWQString.
        if (NetUtils.getNetWorkTeyt(this) == 0) {
            return Url.getUrlNew().getAppIP();
        }
        return MyApplication.getApp().getFWQString();
    }

    /**
     * 请求参数转成json，以用户的id和token按关键字签名后的表单
     */
    protected Map<String, Object> getSignedMap(String keyword, HashMap<String, Object> params, String id, String token) {
        // The params are turned into json once, and the same string is both signed and sent, so
        // the signature covers exactly what the server receives. Sign and form also share one
        // timestamp.
        String json = StringUtil.getStringUtilNew().hashMapToJson(params);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign(keyword, json, token, id, time);
        getLogger().info("post()--->" + keyword + "--json" + json);
        return StringUtil.getStringUtilNew().getMapNew(json, token, id, keyword, sign, time);
    }

    /**
     * 签名后的请求发往getUrl()
     */
    protected void post(String keyword, HashMap<String, Object> params, String id, String token,
                        RequestDataCallback callback) {
        // getUrl is called on every request, so a network change between requests switches the
        // target server.
        GreenTreeNetworkUtil.getInstance().doPost(getUrl(), 1, getSignedMap(keyword, params, id, token), callback);
    }

    /**
     * 请求未成功的提示：-2在其他设备登录，-1服务器出错，其他为fail
     */
    protected void showCode(int code, String fail) {
        // -2 opens a dialog instead of a toast. Any code other than -2 and -1 shows the caller's
        // fail text.
        if (code == -2) {
            new CrowdRetunDialog(this).show();
        } else if (code == -1) {
            getToast(getString(R.string.FWQ));
        } else {
            getToast(fail);
        }
    }
}
