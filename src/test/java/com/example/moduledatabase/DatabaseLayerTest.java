/*
 * Runs the storage layer against the app's real database and key-value stores. It covers download
 * records, the Cloudflare host list, subscriptions, nested bookmarks, per-site permission rules
 * and typed settings. Most tests build their keys, hosts or URLs from System.nanoTime(), so rows
 * left by other tests or runs in the same store can neither satisfy nor break the checks. The one
 * raw SQL query opens the database through BaseProviderWrapper and closes it in a finally block.
 */
package com.example.moduledatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.BaseProviderWrapper;
import com.example.moduledatabase.sql.CloudFareProviderWrapper;
import com.example.moduledatabase.sql.DingyueWrapper;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseLayerTest {

    @Test
    public void downloadRecordIsSetFoundUpdatedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadV3ProviderWrapper wrapper = new DownloadV3ProviderWrapper(context);
        // A unique URL means getByUrl can find only the row this test inserts.
        String url = "https://files.test/a-" + System.nanoTime() + ".zip";
        // The bean carries -1 as its id. The id returned by set is the one compared with the
        // stored row afterwards.
        long id = wrapper.set(new DownloadV2Bean(-1, "7", "0", 1700000000, url, "ua", "100",
                "/sdcard/Download", "running", "a.zip", "", "https://files.test/", "0"));
        assertTrue(id > 0);

        DownloadV2Bean found = wrapper.getByUrl(url);
        assertNotNull(found);
        assertEquals(id, found.getId());
        assertEquals("a.zip", found.getName());
        assertEquals("running", found.getStatus());

        found.setStatus("taskComplete");
        found.setPercent("100");
        // Re-reading through getByUrl shows the new status and percent were written to the table,
        // not just changed on the bean.
        wrapper.updataByTask(found);
        DownloadV2Bean updated = wrapper.getByUrl(url);
        assertEquals("taskComplete", updated.getStatus());
        assertEquals("100", updated.getPercent());
        // getByName answers only whether a row with that file name exists.
        assertTrue(wrapper.getByName("a.zip"));

        DownloadV3ProviderWrapper.delete(found.getId());
        // After the static delete, a lookup of the removed URL yields null rather than throwing.
        assertNull(wrapper.getByUrl(url));
    }

    @Test
    public void subscriptionsAndCloudflareHostsKeepTheirRows() {
        String host = "cf-" + System.nanoTime() + ".test";
        assertFalse(CloudFareProviderWrapper.checkHave(host));
        // The host is inserted twice to check that insertOrUpdate keeps a single row per host.
        CloudFareProviderWrapper.insertOrUpdate(host);
        CloudFareProviderWrapper.insertOrUpdate(host);
        assertTrue(CloudFareProviderWrapper.checkHave(host));
        ArrayList<String> all = CloudFareProviderWrapper.getAll();
        // The test expects the host it just wrote at index 0 of getAll.
        assertEquals(host, all.get(0));
        // Counts matches across the whole list, because other hosts may be stored too; exactly one
        // proves the second insert added nothing.
        assertEquals(1, all.stream().filter(host::equals).count());

        String origin = "https://sub-" + System.nanoTime() + ".test";
        // The bean is parsed from JSON that fills only url.origin, which is enough for set to file
        // it under its host.
        DingyueBean bean = new Gson().fromJson("{\"url\":{\"origin\":\"" + origin + "\"}}", DingyueBean.class);
        int rowId = DingyueWrapper.set(bean);
        assertTrue(rowId > 0);
        // the same host again updates its one row
        assertEquals(1, DingyueWrapper.set(bean));
        Cursor c = BaseProviderWrapper.openDB().rawQuery("SELECT JSON FROM dingyue WHERE TITLE = ?",
                new String[]{origin.replace("https://", "")});
        // The cursor and the database are closed even when an assertion fails, so no cursor is
        // left open for later tests.
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(origin, new Gson().fromJson(c.getString(0), DingyueBean.class).getUrl().getOrigin());
        } finally {
            c.close();
            BaseProviderWrapper.closeDb();
        }
    }

    @Test
    public void deletingABookmarkFolderDeletesWhatIsInside() {
        // Builds a chain of three levels: each returned id becomes the parent string of the next
        // entry, starting from parent "0".
        int folder = NewBookmarksProviderWrapper.setAsBookmark("Folder", "", "0");
        int inner = NewBookmarksProviderWrapper.setAsBookmark("Inner", "", String.valueOf(folder));
        int mark = NewBookmarksProviderWrapper.setAsBookmark("Page", "https://page.test/", String.valueOf(inner));
        // getTree of the folder counts only its direct children: the inner folder, not the page
        // below it.
        assertEquals(1, NewBookmarksProviderWrapper.getTree(String.valueOf(folder)).size());
        assertEquals(mark, NewBookmarksProviderWrapper.getIdByHUrl("https://page.test/"));

        // Deleting only the top folder must also remove both levels under it, as the two checks
        // after it show.
        NewBookmarksProviderWrapper.deleteStockBookmark(String.valueOf(folder));
        assertNull(NewBookmarksProviderWrapper.checkHave(String.valueOf(inner)));
        assertFalse(NewBookmarksProviderWrapper.getByHUrl("https://page.test/"));
    }

    @Test
    public void perSiteRuleIsKept() {
        String host = "power-" + System.nanoTime() + ".test";
        // A host with no rule answers "ask" for the app setting.
        assertEquals(PowerBean.Status.ask, PowerProviderWrapper.getAppStatus(host));
        // Saving "APP" with value 1 yields "deny", as the next line shows, and add returns a
        // positive id.
        assertTrue(PowerProviderWrapper.add(host, "Site", "APP", 1) > 0);
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getAppStatus(host));
        // settings never set for the host keep their defaults
        assertEquals(PowerBean.Status.ask, PowerProviderWrapper.getCopyStatus(host));
        assertEquals(PowerBean.Status.allow, PowerProviderWrapper.getOutStatus(host));
        // a second rule updates the same row; an MMKV_ rule lives in the settings
        PowerProviderWrapper.add(host, "Site", "MMKV_AUDIO", 0);
        assertEquals(PowerBean.Status.allow, PowerProviderWrapper.getAudioStatus(host));
        assertEquals(PowerBean.Status.deny, PowerProviderWrapper.getAppStatus(host));
        // Both adds for the host leave exactly one row in the rule list.
        assertEquals(1, PowerProviderWrapper.get().stream().filter(b -> host.equals(b.getHost())).count());
    }

    @Test
    public void savedSettingsPersistAndStoresStaySeparate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saves a long, a string, a float, a boolean and an int, and reads each back with a
        // default of the same type.
        UserPreference.save("FIREFOXSYNCTIME", 1234567890123L);
        UserPreference.save(UserPreference.UP_DOWNLOAD_URL, "content://tree/primary%3ADownload");
        UserPreference.save("READLOUDSPEED", 1.5f);
        UserPreference.save(UserPreference.UP_TUKU, false);
        UserPreference.save(UserPreference.UP_DLNA, 2);
        assertEquals(1234567890123L, UserPreference.read("FIREFOXSYNCTIME", 0L));
        // A delta of 0 works because 1.5 is exactly representable as a float.
        assertEquals(1.5f, UserPreference.read("READLOUDSPEED", 1.0f), 0f);
        assertFalse(UserPreference.read(UserPreference.UP_TUKU, true));
        assertEquals(2, UserPreference.read(UserPreference.UP_DLNA, -1));
        // an int restored from a backup can still be read as a float setting
        UserPreference.save("FONTSCALE", 2);
        // The int 2 saved under "FONTSCALE" comes back as 2.0f through the float read.
        assertEquals(2f, UserPreference.read("FONTSCALE", 1f), 0f);

        // the default store (BaseMmkv / UserPreferenceDefault) is a different store
        UserPreferenceDefault.save("daili", "proxy.test:8080");
        // The value appears in BaseMmkv but not under the same key in UserPreference.
        assertEquals("proxy.test:8080", BaseMmkv.read("daili", ""));
        assertEquals("", UserPreference.read("daili", ""));

        // written to the app's own storage, so a later run reads them back
        android.app.QueuedWork.waitToFinish();
        // UserPreference writes to the shared-preferences file "userpreference" in the app's data
        // directory.
        File file = new File(context.getDataDir(), "shared_prefs/userpreference.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("content://tree/primary%3ADownload"));
        assertTrue(xml.contains("FIREFOXSYNCTIME"));

        // After delete, the read falls back to its default of -1 and allKeys no longer lists the
        // key.
        UserPreference.delete(UserPreference.UP_DLNA);
        assertEquals(-1, UserPreference.read(UserPreference.UP_DLNA, -1));
        assertFalse(java.util.Arrays.asList(UserPreference.allKeys()).contains(UserPreference.UP_DLNA));
    }
}
