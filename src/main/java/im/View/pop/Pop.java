/*
 * Base for the IM popup menus: it inflates a layout as a full-width, wrap-height, focusable
 * PopupWindow that closes on outside touches. Subclasses wire items with onItem, which dismisses
 * the menu before running the action, and open it with showBottom. The two listener interfaces
 * define the callbacks used by Pop2 and Pop3.
 */
package im.View.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * IM页面弹出菜单的基类，及各菜单条目的点击回调
 */
public abstract class Pop extends PopupWindow {

    protected Activity mActivity;
    protected View mView;

    protected Pop(Activity activity, int layoutRes) {
        super(LayoutInflater.from(activity).inflate(layoutRes, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mView = getContentView();
        setOutsideTouchable(true);
        // A transparent background is set so the window has one, which outside-touch dismissal
        // relies on in some platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 在页面的rootViewId视图底部弹出
     */
    protected void showBottom(int rootViewId) {
        View root = mActivity.findViewById(rootViewId);
        // The root view only supplies the window. Gravity.BOTTOM with zero offsets places the menu
        // at the bottom of that window.
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 点击条目：先关闭菜单，再执行动作
     */
    protected void onItem(int id, final Runnable action) {
        mView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means an action that opens another screen or popup does not
                // leave this menu on top.
                dismiss();
                action.run();
            }
        });
    }

    /**
     * 拍照/相册/取消
     */
    public interface Pop2ItemOnClickListener {
        void photographOnClick();

        void albumOnClick();

        void cancelOnClick();
    }

    /**
     * 邀请新成员/删除成员/取消
     */
    public interface Pop3ItemOnClickListener {
        void inviteNewMember();

        void deleteGroupMember();

        void cancelOnClick();
    }
}
