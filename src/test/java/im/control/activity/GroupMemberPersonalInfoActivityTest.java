/*
 * Tests the member profile and its More screen in group 1001 (owner 1, manager 2, member 3).
 * Profiles come either from tapping flat position 4 of the member list, which is 老王 (user 3), or
 * from opening More directly with GroupBean and GroupMemberBean extras taken from group(1001). The
 * tests cover the manager switch both ways with a card edit, dismissing the cancel confirmation, a
 * kick, adding a friend, loading after the group is dissolved, and a role table of what More
 * shows.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.example.administrator.text.R;

import host.Device;

import im.View.iosswitch.ShSwitchView;
import im.bean.GroupBean;
import im.bean.GroupMemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's profile and More (manager switch, card, kick, add friend); who sees what. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberPersonalInfoActivityTest extends GroupScreens {

    /** 老王 (3)'s profile in 示例群, opened from the member list. */
    private static GroupMemberPersonalInfoActivity profileOfLaoWang() {
        GroupMemberActivity members = open(GroupMemberActivity.class, new Intent().putExtra("groupId", "1001"));
        ((ExpandableListView) members.findViewById(R.id.im_group_member_list1)).performItemClick(null, 4, 0);
        return next(members, GroupMemberPersonalInfoActivity.class);
    }

    private static GroupMemberPersonalInfoMoreActivity more(GroupMemberPersonalInfoActivity profile) {
        return tap(profile, R.id.im_header_right_text, GroupMemberPersonalInfoMoreActivity.class);
    }

    private static void close(GroupMemberPersonalInfoActivity profile, GroupMemberPersonalInfoMoreActivity more) {
        more.findViewById(R.id.im_header_back).performClick();
        back(profile, more);
    }

    @Test
    public void ownerSwitchesManagerOnAndOffAndEditsTheCard() {
        signIn(1);
        GroupMemberPersonalInfoActivity profile = profileOfLaoWang();
        // The name field shows the member's group card, 王哥. The dissolve test below sees the
        // nickname 老王 instead.
        assertEquals("王哥", text(profile, R.id.iagmp_tv_name));
        assertEquals("群成员", text(profile, R.id.iagmp_tv_identity));
        // A friend: the friend check hides the add-friend button.
        View addFriend = profile.findViewById(R.id.iagmp_bt_add_friend);
        assertTrue(Device.waitUntil(() -> addFriend.getVisibility() == View.GONE, 5000));

        GroupMemberPersonalInfoMoreActivity more = more(profile);
        // Turning the switch on needs no confirmation, so settle is enough. More then shows 管理员,
        // the profile shows it after closing, and the server gives identity 1.
        more.findViewById(R.id.im_switch_view).performClick();
        settle();
        assertEquals("管理员", text(more, R.id.iagmp_tv_group_member_title));
        close(profile, more);
        assertEquals("管理员", text(profile, R.id.iagmp_tv_identity));
        assertEquals(1, identity(1001, 3));

        more = more(profile);
        // Turning the switch off raises a confirmation, which confirm accepts, returning user 3 to
        // 群成员 and identity 2.
        more.findViewById(R.id.im_switch_view).performClick();
        confirm();
        assertEquals("群成员", text(more, R.id.iagmp_tv_group_member_title));
        // The card is saved with the right header text, and after closing, the profile's name
        // field shows 老王头.
        GroupCallCardEditActivity card = tap(more, R.id.iagmp_rl_group_callcard_click, GroupCallCardEditActivity.class);
        ((EditText) card.findViewById(R.id.iagce_et_content)).setText("老王头");
        card.findViewById(R.id.im_header_right_text).performClick();
        settle();
        back(more, card);
        close(profile, more);
        assertEquals("群成员", text(profile, R.id.iagmp_tv_identity));
        assertEquals("老王头", text(profile, R.id.iagmp_tv_name));
        assertEquals(2, identity(1001, 3));
    }

    @Test
    public void closingTheCancelManagerConfirmationKeepsTheSwitchOn() {
        signIn(1);
        GroupBean gb = group(1001);
        GroupMemberPersonalInfoMoreActivity more = open(GroupMemberPersonalInfoMoreActivity.class,
                new Intent().putExtra("GroupBean", gb).putExtra("GroupMemberBean", gb.getMemberList().get(1)));
        assertEquals("管理员", text(more, R.id.iagmp_tv_group_member_title));
        ShSwitchView manager = (ShSwitchView) more.findViewById(R.id.im_switch_view);
        manager.performClick();
        // Cancelling the dialog instead of accepting it must leave the switch on.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        assertTrue(manager.isOn());
    }

    @Test
    public void ownerKicksFromMoreAndTheProfileCloses() {
        signIn(1);
        GroupMemberPersonalInfoActivity profile = profileOfLaoWang();
        GroupMemberPersonalInfoMoreActivity more = more(profile);
        // After the kick, More closes and returns to the profile, which must also finish, and user
        // 3 ends with identity -1.
        more.findViewById(R.id.iagmpm_bt_remove_out_group).performClick();
        settle();
        back(profile, more);
        assertTrue(profile.isFinishing());
        assertEquals(-1, identity(1001, 3));
    }

    @Test
    public void nonFriendInTheGroupAddsAFriend() {
        signIn(2);
        GroupMemberPersonalInfoActivity profile = profileOfLaoWang();
        // The condition is never true, so this only lets 1500 ms of work run. User 2 is not a
        // friend of 3, so the button must still be visible afterwards.
        Device.waitUntil(() -> false, 1500);  // the friend check's answer
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iagmp_bt_add_friend).getVisibility());
        profile.findViewById(R.id.iagmp_bt_add_friend).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsProfileLoadsAfterTheGroupIsDissolved() {
        signIn(1);
        GroupMemberActivity members = open(GroupMemberActivity.class, new Intent().putExtra("groupId", "1001"));
        // The group is dissolved after the list has loaded but before the row is tapped. The
        // profile must still open without a dialog and show the nickname 老王.
        server.server.call("/altair_chat/groupapi/dissolve.do", "groupnumber", "1001", "userid", "1");
        ((ExpandableListView) members.findViewById(R.id.im_group_member_list1)).performItemClick(null, 4, 0);
        GroupMemberPersonalInfoActivity profile = next(members, GroupMemberPersonalInfoActivity.class);
        assertNull(Device.dialog());
        assertEquals("老王", text(profile, R.id.iagmp_tv_name));
    }

    /** Owner: manager switch and kick; manager: kick only; member: neither, nor another's card. */
    @Test
    public void moreOffersWhatTheViewersRoleAllows() {
        // Each row holds the viewer, the target, then 1 or 0 for whether the switch row, remove
        // button and card row are shown. Owner 1 on member 3 sees all three; manager 2 on 3 sees
        // remove and card; member 3 on manager 2 sees none.
        int[][] viewerTargetSwitchRemoveCard = {{1, 3, 1, 1, 1}, {2, 3, 0, 1, 1}, {3, 2, 0, 0, 0}};
        for (int[] c : viewerTargetSwitchRemoveCard) {
            // Each case signs in again as its viewer and re-reads group 1001, so every case sees
            // the group from that viewer's side.
            signIn(c[0]);
            GroupBean gb = group(1001);
            GroupMemberBean target = null;
            // The loop keeps the last matching member, and target stays null if the id is not in
            // the list.
            for (GroupMemberBean gmb : gb.getMemberList()) {
                if (gmb.getUserid() == c[1]) {
                    target = gmb;
                }
            }
            GroupMemberPersonalInfoMoreActivity more = open(GroupMemberPersonalInfoMoreActivity.class,
                    new Intent().putExtra("GroupBean", gb).putExtra("GroupMemberBean", target));
            assertEquals(c[2] == 1, more.findViewById(R.id.im_rl_set_manager_view).getVisibility() == View.VISIBLE);
            assertEquals(c[3] == 1, more.findViewById(R.id.iagmpm_bt_remove_out_group).getVisibility() == View.VISIBLE);
            assertEquals(c[4] == 1, more.findViewById(R.id.iagmp_rl_group_callcard_click).getVisibility() == View.VISIBLE);
        }
    }
}
