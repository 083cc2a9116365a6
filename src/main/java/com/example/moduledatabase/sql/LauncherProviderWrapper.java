package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Home-screen shortcuts (table launcher): the address and the title look, kept as JSON of
 * LauncherIconTitleBean.
 */
public class LauncherProviderWrapper extends BaseProviderWrapper {
    static String tablename = "launcher";
    private static String[] Projection = new String[]{
            BaseColumns._ID,
            "TITLE",
            "URL"
    };

    /**
     * Every stored shortcut in the order added. Rows whose title cannot be read are skipped.
     */
    public static ArrayList<LauncherIconBean> getStockLuncher() {
        ArrayList<LauncherIconBean> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            SQLiteDatabase db = openDB();
            Cursor c = db.query(tablename, Projection, null, null, null, null, BaseColumns._ID + " ASC");
            if (c != null) {
                while (c.moveToNext()) {
                    try {
                        LauncherIconTitleBean title = gson.fromJson(c.getString(1), LauncherIconTitleBean.class);
                        list.add(new LauncherIconBean().setId(c.getInt(0)).setUrl(c.getString(2)).setTitle(title));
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
     * Adds a shortcut to url named title. With isIcon it shows the site's icon, otherwise the
     * first letter of the title. Returns the new id, -1 on failure.
     */
    public static long setToLuncher(String title, String url, boolean isIcon) {
        LauncherIconTitleBean titleBean = new LauncherIconTitleBean()
                .setTitle(title)
                .setStitle(TextUtils.isEmpty(title) ? "" : title.substring(0, 1))
                .setMode(1)
                .setHttpurl(url)
                .setColorbg(0)
                .setColortitle(UserPreferenceDefault.getFontsColor());
        if (isIcon) {
            String icon = UrlUtils.getIconByUrlNet(url);
            titleBean.setImg(icon == null ? "" : icon);
        }
        return setToLuncher(titleBean, url);
    }

    /**
     * Adds a shortcut to url with the given look, e.g. one read from a backup. Returns the new
     * id, -1 on failure.
     */
    public static long setToLuncher(LauncherIconTitleBean titleBean, String url) {
        try {
            SQLiteDatabase db = openDB();
            ContentValues values = new ContentValues();
            values.put("TITLE", new Gson().toJson(titleBean));
            values.put("URL", url);
            values.put("DATE", System.currentTimeMillis() / 1000);
            return db.insert(tablename, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDb();
        }
    }

    protected LauncherProviderWrapper() {
        super(null);
    }
}
