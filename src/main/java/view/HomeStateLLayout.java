/*
 * Builds a bottom tab from a 24dp icon above a 12sp title and keeps a selected flag that sets both
 * the icon and the title color. showState applies the flag: a server icon URL for the current
 * state wins, and otherwise the local resource id is shown. A click selects the tab and reports
 * its title. Callers clear the selection with setViewState and then repaint with setFalseView, or
 * do both with getReplyState.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.text.R;

import util.BitmapUtil;

/**
 * 首页底部按钮：上面图标，下面标题。点击时显示选中状态，并把标题回调出去
 */
public class HomeStateLLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTextView;
    private int mTrueId;            //选中时的本地图标
    private int mFalseId;           //未选中时的本地图标
    private String mIcon;           //服务器给的未选中图标，为空时用本地图标
    private String mSelectedIcon;   //服务器给的选中图标，为空时用本地图标
    private boolean mState;         //是否选中
    private ViewOnClickListener mViewOnClickListener;

    public HomeStateLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Turns 24dp into pixels with the screen density: 72 px at density 3.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setTextSize(12);
        mTextView.setTextColor(getResources().getColor(R.color.home_tab_false));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click only ever selects this tab; nothing here clears it, so other code must call
        // setViewState or getReplyState.
        mState = true;
        showState();
        if (mViewOnClickListener != null) {
            mViewOnClickListener.onViewClick(mTextView.getText().toString());
        }
    }

    public void setViewOnClickListener(ViewOnClickListener listener) {
        mViewOnClickListener = listener;
    }

    public void setTextStirng(String title) {
        mTextView.setText(title);
    }

    /**
     * @param trueId  选中时的图标
     * @param falseId 未选中时的图标
     */
    public void setImageBackgroundId(int trueId, int falseId) {
        mTrueId = trueId;
        mFalseId = falseId;
        showState();
    }

    /**
     * @param icon         未选中时的图标地址
     * @param selectedIcon 选中时的图标地址
     */
    public void setImageBackground(String icon, String selectedIcon) {
        mIcon = icon;
        mSelectedIcon = selectedIcon;
        showState();
    }

    /**
     * 代码点击这个按钮
     */
    public void setPerformOnClick() {
        // Goes through performClick, so onClick selects the tab and calls the listener as if it
        // were tapped.
        performClick();
    }

    /**
     * 设为未选中
     */
    public void setViewState() {
        // Changes only the flag; the icon and color stay as they are until showState runs, for
        // example through setFalseView.
        mState = false;
    }

    /**
     * 显示未选中的样子
     */
    public void setFalseView() {
        showState();
    }

    /**
     * 恢复成未选中（没有登录时点击了按钮）
     */
    public void getReplyState() {
        mState = false;
        showState();
    }

    private void showState() {
        String url = mState ? mSelectedIcon : mIcon;
        int resId = mState ? mTrueId : mFalseId;
        // A null or empty URL falls back to the local id; with a URL, the local id is also passed
        // to BitmapUtil along with it.
        if (url == null || url.equals("")) {
            mImageView.setImageResource(resId);
        } else {
            BitmapUtil.newBitmap().showBitmap(getContext(), url, mImageView, resId, null);
        }
        mTextView.setTextColor(getResources().getColor(mState ? R.color.home_tab_true : R.color.home_tab_false));
    }

    public interface ViewOnClickListener {
        void onViewClick(String title);
    }
}
