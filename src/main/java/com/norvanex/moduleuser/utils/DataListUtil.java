package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The home grid's lists: the icons of the grid, the icons of the "more" popup and the mini
 * programs. Once the home screen has built them it saves them here, and the next load hands them
 * back as they were instead of building them again, until clearcache (any change of icons, theme
 * or order calls it).
 */
public class DataListUtil {
    private static DataListUtil mInstance;
    private static final String HOMELISTCACHE = "HOMELISTCACHE";
    private final Gson mGson = new Gson();

    public interface CallBack {
        /**
         * Nothing saved: build the lists; pre holds icons to put first, fontsColor is the
         * title colour of the icons.
         */
        void bk(ArrayList<LauncherIconBean> pre, int fontsColor);

        /**
         * The saved lists.
         */
        void bk2(ArrayList<LauncherIconBean> iconList, ArrayList<LauncherIconBean> extraIconList, ArrayList<MiniProgramEvent> miniProgramEvents);
    }

    private static class HomeCache {
        ArrayList<LauncherIconBean> icons;
        ArrayList<LauncherIconBean> more;
        ArrayList<MiniProgramEvent> minis;
    }

    public static synchronized DataListUtil getInstance(Context context) {
        if (context != null) {
            UserPreferenceDefault.ensureIntializePreference(context);
        }
        if (mInstance == null) {
            mInstance = new DataListUtil();
        }
        return mInstance;
    }

    /**
     * Loads on a pool thread and answers there, with bk2 when lists are saved, else with bk.
     */
    public void Loghtapp(Context context, CallBack cb) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                HomeCache cache = null;
                if (BaseMmkv.read(UserPreferenceDefault.USERPREFER_HOMECACHE, false)) {
                    try {
                        String json = BaseMmkv.read(HOMELISTCACHE, "");
                        if (!TextUtils.isEmpty(json)) {
                            cache = mGson.fromJson(json, HomeCache.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cache != null && cache.icons != null) {
                    cb.bk2(cache.icons,
                            cache.more != null ? cache.more : new ArrayList<>(),
                            cache.minis != null ? cache.minis : new ArrayList<>());
                } else {
                    cb.bk(new ArrayList<>(), UserPreferenceDefault.getFontsColor());
                }
            }
        });
    }

    public synchronized void saveHomeCache(ArrayList<LauncherIconBean> icons, ArrayList<LauncherIconBean> more, ArrayList<MiniProgramEvent> minis) {
        HomeCache cache = new HomeCache();
        cache.icons = new ArrayList<>(icons);
        cache.more = new ArrayList<>(more);
        cache.minis = new ArrayList<>(minis);
        BaseMmkv.save(HOMELISTCACHE, mGson.toJson(cache));
        BaseMmkv.save(UserPreferenceDefault.USERPREFER_HOMECACHE, true);
    }

    public synchronized void clearcache() {
        BaseMmkv.save(UserPreferenceDefault.USERPREFER_HOMECACHE, false);
        BaseMmkv.save(HOMELISTCACHE, "");
    }
}
