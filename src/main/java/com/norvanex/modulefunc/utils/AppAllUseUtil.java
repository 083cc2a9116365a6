/*
 * Holds browser-wide settings and runtime state behind a lazily created singleton. Many getters
 * read a stored value on first use into a field whose marker value (-1, -2, null or empty) means
 * not yet read. Setters then update that field and often write it back, so later reads skip the
 * store. Several settings live on the base-module singleton of the same class name and are only
 * forwarded from here. Injected script entries are cached as JSON, and those mentioning GM are
 * wrapped on a worker thread before the list is saved again; destory drops the singleton and
 * clears every Handler registered through addHandlerList.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulenetrequest.model.WhiteXiuTanBean;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class AppAllUseUtil {

    /**
     * Subdirectory name appended to the cache directory by getCachePath.
     */
    private static final String yjbrowser_CACHE_PATCH = "/yjbrowser-cache";
    /**
     * Assigned by the constructor as well as by getInstance, so the most recently constructed
     * instance is what getInstance returns until destory sets it back to null.
     */
    protected static AppAllUseUtil mInstance = null;

    public boolean isPlugClicked() {
        return plugClicked;
    }

    public void setPlugClicked(boolean plugClicked) {
        this.plugClicked = plugClicked;
    }

    /**
     * In-memory only, default true; nothing here persists it.
     */
    boolean plugClicked = true;
    /**
     * -1 marks not yet read; isSoonClick loads SOOMMODE with default 0 on its first call.
     */
    int soonClick = -1;

    /**
     * Last resume time as passed to setLastResume; the unit is whatever the caller supplies.
     */
    long currentTimeMillis;


    public AppAllUseUtil() {
        mInstance = this;
    }

    private String daohangUrl;

    private String mUserAgentString;

    /**
     * Null until getPowerSettle loads it; updatePowerSettle replaces it.
     */
    public ArrayList<PowerBean> powerSettle;


    private boolean ingoback;

    private boolean backnofresh = false;

    public boolean isBacknofresh() {
        return backnofresh;
    }

    /**
     * The field always changes; only with save true is the value also written to BaseMmkv under
     * BACKNOFRESH, which lets callers apply a value already loaded from storage without rewriting
     * it.
     */
    public void setBacknofresh(boolean backnofresh, boolean save) {
        this.backnofresh = backnofresh;
        if (save)
            BaseMmkv.save("BACKNOFRESH", backnofresh);
    }

    /**
     * Any stored nonzero mode counts as on; for example a stored 2 returns true, a stored 0
     * returns false.
     */
    public boolean isSoonClick() {
        if (soonClick == -1) {
            soonClick = UserPreference.read("SOOMMODE", 0);
        }
        return soonClick != 0;
    }

    /**
     * The int is kept and stored as given, so isSoonClick later treats any nonzero value as
     * enabled.
     */
    public void setSoomMode(int isSoonClick, boolean save) {
        this.soonClick = isSoonClick;
        if (save)
            UserPreference.save("SOOMMODE", isSoonClick);
    }

    private int homeInam = -1;

    /**
     * Returns the raw mode, with default 1 on first read; since -1 is the unloaded marker, a
     * stored -1 would be re-read on every call.
     */
    public int isHomeInam() {
        if (homeInam == -1) {
            homeInam = UserPreference.read(UserPrefConstant.HOMEAINM, 1);
        }
        return homeInam;
    }

    /**
     * Unlike most setters here, this one always persists.
     */
    public void setHomeInam(int homeInam) {
        this.homeInam = homeInam;
        UserPreference.save(UserPrefConstant.HOMEAINM, homeInam);

    }


    public boolean isCanGesture() {
        return canGesture;
    }

    /**
     * Timestamp guard: a call carrying an older time than the last accepted one is ignored, while
     * equal times are accepted. For example (false, 200) followed by (true, 150) leaves canGesture
     * false.
     */
    public void setCanGesture(boolean canGesture, long time) {
        if (time < canGesture_time) return;
        this.canGesture_time = time;
        this.canGesture = canGesture;
    }

    private boolean canGesture = true;
    /**
     * -1 lets the first call with any non-negative time through the guard in setCanGesture.
     */
    private long canGesture_time = -1;

    private int nightColor = 0, whiteColor = 0;

    /**
     * Picks the night or day colour and caches each separately. Night comes from the base-module
     * singleton, day from the daygray resource. Because 0 is the unloaded marker, a resolved
     * colour value of 0 is looked up again on every call.
     */
    public int colorWithStatus() {
        if (BaseApplication.getAppContext().isNightMode()) {
            if (nightColor == 0) {
                nightColor =
                        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getNightColor();
            }
            return nightColor;
        }

        if (whiteColor == 0) {
            whiteColor = BaseApplication.getAppContext().getResources().getColor(R.color.daygray);
        }
        return whiteColor;
    }

    /**
     * Creates the subdirectory under the application context's cache dir when it is missing, then
     * returns the path built from the passed context's cache dir.
     */
    public String getCachePath(Context context) {
        File fi = new File(BaseApplication.getAppContext().getCacheDir().getAbsolutePath() +
                yjbrowser_CACHE_PATCH);
        if (!fi.exists())
            fi.mkdirs();
        return context.getCacheDir().getAbsolutePath() + yjbrowser_CACHE_PATCH;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setLastResume(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }


    public boolean leftnochange = false;

    public boolean isLeftnochange() {
        return leftnochange;
    }

    public void setLeftnochange(boolean leftnochange) {
    }

    String daohangHost;

    /**
     * Default engine tag; setSearchEnginesTag replaces it and writes it through
     * UserPreferenceDefault only when save is true.
     */
    private String searchEnginesTag = "yjsearch://go?q=";

    public String getSearchEnginesTag() {
        return searchEnginesTag;
    }

    public void setSearchEnginesTag(String searchEnginesTag, boolean save) {
        this.searchEnginesTag = searchEnginesTag;
        if (save)
            UserPreferenceDefault.setEngine(searchEnginesTag);
    }

    /**
     * In-memory only, starting at -1.
     */
    public int overdue = -1;

    public int getOverdue() {
        return overdue;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    private int state = 0;
    private int start = 0;


    private boolean insteadwebplayer = true;
    private boolean xiutanvideo = true;


    public boolean isInsteadwebplayer() {
        return insteadwebplayer;
    }

    /**
     * Persists to BaseMmkv before updating the field.
     */
    public void setInsteadwebplayer(boolean insteadwebplayer) {
        BaseMmkv.save("UserPreference_instead", insteadwebplayer);
        this.insteadwebplayer = insteadwebplayer;
    }

    private int webvideoAutoSmll = -1;

    /**
     * Loaded once with default 0; -1 is the unloaded marker.
     */
    public int isWebvideoAutoSmll() {
        if (webvideoAutoSmll == -1) {
            webvideoAutoSmll = UserPreference.read("UserPreference_autosmallv2", 0);
        }
        return webvideoAutoSmll;
    }

    public void setWebvideoAutoSmll(int webvideoAutoSmll) {
        UserPreference.save("UserPreference_autosmallv2", webvideoAutoSmll);
        this.webvideoAutoSmll = webvideoAutoSmll;
    }

    private boolean goback = false;
    private boolean autoCopy = false;
    private boolean noimg = false;
    private boolean webfull = false;
    private boolean alwayLight = false;
    private boolean isKeyBord = false;
    public boolean openrestore = true;

    /**
     * -2 marks not yet read and the stored default is -1. The method therefore returns -1 when
     * nothing was saved, 0 after setYouHuiProbeMode(true) and 1 after setYouHuiProbeMode(false).
     */
    public int isYouHuiProbeMode() {
        if (youhuiProbe == -2) {
            youhuiProbe = BaseMmkv.read("youhuiv7", -1);
        }
        return youhuiProbe;

    }

    /**
     * Inverted encoding: true is kept and stored as 0, false as 1.
     */
    public void setYouHuiProbeMode(boolean youHuiProbeMode) {
        this.youhuiProbe = youHuiProbeMode ? 0 : 1;
        BaseMmkv.save("youhuiv7", this.youhuiProbe);
    }


    public boolean isAlwayLight() {
        return alwayLight;
    }

    /**
     * The field always changes; only with save true is it written to BaseMmkv under CKH.
     */
    public void setAlwayLight(boolean alwayLight, boolean save) {
        this.alwayLight = alwayLight;
        if (save)
            BaseMmkv.save("CKH", alwayLight);
    }

    /**
     * -2 is kept distinct from -1 because -1 is a real stored result of isYouHuiProbeMode.
     */
    int youhuiProbe = -2;
    // -1 = not loaded yet, 0 = enabled, 1 = disabled
    int isNewPageCan = -1;

    /**
     * Stored as a boolean and cached as 0 or 1; with nothing stored the read gives false, which
     * caches 1 and returns false.
     */
    public boolean getIsNewPageCan() {
        if (isNewPageCan == -1) {
            isNewPageCan = BaseMmkv.read("newpage", false) ? 0 : 1;
        }
        return isNewPageCan == 0;
    }

    /**
     * Memory holds the inverted int while the store holds the boolean, matching how
     * getIsNewPageCan decodes it.
     */
    public void setIsNewPageCan(boolean isNew) {
        isNewPageCan = isNew ? 0 : 1;
        BaseMmkv.save("newpage", isNew);
    }


    public boolean isWebfull() {
        return webfull;
    }


    /**
     * True when the base-module singleton's goBackMode is nonzero; that mode is written by
     * setGeckoGoBack.
     */
    public boolean isCanGoBack() {
        return com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().goBackMode != 0;
    }

    /**
     * Later calls return the same list reference until updatePowerSettle reloads it.
     */
    public ArrayList<PowerBean> getPowerSettle() {
        if (powerSettle == null)
            powerSettle = PowerProviderWrapper.get();
        return powerSettle;
    }

    /**
     * Reloads unconditionally, so callers holding the previous list keep the old reference.
     */
    public void updatePowerSettle() {
        powerSettle = PowerProviderWrapper.get();
    }

    /**
     * Creates an instance on first use or after destory has cleared mInstance.
     */
    public static AppAllUseUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AppAllUseUtil();
        }
        return mInstance;
    }


    /**
     * Writes canFresh on the base-module singleton; this class keeps no copy of its own.
     */
    public void setCanFresh(boolean canFresh, boolean save) {
        if (save) {

            BaseMmkv.save(UserPreferenceDefault.USERPREFER_FRESH, canFresh);
        }
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().canFresh = canFresh;
    }


    /**
     * Re-reads the store whenever the cached agent is null or empty, so an empty stored value is
     * read again on every call.
     */
    public String getUserAgentString() {
        if (TextUtils.isEmpty(mUserAgentString))
            mUserAgentString = BaseMmkv.read("ua", "");
        return mUserAgentString;
    }


    /**
     * Not cached: each call reads the store, defaulting to true.
     */
    public boolean isUseQuick() {
        return UserPreference.read("UserPreference_usefast", true);
    }

    public void setUseQuick(boolean quick) {
        UserPreference.save("UserPreference_usefast", quick);
    }

    /**
     * Null until getDaohangUrl or setDaohangUrl sees an http-prefixed URL; a later non-http URL
     * leaves the previous host in place.
     */
    public String getDaohangHost() {
        return daohangHost;
    }

    /**
     * Loads the stored URL once. A null value makes startsWith throw, which is caught, and the
     * empty check below then substitutes the bundled homepage. For example a stored https address
     * also sets daohangHost, while a stored empty string yields the asset page.
     */
    public String getDaohangUrl() {
        if (daohangUrl == null) {
            daohangUrl = UserPreferenceDefault.getDaohang();
            try {
                if (daohangUrl.startsWith("http")) {
                    daohangHost = UrlUtils.getHost(daohangUrl);
                }
            } catch (Exception e) {

            }
        }
        // This fallback runs on every call, so an empty URL set through setDaohangUrl is also
        // reported as the asset page.
        if (TextUtils.isEmpty(daohangUrl))
            daohangUrl = "file:///android_asset/pages/homepage.html";
        return daohangUrl;
    }

    /**
     * A null daohang throws inside the try and is caught, leaving daohangHost unchanged; save true
     * still passes the value to UserPreferenceDefault.
     */
    public void setDaohangUrl(String daohang, boolean save) {
        this.daohangUrl = daohang;
        try {
            if (daohang.startsWith("http")) {
                daohangHost = UrlUtils.getHost(daohang);
            }
        } catch (Exception e) {

        }
        if (save)
            UserPreferenceDefault.setDaohang(daohang);

    }

    /**
     * Starts at 900 and is held in memory only.
     */
    private int listheight = 900;

    public boolean isAutoCopy() {
        return autoCopy;
    }

    public void setAutoCopy(boolean autoCopy) {
        this.autoCopy = autoCopy;
    }

    public boolean isGoback() {
        return goback;
    }

    public void setGoback(boolean goback) {
        this.goback = goback;
    }

    public int getListheight() {
        return listheight;
    }

    public void setListheight(int listHeight) {
        this.listheight = listHeight;
    }


    public boolean isIngoback() {
        return ingoback;
    }

    public void setIngoback(boolean ingoback) {
        this.ingoback = ingoback;
    }

    /**
     * -1 marks not yet read; isTouchHideBottom loads it with a stored default of 1.
     */
    int touchHideBottom = -1;


    public boolean isNoimg() {
        return noimg;
    }

    public void setNoimg(boolean noimg) {
        this.noimg = noimg;
    }

    private boolean openvideoSniffer;

    public boolean isOpenvideoSniffer() {
        return openvideoSniffer;
    }

    public void setOpenvideoSniffer(boolean openvideoSniffer) {
        this.openvideoSniffer = openvideoSniffer;
    }


    /**
     * Updates the cached agent and writes it through UserPreferenceDefault under ua, so
     * getUserAgentString returns it without reading the store.
     */
    public void setDefaultUa(String ua) {
        this.mUserAgentString = ua;
        UserPreferenceDefault.save("ua", ua);
    }


    public boolean isKeyBord() {
        return isKeyBord;
    }

    public void KeyBord(boolean isKeyBord) {
        this.isKeyBord = isKeyBord;
    }


    /**
     * Below API 23 this is always true regardless of the stored flag.
     */
    public boolean isFullScreenMode() {
        return Build.VERSION.SDK_INT < 23 || UserPreferenceDefault.getIsFull();
    }

    /**
     * Only persists; isFullScreenMode reads storage on each call, so the change shows on the next
     * check.
     */
    public void setFullScreenMode(boolean fullScreenMode, boolean canSave) {
        if (canSave)
            UserPreferenceDefault.setFull(fullScreenMode);
    }


    /**
     * The stored default of 1 means off; the method returns true only when the stored value is 0.
     */
    public boolean isTouchHideBottom() {
        if (touchHideBottom == -1) {
            touchHideBottom = UserPreference.read("touchHideBottom", 1);
        }
        return touchHideBottom == 0;
    }

    /**
     * The parameter is inverted before saving: true stores 0, which isTouchHideBottom reads back
     * as true. For example setTouchHideBottom(false) stores 1 and the getter then returns false.
     */
    public void setTouchHideBottom(boolean touchHideBottom) {
        touchHideBottom = !touchHideBottom;
        UserPreference.save("touchHideBottom", touchHideBottom ? 1 : 0);
        this.touchHideBottom = touchHideBottom ? 1 : 0;
    }

    /**
     * Clearing mInstance first means the next getInstance builds a fresh instance. Each registered
     * handler has its pending callbacks and messages removed and is dropped through the iterator,
     * which avoids a ConcurrentModificationException while the set is being emptied.
     */
    public void destory() {
        mInstance = null;
        if (mHandlerHashSet != null) {
            for (Iterator<Handler> it = mHandlerHashSet.iterator(); it.hasNext(); ) {
                Handler handler = it.next();
                handler.removeCallbacksAndMessages(null);
                it.remove();
            }
        }
    }

    /**
     * Null until addHandlerList registers the first handler.
     */
    private HashSet<Handler> mHandlerHashSet;


    /**
     * The checks from here to isOpenLianXiang are uncached and read the store on each call, each
     * defaulting to true.
     */
    public boolean isUseYuLan() {
        return UserPreference.read("isUseYuLan", true);
    }

    public boolean isUseHistory() {
        return UserPreference.read("isUselishi", true);
    }

    public boolean isUseCollect() {
        return UserPreference.read("USECOLLECT", true);
    }

    public boolean isOpenLianXiang() {
        return UserPreference.read("openLx", true);
    }

    /**
     * Static write-only setter for the key isUseHistory reads.
     */
    public static void setLiShi(boolean isUseHistory) {
        UserPreference.save("isUselishi", isUseHistory);
    }

    public static void setUserYuLan(boolean isUseYuLan) {
        UserPreference.save("isUseYuLan", isUseYuLan);
    }


    private boolean usenocache = false;

    public void usenocache(boolean usenocache) {
        this.usenocache = usenocache;
    }


    /**
     * Public list with no accessor logic here.
     */
    public ArrayList<String> jiexi = new ArrayList<>();


    /**
     * Null until getJScode_list or addJScodeList creates it; addJScodeList swaps it for a new list
     * when the current one came from the cache.
     */
    public ArrayList<JSFromNetBean> mJScode_list;

    /**
     * Linear scan returning the first entry with an equal md5. It reads the field directly and
     * does not load the cache, so it returns null before loading as well as when nothing matches.
     */
    public JSFromNetBean getJScode_list(String md5) {

        if (mJScode_list != null) {
            for (JSFromNetBean bean : mJScode_list) {
                if (TextUtils.equals(bean.getMd5(), md5)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Parses the JSCACHE JSON once. Only a non-empty parsed list is adopted and marked as coming
     * from the cache. Parse errors are logged, and the result is never null because an empty list
     * is created when nothing was adopted.
     */
    public ArrayList<JSFromNetBean> getJScode_list() {
        if (mJScode_list == null) {
            try {
                String json = UserPreference.read("JSCACHE", "");
                if (!TextUtils.isEmpty(json) && getInstance().mJScode_list == null) {
                    ArrayList<JSFromNetBean> mlist = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(json, new TypeToken<ArrayList<JSFromNetBean>>() {
                    }.getType());
                    if (mlist != null && mlist.size() > 0) {
                        mJScode_list = mlist;
                        isJsCacheUsed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mJScode_list == null)
                mJScode_list = new ArrayList<>();
        }
        return mJScode_list;
    }

    /**
     * True while the list holds entries restored from JSCACHE; the next addJScodeList discards
     * them.
     */
    boolean isJsCacheUsed = false;

    /**
     * Runs under this instance's lock. When the list was restored from cache, a fresh list is
     * started first, so new entries replace cached ones instead of mixing with them. Processing
     * then continues on the thread pool after this method returns, so the item briefly has no
     * dealed content.
     */
    public synchronized void addJScodeList(JSFromNetBean item) {
        if (mJScode_list == null)
            mJScode_list = new ArrayList<>();
        if (isJsCacheUsed) {
            isJsCacheUsed = false;
            mJScode_list = new ArrayList<>();
        }
        mJScode_list.add(item);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Items with null content stop here. Items whose content lacks GM fall through the
                // branch below without dealed content and without saving JSCACHE.
                if (item.getJsconttent() == null)
                    return;
                // scripts using GM APIs are wrapped with the GM shim, filled from their metadata block
                if (item.getJsconttent().contains("GM")) {
                    // Name and source are escaped as Java string literals before substitution; the
                    // key fills both the key and uuid placeholders.
                    String yujianyouhouobjJs = BaseApplication.getAppContext().getYuJianYouHouJs();
                    yujianyouhouobjJs = yujianyouhouobjJs.replace("#name#", StringEscapeUtils.escapeJava(item.getJsname()));
                    yujianyouhouobjJs = yujianyouhouobjJs.replace("#yujiankey#", item.getJskey());
                    yujianyouhouobjJs = yujianyouhouobjJs.replace("#uuid#", item.getJskey());
                    yujianyouhouobjJs = yujianyouhouobjJs.replace("#scriptSource#", StringEscapeUtils.escapeJava(item.getJsconttent()));
                    // scriptSource collects every comment line as the metadata text, and
                    // realcontent opens the arrow-function wrapper that later lines extend.
                    String scriptSource = "";
                    String realcontent = "(( ) => {";
                    String[] mStrs = item.getJsconttent().split("\n");
                    // Comment lines are appended to the metadata first; then the first matching
                    // key fills its placeholder and continue skips the remaining checks.
                    // String.replace removes the placeholder, so only the first line of each key
                    // has effect: with two @matches lines, only the first value is inserted.
                    for (String s : mStrs) {
                        try {
                            if (s.trim().startsWith("//")) {
                                scriptSource += "\n" + s;
                            }
                            if (s.contains("@namespace")) {
                                // The value is the line with the key and the slashes removed, then
                                // trimmed; for example "// @version 1.2" gives "1.2".
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#namespace#", s.replace("@namespace", "").replace("//", "").trim());
                                continue;
                            }
                            if (s.contains("@version")) {
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#version#", s.replace("@version", "").replace("//", "").trim());
                                continue;
                            }
                            if (s.contains("@description")) {
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#description#", s.replace("@description", "").replace("//", "").trim());
                                continue;
                            }
                            if (s.contains("@excludes")) {
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#excludes#", s.replace("@excludes", "").replace("//", "").trim());
                                continue;
                            }

                            if (s.contains("@includes")) {
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#includes#", s.replace("@includes", "").replace("//", "").trim());
                                continue;
                            }

                            if (s.contains("@matches")) {
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#matches#", s.replace("@matches", "").replace("//", "").trim());
                                continue;
                            }

                            if (s.contains("@author")) {
                                yujianyouhouobjJs = yujianyouhouobjJs.replace("#author#", s.replace("@author", "").replace("//", "").trim());
                                continue;
                            }

                            // @require sources are inlined ahead of the script
                            if (s.contains("@require")) {
                                // Takes the text after the first @require, fetches it through the
                                // web cache interceptor and appends it to the wrapper before the
                                // shim. Any exception, such as missing data, only skips that line
                                // because of the per-line catch.
                                String url = s.split("@require")[1].trim();
                                InputStream kk = WebViewCacheInterceptorInst.getInstance().interceptRequestAll(url).getData();
                                String ins = com.norvanex.modulebase.utils.FileUtil.getString(kk);
                                realcontent = realcontent + "\n" + ins;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Placeholders whose key never appeared in the script stay as written in the
                    // template.
                    String yujianyouhouobjJs_dealed = yujianyouhouobjJs.replace("#scriptMetaStr#", StringEscapeUtils.escapeJava(scriptSource));
                    // The final layout is the opener, the required sources, the filled shim, the
                    // original script and the closing call, so all of them share one function
                    // scope.
                    String tmp = realcontent;
                    tmp += "\n" + yujianyouhouobjJs_dealed;
                    tmp += "\n" + item.getJsconttent();
                    tmp += "\n})();";
                    item.setDealedContent(tmp);
                    try {
                        String json = null;
                        // Serializing under the same monitor that addJScodeList uses keeps a
                        // concurrent add from changing the list mid-serialization; the write to
                        // storage happens after the lock is released.
                        synchronized (AppAllUseUtil.this) {
                            ArrayList<JSFromNetBean> list = AppAllUseUtil.getInstance().getJScode_list();
                            if (list != null)
                                json = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(list);
                        }
                        // Serialization or save failures are swallowed, leaving the previously
                        // stored cache as it was.
                        if (json != null)
                            UserPreference.save("JSCACHE", json);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Null until set from outside; this class never fills it.
     */
    private ArrayList<WhiteXiuTanBean> mWhiteXiuTanBean_list;

    public ArrayList<WhiteXiuTanBean> getWhiteXiuTanBean_list() {
        return mWhiteXiuTanBean_list;
    }

    public void setWhiteXiuTanBean_list(ArrayList<WhiteXiuTanBean> list) {
        this.mWhiteXiuTanBean_list = list;
    }

    private ArrayList<String> mWhiteXiuTanTitle_list;

    public ArrayList<String> getWhiteXiuTanTitle_list() {
        return mWhiteXiuTanTitle_list;
    }

    public void setWhiteXiuTanTitle_list(ArrayList<String> list) {
        this.mWhiteXiuTanTitle_list = list;
    }


    private List<FoxPlugBean.ListsBean> mFoxPlug_list;
    /**
     * Null until setFoxPlugTempColse_list adds to it or getFoxPlugTempColse_list loads stored
     * entries.
     */
    private HashSet<String> mFoxPlugTempColse_list;

    public List<FoxPlugBean.ListsBean> getFoxPlug_list() {
        return mFoxPlug_list;
    }

    public void setFoxPlug_list(List<FoxPlugBean.ListsBean> plug_list) {
        this.mFoxPlug_list = plug_list;
    }

    /**
     * Merges the pending FOXTEMP JSON from BaseMmkv into the in-memory set, then writes an empty
     * string under FOXTEMP through UserPreferenceDefault. The result can be null when nothing was
     * stored and nothing was added.
     */
    public HashSet<String> getFoxPlugTempColse_list() {
        String json = BaseMmkv.read("FOXTEMP", "");
        if (!TextUtils.isEmpty(json)) {
            HashSet<String> temp = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
            if (temp != null) {
                UserPreferenceDefault.save("FOXTEMP", "");
                if (mFoxPlugTempColse_list == null)
                    mFoxPlugTempColse_list = temp;
                else
                    mFoxPlugTempColse_list.addAll(temp);

            }
        }
        return mFoxPlugTempColse_list;
    }

    /**
     * Does nothing while the set is null; otherwise it removes the entry and re-saves the whole
     * set as JSON.
     */
    public void removeFoxPlugTempColse_list(String plug_list) {
        if (mFoxPlugTempColse_list != null) {
            mFoxPlugTempColse_list.remove(plug_list);
            UserPreferenceDefault.save("FOXTEMP",
                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(mFoxPlugTempColse_list));
        }
    }


    /**
     * Creates the set on demand and re-saves the whole set after adding; adding an existing entry
     * leaves its contents unchanged but still writes.
     */
    public void setFoxPlugTempColse_list(String plug_list) {
        if (mFoxPlugTempColse_list == null)
            mFoxPlugTempColse_list = new HashSet<>();
        mFoxPlugTempColse_list.add(plug_list);
        UserPreferenceDefault.save("FOXTEMP",
                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(mFoxPlugTempColse_list));
    }

    /**
     * Logs every call. A downward pull while at the top (deltaY < 0 and scrollY 0) clears the pull
     * intercept flag on the base-module singleton.
     */
    public void onOverScroll(View v, int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX) {
        Log.e("onOverScroll", deltaX + "::" + deltaY + "::" + scrollX + "::" + scrollY + "::" + scrollRangeX);
        if (deltaY < 0 && scrollY == 0) {
            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPullInterept(false);
        }
        // The clearing Runnable is created once and reused for every delayed post.
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(false);
                }
            };
        }
        // Overscrolling past either horizontal end sets the edge flag and posts a clear 500 ms
        // later; any other overscroll clears it at once. For example, with scrollRangeX 300,
        // scrollX 300 and deltaX 12, this is treated as the right edge.
        if (deltaX < 0 && scrollX == 0) {
            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(true);
            BaseApplication.getAppContext().getHandler().postDelayed(mRunnable, 500);
        } else if (deltaX > 0 && scrollX == scrollRangeX) {
            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(true);
            BaseApplication.getAppContext().getHandler().postDelayed(mRunnable, 500);
        } else {
            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(false);
        }
    }

    private Runnable mRunnable;

    private ArrayList<String> mNoFreshList;

    /**
     * Acts only in full-screen mode: it adds FLAG_FULLSCREEN and, on API 28 and above, lets
     * content extend into short-edge display cutouts. Exceptions are swallowed.
     */
    public static void setFull(Activity mct) {
        try {
            if (AppAllUseUtil.getInstance()
                    .isFullScreenMode()) {
                mct.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = mct.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    mct.getWindow().setAttributes(lp);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * -1 marks that getOnLongSpeed has not loaded the stored index.
     */
    float speed = -1;

    /**
     * Index 0 to 5 maps to 1.25, 1.5, 1.75, 2.0, 3.0 and 4.0; any other index throws
     * ArrayIndexOutOfBoundsException. Nothing is persisted here.
     */
    public void setOnLongSpeed(int index) {
        float[] each = new float[]{1.25f, 1.5f, 1.75f, 2.0f, 3.0f, 4.0f};
        this.speed = each[index];
    }


    /**
     * The stored index defaults to 3, which gives 2.0 when nothing was saved.
     */
    public float getOnLongSpeed() {
        if (speed == -1) {
            int index = UserPreference.read("ONLONGSPEED", 3);
            float[] each = new float[]{1.25f, 1.5f, 1.75f, 2.0f, 3.0f, 4.0f};
            this.speed = each[index];
        }
        return speed;
    }


    int padPoint = -1;


    /**
     * Updates the cache and always persists under PADPOINTM.
     */
    public void setPadPoint(int point) {
        this.padPoint = point;
        UserPreference.save("PADPOINTM", point);
    }

    /**
     * Defaults to 4; -1 is the unloaded marker.
     */
    public int getPadPoint() {
        if (padPoint == -1) {
            padPoint = UserPreference.read("PADPOINTM", 4);
        }
        return padPoint;
    }


    /**
     * Writes goBackMode on the base-module singleton, which isCanGoBack reads, and persists it to
     * BaseMmkv only when save is true.
     */
    public void setGeckoGoBack(int mode, boolean save) {
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().goBackMode = mode;
        if (save)
            BaseMmkv.save("GOBACKMODEv2", mode);
    }


    String homeJs;

    /**
     * Clearing the cached script makes the next getHomeWebJs read the new value from storage.
     */
    public void setHomeJs(String url) {
        UserPreference.save("YUJIANHOMEJS", url);
        homeJs = null;
    }

    /**
     * Caches the template, defaulting to an empty function, and returns a copy with every
     * #yujiaBottom# replaced. For example 48 yields "48" in each place, while the cached template
     * keeps its placeholder for the next call.
     */
    public String getHomeWebJs(int yujiaBottom) {
        if (TextUtils.isEmpty(homeJs)) {
            String content = UserPreference.read("YUJIANHOMEJS", "(function(){})()");
            homeJs = content;
        }
        return homeJs.replace("#yujiaBottom#", yujiaBottom + "");
    }

    /**
     * Parses the stored JSON once under the lock; with nothing stored it starts an empty list.
     */
    public synchronized ArrayList<String> getNoFreshList() {
        if (mNoFreshList == null) {
            String json = UserPreference.read("NOFRESHLIST", "");
            if (TextUtils.isEmpty(json))
                mNoFreshList = new ArrayList<>();
            else
                mNoFreshList = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
        }
        return mNoFreshList;
    }


    /**
     * Handlers added here are cleared by destory; a handler already in the set is not added twice.
     */
    public synchronized void addHandlerList(Handler handler) {
        if (mHandlerHashSet == null)
            mHandlerHashSet = new HashSet<>();
        mHandlerHashSet.add(handler);

    }


    // injected script that widens a text selection to the whole URL it lies in
    String aiWebUrl = "if(!window.yujianselect_cvsdvbkjeve){window.yujianselect_cvsdvbkjeve=function(){var e=window.getSelection().toString();console.log(\"finish\",e);if(e&&e.length>0){if(!window.isyujianslelectRuning){window.isyujianslelectRuning=true;var anchorNode=window.getSelection().anchorNode;console.log(anchorNode);if(anchorNode){var elementText=anchorNode.nodeValue;console.log(elementText);var urlRegex=/((http[s]?:\\/\\/)|(www\\.))[^\\s]+/gi;var reg=/(http:\\/\\/|https:\\/\\/)((\\w|=|\\?|\\.|\\/|&|-)+)/g;var reg=/(https?|http|ftp|file):\\/\\/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]/g;var reg=/(https?:\\/\\/)?(([0-9a-z.]+\\.[a-z]+)|(([0-9]{1,3}\\.){3}[0-9]{1,3}))(:[0-9]+)?(\\/[0-9a-z%/.\\-_]*)?(\\?[0-9a-z=&%_\\-]*)?(\\#[0-9a-z=&%_\\-]*)?/ig;let urls=elementText.match(reg);console.log(urls);let selectIndex=-1;if(urls&&urls.length>0){for(var i=0;i<urls.length;i++){if(urls[i].indexOf(e)>=0){selectIndex=i}}if(selectIndex>=0){setTimeout(()=>{var range=document.createRange();var matchStart=elementText.indexOf(urls[selectIndex]);var matchEnd=matchStart+urls[selectIndex].length;console.log(matchStart,matchEnd);window.getSelection().getRangeAt(0).setStart(anchorNode,matchStart);window.getSelection().getRangeAt(0).setEnd(anchorNode,matchEnd)},200);setTimeout(()=>{window.scrollTo(window.scrollX,window.scrollY+5)},500)}}}}}else{window.isyujianslelectRuning=false}};document.addEventListener(\"selectionchange\",window.yujianselect_cvsdvbkjeve)}";


    /**
     * With open true, aiWebUrl takes the stored script or the same built-in default as the field's
     * initial value. A request is also started whose success result replaces aiWebUrl when its
     * callback runs; failure leaves the value alone. With open false the script is cleared to
     * null.
     */
    public void setAiWebUrl(boolean open) {
        if (open) {
            String tmpUrl = UserPreference.read("WEBMENU_URL_DETAIL",
                    "if(!window.yujianselect_cvsdvbkjeve){window.yujianselect_cvsdvbkjeve=function(){var e=window.getSelection().toString();console.log(\"finish\",e);if(e&&e.length>0){if(!window.isyujianslelectRuning){window.isyujianslelectRuning=true;var anchorNode=window.getSelection().anchorNode;console.log(anchorNode);if(anchorNode){var elementText=anchorNode.nodeValue;console.log(elementText);var urlRegex=/((http[s]?:\\/\\/)|(www\\.))[^\\s]+/gi;var reg=/(http:\\/\\/|https:\\/\\/)((\\w|=|\\?|\\.|\\/|&|-)+)/g;var reg=/(https?|http|ftp|file):\\/\\/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]/g;var reg=/(https?:\\/\\/)?(([0-9a-z.]+\\.[a-z]+)|(([0-9]{1,3}\\.){3}[0-9]{1,3}))(:[0-9]+)?(\\/[0-9a-z%/.\\-_]*)?(\\?[0-9a-z=&%_\\-]*)?(\\#[0-9a-z=&%_\\-]*)?/ig;let urls=elementText.match(reg);console.log(urls);let selectIndex=-1;if(urls&&urls.length>0){for(var i=0;i<urls.length;i++){if(urls[i].indexOf(e)>=0){selectIndex=i}}if(selectIndex>=0){setTimeout(()=>{var range=document.createRange();var matchStart=elementText.indexOf(urls[selectIndex]);var matchEnd=matchStart+urls[selectIndex].length;console.log(matchStart,matchEnd);window.getSelection().getRangeAt(0).setStart(anchorNode,matchStart);window.getSelection().getRangeAt(0).setEnd(anchorNode,matchEnd)},200);setTimeout(()=>{window.scrollTo(window.scrollX,window.scrollY+5)},500)}}}}}else{window.isyujianslelectRuning=false}};document.addEventListener(\"selectionchange\",window.yujianselect_cvsdvbkjeve)}");
            NetRequestUtil.getInstance().updateAiWebUrl(new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object obj) {
                    aiWebUrl = (String) obj;
                }

                @Override
                public void onFaiRequestFinish() {

                }
            });
            aiWebUrl = tmpUrl;
        } else {
            aiWebUrl = null;
        }
    }

    int linkApp = -1;


    /**
     * Stores the boolean but caches the inverted int, matching isLinkApp's decoding.
     */
    public void setLinkApp(boolean linkApp) {
        UserPreference.save("LINKAPP", linkApp);
        this.linkApp = linkApp ? 0 : 1;
    }

    /**
     * Defaults to false when nothing is stored; -1 is the unloaded marker.
     */
    public boolean isLinkApp() {
        if (linkApp == -1) {
            linkApp = UserPreference.read("LINKAPP", false) ? 0 : 1;
        }
        return linkApp == 0;
    }

    /**
     * This accessor and the three methods after it only forward to the base-module singleton.
     */
    public SettleBean getSettleBean() {
        return com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSettleBean();
    }

    public int getNightColor() {
        return com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getNightColor();
    }

    public boolean isHandLandScape() {
        return com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isHandLandScape();
    }

    public void setHandLandScape(boolean isHandLandScape) {
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setHandLandScape(isHandLandScape);
    }


}
