/*
 * Opens FriendDatasActivity for friend 小红 (user 2), who is passed as the "conversation" extra
 * while user 1 is signed in. One test checks that the send-message row starts a private chat
 * intent whose URI carries target 2. The other checks that deleting finishes the screen and the
 * server then answers code 1 for the pair's relation.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.administrator.text.R;

import host.Device;
import host.ImHost;

import im.bean.AltairIMConversation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A friend's details send a message or delete the friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendDatasActivityTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User("13800000001", "abc123");

    private FriendDatasActivity mScreen;

    @Before
    public void setUp() {
        AltairIMConversation friend = new AltairIMConversation();
        friend.setUserid(2);
        friend.setNickname("小红");
        mScreen = Robolectric.buildActivity(FriendDatasActivity.class,
                new Intent(Device.context(), FriendDatasActivity.class).putExtra("conversation", friend)).setup().get();
    }

    @Test
    public void sendMessageOpensThePrivateChat() {
        mScreen.findViewById(R.id.im_friends_datas_ll_send_msg_click).performClick();
        // The chat is started through a URI: the target id is a query parameter and the
        // conversation type is the path's last segment.
        Intent chat = Device.nextStarted(5000);
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
        assertTrue(chat.getData().getPath().endsWith("/private"));
    }

    @Test
    public void deleteFriendEndsTheFriendship() {
        mScreen.findViewById(R.id.im_friends_datas_ll_delete_friend_click).performClick();
        // The relation is queried only after the screen finishes, waiting up to 5000 ms, so the
        // delete has gone through first.
        assertTrue(Device.waitUntil(mScreen::isFinishing, 5000));
        assertEquals("{code=1}", mUser.server.call("/altair_chat/chatlist/searchrelation.do", "userid", "1", "searchid", "2").toString());
    }
}
