/*
 * Robolectric tests that drive the launcher's HomeActivity through per-site features and check the
 * result in the app's stores, the notification shadow, started intents or shown views. Each test
 * gets its window from window(). That method also takes the intent that launch() started, so later
 * intent checks see only what the test caused. The waitFor helper advances the main looper between
 * short sleeps, so work the screens hand to background threads can finish. After every test,
 * closeScreens runs through HomeActivityTest, and the static STARTED list is shared with it.
 */
package browser.ui.activities;

import static browser.ui.activities.HomeActivityTest.STARTED;
import static browser.ui.activities.HomeActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;

import custom.PlugActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.WebNotification;
import org.mozilla.geckoview.WebNotificationDelegate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Per-site rules, sniffed videos, page notifications, extension update, user scripts and the
 * private bookmark folder, from the launcher's window.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteRulesTest {
    @After
    public void closeScreens() {
        // A fresh HomeActivityTest instance is made only to reach its closeScreens. STARTED is
        // static, so screens this class adds to it, such as the PlugActivity in the update test,
        // are in the same list.
        new HomeActivityTest().closeScreens();
    }

    /** Runs the main looper and gives background work time until done holds; fails after 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time and advances the looper clock by 100 ms. After 200
        // rounds that is 10 s real and 20 s of looper time. A condition that already holds skips
        // the loop entirely.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more here, so a timeout fails with an assertion error and
        // not silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search that tests a view before its children and returns the first match, or
     * null when nothing in the tree matches.
     */
    private static View find(View view, Predicate<View> p) {
        if (p.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        // Compares the full text exactly; toString makes styled CharSequence text comparable to a
        // plain String.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static HomeActivity window() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();
        // Takes the intent launch() started, so the intent checks in the tests later see only the
        // activities they cause.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    @Test
    public void largeVideoReportedByThePageExtensionIsListed() throws Exception {
        HomeActivity home = window();
        // The value sent is the video as a JSON string, not a nested object; sizelong is
        // 5,000,000.
        String video = new JSONObject().put("url", "https://example.org/big.mp4").put("name", "big.mp4")
                .put("sizelong", 5000000).put("pageurl", "https://example.org/").toString();
        PlugMsgUtil.deal(new JSONObject().put("type", "YJVIDEO").put("value", video), home, null);
        // The list is filled asynchronously, so the test polls until the first entry appears.
        waitFor(() -> !home.getMNotifyHasVideos().isEmpty());
        // The entry's getName is expected to hold the video url, not the "name" field.
        assertEquals("https://example.org/big.mp4", home.getMNotifyHasVideos().get(0).getName());
    }

    @Test
    public void twoPageNotificationsShowAsTwoAndOneCloses() throws Exception {
        window();
        WebNotificationDelegate delegate = ((GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime())
                .getWebNotificationDelegate();
        // The three-String constructor is not public, so it is opened through reflection to build
        // notifications the delegate accepts.
        Constructor<WebNotification> make = WebNotification.class.getDeclaredConstructor(String.class, String.class, String.class);
        make.setAccessible(true);
        WebNotification first = make.newInstance("a", "A", "one");
        delegate.onShowNotification(first);
        delegate.onShowNotification(make.newInstance("b", "B", "two"));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Two notifications with different first arguments ("a" and "b") must give two entries in
        // the system notification manager; closing "a" leaves one.
        assertEquals(2, shadowOf(manager).size());
        delegate.onCloseNotification(first);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void rememberedCameraRuleLeavesThePopUpRuleAsSet() throws Exception {
        HomeActivity home = window();
        home.navigateToUrl("https://cam.example.org/", false);
        shadowOf(Looper.getMainLooper()).idle();
        // A stored rule for the host exists before the camera request, so the dialog's remembered
        // choice is written next to it.
        PowerProviderWrapper.add("cam.example.org", "Cam", "ALERT", 1);
        // A minimal request asking only for video capture. grant and deny do nothing, so the
        // outcome is read from the provider and not from the request.
        new WebChromeBaseClient(home).onPermissionRequest(home.getCurrentWebView(), new PermissionRequest() {
            public android.net.Uri getOrigin() {
                return android.net.Uri.parse("https://cam.example.org/");
            }

            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
            }

            public void deny() {
            }
        });
        // The permission dialog is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) find(ask.getWindow().getDecorView(), v -> v instanceof CheckBox)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the remembered denial, both the audio and the alert status stored for the host
        // read deny.
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getAudioStatus("cam.example.org"));
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getAlertStatus("cam.example.org"));
    }

    @Test
    public void appLinkFollowsTheSiteOpenAppsRule() throws Exception {
        HomeActivity home = window();
        // With the OUT rule at 1, loading a tel: link must start no activity.
        PowerProviderWrapper.add("apps.example.org", "Apps", "OUT", 1);
        home.navigateToUrl("https://apps.example.org/", false);
        shadowOf(Looper.getMainLooper()).idle();
        GeckoSession page = ((GeckoWebView) home.getCurrentWebView().getCurrentChild()).getSession();
        page.loadUri("tel:123");
        assertNull(shadowOf(home).getNextStartedActivity());

        // Adding the rule again with 0 for the same host changes what the next load of the page
        // sees; that load must start an intent carrying tel:123.
        PowerProviderWrapper.add("apps.example.org", "Apps", "OUT", 0);
        page.reload();
        page.loadUri("tel:123");
        assertEquals("tel:123", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateAllWithTwoExtensionsEndsWithItsResult() throws Exception {
        window();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every version query gets version 1.0 with an empty update url, and any other
                // path gets 404. Both installed extensions also carry version 1.0.
                return request.getPath().startsWith("/api/fox/version")
                        ? new MockResponse().setBody("{\"version\":\"1.0\",\"updateurl\":\"\"}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Points ServiceApi at the mock server; the finally block clears the property and stops
        // the server even when the wait fails.
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
        try {
            GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
            for (String name : new String[]{"one", "two"}) {
                File xpi = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".xpi");
                // Each .xpi is a zip holding only a manifest.json with a name and version, enough
                // for the runtime to install it.
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(xpi))) {
                    out.putNextEntry(new ZipEntry("manifest.json"));
                    out.write(("{\"name\":\"" + name + "\",\"version\":\"1.0\"}").getBytes("UTF-8"));
                }
                runtime.getWebExtensionController().install(xpi.getPath());
            }
            ActivityController<PlugActivity> plug = Robolectric.buildActivity(PlugActivity.class).setup();
            // Registered so the shared closeScreens tears this screen down after the test.
            STARTED.add(plug);
            ((ViewGroup) plug.get().findViewById(R.id.ll_func)).getChildAt(0).performClick();
            String done = plug.get().getString(R.string.open_ed_checked);
            // The test passes once a showing dialog contains the open_ed_checked text.
            waitFor(() -> {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && text(shown.getWindow().getDecorView(), done) != null;
            });
        } finally {
            System.clearProperty(ServiceApi.HOST_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void scriptAddressThatFailsInstallsNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued, so the single script download gets 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        // Started before the window so its url exists when the event is posted.
        server.start();
        try {
            HomeActivity home = window();
            // A TOURL event for an address ending in .user.js takes the script install path.
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                    server.url("/s/gone.user.js").toString()));
            String said = home.getString(R.string.script_empty);
            waitFor(() -> said.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // The failed download leaves the script store empty.
            assertTrue(MySptProviderWrapper.get().isEmpty());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void privateFolderStaysClosedUntilItsPasswordIsGiven() throws Exception {
        // The folder password is stored as the MD5 of "1234", the same text typed into the dialog
        // later.
        UserPreference.save("bookkey", Md5Util.MD5("1234"));
        // Creates the folder "Secret" with parent "-2" before the window opens.
        NewBookmarksProviderWrapper.setAsBookmark("Secret", "", "-2");
        HomeActivity home = window();
        home.navigateToUrl("https://example.org/page.html", false);
        // function 47 adds the page to the bookmarks; the folder row opens the folder tree
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "47"));
        View decor = home.getWindow().getDecorView();
        // The bookmark dialog is built asynchronously, so the test waits for its folder row.
        waitFor(() -> decor.findViewById(R.id.mll_parent) != null);
        decor.findViewById(R.id.mll_parent).performClick();
        waitFor(() -> text(decor, "Secret") != null);
        // The folder's row exists in the tree but is hidden while locked.
        assertFalse(text(decor, "Secret").isShown());

        ((View) text(decor, home.getString(R.string.add_pw)).getParent()).performClick();
        AlertDialog pw = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(pw.getWindow().getDecorView(), v -> v instanceof EditText)).setText("1234");
        pw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button with the right password, the same "Secret" view is shown.
        assertTrue(text(decor, "Secret").isShown());
    }
}
