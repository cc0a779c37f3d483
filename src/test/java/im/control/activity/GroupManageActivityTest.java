/*
 * Tests group 1001's management screens, entered from MeGroupDatasActivity, using the inherited
 * helpers to sign in, open, tap through screens and read the server's group state. Group 1001
 * starts with owner 1, manager 2 and member 3. Extra server changes are posted before signIn so
 * the screens load the changed group. Each child screen closed by its back button is followed by
 * back(parent, child) before the parent is checked.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.text.R;

import host.Device;

import im.server.network.request.AltairIMRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Managing a group (managers, name, dissolving); the three-manager limit; a manager's part. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest extends GroupScreens {

    private static GroupManageActivity manage(MeGroupDatasActivity datas) {
        return tap(datas, R.id.im_manage_group, GroupManageActivity.class);
    }

    private static MeGroupDatasActivity datas() {
        return open(MeGroupDatasActivity.class, new Intent().putExtra("groupId", "1001"));
    }

    @Test
    public void ownerAddsAManagerAndRenamesTheGroup() {
        signIn(1);
        MeGroupDatasActivity datas = datas();
        GroupManageActivity manage = manage(datas);
        GroupSetManagerActivity managers = tap(manage, R.id.im_ll_set_manager_click, GroupSetManagerActivity.class);
        // The counter starts at 1/3 because user 2 is already a manager.
        assertEquals("管理员(1/3)", text(managers, R.id.im_tv_title1));
        GroupMemberActivity3 ordinary = tap(managers, R.id.im_ll_add_manager1, GroupMemberActivity3.class);
        ListView list = (ListView) ordinary.findViewById(R.id.im_lv_ordinary_group_member);
        // The ordinary-member list holds one row, user 3. Clicking it raises the counter to 2/3,
        // and the server later gives user 3 identity 1.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        settle();
        back(managers, ordinary);
        assertEquals("管理员(2/3)", text(managers, R.id.im_tv_title1));
        managers.findViewById(R.id.im_header_back).performClick();
        back(manage, managers);
        // The identity codes these tests assert follow the screens' actions: 1 after being made a
        // manager, 2 after going back to member, and -1 after being kicked.
        assertEquals(1, identity(1001, 3));

        GroupDatasEditActivity edit = tap(manage, R.id.im_ll_edit_group_datas_click, GroupDatasEditActivity.class);
        ((EditText) edit.findViewById(R.id.im_et_group_name)).setText("示例新群");
        edit.findViewById(R.id.im_header_right_text).performClick();
        settle();
        back(manage, edit);
        manage.findViewById(R.id.im_header_back).performClick();
        back(datas, manage);
        assertEquals("示例新群", text(datas, R.id.im_header_title));
        assertEquals("示例新群", group(1001).getGroupname());
    }

    @Test
    public void ownerCancelsAManagerInEditMode() {
        signIn(1);
        GroupSetManagerActivity managers = open(GroupSetManagerActivity.class, new Intent().putExtra("GroupBean", group(1001)));
        // The right header text switches the list to edit mode. Row 0 is built with no convertView
        // and its hide control is clicked directly.
        managers.findViewById(R.id.im_header_right_text).performClick();
        ListView list = (ListView) managers.findViewById(R.id.im_lv_group_manager_list1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.im_ll_hide_item).performClick();
        Device.waitUntil(() -> list.getAdapter().getCount() == 0, 5000);
        assertEquals("管理员(0/3)", text(managers, R.id.im_tv_title1));
        // Cancelling manager 2 empties the list, sets the counter to 0/3 and gives user 2 identity
        // 2.
        assertEquals(2, identity(1001, 2));
    }

    @Test
    public void ownerCancelsTwoManagersOneReplyAfterTheOther() {
        post(AltairIMRequest.URL_ADD_GROUP_MANAGER, "userid", 1, "number", 1001, "setuserid", 3);
        signIn(1);
        GroupSetManagerActivity managers = open(GroupSetManagerActivity.class, new Intent().putExtra("GroupBean", group(1001)));
        managers.findViewById(R.id.im_header_right_text).performClick();
        ListView list = (ListView) managers.findViewById(R.id.im_lv_group_manager_list1);
        // Both row views are built while the list holds two managers. The later wait for a count
        // of 0 shows that a row built against the longer list still cancels its own manager.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.im_ll_hide_item).performClick();
        Device.waitUntil(() -> list.getAdapter().getCount() == 1, 5000);
        // The second row, shown before the first reply came, is tapped after it.
        second.findViewById(R.id.im_ll_hide_item).performClick();
        Device.waitUntil(() -> list.getAdapter().getCount() == 0, 5000);
        assertEquals("管理员(0/3)", text(managers, R.id.im_tv_title1));
    }

    @Test
    public void noFourthManagerIsOffered() {
        // 阿强 (4) joins 示例群; 老王 (3) and 阿强 become managers beside 小红 (2).
        post(AltairIMRequest.URL_AGREE_GROUP_APPLY_FOR_JOIN, "userid", 1, "groupnumber", 1001, "send_userid", 4);
        // With 2 already a manager, these posts make three managers (2, 3 and 4); user 4 first
        // joins through the agree-apply request.
        post(AltairIMRequest.URL_ADD_GROUP_MANAGER, "userid", 1, "number", 1001, "setuserid", 3);
        post(AltairIMRequest.URL_ADD_GROUP_MANAGER, "userid", 1, "number", 1001, "setuserid", 4);
        signIn(1);
        GroupSetManagerActivity managers = open(GroupSetManagerActivity.class, new Intent().putExtra("GroupBean", group(1001)));
        assertEquals("管理员(3/3)", text(managers, R.id.im_tv_title1));
        // At 3/3 the add entry only shows the limit toast, so no activity is started and
        // getNextStartedActivity is null.
        managers.findViewById(R.id.im_ll_add_manager1).performClick();
        assertEquals("最多只能设置3个管理员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(managers).getNextStartedActivity());
    }

    @Test
    public void managerMayOnlyEditTheGroupDatas() {
        signIn(2);
        GroupManageActivity manage = manage(datas());
        // Signed in as manager 2, the set-manager and dissolve entries are hidden and only editing
        // stays visible.
        assertEquals(View.GONE, manage.findViewById(R.id.im_ll_set_manager_click).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.im_ll_dissolve_group_click).getVisibility());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.im_ll_edit_group_datas_click).getVisibility());
    }

    @Test
    public void dissolvingFromManagementClosesTheProfile() {
        signIn(1);
        MeGroupDatasActivity datas = datas();
        GroupManageActivity manage = manage(datas);
        GroupDissolveActivity dissolve = tap(manage, R.id.im_ll_dissolve_group_click, GroupDissolveActivity.class);
        dissolve.findViewById(R.id.im_bt_dissolve_group).performClick();
        // confirm accepts the dialog the dissolve button raises. Both screens then unwind: the
        // profile finishes with an "exit" extra of true, and group(1001) returns null.
        confirm();
        back(manage, dissolve);
        back(datas, manage);
        assertTrue(datas.isFinishing());
        assertTrue(shadowOf(datas).getResultIntent().getBooleanExtra("exit", false));
        assertNull(group(1001));
    }
}
