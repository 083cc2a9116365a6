/*
 * Each upload method gathers its data, turns it into JSON with Gson and passes it to upload.
 * upload does nothing while no token is set, and compares an MD5 digest of the JSON with the
 * digest last uploaded for that type. Bookmarks, shortcuts and history are gathered on the
 * GeekThreadPools pool, while tabs are gathered on the caller's thread.
 */
package com.norvanex.modulefunc.utils;

import android.database.Cursor;

import com.example.modulewebExposed.ctrollers.TabsManager;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone side of the PC link: uploads bookmarks, home shortcuts, history and open tabs as JSON
 * under the link's token. Data that has not changed since its last upload is not sent again,
 * unless force.
 */
public class HlUtil {
    /** The PC link's token; empty or null while not linked. */
    public static String token;
    /**
     * Last successfully uploaded MD5 digest per type key ("bookmark", "homeicon", "history" or
     * "tabs"). Pool threads and OkHttp callback threads both touch it, so every access locks on
     * the map itself.
     */
    private static final Map<String, String> sSent = new HashMap<>();
    private static final int HISTORY_MAX = 500;

    public static void uploadBookMark(boolean force) {
        GeekThreadPools.executeWithGeekThreadPool(() ->
                upload("bookmark", new Gson().toJson(NewBookmarksProviderWrapper.getLast(Integer.MAX_VALUE)), force));
    }

    public static void uploadHomeIcon(boolean force) {
        GeekThreadPools.executeWithGeekThreadPool(() ->
                upload("homeicon", new Gson().toJson(LauncherProviderWrapper.getStockLuncher()), force));
    }

    /** The latest HISTORY_MAX visits: title, url and date. */
    public static void uploadHistory(boolean force) {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            List<Map<String, Object>> visits = new ArrayList<>();
            try (Cursor cursor = BookmarksProviderWrapper.getStockHistory()) {
                // Because the null check is in the loop condition, a null cursor gives an empty
                // list, which is still uploaded as "[]". The size check stops after HISTORY_MAX
                // rows even when the cursor holds more.
                while (cursor != null && cursor.moveToNext() && visits.size() < HISTORY_MAX) {
                    Map<String, Object> visit = new LinkedHashMap<>();
                    visit.put("title", cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
                    visit.put("url", cursor.getString(cursor.getColumnIndexOrThrow("URL")));
                    visit.put("date", cursor.getLong(cursor.getColumnIndexOrThrow("DATE")));
                    visits.add(visit);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            upload("history", new Gson().toJson(visits), force);
        });
    }

    /** The open tabs (title and url), read on the calling (main) thread. */
    public static void uploadtabs(TabsManager tabsManager, boolean force) {
        List<Map<String, String>> tabs = new ArrayList<>();
        for (YjWebViewImpls tab : tabsManager.getTabList()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("title", tab.getTitle());
            item.put("url", tab.getUrl());
            tabs.add(item);
        }
        upload("tabs", new Gson().toJson(tabs), force);
    }

    private static void upload(String type, String json, boolean force) {
        // The field is read once, so the check and the request always use the same value even if
        // token changes meanwhile.
        String linkToken = token;
        if (linkToken == null || linkToken.isEmpty()) {
            return;
        }
        String digest = Md5Util.MD5(json);
        synchronized (sSent) {
            // Example: uploading unchanged bookmarks twice without force gives the same digest, so
            // the second call stops here. With force true, the data is sent anyway.
            if (!force && digest.equals(sSent.get(type))) {
                return;
            }
        }
        NetRequestUtil.getInstance().uploadHl(linkToken, type, json, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                // The digest is stored only on success, so after onFaiRequestFinish the next call
                // with the same data sends it again.
                synchronized (sSent) {
                    sSent.put(type, digest);
                }
            }

            @Override
            public void onFaiRequestFinish() {
            }
        });
    }
}
