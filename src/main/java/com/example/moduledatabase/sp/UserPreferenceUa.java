package com.example.moduledatabase.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store of user-agent settings: the per-host agents ("ua" + MD5 of the host) and the choices of
 * the agent dialog ("cl0".."cl4"). Values persist in SharedPreferences.
 */
public class UserPreferenceUa {
    static final String NAME = "userpreference_ua";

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

    public static String read(String key, String defValue) {
        return BaseMmkv.readString(sp(), key, defValue);
    }

    public static void save(String key, Object value) {
        BaseMmkv.put(sp(), key, value);
    }
}
