/*
 * Shows a bottom menu with photograph, album and cancel items as soon as it is constructed. Each
 * item dismisses the menu and then calls the matching Pop2ItemOnClickListener method. No separate
 * show call exists.
 */
package im.View.pop;

import android.app.Activity;

import com.example.administrator.text.R;

/**
 * 更换头像菜单：拍照、相册、取消，创建即显示
 */
public class Pop2 extends Pop {

    public Pop2(Activity activity, int rootViewId, final Pop2ItemOnClickListener listener) {
        super(activity, R.layout.im_pop2);
        onItem(R.id.im_pop2_photograph, new Runnable() {
            @Override
            public void run() {
                listener.photographOnClick();
            }
        });
        onItem(R.id.im_pop2_album, new Runnable() {
            @Override
            public void run() {
                listener.albumOnClick();
            }
        });
        onItem(R.id.im_pop2_cancel, new Runnable() {
            @Override
            public void run() {
                listener.cancelOnClick();
            }
        });
        // Shown last, after every item has its click handler.
        showBottom(rootViewId);
    }
}
