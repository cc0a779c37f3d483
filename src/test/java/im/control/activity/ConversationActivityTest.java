/*
 * Runs the chat screen that AltairIM's start calls launch, with user 1 signed in by the
 * ImHost.User rule. The chat helper builds the activity from the intent those calls start. The
 * tests then check the title, a text sent each way through the server's IM endpoints, the
 * chat-list entry kept after teardown, opening under a Turkish default locale, and the group
 * header's details button.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.administrator.text.R;

import host.Device;
import host.ImHost;

import im.model.AltairIM;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The chat screen opened through the IM's conversation URI; both users' texts reach the other. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User("13800000001", "abc123");

    /**
     * The start calls only start an activity, so the helper takes the intent from
     * Device.nextStarted, waiting up to 1000 ms, and builds it with setup.
     */
    private ActivityController<ConversationActivity> chat(boolean group, String id, String title) {
        if (group) {
            AltairIM.getInstance().startGroupChat(Device.context(), id, title);
        } else {
            AltairIM.getInstance().startPrivateChat(Device.context(), id, title);
        }
        return Robolectric.buildActivity(ConversationActivity.class, Device.nextStarted(1000)).setup();
    }

    @Test
    public void chatBothWaysThenListedOnTheServer() {
        ActivityController<ConversationActivity> chat = chat(false, "3", "老王");
        ConversationActivity screen = chat.get();
        assertTrue(Device.texts(screen).contains("老王"));

        // connectIm(3) opens user 3's own connection, and polling it shows what user 3 received. A
        // text sent by user 3 to target "1" must then appear on screen prefixed with the sender's
        // name.
        String other = mUser.server.connectIm(3);
        EditText input = (EditText) Device.find(screen.getWindow().getDecorView(), v -> v instanceof EditText);
        input.setText("晚上好");
        ImHost.tap(screen.getWindow().getDecorView(), "发送");
        assertTrue(Device.waitUntil(() -> mUser.server.call("/rong/poll", "connection", other).toString().contains("晚上好"), 5000));
        ImHost.send(mUser.server, 3, "private", "1", "你也好");
        assertTrue(Device.waitUntil(() -> Device.texts(screen).contains("老王: 你也好"), 5000));

        // The chat list is read only after full teardown, polling until user 1's list holds type 1
        // with chat id 3.
        chat.pause().stop().destroy();
        assertTrue(Device.waitUntil(() -> mUser.server.call("/altair_chat/chatlist/togetchatlist.do", "userid", "1")
                .toString().contains("type=1, chatid=3"), 5000));
    }

    @Test
    public void privateChatOpensUnderATurkishLocale() {
        Locale locale = Locale.getDefault();
        // Turkish case mapping of "i" differs from English, so this catches locale-sensitive
        // casing on the private-chat path. The finally block restores the default for later tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(Device.texts(chat(false, "3", "老王").get()).contains("老王"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void groupChatHeaderOpensGroupDetails() {
        ConversationActivity screen = chat(true, "1001", "示例群").get();
        screen.findViewById(R.id.im_header_right_image).performClick();
        assertEquals(MeGroupDatasActivity.class.getName(), Device.nextStarted(1000).getComponent().getClassName());
    }
}
