/*
 * Drives the group-notice screen with the helpers from GroupScreens: sign in as a user id, open
 * the screen, read rows from the list adapter, tap a row's agree button, call settle, then ask the
 * server for the member's identity. settle waits until the loading dialog is gone. The first test
 * depends on seed data giving user 1 two notices: an invitation first and a join request second.
 * The second test uses user 3, who has none.
 */
package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.text.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The group notices; an invitation is accepted and a request to join approved. */
@RunWith(RobolectricTestRunner.class)
public class GroupNotifiActivityTest extends GroupScreens {

    /**
     * Asks the adapter for a new row view with no convertView, so each call shows the adapter's
     * current data after a tap.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void invitationIsAcceptedAndRequestApproved() {
        // Seed: 小明 (1) is invited into 咖啡群 by 小红 (2), and 阿强 (4) asks to join 小明's 示例群.
        signIn(1);
        GroupNotifiActivity notices = open(GroupNotifiActivity.class, new Intent());
        ListView list = (ListView) notices.findViewById(R.id.im_lv_group_notifi);
        assertEquals(2, list.getAdapter().getCount());
        View invitation = row(list, 0);
        assertEquals("小红", text(invitation, R.id.im_tv_name));
        assertEquals("邀请加入  咖啡群", text(invitation, R.id.im_tv_content));
        assertEquals("申请加入  示例群", text(row(list, 1), R.id.im_tv_content));

        invitation.findViewById(R.id.im_bt_agree).performClick();
        // The server answer must be applied before the status text is read, so the test waits for
        // the loading dialog to go.
        settle();
        assertEquals("已加入", text(row(list, 0), R.id.im_tv_statue));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.im_bt_agree).getVisibility());
        // Identity 2 means an ordinary member, so accepting put user 1 into group 1002.
        assertEquals(2, identity(1002, 1));

        row(list, 1).findViewById(R.id.im_bt_agree).performClick();
        settle();
        assertEquals("已同意", text(row(list, 1), R.id.im_tv_statue));
        assertEquals(2, identity(1001, 4));
    }

    @Test
    public void noNoticesShowAnEmptyListWithoutFailure() {
        signIn(3);
        GroupNotifiActivity notices = open(GroupNotifiActivity.class, new Intent());
        assertEquals(0, ((ListView) notices.findViewById(R.id.im_lv_group_notifi)).getAdapter().getCount());
        // A null latest toast shows that loading an empty list raised no message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
