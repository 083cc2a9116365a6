/*
 * Stores host strings in the "cloudfare" table and reads them back. insertOrUpdate first calls
 * checkHave and inserts a row with the host and the current time only when no row for that host
 * exists, so repeated calls for one host leave a single row. Because insertOrUpdate is static
 * synchronized, two such calls cannot interleave their check and insert. getAll returns every
 * stored host, newest _ID first. Each method opens the database with openDB and calls closeDb in
 * its finally block, so no handle is kept between calls.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.example.moduledatabase.sql.model.AutoFillBean;

import java.util.ArrayList;

public class CloudFareProviderWrapper extends BaseProviderWrapper {

    static String C_tablename = "cloudfare";
    /**
     * The column order fixes the index that toBean reads: index 1 is "host".
     */
    private static String[] sHistoryBookmarksProjection = new String[]{
            BaseColumns._ID, "host",
            "createtime",};


    public static ArrayList<String> getAll() {
        ArrayList<String> newBookmarkBeans = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = BaseColumns._ID + " DESC";
            SQLiteDatabase sqLiteDatabase = openDB();
            if (sqLiteDatabase != null) {
                c = sqLiteDatabase.query(
                        C_tablename,
                        sHistoryBookmarksProjection,
                        null, null, null, null, orderBy);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            try {
                                // A row whose read throws is skipped, and the loop goes on to the
                                // next row.
                                newBookmarkBeans.add(toBean(c));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        while (c.moveToNext());
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            closeDb();
        }
        return newBookmarkBeans;
    }

    /**
     * Returns only the host string at column index 1, so "host" must stay second in the
     * projection.
     */
    public static String toBean(Cursor c) {
        AutoFillBean historyBookmarksBean = new AutoFillBean();
        String jinyongUrl = c.getString(1);
        return jinyongUrl;
    }


    public static boolean checkHave(String host) {
        Cursor cursor = null;
        try {
            String selection = "host" + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(host)};
            SQLiteDatabase sqLiteDatabase = openDB();
            String orderBy = BaseColumns._ID + " DESC";
            cursor =
                    sqLiteDatabase == null
                            ? null : sqLiteDatabase.query(
                            C_tablename,
                            sHistoryBookmarksProjection,
                            selection, selectionArgs, null, null, orderBy);
            if (cursor != null) {
                // Any matching row gives true. If reading the host throws, the exception is
                // swallowed and the method falls through to return false.
                if (cursor.moveToLast()) {
                    try {
                        toBean(cursor);
                        cursor.close();
                        return true;
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
    }


    /**
     * A host that already exists returns at once, leaving its row and createtime unchanged.
     */
    public synchronized static void insertOrUpdate(String host) {
        try {
            boolean have = checkHave(host);
            if (have) {
                return;
            }
            try {
                SQLiteDatabase sqLiteDatabase = openDB();
                ContentValues  values = new ContentValues();
                values.put("host", host);
                // createtime is stored in epoch milliseconds.
                values.put("createtime", System.currentTimeMillis());
                sqLiteDatabase.insert(
                        C_tablename,
                        null,
                        values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no context to the base class, since every method here is static and needs no
     * instance.
     */
    protected CloudFareProviderWrapper() {
        super(null);
    }

}
