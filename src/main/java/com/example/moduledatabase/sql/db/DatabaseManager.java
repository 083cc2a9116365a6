/*
 * Shares one SQLiteDatabase handle across the process through a lazily created singleton that
 * keeps the helper from the first initialization. Each getWritableDatabase call is counted,
 * callers pair it with closeDatabase, and only closerRealDatabase actually closes the handle.
 */
package com.example.moduledatabase.sql.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public static synchronized void initializeInstance(SQLiteHelper helper){
        // Only the first helper is kept; later calls passing another helper leave the stored one
        // unchanged.
        if (instance == null){
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance(SQLiteHelper helper){
        if (instance == null){
            initializeInstance(helper);
        }

        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase(){
        // Asks the helper again when the count rises from 0 to 1 or the handle was nulled; a
        // second concurrent caller (count 2) gets the cached handle.
        if (mOpenCounter.incrementAndGet() == 1 || mDatabase == null){
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    // Only releases a reference; the database itself stays open
    public synchronized void closeDatabase(){
        mOpenCounter.decrementAndGet();
    }

    public synchronized void closerRealDatabase(){
        if (mDatabase != null) {
            mDatabase.close();
            // Nulling makes the next getWritableDatabase reopen even while the counter is still
            // above zero.
            mDatabase = null;
        }
    }


}
