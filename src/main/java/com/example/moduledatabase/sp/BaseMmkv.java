package com.example.moduledatabase.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The default settings store (the one UserPreferenceDefault also writes), kept in the app's
 * SharedPreferences so values persist across restarts. It also holds the application Context that
 * every store of this package uses: the Application calls init(Context) once, and
 * ensureIntializePreference(Context) of the other stores sets it too when it is still missing.
 */
public class BaseMmkv {
    static final String NAME = "mmkv_default";
    private static Context sContext;

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * The Context given to init, or else the running process's Application.
     */
    public static synchronized Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }

    static SharedPreferences store(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return store(NAME);
    }

    public static boolean read(String key, boolean defValue) {
        return readBoolean(sp(), key, defValue);
    }

    public static int read(String key, int defValue) {
        return readInt(sp(), key, defValue);
    }

    public static long read(String key, long defValue) {
        return readLong(sp(), key, defValue);
    }

    public static float read(String key, float defValue) {
        return readFloat(sp(), key, defValue);
    }

    public static String read(String key, String defValue) {
        return readString(sp(), key, defValue);
    }

    public static void save(String key, boolean value) {
        put(sp(), key, value);
    }

    public static void save(String key, int value) {
        put(sp(), key, value);
    }

    public static void save(String key, long value) {
        put(sp(), key, value);
    }

    public static void save(String key, float value) {
        put(sp(), key, value);
    }

    public static void save(String key, String value) {
        put(sp(), key, value);
    }

    /**
     * Stores value under its own type. A Double (what Gson gives for JSON numbers) is kept as a
     * float; any other object is kept as its text; null removes the key.
     */
    static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * A value stored under another type (e.g. an int restored from a backup and read as a
     * float) is converted where that makes sense; otherwise the default is returned.
     */
    private static Object raw(SharedPreferences sp, String key) {
        Map<String, ?> all = sp.getAll();
        return all.get(key);
    }

    static boolean readBoolean(SharedPreferences sp, String key, boolean defValue) {
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            Object v = raw(sp, key);
            if (v instanceof Number) {
                return ((Number) v).intValue() != 0;
            }
            if (v instanceof String) {
                return Boolean.parseBoolean((String) v);
            }
            return defValue;
        }
    }

    static int readInt(SharedPreferences sp, String key, int defValue) {
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            Object v = raw(sp, key);
            if (v instanceof Number) {
                return ((Number) v).intValue();
            }
            try {
                return Integer.parseInt(String.valueOf(v));
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
    }

    static long readLong(SharedPreferences sp, String key, long defValue) {
        try {
            return sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            Object v = raw(sp, key);
            if (v instanceof Number) {
                return ((Number) v).longValue();
            }
            try {
                return Long.parseLong(String.valueOf(v));
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
    }

    static float readFloat(SharedPreferences sp, String key, float defValue) {
        try {
            return sp.getFloat(key, defValue);
        } catch (ClassCastException e) {
            Object v = raw(sp, key);
            if (v instanceof Number) {
                return ((Number) v).floatValue();
            }
            try {
                return Float.parseFloat(String.valueOf(v));
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
    }

    static String readString(SharedPreferences sp, String key, String defValue) {
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            Object v = raw(sp, key);
            return v == null ? defValue : String.valueOf(v);
        }
    }
}
