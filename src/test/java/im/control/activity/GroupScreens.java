package im.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import data.SharedPreferencesUtils;

import host.Device;
import host.ServerRule;

import im.bean.GroupBean;
import im.bean.GroupMemberBean;
import im.model.AltairIMClient;
import im.server.network.request.AltairIMRequest;
import im.utils.GroupUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the group tests share: the stand-in server on WiFi, the signed-in user, the screen a screen
 * opens and its result handed back as the system would, and a group as the IM server now holds it.
 */
abstract class GroupScreens {

    @Rule
    public ServerRule server = new ServerRule();

    /** The user the IM screens act as (what sign-in stores). */
    static void signIn(int userid) {
        SharedPreferencesUtils.setParam(Device.context(), "userid", String.valueOf(userid));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until no loading dialog shows. */
    static void settle() {
        Device.waitUntil(() -> Device.dialog() == null, 8000);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent.setClass(Device.context(), type)).setup().get();
        settle();
        return screen;
    }

    /** The screen that `from` started next, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        Device.waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 5000);
        assertNotNull("no screen started", started[0]);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(type, started[0]);
    }

    /** Taps a view of `from` and opens the screen that tap starts. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    static void back(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps the positive button of the confirmation showing. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps an entry of the menu that popped up last. */
    static void tapInPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The group as the server holds it; null when it can't be loaded (gone). */
    static GroupBean group(int groupId) {
        GroupBean[] got = new GroupBean[1];
        boolean[] done = new boolean[1];
        GroupUtil.getInstance().requestIMServerGroupMemberList(Robolectric.buildActivity(Activity.class).get(), "1", String.valueOf(groupId),
                new AltairIMClient.ResultCallback<GroupBean>() {
                    @Override
                    public void onSuccess(GroupBean groupBean) {
                        got[0] = groupBean;
                        done[0] = true;
                    }

                    @Override
                    public void onError(GroupBean groupBean) {
                        done[0] = true;
                    }
                });
        Device.waitUntil(() -> done[0], 8000);
        return got[0];
    }

    /** The member's identity in the group (0 owner, 1 manager, 2 member), -1 when not in it. */
    static int identity(int groupId, int userid) {
        for (GroupMemberBean gmb : group(groupId).getMemberList()) {
            if (gmb.getUserid() == userid) {
                return gmb.getIdentity();
            }
        }
        return -1;
    }

    /** A request as another user's client would send it, for a test's own setup. */
    static void post(String url, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        boolean[] done = new boolean[1];
        AltairIMRequest.getInstance().doPostIm(GroupScreens.class, url, params, new AltairIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
                done[0] = true;
            }
        });
        Device.waitUntil(() -> done[0], 8000);
    }
}
