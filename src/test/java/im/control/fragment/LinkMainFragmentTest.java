/*
 * Tests the contacts tab as user 2: the red dot for friend requests, the new-friends page, the
 * group list, and a contacts answer that arrives after the home screen is destroyed. setUp opens
 * the tab and waits for a contact name, so every test starts with the list loaded. Server calls
 * made as other users cause the IM notices, and the assertions wait for the app to react.
 */
package im.control.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import host.Device;
import host.ImHost;

import im.control.activity.GroupListActivity;
import im.control.activity.NewFriendsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Contacts, the new-friend dot, the new friends page and the group list. */
@RunWith(RobolectricTestRunner.class)
public class LinkMainFragmentTest {

    @Rule
    public final ImHost.User mUser = new ImHost.User("13800000002", "abc123");

    private HomeActivity mHome;

    @Before
    public void setUp() {
        mHome = ImHost.homeTab(mUser.home, "联系人");
        Device.waitUntil(() -> Device.texts(mHome).contains("小明"), 10000);
    }

    @Test
    public void requestLightsDotAndAgreeingAddsTheFriend() {
        // User 3 asks user 2 to be friends. The resulting IM notice should make the dot visible.
        mUser.server.call("/altair_chat/chat/tofriend.do", "userid", "3", "friendid", "2");
        assertTrue(Device.waitUntil(() -> mHome.findViewById(R.id.im_iv_red_dot).getVisibility() == View.VISIBLE, 5000));

        mHome.findViewById(R.id.im_rl_unconfired_msg_click).performClick();
        NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class, Device.nextStarted(1000)).setup().get();
        ListView list = (ListView) newFriends.findViewById(R.id.im_lv_new_friends);
        assertTrue(Device.waitUntil(() -> list.getAdapter().getCount() == 1, 5000));
        // Tapping the request shows a dialog. Its positive button agrees, and the new friend then
        // appears in the contacts.
        shadowOf(list).performItemClick(0);
        ((AlertDialog) Device.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(Device.waitUntil(() -> Device.texts(mHome).contains("老王"), 5000));
        // Polling user 3's IM queue shows that an Agree operation went back to the requester.
        assertTrue(mUser.server.call("/rong/poll", "connection", mUser.server.connectIm(3)).toString().contains("operation=Agree"));
    }

    @Test
    public void groupListShowsMyGroups() {
        mHome.findViewById(R.id.im_rl_group_conversation_click).performClick();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, Device.nextStarted(1000)).setup().get();
        assertTrue(Device.waitUntil(() -> Device.texts(groups).contains("咖啡群") && Device.texts(groups).contains("示例群"), 5000));
    }

    @Test
    public void listArrivingAfterHomeClosedIsDropped() {
        // A separate home is built here so it can be destroyed while its contacts request is still
        // pending.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, mUser.home).setup();
        // ImHost.tap is retried until the tab label exists and the tap succeeds.
        Device.waitUntil(() -> ImHost.tap(home.get().getWindow().getDecorView(), "联系人"), 10000);
        shadowOf(Looper.getMainLooper()).idle();   // the contacts tab asks for the list
        home.pause().stop().destroy();
        // The condition never holds, so this only lets time pass for the late answer to arrive.
        Device.waitUntil(() -> false, 1500);   // its answer comes after Home is gone
        // Reaching this check without an exception shows that the late list was handled after the
        // screen was destroyed.
        assertTrue(home.get().isDestroyed());
    }
}
