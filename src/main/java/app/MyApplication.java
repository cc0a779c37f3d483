/*
 * Application singleton that holds process-wide state: login status, site area id, the current
 * server address and the image loader. onCreate publishes the instance for getApp, sends log4j
 * output to a file in app storage and restores the last server from preferences, falling back to
 * the first entry of the FWQ array. It then starts the image loader and the IM layer. Of these
 * fields, only the server address is read from storage here.
 */
package app;

import android.app.Application;

import com.example.administrator.text.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import data.SharedPreferencesUtils;

import im.events.listerner.RongImListener;
import im.model.AltairIM;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.FileAppender;
import org.apache.log4j.SimpleLayout;

import util.HomeUtil;

import view.diaLogView.UploadLogDialog;

/**
 * 全局的Application：登录状态、场所ID、当前服务器地址和图片加载器
 */
public class MyApplication extends Application {

    /**
     * Set at the start of onCreate, so getApp returns null if it is called before the application
     * is created.
     */
    private static MyApplication mApp;

    /** 0 未登录 */
    private int mStatus;

    /** 场所ID */
    private int mSiteAreaid;

    /** 当前使用的服务器地址 */
    private String mFWQString;

    private ImageLoader mImageLoader;

    public static MyApplication getApp() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        // log4j写入上传日志对话框上传的文件
        BasicConfigurator.resetConfiguration();
        // The reset just above removes earlier appenders, so only this file appender is attached.
        // If opening the file throws, log4j is left with no appender.
        try {
            BasicConfigurator.configure(new FileAppender(new SimpleLayout(),
                    new File(getFilesDir(), UploadLogDialog.LOG_FILE).getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty stored value means nothing was saved, so the first configured server is used.
        // setFWQString only changes this field in memory, not the stored preference.
        mFWQString = (String) SharedPreferencesUtils.getParam(this, HomeUtil.mFWQ, "");
        if (mFWQString.equals("")) {
            mFWQString = getResources().getStringArray(R.array.FWQ)[0];
        }
        mImageLoader = ImageLoader.getInstance();
        // Started here so the loader returned by getImageLoader is ready when each activity's
        // onCreate reads it.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        AltairIM.init(this);
        RongImListener.getInstance(this).initListener();
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getSiteAreaid() {
        return mSiteAreaid;
    }

    public void setSiteAreaid(int siteAreaid) {
        mSiteAreaid = siteAreaid;
    }

    public String getFWQString() {
        return mFWQString;
    }

    public void setFWQString(String fwq) {
        mFWQString = fwq;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
