/*
 * Builds a drop-down popup with one text row per drop-down bean and shows it under an anchor view.
 * Tapping a row closes the popup first. It then routes by the bean's type to the scanner, the
 * appointment screen or the friends screen, or opens the bean's url as a web page with its title.
 */
package view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.text.R;

import entity.Home;

import java.util.List;

import util.JumpActivityUtils;

/**
 * 首页右上角更多按钮的下拉列表，点击条目打开对应的界面
 */
public class MorePopWindow extends PopupWindow {

    private Activity mActivity;

    public MorePopWindow(Activity context, List<Home.ComboBoxTapBarBean> boxTap) {
        mActivity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.more_popup, null);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.linear_more_popup);
        // Rows are added in list order, so sort the list first, for example with HomeBoxTap; an
        // empty list gives an empty popup.
        for (final Home.ComboBoxTapBarBean bean : boxTap) {
            // Inflating with the parent but without attaching keeps the item's LinearLayout
            // params.
            TextView textView = (TextView) inflater.inflate(R.layout.more_popup_item, linearLayout, false);
            textView.setText(bean.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openEntry(bean);
                }
            });
            linearLayout.addView(textView);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let a tap outside or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景才能点击外部和返回键关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示在更多按钮下面，已经显示时关闭
     */
    public void showPopupWindow(View parent) {
        // Works as a toggle: a second call while it is showing closes it.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(parent);
        }
    }

    //扫一扫、预约上网、添加好友，其他打开条目的网页
    private void openEntry(Home.ComboBoxTapBarBean bean) {
        // A null type becomes empty, so the comparisons cannot throw, and it falls through to the
        // web page branch.
        String type = bean.getType() == null ? "" : bean.getType();
        if (type.equals("saoyisao")) {
            JumpActivityUtils.jumpZXing(mActivity);
        } else if (type.equals("yuyueshangwang")) {
            JumpActivityUtils.jumpAppointTime(mActivity);
        } else if (type.equals("tianjiahaoyou")) {
            JumpActivityUtils.jumpFriends(mActivity);
        } else {
            JumpActivityUtils.jumpWebshipoView(mActivity, bean.getUrl(), bean.getTitle());
        }
    }
}
