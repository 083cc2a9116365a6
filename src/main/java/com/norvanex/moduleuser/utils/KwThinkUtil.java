package com.norvanex.moduleuser.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggestions for the search screen, from the search history (table searchs) and, when the
 * related-history setting is on, from the browsing history. The search history is read once and
 * kept until clear(), which the search screen calls after it writes or deletes searches.
 */
public class KwThinkUtil {
    private static KwThinkUtil mInstance;
    private ArrayList<String> mSearchs;

    public interface KwThinkUtilCallBack {
        /**
         * lists are the suggestions for name; the ones from index on are visited pages (with an
         * address), the ones before are earlier searches.
         */
        void res(String name, ArrayList<HomeHistoryBean> lists, int index);
    }

    public static synchronized KwThinkUtil getInstance() {
        if (mInstance == null) {
            mInstance = new KwThinkUtil();
        }
        return mInstance;
    }

    private synchronized ArrayList<String> searchs() {
        if (mSearchs == null) {
            mSearchs = BrowserDao.getSearchs();
        }
        return new ArrayList<>(mSearchs);
    }

    /**
     * Answers on the calling thread. A null or empty keyword gives the whole search history (none
     * when history is switched off); any other keyword gives the searches and, with related
     * history on, the visited pages containing it, ignoring case; none when suggestions are
     * switched off.
     */
    public void search(String keyword, KwThinkUtilCallBack cb) {
        ArrayList<HomeHistoryBean> lists = new ArrayList<>();
        AppAllUseUtil settings = AppAllUseUtil.getInstance();
        if (TextUtils.isEmpty(keyword)) {
            if (settings.isUseHistory()) {
                for (String name : searchs()) {
                    lists.add(new HomeHistoryBean(name, null));
                }
            }
            cb.res(keyword, lists, lists.size());
            return;
        }
        if (!settings.isOpenLianXiang()) {
            cb.res(keyword, lists, 0);
            return;
        }
        String kw = keyword.toLowerCase(Locale.ROOT);
        if (settings.isUseHistory()) {
            for (String name : searchs()) {
                if (name != null && name.toLowerCase(Locale.ROOT).contains(kw)) {
                    lists.add(new HomeHistoryBean(name, null));
                }
            }
        }
        int index = lists.size();
        if (new DataUtil(BaseApplication.getAppContext()).getRelavantHistory()) {
            Cursor c = BookmarksProviderWrapper.getStockHistory();
            if (c != null) {
                int title = c.getColumnIndex("TITLE");
                int url = c.getColumnIndex("URL");
                while (c.moveToNext()) {
                    String t = c.getString(title);
                    String u = c.getString(url);
                    if ((t != null && t.toLowerCase(Locale.ROOT).contains(kw))
                            || (u != null && u.toLowerCase(Locale.ROOT).contains(kw))) {
                        lists.add(new HomeHistoryBean(TextUtils.isEmpty(t) ? u : t, u));
                    }
                }
                c.close();
            }
        }
        cb.res(keyword, lists, index);
    }

    /**
     * Drops the kept search history, so the next search reads the table again.
     */
    public synchronized void clear() {
        mSearchs = null;
    }

    public synchronized void remove(HomeHistoryBean item) {
        if (mSearchs != null && item != null) {
            mSearchs.remove(item.getName());
        }
    }
}
