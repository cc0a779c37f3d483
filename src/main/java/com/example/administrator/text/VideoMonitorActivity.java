/*
 * Camera list screen. It sends a signed "url_cameraUrl" request with an empty payload to
 * MyApplication's current server and parses the reply with Gson into VideoMonitor. A code of 1
 * builds two VideoMoitorAdapter instances, one over the indoor list and one over the comm list,
 * and attaches them to the two vertical RecyclerViews. Any other code shows the generic server
 * toast.
 */
package com.example.administrator.text;

import adapter.VideoMoitorAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.MyApplication;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import data.SharedPreferencesUtils;

import entity.VideoMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;

import view.diaLogView.UploadDialog;

/**
 * 监控
 */
public class VideoMonitorActivity extends AppCompatActivity {
    @Bind(R.id.frame_video_monitor)
    FrameLayout mFrameLayout;

    /**
     * A LinearLayout used as the back button through the click handler below.
     */
    @Bind(R.id.image_video_account)
    LinearLayout mImageView;

    @Bind(R.id.recycler_video1)
    RecyclerView mRVVideo1;
    @Bind(R.id.recycler_video2)
    RecyclerView mRVVideo2;
    /**
     * Both adapters and lists stay null until a reply with code 1 arrives.
     */
    private VideoMoitorAdapter mVideoMoitorAdapter1;
    private VideoMoitorAdapter mVideoMoitorAdapter2;
    private List<VideoMonitor.IndoorBean> mIndoorBeen;
    private List<VideoMonitor.CommBean> mCommBeen;


    @OnClick(R.id.image_video_account)
    void Reture() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_monitor);
        ButterKnife.bind(this);
        HomeUtil.getHemeUtilNew().getStatusBar(VideoMonitorActivity.this, mFrameLayout);
        init();
    }

    private void init() {
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager linearLayoutManagaer = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManagaer1 = new LinearLayoutManager(this);
        linearLayoutManagaer1.setOrientation(LinearLayoutManager.VERTICAL);//设置排列方式纵向
        linearLayoutManagaer.setOrientation(LinearLayoutManager.VERTICAL);//设置排列方式纵向
        mRVVideo1.setLayoutManager(linearLayoutManagaer);//将方式set进去
        mRVVideo1.setHasFixedSize(true);//设置为true优化适配性能
        mRVVideo2.setLayoutManager(linearLayoutManagaer1);//将方式set进去
        mRVVideo2.setHasFixedSize(true);//设置为true优化适配性能

        // Layout managers are set before the request starts, so the adapters attached in the
        // callback can lay out their items at once.
        initData();
    }

    private void initData() {
        String id = (String) SharedPreferencesUtils.getParam(VideoMonitorActivity.this, "userid", "");
        String token = (String) SharedPreferencesUtils.getParam(VideoMonitorActivity.this, "token", "");
        // Declared final so the anonymous callback can dismiss it on success or failure.
        final UploadDialog uploadDialog = new UploadDialog(VideoMonitorActivity.this, "加载中");
        uploadDialog.show();
        // The payload is empty; the server recognises the request by the method name passed to
        // getSign and getMapNew.
        HashMap<String, Object> map = new HashMap<>();
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("url_cameraUrl", stringJson, token, id, time);
        Map<String, Object> signedMap = StringUtil.getStringUtilNew().getMapNew(stringJson, token, id, "url_cameraUrl", sign, time);
        // Always posts to the current server string, with no network-type check.
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 1, signedMap, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.eE("", response);
                Gson gson = new Gson();
                uploadDialog.dismiss();
                VideoMonitor videoMonitor = gson.fromJson(response, VideoMonitor.class);
                // A code of 1 builds each adapter with a type number and a single list: type 1
                // gets the comm list and type 2 the indoor list, with null in the other slot.
                if (videoMonitor.getCode() == 1) {
                    mIndoorBeen = videoMonitor.getIndoor();
                    mCommBeen = videoMonitor.getComm();
                    mVideoMoitorAdapter1 = new VideoMoitorAdapter(VideoMonitorActivity.this, 1, mCommBeen, null);
                    mVideoMoitorAdapter2 = new VideoMoitorAdapter(VideoMonitorActivity.this, 2, null, mIndoorBeen);
                    // The pairing is crossed: mRVVideo1 shows the indoor adapter (type 2) and
                    // mRVVideo2 shows the comm adapter (type 1).
                    mRVVideo1.setAdapter(mVideoMoitorAdapter2);
                    mRVVideo2.setAdapter(mVideoMoitorAdapter1);
                } else {
                    Toast.makeText(VideoMonitorActivity.this, getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the dialog is closed and the error text is handed to
                // StringUtil.getExceptionCode.
                uploadDialog.dismiss();
                StringUtil.getStringUtilNew().getExceptionCode(VideoMonitorActivity.this, error.toString());
            }
        });

    }
}
