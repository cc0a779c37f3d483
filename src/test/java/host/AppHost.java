package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.text.WebViewActivity;
import com.example.administrator.text.WelcomeActivity;

import im.data.sp.ImSPDatasUtil;
import data.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import view.PickerView;

/**
 * The start command (see README): the host's part and no more. Starts the stand-in server on
 * loopback, sets the device's network (-Dhost.network=wifi|mobile|none, default wifi), launches the
 * launcher activity and follows each screen the program opens, printing its visible texts, the
 * window on top (dialog or popup) and each toast.
 *
 * <p>-Dhost.do='cmd; cmd; ...' then plays a user, one command at a time, printing the screen after each:
 * tap TEXT (the view showing TEXT, exactly or else in part, in the window on top), tapid ID (by id name),
 * drag ID DY (a finger drags the view DY pixels down, as on a picker),
 * long TEXT (long press), type ID TEXT (into the edit text with that id name), back, wait MS, show,
 * net wifi|mobile|none (the device's network changes), sms PHONE (the SMS with the code the server issued
 * to PHONE arrives), elsewhere PHONE PASSWORD (that user signs in on another device, whose IM connects),
 * as ID say TEXT|ask|agree|connect (user ID, through the stand-in server, sends the signed-in user a
 * text, asks to be friends, agrees to the signed-in user's request, or connects the IM from another client),
 * as ID apply|accept|invite GROUP, as ID approve GROUP APPLICANT (user ID asks to join the group, accepts
 * its invitation, invites the signed-in user, or lets the applicant in),
 * pay alipay|wechat SUBJECT MONEY (on a pay page, its script hands a payment to the app; the pay stand-ins
 * answer unpaid), swipe ID (the pager with that id name shows its next page). -Dhost.area=N starts the
 * phone at seeded site area N. camera and gallery (they answer the screen's request with a picture),
 * launch (the user opens the app again from the launcher), qr FOR [PHONE] (the other side shows a QR
 * code: a PC at the portal, pcAccreditNet; another terminal signing in, bamlogin; the friend with PHONE,
 * appAccreditNet; the host holds it to the camera, so the scan's next picture request gets it), qr (what
 * that other side sees).
 * -Dhost.version=V: the stand-in names V as the newest version. Each service the app starts runs, as
 * the system would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The app's screens, front last, each with the intent that started it. */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();
    private int mToasts;
    private int mDialogs;
    private StubServer mServer;
    private String mQr;
    private Uri mPicture;

    @Test
    public void start() throws Exception {
        StubServer server = mServer = Device.startServer();
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        String network = System.getProperty("host.network", "wifi");
        Device.setNetwork(network(network));
        // as on a phone, a receiver of connectivity changes hears the current state when it registers
        Device.context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        System.out.println("network: " + network);
        if (System.getProperty("host.version") != null) {
            server.setVersion(System.getProperty("host.version"));
        }
        if (System.getProperty("host.area") != null) {   // the site the phone is at (a seeded area)
            server.setSiteArea(Integer.parseInt(System.getProperty("host.area")));
        }
        open(Robolectric.buildActivity(WelcomeActivity.class));
        for (int i = 0; i < 10; i++) {
            Device.waitUntil(() -> false, 1500);
            show();
            closeFinished();
            runServices();
            Intent next = Device.nextStarted(6000);
            if (next == null || !follow(next)) {
                break;
            }
        }
        for (String command : System.getProperty("host.do", "").split(";")) {
            if (command.trim().length() > 0) {
                System.out.println("> " + command.trim());
                try {
                    run(command.trim());
                } catch (IllegalArgumentException e) {
                    System.out.println("   (" + e.getMessage() + ")");
                }
                settle();
                show();
            }
        }
        server.stop();
    }

    private void run(String command) {
        String[] words = command.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                click(find(arg), false);
                break;
            case "long":
                click(find(arg), true);
                break;
            case "tapid":
                click(byId(arg), false);
                break;
            case "type":
                String[] idText = arg.split("\\s+", 2);
                ((TextView) byId(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                View top = top();
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                Device.waitUntil(() -> false, Long.parseLong(arg));
                break;
            case "show":
                break;
            case "swipe":
                ViewPager pager = (ViewPager) byId(arg);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "drag":
                // drag ID DY: a finger on the view's middle moves DY pixels down (up if negative) and lifts
                String[] idDy = arg.split("\\s+");
                View dragged = byId(idDy[0]);
                float x = dragged.getWidth() / 2f, y = dragged.getHeight() / 2f, dy = Float.parseFloat(idDy[1]);
                dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                dragged.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
                dragged.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
                break;
            case "net":
                Device.setNetwork(network(arg));
                Device.context().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "as":
                // another user, through the stand-in server: as ID say TEXT | ask | agree | connect
                String[] as = (arg + " ").split("\\s+", 3);
                String me = ImSPDatasUtil.getInstance().getLocalUserid(Device.context());
                if (as[1].equals("say")) {
                    ImHost.send(mServer, Integer.parseInt(as[0]), "private", me, as[2].trim());
                } else if (as[1].equals("connect")) {
                    mServer.connectIm(Integer.parseInt(as[0]));
                } else if (as[1].equals("ask") || as[1].equals("agree")) {
                    System.out.println("   " + mServer.call(as[1].equals("ask") ? "/altair_chat/chat/tofriend.do"
                            : "/altair_chat/chat/toagree.do", "userid", as[0], "friendid", me));
                } else {
                    String[] group = (as[2].trim() + " ").split("\\s+");
                    System.out.println("   " + mServer.call("/altair_chat/groupapi/" + (as[1].equals("apply") ? "applygroup.do"
                            : as[1].equals("accept") ? "agreetogroup.do" : as[1].equals("invite") ? "invitation.do"
                            : "allowtogroup.do"), "userid", as[0], "groupnumber", group[0], "invited", me,
                            "send_userid", group.length > 1 ? group[1] : ""));
                }
                break;
            case "pay":
                pay(arg.split("\\s+"));
                break;
            case "sms":
                Device.receiveSms("您的验证码是" + mServer.getSmsCode(arg) + "，30秒内有效。");
                break;
            case "launch":
                open(Robolectric.buildActivity(WelcomeActivity.class));
                break;
            case "camera":
                Device.camera(front());
                break;
            case "gallery":
                Device.gallery(front());
                break;
            case "elsewhere":
                String[] phonePassword = arg.split("\\s+", 2);
                String signedIn = Device.signInElsewhere(phonePassword[0], phonePassword[1]);
                try {
                    mServer.call("/rong/connect", "token", new JSONObject(signedIn).getString("chatToken"));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                break;
            case "qr":
                otherSideQr(arg);
                break;
            default:
                System.out.println("   unknown command: " + words[0]);
        }
    }

    private void otherSideQr(String arg) {
        if (arg.isEmpty()) {
            String by = mServer.qrAnsweredBy(mQr);
            System.out.println("   the other side: " + (by.isEmpty() ? "still waiting" : "let on by " + by));
            return;
        }
        String[] forPhone = arg.split("\\s+");
        mQr = mServer.showQr(forPhone[0], forPhone.length > 1 ? forPhone[1] : null);
        mPicture = Device.qrPicture(mQr);
        System.out.println("   the other side shows a QR code: " + mQr);
    }

    /** The pay page's script: pay alipay|wechat SUBJECT MONEY calls the page's bridge as the page would. */
    private void pay(String[] words) {
        if (words.length < 3) {
            throw new IllegalArgumentException("pay alipay|wechat SUBJECT MONEY");
        }
        Object bridge = shadowOf((WebView) byId("webview_web")).getJavascriptInterface("payUtil");
        try {
            ((WebViewActivity.PayWebView) bridge).startFunction(new JSONObject()
                    .put("pay", words[0].equals("wechat") ? "WXPAY" : "ALIPAY").put("subject", words[1])
                    .put("body", words[1]).put("total_amount", Double.parseDouble(words[2]))
                    .put("out_trade_no", "host-" + System.currentTimeMillis())
                    .put("Oid", SharedPreferencesUtils.getParam(front(), "userid", "")).put("ctime", "").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int network(String name) {
        return name.equals("none") ? Device.NONE : name.equals("mobile") ? Device.MOBILE : Device.WIFI;
    }

    /** Runs what the command set going, opens each screen the app started and closes each it finished. */
    private void settle() {
        Device.waitUntil(() -> false, 800);
        while (true) {
            closeFinished();
            runServices();
            Intent next = Device.nextStarted(1500);
            if (next == null || !follow(next)) {
                closeFinished();
                return;
            }
        }
    }

    /** Runs each service the app started, as the system would. */
    private static void runServices() {
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("-> service " + service.getComponent().getClassName());
            try {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                        service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("   (no such service)");
            }
        }
    }

    private boolean follow(Intent intent) {
        // An intent for a screen of the app by its data (the IM's conversation URI) opens that screen.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(Device.context().getPackageManager());
        if (component == null && Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && mPicture != null) {
            System.out.println("-> the camera gives the picture of the QR code");
            shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(mPicture));
            return true;
        }
        if (component == null) {
            System.out.println("-> leaves the program: " + intent.getAction() + " " + intent.getData());
            return true;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            if (!mScreens.isEmpty() && !front().isFinishing()) {
                mScreens.get(mScreens.size() - 1).pause().stop();
            }
            open(Robolectric.buildActivity(type, intent));
            return true;
        } catch (ClassNotFoundException | ClassCastException e) {
            System.out.println("-> starts " + component.getClassName());
            return true;
        }
    }

    private void open(ActivityController<? extends Activity> controller) {
        mScreens.add(controller);
        controller.setup();
    }

    private Activity front() {
        return mScreens.get(mScreens.size() - 1).get();
    }

    private void closeFinished() {
        boolean closed = false;
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mScreens.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                mScreens.remove(i);
                Intent result = shadowOf(activity).getResultIntent();
                int code = shadowOf(activity).getResultCode();
                controller.pause().stop().destroy();
                if (i > 0 && i == mScreens.size()) {
                    try {
                        shadowOf(mScreens.get(i - 1).get()).receiveResult(activity.getIntent(), code, result);
                    } catch (RuntimeException notForResult) {
                        // started without a request code
                    }
                }
                closed |= i == mScreens.size();
            }
        }
        if (closed && !mScreens.isEmpty() && !front().isFinishing()) {
            mScreens.get(mScreens.size() - 1).restart().resume();
            Device.waitUntil(() -> false, 500);
        }
    }

    /** The app's windows (screens, dialogs, popups) that show, top last. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View view : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
                if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) {
                    out.add(view);
                }
            }
            // A dialog shown in onCreate is added before its screen, yet shows above it.
            out.sort(Comparator.comparing(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private View find(String text) {
        View top = top();
        View found = Device.find(top, v -> v instanceof TextView && shown(v).equals(text));
        if (found == null) {
            found = Device.find(top, v -> v instanceof TextView && shown(v).contains(text));
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing shows " + text);
        }
        return found;
    }

    private static String shown(View text) {
        return ((TextView) text).getText().toString().trim();
    }

    private View byId(String name) {
        int id = Device.context().getResources().getIdentifier(name, "id", Device.context().getPackageName());
        View found = top().findViewById(id != 0 ? id : Device.context().getResources().getIdentifier(name, "id", "android"));
        if (found == null || !found.isShown()) {
            throw new IllegalArgumentException("no view with id " + name);
        }
        return found;
    }

    /** The window on top: the user can touch only it. */
    private static View top() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new IllegalArgumentException("no window shows: launch opens the app");
        }
        return windows.get(windows.size() - 1);
    }

    /** Clicks the view, or its nearest clickable parent; an item of a list or grid clicks as that item. */
    private static void click(View view, boolean longPress) {
        View item = view;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(item);
                if (!longPress) {
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (item.isClickable() || item.isLongClickable()) {
                break;
            }
            item = (View) parent;
        }
        if (longPress) {
            item.performLongClick();
        } else {
            item.performClick();
        }
    }

    /** The id names of the fields shown, for type, and of the pictures that take a tap, for tapid. */
    private static void printEdits(View root, String indent) {
        List<String> fields = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        edits(root, fields, icons);
        if (!fields.isEmpty()) {
            System.out.println(indent + "(fields: " + String.join(", ", fields) + ")");
        }
        if (!icons.isEmpty()) {
            System.out.println(indent + "(icons: " + String.join(", ", icons) + ")");
        }
    }

    private static void edits(View view, List<String> fields, List<String> icons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof PickerView) {
            fields.add(view.getResources().getResourceEntryName(view.getId()) + " showing " + picked((PickerView) view));
        } else if (view.getId() > 0 && (view instanceof EditText || view instanceof ImageView && view.isClickable())) {
            (view instanceof EditText ? fields : icons).add(view.getResources().getResourceEntryName(view.getId()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            edits(((ViewGroup) view).getChildAt(i), fields, icons);
        }
    }

    /** The row a picker, which draws its rows itself, shows in its middle. */
    private static String picked(PickerView picker) {
        try {
            Field rows = PickerView.class.getDeclaredField("mDataList");
            Field selected = PickerView.class.getDeclaredField("mCurrentSelected");
            rows.setAccessible(true);
            selected.setAccessible(true);
            return String.valueOf(((List<?>) rows.get(picker)).get(selected.getInt(picker)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show() {
        if (!mScreens.isEmpty()) {
            Activity screen = front();
            System.out.println("== screen: " + screen.getClass().getSimpleName()
                    + (screen.isFinishing() ? " (finished)" : ""));
            for (String text : Device.texts(screen)) {
                System.out.println("   " + text);
            }
            printEdits(screen.getWindow().getDecorView(), "   ");
        }
        List<View> windows = windows();
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (top != null && (mScreens.isEmpty() || top != front().getWindow().getDecorView())) {
            Dialog dialog = Device.dialog();
            boolean isDialog = dialog != null && dialog.getWindow().getDecorView() == top;
            System.out.println("   [" + (isDialog ? "dialog " + dialog.getClass().getSimpleName() : "popup") + "]");
            for (String text : Device.texts(top)) {
                System.out.println("     " + text);
            }
            printEdits(top, "     ");
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = mDialogs; i < shown.size(); i++) {
            if (!shown.get(i).isShowing() && shown.get(i).getWindow() != null) {
                System.out.println("   (dialog " + shown.get(i).getClass().getSimpleName() + ", closed) "
                        + Device.texts(shown.get(i).getWindow().getDecorView()));
            }
        }
        mDialogs = shown.size();
        if (mToasts < ShadowToast.shownToastCount()) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }
}
