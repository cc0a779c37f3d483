package view.diaLogView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.MyApplication;

import com.example.administrator.text.R;

import data.SharedPreferencesUtils;

import util.HomeUtil;
import util.LogUtil;
import util.StringUtil;
import util.Url;
import util.getInformation;

public class HomeHintPopWindow extends PopupWindow{

    private View conentView;
    private Context mContext;
    private ImageView mImageViewIP;
    private ImageView mImageViewWay;
    private ImageView mImageViewAgentFwq;
    private ImageView mImageViewFwq;
    private ImageView mImageViewNiuLang;
    private ImageView mImageViewAiLi;
    // Empty until known, so a ping of a missing host fails instead of throwing.
    private String mIP = "";
    private String mNetwork;
    private String mFwq;
    private String mNetFwq = "";
    private String mCurrentFWQ;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the popup. Ping results from the executor thread reach the image views only through
     * it. Each message carries a "type" string and an int "state" from getPing.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=msg.getData();
            String type=(String)bundle.get("type");
            int state=bundle.getInt("state");

            LogUtil.eE("","handleMessage------------type"+type+" state    "+state);

            // Each type key drives one icon: state 0 shows wifl_network and any other value shows
            // fork. The keys must match those put by internet() and the IP listener exactly, and
            // an unknown type changes nothing. Note that "taobao" drives mImageViewAiLi and
            // "altair" drives mImageViewNiuLang, so match by key, not by view name.
            if (type.equals("ip")){

                if (state==0){
                    mImageViewIP.setImageResource(R.mipmap.wifl_network);
                }else {
                    mImageViewIP.setImageResource(R.mipmap.fork);
                }

            }else if (type.equals("work")){

                if (state==0){
                    mImageViewWay.setImageResource(R.mipmap.wifl_network);
                }else {
                    mImageViewWay.setImageResource(R.mipmap.fork);
                }

            }else if (type.equals("netFwq")){

                if (state==0){
                    mImageViewAgentFwq.setImageResource(R.mipmap.wifl_network);
                }else {
                    mImageViewAgentFwq.setImageResource(R.mipmap.fork);
                }

            }else if (type.equals("fwq")){

                if (state==0){
                    mImageViewFwq.setImageResource(R.mipmap.wifl_network);
                }else {
                    mImageViewFwq.setImageResource(R.mipmap.fork);
                }

            }else if (type.equals("taobao")){

                if (state==0){
                    mImageViewAiLi.setImageResource(R.mipmap.wifl_network);
                }else {
                    mImageViewAiLi.setImageResource(R.mipmap.fork);
                }

            }else if (type.equals("altair")){

                if (state==0){
                    mImageViewNiuLang.setImageResource(R.mipmap.wifl_network);
                }else {
                    mImageViewNiuLang.setImageResource(R.mipmap.fork);
                }

            }
        }
    };

    /**
     * Takes an Activity rather than a plain Context because setPopWindow needs its WindowManager
     * for the screen width.
     */
    public HomeHintPopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        conentView = inflater.inflate(R.layout.homehint_popup, null);
        mContext=context;
        TextView textViewName=(TextView)conentView.findViewById(R.id.text_wifinaem);
        TextView textViewMac=(TextView)conentView.findViewById(R.id.text_wifimac);
        TextView textViewIp=(TextView)conentView.findViewById(R.id.text_wifiip);
        TextView textViewNetwork=(TextView)conentView.findViewById(R.id.text_wifinetwork);
        TextView textViewAgentFwq=(TextView)conentView.findViewById(R.id.text_wifi_agentfwq);
        TextView textViewFWQ=(TextView)conentView.findViewById(R.id.text_wififwq);
        TextView TViewCurrentFWQ=(TextView)conentView.findViewById(R.id.text_niulang_domainname);
        mImageViewIP=(ImageView)conentView.findViewById(R.id.image_wifiip);
        mImageViewWay=(ImageView)conentView.findViewById(R.id.image_wifinetwork);
        mImageViewAgentFwq=(ImageView)conentView.findViewById(R.id.image_wifi_agentfwq);
        mImageViewFwq=(ImageView)conentView.findViewById(R.id.image_wifi_network);
        mImageViewNiuLang=(ImageView)conentView.findViewById(R.id.image_niulang_domainname);
        mImageViewAiLi=(ImageView)conentView.findViewById(R.id.image_taobao_domainname);
        String wifiName=getInformation.getNewGetInformation(mContext).getWIFIName();
        // A name wrapped in double quotes has its first and last characters dropped, so "Home" in
        // quotes becomes WiFi：Home. Only the first character is checked before both ends are cut.
        if (wifiName.substring(0,1).equals("\"")){
            LogUtil.eE("","进来");
            String wifi="WiFi："+wifiName.substring(1,wifiName.length()-1);
            textViewName.setText(wifi);
        }else {
            textViewName.setText("WiFi："+wifiName);
        }

        String ipString=getInformation.getNewGetInformation(context).getI_IP();
        if (ipString.equals("0.0.0.0")){
            getInformation.getNewGetInformation(context).setOnipClickListener(new getInformation.OnIpClickListener() {
                @Override
                public void onItemClick(final String ip) {
                    mIP=ip;
                    textViewIp.setText("IP地址："+ip);
                    // The IP row's first ping ran before the IP was known: ping it again now.
                    HomeUtil.mHUExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg=new Message();
                            Bundle b=new Bundle();
                            b.putString("type","ip");
                            b.putInt("state",StringUtil.getStringUtilNew().getPing(ip));
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            });

        }else {
            // With the address known, mIP is set now so the first ping in internet() uses it.
            mIP=ipString;
            textViewIp.setText("IP地址："+ipString);
        }

        mNetwork=getInformation.getNewGetInformation(context).getGateWay();
        textViewMac.setText("MAC："+getInformation.getNewGetInformation(context).getIMAC());
        textViewNetwork.setText("网关："+mNetwork);
        // Read with "" as the default. When nothing is saved, the proxy row keeps its layout text
        // and mNetFwq stays empty.
        String agentFwq=(String) SharedPreferencesUtils.getParam(context,"WiFiFWQ", "");
        if (!agentFwq.equals("")) {
            mNetFwq=agentFwq.substring(7, agentFwq.indexOf(":8080"));
            textViewAgentFwq.setText("代理服务器：" + mNetFwq);
        }
        // Same host extraction, applied to the configured cloud server address.
        mFwq=Url.getUrlNew().getAppIP().substring(7,Url.getUrlNew().getAppIP().indexOf(":8080"));
        textViewFWQ.setText("云服务器："+mFwq);

        String fwq=MyApplication.getApp().getFWQString();
        // Same extraction for the server the app currently uses; its ping result drives the altair
        // icon.
        mCurrentFWQ=fwq.substring(7,fwq.indexOf(":8080"));
        TViewCurrentFWQ.setText("当前服务器："+mCurrentFWQ);
        // Window setup runs before the pings. internet() only queues its task and returns at once,
        // so the popup can be shown while the pings run.
        setPopWindow(context);
        internet();
    }

    public void setPopWindow(Activity context){
        WindowManager win=context.getWindowManager();
        Display mDisplay=win.getDefaultDisplay(); //为获取屏幕宽、高
        int w = mDisplay.getWidth();
        // Sized to the full display width and to the height of its content.
        setContentView(conentView);  
        setWidth(w);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the back key or a touch outside dismiss the popup.
        // The transparent background set below is what older platform versions need for that
        // outside-touch dismissal.
        setFocusable(true);  
        setOutsideTouchable(true);  
        update();  
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();  
        LogUtil.eE("Window","setPopWindow");
    }

    /**
     * Runs all six pings in one task, one after another, so the total wait is the sum of the six
     * ping times. Each result is sent as soon as it is known, so the icons change in the order ip,
     * work, netFwq, fwq, altair, taobao.
     */
    private void internet(){
        HomeUtil.mHUExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();
                Bundle b=new Bundle();

                // Fields are read when the task runs, not when it is queued. If the IP is still
                // unknown here, the listener's later ping sends a second ip message, and whichever
                // ip message arrives last sets the icon.
                int ip=StringUtil.getStringUtilNew().getPing(mIP);
                b.putString("type","ip");
                b.putInt("state",ip);
                LogUtil.eE("PING","ipstate     "+ip);
                msg.setData(b);
                mHandler.sendMessage(msg);

                int work=StringUtil.getStringUtilNew().getPing(mNetwork);
                Message msg1=new Message();
                Bundle b1=new Bundle();
                b1.putString("type","work");
                b1.putInt("state",work);

                LogUtil.eE("","workstate  "+work);
                msg1.setData(b1);
                mHandler.sendMessage(msg1);

                int netFwq=StringUtil.getStringUtilNew().getPing(mNetFwq);
                Message msg2=new Message();
                Bundle b2=new Bundle();
                b2.putString("type","netFwq");
                b2.putInt("state",netFwq);

                LogUtil.eE("","netFwqstate  "+netFwq);
                msg2.setData(b2);
                mHandler.sendMessage(msg2);

                int fwq=StringUtil.getStringUtilNew().getPing(mFwq);
                Message msg3=new Message();
                Bundle b3=new Bundle();
                b3.putString("type","fwq");
                b3.putInt("state",fwq);

                LogUtil.eE("","fwqstate  "+fwq);
                msg3.setData(b3);
                mHandler.sendMessage(msg3);

                int altair=StringUtil.getStringUtilNew().getPing(mCurrentFWQ);
                Message msg5=new Message();
                Bundle b5=new Bundle();
                b5.putString("type","altair");
                b5.putInt("state",altair);

                LogUtil.eE("","altairstate  "+altair);
                msg5.setData(b5);
                mHandler.sendMessage(msg5);

                // A fixed public host rather than one read from settings; its result drives the
                // taobao row.
                int taobao=StringUtil.getStringUtilNew().getPing("www.taobao.com");
                Message msg4=new Message();
                Bundle b4=new Bundle();
                b4.putString("type","taobao");
                b4.putInt("state",taobao);

                LogUtil.eE("PING","taobaostate  "+taobao);
                msg4.setData(b4);
                mHandler.sendMessage(msg4);
            }
            
        });
        
        
    }
}
