/*
 * Saves a DingyueBean as JSON in the "dingyue" table, keyed by a TITLE that UrlUtils.getHost
 * derives from the bean's origin url. set looks that TITLE up first, then updates the existing row
 * or inserts a new one, so each TITLE maps to at most one row written by this code.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.example.moduledatabase.sql.model.DingyueBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.UrlUtils;

public class DingyueWrapper extends BaseProviderWrapper {
    static String tablename = "dingyue";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "TITLE",
            "JSON",
            "DATE"
    };

    /**
     * Returns the new row id on insert, the number of updated rows on update, or -1 when the key
     * cannot be built or any step throws. Whatever happens, closeDb runs in the finally block.
     */
    public static int set(DingyueBean bean) {
        try {
            String title;
            SQLiteDatabase sqLiteDatabase;
            try {
                // A null url or origin throws here and returns -1 before the database is queried.
                title = UrlUtils.getHost(bean.getUrl().getOrigin());
                sqLiteDatabase = openDB();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            String selection = "TITLE" + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(title)};
            Cursor cursor = sqLiteDatabase.query(tablename, Projection, selection, selectionArgs, null, null, null);
            boolean isExit;
            // Only the existence of a row matters, so the cursor is closed before anything is
            // written.
            if (cursor != null && cursor.moveToFirst()) {
                isExit = true;
            } else {
                isExit = false;
            }
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("TITLE", title);
            Gson gson = new Gson();
            values.put("JSON", gson.toJson(bean));
            // DATE is stored in whole seconds by integer division, e.g. 5999 ms becomes 5.
            values.put("DATE", System.currentTimeMillis() / 1000);
            int count = 0;
            if (!isExit) {
                // insert returns the new row id as a long, and it is cast to int here.
                count = (int) sqLiteDatabase.insert(tablename, null, values);
            } else {
                count = sqLiteDatabase.update(tablename, values, selection, selectionArgs);
            }
            return count;
        } catch (Exception ignored) {
        } finally {
            closeDb();
        }
        return -1;
    }

    protected DingyueWrapper() {
        super(null);
    }

}
