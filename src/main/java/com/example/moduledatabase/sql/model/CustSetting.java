package com.example.moduledatabase.sql.model;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;

import java.util.ArrayList;

/**
 * One exported setting: its key, current value and the store it belongs to (0 the default store
 * of BaseMmkv/UserPreferenceDefault, 1 UserPreference).
 */
public class CustSetting {
    public String key;
    public Object value;
    public int storage;

    public CustSetting(String key, Object value, int storage) {
        this.key = key;
        this.value = value;
        this.storage = storage;
    }

    /**
     * Adds one entry per row {key, default} with the value currently stored under key, read as
     * type (Boolean, Integer or String) from store (UserPreferenceDefault.class or
     * UserPreference.class). A Boolean default is "1" for true and anything else for false.
     */
    public static void fillList(String[][] rows, ArrayList<CustSetting> list, Class<?> type, Class<?> store) {
        boolean isDefault = store == UserPreferenceDefault.class;
        for (String[] row : rows) {
            String key = row[0];
            String def = row[1];
            Object value;
            if (type == Boolean.class) {
                boolean d = "1".equals(def);
                value = isDefault ? BaseMmkv.read(key, d) : UserPreference.read(key, d);
            } else if (type == Integer.class) {
                int d = Integer.parseInt(def);
                value = isDefault ? BaseMmkv.read(key, d) : UserPreference.read(key, d);
            } else {
                value = isDefault ? BaseMmkv.read(key, def) : UserPreference.read(key, def);
            }
            list.add(new CustSetting(key, value, isDefault ? 0 : 1));
        }
    }
}
