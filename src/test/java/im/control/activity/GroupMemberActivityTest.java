/*
 * Tests GroupMemberActivity's expandable member list from the owner's side and from a manager
 * whose rights are removed. Rows are tapped by flat position, counting headers. One test opens a
 * member's profile, invites through the header popup, then kicks in delete mode. The other removes
 * the viewer's rights on the server after the list has loaded, so the kick is refused.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.text.R;

import im.bean.GroupMemberBean;
import im.server.network.request.AltairIMRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The member list, opening a member, inviting a friend, kicking; then a refused kick. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest extends GroupScreens {

    private static GroupMemberActivity members(int groupId) {
        // The groupId extra is passed as a String built from the int.
        return open(GroupMemberActivity.class, new Intent().putExtra("groupId", "" + groupId));
    }

    private static ExpandableListView list(GroupMemberActivity members) {
        return (ExpandableListView) members.findViewById(R.id.im_group_member_list1);
    }

    /** Taps a row (headers count: all groups are expanded). */
    private static void tapRow(GroupMemberActivity members, int flatPosition) {
        list(members).performItemClick(null, flatPosition, 0);
    }

    private static void enterDeleteMode(GroupMemberActivity members) {
        members.findViewById(R.id.im_header_right_image).performClick();
        // Delete mode is entered from the header popup. After that, tapped rows are marked instead
        // of opened, and the header counts them, as in "删除(1)".
        tapInPopup(R.id.im_pop3_delete);
    }

    @Test
    public void ownerListsOpensInvitesAndKicks() {
        // 咖啡群: owner 小红 (2), member 阿强 (4); 小红's friend 小明 (1) is not in it.
        signIn(2);
        GroupMemberActivity members = members(1002);
        ExpandableListAdapter adapter = list(members).getExpandableListAdapter();
        // Group 1002 has two sections, and section 1 holds only member 4.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(1));

        // Worked position: 0 is the first header and 3 is member 4. Since section 1 has one child,
        // section 0 must hold exactly one row (1), with the second header at 2.
        tapRow(members, 3);
        GroupMemberPersonalInfoActivity profile = next(members, GroupMemberPersonalInfoActivity.class);
        assertEquals(4, ((GroupMemberBean) profile.getIntent().getParcelableExtra("GroupMemberBean")).getUserid());

        members.findViewById(R.id.im_header_right_image).performClick();
        tapInPopup(R.id.im_pop3_invite);
        GroupInviteNewMemberActivity invite = next(members, GroupInviteNewMemberActivity.class);
        ListView friends = (ListView) invite.findViewById(R.id.im_lv_invite_friends);
        // The invite list offers friends who are not members. Each row's view is itself a
        // TextView, so row 0 reads 小明 directly.
        assertEquals("小明", ((TextView) friends.getAdapter().getView(0, null, friends)).getText().toString());
        friends.setItemChecked(0, true);
        invite.findViewById(R.id.im_header_right_text).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(invite.isFinishing());

        enterDeleteMode(members);
        tapRow(members, 3);
        assertEquals("删除(1)", ((TextView) members.findViewById(R.id.im_header_right_text)).getText().toString());
        members.findViewById(R.id.im_header_right_text).performClick();
        settle();
        // The kick empties section 1 and gives user 4 identity -1. Going back then returns
        // removenum 1 to the caller.
        assertEquals(0, adapter.getChildrenCount(1));
        assertEquals(-1, identity(1002, 4));
        members.findViewById(R.id.im_header_back).performClick();
        assertEquals(1, shadowOf(members).getResultIntent().getIntExtra("removenum", 0));
    }

    @Test
    public void kickRefusedByTheServerKeepsTheMember() {
        // 小红 (2) manages 示例群 when her list loads; then the owner takes that away.
        signIn(2);
        GroupMemberActivity members = members(1001);
        // Manager rights are taken away after the list has loaded, so the screen still offers
        // delete mode. The server's refusal toast leaves the row and user 3's identity 2 in place.
        post(AltairIMRequest.URL_CANCEL_GROUP_MANAGER, "userid", 1, "number", 1001, "setuserid", 2);
        enterDeleteMode(members);
        tapRow(members, 4);
        members.findViewById(R.id.im_header_right_text).performClick();
        settle();
        assertEquals("只有群主和管理员可以移除成员", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(members).getExpandableListAdapter().getChildrenCount(1));
        assertEquals(2, identity(1001, 3));
    }
}
