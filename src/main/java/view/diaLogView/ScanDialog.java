/*
 * Asks the user to confirm a scanned computer login. On yes, it shows a loading dialog and posts a
 * signed pcNetQr_pcQrselfNet request with the user id, session id and for value. The target is the
 * app address or the stored server address, chosen by network type. The response code picks the
 * outcome: 1 shows success, -2 opens CrowdRetunDialog, -1 shows the FWQ string, and any other code
 * shows failure.
 */
package view.diaLogView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.MyApplication;

import com.example.administrator.text.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;

/**
 * 扫描电脑端登录二维码（bamlogin）后，确认用本账号让电脑上网
 */
public class ScanDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mId;
    private String mToken;
    private String mSessionId;
    private String mFor;
    private UploadDialog mUploadDialog;

    public ScanDialog(Context context, String userid, String token, String sessionId, String forType) {
        super(context, R.style.upoad_dialog);
        mContext = context;
        mId = userid;
        mToken = token;
        mSessionId = sessionId;
        mFor = forType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.scan_dialog, null);
        // Four fifths of the screen width: 864 px on a 1080 px wide screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        view.findViewById(R.id.text_scan_yes).setOnClickListener(this);
        view.findViewById(R.id.text_scan_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for either button, and only yes goes on to the request.
        dismiss();
        if (v.getId() == R.id.text_scan_yes) {
            scanLogin();
        }
    }

    /**
     * pcNetQr_pcQrselfNet 电脑端扫码上网
     */
    private void scanLogin() {
        // A new loading dialog is made for each request, and both callbacks close it.
        mUploadDialog = new UploadDialog(mContext, "登录中");
        mUploadDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", mId);
        map.put("sessionid", mSessionId);
        map.put("for", mFor);
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        // Signed with the user's token and id and the same time value that later goes into the
        // request map.
        String sign = StringUtil.getStringUtilNew().getSign(Url.mStirngpcNetQr_pcQrselfNet, stringJson, mToken, mId, time);
        Map<String, Object> mapNew = StringUtil.getStringUtilNew().getMapNew(stringJson, mToken, mId,
                Url.mStirngpcNetQr_pcQrselfNet, sign, time);
        String url;
        // A network type of 0 uses the app address from Url; any other value uses the server
        // address kept by MyApplication.
        if (NetUtils.getNetWorkTeyt(mContext) == 0) {
            url = Url.getUrlNew().getAppIP();
        } else {
            url = MyApplication.getApp().getFWQString();
        }
        GreenTreeNetworkUtil.getInstance().doPost(url, 1, mapNew, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                mUploadDialog.dismiss();
                try {
                    // A missing or non-integer code throws JSONException, which is only printed,
                    // so no message is shown.
                    int code = new JSONObject(response).getInt("code");
                    if (code == 1) {
                        Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                    } else if (code == -2) {
                        new CrowdRetunDialog(mContext).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The error text goes to StringUtil.getExceptionCode after the loading dialog
                // closes.
                mUploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(mContext, error.toString());
            }
        });
    }
}
