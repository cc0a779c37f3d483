package app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Activity的基类
 */
public class BaseActivity extends AppCompatActivity {

    /** 请求参数 */
    protected HashMap<String, Object> mMap;

    protected ImageLoader mBaseImageLoader;

    private Logger mLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger = Logger.getLogger(getClass());
        mBaseImageLoader = MyApplication.getApp().getImageLoader();
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void getToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
