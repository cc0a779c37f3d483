/*
 * Lets the user pick a duration of 1 to 24 hours and books a timed network session for it. init
 * fills the picker and loads the saved user id and token. The confirm button builds a signed
 * "network_planNet" request from device ip, mac, user id and the chosen minutes, and posts it to
 * the server address held by MyApplication. On a confirmed connection the activity returns
 * RESULT_OK, schedules an alarm for when the booking ends, broadcasts "altair" and closes; other
 * reply codes are shown as toasts or a dialog.
 */
package com.example.administrator.text;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.BaseActivity;
import app.MyApplication;

import butterknife.ButterKnife;
import butterknife.OnClick;

import data.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import util.BReceiverUtil.AlarmReceiver;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.RequestDataCallback;
import util.StringUtil;
import util.getInformation;

import view.PickerView;
import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.RetunDialog;
import view.diaLogView.UploadDialog;

public class AppointTimeActivity extends BaseActivity {

    /**
     * Sent as planTime; the picker listener stores the choice in minutes, so 2 hours becomes 120.
     */
    private int mTime = 6;
    private PickerView mPickerView;
    private String mId;
    private String mToken;

    private UploadDialog mUploadDialog;

    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointtime);

        // The views are looked up by hand; ButterKnife.bind below wires the two @OnClick methods
        // of this class.
        mPickerView = (PickerView) findViewById(R.id.picler_appointtime);
        mFrameLayout = (FrameLayout) findViewById(R.id.appointtime_frame);

        ButterKnife.bind(this);
        HomeUtil.getHemeUtilNew().getStatusBar(this, mFrameLayout);

        init();
    }

    private void init() {
        ArrayList<String> data = new ArrayList<>();
        // Builds the labels 1小时 through 24小时, one per hour.
        for (int i = 1; i < 25; i++) {
            data.add(i + "小时");
        }
        mPickerView.setData(data);
        mPickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                Log.e("wifl", text);
                // Drops the two-character unit suffix and converts hours to minutes: "3小时" has
                // length 3, substring(0, 1) is "3", giving 180; "12小时" gives 720.
                mTime = Integer.parseInt(text.substring(0, text.length() - 2)) * 60;
                Log.e("wifl", text.substring(0, text.length() - 2) + "");
            }
        });

        mPickerView.setSelected(1);

        // Both fall back to empty strings when nothing was saved; they are used in the signature
        // and in the request map.
        mId = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        mToken = (String) SharedPreferencesUtils.getParam(this, "token", "");

    }

    @OnClick(R.id.btn_appoinetime)
    void ok() {
        // A new loading dialog is created on each tap; both callbacks dismiss it.
        mUploadDialog = new UploadDialog(this, "预约中");
        mUploadDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("ip", getInformation.getNewGetInformation(this).getI_IP());
        map.put("userid", mId);
        map.put("mac", getInformation.getNewGetInformation(this).getIMAC());
        map.put("planTime", mTime);

        // The request body is the JSON form of this map, and the same time value goes into both
        // the signature and the request map.
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("network_planNet",
                stringJson, mToken, mId, time);

        Map<String, Object> signedMap = StringUtil.getStringUtilNew().getMapNew(stringJson,
                this.mToken, mId, "network_planNet", sign, time);

        getLogger().info("ok()--->fwq--" + MyApplication.getApp().getFWQString()
                + "mTime:" + mTime + "stirngSign" + sign);
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(),
                1, signedMap,
                new RequestDataCallback() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            getLogger().info("response()--->String--" + response);
                            // Dismissed before parsing, so a malformed reply still closes the
                            // loading dialog.
                            mUploadDialog.dismiss();
                            JSONObject json = new JSONObject(response);
                            // Code 1 with connect 1 is the success path; code 1 with connect 0
                            // only shows a failure toast.
                            if (json.getInt("code") == 1) {
                                if (json.getInt("connect") == 1) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    String now = StringUtil.getStringUtilNew().getTimeInstance();
                                    // Takes the current-time string's last eight characters as an
                                    // HH:mm:ss clock and reads its fields at indices 0-2, 3-5 and
                                    // 6-8.
                                    String clock = now.substring(now.length() - 8, now.length());
                                    int hour = Integer.parseInt(clock.substring(0, 2)) + mTime / 60;
                                    int minute = Integer.parseInt(clock.substring(3, 5));
                                    int second = Integer.parseInt(clock.substring(6, 8));
                                    // The alarm targets the end of the booking plus two minutes:
                                    // at 14:05:30 with mTime 180, hour becomes 17 and the alarm is
                                    // set for 17:07:30.
                                    getNotice(hour, minute + 2, second);

                                    RetunDialog retunDialog = new RetunDialog(
                                            AppointTimeActivity.this,
                                            "", 3, true);
                                    retunDialog.show();

                                    HomeUtil.getHemeUtilNew().getHandlerNew().postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    retunDialog.dismiss();
                                                    // After the success dialog has been shown for one
                                                    // second, receivers of "altair" are told the booking
                                                    // succeeded, then the activity closes.
                                                    Intent broadcast = new Intent("altair");
                                                    broadcast.putExtra("wifi", "wifiok");
                                                    sendBroadcast(broadcast);
                                                    finish();
                                                }
                                            }, 1000);

                                } else if (json.getInt("connect") == 0) {
                                    Toast.makeText(AppointTimeActivity.this, "预约失败",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else if (json.getInt("code") == 2 || json.getInt("code") == 0) {
                                if (json.getInt("reason") == 1) {
                                    Toast.makeText(AppointTimeActivity.this, "余额不足,请充值",
                                            Toast.LENGTH_SHORT).show();
                                } else if (json.getInt("reason") == 2) {
                                    Toast.makeText(AppointTimeActivity.this, "数据不存在，可再试一次",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (json.getInt("code") == -1) {
                                // Code -1 shows the FWQ string resource, and code -2 opens the
                                // crowd dialog.
                                Toast.makeText(AppointTimeActivity.this,
                                        getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                            } else if (json.getInt("code") == -2) {
                                CrowdRetunDialog crowdRetunDialog = new CrowdRetunDialog(
                                        AppointTimeActivity.this);
                                crowdRetunDialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        getLogger().info("onFailure()--->error--" + error);
                        mUploadDialog.dismiss();
                        // The error text goes to getExceptionCode together with this activity.
                        StringUtil.getStringUtilNew().getExceptionCode(AppointTimeActivity.this,
                                error.toString());
                    }

                });

    }

    @OnClick(R.id.return_appoinetime)
    void getReturn() {
        finish();
    }


    /**
     * Schedules a one-shot wake-up broadcast to AlarmReceiver at the given clock time on today's
     * date in GMT+8. Calendar is lenient by default, so an hour above 23 or a minute above 59
     * rolls over into the next hour or day. Because the request code and flags are always 0, a new
     * call yields an equal PendingIntent and replaces any earlier alarm set this way.
     */
    private void getNotice(int hour, int minute, int second) {

        Intent intent = new Intent(AppointTimeActivity.this, AlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(AppointTimeActivity.this,
                0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The zone is set after the current instant, so the hour, minute and second set below are
        // read as GMT+8 wall-clock time.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

    }

    /**
     * Builds a PendingIntent equal to the one from getNotice (same receiver, request code 0),
     * which AlarmManager.cancel needs in order to match and remove that alarm.
     */
    private void getCancelNotice() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pi);
    }

}
