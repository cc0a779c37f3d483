package im.control.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import im.utils.AltairIMLogUtil;

/**
 * IM页面的基类：日志工具与Toast提示
 */
public class ImBaseActivity extends AppCompatActivity {

    protected AltairIMLogUtil mAltairIMLogUtil = new AltairIMLogUtil(getClass());

    /**
     * 短时间提示
     */
    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
