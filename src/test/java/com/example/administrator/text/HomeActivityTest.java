/*
 * Robolectric tests of HomeActivity, opened from the intent the login flow produces, split into
 * whole-screen checks and rules. The site area set on MyApplication before Home is built decides
 * the tabs and the header: area 3 gives five tabs and the café name, area 2 gives two tabs and a
 * logo, and area 1 has a 周边 tab. open builds Home and waits for the first tab's title, which shows
 * the site's answer has arrived. shown finds the single visible fragment in framelayout_home, tap
 * clicks a tab by its title, and grid waits for the three-item home grid.
 */
package com.example.administrator.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.MyApplication;

import com.example.administrator.text.Framgnet.FaultFragment;
import com.example.administrator.text.Framgnet.HomeFragment;
import com.example.administrator.text.Framgnet.PeripheryFragment;
import com.example.administrator.text.Framgnet.VPHomeFragment;
import com.example.administrator.text.Framgnet.WeFragment;
import com.google.gson.Gson;

import data.SharedPreferencesUtils;

import entity.HomeZhuYe;

import host.Device;
import host.ServerRule;

import im.control.fragment.ConversationlistFragment;
import im.control.fragment.LinkMainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import view.diaLogView.EntryPromptDialog;

/** Home as the program opens it after sign-in, and the rules its screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The five tab views in bar order; tap searches them by title, and the two-tab test checks
     * that indices 2 to 4 are gone.
     */
    private static final int[] TABS = {R.id.view_homestate1, R.id.view_homestate2, R.id.view_homestate3,
            R.id.view_homestate4, R.id.view_homestate5};

    @Rule
    public final ServerRule mServer = new ServerRule();

    /** Signs in as 小明 on the login page: the intent that opens Home. */
    private static Intent signIn() {
        // Sign-in hands back the intent instead of a built Home, so callers can change app state
        // before building it.
        return Device.signIn("13800000001", "abc123");
    }

    /** Home as it opens after sign-in, in the given site area. */
    private static HomeActivity signedInHome(int area) {
        Intent intent = signIn();
        // The area is set between sign-in and building Home, so it is in place when Home opens.
        MyApplication.getApp().setSiteAreaid(area);
        return open(intent);
    }

    private static HomeActivity open(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        // The first tab gets its title only once the site's answer has been applied; the wait is
        // not asserted, so a failed load shows up in the caller's checks instead.
        Device.waitUntil(() -> !Device.texts(home.findViewById(R.id.view_homestate1)).isEmpty(), 10000);
        return home;
    }

    private static List<String> tabTitles(HomeActivity home) {
        // Titles are read from the tab bar, the parent of the first tab, in bar order; the two-tab
        // test shows that hidden tabs add none.
        return Device.texts((View) home.findViewById(R.id.view_homestate1).getParent());
    }

    /** The one fragment shown in framelayout_home. */
    private static Fragment shown(HomeActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.framelayout_home && !f.isHidden()) {
                // A second visible fragment fails the test, so this helper also checks that the
                // tabs hide one another.
                assertNull("one fragment shown", shown);
                shown = f;
            }
        }
        // Null when no fragment in the container is visible.
        return shown;
    }

    private static void tap(HomeActivity home, String title) {
        for (int id : TABS) {
            if (Device.texts(home.findViewById(id)).contains(title)) {
                home.findViewById(id).performClick();
                // A condition that is never true turns waitUntil into a fixed 300 ms pause that
                // lets the switch settle.
                Device.waitUntil(() -> false, 300);
                return;
            }
        }
        // Reaching here means no tab carries the title, for example 周边 on a five-tab site.
        throw new AssertionError("no tab " + title);
    }

    /** The home page's grid, once its three items are laid out. */
    private static RecyclerView grid(HomeActivity home) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_home);
        // A child count of 3 means the grid's items are laid out; the wait itself is not asserted.
        Device.waitUntil(() -> grid.getChildCount() == 3, 10000);
        return grid;
    }

    private static int drawn(ImageView image) {
        // Gives the resource id the drawable was created from, or 0 when there is no drawable, so
        // icons can be compared by resource.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    // ---- screens

    @Test
    public void loadsTheSitesTabsInOrderAndOpensHome() {
        HomeActivity home = signedInHome(3);

        // Area 3 puts 我的 before 首页 in the bar, yet Home still opens on HomeFragment.
        assertEquals(Arrays.asList("我的", "首页", "保障", "会话", "联系人"), tabTitles(home));
        assertEquals("示例咖啡馆", ((android.widget.TextView) home.findViewById(R.id.text_home_name)).getText());
        // A site with a name shows the name text and hides both the logo image and the retry
        // image.
        assertEquals(View.GONE, home.findViewById(R.id.image_home_name).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_home_fail).getVisibility());
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void eachTabOpensItsFragmentAndHidesTheRest() {
        HomeActivity home = signedInHome(3);

        tap(home, "保障");
        assertTrue(shown(home) instanceof FaultFragment);
        // FaultFragment receives the page to show in its url argument, here the fake server's
        // fault address.
        assertEquals("http://www.example.com/fault", shown(home).getArguments().getString("url"));
        tap(home, "会话");
        assertTrue(shown(home) instanceof ConversationlistFragment);
        tap(home, "联系人");
        assertTrue(shown(home) instanceof LinkMainFragment);
        tap(home, "我的");
        assertTrue(shown(home) instanceof WeFragment);
        tap(home, "首页");
        assertTrue(shown(home) instanceof HomeFragment);

        // A second Home opened in area 1 shows the 周边 tab and its PeripheryFragment.
        HomeActivity campus = signedInHome(1);
        tap(campus, "周边");
        assertTrue(shown(campus) instanceof PeripheryFragment);
    }

    @Test
    public void morePopupListsTheEntriesInOrderAndOpensOne() {
        HomeActivity home = signedInHome(3);
        home.findViewById(R.id.image_home_we).performClick();

        // The popup is read from the application shadow as the latest one shown.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View list = popup.getContentView().findViewById(R.id.linear_more_popup);
        assertEquals(Arrays.asList("扫一扫", "预约上网", "添加好友", "周边"), Device.texts(list));
        ((android.view.ViewGroup) list).getChildAt(3).performClick();
        Intent web = Device.nextStarted(1000);
        assertEquals(WebshipActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("stringurl").endsWith("/nearby"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void homePageShowsBannersNoticesAndGridThatOpenTheirPages() {
        HomeActivity home = signedInHome(3);
        RecyclerView grid = grid(home);

        ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager_home);
        // After scrolling to page 2 and pausing, the pages the pager holds show both welcome
        // texts.
        assertEquals(3, banner.getAdapter().getCount());
        banner.setCurrentItem(2);
        Device.waitUntil(() -> false, 300);
        assertTrue(Device.texts(banner).containsAll(Arrays.asList("欢迎光临示例咖啡馆", "欢迎加入咖啡馆常客群")));
        for (android.support.v4.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            // Banner pages are support fragments told apart by their POSITION argument; tapping
            // page 0 opens 周末活动.
            if (page.getArguments().getInt(VPHomeFragment.POSITION) == 0) {
                page.getView().performClick();
            }
        }
        assertEquals("周末活动", Device.nextStarted(1000).getStringExtra("stringtitle"));

        // Grid items by index: 1 opens video monitoring, 2 the menu page, and 0 starts going
        // online, shown by a 联网中 dialog.
        grid.getChildAt(1).performClick();
        assertEquals(VideoMonitorActivity.class.getName(), Device.nextStarted(1000).getComponent().getClassName());
        grid.getChildAt(2).performClick();
        assertTrue(Device.nextStarted(1000).getStringExtra("stringurl").endsWith("/menu"));
        grid.getChildAt(0).performClick();
        assertTrue(Device.texts(Device.dialog().getWindow().getDecorView()).contains("联网中"));
    }

    @Test
    public void wifiIconFollowsConnectivity() {
        HomeActivity home = signedInHome(3);
        ImageView hint = (ImageView) home.findViewById(R.id.image_home_hint);

        Device.setNetwork(Device.NONE);
        // Home changes the icon when it receives CONNECTIVITY_ACTION, so each change of Device's
        // network is followed by that broadcast.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.waitUntil(() -> false, 300);
        // No network clears the icon, and Wi-Fi gives it a drawable again.
        assertNull(hint.getDrawable());
        Device.setNetwork(Device.WIFI);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Device.waitUntil(() -> hint.getDrawable() != null, 5000));
    }

    @Test
    public void wifiPopupShowsTheHostsAndPingsThemAndTheNameClearsTheProxy() {
        HomeActivity home = signedInHome(3);
        // A proxy address stored under WiFiFWQ makes the popup list a proxy line next to the
        // current server.
        SharedPreferencesUtils.setParam(home, "WiFiFWQ", "http://203.0.113.11:8080/wifi/TransferServlet");
        home.findViewById(R.id.image_home_hint).performClick();

        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        List<String> texts = Device.texts(popup.getContentView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("IP地址：10.0.0.23", "网关：10.0.0.1", "代理服务器：203.0.113.11",
                "当前服务器：203.0.113.12")));
        ImageView last = (ImageView) popup.getContentView().findViewById(R.id.image_taobao_domainname);
        // The last host's icon appears only after its ping returns, so it is awaited.
        assertTrue(Device.waitUntil(() -> last.getDrawable() != null, 10000));

        // Tapping the site name stores an empty WiFiFWQ; the default "x" would come back only if
        // the key were absent.
        home.findViewById(R.id.text_home_name).performClick();
        assertEquals("", SharedPreferencesUtils.getParam(home, "WiFiFWQ", "x"));
    }

    @Test
    public void guestOpensTheServiceStatementFromTheSignInPrompt() {
        HomeActivity home = guestHome();
        tap(home, "我的");
        // For a guest, the 我的 tab raises the sign-in dialog, whose statement link starts
        // WebViewActivity.
        Device.dialog().findViewById(R.id.text_entry_statement).performClick();

        Intent intent = Device.nextStarted(1000);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(Device.texts(web).contains(web.getString(R.string.statement_web)));
        // The statement is a page bundled in the app's assets and loaded into the WebView.
        assertEquals("file:///android_asset/xieyi.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());
    }

    private HomeActivity guestHome() {
        EntryPromptActivity login = Robolectric.buildActivity(EntryPromptActivity.class).setup().get();
        // Guest entry on the login page starts Home, and that intent is what Home is built from.
        login.findViewById(R.id.text_entryprompt_tourist).performClick();
        return open(Device.nextStarted(10000));
    }

    @Test
    public void listsTheSitesCamerasFromTheHomePage() {
        HomeActivity home = signedInHome(3);
        RecyclerView grid = grid(home);
        grid.getChildAt(1).performClick();

        Intent intent = Device.nextStarted(1000);
        VideoMonitorActivity video = Robolectric.buildActivity(VideoMonitorActivity.class, intent).setup().visible().get();
        RecyclerView indoor = (RecyclerView) video.findViewById(R.id.recycler_video1);
        RecyclerView comm = (RecyclerView) video.findViewById(R.id.recycler_video2);
        Device.waitUntil(() -> comm.getChildCount() > 0, 10000);
        // The site has one camera in each list: 大厅 indoors and 门口 in the other.
        assertEquals(Collections.singletonList("大厅"), Device.texts(indoor));
        assertEquals(Collections.singletonList("门口"), Device.texts(comm));
    }

    // ---- rules

    @Test
    public void twoTabsHideTheOtherThreeAndTheAreaShowsItsLogo() {
        HomeActivity home = signedInHome(2);

        // Area 2 has two tabs, 首页 first, and the three later tab views are gone.
        assertEquals(Arrays.asList("首页", "我的"), tabTitles(home));
        for (int i = 2; i < 5; i++) {
            assertEquals(View.GONE, home.findViewById(TABS[i]).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.text_home_name).getVisibility());
        // In this area the logo image takes the place of the name text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_home_name).getVisibility());
    }

    @Test
    public void aGuestIsAskedToSignInForATabButHomeOpens() {
        HomeActivity home = guestHome();
        assertTrue(shown(home) instanceof HomeFragment);

        tap(home, "保障");
        // A guest tapping 保障 gets the sign-in prompt and stays on HomeFragment; 首页 opens without
        // one.
        assertTrue(Device.dialog() instanceof EntryPromptDialog);
        assertTrue(shown(home) instanceof HomeFragment);
        Device.dialog().dismiss();
        tap(home, "首页");
        assertNull(Device.dialog());
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void aShortAnswerShowsTheRetryImageAndATapRetries() {
        Intent intent = signIn();
        SharedPreferencesUtils.setParam(Device.context(), "userid", "99");   // no such user: {"code":0}
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        View retry = home.findViewById(R.id.iv_home_fail);
        // An answer with no site data shows the retry image and no tab titles.
        assertTrue(Device.waitUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        assertTrue(tabTitles(home).isEmpty());

        // A real user id is restored before the tap, so the retry loads all five tabs.
        SharedPreferencesUtils.setParam(home, "userid", "1");
        retry.performClick();
        assertTrue(Device.waitUntil(() -> retry.getVisibility() == View.GONE, 10000));
        assertEquals(5, tabTitles(home).size());
    }

    @Test
    public void aNoticePageWithFewerThanFiveNoticesShowsThem() {
        Gson gson = new Gson();
        ArrayList<HomeZhuYe.BannerModelsBean.TextModelsBean> notices = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"text\": \"今日特价\"}", HomeZhuYe.BannerModelsBean.TextModelsBean.class),
                gson.fromJson("{\"text\": \"周末休息\"}", HomeZhuYe.BannerModelsBean.TextModelsBean.class)));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VPHomeFragment.newInstance(new ArrayList<>(), notices, 0)).commit();
        // executePendingTransactions runs the commit now, so the views exist before they are read.
        host.getSupportFragmentManager().executePendingTransactions();

        // Two notices, fewer than five, are both shown in their given order.
        assertEquals(Arrays.asList("今日特价", "周末休息"), Device.texts(host.findViewById(android.R.id.content)));
    }

    @Test
    public void tabsStillSwitchAfterHomeIsRecreated() {
        Intent intent = signIn();
        MyApplication.getApp().setSiteAreaid(3);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        Device.waitUntil(() -> !Device.texts(controller.get().findViewById(R.id.view_homestate1)).isEmpty(), 10000);
        // recreate tears Home down and builds a new instance, so the tabs are awaited and tapped
        // on the fresh one fetched next.
        controller.recreate();
        HomeActivity home = controller.get();
        Device.waitUntil(() -> !Device.texts(home.findViewById(R.id.view_homestate1)).isEmpty(), 10000);

        tap(home, "保障");
        assertTrue(shown(home) instanceof FaultFragment);
        tap(home, "首页");
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void backSendsHomeToTheBackgroundAndOtherKeysAreNotTaken() {
        HomeActivity home = signedInHome(3);

        // onKeyDown returns false for a volume key and true for back, which leaves Home running
        // instead of finishing it.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void anAnswerThatIsNotJsonShowsTheRetryImage() {
        Intent intent = signIn();
        String fwq = MyApplication.getApp().getFWQString();
        // Pointing the server address at the APK download on the same host gives Home's request a
        // body that is not JSON.
        MyApplication.getApp().setFWQString(fwq.substring(0, fwq.indexOf("/wifi/")) + "/download/NewFi.apk");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();

        assertTrue(Device.waitUntil(() -> home.findViewById(R.id.iv_home_fail).getVisibility() == View.VISIBLE, 10000));
        assertTrue(tabTitles(home).isEmpty());
    }

    @Test
    public void altairBroadcastSwapsTheIconWithWifiokAndClosesHomeWithout() {
        HomeActivity home = signedInHome(3);
        ImageView hint = (ImageView) home.findViewById(R.id.image_home_hint);

        // The mAction broadcast with wifi set to wifiok swaps the icon to niu_true and keeps Home;
        // sent without that extra, it finishes Home.
        home.sendBroadcast(new Intent(HomeActivity.mAction).putExtra("wifi", "wifiok"));
        Device.waitUntil(() -> false, 200);
        assertEquals(R.mipmap.niu_true, drawn(hint));
        assertFalse(home.isFinishing());

        home.sendBroadcast(new Intent(HomeActivity.mAction));
        Device.waitUntil(() -> false, 200);
        assertTrue(home.isFinishing());
    }
}
