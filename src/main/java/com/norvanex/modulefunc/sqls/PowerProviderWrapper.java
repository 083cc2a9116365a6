/*
 * Stores per-host permission rules in the SQLite table "power" and in per-host JSON maps in
 * UserPreference, and answers lookups against them. Rule types that are columns in Projection are
 * written with SQLiteDatabase. Any type starting with MMKV_ is kept instead in a Gson-serialized
 * HashMap<String, Integer> saved under "POWEREXTRA_" plus the host. get() reads the table and
 * merges MMKV_AUDIO from that map into each PowerBean. getItem and the get*Status lookups scan the
 * list from getPowerSettle() rather than the table, so the write methods call updatePowerSettle()
 * after changing data to keep that list current.
 */
package com.norvanex.modulefunc.sqls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BaseProviderWrapper;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex2.modulefunc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, and callers use the class without creating an instance.
 */
public class PowerProviderWrapper extends BaseProviderWrapper {
    static String tablename = "power";

    /**
     * The cursor indexes 0 to 12 in get() follow this order, so adding, removing or reordering a
     * column here means changing the PowerBean constructor call there as well.
     */
    private static String[] Projection = new String[]{
            "_id",
            "HOST",
            "TITLE",
            "DATE",
            "APP",
            "ALERT",
            "VIDEO",
            "COPY",
            "OUT",
            "PACE",
            "DOWNLOAD",
            "FIR",
            "TWO"
    };

    /**
     * Holds nine rule keys. All but MMKV_AUDIO are columns of the table; MMKV_AUDIO is the one
     * routed to the preference map by its MMKV_ prefix in setStatus and add. getKey_lists returns
     * nine labels in the matching position, so index 6 pairs MMKV_AUDIO with web_request_media.
     */
    public static String[] status_lists = new String[]{
            "APP",
            "PACE",
            "ALERT",
            "DOWNLOAD",
            "FIR",
            "TWO",
            "MMKV_AUDIO",
            "COPY",
            "OUT"
    };

    /**
     * Returns every row, newest first because it sorts by _id DESC. If an exception is thrown
     * mid-read, the rows collected so far are still returned, and an empty list comes back when
     * openDB() gives null or the table has no rows.
     */
    public static ArrayList<PowerBean> get() {
        ArrayList<PowerBean> models = new ArrayList<PowerBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sortBy = "_id DESC";
        try {
            db = openDB();
            if (db != null) {
                cursor = db.query(tablename, Projection, null, null, null, null, sortBy);
                PowerBean model;
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        model = new PowerBean(
                                cursor.getInt(0), cursor.getString(1),
                                cursor.getString(2), cursor.getInt(3),
                                cursor.getInt(4), cursor.getInt(5),
                                cursor.getInt(6), cursor.getInt(7),
                                cursor.getInt(8), cursor.getInt(9),

                                cursor.getInt(10), cursor.getInt(11),
                                cursor.getInt(12)
                        );
                        // The audio rule has no column, so it is read from the host's preference
                        // map. An empty or absent preference leaves the bean's audio value as the
                        // constructor set it.
                        String value = UserPreference.read("POWEREXTRA_" + model.getHost(), "");
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                // A value that Gson cannot parse is ignored, and the row is still
                                // added without an audio value.
                                HashMap<String, Integer> extra = AppAllUseUtil.getInstance().getGson().fromJson(value, new TypeToken<HashMap<String, Integer>>() {
                                }.getType());
                                if (extra.containsKey("MMKV_AUDIO")) {
                                    model.setAudio(extra.get("MMKV_AUDIO"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        models.add(model);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDb();
        }
        return models;
    }

    /**
     * Maps the three handled statuses to their localized labels. Any other value returns an empty
     * string, and a null status throws a NullPointerException from the switch.
     */
    public static String getIndex(Context context, PowerBean.Status status) {
        String[] strings = new String[]{context.getString(R.string.yunxu), context.getString(R.string.deny), context.getString(R.string.ask)};
        switch (status) {
            case allow:
                return strings[0];
            case deny:
                return strings[1];
            case ask:
                return strings[2];
        }
        return "";
    }

    /**
     * Returns the first cached bean whose host equals the argument. If none matches, or the lookup
     * throws, it returns a new PowerBean with only the host set, so callers never get null.
     */
    public static PowerBean getItem(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host)) {
                    return bean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        PowerBean powerBean = new PowerBean();
        powerBean.setHost(host);
        return powerBean;
    }

    /**
     * Resets every row whose OUT column is 2 to 0. Rows with any other OUT value are left as they
     * are.
     */
    public static void updateOutAllAllow() {
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "OUT = 2";
            ContentValues values = new ContentValues();
            values.put("OUT", 0);
            //返回值为更新成功的条数
            db.update(tablename, values, whereClause, null);
            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * For an MMKV_ type, key is unused: the value goes into the host's preference map and the
     * table is not touched. For any other type, the type string is used as the column name in the
     * row whose _id equals key. A name that is not a column makes update throw, and that exception
     * is only printed.
     */
    public static void setStatus(int key, String type, int v, String host) {
        // This branch always returns before the database code below.
        if (type.startsWith("MMKV_")) {
            String value = UserPreference.read("POWEREXTRA_" + host, "");
            // If the stored map cannot be parsed, the exception is swallowed, so the preference
            // stays unchanged and updatePowerSettle() is not called.
            if (!TextUtils.isEmpty(value)) {
                try {
                    HashMap<String, Integer> extra = AppAllUseUtil.getInstance().getGson().fromJson(value, new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
                    extra.put(type, v);
                    UserPreference.save("POWEREXTRA_" + host, AppAllUseUtil.getInstance().getGson().toJson(extra));
                    com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().updatePowerSettle();
                } catch (Exception e) {
                }
            } else {
                // With no stored value, a new map holding only this one entry is saved. For
                // example, type MMKV_AUDIO and v 1 save {"MMKV_AUDIO":1}.
                HashMap<String, Integer> extra = new HashMap<>();
                extra.put(type, v);
                UserPreference.save("POWEREXTRA_" + host, AppAllUseUtil.getInstance().getGson().toJson(extra));
                com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().updatePowerSettle();
            }
            return;
        }
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "_id = " + key;
            ContentValues values = new ContentValues();
            values.put(type, v);
            //返回值为更新成功的条数
            db.update(tablename, values, whereClause, null);
            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * MMKV_ types are kept in the per-host preference map, and the row itself is then written with
     * only its title and date, so the site's other rules keep their values. The result is the
     * updated row count when the host already exists, the new row id or -1 on insert, -1 for an
     * empty host, and 0 if an exception is thrown before the write.
     */
    public static long add(String host, String title, String type, int v) {
        // An empty or null host returns -1 before anything is read or written.
        if (TextUtils.isEmpty(host)) return -1;
        if (type.startsWith("MMKV_")) {
            String value = UserPreference.read("POWEREXTRA_" + host, "");
            HashMap<String, Integer> extra;
            // Unlike setStatus, an unparsable stored map is replaced by a fresh one here. The
            // saved JSON then holds only this entry, and any earlier extras for the host are
            // dropped.
            try {
                if (TextUtils.isEmpty(value)) {
                    extra = new HashMap<>();
                } else {
                    extra = AppAllUseUtil.getInstance().getGson().fromJson(value, new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
                }
            } catch (Exception e) {
                extra = new HashMap<>();
            }
            extra.put(type, v);
            UserPreference.save("POWEREXTRA_" + host, AppAllUseUtil.getInstance().getGson().toJson(extra));
            // From here on the MMKV_ value is already saved, and only the host row is upserted.
            type = null;
        }
        boolean isAlreadyInDB = false;
        long resultCode = 0;
        try {
            if (TextUtils.isEmpty(host)) {
                return -1;
            }

            SQLiteDatabase db = openDB();
            String whereClause = "HOST = ?";
            String[] whereArgs = new String[]{host};
            // The query only checks whether a row for this host exists, which decides between
            // update and insert below. The cursor is closed right after the check.
            Cursor cursor = db.query(tablename, Projection, whereClause, whereArgs, null, null, null);

            if ((cursor != null) && cursor.moveToFirst()) {
                isAlreadyInDB = true;
            }
            if (cursor != null) {
                cursor.close();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("HOST", host);
            // When isOpenIncognitog() returns non-zero, the title is stored only as its
            // Md5Util.MD5 hash, never in plain text.
            if (BaseApplication.getAppContext().isOpenIncognitog() != 0) {
                contentValues.put("TITLE", Md5Util.MD5(title));
            } else {
                contentValues.put("TITLE", title);
            }
            // DATE holds whole seconds as a string. For example, 12345678 ms becomes "12345".
            contentValues.put("DATE", "" + System.currentTimeMillis() / 1000);
            // A null type (the MMKV_ case) writes only HOST, TITLE and DATE, so an existing row
            // keeps its other rule columns.
            if (type != null) {
                contentValues.put(type, v);
            }
            // Writing any rule other than OUT also resets OUT to 0. When the rule is OUT itself, v
            // is stored as given.
            if (type != null && !TextUtils.equals(type, "OUT")) {
                contentValues.put("OUT", 0);
            }
            resultCode = -1;
            if (isAlreadyInDB) {
                //返回值为更新成功的条数
                resultCode = db.update(tablename, contentValues, whereClause, whereArgs);
            } else {
                resultCode = db.insert(tablename, null, contentValues);
            }
            // Runs only if the write did not throw, so the cached list stays in step with the
            // table.
            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return resultCode;
    }

    /**
     * The lookups below share one pattern. Each returns the chosen field of the first cached bean
     * whose host matches, and falls back to a default when none matches or the scan throws. This
     * one returns the copy field and defaults to ask.
     */
    public static PowerBean.Status getCopyStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getCopy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    /**
     * Returns the bean's getFir() value and defaults to ask.
     */
    public static PowerBean.Status getFullStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getFir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    public static PowerBean.Status getAlertStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    /**
     * Reads the audio value that get() merged from the preference map, and defaults to ask.
     */
    public static PowerBean.Status getAudioStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getAudio();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }


    /**
     * Returns the bean's getPace() value and defaults to ask.
     */
    public static PowerBean.Status getPlayStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getPace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    public static PowerBean.Status getAppStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    /**
     * Unlike the other lookups, a host with no cached bean defaults to allow here rather than ask.
     */
    public static PowerBean.Status getOutStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.allow;
    }

    public static PowerBean.Status getDownloadStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    /**
     * Returns the bean's getTwo() value and defaults to ask.
     */
    public static PowerBean.Status getGeoStatus(String host) {
        try {
            ArrayList<PowerBean> powerSettle = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getPowerSettle();
            for (PowerBean bean : powerSettle) {
                if (TextUtils.equals(bean.getHost(), host))
                    return bean.getTwo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
        return PowerBean.Status.ask;
    }

    /**
     * Deletes only after the query finds a row with this _id. updatePowerSettle() runs whether or
     * not a row was removed.
     */
    public static void delete(int itemId) {
        try {
            SQLiteDatabase db = openDB();
            String whereClause = "_id = " + itemId;
            Cursor cursor = db.query(tablename, Projection, whereClause, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    //返回值为被删除的行数
                    db.delete(tablename, whereClause, null);
                }
                cursor.close();
            }
            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().updatePowerSettle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Builds a new array from the given context on each call, in the same order as status_lists.
     */
    public static String[] getKey_lists(Context nc) {

        return new String[]{nc.getString(R.string.powser_0),
                nc.getString(R.string.powser_2),
                nc.getString(R.string.powser_4),
                nc.getString(R.string.powser_5),
                nc.getString(R.string.powser_6),
                nc.getString(R.string.powser_7),
                nc.getString(R.string.web_request_media),
                nc.getString(R.string.powser_1),
                nc.getString(R.string.powser_3)
        };
    }

    /**
     * Only passes null to the BaseProviderWrapper constructor; the class's behavior lives in its
     * static methods.
     */
    protected PowerProviderWrapper() {
        super(null);
    }

}
