/*
 * Walks the add-friend path from the add-friends screen to search, then to a stranger's details,
 * signed in as a fixed user through the ImHost.User rule. Each following screen is built from the
 * intent its predecessor started, fetched with Device.nextStarted, so the test follows the app's
 * own navigation. The outcome is checked on the server: the target's info and the IM poll of user
 * 4.
 */
package im.control.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.text.R;

import host.Device;
import host.ImHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add friends: search a user, open the stranger's details, ask to be friends. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddFriendsActivityTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User("13800000002", "abc123");

    @Test
    public void searchOpenStrangerAndAsk() {
        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        add.findViewById(R.id.im_ll_search_friend_click).performClick();
        SearchAddFriendsActivity search = Robolectric.buildActivity(SearchAddFriendsActivity.class, Device.nextStarted(1000)).setup().get();
        ((EditText) search.findViewById(R.id.im_et_search_friend)).setText("13800000004");
        search.findViewById(R.id.im_bt_search_friend).performClick();
        ListView result = (ListView) search.findViewById(R.id.im_lv_search_friend_result);
        // The search answer arrives asynchronously, so the test waits up to five seconds for
        // exactly one result.
        assertTrue(Device.waitUntil(() -> result.getAdapter().getCount() == 1, 5000));

        shadowOf(result).performItemClick(0);
        StrangerDatasActivity stranger = Robolectric.buildActivity(StrangerDatasActivity.class, Device.nextStarted(1000)).setup().get();
        assertTrue(Device.texts(stranger).contains("阿强"));
        stranger.findViewById(R.id.im_bt_add_friend).performClick();
        // Polls user 4's info until the answer contains "2", the requester's id, which shows the
        // request was recorded.
        assertTrue(Device.waitUntil(() -> mUser.server.call("/altair_chat/chat/toselInfo.do", "userid", "4").toString().contains("2"), 5000));
        // Connecting as user 4 and polling its IM queue shows that a Request operation was
        // delivered to the target.
        assertTrue(mUser.server.call("/rong/poll", "connection", mUser.server.connectIm(4)).toString().contains("operation=Request"));
    }
}
