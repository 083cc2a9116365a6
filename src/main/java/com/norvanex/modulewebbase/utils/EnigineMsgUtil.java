package com.norvanex.modulewebbase.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulewebbase.R;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The search engines. The chosen one is kept as its address prefix in AppAllUseUtil's search
 * engine tag (the keyword is appended to it); the built-in search, "yjsearch://go?q=", is the
 * default and the last entry of the list. The engine icon is shown on the ImageView last given to
 * icon.
 */
public class EnigineMsgUtil {
    private static EnigineMsgUtil instance;

    public interface CallBackNull {
        void res();
    }

    private final Context mContext;
    private final ArrayList<SearchEnigneBean> mEngines = new ArrayList<>();
    private WeakReference<ImageView> mIconView;

    private EnigineMsgUtil(Context context) {
        mContext = context;
        mEngines.add(new SearchEnigneBean(context.getString(R.string.engine_baidu), "", "https://m.baidu.com/s?word=%s"));
        mEngines.add(new SearchEnigneBean(context.getString(R.string.engine_bing), "", "https://cn.bing.com/search?q=%s"));
        mEngines.add(new SearchEnigneBean(context.getString(R.string.engine_sogou), "", "https://m.sogou.com/web/searchList.jsp?keyword=%s"));
        mEngines.add(new SearchEnigneBean(context.getString(R.string.engine_google), "", "https://www.google.com/search?q=%s"));
        mEngines.add(new SearchEnigneBean(context.getString(R.string.engine_yjsearch), "", "yjsearch://go?q=%s"));
        // The engine chosen in an earlier run.
        AppAllUseUtil.getInstance().setSearchEnginesTag(BaseMmkv.read(UserPreferenceDefault.ENGINE, AppAllUseUtil.getInstance().getSearchEnginesTag()), false);
    }

    public static synchronized EnigineMsgUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EnigineMsgUtil(context);
        }
        return instance;
    }

    public ArrayList<SearchEnigneBean> getEngineList() {
        return mEngines;
    }

    private static String prefix(SearchEnigneBean engine) {
        return engine.getUrl().replace("%s", "");
    }

    /**
     * The chosen engine; the built-in search when the stored prefix matches none.
     */
    private SearchEnigneBean current() {
        String tag = AppAllUseUtil.getInstance().getSearchEnginesTag();
        for (SearchEnigneBean engine : mEngines) {
            if (TextUtils.equals(prefix(engine), tag)) {
                return engine;
            }
        }
        return mEngines.get(mEngines.size() - 1);
    }

    /**
     * Lets the user pick an engine; the choice is saved, shown on v and reported to cb.
     */
    public void setEnigne(Context context, ImageView v, CallBackNull cb) {
        String[] titles = new String[mEngines.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = mEngines.get(i).getTitle();
        }
        BottomMenu.show((AppCompatActivity) context, titles, (text, index) -> {
            AppAllUseUtil.getInstance().setSearchEnginesTag(prefix(mEngines.get(index)), true);
            icon(v);
            if (cb != null) {
                cb.res();
            }
        });
    }

    /**
     * Shows the chosen engine's icon on v; callable from any thread.
     */
    public void icon(ImageView v) {
        if (v == null) {
            return;
        }
        mIconView = new WeakReference<>(v);
        SearchEnigneBean engine = current();
        v.post(() -> {
            if (TextUtils.isEmpty(engine.getIcon())) {
                v.setImageResource(R.drawable.engine_icon);
            } else {
                Glide.with(v).load(engine.getIcon()).into(v);
            }
            v.setContentDescription(engine.getTitle());
        });
    }

    /**
     * Search address of the keyword on Baidu.
     */
    public String getBaidu(String keyword) {
        try {
            return mEngines.get(0).getUrl().replace("%s", URLEncoder.encode(keyword, "utf-8"));
        } catch (Exception e) {
            return mEngines.get(0).getUrl().replace("%s", keyword);
        }
    }

    /**
     * True when the address is on the host of one of the engines.
     */
    public boolean isEngineHost(String url) {
        return findByHost(url) != null;
    }

    private SearchEnigneBean findByHost(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        String host = UrlUtils.getHost(url);
        for (SearchEnigneBean engine : mEngines) {
            if (!TextUtils.isEmpty(host) && TextUtils.equals(host, UrlUtils.getHost(engine.getUrl()))) {
                return engine;
            }
        }
        return null;
    }

    /**
     * A page of another engine's host makes that engine the current one for this run (not saved)
     * and refreshes the shown icon.
     */
    public void checkIsSearchAndChangeIcon(String url) {
        SearchEnigneBean engine = findByHost(url);
        if (engine != null && engine != current()) {
            AppAllUseUtil.getInstance().setSearchEnginesTag(prefix(engine), false);
            ImageView v = mIconView == null ? null : mIconView.get();
            if (v != null) {
                BaseApplication.getAppContext().getHandler().post(() -> icon(v));
            }
        }
    }

    /**
     * Drops the instance and the icon view it holds.
     */
    public void destory() {
        mIconView = null;
        synchronized (EnigineMsgUtil.class) {
            instance = null;
        }
    }
}
