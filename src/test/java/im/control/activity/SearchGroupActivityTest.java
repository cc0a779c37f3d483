/*
 * Covers applying to a group found by search. applyTo is the shared path: open search, type a
 * keyword, expect one result, tap it and confirm the application dialog. The first test changes
 * the signed-in user partway through. User 3 applies, user 2 approves from the notice screen, then
 * user 3 returns to a group list that was opened before applying. The second test shows that
 * applying to a group user 3 is already in ends in a refusal toast.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.text.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A stranger finds a group and applies, the owner approves, his list shows it; a refused application. */
@RunWith(RobolectricTestRunner.class)
public class SearchGroupActivityTest extends GroupScreens {

    private static void applyTo(String keyword) {
        SearchGroupActivity search = open(SearchGroupActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.im_et_search_group)).setText(keyword);
        search.findViewById(R.id.im_bt_search_group).performClick();
        settle();
        ListView result = (ListView) search.findViewById(R.id.im_lv_search_group_result);
        assertEquals(1, result.getAdapter().getCount());
        // The item click passes a null view, so the item listener has only the position to go on.
        result.performItemClick(null, 0, 0);
        confirm();
    }

    @Test
    public void strangerAppliesAndOwnerApprovesThenTheGroupIsListed() {
        signIn(3);
        // The controller is kept so the same group list can be taken through pause, stop, restart
        // and resume later.
        ActivityController<GroupListActivity> groups = Robolectric.buildActivity(GroupListActivity.class).setup();
        settle();
        applyTo("咖啡");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        signIn(2);
        GroupNotifiActivity notices = open(GroupNotifiActivity.class, new Intent());
        ListView list = (ListView) notices.findViewById(R.id.im_lv_group_notifi);
        View request = list.getAdapter().getView(0, null, list);
        assertEquals("老王", text(request, R.id.im_tv_name));
        assertEquals("申请加入  咖啡群", text(request, R.id.im_tv_content));
        request.findViewById(R.id.im_bt_agree).performClick();
        settle();
        assertEquals(2, identity(1002, 3));

        signIn(3);
        // Taking the lifecycle back to resume makes the list reload, so the approved group appears
        // beside the one already listed, giving two rows.
        groups.pause().stop().restart().resume();
        settle();
        assertEquals(2, ((ListView) groups.get().findViewById(R.id.im_lv_group_list)).getAdapter().getCount());
    }

    @Test
    public void applyingToOnesOwnGroupIsRefused() {
        signIn(3);
        applyTo("1001");
        assertEquals("已经在群中", ShadowToast.getTextOfLatestToast());
    }
}
