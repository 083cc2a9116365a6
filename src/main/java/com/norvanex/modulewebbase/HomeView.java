/*
 * Gives the built-in home page a slot in a tab's page stack by answering the page interface with
 * fixed values and no engine. Every URL getter returns HOME_URL, progress reads 100, history
 * offers nothing to go back or forward to, and load, settings, find and zoom calls are ignored.
 * Script and screenshot callbacks are answered at once with null, so callers waiting on them still
 * go on. Its only state is the key made at creation, the user-touch flag and the frozen flag,
 * which pause sets and onResume or resumeCurrent clears.
 */
package com.norvanex.modulewebbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Map;

/**
 * The home page's place in a tab's page stack. It runs no engine: it only holds the stack position
 * of the built-in home page, which the activity draws itself when it reports the home URL. Page
 * calls on it do nothing.
 */
public class HomeView extends FrameLayout implements YjInerWebview {
    public static final String HOME_URL = "file:///android_asset/pages/homepage.html";

    /**
     * The creation time in milliseconds as text, fixed for the life of the view; two views made in
     * the same millisecond get the same key.
     */
    private final String webkey = System.currentTimeMillis() + "";
    /**
     * Frozen flag: set by pause and both setters, cleared by onResume and resumeCurrent; nothing
     * else here reads it.
     */
    private boolean status_indongjie;
    /**
     * Only stored and returned; nothing in this class acts on it.
     */
    private boolean trueouchByUser;

    public HomeView(Context context) {
        super(context);
    }

    /**
     * Not one of the engines of WebViewType.
     */
    @Override
    public int getCore() {
        // WebViewType states run from 1 to 4, so 0 matches none of them.
        return 0;
    }

    @Override
    public String getWebkey() {
        return webkey;
    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
    }

    @Override
    public void postUrl(String url, byte[] postData) {
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    }

    @Override
    public void loadJs(String script) {
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // No script runs, so the callback is called at once with null; a null callback is skipped.
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
    }

    @Override
    public String getUrl() {
        return HOME_URL;
    }

    @Override
    public String getOutUrl(String defaultUrl) {
        // defaultUrl is ignored; the home URL is always the answer.
        return HOME_URL;
    }

    @Override
    public String getRealUrl() {
        return HOME_URL;
    }

    @Override
    public String getOriginalUrl() {
        return HOME_URL;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public int getProgress() {
        // 100 reports the page as fully loaded, since there is nothing to load.
        return 100;
    }

    @Override
    public void reload() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward(ArrayList<Object> needRemoveViews) {
        // needRemoveViews is left untouched.
        return false;
    }

    @Override
    public boolean canWebGoForward() {
        return false;
    }

    @Override
    public void goForward() {
    }

    @Override
    public void clearHistory() {
    }

    @Override
    public void clearCache(boolean cleanDisk) {
    }

    @Override
    public void freeMemory() {
    }

    @Override
    public void saveMyState(Bundle outState) {
    }

    @Override
    public void restoreMyState(Bundle inState) {
    }

    @Override
    public void saveWebArchive(String path) {
    }

    @Override
    public YjWebSettings getMySetting() {
        // There is no settings object, so a caller using the result must handle null.
        return null;
    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public boolean isSingleUa() {
        return false;
    }

    @Override
    public void setTextZoom(int textZoom) {
    }

    @Override
    public void setLoadsImagesAutomatically(boolean load) {
    }

    @Override
    public void setViewportMode(boolean desktop) {
    }

    @Override
    public boolean getIsPcViewPort() {
        return false;
    }

    @Override
    public void setInitialScale(int percent) {
    }

    @Override
    public int getContentHeight() {
        // The content is only as tall as the view itself, so it never reads as scrollable past its
        // frame.
        return getHeight();
    }

    @Override
    public float getScale() {
        // The scale stays fixed at 1; setScale does not change it.
        return 1;
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public float getMyScrollX() {
        return getScrollX();
    }

    @Override
    public boolean getIsTop() {
        // Always reported as scrolled to the top.
        return true;
    }

    @Override
    public void findAllAsync(String find) {
    }

    @Override
    public void setFindListener(FindBaseListener listener) {
    }

    @Override
    public void findNext(boolean forward) {
    }

    @Override
    public void clearMatches() {
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return null;
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return null;
    }

    @Override
    public void setOverScrollByCallBack(overScrollByCallBack callBack) {
    }

    @Override
    public boolean isTrueouchByUser() {
        return trueouchByUser;
    }

    @Override
    public void setTrueouchByUser(boolean byUser) {
        trueouchByUser = byUser;
    }

    @Override
    public int getAdNum() {
        return 0;
    }

    @Override
    public void addAdNum() {
    }

    @Override
    public void cleatAdNum() {
    }

    @Override
    public void setDayOrNight(boolean day) {
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return null;
    }

    @Override
    public boolean isStatus_indongjie() {
        return status_indongjie;
    }

    @Override
    public void setStatus_indongjie(boolean frozen) {
        status_indongjie = frozen;
    }

    @Override
    public void setStatus_indongjiewithmusic(boolean frozen) {
        // Sets the same flag as setStatus_indongjie; the music variant makes no difference here.
        status_indongjie = frozen;
    }

    @Override
    public void onPauseJustVideo(boolean pause) {
    }

    @Override
    public void pause() {
        status_indongjie = true;
    }

    @Override
    public void onResume() {
        status_indongjie = false;
    }

    /**
     * Becoming the top page again tells the screen that the home page shows.
     */
    @Override
    public void resumeCurrent(AlphaAnimation animation, UIController controller) {
        // The flag is cleared before the controller is told, and a null controller just skips the
        // report.
        status_indongjie = false;
        if (controller != null) {
            controller.initHomepage(HOME_URL);
        }
    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int flag) {
        // The flag goes back unchanged with a null bitmap; unlike evaluateJavascript, the callback
        // must not be null here.
        callback.objcallbackfun(null, flag);
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        // Answered at once with null, as there is nothing drawn to capture.
        callback.callbackfun(null);
    }

    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        callback.callbackfun(null);
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return null;
    }

    @Override
    public void createPrintDocumentAdapter(String jobName, PrintCallBack callBack) {
    }

    @Override
    public void setWebViewTransport(YjWebViewImpls webView, Object transport) {
    }

    /**
     * Holds no engine or resources, so there is nothing to free.
     */
    @Override
    public void destory() {
    }
}
