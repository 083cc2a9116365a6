/*
 * Creates the app's tables the first time the database file is opened. SQLiteOpenHelper calls
 * onCreate only when the file does not exist yet. Changing CREATE therefore reaches only fresh
 * installs. Raising DATABASE_VERSION calls onUpgrade, which is empty, so existing tables and data
 * stay as they were.
 */
package com.example.moduledatabase.sql.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: every table the provider wrappers read and write, with the
 * column names they use.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "browser.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * The prefix ends in a comma and space, so each statement appends its first column straight
     * after it. AUTOINCREMENT keeps ids of deleted rows from being reused, so ordering by _id
     * follows insertion order.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

    /**
     * Holds one statement per table, run in array order. No table refers to another, so the order
     * does not matter.
     */
    private static final String[] CREATE = new String[]{
            "CREATE TABLE downloadv4 (" + ID + "taskid TEXT, percent TEXT, DATE INTEGER, url TEXT, "
                    + "ua TEXT, length TEXT, path TEXT, status TEXT, name TEXT, extra TEXT, "
                    + "weburl TEXT, speed TEXT)",
            "CREATE TABLE cloudfare (" + ID + "host TEXT, createtime INTEGER)",
            "CREATE TABLE dingyue (" + ID + "TITLE TEXT, JSON TEXT, DATE INTEGER)",
            // Permission codes: 0 allow, 1 deny, 2 ask; OUT (leaving for another app) starts
            // allowed.
            "CREATE TABLE power (" + ID + "HOST TEXT, TITLE TEXT, DATE INTEGER, APP INTEGER DEFAULT 2, "
                    + "ALERT INTEGER DEFAULT 2, VIDEO INTEGER DEFAULT 2, COPY INTEGER DEFAULT 2, "
                    + "OUT INTEGER DEFAULT 0, PACE INTEGER DEFAULT 2, DOWNLOAD INTEGER DEFAULT 2, "
                    + "FIR INTEGER DEFAULT 2, TWO INTEGER DEFAULT 2)",
            "CREATE TABLE autofill (" + ID + "auto_fill_type TEXT, host TEXT, login_url TEXT, "
                    + "login_name TEXT, password TEXT, EXTRA TEXT, EXTRA1 TEXT, update_at INTEGER, "
                    + "s_id TEXT)",
            "CREATE TABLE history (" + ID + "TITLE TEXT, URL TEXT, ORIGINAL_URL TEXT, FAVICON TEXT, "
                    + "DATE INTEGER)",
            "CREATE TABLE newbookmark (" + ID + "PARENTID TEXT, TITLE TEXT, URL TEXT, "
                    + "POSINDEX INTEGER DEFAULT 0, DATEADDED TEXT, DATEGROUPMODIFIED TEXT)",
            "CREATE TABLE launcher (" + ID + "TITLE TEXT, URL TEXT, DATE INTEGER)",
            "CREATE TABLE miniprogram (" + ID + "PLACE INTEGER DEFAULT 0, EVENT TEXT, DATE INTEGER)",
            "CREATE TABLE myspt (" + ID + "UID INTEGER, MD5 TEXT, DETAIL TEXT, EXTRA TEXT, DATE INTEGER)",
            "CREATE TABLE uacustom (" + ID + "TITLE TEXT, UA TEXT, DATE INTEGER)",
            "CREATE TABLE white (" + ID + "HOST TEXT, DATE INTEGER)",
            "CREATE TABLE searchs (" + ID + "name TEXT, DATE INTEGER)",
    };

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the open helper's creation step, so if one statement throws, the database is
        // not marked as created.
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
