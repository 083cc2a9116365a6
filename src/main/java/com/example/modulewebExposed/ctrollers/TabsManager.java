/*
 * Keeps the browser's open tabs as an ordered list of web views plus a reference to the current
 * one, and saves or restores that list across sessions. newTab takes a view from WebViewPool and
 * inserts it relative to the current tab, and deleteTab picks a new current tab before removing
 * the old one. initializeTabs clears everything, opens a first tab, then reads the saved session
 * on a background thread and restores it through recoveryPage. saveState writes each tab's URL,
 * title, time, image and cached page state to preferences on a background thread, and recoveryPage
 * reads those same keys back. Tab views must be created on the UI thread, so background work posts
 * there through runOnUiThread.
 */
package com.example.modulewebExposed.ctrollers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.modulewebExposed.R;
import com.example.modulewebExposed.beans.UrlBean;
import com.example.modulewebExposed.utils.WebViewPool;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import custom.OsUtil;
import custom.TabsManagerSession;
import custom.YjWebView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A class to manage TinyWeb tabs and abstract away much of the work required to make that possible.
 */
public class TabsManager extends TabsManagerSession implements TabsManagerImpls {
    private static final String TAG = TabsManager.class.getSimpleName();
    /**
     * Called with the new tab count after a tab is added by newTab or newTab2 or removed by
     * deleteTab.
     */
    private TabNumberChangedListener mTabNumberListener;
    /**
     * The list of tabs.
     */
    public List<YjWebViewImpls> mTabList = new ArrayList<>(1);
    /**
     * May be null, for example after shutdown or after deleting the only tab; indexOfCurrentTab
     * then returns -1, so a normal newTab inserts at position 0.
     */
    public YjWebViewImpls mCurrentTab;
    private boolean mIsInitialized = false;

    /**
     * Applies the user agent to every tab now in the list whose settings are non-null; tabs
     * created later are not covered by this loop.
     */
    @Override
    public void changeUA(String ua) {
        for (YjWebViewImpls webitem : mTabList) {
            if (webitem.getSettings() != null)
                webitem.getSettings().setUserAgentString(ua);
        }

    }

    /**
     * Re-reads the "newpage" preference (default false) for each tab and applies it as the
     * multiple-windows setting.
     */
    public void changeNewPage() {
        for (YjWebViewImpls webitem : mTabList) {
            if (webitem.getSettings() != null)
                webitem.getSettings().setSupportMultipleWindows(BaseMmkv.read("newpage", false));
        }

    }

    @Override
    public List<YjWebViewImpls> getTabList() {
        return mTabList;
    }

    @Override
    public void setTabNumberChangedListener(TabNumberChangedListener listener) {
        mTabNumberListener = listener;
    }

    /**
     * Create the first tab depending on the type of intent passed.
     *
     * @param activity app context
     * @param url      the url from the intent
     */
    @Override
    public synchronized void initializeTabs(final Activity activity, final String url, final YjWebViewImpls.WebAddCallback mcb) {
        // Destroys and drops any existing tabs first, so calling this again starts from an empty
        // list.
        shutdown()
        ;
        Log.d(TAG, "URL from intent: " + url);
        mCurrentTab = null;
        if (!TextUtils.isEmpty(url)) {
            boolean isSys = false;
            try {
                // A .mht file on the Gecko engine is opened in the system web view core; if the
                // check throws, isSys stays false and the pool's default core is used.
                isSys = OsUtil.checkIsGecko() && (url.endsWith(".mht"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isSys) {
                newTab(activity, url, WebViewType.SYSWEBVIEW.getState(), mcb, false);
            } else {
                newTab(activity, url, -1, mcb, false);
            }
        } else {
            // With no intent URL the first tab shows the navigation page when it is a
            // moz-extension URL on Gecko, otherwise the bundled asset home page. mcb is called
            // directly with null here, so it must not be null on this path.
            if (OsUtil.checkIsGecko() && AppAllUseUtil.getInstance().getDaohangUrl().startsWith("moz-extension://")) {
                newTab(activity, AppAllUseUtil.getInstance().getDaohangUrl(), -1, null, false);
            } else {
                newTab(activity, "file:///android_asset/pages/homepage.html", -1, null, false);
            }
            mcb.webadd(null);
        }

        // Session recovery runs off the UI thread; any tab it creates is posted back with
        // runOnUiThread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String destoryurl = BaseMmkv.read("destoryurlv2", "");
                // "autostorev2" picks the recovery mode: 0 asks with a snackbar, 1 restores
                // automatically, 3 restores every saved page as a lazy background tab. Any other
                // value restores nothing.
                final int read = BaseMmkv.read("autostorev2", 0);

                if (!TextUtils.isEmpty(destoryurl)) {
                    //提示是否恢复上次访问的页面
                    if (read == 0) {
                        // Marks a recovery as offered so that saveState does not wipe the saved
                        // list if it runs within the next 3000 ms with nothing to save.
                        recoveryTime = System.currentTimeMillis();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SnackUtil instance = SnackUtil.getInstance();
                                instance.setSnackBar(activity, null, null, activity.getString(R.string.last_no_error),
                                        activity.getString(R.string.revovery), v -> {
                                            // When an intent URL was opened, allBack is true, so
                                            // no saved tab is brought back as a live page and the
                                            // intent's tab keeps its place.
                                            recoveryPage(destoryurl, mcb, activity, !TextUtils.isEmpty(url));
                                        }, null, v -> {
                                            IntentUtil.goWebSettle(activity);
                                        }, false);
                                instance.countDown(5000);
                            }
                        });

                    } else if (read == 1) {
                        //自动加载
                        recoveryPage(destoryurl, mcb, activity, !TextUtils.isEmpty(url));
                    } else if (read == 3) {
                        //自动加载关闭页
                        recoveryPage(destoryurl, mcb, activity, true);
                    }

                }
            }
        });


    }

    /**
     * Time of the last recovery prompt or restore, 0 if none. saveState clears the saved list on
     * an empty save only when this is non-zero and at least 3000 ms old.
     */
    long recoveryTime = 0;

    /**
     * 恢复关闭的页面
     * <p/>
     * 这里自己做缓存，尽自己最大能力恢复
     */
    final void recoveryPage(String destoryurl, YjWebViewImpls.WebAddCallback mcb, final Activity activity, boolean allBack) {
        // Reads the saved page states and the JSON tab list from preferences, then creates one tab
        // per saved entry on the UI thread.
        recoveryTime = System.currentTimeMillis();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Maps a URL to the string stored under "cache" in a tab's saved state; saveState
                // writes it.
                String savedbundle = UserPreference.read(UserPrefConstant.savedbundle, "");
                HashMap<String, String> mapcache;
                HashMap<String, byte[]> webviewCache;
                if (!TextUtils.isEmpty(savedbundle)) {
                    mapcache = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(savedbundle,
                            new TypeToken<HashMap<String, String>>() {
                            }.getType());
                } else {
                    mapcache = null;
                }
                // The raw WEBVIEW_CHROMIUM_STATE bytes are only used when not on Gecko.
                if (!com.norvanex.modulebase.utils.OsUtil.isGecko()) {
                    String savedbundlebyte = UserPreference.read(UserPrefConstant.savedbundlebyte, "");
                    if (!TextUtils.isEmpty(savedbundlebyte)) {
                        webviewCache = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(savedbundlebyte,
                                new TypeToken<HashMap<String, byte[]>>() {
                                }.getType());
                    } else {
                        webviewCache = null;
                    }
                } else
                    webviewCache = null;
                try {
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    // Any parse error in the saved list lands in the catch at the end, and no tab
                    // is restored.
                    JsonArray jsonArray = parser.parse(destoryurl).getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<UrlBean> mlist = new ArrayList<>();
                    for (JsonElement user : jsonArray) {
                        //使用GSON，直接转成Bean对象
                        UrlBean urlBean = gson.fromJson(user, UrlBean.class);
                        mlist.add(urlBean);
                    }

                    if (mlist.size() > 0) {
                        int pos = mlist.size() - 1;
                        // "destoryurlindex" is the position in the saved list of the tab that was
                        // current. It defaults to the last entry, and values above the last entry
                        // are clamped. For example, 3 entries with a stored 5 give 2, while a
                        // stored -1 matches no entry, so every tab is restored lazily.
                        int read = BaseMmkv.read("destoryurlindex", pos);
                        if (read > pos)
                            read = pos;
                        for (int i = 0; i < mlist.size(); i++) {
                            UrlBean urlBean = mlist.get(i);
                            // Entries without a URL are skipped entirely and create no tab.
                            if (TextUtils.isEmpty(urlBean.getUrl()))
                                continue;
                            // Only the saved current entry becomes a live page, and only when home
                            // was not clicked and allBack is false; every other entry becomes a
                            // lazy tab.
                            if (i == read && !BaseApplication.getAppContext().isHomeClick()
                                    && (!allBack)) {
                                final HashMap<String, String> finalMapcache = mapcache;
                                final HashMap<String, byte[]> finalWebviewCache = webviewCache;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null URL with noIndex true appends the tab at the end
                                        // and calls the callback at once with the new tab.
                                        newTab(activity, null, -1,
                                                new YjWebViewImpls.WebAddCallback() {
                                                    @Override
                                                    public void webadd(YjWebViewImpls web) {
                                                        if (web != null) {
                                                            // The home view is added under the page unless the
                                                            // navigation page is a moz-extension URL.
                                                            String daohangUrl = AppAllUseUtil.getInstance().getDaohangUrl();
                                                            if (TextUtils.isEmpty(daohangUrl) || !daohangUrl.startsWith("moz-extension:"))
                                                                web.addHomeView();
                                                            try {
                                                                // Restore order: the string "cache" state first,
                                                                // then the Chromium state bytes, and only if neither
                                                                // exists (or restoring throws) a fresh load of the
                                                                // URL.
                                                                if (finalMapcache != null && finalMapcache.containsKey(urlBean.getUrl())) {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("cache", finalMapcache.get(urlBean.getUrl()));
                                                                    if (OsUtil.checkIsGecko()) {
                                                                        // On Gecko a recoveryyjpage URL carrying the saved
                                                                        // URL is loaded before restoreState receives the
                                                                        // bundle; other engines load an empty address first.
                                                                        web.addWeb("recoveryyjpage://url=" + urlBean.getUrl());
                                                                    } else
                                                                        web.addWeb("");
                                                                    web.restoreState(bundle);
                                                                } else if (finalWebviewCache != null && finalWebviewCache.containsKey(urlBean.getUrl())) {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putByteArray("WEBVIEW_CHROMIUM_STATE", finalWebviewCache.get(urlBean.getUrl()));
                                                                    web.addwebcache(bundle);
                                                                } else {
                                                                    simpleaNvigateToUrl(web, urlBean.getUrl());
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                simpleaNvigateToUrl(web, urlBean.getUrl());
                                                            }
                                                        }
                                                        // Tells the caller that the foreground tab has been
                                                        // restored. The lazy-tab branch below never calls
                                                        // mcb.
                                                        mcb.webadd(null);
                                                    }
                                                }, true);
                                    }
                                });

                            } else {
                                // The remaining entries become tabs that only remember their URL,
                                // title, time and image through setDalyLoad, without loading.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        newTab(activity, null, -1,
                                                new YjWebViewImpls.WebAddCallback() {
                                                    @Override
                                                    public void webadd(YjWebViewImpls web) {
                                                        // A zero time is replaced with now. Otherwise
                                                        // saveState would compute an age of almost the whole
                                                        // epoch, and any time limit of one to thirty days
                                                        // would drop the tab at the next save.
                                                        if (urlBean.getTime() == 0)
                                                            urlBean.setTime(System.currentTimeMillis());
                                                        web.setDalyLoad(urlBean.getUrl(), urlBean.getTitle(), urlBean.getTime(), urlBean.getImage());
                                                    }
                                                }, true);
                                    }
                                });

                            }


                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public void simpleaNvigateToUrl(YjWebViewImpls web, String url) {
        if (url.startsWith("yjsearch://go?q=")) {
            String keyword;
            try {
                keyword = URLDecoder.decode(url.replace("yjsearch://go?q=", ""), "utf-8");
            } catch (Exception e) {
                keyword = url.replace("yjsearch://go?q=", "");
                e.printStackTrace();
            }
            web.addYjSearchView(keyword);
        } else
            web.addWeb(url);
    }

    /**
     * 暂停所有
     */
    public void pauseAll() {
        // Pauses every tab except the current one and any tab in tiny-screen mode. On non-Gecko
        // engines the current tab only pauses its video.
        YjWebViewImpls currentTab = getCurrentTab();
        for (YjWebViewImpls web : mTabList) {
            if (!web.isTinyScreen() && web != currentTab)
                web.onPause();
        }
        if (!com.norvanex.modulebase.utils.OsUtil.isGecko()) {
            if (currentTab != null)
                currentTab.onPauseJustVideo();
        }
    }

    @Override
    public synchronized YjWebViewImpls getTabAtPosition(int position) {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (position < 0 || position >= mTabList.size()) {
            return null;
        }
        return mTabList.get(position);
    }

    @Override
    public void swap(int fromPosition, int toPosition) {
        // Not synchronized and not bounds-checked, so bad indices throw from Collections.swap.
        // mCurrentTab holds a reference, so it still points to the same tab after the swap.
        Collections.swap(mTabList, fromPosition, toPosition);

    }

    /**
     * Destroy all owned resources from TinyWeb.
     */
    public synchronized void shutdown() {
        // Each tab is destroyed before the list is cleared, so references held elsewhere must not
        // be used afterwards.
        for (YjWebViewImpls tab : mTabList) {
            tab.destroy();
        }
        mTabList.clear();
        mIsInitialized = false;
        mCurrentTab = null;
    }

    /**
     * Get the number of tabs currently opened.
     *
     * @return the number of tabs currently opened.
     */
    @Override
    public synchronized int size() {
        return mTabList.size();
    }

    /**
     * Get the position of the last tab.
     *
     * @return the index of the last tab.
     */
    @Override
    public synchronized int last() {
        // Returns -1 when there are no tabs.
        return mTabList.size() - 1;
    }

    /**
     * Open a new tab with an optional URL.
     * 几个特殊url
     * #back 打开后不切换
     *
     * @param url the optional URL.
     */
    @Override
    public synchronized YjWebViewImpls newTab(final Activity activity, final String url, final int core, final YjWebViewImpls.WebAddCallback mcb, final boolean noIndex) {
        // A core of -1 lets the pool choose the engine; any other value asks the pool for that
        // core.
        Log.d(TAG, "New tab");
        YjWebView tab;
        if (core != -1) {
            tab = WebViewPool.getInstance(activity).getWebView(core);
        } else
            tab = WebViewPool.getInstance(activity).getWebView();
        int pos;
        // noIndex appends at the end without changing the web view marked as current. Otherwise
        // url must be non-null, because endsWith is called on it.
        if (noIndex) {
            mTabList.add(tab);
        } else {
            // With "#back", mode 0 inserts at the current tab's index, in front of it, and any
            // other mode inserts right after it. For example, with the current tab at 2, mode 0
            // uses position 2 and mode 1 uses position 3. The new tab is not made the current web
            // view.
            if (url.endsWith("#back")) {
                pos = indexOfCurrentTab();
                //后台的后，是后离tag,前就是当前
                int backTabMode = UserPreference.getBackTabMode();
                if (backTabMode == 0) {

                } else {
                    pos = pos + 1;
                }
            } else {
                // A normal new tab goes right after the current one and is set as the current web
                // view; with no current tab, -1 + 1 puts it at 0.
                pos = indexOfCurrentTab() + 1;
                try {

                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setCurrentWeb(tab);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mTabList.add(pos, tab);
        }

        // An empty URL returns the blank tab at once; mcb is called without a null check here, so
        // it must be given.
        if (TextUtils.isEmpty(url)) {
            mcb.webadd(tab);
            if (mTabNumberListener != null)
                mTabNumberListener.tabNumberChanged(size());
            return tab;
        }
        // Search URLs open the search view with the decoded keyword, falling back to the raw text
        // if decoding fails.
        if (url.startsWith("yjsearch://go?q=")) {
            String keyword;
            try {
                keyword = URLDecoder.decode(url.replace("yjsearch://go?q=", ""), "utf-8");
            } catch (Exception e) {
                keyword = url.replace("yjsearch://go?q=", "");
                e.printStackTrace();
            }
            tab.addYjSearchView(keyword);
            if (mcb != null) {
                mcb.webadd(tab);
                if (mTabNumberListener != null)
                    mTabNumberListener.tabNumberChanged(size());
            }
        } else {
            // The tab's own core tag is captured before setCore forces the requested core, and is
            // put back 1000 ms later through the main handler.
            int coreTag = tab.getCoreTag();
            if (tab.checkIsWeb()) {
                tab.setCore(core);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tab.setCore(coreTag);
                    }
                }, 1000);

            }
            // The caller and the tab count listener are notified only once the view reports the
            // load and only if mcb was given.
            tab.addCallBackWeb(url, new YjWebViewImpls.WebAddCallback() {
                @Override
                public void webadd(YjWebViewImpls mweb) {
                    if (mcb != null) {
                        mcb.webadd(tab);
                        if (mTabNumberListener != null)
                            mTabNumberListener.tabNumberChanged(size());
                    }
                }
            }, true);
        }
        return tab;
    }

    /**
     * Open a new tab with an optional URL.
     * 几个特殊url
     * #back 打开后不切换
     *
     * @param url the optional URL.
     */
    @Override
    public synchronized Object newTab2(final Activity activity, final String url, final int core, final YjWebViewImpls.WebAddCallback mcb, final boolean noIndex) {
        Log.d(TAG, "New tab");
        YjWebView tab;
        if (core != -1) {
            tab = WebViewPool.getInstance(activity).getWebView(core);
        } else
            tab = WebViewPool.getInstance(activity).getWebView();
        int pos;
        if (noIndex) {
            mTabList.add(tab);
        } else {
            if (url.endsWith("#back")) {
                pos = indexOfCurrentTab();
                //后台的后，是后离tag,前就是当前
                int backTabMode = UserPreference.getBackTabMode();
                if (backTabMode == 0) {

                } else {
                    pos = pos + 1;
                }
            } else {
                pos = indexOfCurrentTab() + 1;
                try {

                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setCurrentWeb(tab);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mTabList.add(pos, tab);
        }

        if (TextUtils.isEmpty(url)) {
            mcb.webadd(tab);
            if (mTabNumberListener != null)
                mTabNumberListener.tabNumberChanged(size());
            return null;
        }
        if (url.startsWith("yjsearch://go?q=")) {
            String keyword;
            try {
                keyword = URLDecoder.decode(url.replace("yjsearch://go?q=", ""), "utf-8");
            } catch (Exception e) {
                keyword = url.replace("yjsearch://go?q=", "");
                e.printStackTrace();
            }
            tab.addYjSearchView(keyword);
            if (mcb != null) {
                mcb.webadd(tab);
                if (mTabNumberListener != null)
                    mTabNumberListener.tabNumberChanged(size());
            }
            return null;
        } else {
            int coreTag = tab.getCoreTag();
            if (tab.checkIsWeb()) {
                tab.setCore(core);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tab.setCore(coreTag);
                    }
                }, 1000);

            }
            return tab.addCallBackWeb(url, new YjWebViewImpls.WebAddCallback() {
                @Override
                public void webadd(YjWebViewImpls mweb) {
                    if (mcb != null) {
                        mcb.webadd(tab);
                        if (mTabNumberListener != null)
                            mTabNumberListener.tabNumberChanged(size());
                    }
                }
            }, true);
        }

    }

    /**
     * Remove a tab from the list and destroy it's owned resources.
     *
     * @param position the position of the tab to remove.
     */
    private synchronized void removeTab(int position) {
        // Only the upper bound is checked, so a negative position throws. The current tab
        // reference is cleared before the tab is destroyed.
        if (position >= mTabList.size()) {
            return;
        }
        YjWebViewImpls tab = mTabList.remove(position);
        if (mCurrentTab == tab) {
            mCurrentTab = null;
        }
        tab.destroy();
    }

    /**
     * Delete a tab from the list at the specified position.
     *
     * @param position the position of the tab to delete.
     */
    @Override
    public synchronized boolean deleteTab(int position) {
        // The new current tab is chosen before removal, so switchToTab uses indices of the list
        // before removal. For example, with [A,B,C] and current B at 1, deleting 1 switches to C
        // at 2 and then removes B, leaving [A,C] with C current.
        Log.d(TAG, "Delete tab: " + position);
        YjWebViewImpls currentTab = getCurrentTab();
        int current = positionOf(currentTab);

        if (current == position) {
            // The current tab is being removed.
            if (size() == 1) {
                // There is only one tab.
                mCurrentTab = null;
            } else if (current < size() - 1) {
                // The current tab is not the last, grab tab to the right.
                switchToTab(current + 1);
            } else {
                // When the last tab is the current one, the tab to its left becomes current
                // instead.
                switchToTab(current - 1);
            }
        }

        removeTab(position);
        if (mTabNumberListener != null)
            mTabNumberListener.tabNumberChanged(size());
        // True means the deleted tab was the current one, so the caller must show the new current
        // tab.
        return current == position;
    }

    /**
     * Find the position a tab.
     *
     * @param tab the tab to search for.
     * @return the position of the tab.
     */
    public synchronized int positionOf(YjWebViewImpls tab) {
        return mTabList.indexOf(tab);
    }

    /**
     * Persists the session to preferences on a background thread and reports the saved JSON
     * through mcb. The returned Bundle is never filled, and the incognito path returns null.
     */
    public Bundle saveState(Callback mcb) {
        //关闭自动保存
        long currentTimeMillis = System.currentTimeMillis();
        // In incognito mode with "notress3" on, the list saved under
        // "USERPREFERENCE_DESTORY_IGNORE" is copied to "destoryurlv2" and no tab is examined.
        if (BaseApplication.getAppContext().isOpenIncognitog() != 0 &&
                UserPreference.read("notress3", true)) {
            String read = UserPreference.read("USERPREFERENCE_DESTORY_IGNORE", "");
            UserPreferenceDefault.save("destoryurlv2", read);
            return null;
        }

        Bundle mWebviewBd = new Bundle();
        String keyCache = "cache";
        String keyChromiumState = "WEBVIEW_CHROMIUM_STATE";

        ArrayList<UrlBean> restores = new ArrayList<>();
        SparseArray<Bitmap> stringBitmapHashMap = new SparseArray();
        // "autostoresettle" (default 4) sets how old a lazy tab may be and still be saved: 1 is
        // one day, 2 seven days, 3 thirty days, 4 no limit through Long.MAX_VALUE. 0 keeps
        // delayTime at -1 and also leaves lazy tabs out through restoreType below.
        final int read = BaseMmkv.read("autostoresettle", 4);
        int index = 0;
        // Starts as the index in mTabList and is remapped below to the index in restores, which is
        // what recoveryPage reads back.
        int indexCurrent = indexOfCurrentTab();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        HashMap<String, byte[]> stringWebviewHashMap = new HashMap<>();
        HashSet<String> usedImgFiles = new HashSet<>();
        boolean needImg = UserPreference.read("drwpic", !com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(BaseApplication.getAppContext())
                && !com.norvanex.modulebase.utils.OsUtil.checkIsKitoHide());
        String savedbundle = UserPreference.read(UserPrefConstant.savedbundle, "");
        HashMap<String, String> mapcache;
        HashMap<String, byte[]> webcache;

        if (!TextUtils.isEmpty(savedbundle)) {
            mapcache = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(savedbundle,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        } else {
            mapcache = null;
        }
        if (!com.norvanex.modulebase.utils.OsUtil.isGecko()) {
            String savedbundlebyte = UserPreference.read(UserPrefConstant.savedbundlebyte, "");
            if (!TextUtils.isEmpty(savedbundlebyte)) {
                webcache = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(savedbundlebyte,
                        new TypeToken<HashMap<String, byte[]>>() {
                        }.getType());
            } else {
                webcache = null;
            }
        } else {
            webcache = null;
        }
        // Indexed by read - 1, so a stored value above 4 throws here.
        long time[] = {24 * 60 * 60 * 1000L, 7 * 24 * 60 * 60 * 1000L, 30 * 24 * 60 * 60 * 1000L, Long.MAX_VALUE};
        long delayTime = -1;
        if (read > 0) {
            delayTime = time[read - 1];
        }
        for (int i = 0; i < mTabList.size(); i++) {

            boolean restoreType;
            try {
                // A tab is considered when it has no child view or shows a web page or a search
                // view; when read is not 0, lazy tabs are also considered.
                if (read == 0)
                    restoreType = mTabList.get(i).getCurrentChild() == null || mTabList.get(i).checkIsWeb() || mTabList.get(i).checkIsYJsearch();
                else
                    restoreType = mTabList.get(i).getCurrentChild() == null || mTabList.get(i).checkIsWeb() || mTabList.get(i).checkIsYJsearch() || mTabList.get(i).checkIsDestory();
                // Image paths of all tabs, saved or not, are collected here so the cleanup below
                // keeps their files.
                if (needImg && !TextUtils.isEmpty(mTabList.get(i).getExtraTitleImagePath())) {
                    usedImgFiles.add(mTabList.get(i).getExtraTitleImagePath());
                }
                if (restoreType) {
                    boolean isDestoryPage = mTabList.get(i).checkIsDestory();

                    String url = mTabList.get(i).getUrl();
                    // A live tab showing the navigation page is not saved; a lazy tab is always
                    // considered.
                    if (isDestoryPage || !TextUtils.equals(url, AppAllUseUtil.getInstance().getDaohangUrl())) {
                        String title = mTabList.get(i).getTitle();
                        Bitmap bt = null;
                        if (needImg) {
                            bt = mTabList.get(i).getBitMapByCache(url);
                        }
                        index++;
                        long dataNowLongTime = currentTimeMillis;
                        // A lazy tab saves its remembered URL and time, and is dropped when older
                        // than delayTime. For example, with read 1 a tab last used two days ago is
                        // skipped.
                        if (isDestoryPage) {
                            url = mTabList.get(i).getDalyLoad();
                            dataNowLongTime = mTabList.get(i).getDalyLoadTime();
                            if (read > 0) {
                                if (currentTimeMillis - dataNowLongTime > delayTime) {
                                    continue;
                                }
                            }
                        }
                        UrlBean urlBean = null;
                        // Only http(s) or yjsearch URLs that have a title become entries. The
                        // cached state below is still collected even if no entry was made.
                        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("yjsearch://")) && !TextUtils.isEmpty(title)) {
                            urlBean = new UrlBean(url, title, dataNowLongTime);
                            restores.add(urlBean);
                            if (needImg) {
                                // Bitmaps are keyed by the entry's position in restores, so the
                                // background loop can match them by index.
                                stringBitmapHashMap.append(restores.size() - 1, bt);
                            }
                            // Only moves to a restores position when the current tab itself was
                            // saved; otherwise the mTabList index stays and may point to another
                            // entry or past the end.
                            if (indexCurrent == i) {
                                indexCurrent = restores.size() - 1;
                            }
                        }
                        // Lazy tabs have no live state, so their cached state is copied forward
                        // from the previous save; live tabs write a fresh Bundle and keep its
                        // "cache" string, or else the Chromium bytes when not on Gecko.
                        if (isDestoryPage) {
                            if (mapcache != null && mapcache.containsKey(url)) {
                                stringStringHashMap.put(url, mapcache.get(url));
                            } else if (webcache != null && webcache.containsKey(url)) {
                                stringWebviewHashMap.put(url, webcache.get(url));
                            }
                        } else {
                            Bundle inState = new Bundle();
                            mTabList.get(i).saveState(inState);
                            if (inState.containsKey(keyCache) && inState.getString(keyCache) != null) {
                                stringStringHashMap.put(url, inState.getString(keyCache));
                            } else if (!com.norvanex.modulebase.utils.OsUtil.isGecko() && inState.containsKey(keyChromiumState)) {
                                byte[] webview_chromium_state = (inState.getByteArray(keyChromiumState));
                                stringWebviewHashMap.put(url, webview_chromium_state);
                            }

                        }
                        if (needImg && urlBean != null) {
                            if (!TextUtils.isEmpty(mTabList.get(i).getExtraTitleImagePath())) {
                                try {
                                    urlBean.setImage(FileUtil.getTabCache() + "/" + Md5Util.MD5(url));
                                } catch (Exception e) {

                                }
                            }

                        }
                    }

                }
            } catch (Exception e) {

            }
        }
        int finalIndexCurrent = indexCurrent;
        HashMap<String, byte[]> stringWebviewHashMap1 = stringWebviewHashMap;
        HashSet<String> usedImgFiles1 = usedImgFiles;
        // Cleanup, image writes and preference writes happen after saveState returns, so callers
        // that need the result should pass a Callback.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String tabCache = FileUtil.getTabCache();
                    File file = new File(tabCache);
                    String[] list = file.list();
                    for (
                            String filename : list
                    ) {
                        // Every file in the tab cache folder is deleted unless it is a tab's image
                        // path or its name contains "default" or "night".
                        if (!usedImgFiles1.contains(tabCache + "/" + filename) && !filename.contains("default") && !filename.contains("night")) {
                            Log.e("eletefile", tabCache + "/" + filename);
                            MyUtils.deleteFile(tabCache + "/" + filename);
                        }
                    }

                    // Entries without an image get one written from their captured bitmap, named
                    // by the MD5 of the URL; a missing or recycled bitmap leaves the path empty.
                    if (needImg) {
                        for (int i = 0; i < restores.size(); i++) {
                            if (TextUtils.isEmpty(restores.get(i).getImage())) {
                                String path = "";
                                Bitmap bitmap = stringBitmapHashMap.get(i);
                                if (bitmap != null && !bitmap.isRecycled())
                                    path = BitmapUtil.saveBmpToSd(Md5Util.MD5(restores.get(i).getUrl()), bitmap, 100);
                                restores.get(i).setImage(path);
                            }
                        }

                    }
                    // The state maps are only written when non-empty, so older saved state remains
                    // in preferences otherwise.
                    if (restores.size() > 0) {
                        String destoryurl = new Gson().toJson(restores);
                        UserPreferenceDefault.save("destoryurlv2", destoryurl);
                        if (stringStringHashMap.size() > 0) {
                            UserPreference.save(UserPrefConstant.savedbundle, com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(stringStringHashMap));
                        }
                        if (stringWebviewHashMap1.size() > 0) {
                            UserPreference.save(UserPrefConstant.savedbundlebyte, com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(stringWebviewHashMap1));
                        }

                        BaseMmkv.save("destoryurlindex", finalIndexCurrent);
                        if (mcb != null)
                            mcb.finish(destoryurl);
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // With nothing to save, the list is cleared only if a recovery happened at
                        // least 3000 ms ago. For example, a save at 1000 ms after recovery keeps
                        // the previous session.
                        if ((currentTimeMillis - recoveryTime) >= 3000 && recoveryTime != 0)
                            UserPreferenceDefault.save("destoryurlv2", "");
                        if (mcb != null)
                            mcb.finish("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mWebviewBd;
    }

    /**
     * Saves without a completion callback.
     */
    public Bundle saveState() {
        return saveState(null);
    }

    /**
     * Receives the JSON list that was saved, or "" when nothing was saved.
     */
    public interface Callback {
        public void finish(String destoryUrl);
    }

    /**
     * Get position of the current tab.
     *
     * @return the position of the current tab.
     */
    @Override
    public synchronized int indexOfCurrentTab() {
        // Returns -1 when there is no current tab or it is no longer in the list.
        return mTabList.indexOf(mCurrentTab);
    }

    @Override
    public synchronized int indexOfTab(YjWebViewImpls tab) {
        return mTabList.indexOf(tab);
    }

    /**
     * Get the current tab.
     *
     * @return the current tab.
     */
    @Override
    public synchronized YjWebViewImpls getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Switch the current tab to the tab at
     * the given position in the list.
     *
     * @param position the index in the list to set the current
     *                 tab to.
     * @return the tab selected
     */
    @Override
    public synchronized YjWebViewImpls switchToTab(int position) {
        Log.d(TAG, "switch to tab: " + position);
        // Invalid positions leave the current tab unchanged and return null.
        if (position < 0 || position >= mTabList.size()) {
            Log.e(TAG, "Returning a null LightningView requested for position: " + position);
            return null;
        }
        final YjWebViewImpls tab = mTabList.get(position);
        if (tab != null) {
            mCurrentTab = tab;
        }
        return tab;
    }

}
