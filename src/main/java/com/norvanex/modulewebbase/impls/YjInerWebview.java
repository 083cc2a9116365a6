package com.norvanex.modulewebbase.impls;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page inside a tab's page stack (custom.YjWebView), whatever its engine: a gecko page, a
 * system WebView page, or the home placeholder. getCore tells which engine it runs
 * (WebViewType state).
 */
public interface YjInerWebview extends InnerWebViewImpls {

    /**
     * Receives the print adapter once the page is rendered for printing.
     */
    interface PrintCallBack {
        void res(PrintDocumentAdapter adapter);
    }

    /**
     * Over-scroll listener of a page.
     */
    interface overScrollByCallBack {
    }

    int getCore();

    String getWebkey();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> extraHeaders);

    void postUrl(String url, byte[] postData);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadJs(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void addJavascriptInterface(Object object, String name);

    String getUrl();

    /**
     * The URL to show for this page; defaultUrl is the container's last error or base URL.
     */
    String getOutUrl(String defaultUrl);

    String getRealUrl();

    String getOriginalUrl();

    String getTitle();

    void setTitle(String title);

    Bitmap getFavicon();

    int getProgress();

    void reload();

    void stopLoading();

    boolean canGoBack();

    boolean canGoForward(ArrayList<Object> needRemoveViews);

    /**
     * True when the engine's own history can go forward.
     */
    boolean canWebGoForward();

    void goForward();

    void clearHistory();

    void clearCache(boolean cleanDisk);

    void freeMemory();

    void saveMyState(Bundle outState);

    void restoreMyState(Bundle inState);

    void saveWebArchive(String path);

    YjWebSettings getMySetting();

    String getUserAgentString();

    boolean isSingleUa();

    void setTextZoom(int textZoom);

    void setLoadsImagesAutomatically(boolean load);

    void setViewportMode(boolean desktop);

    boolean getIsPcViewPort();

    void setInitialScale(int percent);

    int getContentHeight();

    float getScale();

    void setScale(float scale);

    float getMyScrollX();

    boolean getIsTop();

    void findAllAsync(String find);

    void setFindListener(FindBaseListener listener);

    void findNext(boolean forward);

    void clearMatches();

    YjHitTestResult getMyHitTestResult();

    String[] getHttpAuthUsernamePassword(String host, String realm);

    void setOverScrollByCallBack(overScrollByCallBack callBack);

    boolean isTrueouchByUser();

    void setTrueouchByUser(boolean byUser);

    int getAdNum();

    void addAdNum();

    void cleatAdNum();

    void setDayOrNight(boolean day);

    VideoCtrolImpls getVideoview();

    /**
     * Frozen state: a page that is not on top is frozen and its media paused.
     */
    boolean isStatus_indongjie();

    void setStatus_indongjie(boolean frozen);

    void setStatus_indongjiewithmusic(boolean frozen);

    void onPauseJustVideo(boolean pause);

    void pause();

    void onResume();

    /**
     * Called when this page becomes the top of its stack again.
     */
    void resumeCurrent(AlphaAnimation animation, UIController controller);

    void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int flag);

    void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback);

    void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback);

    Bitmap getBitMapByCache(String url);

    void createPrintDocumentAdapter(String jobName, PrintCallBack callBack);

    void setWebViewTransport(YjWebViewImpls webView, Object transport);

    void destory();
}
