/*
 * Shows the current Wi-Fi name, MAC, IP, gateway, proxy, cloud server and current server, then
 * pings each host and a fixed public site and marks each row with a status icon. init reads the
 * values into fields and then calls internet, which queues one pool task that pings the hosts one
 * after another. Each result travels as a Message whose Bundle carries a "type" string and a
 * "state" int. mHandler receives it and swaps the image on the matching ImageView.
 */
package com.example.administrator.text;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import data.SharedPreferencesUtils;

import util.HomeUtil;
import util.LogUtil;
import util.StringUtil;
import util.Url;
import util.getInformation;

public class PingActivity extends AppCompatActivity {

    @Bind(R.id.ping_frame)
    FrameLayout mFrameLayout;
    /**
     * These six icons are found with findViewById in init rather than bound, and only mHandler
     * changes them.
     */
    private ImageView mImageViewIP;
    private ImageView mImageViewWay;
    private ImageView mImageViewAgentFwq;
    private ImageView mImageViewFwq;
    private ImageView mImageViewNiuLang;
    private ImageView mImageViewAiLi;
    /**
     * Gateway address from getInformation; the second host the worker pings.
     */
    private String mNetwork;
    // Empty until known, so a ping of a missing host fails instead of throwing.
    private String mIP = "";
    /**
     * Host part of the saved proxy URL, or empty when no proxy is saved.
     */
    private String mNetFwq = "";
    /**
     * Host part of the cloud server URL from Url.getAppIP, cut the same way as the proxy.
     */
    private String mFwq;
    private String mCurrentFWQ;

    /**
     * The Handler is created while the activity is being constructed on the main thread, so it is
     * bound to that thread's Looper and handleMessage can touch views; a type it does not know
     * changes nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Every message sent by internet sets both "type" and "state", so the key lookups here
            // find values.
            String type = (String) bundle.get("type");
            int state = bundle.getInt("state");
            LogUtil.eE("", "handleMessage------------type" + type + " state    " + state);
            if (type.equals("ip")) {
                // A state of 0 selects the wifl_network icon and any other value selects the fork
                // icon; each branch below repeats this for its own row.
                if (state == 0) {
                    mImageViewIP.setImageResource(R.mipmap.wifl_network);
                } else {
                    mImageViewIP.setImageResource(R.mipmap.fork);
                }
            } else if (type.equals("work")) {
                if (state == 0) {
                    mImageViewWay.setImageResource(R.mipmap.wifl_network);
                } else {
                    mImageViewWay.setImageResource(R.mipmap.fork);
                }
            } else if (type.equals("netFwq")) {
                if (state == 0) {
                    mImageViewAgentFwq.setImageResource(R.mipmap.wifl_network);
                } else {
                    mImageViewAgentFwq.setImageResource(R.mipmap.fork);
                }
            } else if (type.equals("fwq")) {
                if (state == 0) {
                    mImageViewFwq.setImageResource(R.mipmap.wifl_network);
                } else {
                    mImageViewFwq.setImageResource(R.mipmap.fork);
                }
            } else if (type.equals("taobao")) {
                if (state == 0) {
                    mImageViewAiLi.setImageResource(R.mipmap.wifl_network);
                } else {
                    mImageViewAiLi.setImageResource(R.mipmap.fork);
                }
            } else if (type.equals("altair")) {
                if (state == 0) {
                    mImageViewNiuLang.setImageResource(R.mipmap.wifl_network);
                } else {
                    mImageViewNiuLang.setImageResource(R.mipmap.fork);
                }
            }
        }
    };

    /**
     * 返回
     */
    @OnClick(R.id.image_ping)
    void aboutReturn() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        // Binding has to come before getStatusBar, because mFrameLayout stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        HomeUtil.getHemeUtilNew().getStatusBar(PingActivity.this, mFrameLayout);
        init();
    }

    private void init() {
        TextView textViewName = (TextView) findViewById(R.id.text_wifinaem_ping);
        TextView textViewMac = (TextView) findViewById(R.id.text_wifimac_ping);
        TextView textViewIp = (TextView) findViewById(R.id.text_wifiip_ping);
        TextView textViewNetwork = (TextView) findViewById(R.id.text_wifinetwork_ping);
        TextView textViewAgentFwq = (TextView) findViewById(R.id.text_wifi_agentfwq_ping);
        TextView textViewFWQ = (TextView) findViewById(R.id.text_wififwq_ping);
        TextView textViewCurrentFWQ = (TextView) findViewById(R.id.text_niulang_ping);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linea_agentfwq_ping);
        mImageViewIP = (ImageView) findViewById(R.id.image_wifiip_ping);
        mImageViewWay = (ImageView) findViewById(R.id.image_wifinetwork_ping);
        mImageViewAgentFwq = (ImageView) findViewById(R.id.image_wifi_agentfwq_ping);
        mImageViewFwq = (ImageView) findViewById(R.id.image_wifi_networkping);
        mImageViewNiuLang = (ImageView) findViewById(R.id.image_niulang_ping);
        mImageViewAiLi = (ImageView) findViewById(R.id.image_taobao_ping);
        String wifiName = getInformation.getNewGetInformation(PingActivity.this).getWIFIName();
        // When the name is wrapped in quotes, substring(1, length-1) drops the first and last
        // characters, so "\"Home\"" is shown as "WiFi：Home".
        if (wifiName.substring(0, 1).equals("\"")) {
            LogUtil.eE("", "进来");
            wifiName = "WiFi：" + wifiName.substring(1, wifiName.length() - 1);
            textViewName.setText(wifiName);
        } else {
            wifiName = "WiFi：" + wifiName;
            textViewName.setText(wifiName);
        }
        String ipString = getInformation.getNewGetInformation(PingActivity.this).getI_IP();
        // With no address yet, mIP stays empty until the listener delivers one.
        if (ipString.equals("0.0.0.0")) {
            // The callback sets mIP and the IP label once getInformation reports an address;
            // textViewIp is captured from this method.
            getInformation.getNewGetInformation(PingActivity.this).setOnipClickListener(new getInformation.OnIpClickListener() {
                @Override
                public void onItemClick(String ipString) {
                    mIP = ipString;
                    textViewIp.setText("IP地址：" + ipString);
                }
            });
        } else {
            mIP = ipString;
            textViewIp.setText("IP地址：" + ipString);
        }
        mNetwork = getInformation.getNewGetInformation(PingActivity.this).getGateWay();
        textViewMac.setText("MAC：" + getInformation.getNewGetInformation(PingActivity.this).getIMAC());
        textViewNetwork.setText("网关：" + mNetwork);
        String agentFwq = (String) SharedPreferencesUtils.getParam(PingActivity.this, "WiFiFWQ", "");
        if (!agentFwq.equals("")) {
            mNetFwq = agentFwq.substring(7, agentFwq.indexOf(":8080"));
            textViewAgentFwq.setText("代理服务器：" + mNetFwq);
        } else {
            // With no proxy saved the row is hidden and mNetFwq stays empty, so its ping fails.
            linearLayout.setVisibility(View.GONE);
        }
        // 云服务器
        mFwq = Url.getUrlNew().getAppIP().substring(7, Url.getUrlNew().getAppIP().indexOf(":8080"));
        textViewFWQ.setText("云服务器：" + mFwq);

        //服务器
        String currentFwq = MyApplication.getApp().getFWQString();
        // The same index-7-to-":8080" cut applied to the server string held by MyApplication.
        mCurrentFWQ = currentFwq.substring(7, currentFwq.indexOf(":8080"));
        textViewCurrentFWQ.setText("当前服务器：" + mCurrentFWQ);
        // Runs last, so every host field above is set before the worker reads it, except mIP when
        // it is waiting on the listener (then its empty value is pinged).
        internet();
    }

    /**
     * One task does all six pings in order (IP, gateway, proxy, cloud server, current server,
     * public site). It sends a message after each ping, so the icons change one at a time as each
     * ping returns and not all at the end.
     */
    private void internet() {
        // 线程池
        HomeUtil.mHUExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Each result gets its own Message and Bundle, because a Message handed to
                // sendMessage belongs to the queue and must not be reused.
                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                // The worker reads mIP at this moment; a value the IP listener sets later is not
                // pinged.
                int ip = StringUtil.getStringUtilNew().getPing(mIP);
                b.putString("type", "ip");
                b.putInt("state", ip);
                LogUtil.eE("PING", "ipstate     " + ip);
                msg.setData(b);
                mHandler.sendMessage(msg);

                int work = StringUtil.getStringUtilNew().getPing(mNetwork);
                Message msg1 = new Message();
                Bundle b1 = new Bundle();// 存放数据
                b1.putString("type", "work");
                b1.putInt("state", work);
                LogUtil.eE("", "workstate  " + work);
                msg1.setData(b1);
                mHandler.sendMessage(msg1);

                int netFwq = StringUtil.getStringUtilNew().getPing(mNetFwq);
                Message msg2 = new Message();
                Bundle b2 = new Bundle();// 存放数据
                b2.putString("type", "netFwq");
                b2.putInt("state", netFwq);
                LogUtil.eE("", "netFwqstate  " + netFwq);
                msg2.setData(b2);
                mHandler.sendMessage(msg2);

                int fwq = StringUtil.getStringUtilNew().getPing(mFwq);
                Message msg3 = new Message();
                Bundle b3 = new Bundle();// 存放数据
                b3.putString("type", "fwq");
                b3.putInt("state", fwq);
                LogUtil.eE("", "fwqstate  " + fwq);
                msg3.setData(b3);
                mHandler.sendMessage(msg3);

                // msg5 goes out before msg4; the handler tells them apart by the "type" key, not
                // by the variable name.
                int altair = StringUtil.getStringUtilNew().getPing(mCurrentFWQ);
                Message msg5 = new Message();
                Bundle b5 = new Bundle();// 存放数据
                b5.putString("type", "altair");
                b5.putInt("state", altair);
                LogUtil.eE("", "altairstate  " + altair);
                msg5.setData(b5);
                mHandler.sendMessage(msg5);

                // A fixed public host that checks general internet reachability apart from the
                // app's own servers.
                int taobao = StringUtil.getStringUtilNew().getPing("www.taobao.com");
                Message msg4 = new Message();
                Bundle b4 = new Bundle();// 存放数据
                b4.putString("type", "taobao");
                b4.putInt("state", taobao);
                LogUtil.eE("PING", "taobaostate  " + taobao);
                msg4.setData(b4);
                mHandler.sendMessage(msg4);
            }
        });
    }
}
