/*
 * Checks how IM events from other users reach user 2's app. A server call or a sent message fires
 * a listener. The test then looks for what the listener left behind: broadcast intents, rows in
 * the local conversation database, a shared-preference flag or a dialog. broadcast scans every
 * broadcast sent so far, and row reads the database again on each call, so both can sit inside
 * waitUntil loops.
 */
package im.events.listerner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.example.administrator.text.R;

import host.Device;
import host.ImHost;

import im.bean.AltairIMConversation;
import im.data.db.AltairIMDBManager;
import im.data.sp.ImSPDatasUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What other users send or do reaches the signed-in user's app through its IM listeners. */
@RunWith(RobolectricTestRunner.class)
public class RongImListenerTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User("13800000002", "abc123");

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private AltairIMConversation row(int userid) {
        // The database is opened for user id "2" and closed right after reading, so each poll sees
        // what the listeners have written since.
        AltairIMDBManager db = new AltairIMDBManager(Device.context(), "2");
        List<AltairIMConversation> rows = db.queryConversationList();
        db.closeDB();
        for (AltairIMConversation c : rows) {
            if (c.getUserid() == userid) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void messageFromAnotherUserUpdatesListAndDb() {
        ImHost.send(mUser.server, 1, "private", "2", "你好");
        assertTrue(Device.waitUntil(() -> broadcast("action_new_conversation"), 5000));
        // The sender's row is stored as a private conversation, and the IM client holds exactly
        // one message with user 1.
        assertEquals(AltairIMConversation.ConversationType.PRIVATE, row(1).getType());
        assertEquals(1, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "1").size());
    }

    @Test
    public void friendRequestLightsTheDot() {
        mUser.server.call("/altair_chat/chat/tofriend.do", "userid", "3", "friendid", "2");
        assertTrue(Device.waitUntil(() -> ImSPDatasUtil.getInstance().getLocalNewFriendStatue(Device.context()), 5000));
        assertTrue(broadcast("action_new_friend_request"));
    }

    @Test
    public void agreementRefreshesContactsAndOpensPrivateRow() {
        // User 2 asks user 4 first and user 4 then agrees, so the agreement event reaches user 2.
        mUser.server.call("/altair_chat/chat/tofriend.do", "userid", "2", "friendid", "4");
        mUser.server.call("/altair_chat/chat/toagree.do", "userid", "4", "friendid", "2");
        assertTrue(Device.waitUntil(() -> broadcast("action_add_friend"), 5000));
        assertEquals(AltairIMConversation.ConversationType.PRIVATE, row(4).getType());
    }

    @Test
    public void groupNoticeIsKeptAsTheNoticeRow() {
        mUser.server.call("/altair_chat/groupapi/applygroup.do", "groupnumber", "1002", "userid", "3");
        // User 3's application to group 1002 is stored under user 3's id as a group-notice row.
        assertTrue(Device.waitUntil(() -> row(3) != null, 5000));
        assertEquals(AltairIMConversation.ConversationType.GROUPNOTIFY, row(3).getType());
        // A short pause gives the row time to reach the server's chat list before that list is
        // checked.
        Device.waitUntil(() -> false, 500);
        // The server's chat list holds an entry with type 3 and chatid 3, the applicant's id.
        assertTrue(mUser.server.call("/altair_chat/chatlist/togetchatlist.do", "userid", "2").toString().contains("type=3, chatid=3"));
    }

    @Test
    public void kickedOfflineShowsDialog() {
        // Connecting user 2 again from the server counts as a sign-in elsewhere, which must bring
        // up the other-place-login dialog.
        mUser.server.connectIm(2);
        assertTrue(Device.waitUntil(() -> Device.dialog() != null, 5000));
        Dialog dialog = Device.dialog();
        assertNotNull(dialog);
        assertTrue(Device.texts(dialog.getWindow().getDecorView()).contains(Device.context().getString(R.string.im_other_place_login)));
    }
}
