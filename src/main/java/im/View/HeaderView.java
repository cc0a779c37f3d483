/*
 * Wraps the shared title bar of an IM screen. The constructor looks up the bar's views in the
 * given activity and wires the back view to finish it. Callers then set the title and background,
 * and may show the right-hand text or image button; each button forwards clicks to a
 * HeadViewOnClickListener.
 */
package im.View;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.R;

/**
 * IM页面的标题栏，绑定页面布局中 include 的 @layout/im_header_view(include不另设android:id)：
 * 左侧返回(默认关闭页面)、标题、右侧文字按钮和图片按钮(默认隐藏)
 */
public class HeaderView {

    /**
     * Public so a screen can replace the default finish-on-click listener or read the right-hand
     * views.
     */
    public View mBack;
    public TextView mRightTextView;
    public ImageView mRightImageView;

    private Activity mActivity;
    private View mRoot;
    private TextView mPageName;

    /**
     * Call after setContentView with a layout that includes the header; otherwise findViewById
     * returns null and setting the back listener throws NullPointerException.
     */
    public HeaderView(final Activity activity) {
        mActivity = activity;
        mRoot = activity.findViewById(R.id.im_header_root);
        mBack = activity.findViewById(R.id.im_header_back);
        mPageName = (TextView) activity.findViewById(R.id.im_header_title);
        mRightTextView = (TextView) activity.findViewById(R.id.im_header_right_text);
        mRightImageView = (ImageView) activity.findViewById(R.id.im_header_right_image);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 标题
     */
    public void initPageName(String name) {
        mPageName.setText(name);
    }

    /**
     * 标题栏背景色
     */
    public void initHeaderView(int colorRes) {
        // Takes a color resource id, not a color value; the activity's resources resolve it.
        mRoot.setBackgroundColor(mActivity.getResources().getColor(colorRes));
    }

    /**
     * 显示右侧文字按钮
     */
    public void initRightTextView(String text, final HeadViewOnClickListener listener) {
        mRightTextView.setText(text);
        // Each call replaces the earlier text and click listener on the same view.
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, since a click calls it without a check.
                listener.onClick();
            }
        });
    }

    /**
     * 显示右侧图片按钮
     */
    public void initRightImageViewClick(int drawableRes, final HeadViewOnClickListener listener) {
        mRightImageView.setImageResource(drawableRes);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface HeadViewOnClickListener {
        void onClick();
    }
}
