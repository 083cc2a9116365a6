package com.example.moduledatabase.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.db.DatabaseManager;
import com.example.moduledatabase.sql.db.SQLiteHelper;

/**
 * Base of the table wrappers: openDB hands out the shared database of DatabaseManager and each
 * openDB is paired with a closeDb, which only releases the reference.
 */
public class BaseProviderWrapper {
    private static Context sContext;
    private static SQLiteHelper sHelper;

    /**
     * context may be null; the application context is then used when the database is first
     * opened.
     */
    public BaseProviderWrapper(Context context) {
        setContext(context);
    }

    private static synchronized void setContext(Context context) {
        if (context != null && sContext == null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    private static synchronized Context getContext() {
        if (sContext == null) {
            sContext = BaseMmkv.getContext();
        }
        return sContext;
    }

    private static synchronized SQLiteHelper getHelper() {
        if (sHelper == null) {
            sHelper = new SQLiteHelper(getContext());
        }
        return sHelper;
    }

    public static SQLiteDatabase openDB() {
        return DatabaseManager.getInstance(getHelper()).getWritableDatabase();
    }

    public static void closeDb() {
        DatabaseManager.getInstance(null).closeDatabase();
    }
}
