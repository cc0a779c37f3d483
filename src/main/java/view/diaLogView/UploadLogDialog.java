/*
 * Confirm dialog for sending the app's log file. No closes it. Yes disables itself and, if the
 * file in the app files directory exists and is not empty, posts it with the user id and app
 * version to the given server address plus Url.UPLOAD_LOG. The dialog closes on every outcome,
 * with a toast for a missing log, success or failure. On a network failure the error text goes to
 * StringUtil.
 */
package view.diaLogView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;
import util.getInformation;

/**
 * 上传日志：确认后把应用的日志文件（files/LOG_FILE）上传到 serverUrl + Url.UPLOAD_LOG
 */
public class UploadLogDialog extends Dialog {

    /**
     * 日志文件名，位于应用的files目录
     */
    public static final String LOG_FILE = "newfi.log";

    private Context mContext;
    private String mServerUrl;
    private TextView mTVHint;

    public UploadLogDialog(Context context, String serverUrl) {
        super(context, R.style.upoad_dialog);
        mContext = context;
        mServerUrl = serverUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_log_dialog);
        mTVHint = (TextView) findViewById(R.id.text_uploadlog_hint);
        final TextView textYes = (TextView) findViewById(R.id.text_uploadlog_yes);
        findViewById(R.id.text_uploadlog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeated taps from sending the log again while the
                // upload runs.
                textYes.setEnabled(false);
                uploadLog();
            }
        });
    }

    private void uploadLog() {
        File file = new File(mContext.getFilesDir(), LOG_FILE);
        // A missing file and a zero-length file are handled alike: nothing is sent.
        if (!file.exists() || file.length() == 0) {
            dismiss();
            Toast.makeText(mContext, "没有可上传的日志", Toast.LENGTH_SHORT).show();
            return;
        }
        mTVHint.setText("上传中");
        Map<String, Object> map = new HashMap<>();
        // The user id comes from shared preferences, with an empty string when none is stored.
        map.put("userid", SharedPreferencesUtils.getParam(mContext, "userid", ""));
        map.put("ver", getInformation.getNewGetInformation(mContext).getVersion());
        // The File object goes into the same map as the text fields, and doPostFile receives them
        // together.
        map.put("file", file);
        LogUtil.eE("UploadLogDialog", mServerUrl + Url.UPLOAD_LOG);
        GreenTreeNetworkUtil.getInstance().doPostFile(mServerUrl + Url.UPLOAD_LOG, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String result) {
                dismiss();
                try {
                    // Success needs a code field whose string form is "1"; getString also turns a
                    // numeric 1 into "1".
                    if (new JSONObject(result).getString("code").equals("1")) {
                        Toast.makeText(mContext, "日志上传成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any other code and for parse errors, because the caught exception
                // falls through to here.
                Toast.makeText(mContext, "日志上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable error) {
                // The dialog closes before the error text is passed on.
                dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(mContext, error.toString());
            }
        });
    }
}
