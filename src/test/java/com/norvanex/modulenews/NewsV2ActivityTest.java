/*
 * Runs the news activity against a local MockWebServer, pointing ServiceApi.HOST_PROPERTY at the
 * server so the screen's requests go there. Tab titles are read from the children of ll_tabs.
 * open() builds the screen and polls, draining the main looper, until the expected number of tabs
 * appear. One test checks the request path and how server entries merge with a seeded stored list;
 * the other checks that a 500 response leaves the screen without tabs.
 */
package com.norvanex.modulenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulenetrequest.ServiceApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The news screen asks the browser's server (here on this machine) for the news sites, merges them
 * into the stored list and shows one tab per stored site.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsV2ActivityTest {
    /**
     * JUnit creates a new test instance for each method, so each test gets its own server and
     * port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // server.url("/") is the base URL with a trailing slash; requests made against it show up
        // as paths such as /api/news.
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared before shutdown so later tests do not send requests to this
        // closed port.
        System.clearProperty(ServiceApi.HOST_PROPERTY);
        server.shutdown();
    }

    /**
     * Every child of ll_tabs is cast to TextView, so each tab must be a TextView.
     */
    private static List<String> tabs(NewsV2Activity activity) {
        ViewGroup tabs = activity.findViewById(com.example.modulewebExposed.R.id.ll_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Waits at most 100 rounds of 30 ms, about 3 seconds, for tabCount tabs. It returns either
     * way, so callers' assertions report a shortfall.
     */
    private static NewsV2Activity open(int tabCount) throws InterruptedException {
        NewsV2Activity activity = Robolectric.buildActivity(NewsV2Activity.class).setup().get();
        for (int i = 0; i < 100 && tabs(activity).size() < tabCount; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void showsTheServersSitesAndKeepsTheStoredOrder() throws Exception {
        UserPreference.save("NEWSXIEYI", true);
        server.enqueue(new MockResponse().setBody("[{\"netId\":1,\"title\":\"World\",\"url\":\"https://a.example/\"},"
                + "{\"netId\":2,\"title\":\"Sports\",\"url\":\"https://b.example/\"}]"));
        NewsV2Activity first = open(2);
        // takeRequest returns null if no request arrives within 5 seconds; here it must be the
        // news list call.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/news", request.getPath());
        assertEquals(List.of("World", "Sports"), tabs(first));

        // The stored list decides order and membership; the server only refreshes its entries.
        UserPreference.save("NEWV2LOCALCACHEv2", "[{\"netId\":2,\"title\":\"old\"},{\"netId\":0,\"title\":\"zero\"}]");
        server.enqueue(new MockResponse().setBody("[{\"netId\":1,\"title\":\"World\",\"url\":\"https://a.example/\"},"
                + "{\"netId\":2,\"title\":\"Sport news\",\"url\":\"https://b.example/\"}]"));
        NewsV2Activity second = open(1);
        // The stored list holds netIds 2 and 0, and the server sends 1 and 2. Only netId 2 gets a
        // tab, with the server's title "Sport news": netId 1 is not added, and netId 0 has no
        // server entry.
        assertEquals(List.of("Sport news"), tabs(second));
        String stored = UserPreference.read("NEWV2LOCALCACHEv2", "");
        assertTrue(stored, stored.contains("Sport news"));
        // The rewritten stored list carries the refreshed title and no longer holds the netId 0
        // entry.
        assertFalse(stored, stored.contains("zero"));
    }

    @Test
    public void aFailingServerLeavesTheScreenEmpty() throws Exception {
        UserPreference.save("NEWSXIEYI", true);
        server.enqueue(new MockResponse().setResponseCode(500));
        // No tab ever appears here, so open(1) runs its whole wait before returning.
        NewsV2Activity activity = open(1);
        server.takeRequest(5, TimeUnit.SECONDS);
        // Another pause and looper drain after the request, so late handling of the error has run
        // before the emptiness check.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(tabs(activity).isEmpty());
    }
}
