/*
 * Tests the conversation tab of the home screen as user 1. Rows are found by nickname, not by
 * position, because the order changes as messages arrive. setUp waits until the list view exists
 * and both expected rows are loaded, so every test starts from a filled list. Calls made straight
 * to mUser.server change state without the app's involvement. Each check then waits on the list, a
 * dialog or a toast for the app to notice.
 */
package im.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import host.Device;
import host.ImHost;

import im.bean.AltairIMConversation;
import im.control.activity.GroupNotifiActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The conversation tab lists, opens, updates and deletes conversations. */
@RunWith(RobolectricTestRunner.class)
public class ConversationlistFragmentTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User("13800000001", "abc123");

    /**
     * Set inside the wait lambda in setUp and read by every helper.
     */
    private ListView mList;

    @Before
    public void setUp() {
        HomeActivity home = ImHost.homeTab(mUser.home, "会话");
        // The assignment sits inside the condition, so the view is looked up again on each poll
        // until the tab has inflated it.
        Device.waitUntil(() -> (mList = (ListView) home.findViewById(R.id.im_conversationlist_lv_conversationlist)) != null
                && position("阿强") >= 0 && position("小红") >= 0, 10000);
    }

    private int position(String name) {
        // The adapter null check lets position run before the adapter is set and return -1 instead
        // of failing.
        for (int i = 0; mList.getAdapter() != null && i < mList.getAdapter().getCount(); i++) {
            if (name.equals(((AltairIMConversation) mList.getAdapter().getItem(i)).getNickname())) {
                return i;
            }
        }
        return -1;
    }

    private Intent open(String name) {
        // The name must already be listed, since position returns -1 when it is not.
        shadowOf(mList).performItemClick(position(name));
        return Device.nextStarted(5000);
    }

    private void delete(String name) {
        // The long-click listener is called directly with a null view. Then the delete entry of
        // the popup it opened is tapped.
        mList.getOnItemLongClickListener().onItemLongClick(mList, null, position(name), 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.im_pop_delete_conversation).performClick();
    }

    @Test
    public void listOpensChatsAndNoticesAndFollowsNewMessages() {
        // A private chat opens through a rong URI. A group chat's path ends in /group. The row for
        // user 4 is a group-notice row that opens GroupNotifiActivity instead.
        assertEquals("rong", open("小红").getData().getScheme());
        assertTrue(open("示例群").getData().getPath().endsWith("/group"));
        assertEquals(GroupNotifiActivity.class.getName(), open("阿强").getComponent().getClassName());

        // 阿强 also has the group-notice row: his message gets a private row of its own.
        ImHost.send(mUser.server, 4, "private", "1", "在吗");
        // The list grows from three rows to four because the message gets a private row of its own
        // instead of joining the notice row. That new row moves to the top.
        assertTrue(Device.waitUntil(() -> mList.getAdapter().getCount() == 4, 5000));
        assertEquals(AltairIMConversation.ConversationType.PRIVATE, ((AltairIMConversation) mList.getAdapter().getItem(0)).getType());
        assertEquals("阿强", ((AltairIMConversation) mList.getAdapter().getItem(0)).getNickname());
    }

    @Test
    public void formerFriendAndFormerMemberAreTold() {
        // The friendship is removed on the server first, so opening the old chat must show the
        // not-friends dialog.
        mUser.server.call("/altair_chat/chat/todelete.do", "userid", "2", "friendid", "1");
        shadowOf(mList).performItemClick(position("小红"));
        assertTrue(Device.waitUntil(() -> Device.dialog() != null
                && Device.texts(Device.dialog().getWindow().getDecorView()).contains("你们已经不是好友"), 5000));

        mUser.server.call("/altair_chat/groupapi/dissolve.do", "groupnumber", "1001", "userid", "1");
        shadowOf(mList).performItemClick(position("示例群"));
        String notIn = Device.context().getString(R.string.im_not_in_this_group);
        assertTrue(Device.waitUntil(() -> Device.dialog() != null
                && Device.texts(Device.dialog().getWindow().getDecorView()).contains(notIn), 5000));
        ((android.app.AlertDialog) Device.dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button is tapped, the row of the dissolved group is taken off the
        // list.
        assertTrue(Device.waitUntil(() -> position("示例群") < 0, 5000));
    }

    @Test
    public void longPressDeletesAndARefusalIsTold() {
        delete("小红");
        assertTrue(Device.waitUntil(() -> position("小红") < 0, 5000));
        // The server's chat list no longer holds the private entry with chatid 2.
        assertFalse(mUser.server.call("/altair_chat/chatlist/togetchatlist.do", "userid", "1").toString().contains("type=1, chatid=2"));

        // The group entry is deleted on the server first, so the app's own delete is refused: a
        // failure toast shows and the row stays.
        mUser.server.call("/altair_chat/chatlist/delchatlist.do", "userid", "1", "groupid", "1001");
        delete("示例群");
        String failure = Device.context().getString(R.string.im_loading_failure);
        assertTrue(Device.waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(position("示例群") >= 0);
    }

    @Test
    public void noConversationsOnTheServerEmptiesTheCachedList() {
        // Removes all three chats from the server list, then opens the tab again to see the cached
        // rows emptied.
        for (String[] chat : new String[][]{{"chatid", "2"}, {"groupid", "1001"}, {"chatid", "4"}}) {
            mUser.server.call("/altair_chat/chatlist/delchatlist.do", "userid", "1", chat[0], chat[1]);
        }
        HomeActivity home = ImHost.homeTab(mUser.home, "会话");
        assertTrue(Device.waitUntil(() -> ((ListView) home.findViewById(R.id.im_conversationlist_lv_conversationlist))
                .getAdapter().getCount() == 0, 5000));
    }
}
