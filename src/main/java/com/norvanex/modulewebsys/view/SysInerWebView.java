/*
 * A tab page backed by the system WebView that forwards the engine's callbacks to the tab's
 * clients, passing the tab (mParent) as the page so clients see the same object whatever engine
 * runs it. The constructor sets base settings, and connect must be called next to install the
 * WebViewClient, WebChromeClient, download listener and script bridge. Freezing, pausing and
 * resuming all route through setStatus_indongjie, which pauses or resumes the WebView and records
 * the frozen flag. Screenshots from drawVisible are cached per URL in a small LRU that
 * getBitMapByCache reads and destory empties.
 */
package com.norvanex.modulewebsys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.JsPromptResult;
import com.norvanex.modulewebbase.impls.JsResult;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;

/**
 * A page of a tab run by the system WebView. The tab (its YjWebViewImpls) is what the clients are
 * told about; the page script bridge is added under the name JSInterface.
 */
public class SysInerWebView extends WebView implements YjInerWebview {
    /**
     * Agent sent in desktop mode.
     */
    private static final String DESKTOP_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
    /**
     * Pauses every video and audio element that the page's document finds;
     * setStatus_indongjiewithmusic and onPauseJustVideo run it.
     */
    private static final String PAUSE_MEDIA_JS = "document.querySelectorAll('video,audio').forEach(function(m){m.pause();});";

    private final YjWebViewImpls mParent;
    /**
     * Set once from the clock in milliseconds at creation and returned unchanged by getWebkey.
     */
    private final String webkey = System.currentTimeMillis() + "";
    /**
     * With the default entry size of one, this holds at most three bitmaps keyed by page URL; a
     * fourth URL evicts the least recently used one, and the same URL replaces its bitmap.
     */
    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<>(3);
    /**
     * Frozen flag; only setStatus_indongjie changes it.
     */
    private boolean status_indongjie;
    /**
     * Only stored and returned here, for callers that track whether the user touched the page.
     */
    private boolean trueouchByUser;
    /**
     * Desktop mode as last set by setViewportMode.
     */
    private boolean mPcViewPort;
    /**
     * Counter kept for callers: addAdNum adds one and cleatAdNum resets it to zero.
     */
    private int mAdNum;

    @SuppressLint("SetJavaScriptEnabled")
    public SysInerWebView(Context context, YjWebViewImpls parent) {
        super(context);
        mParent = parent;
        WebSettings settings = getSettings();
        // Scripts and DOM storage start on; getMySetting lets callers change them later.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays the page out at its declared viewport width and
        // zooms out so it fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Pinch zoom stays on while the next line hides the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Wires the tab's clients to this page; any of them may be null.
     */
    @SuppressLint("JavascriptInterface")
    public void connect(WebBaseClient client, WebChromeBaseClient chrome, DownloadBaseListener download, Object jsObject) {
        // The WebViewClient is installed even when client is null, so each callback checks client
        // itself.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (client != null) {
                    client.onPageStarted(mParent, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(mParent, url);
                }
                if (chrome != null) {
                    chrome.onPageFinished(mParent, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // With no client this returns false and the WebView loads the URL itself; true
                // stops the load, the same rule the Gecko navigation delegate uses.
                return client != null && client.shouldOverrideUrlLoading(mParent, request.getUrl().toString());
            }
        });
        // Without a chrome client no WebChromeClient is set, so the WebView's own defaults handle
        // dialogs, titles and file choosers.
        if (chrome != null) {
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    chrome.onProgressChanged(mParent, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    chrome.onReceivedTitle(mParent, title);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                    // Returning true means the chrome client owns the dialog and must confirm or
                    // cancel through the wrapped result, or the page's script stays blocked.
                    return chrome.onJsAlert(mParent, url, message, jsResult(result));
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
                    return chrome.onJsConfirm(mParent, url, message, jsResult(result));
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                    // The typed value goes back to the page through confirm; cancel makes the
                    // page's prompt return null.
                    return chrome.onJsPrompt(mParent, url, message, defaultValue, new JsPromptResult() {
                        @Override
                        public void confirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    return chrome.onShowFileChooser(mParent, filePathCallback, fileChooserParams);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // The method reference hands the platform callback's invoke (origin, allow,
                    // retain) to the chrome client as its answer.
                    chrome.onGeolocationPermissionsShowPrompt(mParent, origin, callback::invoke);
                }

                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    chrome.onPermissionRequest(mParent, request);
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // Fullscreen views go to the chrome client without the tab; calling the passed
                    // callback tells the WebView fullscreen has ended.
                    chrome.onShowCustomView(view, callback::onCustomViewHidden);
                }

                @Override
                public void onHideCustomView() {
                    chrome.onHideCustomView();
                }

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // resultMsg carries the WebViewTransport; the new window's page is attached to
                    // it later through setWebViewTransport.
                    return chrome.onCreateWindow(mParent, isDialog, isUserGesture, resultMsg);
                }
            });
        }
        if (download != null) {
            // Each download is reported with the tab in place of this view, with the other
            // arguments passed through unchanged.
            setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                    download.onDownloadStart(mParent, url, userAgent, contentDisposition, mimetype, contentLength));
        }
        if (jsObject != null) {
            // Page scripts reach jsObject as window.JSInterface; on current platforms only its
            // methods annotated with @JavascriptInterface are callable.
            addJavascriptInterface(jsObject, "JSInterface");
        }
    }

    /**
     * Adapts the platform dialog result to the tab's JsResult so chrome clients need no WebView
     * types.
     */
    private static JsResult jsResult(android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }

    @Override
    public int getCore() {
        // Tells callers this page runs on the system WebView engine.
        return WebViewType.SYSWEBVIEW.getState();
    }

    @Override
    public String getWebkey() {
        return webkey;
    }

    @Override
    public void loadJs(String script) {
        // A null callback discards whatever the script returns.
        evaluateJavascript(script, null);
    }

    /**
     * The page's URL; for an empty or data: page its original URL, else defaultUrl.
     */
    @Override
    public String getOutUrl(String defaultUrl) {
        String url = getUrl();
        // For a page loaded as "data:text/html,..." the current URL is replaced by the original
        // URL; if that is also empty or data:, defaultUrl is used, so callers never get a data:
        // address.
        if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
            url = getOriginalUrl();
        }
        if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
            url = defaultUrl;
        }
        return url;
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    /**
     * The title comes from the page itself.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public boolean canGoForward(ArrayList<Object> needRemoveViews) {
        // A non-empty needRemoveViews list counts as a forward step even when the WebView's own
        // history has none.
        return needRemoveViews.size() > 0 || canGoForward();
    }

    @Override
    public boolean canWebGoForward() {
        return canGoForward();
    }

    @Override
    public void saveMyState(Bundle outState) {
        // saveState writes the back and forward list into the Bundle so restoreMyState can rebuild
        // it.
        saveState(outState);
    }

    @Override
    public void restoreMyState(Bundle inState) {
        restoreState(inState);
    }

    @Override
    public YjWebSettings getMySetting() {
        WebSettings settings = getSettings();
        return new YjWebSettings() {
            @Override
            public void setMediaPlaybackRequiresUserGesture(boolean require) {
                settings.setMediaPlaybackRequiresUserGesture(require);
            }

            @Override
            public void setTextZoom(int textZoom) {
                settings.setTextZoom(textZoom);
            }

            @Override
            public void setSupportMultipleWindows(boolean support) {
                settings.setSupportMultipleWindows(support);
            }

            @Override
            public boolean getLoadsImagesAutomatically() {
                return settings.getLoadsImagesAutomatically();
            }

            @Override
            public void setLoadsImagesAutomatically(boolean load) {
                settings.setLoadsImagesAutomatically(load);
            }

            @Override
            public void setJavaScriptEnabled(boolean enabled) {
                settings.setJavaScriptEnabled(enabled);
            }

            @Override
            public void setDomStorageEnabled(boolean enabled) {
                settings.setDomStorageEnabled(enabled);
            }

            @Override
            public String getUserAgentString() {
                return settings.getUserAgentString();
            }

            @Override
            public void setUserAgentString(String ua) {
                // An empty agent becomes null, which makes the WebView return to its default
                // agent.
                settings.setUserAgentString(TextUtils.isEmpty(ua) ? null : ua);
            }

            @Override
            public void setForceDark(int forceDark) {
                // setForceDark exists only from Android 10 (API 29), so older systems skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    settings.setForceDark(forceDark);
                }
            }
        };
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public boolean isSingleUa() {
        return false;
    }

    @Override
    public void setTextZoom(int textZoom) {
        getSettings().setTextZoom(textZoom);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean load) {
        getSettings().setLoadsImagesAutomatically(load);
    }

    /**
     * Desktop mode sends a desktop agent and lays the page out at desktop width; the page reloads.
     */
    @Override
    public void setViewportMode(boolean desktop) {
        mPcViewPort = desktop;
        // null restores the default agent; the reload is what makes the server see the new agent.
        getSettings().setUserAgentString(desktop ? DESKTOP_UA : null);
        reload();
    }

    @Override
    public boolean getIsPcViewPort() {
        return mPcViewPort;
    }

    @Override
    public void setScale(float scale) {
        float current = getScale();
        // zoomBy takes a factor relative to the current zoom: current 1.5 and wanted 3 gives
        // zoomBy(2). A zero or negative value skips the call, avoiding a division by zero.
        if (scale > 0 && current > 0) {
            zoomBy(scale / current);
        }
    }

    @Override
    public float getMyScrollX() {
        return getScrollX();
    }

    @Override
    public boolean getIsTop() {
        // Counts as top only at a scroll offset of exactly zero.
        return getScrollY() == 0;
    }

    @Override
    public void setFindListener(FindBaseListener listener) {
        // The method reference adapts FindBaseListener to the WebView's FindListener; null removes
        // the listener.
        setFindListener(listener == null ? null : (FindListener) listener::onFindResultReceived);
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        // No hit test data is offered, so callers must handle null.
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
        return mAdNum;
    }

    @Override
    public void addAdNum() {
        mAdNum++;
    }

    @Override
    public void cleatAdNum() {
        mAdNum = 0;
    }

    @Override
    public void setDayOrNight(boolean day) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Day turns forced dark off and night turns it on; below Android 10 nothing changes.
            getSettings().setForceDark(day ? WebSettings.FORCE_DARK_OFF : WebSettings.FORCE_DARK_ON);
        }
    }

    /**
     * System pages have no video control of their own.
     */
    @Override
    public VideoCtrolImpls getVideoview() {
        return null;
    }

    @Override
    public boolean isStatus_indongjie() {
        return status_indongjie;
    }

    /**
     * A frozen page stops its timers and scripts' work until it is unfrozen.
     */
    @Override
    public void setStatus_indongjie(boolean frozen) {
        status_indongjie = frozen;
        if (frozen) {
            // WebView.onPause stops the page's scripts and timers; this class does not override
            // onPause.
            onPause();
        } else {
            // super is required: this class's onResume calls setStatus_indongjie(false), so
            // calling it here would recurse without end.
            super.onResume();
        }
    }

    @Override
    public void setStatus_indongjiewithmusic(boolean frozen) {
        if (frozen) {
            // Media is paused by script first, then the page is frozen.
            evaluateJavascript(PAUSE_MEDIA_JS, null);
        }
        setStatus_indongjie(frozen);
    }

    @Override
    public void onPauseJustVideo(boolean pause) {
        if (pause) {
            evaluateJavascript(PAUSE_MEDIA_JS, null);
        }
    }

    @Override
    public void pause() {
        // Pausing the tab freezes the page and stops its media.
        setStatus_indongjiewithmusic(true);
    }

    @Override
    public void onResume() {
        // Resuming goes through setStatus_indongjie, which clears the flag and calls the WebView's
        // own onResume.
        setStatus_indongjie(false);
    }

    @Override
    public void resumeCurrent(AlphaAnimation animation, UIController controller) {
        // Unfreezes, plays the optional animation, gives the controller the current URL and
        // reapplies dark mode: night mode on gives day false, so forced dark turns on.
        setStatus_indongjie(false);
        if (animation != null) {
            startAnimation(animation);
        }
        if (controller != null) {
            controller.initHomepage(getUrl());
        }
        setDayOrNight(!BaseApplication.getAppContext().isNightMode());
    }

    /**
     * What the page shows now, or null when it has no size yet.
     */
    private Bitmap drawVisible() {
        // Bitmap.createBitmap throws for a zero width or height, so a page not laid out yet gives
        // null.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Content draws in page coordinates; shifting by the scroll offset puts the visible part
        // at the bitmap's origin, so with the page scrolled 800 px down, content at y 800 lands at
        // y 0.
        canvas.translate(-getScrollX(), -getScrollY());
        draw(canvas);
        return bitmap;
    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int flag) {
        Bitmap bitmap = drawVisible();
        String url = getUrl();
        // Only a real bitmap with a known URL is cached, but the callback gets the bitmap even
        // when it is null.
        if (bitmap != null && url != null) {
            mBitmapCache.put(url, bitmap);
        }
        callback.objcallbackfun(bitmap, flag);
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        callback.callbackfun(drawVisible());
    }

    /**
     * The whole page from its top; null when it has no size or does not fit in memory.
     */
    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        Bitmap bitmap = null;
        try {
            // Content height is in CSS pixels; scaling converts to view pixels, so 2000 at scale
            // 2.5 gives a 5000 px tall bitmap.
            int height = (int) (getContentHeight() * getScale());
            if (getWidth() > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap));
            }
        } catch (OutOfMemoryError e) {
            // Only running out of memory is caught; a page too tall to allocate gives the callback
            // null.
            bitmap = null;
        }
        callback.callbackfun(bitmap);
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return url == null ? null : mBitmapCache.get(url);
    }

    @Override
    public void createPrintDocumentAdapter(String jobName, PrintCallBack callBack) {
        // The platform's print adapter is handed straight to the callback.
        callBack.res(createPrintDocumentAdapter(jobName));
    }

    /**
     * Hands this page to the window-creation message of onCreateWindow, so the new window's content
     * loads here.
     */
    @Override
    public void setWebViewTransport(YjWebViewImpls webView, Object transport) {
        // transport must be the resultMsg from onCreateWindow; sending it after setWebView lets
        // the WebView load the new window's content into this page.
        Message msg = (Message) transport;
        ((WebViewTransport) msg.obj).setWebView(this);
        msg.sendToTarget();
    }

    @Override
    public void destory() {
        // Loading stops and the chrome client and download listener are detached before the cached
        // bitmaps are dropped and the WebView is destroyed.
        stopLoading();
        setWebChromeClient(null);
        setDownloadListener(null);
        mBitmapCache.evictAll();
        destroy();
    }
}
