package com.example.moduledatabase.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The user's settings store, separate from the default store of BaseMmkv/UserPreferenceDefault
 * (a backup marks its entries with storage 1). Values persist in SharedPreferences.
 */
public class UserPreference {
    static final String NAME = "userpreference";

    public static final String UP_BACKPACEMODE = "UP_BACKPACEMODE";
    public static final String UP_DLNA = "UP_DLNA";
    public static final String UP_DOWNLOADINDEX = "UP_DOWNLOADINDEX";
    public static final String UP_DOWNLOAD_URL = "UP_DOWNLOAD_URL";
    public static final String UP_DUANSHIPIN = "UP_DUANSHIPIN";
    public static final String UP_PAGEMENU = "UP_PAGEMENU";
    public static final String UP_TUKU = "UP_TUKU";
    /**
     * Prefix of the per-extension status kept under the extension's name.
     */
    static final String UP_CRXSTATUS = "UP_CRXSTATUS_";

    public static void ensureIntializePreference(Context context) {
        if (BaseMmkv.getContext() == null) {
            BaseMmkv.init(context);
        }
    }

    private static SharedPreferences sp() {
        return BaseMmkv.store(NAME);
    }

    public static boolean read(String key, boolean defValue) {
        return BaseMmkv.readBoolean(sp(), key, defValue);
    }

    public static int read(String key, int defValue) {
        return BaseMmkv.readInt(sp(), key, defValue);
    }

    public static long read(String key, long defValue) {
        return BaseMmkv.readLong(sp(), key, defValue);
    }

    public static float read(String key, float defValue) {
        return BaseMmkv.readFloat(sp(), key, defValue);
    }

    public static String read(String key, String defValue) {
        return BaseMmkv.readString(sp(), key, defValue);
    }

    /**
     * Stores the value under its own type (Boolean, Integer, Long, Float, String).
     */
    public static void save(String key, Object value) {
        BaseMmkv.put(sp(), key, value);
    }

    public static void delete(String key) {
        sp().edit().remove(key).apply();
    }

    public static String[] allKeys() {
        Set<String> keys = sp().getAll().keySet();
        return keys.toArray(new String[0]);
    }

    /**
     * Index of the chosen back-tab behaviour, 0 when never chosen.
     */
    public static int getBackTabMode() {
        return read(UP_BACKPACEMODE, 0);
    }

    /**
     * Index of the chosen page (long-press) menu, 0 when never chosen.
     */
    public static int readPageMenu() {
        return read(UP_PAGEMENU, 0);
    }

    /**
     * Stored status of the extension with this name, -1 when none is stored.
     */
    public static int getUpCrxstatus(String name) {
        return read(UP_CRXSTATUS + name, -1);
    }
}
