/*
 * Robolectric tests for several views and screens: the device-history list in HulianDeviceAdapter,
 * the local FileServer, the light web windows, the VIP purchase screen and DLNA casting.
 * RecyclerView tests measure and lay out the list by hand after each change, because without a
 * layout pass the child rows would not reflect the adapter's new state. Server tests bind to a
 * port found free just before, and stop the server in a finally block. The static helpers at the
 * end search a view tree for text, pick a free port and read a stream fully.
 */
package com.norvanex.modulebase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulecommon.activitys.LightApp;
import com.norvanex.modulecommon.activitys.LightSysApp;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulecomom.DlnaUtil;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.adapters.HulianDeviceAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewsPartTest {
    /**
     * Gives each test its own folder that JUnit deletes afterwards, so the served files never
     * collide between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Measures the list at an exact 1080 by 1920 and lays it out at that size, so that
     * RecyclerView creates and binds the rows that fit on screen. getChildCount only counts those
     * rows.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceGroupShowsItsHistoryWhenTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The group name carries a suffix starting with "${". The adapter shows only the part
        // before it, so the header reads "Laptop", as the asserts below check.
        HistoryGroupBean laptop = new HistoryGroupBean(new ArrayList<>(Arrays.asList(
                new HistoryChildBean(1, "News", "https://news.example.com/", "", 1700000000000L),
                new HistoryChildBean(2, "Mail", "https://mail.example.com/", "", 1690000000000L))),
                "Laptop${pc}");
        HistoryGroupBean phone = new HistoryGroupBean(new ArrayList<HistoryChildBean>(), "Phone${mobile}");
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, rows removed by a fold are dropped at once, instead of staying
        // as animating children that getChildCount would still count.
        rv.setItemAnimator(null);
        rv.setAdapter(new HulianDeviceAdapter(new ArrayList<>(Arrays.asList(laptop, phone))));
        activity.setContentView(rv);
        layout(rv);

        // collapsed: one row per device, the marker is not shown
        assertEquals(2, rv.getChildCount());
        View laptopRow = rv.getChildAt(0);
        assertEquals("Laptop", text(laptopRow, R.id.tv_head_title));
        assertEquals("Phone", text(rv.getChildAt(1), R.id.tv_head_title));
        assertEquals(90f, laptopRow.findViewById(R.id.iv_arrow).getRotation(), 0f);
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.iv_arrow).getVisibility());

        // a tap folds the device's pages out under it
        laptopRow.performClick();
        layout(rv);
        // Four rows after the tap: the laptop header, its two pages in the given order, then the
        // phone header. The arrow turns to 270 degrees to show the group is open.
        assertEquals(4, rv.getChildCount());
        assertEquals(270f, rv.getChildAt(0).findViewById(R.id.iv_arrow).getRotation(), 0f);
        assertEquals("News", text(rv.getChildAt(1), R.id.tv_title));
        assertEquals("https://news.example.com/", text(rv.getChildAt(1), R.id.tv_url));
        assertEquals("Mail", text(rv.getChildAt(2), R.id.tv_title));
        assertEquals("Phone", text(rv.getChildAt(3), R.id.tv_head_title));

        // a device without pages does not open; the open one folds back in
        rv.getChildAt(3).performClick();
        layout(rv);
        // Still four rows, because the phone has no children to fold out.
        assertEquals(4, rv.getChildCount());
        rv.getChildAt(0).performClick();
        layout(rv);
        assertEquals(2, rv.getChildCount());
    }

    @Test
    public void fileServerServesAFileOverLocalhost() throws Exception {
        File script = tmp.newFile("temp.user.js");
        Files.write(script.toPath(), "// @name Demo".getBytes(StandardCharsets.UTF_8));
        File folder = tmp.newFolder("downloads");
        File video = new File(folder, "a b.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        // a server rooted at a file serves it under any path
        int port = freePort();
        // Rooted at a single file, the server answers with that file for the request path used
        // here, the file's own absolute path.
        FileServer fileServer = new FileServer(port, script);
        fileServer.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + script.getAbsolutePath()).openConnection();
            assertEquals(200, c.getResponseCode());
            // The .js name gives the JavaScript content type, and the wildcard CORS header lets
            // pages on any origin load the script.
            assertEquals("application/javascript", c.getContentType());
            assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
            assertEquals("// @name Demo", new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
            // A started server is registered with the application, so it can be found and stopped
            // later.
            assertTrue(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getFileServers().contains(fileServer));
        } finally {
            fileServer.stop();
        }

        // a server rooted at a folder serves files inside it by their absolute path, nothing else
        port = freePort();
        FileServer folderServer = new FileServer(port, folder);
        folderServer.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                    + folder.getAbsolutePath() + "/a%20b.mp4").openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("video/mp4", c.getContentType());
            assertTrue(Arrays.equals(new byte[]{1, 2, 3}, readAll(c.getInputStream())));
            HttpURLConnection outside = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                    + script.getAbsolutePath()).openConnection();
            // The script lies outside the served folder, so the folder server answers 404 even
            // though the file exists.
            assertEquals(404, outside.getResponseCode());
        } finally {
            folderServer.stop();
        }
    }

    @Test
    public void lightWindowOpensTheGivenPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.goLight(home, "https://club.example.com/single.html");
        // goLight only starts an intent. The shadow hands it back, so the window can be built from
        // the same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        LightApp light = Robolectric.buildActivity(LightApp.class, intent).setup().get();
        WebView web = light.findViewById(com.norvanex.modulecommon.R.id.wv_light);
        assertEquals("https://club.example.com/single.html", shadowOf(web).getLastLoadedUrl());
        // the system-WebView light window, started by name, shows the page too
        IntentUtil.goSysLight(home, "https://club.example.com/sys.html");
        Intent sys = shadowOf(home).getNextStartedActivity();
        assertEquals("com.norvanex.modulecommon.activitys.LightSysApp", sys.getComponent().getClassName());
        // LightSysApp is built into a LightApp variable, so it shares the wv_light and tv_title
        // views. Its intent names the class as a string, which the component check above confirms.
        LightApp sysLight = Robolectric.buildActivity(LightSysApp.class, sys).setup().get();
        assertEquals("https://club.example.com/sys.html",
                shadowOf((WebView) sysLight.findViewById(com.norvanex.modulecommon.R.id.wv_light)).getLastLoadedUrl());

        // a light app brings its own name for the title bar
        MiniProgramEvent program = new MiniProgramEvent();
        program.setUrl("https://app.example.com/");
        program.setName("Weather");
        // A MiniProgramEvent passed as the "program" extra supplies both the page to load and the
        // title text.
        LightApp app = Robolectric.buildActivity(LightApp.class,
                new Intent(home, LightApp.class).putExtra("program", program)).setup().get();
        assertEquals("https://app.example.com/", shadowOf((WebView) app.findViewById(com.norvanex.modulecommon.R.id.wv_light)).getLastLoadedUrl());
        assertEquals("Weather", ((TextView) app.findViewById(com.norvanex.modulecommon.R.id.tv_title)).getText().toString());
        // The close button finishes the window it belongs to, here the first light window.
        light.findViewById(com.norvanex.modulecommon.R.id.iv_close).performClick();
        assertTrue(light.isFinishing());
    }

    @Test
    public void buyingVipThroughTheStoreStandInLeavesItUnpaid() {
        // The overdue value is read before the screen opens, so the test can show that a failed
        // purchase leaves it untouched.
        int before = AppAllUseUtil.getInstance().getOverdue();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView status = vip.findViewById(com.norvanex.modulecommon.R.id.tv_status);
        assertEquals(vip.getString(com.norvanex.modulecommon.R.string.vip_not_active), status.getText().toString());
        vip.findViewById(com.norvanex.modulecommon.R.id.tv_buy).performClick();
        // Runs the work the buy click posted to the main thread, so the toast and any status
        // change have happened before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(vip.getString(com.norvanex.modulecommon.R.string.vip_payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppAllUseUtil.getInstance().getOverdue());
        assertEquals(vip.getString(com.norvanex.modulecommon.R.string.vip_not_active), status.getText().toString());
    }

    @Test
    public void castingWithNoTvAroundSaysSo() {
        androidx.appcompat.app.AppCompatActivity activity =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        new DlnaUtil().play("http://192.168.1.5:12000/video.mp4", "video.mp4", activity);
        // Advances the main looper clock by six seconds and runs everything due in that time,
        // letting the device search give up and post its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(),
                activity.getString(com.norvanex.modulebase.R.string.no_tv_found_on_same_wifi)));
    }

    /**
     * Depth-first search of a view tree. It returns true as soon as any TextView's text equals the
     * wanted text, and it descends only into ViewGroups.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Binding to port 0 lets the system choose a free port. The socket is closed when the block
     * ends, so the caller can bind that number next.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Copies the stream in 4 KB chunks until read reports no more bytes, then closes it through
     * try-with-resources.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
