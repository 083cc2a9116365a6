/*
 * Declares the tab contract that YjWebViewBase partly implements: a view, a page stack driven by
 * addWeb, addHomeView and removeCurrentView, and pass-through calls to the top page. In
 * YjWebViewBase, only setForegroundTab(true) turns a lazy tab into a loaded one, by calling addWeb
 * with its stored URL. Results that arrive later come back through the nested callbacks as a tab,
 * a bitmap, a bitmap with data, or a PDF path.
 */
package com.norvanex.modulewebbase.impls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;

import java.util.Map;

/**
 * One browser tab as the rest of the app sees it (custom.YjWebView): a stack of inner pages whose
 * top page, getCurrentChild, answers most calls.
 */
public interface YjWebViewImpls {

    /**
     * Told when a page was added to a tab; web is the tab, or null.
     */
    interface WebAddCallback {
        void webadd(YjWebViewImpls web);
    }

    interface Callbackinterface {
        /**
         * captureLongBitmapAsync delivers through this callback, and YjWebViewBase forwards that
         * call to the top page.
         */
        void callbackfun(Bitmap b);
    }

    interface Callbackinterfaceobj {
        /**
         * captureBitmap delivers through this callback, passing the bitmap together with an extra
         * data object; YjWebViewBase passes the int flag on to the top page unchanged.
         */
        void objcallbackfun(Bitmap b, Object data);
    }

    /**
     * Told the saved PDF's path, or null when printing failed.
     */
    interface CallbackPdfinterface {
        void callbackfun(String path);
    }

    View getView();

    /**
     * YjWebViewBase forwards most calls to this page, and checkIsHomePage tests whether it is a
     * HomeView.
     */
    YjInerWebview getCurrentChild();

    YjInerWebview checkUcHave(View view);

    /**
     * YjWebViewBase sets the key once in initWebView from System.nanoTime() as text.
     */
    String getKey();

    /**
     * In YjWebViewBase only foreground true on a lazy tab has an effect, and it clears the stored
     * URL before addWeb runs, so checkIsDestory is already false while the page loads.
     */
    void setForegroundTab(boolean foreground);

    // pages

    void addWeb(String url);

    Object addWeb(String url, Map<String, String> head);

    Object addCallBackWeb(String url, WebAddCallback callback, boolean inNowab);

    void addHomeView();

    void addYjSearchView(String q);

    /**
     * YjWebViewBase switches the tab to the system WebView, adds an empty page and then restores
     * the bundle into it; restoreMyState has to come after addWeb so that it reaches the new top
     * page.
     */
    void addwebcache(Bundle bundle);

    void removeCurrentView();

    void setCore(int core);

    int getCoreTag();

    Object getSession();

    /**
     * YjWebViewBase loads the URL into the top page only when checkIsWeb is true, and otherwise
     * opens it with addWeb.
     */
    void loadUrl(String url);

    void loadJs(String script);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl);

    void setWebViewTransport(YjWebViewImpls currentWebView, Object transport);

    void reload();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    void goForward();

    void clearHistory();

    boolean getShouldClearHis();

    void setShouldClearHis(boolean shouldClearHis);

    boolean ingoback();

    // what the tab shows

    String getUrl();

    String getRealUrl();

    String getOriginalUrl();

    String getErrorUrl();

    void setErrorUrl(String url);

    String getTitle();

    void setTitle(String title);

    String getSearchTitle();

    boolean isSameUrl(String url);

    boolean isNewPage();

    boolean isBlank();

    boolean checkIsWeb();

    boolean checkIsHomePage();

    boolean checkIsYJsearch();

    int getProgress();

    boolean isLoading();

    void notifyPageStarted();

    void notifyPageFinished(String url);

    String getSelectText();

    String getUA();

    YjWebSettings getSettings();

    boolean getIsPcViewPort();

    void setViewportMode(boolean desktop);

    void incognito(int status);

    int getContentHeight();

    float getScale();

    void setScale(float scale);

    void setTag(int tag);

    boolean getWebTop();

    void addAdNum();

    void initializePreferences(Context context);

    // lazy tabs: restored tabs keep url, title, time and image until first shown

    void setDalyLoad(String url, String title, long time, String imagePath);

    String getDalyLoad();

    long getDalyLoadTime();

    /**
     * This is true while the stored lazy URL is non-empty, and during that time getTitle returns
     * the stored title with UNLOADED_TITLE_MARK appended.
     */
    boolean checkIsDestory();

    String getExtraTitleImagePath();

    Bitmap getBitMapByCache(String url);

    // state

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);

    void saveWebArchive(String path);

    void printPdf(CallbackPdfinterface cb);

    void captureBitmap(Callbackinterfaceobj callback, int flag);

    void captureLongBitmapAsync(Callbackinterface callback);

    // find in page

    void findNext(boolean forward);

    void clearMatches();

    // cookies and data

    String getCookie(String url);

    void clearAllCookies();

    void clearDataFromHost(String host);

    void sendPortMsg(String msg);

    // media and lifecycle

    VideoCtrolImpls getVideoview();

    boolean isStatus_indongjie();

    boolean isIsfinish();

    void setIsfinish(boolean isfinish);

    void mute(boolean muted);

    void voiceCtrol(String json);

    void onPause();

    void onPauseJustVideo();

    void onResume();

    void resume();

    void animVisiable(int visibility);

    void postDelayed(Runnable r, int delayMillis);

    boolean isTinyScreen();

    void startTinyScreen();

    void scrollTo(int x, int y);

    // page blocking status: see custom.YjWebView.setShouldChargeBlock

    int shouldChargeBlock();

    int setShouldChargeBlock(String url);

    void destroy();
}
