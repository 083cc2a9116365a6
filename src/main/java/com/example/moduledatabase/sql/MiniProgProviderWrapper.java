package com.example.moduledatabase.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stored light apps (table miniprogram): where each is shown (PLACE) and the app itself as JSON
 * of MiniProgramEvent.
 */
public class MiniProgProviderWrapper extends BaseProviderWrapper {
    static String tablename = "miniprogram";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "PLACE",
            "EVENT"
    };

    /**
     * Every stored light app in the order added. A row whose JSON cannot be read comes back with
     * a null event.
     */
    public static ArrayList<MiniProgramLists> get() {
        ArrayList<MiniProgramLists> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, Projection, null, null, null, null, BaseColumns._ID + " ASC");
            if (c != null) {
                while (c.moveToNext()) {
                    MiniProgramEvent event = null;
                    try {
                        event = gson.fromJson(c.getString(2), MiniProgramEvent.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list.add(new MiniProgramLists(c.getInt(0), c.getInt(1), event));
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

    protected MiniProgProviderWrapper() {
        super(null);
    }
}
