/*
 * Puts one of two page engines behind a single set of calls. The constructor builds either a
 * system WebView, or a gecko TabSession shown in its own GeckoView, and never both. Every later
 * method tests mWebView to choose which engine to drive. Engine events reach the host through
 * mChromeClient and mWebViewClient. The listeners read these fields when each event happens, so
 * clients may be set after construction, and after destroy nothing more reaches the host. The
 * TabSession also keeps the URL, title and progress that the gecko delegates copy into it, and
 * getUrl reads them back from there.
 */
package com.example.modulewebExposed.ctrollers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjJsResult;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

/**
 * A page shown outside the tabs (a preview, an extension popup, a news or search source). It runs
 * on the system WebView or, by default, on its own gecko session in its own GeckoView; either way
 * getmInnerView is the view to place and the clients set here get its callbacks. The page is ready
 * once CallBack.success is told, which happens while it is being made.
 */
public class CustWebView implements CustInnerWebViewImpl {

    public interface CallBack {
        void success(CustWebView custWebView);

        /**
         * The page asked to open url in a new window whose session is nextSession; returns the
         * session that shows it.
         */
        default Object newCustSession(Object nextSession, String url) {
            return null;
        }
    }

    private WebView mWebView;
    private GeckoView mGeckoView;
    private TabSession mSession;
    private boolean mGeckoCanGoBack;

    private CustWebViewChromeClient mChromeClient;
    private CustWebViewClient mWebViewClient;
    private ScrollChangeCallBack mScrollChangeCallBack;

    public CustWebView(Context context, AttributeSet attrs, CallBack callBack) {
        this(context, attrs, callBack, false);
    }

    /**
     * useSystem picks the system WebView instead of a gecko session.
     */
    public CustWebView(Context context, AttributeSet attrs, CallBack callBack, boolean useSystem) {
        // The engine is chosen once here. mWebView is non-null only in system mode, and every
        // method's branch depends on that.
        if (useSystem) {
            initSystem(context, attrs);
        } else {
            initGecko(context);
        }
        // success runs before the constructor returns, so the page is handed to the callback
        // before the caller's own variable is assigned. A null callback is allowed.
        if (callBack != null) {
            callBack.success(this);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSystem(Context context, AttributeSet attrs) {
        // attrs reach only the system WebView; the gecko path ignores them.
        mWebView = new WebView(context, attrs);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The host's client only decides whether to take over a navigation. With no client set
        // this returns false and the WebView loads the URL itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The Uri is wrapped by request so the host's client sees the same request type
                // from both engines.
                return mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(CustWebView.this, request(request.getUrl()), request.isForMainFrame());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mChromeClient != null) {
                    mChromeClient.onReceivedTitle(CustWebView.this, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mChromeClient != null) {
                    mChromeClient.onProgressChanged(CustWebView.this, newProgress);
                }
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // The host gets only result::cancel as its way to answer. With no client, false
                // lets the WebView show its own confirm dialog.
                return mChromeClient != null && mChromeClient.onJsConfirm(CustWebView.this, url, message, result::cancel);
            }
        });
    }

    private void initGecko(Context context) {
        mGeckoView = new GeckoView(context);
        // The session stores the URL, title and progress that the delegates below copy into it,
        // because the gecko path has no view that can be asked for them.
        mSession = new TabSession();
        mSession.setView(mGeckoView);
        mSession.setNavigationDelegate(new GeckoSession.NavigationDelegate() {
            @Override
            public GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session, LoadRequest loadRequest) {
                // Every gecko load is reported as a main-frame request. DENY stops a load the host
                // has taken over; null lets gecko go on as usual.
                if (mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(CustWebView.this, request(Uri.parse(loadRequest.uri)), true)) {
                    return GeckoResult.fromValue(AllowOrDeny.DENY);
                }
                return null;
            }

            @Override
            public void onLocationChange(GeckoSession session, String url) {
                mSession.onLocationChange(url);
            }

            @Override
            public void onCanGoBack(GeckoSession session, boolean canGoBack) {
                // Gecko only pushes this value through the delegate, so canGoBack reads this
                // cache, and it stays false until the first report.
                mGeckoCanGoBack = canGoBack;
            }
        });
        mSession.setProgressDelegate(new GeckoSession.ProgressDelegate() {
            @Override
            public void onProgressChange(GeckoSession session, int progress) {
                mSession.setProgress(progress);
                if (mChromeClient != null) {
                    mChromeClient.onProgressChanged(CustWebView.this, progress);
                }
            }
        });
        mSession.setContentDelegate(new GeckoSession.ContentDelegate() {
            @Override
            public void onTitleChange(GeckoSession session, String title) {
                mSession.setTitle(title);
                if (mChromeClient != null) {
                    mChromeClient.onReceivedTitle(CustWebView.this, title);
                }
            }
        });
        // The session is opened only when the application has a gecko runtime. destroy checks
        // isOpen for the same reason.
        Object runtime = BaseApplication.getAppContext().getCeckoRuntime();
        if (runtime != null) {
            mSession.open((GeckoRuntime) runtime);
        }
        mGeckoView.setSession(mSession);
    }

    /**
     * The request handed to the host carries nothing but the URL.
     */
    private static WebResourceRequestBase request(Uri url) {
        return () -> url;
    }

    /**
     * The view that shows the page.
     */
    public View getmInnerView() {
        // Returns the system view when one exists, otherwise the GeckoView. Callers that add, hide
        // or colour the page go through this.
        return mWebView != null ? mWebView : mGeckoView;
    }

    /**
     * The engine object of the page: the gecko session, or the WebView.
     */
    public Object getObject() {
        return mWebView != null ? mWebView : mSession;
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        } else {
            mSession.loadUri(url);
        }
    }

    public String getUrl() {
        // On gecko this is the URL last recorded by onLocationChange, not a live query.
        return mWebView != null ? mWebView.getUrl() : mSession.getUri();
    }

    public boolean canGoBack() {
        return mWebView != null ? mWebView.canGoBack() : mGeckoCanGoBack;
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        } else {
            mSession.goBack();
        }
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        } else {
            mSession.reload();
        }
    }

    public void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        } else {
            mSession.stop();
        }
    }

    /**
     * Scripts run on system pages only; a gecko page answers null.
     */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // A gecko page still calls the callback, with null, so a caller waiting for an answer is
        // not left hanging.
        if (mWebView != null) {
            mWebView.evaluateJavascript(script, resultCallback);
        } else if (resultCallback != null) {
            resultCallback.onReceiveValue(null);
        }
    }

    /**
     * Day shows the page as it is; night asks the engine to darken it where it can.
     */
    public void setDayOrNight(boolean day) {
        // Forced dark exists only for the system WebView from Android Q. On older systems and on
        // gecko pages this does nothing.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mWebView.getSettings().setForceDark(day ? WebSettings.FORCE_DARK_OFF : WebSettings.FORCE_DARK_ON);
        }
    }

    /**
     * Saves a system page as a web archive at path.
     */
    public void saveWebArchive(String path) {
        // Does nothing for gecko pages.
        if (mWebView != null) {
            mWebView.saveWebArchive(path);
        }
    }

    public void setWebChromeClient(CustWebViewChromeClient client) {
        mChromeClient = client;
    }

    public void setWebViewClient(CustWebViewClient client) {
        mWebViewClient = client;
    }

    public void setOnScrollChangedCallback(ScrollChangeCallBack callBack) {
        mScrollChangeCallBack = callBack;
    }

    /**
     * Only the system WebView reports downloads through this listener.
     */
    public void setDownloadListener(DownloadListener listener) {
        if (mWebView != null) {
            mWebView.setDownloadListener(listener);
        }
    }

    public void setBackgroundColor(int color) {
        getmInnerView().setBackgroundColor(color);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        getmInnerView().setOnLongClickListener(listener);
    }

    public void clearFocus() {
        getmInnerView().clearFocus();
    }

    public void clearAnimation() {
        getmInnerView().clearAnimation();
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public void clearSslPreferences() {
        if (mWebView != null) {
            mWebView.clearSslPreferences();
        }
    }

    public void freeMemory() {
        if (mWebView != null) {
            mWebView.freeMemory();
        }
    }

    public void destroy() {
        // The clients are cleared before the engine is torn down, so events arriving late no
        // longer reach the host.
        mChromeClient = null;
        mWebViewClient = null;
        if (mWebView != null) {
            mWebView.destroy();
        } else if (mSession.isOpen()) {
            mSession.close();
        }
    }
}
