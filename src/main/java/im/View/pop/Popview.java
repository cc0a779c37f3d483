/*
 * Long-press menu for a conversation-list item with a single delete entry. Unlike Pop2 and Pop3,
 * it is not shown on construction: the caller sets a DeleteConversationlistItem and then calls
 * showConversationlistItemPop. The delete click does not dismiss the window itself but passes it
 * to the callback, which can close it.
 */
package im.View.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.example.administrator.text.R;

/**
 * 会话列表条目长按菜单：删除会话
 */
public class Popview extends Pop {

    private DeleteConversationlistItem mDeleteConversationlistItem;

    public Popview(Activity activity) {
        super(activity, R.layout.im_pop_conversationlist_item);
        mView.findViewById(R.id.im_pop_delete_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDeleteConversationlistItem must be called before the menu is shown, since
                // this field is used without a null check.
                mDeleteConversationlistItem.onClick(Popview.this);
            }
        });
    }

    public void setDeleteConversationlistItem(DeleteConversationlistItem deleteConversationlistItem) {
        mDeleteConversationlistItem = deleteConversationlistItem;
    }

    /**
     * 在会话列表中间弹出
     */
    public void showConversationlistItemPop(View root) {
        // Centred on the window that holds root, not next to the pressed item.
        showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * 点击删除，传入弹窗以便关闭
     */
    public interface DeleteConversationlistItem {
        void onClick(PopupWindow pw);
    }
}
