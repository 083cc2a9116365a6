/*
 * Keeps search history in the searchs table. Recording a search replaces any earlier row with the
 * same text, so each text has at most one row and getSearchs lists it by its latest use. Removing
 * a single entry takes two calls: find turns the text into a row id, and deletebyname deletes that
 * id. Each call opens and closes the shared database itself. Exceptions are printed and swallowed,
 * leaving the result at its start value: -1 for find and an empty or partial list for getSearchs.
 */
package com.example.moduledatabase.sql.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.example.moduledatabase.sql.BaseProviderWrapper;

import java.util.ArrayList;

/**
 * Search history (table searchs): the text searched for (name) and when (DATE, epoch
 * milliseconds), one row per text.
 */
public class BrowserDao extends BaseProviderWrapper {
    static String tablename = "searchs";

    public BrowserDao(Context context) {
        super(context);
    }

    /**
     * Records a search; the same text searched before moves to the newest place.
     */
    public static void insertSearchsInfo(String name) {
        try {
            SQLiteDatabase db = openDB();
            // Deleting first gives a repeated text a fresh row and DATE, instead of a second row
            // that would show it twice.
            db.delete(tablename, "name = ?", new String[]{String.valueOf(name)});
            ContentValues values = new ContentValues();
            values.put("name", name);
            // These are milliseconds, not seconds like the DATE of other tables, so two searches
            // in the same second still sort apart under DATE DESC.
            values.put("DATE", System.currentTimeMillis());
            db.insert(tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Row id of the search with this text, -1 if none.
     */
    public static long find(String name) {
        // Stays -1 when no row matches or the query fails.
        long id = -1;
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, new String[]{BaseColumns._ID}, "name = ?",
                    new String[]{String.valueOf(name)}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getLong(0);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return id;
    }

    /**
     * Deletes the search with this row id (as find returns it).
     */
    public static void deletebyname(long id) {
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
     * Every searched text, newest first.
     */
    public static ArrayList<String> getSearchs() {
        ArrayList<String> list = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, new String[]{"name"}, null, null, null, null, "DATE DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    list.add(c.getString(0));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return list;
    }

    public static void clearData() {
        try {
            SQLiteDatabase db = openDB();
            // A null where clause deletes every row.
            db.delete(tablename, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }
}
