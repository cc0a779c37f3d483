package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.example.administrator.text.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The start command (see README): the host's part and no more. Starts the stand-in server on
 * loopback, sets the device's network (-Dhost.network=wifi|mobile|none, default wifi), launches the
 * launcher activity and follows each screen the program opens, printing its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StubServer server = Device.startServer();
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        String network = System.getProperty("host.network", "wifi");
        Device.setNetwork(network.equals("none") ? Device.NONE : network.equals("mobile") ? Device.MOBILE : Device.WIFI);
        System.out.println("network: " + network);
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 10 && screen != null; i++) {
            Device.waitUntil(() -> false, 1500);
            show(screen);
            screen = follow(Device.nextStarted(6000));
        }
        server.stop();
    }

    private Activity follow(Intent intent) throws ClassNotFoundException {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("-> leaves the program: " + intent.getAction());
            return null;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void show(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finished)" : ""));
        for (String text : Device.texts(screen)) {
            System.out.println("   " + text);
        }
        Dialog dialog = Device.dialog();
        if (dialog != null) {
            System.out.println("   [dialog " + dialog.getClass().getSimpleName() + "]");
            for (String text : Device.texts(dialog.getWindow().getDecorView())) {
                System.out.println("     " + text);
            }
        }
    }
}
