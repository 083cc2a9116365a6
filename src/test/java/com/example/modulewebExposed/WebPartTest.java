/*
 * Opens tabs through TabsManager inside a minimal Host activity and checks the tab's stack of
 * views, its engine tag and its URL. It also drives going back, switching and closing tabs, the
 * preview popup and the news screen. Host implements both HomeActivityImpl and UIController, hands
 * its FrameLayout out as the browser frame, and stores a GeckoRuntime on the application. It keeps
 * the URLs reported through onPageStarted and initHomepage in lists for the assertions. The news
 * test points ServiceApi at a MockWebServer through a system property and clears the property and
 * stops the server afterwards.
 */
package com.example.modulewebExposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.modulewebExposed.ctrollers.TabsManager;
import com.example.modulewebExposed.views.YuLanWebviewWindow;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenews.NewsV2Activity;
import com.norvanex.modulewebsys.view.SysInerWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import custom.YjWebView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The web part: tabs as TabsManager opens them (WebViewPool's YjWebView) in a window that plays the home
 * activity's part: the host below only records what the pages report to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPartTest {

    /**
     * Stands in for the home activity, which is not in the build yet: it holds the tabs and the
     * gecko runtime and records what the tabs tell it.
     */
    public static class Host extends AppCompatActivity implements HomeActivityImpl, UIController {
        /**
         * One TabsManager is returned by both getTabModel and getTabsManager, so host.tabs is the
         * same list the tabs themselves work with.
         */
        final TabsManager tabs = new TabsManager();
        /**
         * Created in onCreate and returned by getBrowserFrame, so it is null before the activity
         * is set up.
         */
        FrameLayout frame;
        /**
         * Bound to the main looper, so work posted to it runs only when a test idles that looper.
         */
        final Handler nightHandler = new Handler(Looper.getMainLooper());
        /**
         * Every URL passed to onPageStarted, in arrival order; the typed-URL test reads element 0.
         */
        final ArrayList<String> started = new ArrayList<>();
        /**
         * Every URL passed to initHomepage; the back test checks the last one.
         */
        final ArrayList<String> homepages = new ArrayList<>();
        String currentUrl;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            frame = new FrameLayout(this);
            setContentView(frame);
            // Each Host creates a GeckoRuntime and stores it on the application. getCeckoRuntime
            // below reads it back from there, which gives tabs using the gecko engine a runtime to
            // use.
            BaseApplication.getAppContext().setsGeckoRuntime(GeckoRuntime.create(this, new GeckoRuntimeSettings.Builder().build()));
        }

        @Override public TabsManagerImpls getTabModel() { return tabs; }
        @Override public TabsManagerImpls getTabsManager() { return tabs; }
        /**
         * The current web view is simply the TabsManager's current tab.
         */
        @Override public YjWebViewImpls getCurrentWebView() { return tabs.getCurrentTab(); }
        @Override public ViewGroup getBrowserFrame() { return frame; }
        @Override public void initHomepage(String url) { homepages.add(url); }
        @Override public String getCurrenturl() { return currentUrl; }
        @Override public void setCurrenturl(String url) { currentUrl = url; }
        @Override public void onPageStarted(String url) { started.add(url); }
        @Override public Object getCeckoRuntime() { return BaseApplication.getAppContext().getCeckoRuntime(); }
        @Override public Handler getNight_Handler() { return nightHandler; }
        /**
         * Returns a new empty map on each call, so nothing a caller puts into it is kept.
         */
        @Override public Map<String, ArrayList<UpdateInputEvent>> getVideoLists() { return new HashMap<>(); }
        /**
         * Returns the Host itself for the second HomeActivityImpl type it implements.
         */
        @Override public com.norvanex.modulefunc.impls.HomeActivityImpl getWebVideoCtrol() { return this; }
        /**
         * Every override from here to the end of Host does nothing or returns null, false, an
         * empty string or a new empty list. Tab code that relies on them therefore sees no video,
         * custom view, action mode, download view or pager.
         */
        @Override public void updateProgress(int progress) { }
        @Override public void updateUI(String title, String url) { }
        @Override public Object getsExtensionManager() { return null; }
        @Override public boolean isVideoState() { return false; }
        @Override public boolean isPause() { return false; }
        @Override public void updateTopViewMuti(YjWebViewImpls web, String title) { }
        @Override public void setSmallBottomText(String title) { }
        @Override public void onPageFinished(String url) { }
        @Override public void onCreateWindow(YjWebViewImpls web, boolean isDialog, boolean isUserGesture, Object resultMsg) { }
        @Override public void setUploadMessages(ValueCallback<Uri[]> uploadMsgs) { }
        @Override public void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback) { }
        @Override public void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String title, boolean rotate) { }
        @Override public void onHideCustomView() { }
        @Override public ActionMode getActionMode() { return null; }
        @Override public void setSelectTextContent(String text) { }
        @Override public void startCurrentWebAnimal() { }
        @Override public void loadGeckoJS(String js) { }
        @Override public ArrayList<UpdateInputEvent> getAllVideoMode() { return new ArrayList<>(); }
        @Override public ArrayList<UpdateInputEvent> getMNotifyHasVideos() { return new ArrayList<>(); }
        @Override public void startDownload(String url, String userAgent, String downloadName, String message, long length, String fileName, String downloadPath, boolean isBase64) { }
        @Override public void setInWaitting() { }
        @Override public void installSingleFile() { }
        @Override public void installUserAgent() { }
        @Override public void deeplyCloseVideo() { }
        @Override public void initVideoButtom(int pos) { }
        @Override public ViewPager getFrameLayout() { return null; }
        @Override public void startHistoryUpdaterRunnable(String title, String url, String picurl) { }
        @Override public void sniffer(String request, boolean isJs, Map<String, String> headers, DetectedVideoInfo.OriginType originType, Object yjWebViewImpls) { }
        @Override public void goPlayer(String url, int size) { }
        @Override public void addJScodeList(JSFromNetBean jsFromNetBean) { }
        @Override public void LongPress(int x, int y) { }
        @Override public String getYsMsg() { return ""; }
        @Override public View getPadHeadMutiView() { return null; }
        @Override public void buildPlugMenu(View v) { }
        @Override public void setDownloadView(Object o) { }
        @Override public void SniffVideoView(boolean b, boolean isHome) { }
        @Override public View getCurrentWebViewv() { return null; }
    }

    private static Host host() {
        // setup() runs the lifecycle through resume, so onCreate has created the frame and the
        // runtime before a tab is opened.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static YjWebViewImpls open(Host host, String url, int core) {
        YjWebViewImpls[] added = new YjWebViewImpls[1];
        // The last-but-one argument is the engine tag. The callback stores the tab it receives.
        YjWebViewImpls tab = host.tabs.newTab(host, url, core, web -> added[0] = web, false);
        // Requires the callback to have been given the same object that newTab returns by the time
        // newTab returns.
        assertSame(tab, added[0]);
        return tab;
    }

    @Test
    public void typedUrlLoadsInASystemPageAndIsTheTabsUrl() {
        Host host = host();
        YjWebViewImpls tab = open(host, "https://example.test/typed", WebViewType.SYSWEBVIEW.getState());

        // the first page of a tab goes on top of the home page
        YjWebView web = (YjWebView) tab;
        // Two entries: the HomeView at index 0 and the system page above it.
        assertEquals(2, web.mViewList.size());
        assertTrue(web.mViewList.get(0) instanceof HomeView);
        assertTrue(tab.getCurrentChild() instanceof SysInerWebView);
        assertEquals(WebViewType.SYSWEBVIEW.getState(), tab.getCoreTag());
        // checkIsWeb is true while a page, not the home view, is on top.
        assertTrue(tab.checkIsWeb());
        assertEquals("https://example.test/typed", tab.getUrl());
        // The typed URL reached the Host through onPageStarted.
        assertEquals("https://example.test/typed", host.started.get(0));

        // a URL typed into a tab that shows a page loads in that page
        tab.loadUrl("https://example.test/second");
        assertEquals("https://example.test/second", tab.getUrl());
        // The count staying at 2 shows that loading into an existing page pushes no new view.
        assertEquals(2, web.mViewList.size());
    }

    @Test
    public void backFromAPageWithoutHistoryReturnsToTheHomePage() {
        Host host = host();
        YjWebViewImpls tab = open(host, "https://example.test/only", WebViewType.SYSWEBVIEW.getState());
        YjWebView web = (YjWebView) tab;
        // canGoBack is true even though the page has no history, because the home view lies
        // beneath it.
        assertTrue(tab.canGoBack());

        // Passes the top child, the last in child order, as the view to go back from.
        web.goBack(web.getChildAt(web.getChildCount() - 1));
        // Advances the main looper by one second so delayed work from the back step runs before
        // the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(tab.checkIsHomePage());
        assertFalse(tab.checkIsWeb());
        // Only the home view remains as a child.
        assertEquals(1, web.getChildCount());
        // Reading the last entry allows for earlier initHomepage calls.
        assertEquals(HomeView.HOME_URL, host.homepages.get(host.homepages.size() - 1));
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        Host host = host();
        YjWebViewImpls first = open(host, "https://example.test/1", WebViewType.SYSWEBVIEW.getState());
        // Making the first tab current ensures the new tab is placed at index 1, right after it.
        host.tabs.switchToTab(0);
        YjWebViewImpls second = open(host, "https://example.test/2", WebViewType.SYSWEBVIEW.getState());

        // a new tab goes right after the current one
        assertEquals(2, host.tabs.size());
        assertEquals(1, host.tabs.indexOfTab(second));
        // Opening a tab leaves the previously current tab current.
        assertSame(first, host.tabs.getCurrentTab());

        assertSame(second, host.tabs.switchToTab(1));
        assertEquals(1, host.tabs.indexOfCurrentTab());
        // An index past the end returns null and, as the next line checks, keeps the current tab.
        assertNull(host.tabs.switchToTab(5));
        assertSame(second, host.tabs.getCurrentTab());

        // closing the current last tab moves to its left neighbour and frees its pages
        assertTrue(host.tabs.deleteTab(1));
        assertEquals(1, host.tabs.size());
        assertSame(first, host.tabs.getCurrentTab());
        // The closed tab's view list is emptied as it is deleted.
        assertTrue(((YjWebView) second).mViewList.isEmpty());
        assertEquals("https://example.test/1", host.tabs.getCurrentTab().getUrl());
    }

    @Test
    public void thePreviewSheetShowsTheItemsAddedToIt() {
        Host host = host();
        YuLanWebviewWindow preview = new YuLanWebviewWindow(host);
        // The popup is shown first and the item added after, and the check reads the item from the
        // activity's decor view.
        preview.showPopupWindow("https://example.test/preview");
        preview.addItem("Code", "https://example.test/code");

        // The first child of R.id.fl_yuyin is a TextView labelled with the added item's title.
        ViewGroup items = host.getWindow().getDecorView().findViewById(R.id.fl_yuyin);
        assertEquals("Code", ((TextView) items.getChildAt(0)).getText().toString());
        preview.destory();
    }

    @Test
    public void defaultEngineOpensAGeckoPageThroughTheStandIn() {
        Host host = host();
        // An engine tag of -1 leads to a GeckoWebView, as the type and tag checks show.
        YjWebViewImpls tab = open(host, "https://example.test/gecko", -1);
        // Two seconds of looper time let the gecko page's queued setup run before it is inspected.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(tab.getCurrentChild() instanceof GeckoWebView);
        assertEquals(WebViewType.GECKOVIEW.getState(), tab.getCoreTag());
        assertEquals("https://example.test/gecko", tab.getUrl());
    }

    @Test
    public void previewDeclinesAPageConfirmWithoutADialogThatAsksTheUser() {
        Host host = host();
        new YuLanWebviewWindow(host).showPopupWindow("https://example.test/preview");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The preview's page is the first child of R.id.webviewcontent2.
        WebView page = (WebView) ((ViewGroup) host.findViewById(R.id.webviewcontent2)).getChildAt(0);
        // The result has no receiver; the shadow only records whether it was confirmed or
        // cancelled.
        JsResult confirm = new JsResult(null);
        // true: answered here, so the engine shows no dialog of its own whose answer would be lost
        assertTrue(shadowOf(page).getWebChromeClient().onJsConfirm(page, "https://example.test/preview", "Sure?", confirm));
        // Cancelling answers "no" to the page's confirm.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void newsScreenShowsTheServersSourcesAsTabs() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queues one reply listing two sources, which should become two tabs.
        server.enqueue(new MockResponse().setBody("[{\"netId\":1,\"title\":\"Alpha\",\"url\":\"https://a.test/\"},"
                + "{\"netId\":2,\"title\":\"Beta\",\"url\":\"https://b.test/\"}]"));
        server.start();
        // Set before the activity is built, so its first request goes to the local server.
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
        try {
            ActivityController<NewsV2Activity> controller = Robolectric.buildActivity(NewsV2Activity.class).setup();
            NewsV2Activity activity = controller.get();
            // takeRequest blocks until the request arrives, then its path is checked.
            assertEquals("/api/news", server.takeRequest().getPath());
            ViewGroup rl = activity.findViewById(R.id.rl);
            LinearLayout tabs = rl.findViewById(R.id.ll_tabs);
            // Polls up to 50 times, 100 ms apart (about 5 seconds), running the main looper each
            // time, because the reply is handled outside the main thread and the tabs are added
            // later.
            for (int i = 0; i < 50 && tabs.getChildCount() == 0; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, tabs.getChildCount());
            ViewGroup pages = rl.findViewById(R.id.fl_web);
            // The first source is loaded into the first page without any tap.
            assertEquals("https://a.test/", ((WebView) pages.getChildAt(0)).getUrl());

            // a tapped source opens its own page over the first
            tabs.getChildAt(1).performClick();
            // performClick runs synchronously: the second page is added and the first is hidden.
            assertEquals(2, pages.getChildCount());
            assertEquals("https://b.test/", ((WebView) pages.getChildAt(1)).getUrl());
            assertEquals(View.GONE, pages.getChildAt(0).getVisibility());

            // back returns to the first source, then leaves the screen
            activity.onBackPressed();
            // The first back press hides the second page and shows the first again without
            // finishing the activity.
            assertFalse(activity.isFinishing());
            assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            // Runs even if an assertion fails, so later tests do not reach a stopped server
            // through the property.
            System.clearProperty(ServiceApi.HOST_PROPERTY);
            server.shutdown();
        }
    }
}
