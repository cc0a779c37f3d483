package host;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.text.HomeActivity;

import im.events.listerner.RongImListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import server.StubServer;

/**
 * The host's part for IM: the app's user signed in through the login page with its IM connected,
 * and other users' IM clients played through the stand-in server.
 */
public final class ImHost {

    private ImHost() {
    }

    /** ServerRule with this user signed in (none for a null phone) and the IM connected; logged out after. */
    public static class User extends ServerRule {

        private final String mPhone, mPassword;
        public Intent home;

        public User(String phone, String password) {
            mPhone = phone;
            mPassword = password;
        }

        @Override
        protected void before() {
            super.before();
            home = mPhone == null ? null : signIn(mPhone, mPassword);
        }

        @Override
        protected void after() {
            RongIM.getInstance().logout();
            super.after();
        }
    }

    /** Signs in through the login page (the IM starts afresh, as in a new process), waits for the IM; Home. */
    public static Intent signIn(String phone, String password) {
        RongIM.getInstance().logout();
        try {
            Field listener = RongImListener.class.getDeclaredField("mRongImListener");
            listener.setAccessible(true);
            listener.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RongImListener.getInstance(Device.context()).initListener();
        Intent home = Device.signIn(phone, password);
        Device.waitUntil(ImHost::connected, 10000);
        return home;
    }

    /** Home, signed in, on the tab with this title once it shows. */
    public static HomeActivity homeTab(Intent home, String tab) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Device.waitUntil(() -> tap(activity.getWindow().getDecorView(), tab), 10000);
        return activity;
    }

    /** Clicks the view showing this text, or its nearest clickable parent; false if none shows it. */
    public static boolean tap(View root, String text) {
        View view = Device.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    public static boolean connected() {
        return RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** User from's own client sends a text to a user ("private") or a group ("group"). */
    public static void send(StubServer server, int from, String type, String targetId, String text) {
        server.call("/rong/send", "connection", server.connectIm(from), "type", type, "targetId", targetId, "text", text);
    }
}
