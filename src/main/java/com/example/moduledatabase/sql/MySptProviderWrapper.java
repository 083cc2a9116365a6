package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stored user scripts (table myspt): catalogue id (UID, negative for scripts added locally),
 * MD5, the script as JSON of JSFromNetBean (DETAIL) and the open flag (EXTRA: "0" installed,
 * "1" not). MD5 identifies a script.
 */
public class MySptProviderWrapper extends BaseProviderWrapper {
    static String tablename = "myspt";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "UID",
            "MD5",
            "DETAIL",
            "EXTRA"
    };

    private static ArrayList<MySptBean> query(String selection, String[] args) {
        ArrayList<MySptBean> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, Projection, selection, args, null, null, BaseColumns._ID + " ASC");
            if (c != null) {
                while (c.moveToNext()) {
                    try {
                        JSFromNetBean detail = gson.fromJson(c.getString(3), JSFromNetBean.class);
                        list.add(new MySptBean(c.getInt(0), c.getInt(1), c.getString(2), detail, c.getString(4)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * Every stored script in the order added.
     */
    public static ArrayList<MySptBean> get() {
        return query(null, null);
    }

    /**
     * Every stored script, for a backup.
     */
    public static ArrayList<MySptBean> getOutData() {
        return get();
    }

    public static MySptBean getByUid(int uid) {
        ArrayList<MySptBean> list = query("UID = ?", new String[]{String.valueOf(uid)});
        return list.isEmpty() ? null : list.get(0);
    }

    public static MySptBean getByMD5(String md5) {
        ArrayList<MySptBean> list = query("MD5 = ?", new String[]{String.valueOf(md5)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores a script read from a backup; one with the same MD5 is overwritten.
     */
    public static void set(MySptBean bean) {
        save(bean.getUid(), bean.getMd5(), bean.getDetail(), bean.getExtra());
    }

    /**
     * Stores a downloaded script with its jsdefault as the open flag; one with the same MD5 is
     * overwritten.
     */
    public static void setByJs(JSFromNetBean js) {
        save(js.getId(), js.getMd5(), js, js.getJsdefault());
    }

    private static synchronized void save(int uid, String md5, JSFromNetBean detail, String extra) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            values.put("UID", uid);
            values.put("MD5", md5);
            values.put("DETAIL", new Gson().toJson(detail));
            values.put("EXTRA", extra);
            values.put("DATE", System.currentTimeMillis() / 1000);
            int count = 0;
            if (!TextUtils.isEmpty(md5)) {
                count = db.update(tablename, values, "MD5 = ?", new String[]{md5});
            }
            if (count == 0) {
                db.insert(tablename, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Replaces the name, introduction and source of the stored script with js's MD5.
     */
    public static void update(JSFromNetBean js) {
        MySptBean old = getByMD5(js.getMd5());
        if (old == null || old.getDetail() == null) {
            return;
        }
        JSFromNetBean detail = old.getDetail();
        detail.setJsname(js.getJsname());
        detail.setJsintroduce(js.getJsintroduce());
        detail.setJsconttent(js.getJsconttent());
        save(old.getUid(), old.getMd5(), detail, old.getExtra());
    }

    /**
     * Sets the open flag ("0" installed, "1" not) of the script with this catalogue id.
     */
    public static void OpenOrdelByUID(int uid, String open) {
        setOpen("UID = ?", new String[]{String.valueOf(uid)}, open);
    }

    public static void OpenOrdelByMD5(String md5, String open) {
        setOpen("MD5 = ?", new String[]{String.valueOf(md5)}, open);
    }

    private static void setOpen(String selection, String[] args, String open) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            values.put("EXTRA", open);
            db.update(tablename, values, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    public static void deleteByMd5(String md5) {
        try {
            SQLiteDatabase db = openDB();
            db.delete(tablename, "MD5 = ?", new String[]{String.valueOf(md5)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    protected MySptProviderWrapper() {
        super(null);
    }
}
