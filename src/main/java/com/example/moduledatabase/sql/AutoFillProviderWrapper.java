/*
 * Reads and writes saved logins through static methods. Every database access pairs openDB with
 * closeDb in a finally block, so the shared reference is released even when a call fails. Reads go
 * through query, which maps each row with toBean. Writes match a login by host and login_name.
 * Errors are printed and swallowed rather than thrown.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.example.moduledatabase.sql.model.AutoFillBean;

import java.util.ArrayList;

/**
 * Saved logins (table autofill), one per host and account name.
 */
public class AutoFillProviderWrapper extends BaseProviderWrapper {
    static String tablename = "autofill";
    /**
     * The order here fixes the indexes toBean reads, 0 for _ID through 9 for s_id, so adding or
     * moving a column means changing both.
     */
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "auto_fill_type",
            "host",
            "login_url",
            "login_name",
            "password",
            "EXTRA",
            "EXTRA1",
            "update_at",
            "s_id"
    };

    private static AutoFillBean toBean(Cursor c) {
        AutoFillBean bean = new AutoFillBean();
        bean.setId(c.getInt(0));
        bean.setAuto_fill_type(c.getString(1));
        bean.setHost(c.getString(2));
        bean.setLogin_url(c.getString(3));
        bean.setLogin_name(c.getString(4));
        bean.setPassword(c.getString(5));
        bean.setEXTRA(c.getString(6));
        bean.setEXTRA1(c.getString(7));
        bean.setUpdate_at(c.getLong(8));
        bean.setS_id(c.getString(9));
        return bean;
    }

    private static ArrayList<AutoFillBean> query(String selection, String[] args) {
        ArrayList<AutoFillBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = openDB();
            // Newest update_at comes first, so a caller taking list.get(0) gets the most recently
            // saved match.
            Cursor c = db.query(tablename, Projection, selection, args, null, null, "update_at DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    list.add(toBean(c));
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

    /**
     * Every saved login, most recently changed first.
     */
    public static ArrayList<AutoFillBean> getAllBookMark() {
        return query(null, null);
    }

    /**
     * The saved login for this host and account name, or null.
     */
    public static AutoFillBean getByHostAndAccount(String host, String loginName) {
        // String.valueOf turns a null host or name into the text "null", which is then matched
        // like any other value.
        ArrayList<AutoFillBean> list = query("host = ? AND login_name = ?",
                new String[]{String.valueOf(host), String.valueOf(loginName)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Saves the login: an existing one for the same host and account name is overwritten, any
     * other is added. update_at becomes now (epoch milliseconds).
     */
    public static synchronized void insertOrUpdate(AutoFillBean bean) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            // EXTRA and EXTRA1 are not written, so an update keeps their stored values.
            values.put("auto_fill_type", bean.getAuto_fill_type());
            values.put("host", bean.getHost());
            values.put("login_url", bean.getLogin_url());
            values.put("login_name", bean.getLogin_name());
            values.put("password", bean.getPassword());
            values.put("update_at", System.currentTimeMillis());
            values.put("s_id", bean.getS_id());
            String[] args = new String[]{String.valueOf(bean.getHost()), String.valueOf(bean.getLogin_name())};
            // Zero rows updated means no login exists yet for this host and name, so one is
            // inserted; synchronized keeps two calls here from both seeing zero and inserting
            // twice.
            if (db.update(tablename, values, "host = ? AND login_name = ?", args) == 0) {
                db.insert(tablename, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    public static void deleteById(int id) {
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
     * Passing null sets no context, so the database later opens with the context held by BaseMmkv.
     */
    protected AutoFillProviderWrapper() {
        super(null);
    }
}
