/*
 * Keeps the ad-block white list of hosts in the white table. An instance is needed only to add a
 * host, while removal and listing are static. Each call opens the shared database through the base
 * class and closes it in finally. Any exception is printed and swallowed, so a failed add or
 * delete does nothing and a failed read returns whatever was read before the failure.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * Hosts on the ad-block white list (table white).
 */
public class WhiteProviderWrapper extends BaseProviderWrapper {
    static String tablename = "white";

    public WhiteProviderWrapper(Context context) {
        super(context);
    }

    /**
     * Adds host unless it is already listed.
     */
    public void set(String host) {
        try {
            SQLiteDatabase db = openDB();
            String[] args = new String[]{String.valueOf(host)};
            Cursor cursor = db.query(tablename, new String[]{BaseColumns._ID}, "HOST = ?", args, null, null, null);
            // Any matching row counts as already listed, so a host added twice still leaves one
            // row.
            boolean have = cursor != null && cursor.moveToFirst();
            if (cursor != null) cursor.close();
            if (!have) {
                ContentValues values = new ContentValues();
                values.put("HOST", host);
                // DATE is in epoch seconds, and getAll orders by it.
                values.put("DATE", System.currentTimeMillis() / 1000);
                db.insert(tablename, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    public static void deleteByHost(String host) {
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, "HOST = ?", new String[]{String.valueOf(host)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Every listed host, in the order they were added.
     */
    public static ArrayList<String> getAll() {
        ArrayList<String> hosts = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            // Hosts added within the same second share a DATE, and SQL gives no order among equal
            // keys, so their relative order is not fixed.
            try (Cursor cursor = db.query(tablename, new String[]{"HOST"}, null, null, null, null, "DATE")) {
                while (cursor.moveToNext()) {
                    hosts.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return hosts;
    }
}
