/*
 * Tests the window's answers to page-script calls that arrive as YJJSCALLBACK messages through the
 * app's built-in messaging extension. openPage launches the window, gets that extension, opens a
 * page in a tab and takes the tab's message delegate for the "browser" app name. call builds each
 * message from a function name and its arguments, then idles the main looper. Each test then
 * checks the dialogs, started activities or services, written files, network requests or returned
 * data that follow. closeScreens reuses HomeActivityTest's teardown and also destroys the
 * read-aloud helper.
 */
package browser.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltetec.txtreaderlib.read.ReadAloudService;
import com.eltetec.txtreaderlib.utils.ReadaAloudUtil;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.AutoFillProviderWrapper;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.views.photosort.PhotoSortrActivity;
import com.norvanex.modulewebgecko.GeckoWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Page scripts reach the window: the app's extension sends their calls as YJJSCALLBACK messages,
 * which the tab's engine hands to the page bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private HomeActivity home;
    /**
     * The tab's message delegate for the extension. Each call() hands it one message as the
     * extension would.
     */
    private WebExtension.MessageDelegate extension;

    @After
    public void closeScreens() {
        new HomeActivityTest().closeScreens();
        // ReadaAloudUtil is destroyed separately, because the window teardown does not reach it.
        ReadaAloudUtil.destory();
    }

    /** The window, on a web page in a tab that the app's messaging extension (open@norvanex.com) serves. */
    @Before
    public void openPage() throws Exception {
        home = (HomeActivity) HomeActivityTest.launch().get();
        shadowOf(home).getNextStartedActivity();
        // installed by the window at its start; asked again, the engine answers the same one
        WebExtension[] installed = new WebExtension[1];
        ((GeckoRuntime) home.getCeckoRuntime()).getWebExtensionController()
                .ensureBuiltIn("resource://android/assets/messaging/", "open@norvanex.com").accept(e -> installed[0] = e);
        // The page must be open before the delegate is read, because the delegate belongs to the
        // current tab's session.
        home.navigateToUrl("https://example.org/page.html", true);
        shadowOf(Looper.getMainLooper()).idle();
        extension = ((GeckoWebView) home.getCurrentWebView().getCurrentChild()).getSession()
                .getWebExtensionController().getMessageDelegate(installed[0], "browser");
    }

    /** The page script calls JSInterface.name(parms) and the extension passes the call on. */
    private void call(String name, Object... parms) throws Exception {
        // The message carries the function name and its arguments as a JSON array encoded as a
        // string. For example, call("f", "a", 0) sends parms with the text ["a",0]. The sender
        // passed is null.
        extension.onMessage("browser", new JSONObject().put("type", "YJJSCALLBACK").put("name", name)
                .put("parms", new JSONArray(parms).toString()), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkLongPressShowsTheLinkMenu() throws Exception {
        // GeckoWebView's long press script on a plain link
        call("x5OnlongClick", "{\"tag\":\"A\",\"href\":\"https://example.org/a\"}", 0, "https://example.org/a");
        // The first entry of the link menu opens the link in the current tab.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/a", home.getCurrentWebView().getUrl());
    }

    @Test
    public void extensionMenuEntryRemovedByItsIdLeavesTheLinkMenu() throws Exception {
        // The id of the extension that owns the menu entry follows "#" after the action. The
        // entry's own id travels as yujianmenuId.
        call("contextMenu", "create#tools@example.org", "{\"yujianmenuId\":\"1\",\"title\":\"Look up\"}");
        call("contextMenu", "create#tools@example.org", "{\"yujianmenuId\":\"2\",\"title\":\"Translate\"}");
        // chrome.contextMenus.remove(menuItemId) hands on the plain id
        call("contextMenu", "remove#tools@example.org", "2");
        call("x5OnlongClick", "{\"tag\":\"A\",\"href\":\"https://example.org/a\"}", 0, "https://example.org/a");
        List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertTrue(items.contains("Look up"));
        assertFalse(items.contains("Translate"));
    }

    @Test
    public void pageTextShowsInTheAiTextWindow() throws Exception {
        // The AIXIEYI preference is set to false before the window function 57 is posted. The page
        // text then arrives through addhtml.
        UserPreference.save("AIXIEYI", false);
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "57"));
        call("addhtml", "Text of the page");
        // The text goes into the message view of the latest dialog, which is an androidx
        // AlertDialog.
        TextView text = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message);
        assertEquals("Text of the page", text.getText().toString());
    }

    @Test
    public void pageImagesOpenInTheImageViewer() throws Exception {
        call("sendImgLists", "[\"https://example.org/1.png\",\"https://example.org/2.png\"]");
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSortrActivity.class.getName(), viewer.getComponent().getClassName());
        // The image URLs reach the viewer in page order, in the imgurl extra.
        assertArrayEquals(new String[]{"https://example.org/1.png", "https://example.org/2.png"}, viewer.getStringArrayExtra("imgurl"));
    }

    @Test
    public void pageTextIsReadAloudSentenceAfterSentence() throws Exception {
        call("yuyin", "[\"First sentence\",\"Second sentence\"]");
        // The first delivery starts the speech service and passes it the reader's first command.
        ServiceController<ReadAloudService> service = deliver(null);
        // Marking utterance "0" done makes the reader send its next command, which the second
        // delivery passes to the same service.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone("0");
        deliver(service);
        assertEquals(Arrays.asList("First sentence", "Second sentence"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void savedLoginsGoOnlyToAPageOfTheirSite() {
        AutoFillBean login = new AutoFillBean();
        login.setHost("other.example");
        login.setLogin_name("ann");
        login.setPassword("secret");
        // The saved login belongs to the host other.example.
        AutoFillProviderWrapper.insertOrUpdate(login);
        // the page shown is on example.org
        assertEquals("[]", home.sysloadFormData("https://other.example/login"));
        // a page of other.example gets them
        home.navigateToUrl("https://other.example/login", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Once a page of other.example is showing, the same call returns the saved login, password
        // included.
        assertTrue(home.sysloadFormData("https://other.example/login").contains("secret"));
    }

    @Test
    public void blobDownloadIsWrittenOnlyIntoTheDownloadFolder() throws Exception {
        // One target lies in the app's files folder and one in the download folder. Both calls
        // write the same small data URI.
        File outside = new File(home.getFilesDir(), "page.txt");
        File inside = new File(FileUtil.getDownload(), "page.txt");
        call("base64DownBack", "blob:https://example.org/1", outside.getPath(), "data:text/plain;base64,aGk=");
        call("base64DownBack", "blob:https://example.org/2", inside.getPath(), "data:text/plain;base64,aGk=");
        // Waits up to about 5 s for the file inside the download folder, since writing happens off
        // the main thread.
        for (int i = 0; i < 50 && !inside.exists(); i++) {
            Thread.sleep(100);
        }
        // the first file, were it written, would be by now
        Thread.sleep(500);
        assertTrue(inside.exists());
        // Only the file inside the download folder was written.
        assertFalse(outside.exists());
    }

    @Test
    public void pageRequestsGoOnlyToThePagesOwnSite() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("own"));
        server.start();
        try {
            // the page shown is on example.org
            call("HttpUrlRequest", "done", "GET", server.url("/other").toString(), "", "{}");
            // Nothing arrives within 2 s, so the request was not sent.
            assertNull(server.takeRequest(2, TimeUnit.SECONDS));
            // Once the page is on the mock server's own host, the same kind of request is sent.
            home.navigateToUrl(server.url("/page.html").toString(), true);
            shadowOf(Looper.getMainLooper()).idle();
            call("HttpUrlRequest", "done", "GET", server.url("/own").toString(), "", "{}");
            assertEquals("/own", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        } finally {
            server.shutdown();
        }
    }

    /** Hands the reader's commands to the speech service, which the first one starts. */
    private ServiceController<ReadAloudService> deliver(ServiceController<ReadAloudService> service) {
        // Runs posted work first, so the reader has started its service intents before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every recorded service start, delivering each to one service in the order sent.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // The first intent builds and creates the service. onInit is then called by hand
                // with SUCCESS so the service treats its speech engine as ready.
                service = Robolectric.buildService(ReadAloudService.class, intent).create();
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            // Each intent is delivered as a start command with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
