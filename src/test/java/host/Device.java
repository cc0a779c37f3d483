package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.example.administrator.text.AuthorizationActivity;
import com.example.administrator.text.EntryPromptActivity;
import com.example.administrator.text.HomeActivity;
import com.example.administrator.text.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import app.MyApplication;

import server.StubServer;
import util.GreenTreeNetworkUtil;
import util.HomeUtil;
import util.RequestDataCallback;
import util.StringUtil;

import zxing.encoding.EncodingUtils;

/**
 * The host's part under Robolectric: the device's network, the stand-in server on loopback,
 * the main looper driven while requests run, and what a screen shows.
 */
public final class Device {

    public static final int MOBILE = 0, WIFI = 1, NONE = 3;

    private Device() {
    }

    /** Starts the stand-in server on a free loopback port and points every request at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        System.setProperty(GreenTreeNetworkUtil.SERVER_SETTING, "127.0.0.1:" + server.getPort());
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** WIFI, MOBILE or NONE, as the app's NetUtils reads it. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        if (type == NONE) {
            shadowOf(cm).setActiveNetworkInfo(null);
            wifi.setWifiEnabled(false);
            return;
        }
        int netType = type == WIFI ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                netType, 0, true, NetworkInfo.State.CONNECTED));
        wifi.setWifiEnabled(type == WIFI);
        if (type == WIFI) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            try {
                info.setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 23}));
            } catch (java.net.UnknownHostException e) {
                throw new IllegalStateException(e);
            }
            info.setMacAddress("02:00:00:00:00:23");
            shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100000a;   // 10.0.0.1, first byte lowest
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; false on timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity the app started, waiting for it; null if none came. */
    public static Intent nextStarted(long timeoutMs) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        return next[0];
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view, in layout order, that the test accepts. */
    public static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types phone and password or code on a new login page and taps login; the page. */
    public static EntryPromptActivity login(String phone, String passwordOrCode) {
        EntryPromptActivity page = Robolectric.buildActivity(EntryPromptActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_entryprompt_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.edit_entryprompt_password)).setText(passwordOrCode);
        page.findViewById(R.id.text_entryprompt_entry).performClick();
        return page;
    }

    /**
     * Signs this phone in on WiFi through the login page, as a user would; the app keeps its token and user id.
     * The intent that opens Home.
     */
    public static Intent signIn(String phone, String password) {
        setNetwork(WIFI);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this sign-in are not its answer
        }
        login(phone, password);
        Intent home = nextStarted(10000);
        if (home == null) {
            throw new IllegalStateException("sign-in failed: " + phone);
        }
        return home;
    }

    /** The app learns its site's area from the site's server, as it does on a network change. */
    public static void learnSiteArea() {
        HomeUtil.getHemeUtilNew().setSiteAreaid(context());
        waitUntil(() -> MyApplication.getApp().getSiteAreaid() != 0, 5000);
    }

    /** Opens Home as the signed-in user, once its home page shows. */
    public static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.recycler_home) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_home)).getChildCount() > 0, 10000);
        return home;
    }

    /** Taps the home page's first entry: going online, in each seeded area. */
    public static HomeActivity tapGoOnline(HomeActivity home) {
        ((RecyclerView) home.findViewById(R.id.recycler_home)).getChildAt(0).performClick();
        return home;
    }

    public static HomeActivity tapGoOnline() {
        return tapGoOnline(openHome());
    }

    /** On the authorisation page this intent opens, waits for the asker's name and authorises; true once done. */
    public static boolean authorise(Intent page, String asker) {
        AuthorizationActivity shown = Robolectric.buildActivity(AuthorizationActivity.class, page).setup().get();
        waitUntil(() -> texts(shown).contains(asker), 10000);
        shown.findViewById(R.id.text_authorization_yes).performClick();
        // "授权成功" shows for a second, then the page closes
        return waitUntil(shown::isFinishing, 10000);
    }

    /** Whether the dialog on top shows this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = dialog();
        return dialog != null && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** A picture of the QR code showing this text, as the camera takes it. */
    public static Uri qrPicture(String text) {
        try {
            File picture = File.createTempFile("qrcode", ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                EncodingUtils.createQRCode(text, 350, 350, null).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(picture);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The camera: writes a picture it makes where the app's capture request asked, and answers OK. */
    public static void camera(Activity activity) {
        ShadowActivity.IntentForResult request = request(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()), Color.BLUE);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** The gallery app: answers the pick request with the Uri of a picture it makes. */
    public static void gallery(Activity activity) {
        ShadowActivity.IntentForResult request = request(activity, Intent.ACTION_PICK);
        File file = new File(context().getExternalCacheDir(), "gallery.jpg");
        picture(file, Color.GREEN);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The app's pending request for this action. */
    private static ShadowActivity.IntentForResult request(Activity activity, String action) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
            if (request == null) {
                throw new IllegalArgumentException("no request for " + action);
            }
        } while (!action.equals(request.intent.getAction()));
        return request;
    }

    /** The device's media store, as far as a camera request asks it: scanning a file answers that file's Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void picture(File file, int color) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An SMS arriving on the device with this text, as the SMS_RECEIVED broadcast carries it (3GPP PDU, UCS-2). */
    public static void receiveSms(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x62, 0x21, 0x61, (byte) 0x91, 0x50, 0, 0,
                (byte) body.length};
        byte[] pdu = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu});
        sms.putExtra("format", "3gpp");
        context().sendBroadcast(sms);
        waitUntil(() -> true, 0);
    }

    /** Another device signs this phone in with its password (login_accountEnroll), so this device's token goes stale; its answer. */
    public static String signInElsewhere(String phone, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("pwd", StringUtil.getStringUtilNew().getMD5String(password));
        String json = StringUtil.getStringUtilNew().hashMapToJson(params);
        long time = StringUtil.getStringUtilNew().getTimeCurrent();
        String sign = StringUtil.getStringUtilNew().getSign("login_accountEnroll", json, "null", "0", time);
        final String[] answer = new String[1];
        GreenTreeNetworkUtil.getInstance().doPost(MyApplication.getApp().getFWQString(), 1,
                StringUtil.getStringUtilNew().getMapNew(json, "null", "0", "login_accountEnroll", sign, time),
                new RequestDataCallback() {
                    @Override
                    public void onSuccess(String response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        answer[0] = t.toString();
                    }
                });
        waitUntil(() -> answer[0] != null, 10000);
        if (answer[0] == null || !answer[0].contains("\"code\":1")) {
            throw new IllegalStateException("sign-in elsewhere: " + answer[0]);
        }
        return answer[0];
    }
}
