package com.norvanex.modulewebbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;

/**
 * What every tab (custom.YjWebView) shares: its key, its screen, the forward cache of popped pages,
 * the lazy-load record of a restored tab, and the calls that simply go to the top page.
 * <p>
 * A lazy tab is one restored with setDalyLoad: it holds only url, title, time and image until it
 * is first brought to the front, and then loads its url.
 */
public abstract class YjWebViewBase extends FrameLayout implements YjWebViewImpls {
    /**
     * Marks the title of a tab that is not loaded yet; the tab list strips it for display.
     */
    public static final String UNLOADED_TITLE_MARK = "@yjunclose";

    protected Context mContext;
    protected UIController mUIController;
    /**
     * Popped pages, most recent first, for going forward again: a saved state or a URL.
     */
    protected ArrayList<Object> removedViews;
    /**
     * Stand-in top page of an empty stack.
     */
    protected HomeView tempuse;

    private String mKey;

    /**
     * URL that a lazy tab loads when first shown; null once loaded.
     */
    protected String mExtra;
    private String mExtraTitle;
    private long mExtraTime;
    private String mExtraTitleImagePath;

    public YjWebViewBase(Context context) {
        super(context);
    }

    protected void initWebView(Context context) {
        mContext = context;
        if (context instanceof UIController) {
            mUIController = (UIController) context;
        }
        removedViews = new ArrayList<>();
        mKey = System.nanoTime() + "";
    }

    @Override
    public String getKey() {
        return mKey;
    }

    /**
     * Bringing a lazy tab to the front loads its URL.
     */
    @Override
    public void setForegroundTab(boolean foreground) {
        if (foreground && checkIsDestory()) {
            String url = mExtra;
            mExtra = null;
            addWeb(url);
        }
    }

    @Override
    public void setDalyLoad(String url, String title, long time, String imagePath) {
        mExtra = url;
        mExtraTitle = title == null ? "" : title.replace(UNLOADED_TITLE_MARK, "");
        mExtraTime = time;
        mExtraTitleImagePath = imagePath;
    }

    @Override
    public long getDalyLoadTime() {
        return mExtraTime;
    }

    /**
     * True while the tab is a lazy tab that has not loaded its URL.
     */
    @Override
    public boolean checkIsDestory() {
        return !TextUtils.isEmpty(mExtra);
    }

    @Override
    public String getExtraTitleImagePath() {
        return mExtraTitleImagePath;
    }

    @Override
    public String getTitle() {
        if (checkIsDestory()) {
            return mExtraTitle + UNLOADED_TITLE_MARK;
        }
        return getCurrentChild().getTitle();
    }

    @Override
    public void setTitle(String title) {
        getCurrentChild().setTitle(title);
    }

    @Override
    public String getOriginalUrl() {
        return getCurrentChild().getOriginalUrl();
    }

    @Override
    public boolean checkIsHomePage() {
        return getCurrentChild() instanceof HomeView;
    }

    @Override
    public boolean checkIsYJsearch() {
        return getCurrentChild().getClass().getName().contains("MutiWebYjSearchView");
    }

    /**
     * Engine of the page on top.
     */
    @Override
    public int getCoreTag() {
        return getCurrentChild().getCore();
    }

    /**
     * A tab that shows no engine page opens the URL as a new page.
     */
    @Override
    public void loadUrl(String url) {
        if (checkIsWeb()) {
            getCurrentChild().loadUrl(url);
        } else {
            addWeb(url);
        }
    }

    @Override
    public void stopLoading() {
        getCurrentChild().stopLoading();
    }

    /**
     * Restores a system WebView page from its saved state.
     */
    @Override
    public void addwebcache(Bundle bundle) {
        setCore(WebViewType.SYSWEBVIEW.getState());
        addWeb("");
        getCurrentChild().restoreMyState(bundle);
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return getCurrentChild().getBitMapByCache(url);
    }

    @Override
    public void captureBitmap(Callbackinterfaceobj callback, int flag) {
        getCurrentChild().captureBitmap(callback, flag);
    }

    @Override
    public void captureLongBitmapAsync(Callbackinterface callback) {
        getCurrentChild().captureLongBitmapAsync(callback);
    }

    @Override
    public void findNext(boolean forward) {
        getCurrentChild().findNext(forward);
    }

    @Override
    public void clearMatches() {
        getCurrentChild().clearMatches();
    }

    @Override
    public void onPauseJustVideo() {
        getCurrentChild().onPauseJustVideo(true);
    }

    /**
     * Pauses the top page, music included.
     */
    protected void onPausewithmusic() {
        getCurrentChild().setStatus_indongjiewithmusic(true);
    }

    protected void setTouchByUser(boolean byUser) {
        getCurrentChild().setTrueouchByUser(byUser);
    }

    protected boolean isIngobak() {
        return AppAllUseUtil.getInstance().isIngoback();
    }

    /**
     * The view on top of the layout, or null.
     */
    protected View getCurrentView() {
        int count = getChildCount();
        return count == 0 ? null : getChildAt(count - 1);
    }

    /**
     * Goes forward to a search page that was popped; its query is saved under "q".
     */
    protected void goForWordYjsearch(Bundle bundle) {
        removedViews.remove(0);
        addYjSearchView(bundle.getString("q"));
    }
}
