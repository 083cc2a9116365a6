/*
 * Robolectric tests that start the app through the launcher activity resolved from the manifest,
 * then drive the browser window by clicks, HomeActivityEvent posts on the default EventBus and
 * direct calls. Each test then checks tabs, URLs, view visibility, dialogs and the intents the
 * window started. launch and build add every controller to the shared STARTED list. closeScreens
 * runs after each test: it takes those controllers down in reverse order and replaces the default
 * bus, so no subscriber or sticky event reaches the next test. Nearly every action is followed by
 * idling the main looper, because the window posts its work there; waitFor also sleeps so worker
 * threads can finish. The members used by other test classes (STARTED, launch, build,
 * closeScreens) are static or public for that reason.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import browser.fragment.home.base.BaseHome;
import browser.ui.activities.settle.AdSettleActivity;
import browser.ui.activities.settle.YunSettleActivity;
import browser.utils.ResideUtil;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.MySptBean;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.huawei.hms.ml.scan.HmsScan;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.geckomainbase.MainBaseActivity;
import com.norvanex.geckomainbase.PlugRecycleView;
import com.norvanex.geckomainbase.PlugWindowUtil;
import com.norvanex.geckomainbase.PopPlugWeb;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;
import com.norvanex.moduleplayer.activitys.VideoActivity;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.Image;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The app as a user starts it: the launcher's activity opens the browser window on its home page,
 * the guide comes up on first run, and an address typed through the address bar loads in the
 * current tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** Screens started by a test, closed after it so the next one starts clean. */
    public static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /**
     * Runs after every test. Controllers are closed newest first, so a screen started from the
     * window goes before the window itself. A failure on one controller is printed and the loop
     * moves on, so later controllers still close and the list is still cleared.
     */
    @After
    public void closeScreens() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                // Takes each controller through the remaining lifecycle steps in the order Android
                // uses.
                STARTED.get(i).pause().stop().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        STARTED.clear();
        // Sticky events stay on the bus after delivery and would otherwise reach a later test's
        // subscribers as soon as they register.
        EventBus.getDefault().removeAllStickyEvents();
        freshEventBus();
    }

    /**
     * A worker still posting to the main thread as a test ends leaves the bus's main-thread
     * poster waiting on a message that the looper's reset drops: the next test gets a new bus.
     */
    private static void freshEventBus() {
        try {
            // defaultInstance is the static field that EventBus.getDefault() fills lazily. Nulling
            // it makes the next getDefault() call build a new bus with no subscribers and no
            // pending posts.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // The test fails outright rather than letting later tests run on a shared bus without
            // notice.
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the activity that the manifest gives the launcher.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        // setup() runs create, start, postCreate, resume and visible. Idling afterwards runs the
        // messages the window posted while starting, so callers get a settled first screen.
        ActivityController<? extends Activity> controller = build().setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The launcher's activity, made but not yet started. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> build() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The query is limited to the app's own package, so a launcher activity from a library or
        // the test environment is not picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry is required. With two, the test could not tell which screen
        // it starts.
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        // Setting the class name makes the intent explicit, so the activity's getIntent() carries
        // both the launcher action and its own component.
        main.setClassName(app, name);
        // The manifest gives only a class name. The unchecked cast holds because
        // queryIntentActivities returned an activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main);
        // The controller is registered before any lifecycle step runs, so closeScreens also
        // reaches one whose setup threw.
        STARTED.add(controller);
        return controller;
    }

    @Test
    public void startsOnHomePageAndLoadsTypedAddressInCurrentTab() throws Exception {
        // The cast requires the launcher activity to be HomeActivity (or a subclass).
        HomeActivity home = (HomeActivity) launch().get();

        // first run: the guide is opened over the window
        Intent guide = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity removes the recorded intent. Tests that do not check the guide
        // call it once just to clear it from the queue.
        assertNotNull(guide);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // the home page: one tab, on the home page, with the home fragment shown
        assertEquals(1, home.getTabsManager().size());
        assertNotNull(home.getCurrentWebView());
        assertTrue(home.getCurrentWebView().checkIsHomePage());
        assertTrue(home.mHomeFragment instanceof BaseHome);
        assertEquals(View.VISIBLE, home.mframeLayout.getVisibility());

        // the address bar opens the search screen; what is typed there goes to the window
        home.findViewById(R.id.tv_address).performClick();
        // Robolectric only records the started intent. The test builds the search screen itself
        // from that intent and registers it for closing.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertNotNull(search);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> searchClass = (Class<? extends Activity>) Class.forName(search.getComponent().getClassName());
        ActivityController<? extends Activity> searchController = Robolectric.buildActivity(searchClass, search).setup();
        STARTED.add(searchController);
        Activity searchScreen = searchController.get();
        ((EditText) searchScreen.findViewById(R.id.UrlText)).setText("https://example.org/page.html");
        android.widget.TextView go = searchScreen.findViewById(R.id.GoBtn);
        String cancel = searchScreen.getString(R.string.cancel);
        // the search screen turns its cancel button into go once there is text
        waitFor(() -> !cancel.contentEquals(go.getText()));
        go.performClick();
        // The idle lets the window handle what the search screen handed it before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        // The tab count is still 1: the typed address replaced the home page in the same tab
        // rather than opening a new one.
        assertEquals(1, home.getTabsManager().size());
        assertEquals("https://example.org/page.html", home.getCurrentWebView().getUrl());
        assertTrue(home.getCurrentWebView().checkIsWeb());
        // The home fragment's container goes INVISIBLE, not GONE, once a web page is shown.
        assertEquals(View.INVISIBLE, home.mframeLayout.getVisibility());
    }

    /** Runs the main looper and gives background work time, until done says so or 5 s pass. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time and advances the looper 100 ms. At most 100 rounds
        // means about 5 s real and 10 s of looper time. When time runs out it returns without
        // failing, so the caller's next assertion reports the problem.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // The sleep gives real worker threads time to run. idleFor advances the paused
            // looper's clock so delayed posts come due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void tabEventsOpenSwitchAndCloseTabs() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        // TOURLADDTAB opens the URL in a new tab and makes that tab current, giving size 2 and
        // current index 1.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://example.org/a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.getTabsManager().size());
        assertEquals(1, home.getTabsManager().indexOfCurrentTab());
        assertEquals("https://example.org/a", home.getCurrentWebView().getUrl());
        // The tab counter in the tool bar shows the count as plain text.
        assertEquals("2", ((android.widget.TextView) home.findViewById(R.id.tv_tab_count)).getText().toString());

        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "0"));
        // This is asserted without idling, so the SELECTPAGE switch completes inside post() on the
        // main thread.
        assertTrue(home.getCurrentWebView().checkIsHomePage());

        // closing the shown tab shows its neighbour; closing the last one leaves a new home tab
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.getTabsManager().size());
        assertEquals("https://example.org/a", home.getCurrentWebView().getUrl());
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "0"));
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only tab still leaves one tab, now a new home tab rather than none.
        assertEquals(1, home.getTabsManager().size());
        assertTrue(home.getCurrentWebView().checkIsHomePage());
        // The browser frame holds exactly one child view, so the closed tabs' views have been
        // removed from it.
        assertEquals(1, home.getBrowserFrame().getChildCount());
    }

    @Test
    public void userScriptAddressIsFetchedAndInstalled() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers any path with the queued body: a user script header with name,
        // version and match pattern, followed by one line of code.
        server.enqueue(new MockResponse().setBody("// ==UserScript==\n// @name Demo\n// @version 1.0\n"
                + "// @match https://example.org/*\n// ==/UserScript==\nconsole.log('demo');\n"));
        server.start();
        try {
            HomeActivity home = (HomeActivity) launch().get();
            // The address ends in .user.js, and the window handles it as a script to install
            // rather than as a page to open.
            String url = server.url("/s/demo.user.js").toString();
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
            // The fetch runs off the main thread. The test polls the script store until it holds
            // an entry.
            waitFor(() -> !MySptProviderWrapper.get().isEmpty());
            List<MySptBean> scripts = MySptProviderWrapper.get();
            assertEquals(1, scripts.size());
            // The stored name joins the script's name and version: "Demo" plus "1.0" gives
            // "Demo1.0".
            assertEquals("Demo1.0", scripts.get(0).getDetail().getJsname());
            assertEquals("https://example.org/*", scripts.get(0).getDetail().getJsmatch());
            // the page itself is not opened: the tab stays on the home page
            assertTrue(home.getCurrentWebView().checkIsHomePage());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shopPageAsksAndOpensCouponLinkInShopApp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("https://s.click.taobao.com/coupon1"));
        server.start();
        // HOST_PROPERTY points ServiceApi at the mock server. The finally block clears it so later
        // tests use the normal host.
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
        try {
            // setYouHuiProbeMode(true) is switched on before launch, so the window reads it at
            // start.
            AppAllUseUtil.getInstance().setYouHuiProbeMode(true);
            HomeActivity home = (HomeActivity) launch().get();
            // Discards the guide intent, so the next started intent can only come from the shop
            // page.
            shadowOf(home).getNextStartedActivity();
            home.navigateToUrl("https://item.taobao.com/item.htm?id=1", false);
            shadowOf(Looper.getMainLooper()).idle();
            // Opening the shop page shows a confirm dialog. Its positive button starts the
            // conversion request.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertNotNull(dialog);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The page URL travels URL-encoded in the url parameter: ":" becomes %3A, "/" becomes
            // %2F, "?" becomes %3F and "=" becomes %3D. takeRequest returns null after 5 s, and
            // getPath on that null fails the test.
            assertEquals("/quan/convert?url=https%3A%2F%2Fitem.taobao.com%2Fitem.htm%3Fid%3D1",
                    server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // The server's answer is handled on a worker thread, so the test polls for the started
            // intent instead of reading it at once.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent shop = shadowOf(home).getNextStartedActivity();
            // The https link from the server comes back with its scheme replaced by the shop app's
            // own scheme. Host and path are unchanged.
            assertEquals("taobao://s.click.taobao.com/coupon1", shop.getDataString());
        } finally {
            System.clearProperty(ServiceApi.HOST_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void videoFoundInPageIsListedAndPlayed() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        // Reports a video URL as found in the current page, the way page sniffing would, with the
        // BROWSERSURE origin.
        home.sniffer("https://example.org/v.mp4", false, null, DetectedVideoInfo.OriginType.BROWSERSURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        // function 33, the tool bar's video button, lists the page's videos; a pick plays it
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "33"));
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the first video in the list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // ShadowMediaPlayer fails to prepare a source it has no info for. The info gives 60000 ms
        // of duration and no preparation delay, and it must be registered before the player screen
        // is set up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.org/v.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, play).setup();
        STARTED.add(player);
        assertEquals("https://example.org/v.mp4", play.getStringExtra("url"));
        assertFalse(player.get().isFinishing());
        // The player screen's content root holds the SuperPlayerView as its first child.
        assertTrue(((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0) instanceof SuperPlayerView);
    }

    @Test
    public void scannedCodeOpensInCurrentTab() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
        Intent scan = shadowOf(home).getNextStartedActivity();
        // QRCODE starts the scanner through the scan library's action, and the window waits for
        // its result.
        assertEquals(ScanUtil.ACTION_SCAN, scan.getAction());
        // receiveResult feeds the result back to the window's onActivityResult, using the request
        // code of the recorded scan intent. The SCAN_RESULT extra holds an HmsScan built from the
        // scanned text.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan("https://example.org/scanned")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/scanned", home.getCurrentWebView().getUrl());
    }

    @Test
    public void adMenuWhitelistsThePageHostAndAdSettingsTakeItOff() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        // Only the host of this page, not its path, is expected on the white list below.
        home.navigateToUrl("https://ads.example.org/page.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        // function 50, the ad menu: its second item puts the page's host on the white list
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "50"));
        // Items are counted from 0, so clickOnItem(1) is the menu's second item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AdBlocker.getInstance().isWhite("ads.example.org"));

        // its first item opens the ad settings, which list that host and take it off
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "50"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AdSettleActivity.class.getName(), next.getComponent().getClassName());
        // The ad settings screen is built from the recorded intent so it gets the same extras the
        // window sent.
        ActivityController<AdSettleActivity> ad = Robolectric.buildActivity(AdSettleActivity.class, next).setup();
        STARTED.add(ad);
        ListView list = ad.get().findViewById(R.id.lv_main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ads.example.org", ((SettleActivityBean) list.getAdapter().getItem(0)).getName());
        // Tapping the host's row opens a confirm dialog. Its positive button removes the host from
        // both the list and the blocker.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(AdBlocker.getInstance().isWhite("ads.example.org"));
    }

    @Test
    public void scriptButtonShowsOverPagesUntilTurnedOffInScriptSettings() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        View ball = home.findViewById(R.id.tv_js_ball);
        // The script button stays hidden on the home page and shows only once a web page is open.
        assertEquals(View.GONE, ball.getVisibility());
        home.navigateToUrl("https://example.org/page.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // The script settings screen is started with no intent extras, as a separate screen.
        ActivityController<SupportJSActivity> scripts = Robolectric.buildActivity(SupportJSActivity.class).setup();
        STARTED.add(scripts);
        SwitchCompat on = scripts.get().findViewById(R.id.sb_auto);
        // The switch is marked pressed before it is turned off, as a finger tap would leave it.
        // Turning it off brings up a confirm dialog.
        on.setPressed(true);
        on.setChecked(false);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The window's button is hidden after the confirmation, with no restart of the window.
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void menuButtonShowsTheMenuAndAnItemRunsItsFunction() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.ib_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ResideUtil.getInstance(home) returns the menu bound to this window.
        ResideUtil menu = ResideUtil.getInstance(home);
        assertTrue(menu.isResideShow());
        android.widget.GridView grid = home.findViewById(R.id.gv_menu);
        // function 53: the cloud settings
        int settings = -1;
        // Finds the grid position whose item has pos 53. If several match, the last one wins. If
        // none match, settings stays -1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuItemBean) grid.getAdapter().getItem(i)).getPos() == 53) settings = i;
        }
        // performItemClick passes the position as both position and id, the way a tap on that cell
        // would.
        grid.performItemClick(null, settings, settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YunSettleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeStyleChosenInSettingsIsShownAtStart() throws Exception {
        // as the home settings save a style
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().setHomeTheme(HomeTheme.QUARK.getState(), true);
        HomeActivity home = (HomeActivity) launch().get();
        assertTrue(home.mHomeFragment instanceof browser.fragment.home.QuarkTheme);
        // The home fragment's view must already be created and hold the homepage_tx view.
        assertNotNull(home.mHomeFragment.getView().findViewById(R.id.homepage_tx));
    }

    @Test
    public void backGoesToThePreviousPageThenToTheHomePage() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        home.navigateToUrl("https://example.org/one.html", false);
        // Both loads go to the same tab, so its history runs home, one, two.
        home.navigateToUrl("https://example.org/two.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ib_back).performClick();
        // A full second of looper time lets the delayed steps of going back run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("https://example.org/one.html", home.getCurrentWebView().getUrl());
        // the system back key
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(home.getCurrentWebView().checkIsHomePage());
        assertEquals(View.VISIBLE, home.mframeLayout.getVisibility());
    }

    @Test
    public void wordsWithTheDefaultEngineShowTheAggregatedSearch() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body is the source list served at /api/searchsource. Each entry has an id, a title
        // and a URL with %s where the words go.
        server.enqueue(new MockResponse().setBody("[{\"netId\":1,\"title\":\"Site\",\"url\":\"https://s.example/?q=%s\"}]"));
        server.start();
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
        try {
            HomeActivity home = (HomeActivity) launch().get();
            shadowOf(home).getNextStartedActivity();
            // Plain words typed with the default engine open the aggregated search view in the
            // current tab instead of a web page.
            home.navigateToUrl("red cats", false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.getCurrentWebView().checkIsYJsearch());
            assertEquals(View.INVISIBLE, home.mframeLayout.getVisibility());
            // The address bar keeps showing the typed words, not a URL.
            assertEquals("red cats", ((android.widget.TextView) home.findViewById(R.id.tv_address)).getText().toString());
            ViewGroup page = (ViewGroup) home.getCurrentWebView().getCurrentChild();
            // The search view is the first child of the tab's current page view and keeps the
            // words in mWd1.
            com.example.modulewebExposed.views.MutiYjSearchView search = (com.example.modulewebExposed.views.MutiYjSearchView) page.getChildAt(0);
            assertEquals("red cats", search.mWd1);
            ViewGroup tabs = search.findViewById(R.id.ll_tabs);
            // The source tabs are added only after the worker thread's request has been answered.
            waitFor(() -> tabs.getChildCount() > 0);
            assertEquals("Site", ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());
            // The tabs are filled by now, so the request has already been recorded, and a 1 s wait
            // is enough.
            assertEquals("/api/searchsource", server.takeRequest(1, TimeUnit.SECONDS).getPath());
            // back leaves the search for the home page
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // isHome reports the window back on its home page after back is pressed.
            assertTrue(home.isHome());
        } finally {
            System.clearProperty(ServiceApi.HOST_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void engineChosenBeforeARestartIsUsedAfterIt() throws Exception {
        // Starts the app once so its settings and engine helper exist before the engine settings
        // screen opens.
        launch();
        ActivityController<browser.ui.activities.settle.SearchSettleActivity> settings =
                Robolectric.buildActivity(browser.ui.activities.settle.SearchSettleActivity.class).setup();
        STARTED.add(settings);
        // row 0 is the title, row 2 the second engine
        ((ListView) settings.get().findViewById(R.id.lv_main)).performItemClick(null, 2, 2);
        // The tag of the engine chosen by the tap above. Below it is joined directly with the
        // typed words.
        String chosen = AppAllUseUtil.getInstance().getSearchEnginesTag();
        // a restart: the screens close and a new process holds no engine in memory
        closeScreens();
        // The in-memory tag is put back to the default, and the engine helper instance is
        // destroyed (destory). The next launch therefore has to get the chosen engine from what
        // was saved.
        AppAllUseUtil.getInstance().setSearchEnginesTag("yjsearch://go?q=", false);
        com.norvanex.modulewebbase.utils.EnigineMsgUtil.getInstance(RuntimeEnvironment.getApplication()).destory();
        try {
            HomeActivity home = (HomeActivity) launch().get();
            home.navigateToUrl("red", false);
            shadowOf(Looper.getMainLooper()).idle();
            // The address is the chosen tag followed directly by the words. For example, a tag
            // ending in "?q=" plus "red" gives "...?q=red".
            assertEquals(chosen + "red", home.getCurrentWebView().getUrl());
        } finally {
            // Restores the default tag and helper state for later tests, whether the test passed
            // or not.
            AppAllUseUtil.getInstance().setSearchEnginesTag("yjsearch://go?q=", false);
            com.norvanex.modulewebbase.utils.EnigineMsgUtil.getInstance(RuntimeEnvironment.getApplication()).destory();
        }
    }

    @Test
    public void menuBottomRowOpensSettingsAndFirstQuickButtonTheExtensions() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.ib_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's root view holds the two rows as RecyclerViews.
        View sheet = ResideUtil.getInstance(home).getRootView();
        clickFirstItem(sheet.findViewById(R.id.rv_reside_bottom));
        // The target classes are compared by name because they are not referenced as types here.
        assertEquals("browser.ui.activities.SettingsActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickFirstItem(sheet.findViewById(R.id.rv_reside_quick));
        assertEquals("custom.PlugActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedFieldsKeepQuotesBackslashesAndLineBreaks() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        shadowOf(home).getNextStartedActivity();
        // The tab is switched to the system WebView core, so the page is an android WebView and
        // Robolectric records its evaluateJavascript callbacks.
        home.getCurrentWebView().setCore(WebViewType.SYSWEBVIEW.getState());
        home.navigateToUrl("https://example.org/form.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) home.getCurrentWebView().getCurrentChild();
        // saveInput runs a script in the page to collect its fields. Its answer arrives through
        // the callback the test calls by hand below.
        ResideUtil.getInstance(home).getGlobeCb().saveInput();
        // the page's fields, JSON text, come back from the system engine as a string literal
        String fields = new JSONObject().put("note", "say \"hi\"\\\nbye").toString();
        // The value is double encoded: the fields' JSON text is quoted once more as a JSON string
        // literal. Saving therefore has to undo both levels.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(fields));
        // Saved fields are stored under "SAVEINPUT_" plus the page's host, here
        // "SAVEINPUT_example.org".
        String saved = UserPreference.read("SAVEINPUT_example.org", "");
        // The quotes, the backslash and the line break all survive both levels of decoding.
        assertEquals("say \"hi\"\\\nbye", new JSONObject(saved).getString("note"));
    }

    private static void clickFirstItem(androidx.recyclerview.widget.RecyclerView list) {
        // A RecyclerView creates its child views only when laid out. The test measures it 1080 px
        // wide (exact) with unlimited height, then lays it out, so child 0 exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The click goes to ll_root inside the item view, the view that carries the item's click
        // handling.
        list.getChildAt(0).findViewById(R.id.ll_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitedPagesAreListedInHistoryWithTheirTitles() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        home.navigateToUrl("https://example.org/one.html", false);
        home.navigateToUrl("https://example.org/two.html", false);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> urls = new ArrayList<>();
        // History is written off the main thread. Each poll rebuilds the list from a fresh query
        // until it holds two rows.
        waitFor(() -> {
            urls.clear();
            android.database.Cursor c = com.example.moduledatabase.sql.BookmarksProviderWrapper.getStockHistory();
            while (c != null && c.moveToNext()) {
                // Each entry is the row's URL and TITLE joined by a space.
                urls.add(c.getString(c.getColumnIndexOrThrow("URL")) + " " + c.getString(c.getColumnIndexOrThrow("TITLE")));
            }
            return urls.size() == 2;
        });
        // The pages have no title in the test, so each page is stored with its URL as its title.
        assertTrue(urls.contains("https://example.org/one.html https://example.org/one.html"));
        assertTrue(urls.contains("https://example.org/two.html https://example.org/two.html"));
    }

    @Test
    public void shortcutsOfAFirstStartShowInTheGrid() throws Exception {
        // Seven shortcuts are stored before the window starts, so the first start finds them.
        for (int i = 0; i < 7; i++) {
            com.example.moduledatabase.sql.LauncherProviderWrapper.setToLuncher("site" + i, "https://example.org/" + i, false);
        }
        // started, before its first layout pass: the home page is made while its grid is still
        // unmeasured, and the shortcuts are sorted on a worker meanwhile
        HomeActivity home = (HomeActivity) build().setup().get();
        // Lets the home pager keep two pages on each side alive.
        home.mframeLayout.setOffscreenPageLimit(2);
        BaseHome page = (BaseHome) home.mHomeFragment;
        // the sorted shortcuts are handed to the grid on the UI thread
        for (int i = 0; i < 100 && page.dataSourceList_sc.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, page.dataSourceList_sc.size());
        // All seven fit in the grid's list, and the static overflow list stays empty.
        assertTrue(BaseHome.dataSourceList_sc_more.isEmpty());
    }

    @Test
    public void extensionTapInTheSideMenuKeepsTheTopBarToldOfChanges() throws Exception {
        Activity home = launch().get();
        // the engine stand-in sets no buttons itself: one as an extension would set it
        Constructor<WebExtension.Action> action = WebExtension.Action.class.getDeclaredConstructor(String.class, Image.class);
        action.setAccessible(true);
        ArrayList<WebExtensionManager.PlugMenu> menus = new ArrayList<>();
        menus.add(new WebExtensionManager.PlugMenu(anInstalledExtension(), action.newInstance("Count", null)));
        PlugWindowUtil window = PlugWindowUtil.getInstance(home);
        List<Integer> topBar = new ArrayList<>();
        // The callback records the size of each top bar list it is given. The final check reads
        // the order of those sizes.
        window.getTopList(menus, list -> topBar.add(list.size()));

        PlugRecycleView side = new PlugRecycleView(home);
        side.initData(menus);
        // The side view is measured 1080 px wide and laid out so its first item view exists to be
        // tapped.
        side.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        side.layout(0, 0, 1080, side.getMeasuredHeight());
        side.getChildAt(0).performClick();
        // the extension is removed afterwards
        window.updateOutList(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // The top bar was told twice: once with the one button after the tap, then with none after
        // the removal.
        assertEquals(java.util.Arrays.asList(1, 0), topBar);
    }

    /** One extension installed at start (the app's own). */
    private static WebExtension anInstalledExtension() throws InterruptedException {
        List<WebExtension> installed = new ArrayList<>();
        // list() answers asynchronously. Each poll asks again and adds what arrives until at least
        // one extension is known. If none arrives within about 5 s, get(0) below throws.
        waitFor(() -> {
            ((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime())
                    .getWebExtensionController().list().accept(installed::addAll);
            return !installed.isEmpty();
        });
        return installed.get(0);
    }

    @Test
    public void extensionPopupComesBackFromFullScreenWithItsPageAndClosesAfterwards() throws Exception {
        MainBaseActivity home = (MainBaseActivity) launch().get();
        CustWebView web = new CustWebView(home, null, null);
        // getObject on this CustWebView returns its TabSession, which the popup is built around.
        TabSession session = (TabSession) web.getObject();
        PopPlugWeb popup = new PopPlugWeb(web, session, null, anInstalledExtension(), home);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        // the popup page goes full screen, and the user leaves full screen
        Field delegate = GeckoSession.class.getDeclaredField("mContentDelegate");
        delegate.setAccessible(true);
        ((GeckoSession.ContentDelegate) delegate.get(session)).onFullScreen(session, true);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // onHideCustomView is the window's exit from full screen.
        home.onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        GeckoView page = (GeckoView) web.getmInnerView();
        assertTrue(popup.isShown());
        assertTrue(session.isOpen());
        // After full screen ends, the popup's GeckoView is back in a parent and shows the same,
        // still open session.
        assertSame(session, page.getSession());
        assertNotNull(page.getParent());

        // closing it then ends the page and the forced zoom
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the popup closes its session and turns forced user scaling back off in the
        // shared runtime settings.
        assertFalse(session.isOpen());
        assertFalse(((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext()
                .getCeckoRuntime()).getSettings().getForceUserScalableEnabled());
    }
}
