package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.beans.TwoStringBean;

import java.util.ArrayList;

/**
 * The user-agent choices: three built-in ones (position 0 the engine's own agent, 1 desktop,
 * 2 iPhone), then the user's own agents (table uacustom) in the order added. The chosen position
 * is kept in UserPreference.
 */
public class UaCustomProviderWrapper extends BaseProviderWrapper {
    static String tablename = "uacustom";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "TITLE",
            "UA"
    };
    static final String UASELECT = "UASELECT";
    static final String UALASTMOBILE = "UALASTMOBILE";
    static final int BUILTIN = 3;
    static final int PC = 1;
    static final String UA_PC = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
    static final String UA_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1";
    static final String UA_MOBILE_CHROME = "Mozilla/5.0 (Linux; Android 13; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.5481.153 Mobile Safari/537.36";

    private static ArrayList<TwoStringBean> readCustom() {
        ArrayList<TwoStringBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, Projection, null, null, null, null, BaseColumns._ID + " ASC");
            if (c != null) {
                while (c.moveToNext()) {
                    list.add(new TwoStringBean(c.getString(1), c.getString(2)));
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

    private static int customId(int position) {
        int id = -1;
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, Projection, null, null, null, null, BaseColumns._ID + " ASC");
            if (c != null) {
                if (c.moveToPosition(position - BUILTIN)) {
                    id = c.getInt(0);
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
     * The built-in agents, the user's own, and last an entry for adding a new one.
     */
    public static ArrayList<TwoStringBean> read(Context context) {
        ArrayList<TwoStringBean> list = new ArrayList<>();
        list.add(new TwoStringBean(context.getString(R.string.ua_default), ""));
        list.add(new TwoStringBean(context.getString(R.string.ua_pc), UA_PC));
        list.add(new TwoStringBean(context.getString(R.string.ua_iphone), UA_IPHONE));
        list.addAll(readCustom());
        list.add(new TwoStringBean(context.getString(R.string.ua_add), ""));
        return list;
    }

    public static int getSelectOne() {
        return UserPreference.read(UASELECT, 0);
    }

    /**
     * Chooses the agent at position and returns its text ("" for the engine's own).
     */
    public static String setSelectOne(int position) {
        UserPreference.save(UASELECT, position);
        return getSelectString();
    }

    /**
     * Text of the chosen agent, "" for the engine's own or a position that no longer exists.
     */
    public static String getSelectString() {
        int select = getSelectOne();
        if (select == PC) return UA_PC;
        if (select == 2) return UA_IPHONE;
        if (select >= BUILTIN) {
            ArrayList<TwoStringBean> custom = readCustom();
            if (select - BUILTIN < custom.size()) {
                return custom.get(select - BUILTIN).getValue();
            }
        }
        return "";
    }

    public static boolean isPc() {
        return getSelectOne() == PC;
    }

    public static void setSelectPc() {
        UserPreference.save(UASELECT, PC);
    }

    /**
     * Remembers the current (mobile) choice so that leaving desktop mode can restore it.
     */
    public static void setLastMobileUa() {
        int select = getSelectOne();
        UserPreference.save(UALASTMOBILE, select == PC ? 0 : select);
    }

    public static int getLastMobileUa() {
        return UserPreference.read(UALASTMOBILE, 0);
    }

    /**
     * A mobile Chrome agent, for sites that only serve Chrome.
     */
    public static String getKiToBrowserString() {
        return UA_MOBILE_CHROME;
    }

    /**
     * Adds the user's agent (key name, value text) and returns its position.
     */
    public static int add(TwoStringBean bean) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            values.put("TITLE", bean.getKey());
            values.put("UA", bean.getValue());
            values.put("DATE", System.currentTimeMillis() / 1000);
            db.insert(tablename, null, values);
            return BUILTIN + (int) android.database.DatabaseUtils.queryNumEntries(db, tablename) - 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDb();
        }
    }

    /**
     * Replaces the user's agent at position; built-in positions are left alone.
     */
    public static void edit(int position, TwoStringBean bean) {
        int id = customId(position);
        if (id == -1) return;
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            values.put("TITLE", bean.getKey());
            values.put("UA", bean.getValue());
            db.update(tablename, values, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Deletes the user's agent at position. When it was chosen, the engine's own agent is chosen
     * instead; a later chosen one keeps pointing at the same agent.
     */
    public static void delete(int position) {
        int id = customId(position);
        if (id == -1) return;
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        int select = getSelectOne();
        if (select == position) {
            UserPreference.save(UASELECT, 0);
        } else if (select > position) {
            UserPreference.save(UASELECT, select - 1);
        }
    }

    protected UaCustomProviderWrapper() {
        super(null);
    }
}
