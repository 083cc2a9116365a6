/*
 * A singleton that holds browser-wide UI flags and small keyed caches shared across the app.
 * getInstance creates the instance on demand. The constructor also stores itself in mInstance, so
 * any instance built later replaces the shared one. Most maps and caches are created on their
 * first write, and getters such as getFileSizeCache, getDownloadCache, getCookieMap,
 * getSearchKwMap, getUaBean and getCoreBean return null until then. Only getInstance is
 * synchronized.
 */
package com.norvanex.modulebase.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AppAllUseUtil {
    public boolean plugCanPause = true;

    private LruCache<String, Object> downloadOptionCache;
    private LruDownloadCache downloadCache;
    LruCache<String, String> fileSizeCache;
    private LruCache<String, Object> downloadHead;
    private LruCache<String, String> cookieMap;
    private HashSet<String> mMVisitedURLs;

    private String directUrl;
    private boolean gobackBong = true;
    //默认字体图标深色模式
    private boolean fontIconDark = false;
    private boolean openadblock = true;
    private boolean pullInterept = true;
    boolean isTopLine = false;
    //是否检查屏幕边缘
    private boolean leftrightEdge = false;
    //方向上另一手指的方向
    private int direction = -1;
    //是否taichiblock的google搜索栏 则不显示
    boolean googleUnInline = false;
    //当前网页是否出现打印二维码
    boolean isPrintPng = false;
    //是否是颠覆者
    boolean downloadOut = false;
    HashSet<String> plugUrl = new HashSet<>();
    //是否手动调用横屏模式
    boolean handLandScape = false;
    //是否大字标签
    boolean bigTxt = false;
    //默认播放速度
    float videoSpeed = 1;
    //是否是前进模式
    public int goBackMode = -1;
    //是否正在加载页面
    boolean isLoading = false;
    //当前输入的url
    String inputUrl = null;
    //当前标签
    Object currenTab = null;
    // 当前书签
    String[] currentBook = null;
    //强制右手菜单
    boolean forceMenu = false;
    //点击元素黑夜模式色
    int nightColor = Color.BLACK;
    public boolean canFresh;
    String preViewFileName;
    HashMap<String, Integer> lastPos;
    HashMap<String, String> searchKwMap;

    //臨時輸入法隱藏
    boolean kyBordIgnore = false;

    //冷凍插件列表
    Object plugListCache;
    Map<String, String> coreBean;

    public boolean isCanFresh() {
        return canFresh;
    }

    /**
     * Every construction overwrites the shared instance, so calling new directly changes what
     * getInstance returns from then on.
     */
    public AppAllUseUtil() {
        mInstance = this;
    }


    Gson mGson;

    protected static AppAllUseUtil mInstance = null;

    public boolean isGobackBong() {
        return gobackBong;
    }

    public void setGobackBong(boolean gobackBong) {
        this.gobackBong = gobackBong;
    }

    public boolean isFontIconDark() {
        return fontIconDark;
    }

    public void setFontIconDark(boolean fontIconDark) {
        this.fontIconDark = fontIconDark;
    }

    public boolean isOpenadblock() {
        return openadblock;
    }

    public void setOpenadblock(boolean openadblock) {
        this.openadblock = openadblock;
    }

    /**
     * Builds the instance lazily on the first call. Later calls return that instance, or any newer
     * one made through the constructor.
     */
    public static synchronized AppAllUseUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AppAllUseUtil();
        }
        return mInstance;
    }

    private SettleBean settleBean;

    public void setSettleBean(SettleBean settleBean) {
        this.settleBean = settleBean;
    }

    /**
     * Never returns null. A default SettleBean is created on first access if setSettleBean has not
     * supplied one.
     */
    public SettleBean getSettleBean() {
        if (settleBean == null) {
            settleBean = new SettleBean();
        }
        return settleBean;
    }

    public boolean isPullInterept() {
        return pullInterept;
    }

    public void setPullInterept(boolean pullInterept) {
        this.pullInterept = pullInterept;
    }

    public boolean isLeftrightEdge() {
        return leftrightEdge;
    }

    public void setLeftrightEdge(boolean leftrightEdge) {
        if (leftrightEdge) {
            Log.e("s", "s");
        }
        this.leftrightEdge = leftrightEdge;
    }

    /**
     * Sets both leftrightEdge and isTopLine to the same value, so it also changes what
     * isLeftrightEdge returns.
     */
    public void setTopLine(boolean topLine) {
        this.leftrightEdge = topLine;
        isTopLine = topLine;
    }

    public void setDirection(int i) {
        this.direction = i;
    }

    public void setGoogleUnInline(boolean googleUnInline) {
        this.googleUnInline = googleUnInline;
    }

    public boolean isGoogleUnLine() {
        return this.googleUnInline;
    }


    /**
     * The map is keyed by the ua string with the host as its value, so a second host given the
     * same ua replaces the first.
     */
    public void setCurrentSingleUa(String host, String ua) {
        try {
            if (uaBean == null) {
                uaBean = new HashMap<>();
            }
            uaBean.put(ua, host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Map<String, String> uaBean;

    public Map<String, String> getUaBean() {
        return uaBean;
    }

    /**
     * Keyed by the core string with the host as value, in the same way as setCurrentSingleUa. Each
     * core keeps only the last host put for it.
     */
    public void setCurrentCore(String host, String core) {
        try {
            if (coreBean == null) {
                coreBean = new HashMap<>();
            }
            coreBean.put(core, host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getCoreBean() {
        return coreBean;
    }


    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }


    public void setDownloadOut(boolean downloadOut) {
        this.downloadOut = downloadOut;
    }

    public LruDownloadCache getDownloadCache() {
        return downloadCache;
    }

    /**
     * Before setDownloadOption has created the cache, the get on the null field throws and the
     * catch returns null.
     */
    public Object getDownloadOptionCache(String host) {
        try {
            return downloadOptionCache.get(host);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty host or a null head is ignored. The LruCache of size 5 keeps at most five hosts,
     * and once a sixth is added the least recently used one is evicted.
     */
    public void setDownloadHead(String host, Object httpHead) {
        if (TextUtils.isEmpty(host) || httpHead == null)
            return;
        if (downloadHead == null) {
            downloadHead = new LruCache<>(5);
        }
        try {
            downloadHead.put(host, httpHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getDownloadHead(String host) {
        if (downloadHead == null)
            return null;
        return downloadHead.get(host);
    }

    /**
     * Unlike setDownloadHead, this does no empty check. A null host or value makes LruCache.put
     * throw, and that is not caught here.
     */
    public void setDownloadOption(String host, Object httpOption) {
        if (downloadOptionCache == null) {
            downloadOptionCache = new LruCache<>(5);
        }
        downloadOptionCache.put(host, httpOption);
    }


    public LruCache<String, String> getFileSizeCache() {
        return fileSizeCache;
    }

    /**
     * Holds up to 1000 url entries. When the limit is passed, the least recently used url is
     * dropped.
     */
    public void addDownloadSizeCache(String url, String size) {
        if (fileSizeCache == null) {
            fileSizeCache = new LruCache<>(1000);
        }
        fileSizeCache.put(url, size);
    }

    public void addDownloadCache(String url, Object body) {
        if (downloadCache == null) {
            downloadCache = new LruDownloadCache(1000);
        }
        downloadCache.put(url, body);
    }

    public boolean isPlug(String key) {
        return plugUrl.contains(key);
    }

    public void addIsRedirect(String url) {
        this.directUrl = url;
    }


    HashSet<String> shareUrl;

    /**
     * False both when the url was never added and when the set has not been created yet.
     */
    public boolean isShareDownload(String url) {
        return shareUrl != null && shareUrl.contains(url);
    }

    public void addShrePage(String url) {
        if (shareUrl == null) {
            shareUrl = new HashSet<>();
        }
        shareUrl.add(url);
    }

    public void removeShareDownload(String url) {
        if (shareUrl != null) {
            shareUrl.remove(url);
        }
    }


    public boolean isHandLandScape() {
        return handLandScape;
    }

    public void setHandLandScape(boolean handLandScape) {
        this.handLandScape = handLandScape;
    }

    public HashSet<String> getVisitedURLs() {
        if (mMVisitedURLs == null) {
            mMVisitedURLs = new HashSet<>();
        }
        return mMVisitedURLs;
    }

    public boolean isBigTxt() {
        return bigTxt;
    }

    public void bigTxt(boolean bigtxt) {
        this.bigTxt = bigtxt;
    }


    public float getVideoSpeed() {
        return videoSpeed;
    }

    public void setDefaultSpeed(float videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    /**
     * Built from the app's files directory, so it depends on BaseApplication.onCreate having run.
     * Otherwise getAppContext is null and this throws.
     */
    public String getHtmlHomeUrl() {
        return BaseApplication.getAppContext().getFilesDir().getPath() + "/homepage.html";
    }

    public String getHtmlHomeCssUrl() {
        return BaseApplication.getAppContext().getFilesDir().getPath() + "/homepage.css";
    }

    public int getGoBackMode() {
        return goBackMode;
    }

    public String getInputUrl() {
        return inputUrl;
    }


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Stores whatever UrlUtils.getSingledianHost returns for the input, not the raw text that was
     * passed in.
     */
    public void setInputUrl(String inputUrl) {
        this.inputUrl = UrlUtils.getSingledianHost(inputUrl);
    }

    public Object getCurrenTab() {
        return currenTab;
    }

    public void setCurrentWeb(Object tab) {
        this.currenTab = tab;
    }

    public String[] getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBookMark(String[] fao) {
        this.currentBook = fao;
    }

    public HashMap<String, Integer> getLastPos() {
        return lastPos;
    }

    public void setBookMarkLastPos(HashMap<String, Integer> lastPos) {
        this.lastPos = lastPos;
    }

    public String getPreViewFileName() {
        return preViewFileName;
    }

    public void setPreView(String preViewFileName) {
        this.preViewFileName = preViewFileName;
    }

    public boolean isForceMenu() {
        return forceMenu;
    }

    public void setForceRightMenu(boolean force) {
        forceMenu = force;
    }

    public Object getPlugListCache() {
        return plugListCache;
    }

    /**
     * A null argument is ignored, so the cached list cannot be cleared through this setter.
     */
    public void setPlugListCache(Object plugListCache) {
       if(plugListCache!=null)
        this.plugListCache = plugListCache;

    }


    public HashMap<String, String> getSearchKwMap() {
        return searchKwMap;
    }

    /**
     * Stored only when both the url and the key are non-empty. A later key for the same url
     * replaces the earlier one.
     */
    public void setTempSearchKeys(String simpleurl, String searchKkey) {
        if (!TextUtils.isEmpty(searchKkey) && !TextUtils.isEmpty(simpleurl)) {
            if (searchKwMap == null) {
                searchKwMap = new HashMap<>();
            }
            searchKwMap.put(simpleurl, searchKkey);
        }
    }

    public LruCache<String, String> getCookieMap() {
        return cookieMap;
    }

    /**
     * Only non-empty host and cookie pairs are stored. With a capacity of 5, adding a sixth host
     * evicts the least recently used one.
     */
    public void setPageCookie(String host, String cookie) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(cookie)) {
            if (cookieMap == null) {
                cookieMap = new LruCache<>(5);
            }
            cookieMap.put(host, cookie);
        }
    }

    private Bitmap mDrawableToBitmap;

    /**
     * The bitmap is rebuilt when it is missing or recycled. If the conversion throws, the error is
     * printed and the old value is returned, which may be null or recycled.
     */
    public Bitmap getDrawableToBitmap() {
        try {
            if (mDrawableToBitmap == null || mDrawableToBitmap.isRecycled()) {
                mDrawableToBitmap = BitmapUtil.drawableToBitmap(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.muti_recovery));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDrawableToBitmap;
    }


    /**
     * Writes to the shared instance, not to this object, so on an instance other than the
     * singleton it changes the singleton's color.
     */
    public void setNightColor(int nightColor) {
        this.mInstance.nightColor = nightColor;
    }

    public int getNightColor() {
        return this.mInstance.nightColor;
    }


    public boolean isKyBordIgnore() {
        return kyBordIgnore;
    }

    public void setKeyBordIgnore(boolean keyBordIgnore) {
        kyBordIgnore = keyBordIgnore;
    }
}
