package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Browsing history (table history): one row per address with its title, the address first
 * asked for (ORIGINAL_URL), a favicon address and the last visit time (DATE, epoch
 * milliseconds).
 */
public class BookmarksProviderWrapper extends BaseProviderWrapper {
    static String tablename = "history";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "TITLE",
            "URL",
            "ORIGINAL_URL",
            "FAVICON",
            "DATE"
    };

    /**
     * Records a visit: an address already in the history gets the new title and date, any other
     * is added.
     */
    public static void addHistory(String title, String url, String originalUrl, long date) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            values.put("TITLE", title);
            values.put("URL", url);
            values.put("ORIGINAL_URL", originalUrl);
            values.put("DATE", date);
            String[] args = new String[]{String.valueOf(url)};
            if (db.update(tablename, values, "URL = ?", args) == 0) {
                db.insert(tablename, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * The whole history, latest visit first, with columns _id, TITLE, URL, ORIGINAL_URL, FAVICON
     * and DATE. The caller reads and closes the cursor; null if the database cannot be read.
     */
    public static Cursor getStockHistory() {
        try {
            SQLiteDatabase db = openDB();
            return db.query(tablename, Projection, null, null, null, null, "DATE DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes every history row whose address contains text.
     */
    public static void deleteLike(String text) {
        try {
            SQLiteDatabase db = openDB();
            String escaped = String.valueOf(text).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            db.delete(tablename, "URL LIKE ? ESCAPE '\\'", new String[]{"%" + escaped + "%"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes the history row with this _id.
     */
    public static void deleteHistory(long id) {
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes the whole browsing history.
     */
    public static void clearHistoryAndOrBookmarks() {
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    protected BookmarksProviderWrapper() {
        super(null);
    }
}
