/*
 * Renders one page of a home-screen banner pager from a picture list, an optional text list and a
 * page index passed in as arguments. newInstance packs the three values into a Bundle, and
 * onCreate unpacks them into fields. onCreateView then picks the page type. Most pages show a
 * picture, and tapping it opens a web page with that picture's URL and text. When text entries
 * exist and the index equals the picture count, the page is a single text page that initString
 * fills. Both lists are emptied in onDestroy.
 */
package com.example.administrator.text.Framgnet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.R;

import entity.HomeZhuYe;

import java.util.ArrayList;
import java.util.List;

import util.BitmapUtil;
import util.JumpActivityUtils;
import util.LogUtil;

public class VPHomeFragment extends Fragment {
    public static final String POSITION = "POSITION";
    /**
     * Bundle keys that newInstance writes and onCreate reads back, together with POSITION above.
     */
    private static final String IMAGELIST = "IMAGELIST";
    private static final String VIEWPAGERHEAD = "VIEWPAGERHEAD";
    private int mPosition;
    private String mPic;
    private List<HomeZhuYe.BannerModelsBean.PicModelsBean> mImagelist;
    private View mView;
    private List<HomeZhuYe.BannerModelsBean.TextModelsBean> mList;
    private TextView mMarqueeText1, mMarqueeText2, mMarqueeText3, mMarqueeText4, mMarqueeText5;

    /**
     * Positions 0 to picture count minus one select a picture. A position equal to the picture
     * count selects the text page, which exists only when the text list is non-empty. Example: 3
     * pictures and 2 texts give positions 0 to 3, and position 3 is the text page.
     */
    public static VPHomeFragment newInstance(ArrayList<HomeZhuYe.BannerModelsBean.PicModelsBean> imagelist,
                                             ArrayList<HomeZhuYe.BannerModelsBean.TextModelsBean> list, int position) {
        VPHomeFragment fragment = new VPHomeFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putParcelableArrayList(IMAGELIST, imagelist);
        args.putParcelableArrayList(VIEWPAGERHEAD, list);
        fragment.setArguments(args);
        return fragment;
    }

    public VPHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, which are index 0 and null lists.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(POSITION);
            mImagelist = getArguments().getParcelableArrayList(IMAGELIST);
            mList = getArguments().getParcelableArrayList(VIEWPAGERHEAD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PICF", "            " + mPosition);
        Log.e("imagelist", "          " + mImagelist.size());
        // 有文字条目时，最后一页显示文字
        if (mList.size() > 0) {
            // 判断图片循环到最后时，Mainview的位置
            if (mPosition == mImagelist.size()) {
                // The text page takes the slot one past the last picture, so it always comes after
                // every picture page.
                mView = inflater.inflate(R.layout.home_textview, container, false);
                initString();
                // 判断图片循环到不是最后时，Mainview的位置
            } else if (mPosition < mImagelist.size()) {
                mPic = mImagelist.get(mPosition).getPic();
                mView = inflater.inflate(R.layout.home_image1, container, false);
                ImageView imageView = (ImageView) mView.findViewById(R.id.image_home_viewager);
                BitmapUtil.newBitmap().setBitmap(getActivity(), mPic, imageView, mPosition);
                // The handler looks up the URL and text by mPosition when the page is tapped, not
                // when the page is built.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.eE("mPosition", mPosition + "");
                        JumpActivityUtils.jumpWebshipoView(getActivity(), mImagelist.get(mPosition).getUrl(),
                                mImagelist.get(mPosition).getText());
                    }
                });
            }
        } else {
            // With no text entries every page is a picture, so mPosition must be below the picture
            // count or get() throws IndexOutOfBoundsException.
            mPic = mImagelist.get(mPosition).getPic();
            mView = inflater.inflate(R.layout.home_image1, container, false);
            ImageView imageView = (ImageView) mView.findViewById(R.id.image_home_viewager);
            BitmapUtil.newBitmap().setBitmap(getActivity(), mPic, imageView, mPosition);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.eE("mPosition", mPosition + "");
                    JumpActivityUtils.jumpWebshipoView(getActivity(), mImagelist.get(mPosition).getUrl(),
                            mImagelist.get(mPosition).getText());
                }
            });
        }

        return mView;
    }


    /**
     * Fills the five fixed text views from the text list; views past its end stay empty, and
     * entries after the fifth are ignored.
     */
    private void initString() {
        mMarqueeText1 = (TextView) mView.findViewById(R.id.TextViewNoti1);
        // Index 0 is read without a size check because the only caller reaches this method after
        // confirming the list size is above zero.
        mMarqueeText1.setText(mList.get(0).getText());
        mMarqueeText2 = (TextView) mView.findViewById(R.id.TextViewNoti2);
        mMarqueeText2.setText(mList.size() > 1 ? mList.get(1).getText() : "");
        mMarqueeText3 = (TextView) mView.findViewById(R.id.TextViewNoti3);
        mMarqueeText3.setText(mList.size() > 2 ? mList.get(2).getText() : "");
        mMarqueeText4 = (TextView) mView.findViewById(R.id.TextViewNoti4);
        mMarqueeText4.setText(mList.size() > 3 ? mList.get(3).getText() : "");
        mMarqueeText5 = (TextView) mView.findViewById(R.id.TextViewNoti5);
        mMarqueeText5.setText(mList.size() > 4 ? mList.get(4).getText() : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate found no arguments and both lists stayed
        // null.
        if (mList != null) {
            mList.clear();
        }
        if (mImagelist != null) {
            mImagelist.clear();
        }

    }
}
