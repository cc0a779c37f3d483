/*
 * Tests the group profile screen, opened either from the group list or directly through fromChat
 * with type 1 and a groupId extra. The signed-in user's role in group 1001 decides what the screen
 * offers. User 1 owns the group and gets the manage row, the head-picture popup and the dissolve
 * path, while user 3 is an ordinary member. Results pass between screens through next, tap and
 * back. Server state is checked afterwards with group and identity.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.text.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group profile; then who may manage it, leaving it, and the owner's way out. */
@RunWith(RobolectricTestRunner.class)
public class MeGroupDatasActivityTest extends GroupScreens {

    /** The profile of a group, as the chat screen's details button opens it (type 1). */
    private static MeGroupDatasActivity fromChat(int groupId) {
        // groupId goes in as a String, made by joining the number to an empty string.
        return open(MeGroupDatasActivity.class, new Intent().putExtra("type", 1).putExtra("groupId", "" + groupId));
    }

    @Test
    public void ownerOpensGroupFromListChangesHeadAndCardThenSends() {
        signIn(1);
        GroupListActivity groups = open(GroupListActivity.class, new Intent());
        ListView list = (ListView) groups.findViewById(R.id.im_lv_group_list);
        // Clicking position 0 opens the owner's first group; the title and the chat target checks
        // below show that it is group 1001.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MeGroupDatasActivity datas = next(groups, MeGroupDatasActivity.class);
        assertEquals("示例群", text(datas, R.id.im_header_title));
        assertEquals("3人", text(datas, R.id.im_member_num));
        assertEquals("咖啡馆常客群", text(datas, R.id.im_group_introduce1));
        // Three members and the "+" tile that invites.
        assertEquals(4, ((RecyclerView) datas.findViewById(R.id.im_rc_member_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, datas.findViewById(R.id.im_manage_group).getVisibility());

        datas.findViewById(R.id.im_activity_group_datas_grouphead).performClick();
        tapInPopup(R.id.im_pop2_album);
        // The album entry of the popup starts a picker. Its result is handed back by hand with a
        // local file URI, so the upload runs on a real image.
        Intent album = shadowOf(datas).getNextStartedActivity();
        shadowOf(datas).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/pic.png").getAbsoluteFile())));
        GroupScreens.settle();
        // The head URL is read back from the server, not from the screen, so it proves the upload
        // was stored.
        assertTrue(group(1001).getGroupHeadurl().contains("/pic/group_"));

        GroupCallCardEditActivity card = tap(datas, R.id.im_me_group_callcard_click, GroupCallCardEditActivity.class);
        ((EditText) card.findViewById(R.id.iagce_et_content)).setText("明哥");
        // The header's right text saves the card. settle waits for that save before back gives the
        // card screen's result to the profile.
        card.findViewById(R.id.im_header_right_text).performClick();
        GroupScreens.settle();
        back(datas, card);
        assertEquals("明哥", text(datas, R.id.im_me_calling_card));

        datas.findViewById(R.id.im_bt_send_msg1).performClick();
        // Sending opens the chat with a targetId query parameter. It also finishes the profile
        // with a send flag in its result, so the screen that opened it can react.
        Intent chat = shadowOf(datas).getNextStartedActivity();
        assertEquals("1001", chat.getData().getQueryParameter("targetId"));
        assertTrue(datas.isFinishing());
        assertTrue(shadowOf(datas).getResultIntent().getBooleanExtra("send", false));
    }

    @Test
    public void memberHasNoManageRowAndHisHeadTapDoesNothing() {
        signIn(3);
        MeGroupDatasActivity datas = fromChat(1001);
        assertEquals(View.GONE, datas.findViewById(R.id.im_manage_group).getVisibility());
        datas.findViewById(R.id.im_activity_group_datas_grouphead).performClick();
        // No popup window was ever shown, so a member's tap on the head is ignored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void rowsTappedWhenTheGroupFailedToLoadOpenNothing() {
        signIn(1);
        // Group 9999 is not in the seed data, so loading fails. Afterwards, neither row may start
        // a screen.
        MeGroupDatasActivity datas = fromChat(9999);
        datas.findViewById(R.id.im_group_member_click1).performClick();
        datas.findViewById(R.id.im_me_group_callcard_click).performClick();
        assertNull(shadowOf(datas).getNextStartedActivity());
    }

    @Test
    public void memberLeavesAfterConfirming() {
        signIn(3);
        MeGroupDatasActivity datas = fromChat(1001);
        datas.findViewById(R.id.im_bt_exit_this_group1).performClick();
        // Leaving needs a confirmation dialog. confirm taps its positive button and waits for the
        // request to finish.
        confirm();
        assertTrue(datas.isFinishing());
        assertTrue(shadowOf(datas).getResultIntent().getBooleanExtra("exit", false));
        // identity returns -1 once user 3 is no longer in the member list.
        assertEquals(-1, identity(1001, 3));
    }

    @Test
    public void ownerLeavingDissolvesTheGroup() {
        signIn(1);
        MeGroupDatasActivity datas = fromChat(1001);
        // For the owner, the same exit button opens the dissolve screen instead of a confirmation.
        GroupDissolveActivity dissolve = tap(datas, R.id.im_bt_exit_this_group1, GroupDissolveActivity.class);
        dissolve.findViewById(R.id.im_bt_dissolve_group).performClick();
        confirm();
        back(datas, dissolve);
        assertTrue(datas.isFinishing());
        // group returns null when the server cannot load the group, which here shows it was
        // dissolved.
        assertNull(group(1001));
    }
}
