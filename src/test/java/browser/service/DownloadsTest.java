/*
 * Robolectric tests that run the browser's download paths end to end against a local MockWebServer
 * and check the files and records they leave behind. Most tests launch the browser window,
 * register bodies by path with serve, and trigger a download the way the page engine does. They
 * then poll with waitFor, which pumps the main looper and hands each queued service start to one
 * shared DownloadService controller, until the download table shows taskComplete or taskFail.
 * Finally they compare the bytes in the default download folder or the on-screen state. The served
 * map, server and service fields live for one test, and closeScreens tears down the activities and
 * the server afterwards.
 */
package browser.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.DownloadedActivity;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.HomeActivityTest;
import browser.utils.DownloadUtil;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.views.photosort.PhotoSortrActivity;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** Bodies served by path; other paths answer 404. */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Created lazily by serve, or set directly by a test with its own dispatcher, so that
     * closeScreens shuts it down in either case.
     */
    private MockWebServer server;
    /**
     * Built from the first start intent that waitFor sees and reused for every later start, so one
     * DownloadService instance receives all the commands of a test.
     */
    private ServiceController<DownloadService> service;

    @After
    public void closeScreens() throws IOException {
        // Closes the activity controllers that start recorded in HomeActivityTest.STARTED; the
        // server is shut down only when a test created it through the field.
        new HomeActivityTest().closeScreens();
        if (server != null) server.shutdown();
    }

    /** Waits, running the main looper and handing the app's service starts to a DownloadService. */
    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a looper idle plus a 10 ms sleep, so the wait gives up after at
        // least ten seconds of wall time.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only queues the app's startService calls, so each round drains the whole
            // queue and delivers every intent by hand.
            for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service == null) service = Robolectric.buildService(DownloadService.class, start).create();
                // Each command is delivered with flags 0 and start id 1.
                service.withIntent(start).startCommand(0, 1);
            }
            // The check runs after the looper and the service have had their turn, so a status
            // written during this round is seen at once.
            if (done.getAsBoolean()) return;
            // The sleep gives background download threads wall time, since idle runs only the main
            // looper's tasks.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume; recording the controller lets
        // teardown close it, and the idle flushes the tasks it posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        HomeActivityTest.STARTED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity that the manifest gives the launcher: the browser window. */
    private static HomeActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest; the cast fails with ClassCastException if its
        // activity is not a HomeActivity.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (HomeActivity) start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
    }

    private String serve(String path, byte[] body) throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // encodedPath leaves out the query, so an address with "?pad=..." still finds
                    // the body registered for its bare path.
                    byte[] bytes = served.get(request.getRequestUrl().encodedPath());
                    if (bytes == null) return new MockResponse().setResponseCode(404);
                    MockResponse answer = new MockResponse().setHeader("Content-Type", "application/octet-stream");
                    // A HEAD answer carries only the size, while a GET carries the body.
                    return "HEAD".equals(request.getMethod()) ? answer.setHeader("Content-Length", bytes.length)
                            : answer.setBody(new Buffer().write(bytes));
                }
            });
            server.start();
        }
        // A null body registers nothing, so the returned address answers 404; calling serve again
        // with a path replaces its body.
        if (body != null) served.put(path, body);
        return server.url(path).toString();
    }

    private static String status(String url, String name) {
        DownloadV2Bean bean = new DownloadV3ProviderWrapper(RuntimeEnvironment.getApplication()).getByUrlandName(url, name);
        // Null while the table has no record for this address and name, which every waitFor
        // condition treats as not done yet.
        return bean == null ? null : bean.getStatus();
    }

    /** A page of the window asks for url, as the engine does. */
    private static void pageDownload(HomeActivity home, String url, long length) {
        // Goes through the window's own download entry with the current web view, an empty string,
        // two nulls and the given length as the last argument.
        home.onDownloadStart(home.getCurrentWebView(), url, "", null, null, length);
    }

    private static byte[] read(String name) throws IOException {
        // Reads from the same default folder that the downloads write to; a missing file fails the
        // test with an IOException.
        return Files.readAllBytes(new File(FileUtil.getDefaultDownload(), name).toPath());
    }

    /** Lets the window's delayed jobs (a second or three later) run. */
    private static void later() throws InterruptedException {
        // Advancing the looper clock by four seconds runs posted jobs delayed by up to three
        // seconds, and the sleep lets the threads they start make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(500);
    }

    @Test
    public void aServedFileIsDownloadedAndListedAsFinished() throws Exception {
        // 20 * 1024 = 20480 bytes of 'x', which the file length is later checked against.
        byte[] body = new byte[20 * 1024];
        Arrays.fill(body, (byte) 'x');
        // A local server, separate from the field, shut down in this test's finally block.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    // the size only: a body here would spoil the next answer on the connection
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                            .setHeader("Content-Length", body.length);
                }
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(body));
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = server.url("/files/notes.bin").toString();
            String folder = FileUtil.getDefaultDownload();
            // what the main screen does when it starts: the download engine gets the app
            ((BrowserApp) app).init();

            // a page asks for the file, as the engine does
            AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            DownloadUtil.getInstance(page).downloadNoAlert(url, "", body.length, folder, "notes.bin");
            // The download must go through a started DownloadService rather than running inline.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            // This controller is not stored in the field, so any later start that waitFor delivers
            // goes to a second service instance.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

            DownloadV3ProviderWrapper records = new DownloadV3ProviderWrapper(app);
            waitFor("the finished download", () -> {
                DownloadV2Bean bean = records.getByUrlandName(url, "notes.bin");
                return bean != null && "taskComplete".equals(bean.getStatus());
            });
            File file = new File(folder, "notes.bin");
            // The file on disk must be all 20480 bytes, not a partial copy.
            assertEquals(body.length, file.length());

            // the downloads screen lists it as finished: its button opens the file
            ActivityController<DownloadedActivity> screen = Robolectric.buildActivity(DownloadedActivity.class).setup();
            RecyclerView list = screen.get().findViewById(R.id.download_recycler_view);
            waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // Without a measure and layout pass the RecyclerView attaches no children, and
            // getChildAt(0) would be null.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            TextView name = list.getChildAt(0).findViewById(R.id.download_name);
            TextView button = list.getChildAt(0).findViewById(R.id.tv_status);
            assertEquals("notes.bin", name.getText().toString());
            // A finished row shows the open label on its status button.
            assertEquals(app.getString(R.string.open), button.getText().toString());
            // At least one request reached the server, so the bytes came over the network.
            assertTrue(server.getRequestCount() > 0);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void pageDownloadsStayOnDiskAndA404Fails() throws Exception {
        HomeActivity home = launch();
        byte[] a = new byte[20 * 1024];
        Arrays.fill(a, (byte) 'a');
        byte[] b = "the page's own copy".getBytes();
        String urlA = serve("/f/a.bin", a);
        String urlB = serve("/f/b.bin", b);
        // Registered with no body, so this address answers 404 and its record is expected to end
        // as taskFail.
        String missing = serve("/f/gone.bin", null);
        pageDownload(home, urlA, a.length);
        // the engine hands over the body it already has: the core path
        AppAllUseUtil.getInstance().addDownloadCache(urlB, new ByteArrayInputStream(b));
        pageDownload(home, urlB, b.length);
        pageDownload(home, missing, 10);
        // All three must settle together: two complete and the 404 failed.
        waitFor("the three downloads", () -> "taskComplete".equals(status(urlA, "a.bin"))
                && "taskComplete".equals(status(urlB, "b.bin")) && "taskFail".equals(status(missing, "gone.bin")));
        // The delayed jobs of the window run before the files are read, so the test checks that
        // they leave both files in place.
        later();
        assertArrayEquals(a, read("a.bin"));
        assertArrayEquals(b, read("b.bin"));
    }

    @Test
    public void anM3u8IsMergedIntoOneVideo() throws Exception {
        HomeActivity home = launch();
        serve("/v/s0.ts", "first ".getBytes());
        serve("/v/s1.ts", "second ".getBytes());
        serve("/v/s2.ts", "third".getBytes());
        // The playlist names three relative segments, which resolve against /v/ on the same
        // server.
        String list = serve("/v/clip.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\ns0.ts\n#EXTINF:1,\ns1.ts\n"
                + "#EXTINF:1,\ns2.ts\n#EXT-X-ENDLIST\n").getBytes());
        pageDownload(home, list, 100);
        waitFor("the merged video", () -> "taskComplete".equals(status(list, "clip.mp4")));
        // The merged file must be the three segment bodies joined in playlist order: "first " +
        // "second " + "third".
        assertEquals("first second third", new String(read("clip.mp4")));
    }

    @Test
    public void theNewTaskSheetDownloadsItsAddress() throws Exception {
        launch();
        byte[] body = "typed in by hand".getBytes();
        String url = serve("/f/typed.bin", body);
        // Reports external storage as mounted before the downloads screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<DownloadedActivity> screen = Robolectric.buildActivity(DownloadedActivity.class).setup();
        DownloadedActivity list = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.download_hint).performClick();
        // The sheet's fields are looked up from the window's decor view rather than from the
        // screen's content view.
        View sheet = list.getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.et_url)).setText(url);
        ((EditText) sheet.findViewById(R.id.et_name)).setText("typed.bin");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread so that a crash in delayed work fails the final
        // check; the old handler is restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            sheet.findViewById(R.id.tv_download).performClick();
            // the user closes the screen before its reload of the list, a second later
            screen.pause().stop().destroy();
            waitFor("the new task", () -> "taskComplete".equals(status(url, "typed.bin")));
            // Waits past the screen's reload of the list, a second after the click, so that any
            // crash in it is caught.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertArrayEquals(body, read("typed.bin"));
        // No thread may have crashed while the closed screen's delayed work ran.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void twoFilesOfOneNameFromTwoAddressesBothFinish() throws Exception {
        HomeActivity home = launch();
        String first = serve("/a/same.bin", "one".getBytes());
        // the second address is longer than the download table keeps
        String second = serve("/b/same.bin", "two".getBytes()) + "?pad=" + "x".repeat(3100);
        pageDownload(home, first, 3);
        // The first download must finish before the second starts, so the two never run at once.
        waitFor("the first", () -> "taskComplete".equals(status(first, "same.bin")));
        pageDownload(home, second, 3);
        waitFor("the second", () -> "taskComplete".equals(status(second, "same.bin")));
        // The shared file name ends up holding the second address's body.
        assertEquals("two", new String(read("same.bin")));
    }

    @Test
    public void aFailedImageSaveSaysSo() throws Exception {
        HomeActivity home = launch();
        int port;
        // Binding port 0 picks a free port; closing the socket right away leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        pageDownload(home, "http://localhost:" + port + "/pic.png", 10);
        String fail = home.getString(R.string.save_file_fail);
        // The failure must reach the user as the save_file_fail toast.
        waitFor("the failure", () -> ShadowToast.showedToast(fail));
    }

    @Test
    public void aSavedImageFollowsAMovedAddress() throws Exception {
        // the user saves a picture whose address has moved: the file holds the picture, not the notice
        HomeActivity home = launch();
        // The PNG file signature followed by four bytes of data.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4};
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/old/")) {
                    // Every /old/ path answers with a permanent redirect whose body is the notice
                    // "moved", which must not end up in the file.
                    return new MockResponse().setResponseCode(301)
                            .setHeader("Location", server.url("/new/pic.png").toString()).setBody("moved");
                }
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
            }
        });
        server.start();
        pageDownload(home, server.url("/old/pic.png").toString(), png.length);
        String saved = home.getString(R.string.save_img_success);
        String fail = home.getString(R.string.save_file_fail);
        // Either toast ends the wait, so a failed save shows up as a byte mismatch below rather
        // than a timeout.
        waitFor("the saved picture", () -> ShadowToast.showedToast(saved) || ShadowToast.showedToast(fail));
        // The saved file must hold the bytes served at the new address.
        assertArrayEquals(png, read("pic.png"));
    }

    @Test
    public void selectNoneClearsThePickedPictures() throws Exception {
        HomeActivity home = launch();
        IntentUtil.goPhotoSort(home, new String[]{"a.png", "b.png"}, 0);
        Intent open;
        // Other activities started by the window are skipped; the loop ends at the first
        // PhotoSortrActivity intent in the queue.
        do {
            open = shadowOf(home).getNextStartedActivity();
        } while (!PhotoSortrActivity.class.getName().equals(open.getComponent().getClassName()));
        PhotoSortrActivity sort = start(PhotoSortrActivity.class, open);
        RecyclerView bar = sort.findViewById(R.id.rv_more_settle);
        RecyclerView grid = sort.findViewById(R.id.rv_verticl);
        // Taps the second item of the bar, then both pictures in the grid.
        child(bar, 1).findViewById(R.id.ll_root).performClick();
        child(grid, 0).findViewById(R.id.image_view).performClick();
        child(grid, 1).findViewById(R.id.image_view).performClick();
        // With both pictures picked, the first item of the bar offers label_select_none.
        assertEquals(sort.getString(R.string.label_select_none), ((TextView) child(bar, 0).findViewById(R.id.tv_txt)).getText().toString());
        // Tapping that item must clear the check box of both pictures.
        child(bar, 0).findViewById(R.id.ll_root).performClick();
        assertFalse(((CheckBox) child(grid, 0).findViewById(R.id.accb_save)).isChecked());
        assertFalse(((CheckBox) child(grid, 1).findViewById(R.id.accb_save)).isChecked());
    }

    private static View child(RecyclerView list, int i) {
        // Idles before the layout pass so that adapter updates from earlier clicks are bound; the
        // result is null if fewer than i + 1 children are attached.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }
}
