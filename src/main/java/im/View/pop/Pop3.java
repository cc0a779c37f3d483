/*
 * Shows a bottom menu with invite, delete and cancel items as soon as it is constructed. Each item
 * dismisses the menu and then calls the matching Pop3ItemOnClickListener method. No separate show
 * call exists.
 */
package im.View.pop;

import android.app.Activity;

import com.example.administrator.text.R;

/**
 * 群成员菜单：邀请新成员、删除成员、取消，创建即显示
 */
public class Pop3 extends Pop {

    public Pop3(Activity activity, int rootViewId, final Pop3ItemOnClickListener listener) {
        super(activity, R.layout.im_pop3);
        onItem(R.id.im_pop3_invite, new Runnable() {
            @Override
            public void run() {
                listener.inviteNewMember();
            }
        });
        onItem(R.id.im_pop3_delete, new Runnable() {
            @Override
            public void run() {
                listener.deleteGroupMember();
            }
        });
        onItem(R.id.im_pop3_cancel, new Runnable() {
            @Override
            public void run() {
                listener.cancelOnClick();
            }
        });
        // Shown last, after every item has its click handler.
        showBottom(rootViewId);
    }
}
