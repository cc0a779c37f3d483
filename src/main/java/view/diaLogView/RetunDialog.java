/*
 * Builds a full-width dialog whose texts, visible views and button actions are chosen by the
 * integer type given to the constructor. Type 0 confirms leaving the app, types 1 and 2 suggest
 * connecting to NewFi, and types 3 to 6 show only a single hint line. The views are inflated and
 * wired in init when onCreate runs. For type 0 the confirm button runs logout, which posts a
 * signed sign-out request and, on both success and failure, runs clearSession to wipe the stored
 * login, broadcast and finish the hosting Activity. That means the context must be an Activity on
 * those paths.
 */
package view.diaLogView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.MyApplication;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.JumpActivityUtils;
import util.LogUtil;
import util.NetUtils;
import util.RequestDataCallback;
import util.StringUtil;
import util.Url;
import util.getInformation;

public class RetunDialog extends Dialog {

    /**
     * Context given to the constructor, used for inflating, preferences, starting Wi-Fi settings
     * and, by cast, finishing the Activity.
     */
    private Context mContext;
    private RetunDialog mRetunDialog;
    /**
     * Used as the request URL by logout when the network check is non-zero, and compared with
     * "wel" by type 1's confirm button, so it must be non-null for those paths.
     */
    private String mFWQString;
    /**
     * Selects both the layout variant in init and the click behaviour; values outside 0 to 6 keep
     * the layout's defaults and a confirm button that does nothing.
     */
    private int mType;
    private UploadDialog mUploadDialog;
    private boolean mJump;
    private HashMap mMap;

    private Logger mLogger=Logger.getLogger(RetunDialog.class);

    /**
     * Only this constructor sets the fields that init and the click listeners read.
     */
    public RetunDialog(Context context, String fwq, int type, boolean jump) {
        super(context, R.style.upoad_dialog);
        mContext = context;
        mFWQString=fwq;
        // Kept so the anonymous listeners and network callbacks can refer to this dialog.
        mRetunDialog=this;
        mType=type;
        mJump=jump;
    }

    /**
     * Leaves every field unset, so init would fail if a dialog built this way were shown.
     */
    protected RetunDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        // The width is replaced with the screen width in pixels and the height stays MATCH_PARENT;
        // these params are applied by setContentView at the end of init.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        params.width = d.widthPixels;
        View mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.retun_dialog, null);
        TextView textNo= (TextView) mView.findViewById(R.id.text_retun_no);
        TextView textYes= (TextView) mView.findViewById(R.id.text_retun_yes);
        TextView textName= (TextView) mView.findViewById(R.id.text_retun_Name);
        TextView textContentName= (TextView) mView.findViewById(R.id.text_retun_contentName);
        TextView textHint= (TextView) mView.findViewById(R.id.text_retun_hint);
        LinearLayout linearReturn1= (LinearLayout) mView.findViewById(R.id.linear_return1);
        LinearLayout linearReturn2= (LinearLayout) mView.findViewById(R.id.linear_return2);
        LinearLayout linearHinet= (LinearLayout) mView.findViewById(R.id.linera_hint);

        if (mType==0){
            //退出
            textName.setVisibility(View.GONE);
            textContentName.setVisibility(View.VISIBLE);
            textHint.setVisibility(View.GONE);
            linearHinet.setVisibility(View.VISIBLE);
            textContentName.setText("退出应用可能会导致WiFi停止");
            textContentName.setTextSize(18);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 70 above and below on KITKAT (API 19) and later, 45 on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lp.setMargins(0, 70, 0, 70);//4个参数按顺序分别是左上右下
            } else {
                lp.setMargins(0, 45, 0, 45);//4个参数按顺序分别是左上右下
            }
            textContentName.setLayoutParams(lp);


        }else if (mType==1){
            textName.setVisibility(View.VISIBLE);
            linearHinet.setVisibility(View.VISIBLE);
            textContentName.setVisibility(View.VISIBLE);
            textName.setText("欢迎使用示例科技");
            textNo.setText("网络诊断");
            textContentName.setText("您现在使用的不是NewFi,可以尝试连接NewFi,享受更快更稳定的网络服务");
            // Long suggestion text is left-aligned instead of following the layout's gravity.
            textContentName.setGravity(Gravity.LEFT);
            textHint.setVisibility(View.GONE);


        }else if(mType==2){
            textName.setVisibility(View.VISIBLE);
            linearHinet.setVisibility(View.VISIBLE);
            textContentName.setVisibility(View.VISIBLE);
            textName.setText("欢迎使用示例科技");
            textContentName.setText("您已经连接互联网,使用的是手机流量。可以尝试连接NewFi,享受更快更稳定的网络服务");
            textContentName.setGravity(Gravity.LEFT);
            textHint.setVisibility(View.GONE);

        }else if (mType==3){

            // Types 3 to 6 hide the title, body and button row, so only the hint line shows.
            textHint.setVisibility(View.VISIBLE);
            textContentName.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            linearHinet.setVisibility(View.GONE);
            textHint.setText(mContext.getString(R.string.hint_wifi_yes));


        }else if (mType==4){
            textHint.setVisibility(View.VISIBLE);
            textContentName.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            linearHinet.setVisibility(View.GONE);

            textHint.setText(mContext.getString(R.string.hint_wifi_no));


        }
        else if(mType==5){
            textHint.setVisibility(View.VISIBLE);
            textContentName.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            linearHinet.setVisibility(View.GONE);
            textHint.setText("已连接互联网");
        }
        else if(mType==6){
            textHint.setVisibility(View.VISIBLE);
            textContentName.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            linearHinet.setVisibility(View.GONE);
            textHint.setText("授权成功");
        }

        textYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 4, 5 and 6 fall through every branch, so this button does nothing for
                // them.
                if (mType==0){
                    //退出
                    logout();

                }else if (mType==1){
                    //欢迎
                    mRetunDialog.dismiss();
                    // When opened with "wel", the hosting Activity is finished before the Wi-Fi
                    // settings screen is started.
                    if(mFWQString.equals("wel")){
                        ((Activity)mContext).finish();
                    }
                    Intent mIntent=new Intent(Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(mIntent);
                } else if (mType==2||mType==3){
                    //查看
                    mRetunDialog.dismiss();
                    Intent mIntent=new Intent(Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(mIntent);

                }

            }
        });

        textNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 relabels this button to network diagnosis and opens the ping screen;
                // for every other type it just closes the dialog.
                if (mType==1){

                    JumpActivityUtils.jumpPing(mContext);
                    mRetunDialog.dismiss();
                }else {
                    mRetunDialog.dismiss();
                }
            }
        });

        // When the flag is set, both layout rows and this dialog are handed to HomeUtil.
        if (mJump){
            HomeUtil.getHemeUtilNew().getDialogDismiss(linearReturn1, mRetunDialog);
            HomeUtil.getHemeUtilNew().getDialogDismiss(linearReturn2, mRetunDialog);

        }
        setContentView(mView, params);

    }

    private void logout() {
        // A new map on each call, so no entries carry over from an earlier sign-out attempt.
        mMap = new HashMap<>();
        mUploadDialog = new UploadDialog(mContext, "退出中");
        // The progress dialog is shown before this one closes and stays up until a network
        // callback dismisses it.
        mUploadDialog.show();
        mRetunDialog.dismiss();
        // Both values default to an empty string when nothing is stored.
        String id = (String) SharedPreferencesUtils.getParam(mContext, "userid", "");
        String token = (String) SharedPreferencesUtils.getParam(mContext, "token", "");

        mMap.put("userid", id);
        mMap.put("ip", getInformation.getNewGetInformation(mContext).getI_IP());
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(mMap);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        //签名
        String sign = StringUtil.getStringUtilNew().getSign("loginout_loginOut", stringJson, token, id, time);
        Map<String, Object> map = StringUtil.getStringUtilNew().getMapNew(stringJson, token, id, "loginout_loginOut", sign, time);


        LogUtil.eE("fwq",mFWQString);
        String url;
        // A result of 0 sends the request to the address from Url; any other result uses the
        // address given to the constructor.
        if (NetUtils.getNetWorkTeyt(mContext)==0){
            url= Url.getUrlNew().getAppIP();
        }else {
            url=mFWQString;
        }


        mLogger.info("logout()--->退出---fwq--"+url+"stringJson"+stringJson);

        GreenTreeNetworkUtil.getInstance().doPost(url, 3000, map, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    mLogger.info("logout()--->onSuccess()---String--"+response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The value is read but unused; if the response is not JSON or lacks "code",
                    // the catch only prints the trace, so the progress dialog stays shown and the
                    // session is not cleared.
                    jsonObject.getString("code");
                    LogUtil.eE("", response);
                    mUploadDialog.dismiss();
                    clearSession();
                    Toast.makeText(mContext, "成功退出", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request is handled like a successful one: the local session is cleared
                // and the same success toast is shown.
                mUploadDialog.dismiss();
                clearSession();
                Toast.makeText(mContext, "成功退出", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void clearSession() {
        // Sign-out writes the string "null" as token and "0" as user id, which differ from the
        // empty-string defaults logout reads.
        SharedPreferencesUtils.setParam(mContext, "token", "null");
        SharedPreferencesUtils.setParam(mContext, "userid", "0");
        MyApplication.getApp().setStatus(0);
        // Sends a broadcast with action "altair" so that receivers registered for it learn of the
        // sign-out before the Activity is finished.
        Intent intent=new Intent("altair");
        mContext.sendBroadcast(intent);
        ((Activity)mContext).finish();

    }
}
