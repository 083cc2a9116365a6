/*
 * Robolectric tests of PlugActivity, the extensions screen, run against a real GeckoRuntime. A
 * MockWebServer answers the app's API calls, and its address is passed through the
 * ServiceApi.HOST_PROPERTY system property. buildCrx writes a minimal Chrome crx3 package. Two
 * tests hand that package to the screen, either bare or inside a zip, as if the file chooser had
 * returned it, then poll until Gecko lists the converted extension. The other tests check that a
 * failing shop page closes its loading dialog and that a destroyed screen stops its
 * frozen-extension check. Conversion runs on pool threads, so every test moves the main looper
 * forward by hand while polling.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.adapter.PlugAdapter;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PlugActivityTest {
    /**
     * A fresh server for each test, shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Answers by path. "/api/crx/have" gets code 2, and every other path, including the shop
        // list, gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the shop does not hold the extension, so the local package is installed
                if (request.getPath().startsWith("/api/crx/have")) {
                    return new MockResponse().setBody("{\"code\":2}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The base URL ends in "/" and is set before any test builds its screen.
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the server address does not carry over into other test classes.
        System.clearProperty(ServiceApi.HOST_PROPERTY);
        server.shutdown();
    }

    /** A Chrome package (crx3): "Cr24", version 3, a header naming the crx id, then the zip. */
    private static File buildCrx(File dir, byte[] crxId) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The manifest carries no gecko id, so the screen must make one. The action and
            // service-worker background are the Chrome-style parts it has to convert.
            JSONObject manifest = new JSONObject()
                    .put("manifest_version", 3)
                    .put("name", "Tab Counter")
                    .put("version", "1.2")
                    .put("description", "Counts the open tabs")
                    .put("action", new JSONObject().put("default_title", "Count"))
                    .put("background", new JSONObject().put("service_worker", "bg.js"));
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("bg.js"));
            out.write("chrome.tabs.query({}, t => console.log(t.length));".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // Protobuf tag: (field 1 << 3) | wire type 2 = 0x0a.
        signed.write(0x0a); // field 1 (crx_id), length-delimited
        // The length fits in one varint byte only below 128. Here it is 16.
        signed.write(crxId.length);
        signed.write(crxId);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        // Worked number: (10000 << 3) | 2 = 80002, which splits into 7-bit groups 2, 113 and 4.
        // The continuation bit is set on all but the last, giving 0x82, 0xf1, 0x04.
        header.write(0x82); // field 10000 (signed_header_data), length-delimited: varint 80 f1 04
        header.write(0xf1);
        header.write(0x04);
        // A single length byte again: 2 + 16 = 18 bytes of signed data.
        header.write(signed.size());
        signed.writeTo(header);
        File crx = new File(dir, "tabcounter.crx");
        try (FileOutputStream out = new FileOutputStream(crx)) {
            out.write("Cr24".getBytes(StandardCharsets.US_ASCII));
            // The crx format version, 3, as a little-endian 32-bit number.
            out.write(new byte[]{3, 0, 0, 0});
            // Header length, little-endian. Only the low byte is set, which holds because the
            // header is 3 + 1 + 18 = 22 bytes.
            out.write(new byte[]{(byte) header.size(), 0, 0, 0});
            header.writeTo(out);
            // The zip archive follows the header directly.
            zip.writeTo(out);
        }
        return crx;
    }

    private static WebExtension find(GeckoRuntime runtime, String name) {
        List<WebExtension> found = new ArrayList<>();
        // If the list result has not completed when accept returns, found stays empty and the
        // caller's polling loop tries again.
        runtime.getWebExtensionController().list().accept(found::addAll);
        for (WebExtension extension : found) {
            if (name.equals(extension.metaData.name)) return extension;
        }
        return null;
    }

    @Test
    public void crxPickedOnTheExtensionScreenIsInstalledEnabledAndListed() throws Exception {
        // the main screen creates the engine and the app's main-thread handler at start; that
        // screen joins the app later
        BaseApplication.getAppContext().getHandler();
        // The screen takes the engine from the application, so one is created and stored there
        // before the screen is built.
        GeckoRuntime runtime = GeckoRuntime.create(BaseApplication.getAppContext(), null);
        BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        PlugActivity activity = Robolectric.buildActivity(PlugActivity.class).setup().get();

        byte[] crxId = new byte[16];
        // The bytes run 0x00, 0x11, … 0xff. In a Chrome id each hex digit becomes a letter from a
        // to p, so 0x11 becomes "bb" and the whole id is "aabb…pp", the value expected below.
        for (int i = 0; i < 16; i++) crxId[i] = (byte) (i * 17);
        // Written into the folder that holds FileUtil.getCrxTemp's file.
        File crx = buildCrx(new File(FileUtil.getCrxTemp()).getParentFile(), crxId);
        // Calls the result handler directly, as if the file chooser had returned this file.
        activity.onActivityResult(FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(crx)));

        // conversion runs on pool threads; the install and its disable/enable cycle on the main looper
        WebExtension extension = null;
        // Up to 100 rounds of a 50 ms sleep plus 500 ms of looper time. The loop stops once the
        // extension is found, enabled and the installed list has its adapter.
        for (int i = 0; i < 100 && (extension == null || !extension.metaData.enabled
                || ((RecyclerView) activity.findViewById(R.id.lv_plug)).getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            extension = find(runtime, "Tab Counter");
        }
        assertNotNull("installed", extension);
        assertTrue(extension.metaData.enabled);
        assertEquals("1.2", extension.metaData.version);
        // a package without a gecko id gets one made from its name, mapped to its crx id
        String md5 = Md5Util.MD5("Tab Counter");
        // A GUID-shaped id. The first and last groups are fixed, and the three middle groups are
        // the first 12 characters of the name's MD5, four at a time.
        String geckoId = "{2f67aecb-" + md5.substring(0, 4) + "-" + md5.substring(4, 8) + "-"
                + md5.substring(8, 12) + "-0ac4f2bedc9c}";
        assertEquals(geckoId, extension.id);
        // GECKOID2CRXID holds a JSON object that maps each made-up gecko id to the crx id of the
        // package it came from.
        assertEquals("aabbccddeeffgghhiijjkkllmmnnoopp",
                new JSONObject(UserPreference.read("GECKOID2CRXID", "{}")).getString(geckoId));

        // the screen's installed list shows it switched on
        ArrayList<LikeWebExtension> rows =
                ((PlugAdapter) ((RecyclerView) activity.findViewById(R.id.lv_plug)).getAdapter()).getList();
        LikeWebExtension row = null;
        // Rows are matched on the gecko id, and the last match wins.
        for (LikeWebExtension r : rows) if (geckoId.equals(r.id)) row = r;
        assertNotNull("listed", row);
        assertTrue(row.enabled);
    }

    @Test
    public void shopPageThatFailsToLoadClosesItsLoadingDialog() throws Exception {
        BaseApplication.getAppContext().getHandler();
        BaseApplication.getAppContext().setsGeckoRuntime(GeckoRuntime.create(BaseApplication.getAppContext(), null));
        // opened for a shop category: the shop page is fetched a second later, and the server fails it
        Robolectric.buildActivity(PlugActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlugActivity.class).putExtra("type", 1)).setup();
        RecordedRequest request = null;
        // Skips any other API calls until one for "fox/list" arrives. takeRequest waits up to 50
        // ms and gives null when nothing came, while the looper advances 100 ms a round so the
        // delayed fetch can fire.
        for (int i = 0; i < 100 && (request == null || !request.getPath().contains("fox/list")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            request = server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("shop page asked for", request.getPath().contains("fox/list"));
        // A null TipDialog.waitDialogTemp is taken as the loading dialog having closed.
        for (int i = 0; i < 100 && TipDialog.waitDialogTemp != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(TipDialog.waitDialogTemp);
    }

    @Test
    public void frozenTipStopsCheckingOnceTheScreenIsClosed() throws Exception {
        BaseApplication.getAppContext().getHandler();
        // extensions left frozen, to be started by a tap on the tip
        UserPreference.save("TEMPFROZZ", "[\"a@b\"]");
        UserPreference.save("PLUGTYPE", 1);
        // The screen is taken through its whole lifecycle, up to destroy, before anything is
        // checked.
        PlugActivity activity = Robolectric.buildActivity(PlugActivity.class).setup().pause().stop().destroy().get();
        View tip = activity.findViewById(R.id.tv_frotip);
        // The listener is cleared, so any listener present later must have been set by a check
        // that kept running after destroy. Three seconds of looper time give such a check the
        // chance to run.
        tip.setOnClickListener(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("closed screen still checked", tip.hasOnClickListeners());
    }

    @Test
    public void zipHoldingACrxInstallsTheCrx() throws Exception {
        BaseApplication.getAppContext().getHandler();
        GeckoRuntime runtime = GeckoRuntime.create(BaseApplication.getAppContext(), null);
        BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        PlugActivity activity = Robolectric.buildActivity(PlugActivity.class).setup().get();

        File dir = new File(FileUtil.getCrxTemp()).getParentFile();
        // The crx id is not checked in this test.
        File crx = buildCrx(dir, new byte[16]);
        File zip = new File(dir, "tabcounter.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The crx is the zip's only entry, stored under its own file name.
            out.putNextEntry(new ZipEntry(crx.getName()));
            out.write(Files.readAllBytes(crx.toPath()));
        }
        activity.onActivityResult(FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(zip)));

        WebExtension extension = null;
        // Only waits for the extension to appear. Being enabled and listed is covered by the first
        // install test.
        for (int i = 0; i < 100 && extension == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            extension = find(runtime, "Tab Counter");
        }
        assertNotNull("installed", extension);
    }
}
