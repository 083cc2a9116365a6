/*
 * Exercises the user module's screens end to end under Robolectric: saving and opening a bookmark,
 * reordering home shortcuts, searching through a quick-search engine, installing and browsing user
 * scripts, and setting and deleting per-site rules. Screens that fill in on other threads are
 * polled, each round sleeping briefly and draining the main looper with idle(), for at most about
 * 100 rounds. Network-backed tests use serve(), which answers one path prefix and points
 * ServiceApi's host property at the server, and they shut the server down in finally. Outcomes are
 * read from sticky EventBus events, started intents, and adapter rows rebuilt with getView.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.settle.SinglePowerActivity;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.CollectDialog;
import com.norvanex.moduleuser.ui.view.EditPopupWindow;
import com.norvanex.moduleuser.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The user module through its screens: search, bookmarks, user scripts, home shortcut order.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    private static void idle() {
        // Runs every task currently queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookmarkAddedThroughCollectDialogShowsInBookmarksAndOpens() throws Exception {
        BookmarksHistoryActivity host = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        CollectDialog dialog = new CollectDialog(host, "https://example.org/page", "Example page", "0");
        // The dialog's callback counts the latch down; await then gives the save up to 5 seconds,
        // in case it finishes off the test thread.
        CountDownLatch saved = new CountDownLatch(1);
        dialog.setMcb(saved::countDown);
        dialog.show();
        idle();
        View root = host.getWindow().getDecorView();
        // sending to the account needs a signed-in user; the bookmark is kept on the device only
        CheckBox toNet = root.findViewById(R.id.cb_sendtonet);
        // performClick toggles the box the way a tap does, so the box's own click handling runs
        // too.
        if (toNet.isChecked()) toNet.performClick();
        root.findViewById(R.id.ml_sure).performClick();
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        // A fresh screen loads its list from storage, so the new bookmark has to have been stored.
        BookmarksHistoryActivity list = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_main);
        int position = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are rebuilt with getView and no recycled view, so they reflect the adapter's
            // data without a layout pass; the last row named "Example page" wins.
            View row = lv.getAdapter().getView(i, null, lv);
            if ("Example page".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        lv.performItemClick(null, position, 0);
        // The screen posts a sticky event, so it is read back with getStickyEvent rather than by
        // subscribing.
        HomeActivityEvent event = EventBus.getDefault().getStickyEvent(HomeActivityEvent.class);
        assertEquals(HomeActivityEvent.Type.TOURL, event.getTp());
        assertEquals("https://example.org/page", event.getMsg());
        assertTrue(list.isFinishing());
    }

    @Test
    public void shortcutsDraggedIntoOrderKeepThatOrderOnHome() {
        long a = LauncherProviderWrapper.setToLuncher("A", "https://a.example/", false);
        long b = LauncherProviderWrapper.setToLuncher("B", "https://b.example/", false);
        long c = LauncherProviderWrapper.setToLuncher("C", "https://c.example/", false);
        ActivityController<DragActivity> controller = Robolectric.buildActivity(DragActivity.class).setup();
        // Applies the same sortData ordering to the stored shortcuts, giving C's index as the drag
        // screen is expected to list it.
        ArrayList<LauncherIconBean> shown = MyUtils.sortData(LauncherProviderWrapper.getStockLuncher());
        controller.get().move(indexOf(shown, c), 0); // C to the top
        // Drives the screen through the rest of its lifecycle before the stored order is read
        // back.
        controller.pause().stop().destroy();

        ArrayList<LauncherIconBean> home = new ArrayList<>();
        // A tile with id -1 is not a stored shortcut.
        home.add(new LauncherIconBean().setId(-1).setUrl("mini"));
        home.addAll(LauncherProviderWrapper.getStockLuncher());
        long d = LauncherProviderWrapper.setToLuncher("D", "https://d.example/", false);
        // D is added after the drag. Its long id is narrowed to int for setId and compared back as
        // a long below.
        home.add(new LauncherIconBean().setId((int) d));
        ArrayList<LauncherIconBean> sorted = MyUtils.sortData(home);
        // the tile that is no stored shortcut stays first, a shortcut added later goes last
        assertEquals(-1, sorted.get(0).getId());
        assertEquals(d, sorted.get(sorted.size() - 1).getId());
        assertTrue(indexOf(sorted, c) < indexOf(sorted, a));
        // The expected result is -1 first, then C, A, B, and D last.
        assertTrue(indexOf(sorted, a) < indexOf(sorted, b));
    }

    @Test
    public void wordsTypedInSearchOpenTheEnginesAddressWithThem() throws Exception {
        // The single engine's url holds %s, where the typed words are substituted.
        MockWebServer server = serve("/api/quicksearch",
                "[{\"netId\":1,\"title\":\"Engine\",\"icon\":\"\",\"url\":\"https://engine.example/s?q=%s\"}]");
        try {
            // Posted sticky before the screen is built, so the screen can find it while it is
            // created.
            EventBus.getDefault().postSticky(new SearchActivityEvent("https://start.example/"));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.UrlText)).setText("hello world");
            RecyclerView bar = search.findViewById(R.id.rv_bottom);
            View chip = null;
            for (int tries = 0; chip == null && tries < 100; tries++) {
                idle();
                chip = chip(bar, "Engine");
                if (chip == null) Thread.sleep(50);
            }
            chip.performClick();
            HomeActivityEvent event = EventBus.getDefault().getStickyEvent(HomeActivityEvent.class);
            assertEquals(HomeActivityEvent.Type.TOURLDECTIP, event.getTp());
            // "hello world" fills %s as hello+world, with the space encoded as +.
            assertEquals("https://engine.example/s?q=hello+world", event.getMsg());
            assertTrue(search.isFinishing());
            // BrowserDao.find gives -1 when the text is absent, so the typed words were recorded.
            assertTrue(BrowserDao.find("hello world") != -1);
        } finally {
            server.shutdown();
        }
    }

    /** The quick-bar chip showing text, bound as the bar binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View chip(RecyclerView bar, String text) {
        // Creates and binds a separate holder for each position, so chips can be read before the
        // bar is laid out. It returns null while no adapter is set, which the caller's poll treats
        // as not ready.
        RecyclerView.Adapter adapter = bar.getAdapter();
        if (adapter == null) return null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(bar, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text.contentEquals(((TextView) holder.itemView).getText())) return holder.itemView;
        }
        return null;
    }

    @Test
    public void scriptInstalledFromTextIsListedEnabled() throws Exception {
        MockWebServer server = serve("/api/js/list",
                "[{\"id\":7,\"jsname\":\"Catalogue script\",\"jsintroduce\":\"c\",\"jscourse\":\"\",\"jseffective\":\"1\",\"md5\":\"cat7\",\"position\":\"1\"}]");
        try {
            String js = "// ==UserScript==\n// @name Dark pages\n// @match https://*.example/*\n// ==/UserScript==\n"
                    + "document.body.style.background = '#000';";
            EditPopupWindow popup = EditPopupWindow.getInstance(RuntimeEnvironment.getApplication());
            // The second argument, "Darkpages", is the name the list shows; it differs from the
            // header's @name "Dark pages", and the lookup below uses it.
            popup.setParm(js, "Darkpages", "Dark background", "", "https://*.example/*");
            popup.installOrUpdte();

            SupportJSActivity scripts = Robolectric.buildActivity(SupportJSActivity.class).setup().get();
            ListView list = scripts.findViewById(R.id.mylist);
            View row = null;
            for (int tries = 0; row == null && tries < 100; tries++) {
                idle();
                row = row(list, "Darkpages");
                if (row == null) Thread.sleep(50);
            }
            SwitchCompat run = row.findViewById(R.id.sc_open);
            assertEquals(View.VISIBLE, run.getVisibility());
            // A visible, checked switch marks the installed script as enabled.
            assertTrue(run.isChecked());
            assertTrue(row(list, "Catalogue script") == null); // not installed: only in the store
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void catalogueScriptIsOfferedInTheStoreOnFirstUse() throws Exception {
        MockWebServer server = serve("/api/js/list",
                "[{\"id\":7,\"jsname\":\"Catalogue script\",\"jsintroduce\":\"c\",\"jscourse\":\"\",\"jseffective\":\"1\",\"md5\":\"cat7\",\"position\":\"1\"}]");
        try {
            // first use: no script is stored on the device (the database outlives a single test)
            for (MySptBean stored : MySptProviderWrapper.get()) MySptProviderWrapper.deleteByMd5(stored.getMd5());
            SupportJSActivity scripts = Robolectric.buildActivity(SupportJSActivity.class).setup().get();
            ListView list = scripts.findViewById(R.id.mylist);
            // Waits until the script list has an adapter, so the store can be opened from a loaded
            // screen.
            for (int tries = 0; list.getAdapter() == null && tries < 100; tries++) {
                idle();
                Thread.sleep(50);
            }
            // with no script stored yet, the store picked from the menu offers the catalogue script
            scripts.findViewById(R.id.iv_more).performClick();
            // The menu is the most recent popup window; the child whose text equals the js_store
            // string is clicked.
            ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (scripts.getString(R.string.js_store).contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                    menu.getChildAt(i).performClick();
                }
            }
            View row = null;
            for (int tries = 0; row == null && tries < 100; tries++) {
                idle();
                row = row(list, "Catalogue script");
                if (row == null) Thread.sleep(50);
            }
            assertTrue(row != null);
        } finally {
            server.shutdown();
        }
    }

    private static View row(ListView list, String name) {
        // Returns null while the adapter is unset, which lets callers keep polling. Rows are
        // rebuilt with getView and no recycled view.
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) return row;
        }
        return null;
    }

    /** A server answering path with body (any other path: 404) that the app's requests go to. */
    private static MockWebServer serve(String path, String body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // startsWith lets requests that carry a query string after the path still match.
                return request.getPath().startsWith(path)
                        ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Requests go to the server's base URL through this property for the rest of the test.
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
        return server;
    }

    @Test
    public void siteRuleSetFromPowerScreenIsReadBackBySiteScreen() throws Exception {
        PowerActivity power = Robolectric.buildActivity(PowerActivity.class).setup().get();
        power.findViewById(R.id.tv_saved_lists_add).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(input.getWindow().getDecorView()).setText("rules.example");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the typed host starts the site's screen; the started intent carries the host
        // under "host".
        Intent open = shadowOf(power).getNextStartedActivity();
        assertEquals("rules.example", open.getStringExtra("host"));

        // on the site's screen: first rule (apps) set to deny
        ListView rules = rows(Robolectric.buildActivity(SinglePowerActivity.class, open).setup().get());
        rules.performItemClick(null, 1, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the menu's second entry (index 1). The read-back at the end expects the rule
        // stored as the deny string.
        menu.getListView().performItemClick(null, 1, 0);
        // the screen refills its rows' list on pool threads: a layout while they run sees it change
        Thread.sleep(500);
        idle();

        // the power screen lists the site, and opening it shows the rule as stored
        PowerActivity again = Robolectric.buildActivity(PowerActivity.class).setup().get();
        ListView sites = again.findViewById(R.id.mylist);
        int position = -1;
        for (int i = 0; i < sites.getAdapter().getCount(); i++) {
            View row = sites.getAdapter().getView(i, null, sites);
            if ("rules.example".contentEquals(((TextView) row.findViewById(R.id.tv_intro)).getText())) position = i;
        }
        assertTrue(position >= 0);
        // Opening the listed site starts the site screen again, and that intent is used to read
        // the stored rule.
        sites.performItemClick(null, position, 0);
        Intent reopen = shadowOf(again).getNextStartedActivity();
        ListView readBack = rows(Robolectric.buildActivity(SinglePowerActivity.class, reopen).setup().get());
        // Row 1 is the row changed above; its data must now be the deny string.
        SettleActivityBean apps = (SettleActivityBean) readBack.getAdapter().getItem(1);
        assertEquals(again.getString(R.string.deny), apps.getData());
    }

    @Test
    public void siteDeletedAfterTypingItsHostLeavesTheSiteTappedBeforeListed() {
        PowerProviderWrapper.add("a.example", "A", "ALERT", 1);
        PowerProviderWrapper.add("b.example", "B", "ALERT", 1);
        PowerActivity power = Robolectric.buildActivity(PowerActivity.class).setup().get();
        ListView sites = power.findViewById(R.id.mylist);
        sites.performItemClick(null, site(sites, "a.example"), 0);
        // The screen started for a.example returns cancelled, so nothing changes for that site.
        shadowOf(power).receiveResult(shadowOf(power).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        power.findViewById(R.id.tv_saved_lists_add).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(input.getWindow().getDecorView()).setText("b.example");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the typed site's rules are deleted on its screen: it leaves the list, the other site stays
        shadowOf(power).receiveResult(shadowOf(power).getNextStartedActivity(), 501, null);
        assertEquals(-1, site(sites, "b.example"));
        assertTrue(site(sites, "a.example") >= 0);
    }

    /**
     * Finds the row whose tv_intro equals host by rebuilding rows from the adapter; it returns -1
     * if there is none.
     */
    private static int site(ListView sites, String host) {
        for (int i = 0; i < sites.getAdapter().getCount(); i++) {
            View row = sites.getAdapter().getView(i, null, sites);
            if (host.contentEquals(((TextView) row.findViewById(R.id.tv_intro)).getText())) return i;
        }
        return -1;
    }

    /** The rows of a settings list once its pool thread has filled them. */
    private static ListView rows(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.lv_main);
        // Waits for at least two rows because callers use row 1; it returns the list even if that
        // never happens.
        for (int tries = 0; tries < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); tries++) {
            Thread.sleep(50);
            idle();
        }
        return list;
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int indexOf(ArrayList<LauncherIconBean> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            // getId is widened to long for the comparison with the stored id; -1 means not found.
            if (list.get(i).getId() == id) return i;
        }
        return -1;
    }
}
