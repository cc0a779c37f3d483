/*
 * Builds the home screen from one signed server request. newInstance puts the server address,
 * token and user id into the arguments, and onCreate copies them into fields. onCreateView finds
 * the three views, sets their layout managers and starts getData. The response is parsed into
 * HomeZhuYe. On code 1, setHome fills the feature grid and the ad list, and when banner data
 * exists setBanner gives the ViewPager one page per picture plus one notice page. setBanner hands
 * mFragmentManager to the pager adapter, so getFManager has to be called before a successful
 * response arrives.
 */
package com.example.administrator.text.Framgnet;

import adapter.RecyclerHome;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.MyApplication;

import com.example.administrator.text.R;
import com.google.gson.Gson;

import entity.HomeZhuYe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.LogUtil;
import util.RequestDataCallback;
import util.StringUtil;

import view.diaLogView.CrowdRetunDialog;
import view.diaLogView.UploadDialog;

/**
 * 首页：轮播图、功能按钮、底部广告
 */
public class HomeFragment extends Fragment {

    private static final String FWQ = "fwq";
    private static final String TOKEN = "token";
    private static final String ID = "id";

    private String mFwq;            //服务器地址
    private String mToken;          //用户登录Token
    private String mId;             //用户登录ID

    /**
     * Kept separately because this class is an android.app.Fragment while the banner pages are
     * support fragments, and FragmentPagerAdapter needs a support FragmentManager.
     */
    private FragmentManager mFragmentManager;   //轮播图使用的FragmentManager

    private ViewPager mViewPager;               //轮播图
    private RecyclerView mRVFeature;            //功能按钮
    private RecyclerView mRVAd;                 //底部广告

    public static HomeFragment newInstance(String fwq, String token, String id) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(FWQ, fwq);
        args.putString(TOKEN, token);
        args.putString(ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 轮播图的页面由Activity的support FragmentManager管理
     */
    public void getFManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFwq = getArguments().getString(FWQ);
            mToken = getArguments().getString(TOKEN);
            mId = getArguments().getString(ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_home);
        mRVFeature = (RecyclerView) view.findViewById(R.id.recycler_home);
        mRVAd = (RecyclerView) view.findViewById(R.id.recycler_home_ad);
        // The feature buttons are laid out four to a row.
        mRVFeature.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRVAd.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request starts only after all three views are assigned, so the callback can use
        // mRVFeature and mRVAd. A new request is sent each time onCreateView runs.
        getData();
        return view;
    }

    //获取首页的数据
    private void getData() {
        // The request body holds userid, token and the current site's areaid, converted to one
        // JSON string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", mId);
        map.put("token", mToken);
        map.put("areaid", MyApplication.getApp().getSiteAreaid());
        String stringJson = StringUtil.getStringUtilNew().hashMapToJson(map);
        // One time value goes to both the signature and the posted map, so the two agree. The
        // keyword url_pageHome is part of both.
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("url_pageHome", stringJson, mToken, mId, time);
        Map<String, Object> signedMap = StringUtil.getStringUtilNew().getMapNew(stringJson, mToken, mId, "url_pageHome", sign, time);
        GreenTreeNetworkUtil.getInstance().doPost(mFwq, 1, signedMap, new RequestDataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.eE("url_pageHome", response);
                // 界面已经关闭
                if (getActivity() == null) {
                    return;
                }
                HomeZhuYe homeZhuYe = new Gson().fromJson(response, HomeZhuYe.class);
                // Code 1 fills the page, -1 shows the server-error string and -2 opens
                // CrowdRetunDialog. Any other code changes nothing and shows nothing.
                if (homeZhuYe.getCode() == 1) {
                    setHome(homeZhuYe);
                } else if (homeZhuYe.getCode() == -1) {
                    Toast.makeText(getActivity(), getString(R.string.FWQ), Toast.LENGTH_SHORT).show();
                } else if (homeZhuYe.getCode() == -2) {
                    new CrowdRetunDialog(getActivity()).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Failures reach StringUtil's exception handler only while the fragment is still
                // attached.
                if (getActivity() != null) {
                    StringUtil.getStringUtilNew().getExceptionCode(getActivity(), t.toString());
                }
            }
        });
    }

    private void setHome(HomeZhuYe homeZhuYe) {
        // The list slot that is filled and the trailing number differ per use: 1 with features
        // here, 2 with ads below, and 3 with areas in WeBinDingAccountActivity. The other slots
        // are null.
        RecyclerHome recyclerHome = new RecyclerHome(getActivity(), homeZhuYe.getFeatureModels(), null, null, 1);
        //已登录的用户在其他场所点击上网
        recyclerHome.setOnItemClickListener(new RecyclerHome.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // Each click creates a new UploadDialog and passes the clicked item's type to
                // HomeUtil.getNetworking.
                HomeUtil.getHemeUtilNew().getNetworking(getActivity(),
                        new UploadDialog(getActivity(), "联网中"), type);
            }
        });
        mRVFeature.setAdapter(recyclerHome);
        mRVAd.setAdapter(new RecyclerHome(getActivity(), null, homeZhuYe.getAdModels(), null, 2));
        // Banner data is optional; without it the ViewPager gets no new adapter.
        if (homeZhuYe.getBannerModels() != null) {
            setBanner(homeZhuYe.getBannerModels().getPicModels(), homeZhuYe.getBannerModels().getTextModels());
        }
    }

    /**
     * 轮播图：每张图片一页，有公告时最后一页显示公告
     */
    private void setBanner(final ArrayList<HomeZhuYe.BannerModelsBean.PicModelsBean> pics,
                           final ArrayList<HomeZhuYe.BannerModelsBean.TextModelsBean> texts) {
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                // 每页一份自己的集合，页面销毁时清空的是它自己的
                return VPHomeFragment.newInstance(new ArrayList<>(pics), new ArrayList<>(texts), position);
            }

            @Override
            public int getCount() {
                // getCount reads both lists, so neither may be null. Example: 3 pictures with any
                // text give 4 pages (positions 0-3), and 3 pictures with no text give 3 pages.
                return pics.size() + (texts.size() > 0 ? 1 : 0);
            }
        });
    }
}
