package host;

import android.widget.EditText;

import com.example.administrator.text.EntryPromptActivity;
import com.example.administrator.text.R;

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

    /** Signs in through the login page (the IM starts afresh, as in a new process) and waits for the IM. */
    public static void signIn(String phone, String password) {
        RongIM.getInstance().logout();
        try {
            Field listener = RongImListener.class.getDeclaredField("mRongImListener");
            listener.setAccessible(true);
            listener.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RongImListener.getInstance(Device.context()).initListener();
        EntryPromptActivity login = Robolectric.buildActivity(EntryPromptActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_entryprompt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_entryprompt_password)).setText(password);
        login.findViewById(R.id.text_entryprompt_entry).performClick();
        Device.nextStarted(10000);
        Device.waitUntil(ImHost::connected, 10000);
    }

    public static boolean connected() {
        return RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** User from's own client sends a text to a user ("private") or a group ("group"). */
    public static void send(StubServer server, int from, String type, String targetId, String text) {
        server.call("/rong/send", "connection", server.connectIm(from), "type", type, "targetId", targetId, "text", text);
    }
}
