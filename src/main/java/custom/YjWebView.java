/*
 * Hosts a stack of inner browser views and routes most browser calls to the current one. That is a
 * temporary gecko view if one is set, otherwise the last entry of mViewList. addWeb pushes a page
 * through one of two pools, chosen by mViewDefaultCore: the gecko pool or the system-webview pool.
 * The previous page is paused and, for non-gecko pages, hidden. Going back pops the top page and
 * saves its session state or URL at the front of removedViews, which goForward replays and
 * clearRemoveView empties. The container can also move itself into a floating overlay window and
 * back, and saveState merges several gecko histories into one JSON record.
 */
package custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.views.MutiWebYjSearchView;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.HistoryBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulesearch.utils.RealurlUtils;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebFloat;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.YjWebViewBase;
import com.norvanex.modulewebgecko.GeckoInnerWeb;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebsys.view.SysInerWebView;
import com.norvanex.modulewebsys.view.SysWebPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

import xyz.doikki.videoplayer.util.PlayerUtils;

public  class YjWebView extends YjWebViewBase {
     /**
      * Callbacks supplied at construction; they are handed to each pool when that pool is first
      * created, so later changes do not reach existing pools.
      */
     private WebChromeBaseClient mWebChromeClient;
     private WebBaseClient mWebViewClient;
     private DownloadBaseListener mDownloadListener;

     /**
      * Fade-out animation, built lazily by animVisiable.
      */
     protected AlphaAnimation mAlphaAnimation;
     /**
      * Fade-in animation, built lazily by animVisiable and also passed to the child's
      * resumeCurrent; it stays null until a VISIBLE animVisiable has run on a non-gecko build.
      */
     protected AlphaAnimation fmAlphaAnimation;
    /**
     * Set to true after every page addWeb creates; getShouldClearHis ignores it and always returns
     * false.
     */
    public boolean shouldClearHis = false;
    /**
     * Looked up by checkUcHave; nothing in this class puts entries into it.
     */
    public Map<View, GeckoWebView> mChildViewsUc;
    /**
     * Page stack. The last element is the current child. addView and removeView keep it in step
     * with the layout, and removeCurrentGecko pops it directly.
     */
    public ArrayList<YjInerWebview> mViewList;

    private boolean mIsLoading;
    private boolean mIsTinyScreen;
    /**
     * Cleared by resumeCurrent each time a page becomes current again.
     */
    private volatile boolean isfinish = false;
    /**
     * Tab index captured when the floating window opens and re-sent as a sticky SELECTPAGE event
     * when it closes; it stays -1 if the capture failed.
     */
    private int mSelectePosition = -1;

    private ViewGroup mParent;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    private WebFloat mWebFloat;
    private InJavaScriptLocalYuJianObj mInJavaScriptLocalYuJianObj;
    GeckoView geckoView;
    /**
     * Engine used by the next addWeb. setCore and addCallBackWeb switch it back to GECKOVIEW after
     * a delay, so a non-gecko choice only lasts for a short window.
     */
    int mViewDefaultCore = WebViewType.GECKOVIEW.getState();
    int i = 0;

    protected YjWebView mYjWebView_this;

    /**
     * Preferred floating window width and height; zero or less means startTinyScreen derives the
     * size from the screen.
     */
    protected int[] mTinyScreenSize = {0, 0};
    /**
     * Gecko page pool, created lazily by addWeb or goForward with the constructor's callbacks.
     */
    private com.norvanex.modulewebgecko.SysWebPool mSysWebPool;


    /**
     * System webview pool, created lazily on the first SYSWEBVIEW addWeb; removeCurrentView and
     * goBack assume it already exists when a system child is on top.
     */
    public SysWebPool mSysInerWebPool;

    @Override
    public void clearDataFromHost(String host) {
        // Clears the gecko runtime's stored data for the host first; the flag value is passed
        // through unchanged.
        GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        geckoRuntime.getStorageController().clearDataFromHost(host, 512L);
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String currentUrl = getUrl();
            // Each cookie of the current URL is rewritten with an empty value, for example "a=1;
            // b=2" becomes "a=; b=;". If the URL has no cookies, getCookie returns null, the split
            // throws, and the catch skips this step.
            String[] cookies = cookieManager.getCookie(currentUrl).split(";");
            StringBuilder cleared = new StringBuilder();
            for (String cookie : cookies) {
                String[] pair = cookie.split("=");
                cleared.append(pair[0]);
                cleared.append("=;");
                cookieManager.setCookie(currentUrl, pair[0].trim() + "=;");
            }
            cookieManager.setCookie(currentUrl, cleared.toString());
            cookieManager.flush();
        } catch (Exception e) {

        }
        try {
            // localStorage is cleared through script only for a system webview child; gecko
            // storage was already handled by the runtime call above.
            YjInerWebview child = getCurrentChild();
            if (child instanceof SysInerWebView) {
                child.loadJs("javascript:localStorage.clear();");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void sendPortMsg(String msg) {
        // Only gecko children have a message port; for any other child the message is dropped.
        YjInerWebview child = getCurrentChild();
        if (child instanceof GeckoWebView) {
            ((GeckoWebView) child).sendPortMsg(msg);
        }
    }

    @Override
    public void printPdf(final YjWebViewImpls.CallbackPdfinterface cb) {
        // Only a gecko child can export PDF. The wait dialog needs mContext to be an
        // AppCompatActivity; if it is not, the cast throws and the catch ends the call.
        YjInerWebview child = getCurrentChild();
        if (child != null && child instanceof GeckoWebView) {
            try {
                // URL and title are read before the asynchronous export so that the file is named
                // after the page that was printed, even if the tab changes meanwhile.
                final String weburl = getUrl();
                final String title = getTitle();
                WaitDialog.show((AppCompatActivity) mContext, "loading...");
                ((GeckoWebView) child).getSession().saveAsPdf().accept(new GeckoResult.Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) {
                        // The stream is written on a worker thread by PdfSaveTask, which also
                        // dismisses the dialog when done.
                        GeekThreadPools.executeWithGeekThreadPool(
                                new PdfSaveTask(YjWebView.this, mContext, title, weburl, inputStream));
                    }
                }, new GeckoResult.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Gecko delivers the failure off the UI thread, so the dialog is dismissed
                        // through the main handler before the callback gets null.
                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                            }
                        });
                        cb.callbackfun(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public YjWebView(Context context, WebChromeBaseClient mWebChromeBaseClient, WebBaseClient mWebViewBaseClient,
                     DownloadBaseListener mDownloadBaseListener, InJavaScriptLocalYuJianObj mInJavaScriptLocalYuJianObj, int coretype) {
        // Fields are reset, the clients are stored, and initWebView runs.
        // mInJavaScriptLocalYuJianObj is still null during initWebView and is set afterwards; the
        // pools read it later, in addWeb.
        super(context);

        mWebChromeClient = null;
        mWebViewClient = null;
        mDownloadListener = null;

        mAlphaAnimation = null;

        mChildViewsUc = new HashMap<>();
        mViewList = new ArrayList<>();
        mIsTinyScreen = false;
        mSelectePosition = -1;
        isfinish = false;

        mWebChromeClient = mWebChromeBaseClient;
        mWebViewClient = mWebViewBaseClient;
        mDownloadListener = mDownloadBaseListener;
        mYjWebView_this = this;
        initWebView(context);

        this.mInJavaScriptLocalYuJianObj = mInJavaScriptLocalYuJianObj;
        // A negative coretype keeps the GECKOVIEW default.
        if (coretype >= 0) {
            mViewDefaultCore = coretype;
        }
    }

    @Override
    public boolean isTinyScreen() {
        return mIsTinyScreen;
    }

    @Override
    public boolean isIsfinish() {
        return isfinish;
    }

    @Override
    public void setIsfinish(boolean isfinish) {
        this.isfinish = isfinish;
    }

    @Override
    public String getSelectText() {
        // Selection text is available only from a gecko child; every other child yields an empty
        // string.
        if (getCurrentChild() instanceof GeckoWebView) {
            return ((GeckoWebView) getCurrentChild()).getSelectText();
        }
        return "";
    }


    @Override
    public void postDelayed(Runnable r, int million) {
        // Posts on the application's shared handler rather than this view's queue; million is the
        // delay in milliseconds.
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(r, million);
    }

    @Override
    public void setCore(int core) {
        // Temporary override: 600 ms later the default reverts to GECKOVIEW, so the addWeb that
        // should use this core must happen within that window.
        mViewDefaultCore = core;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewDefaultCore = WebViewType.GECKOVIEW.getState();
            }
        }, 600);
    }

    @Override
    public YjInerWebview checkUcHave(View t) {
        // Returns the gecko view mapped to t, or null when t is not a key.
        if (mChildViewsUc.containsKey(t)) {
            return mChildViewsUc.get(t);
        } else {
            return null;
        }
    }

    @Override
    public void setForegroundTab(boolean s) {
        super.setForegroundTab(s);
    }

    @Override
    public YjInerWebview getCurrentChild() {
        // Resolution order: the temporary gecko view first, then the top of mViewList. With an
        // empty stack it returns a lazily built HomeView that is never added to the layout, so
        // callers never receive null.
        if (mTempGeckoWebView != null) {
            return mTempGeckoWebView;
        }
        int childCount = mViewList.size();
        if (childCount == 0) {
            if (tempuse == null) {
                tempuse = new HomeView(mContext);
            }
            return tempuse;
        }
        YjInerWebview childAt = mViewList.get(childCount - 1);
        return childAt;
    }

    /**
     * Set when addWeb sees the newyjpage prefix; nothing in this class resets it.
     */
    boolean isNewPage = false;
    String mTempKey = null;
    /**
     * Temporary current page set through setTempKey; while it is non-null, it overrides the stack
     * top in getCurrentChild and replaces the key in getKey.
     */
    public GeckoWebView mTempGeckoWebView = null;

    @Override
    public boolean isNewPage() {
        return isNewPage;
    }

    public void setTempKey(String key, GeckoWebView geckoWebView) {
        // A null key hides every layout child except the last one, the page that stays shown once
        // the override ends.
        if (key == null) {
            //隐藏
            int childCount = getChildCount();

            for (int i = 0; i < childCount - 1; i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() == VISIBLE) {
                    childAt.setVisibility(GONE);
                }
            }
        }
        // Passing (null, null), as goBack does, removes the override.
        this.mTempKey = key;
        this.mTempGeckoWebView = geckoWebView;
    }

    @Override
    public String getKey() {
        // The temporary key wins only when it is non-empty; otherwise the base key is used.
        if (!TextUtils.isEmpty(mTempKey)) {
            return mTempKey;
        } else {
            return super.getKey();
        }
    }

    /**
     * 是否没有页面或只有首页
     */
    public boolean isStartPageNotWait() {
        // Checks layout children, not mViewList. It is true for an empty container or for a single
        // HomeView child, and false on any failure.
        try {
            int childCount = getChildCount();
            if (childCount == 0) {
                return true;
            } else if (childCount == 1) {
                View childAt = getChildAt(0);
                if (childAt instanceof HomeView) {
                    return true;
                }
            }
        } catch (Exception q) {
            q.printStackTrace();
        }
        return false;
    }

    /**
     * 添加webview
     */
    public synchronized Object addWeb(String url, Map<String, String> head, boolean inNowab) {
        Map<String, String> t = head;
        // The newyjpage prefix forces inNowab to false and marks the container as a new page; the
        // prefix is stripped later in the gecko branch.
        if (url != null && url.startsWith("newyjpage://url=")) {
            isNewPage = true;
            inNowab = false;
        }
        TabSession tabSession = null;
        // The built-in homepage URL creates no engine page at all: it adds a HomeView and returns
        // at once.
        if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
            addHomeView();
            mUIController.initHomepage("file:///android_asset/pages/homepage.html");
            return null;
        }
        // A null header map is replaced with a fresh one; a caller's map is modified in place when
        // a Referer is added.
        if (head == null) {
            t = new HashMap<>();
        }
        // When the container is empty, there are fewer than two tabs and the navigation page is
        // not an extension page, a HomeView is stacked first so that it sits beneath the first web
        // page.
        if (getChildCount() == 0 && ((HomeActivityImpl) mContext).getTabsManager().size() < 2 && !AppAllUseUtil.getInstance().getDaohangUrl().startsWith("moz-extension://")) {
            HomeView homeView = new HomeView(mContext);
            this.mYjWebView_this.addView(homeView);
        }

        try {
            if (!t.containsKey("Referer")) {
                if (!TextUtils.isEmpty(mUIController.getCurrenturl()) && mUIController.getCurrenturl().startsWith("http")) {
                    String currenturl = mUIController.getCurrenturl();
                    if (!TextUtils.equals(currenturl, url)) {
                        t.put("Referer", mUIController.getCurrenturl());
                    }
                }
            }
        } catch (Exception e) {

        }
        View currentView = getCurrentView();
        if (currentView != null) {
            // The outgoing page is paused before anything is hidden, so its video handling runs
            // while it is still current.
            onAddWebPause();
            // A gecko page stays visible when the next page is also gecko, because gecko pages
            // share one GeckoView; only its forward flag is cleared.
            if (currentView instanceof GeckoView
                    && mViewDefaultCore == WebViewType.GECKOVIEW.getState()) {
                try {
                    GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) currentView;
                    geckoInnerWeb.getParentCtrol().mCanGoForword = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // On a soon-click the outgoing view is always hidden; otherwise a
                // MutiWebYjSearchView is left visible when the new page will be gecko.
                if (AppAllUseUtil.getInstance().isSoonClick()) {
                    currentView.setVisibility(GONE);
                } else {
                    boolean canHide = true;
                    if (currentView.getClass().getName().contains("MutiWebYjSearchView")) {
                        if (mViewDefaultCore == WebViewType.GECKOVIEW.getState()) {
                            canHide = false;
                        }
                    }
                    if (canHide)
                        currentView.setVisibility(GONE);
                }
            }
            try {
                // In day mode, leaving a MutiWebYjSearchView on a soon-click hides the whole
                // container and shows it again 300 ms later.
                if (AppAllUseUtil.getInstance().isSoonClick()) {
                    if (!com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                        if (currentView.getClass().getName().contains("MutiWebYjSearchView")) {
                            setVisibility(View.GONE);
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (YjWebView.this != null) {
                                        YjWebView.this.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 300);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        // The forward cache is dropped on this thread, because a newly added page invalidates
        // forward history, and the goback flag is reset as well; the current tab's video list is
        // stored on a worker thread.
        if (removedViews != null) {
            clearRemoveView();
            AppAllUseUtil.getInstance().setGoback(false);
        }
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    final HomeActivityImpl activity_ = (HomeActivityImpl) mContext;
                    activity_.getVideoLists().put(activity_.getTabsManager().getCurrentTab().getKey(),
                            activity_.getWebVideoCtrol().getMNotifyHasVideos());
                } catch (Exception e) {

                }
            }
        });

        // Computed before the new page is added, so it describes the container as it was.
        boolean manbai = isStartPageNotWait();

        if (mViewDefaultCore == WebViewType.SYSWEBVIEW.getState()) {
            try {
                if (mSysInerWebPool == null) {
                    mSysInerWebPool = new SysWebPool(mContext);
                    mSysInerWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalYuJianObj);
                }
                mSysInerWebPool.addweb(url, t);
                shouldClearHis = true;
                if (!TextUtils.isEmpty(url)) {
                    // URLs containing "#back" return early, without onPageStarted, after automatic
                    // image loading is turned back on unless no-image mode is set.
                    if (url.contains("#back")) {
                        YjWebSettings setting = getSettings();
                        if (!AppAllUseUtil.getInstance().isNoimg()) {
                            if (setting != null && !setting.getLoadsImagesAutomatically()) {
                                setting.setLoadsImagesAutomatically(true);
                            }
                        }
                        return null;
                    }
                }
                try {
                    mUIController.onPageStarted(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (mSysWebPool == null) {
                    mSysWebPool = new com.norvanex.modulewebgecko.SysWebPool(mContext);
                    mSysWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalYuJianObj);
                }
                if (!TextUtils.isEmpty(url) && !url.startsWith("newyjpage://url=") && !url.startsWith("recoveryyjpage://url=")) {
                    tabSession = mSysWebPool.addweb(url, t, inNowab);
                } else {
                    tabSession = mSysWebPool.addweb(url, t, inNowab);
                    try {
                        String finalUrl = null;
                        finalUrl = url.replace("newyjpage://url=", "");
                        finalUrl = finalUrl.replace("recoveryyjpage://url=", "");
                        tabSession.setUrl(finalUrl);
                    } catch (Exception q) {
                        q.printStackTrace();
                    }
                }
                shouldClearHis = true;
                if (!TextUtils.isEmpty(url)) {
                    // Same "#back" early exit as the system branch, but it returns the created
                    // session.
                    if (url.contains("#back")) {
                        YjWebSettings setting = getSettings();
                        if (!AppAllUseUtil.getInstance().isNoimg()) {
                            if (setting != null && !setting.getLoadsImagesAutomatically()) {
                                setting.setLoadsImagesAutomatically(true);
                            }
                        }
                        return tabSession;
                    }
                }
                try {
                    mUIController.updateProgress(-15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // In night mode, a soon-click or the first page on an empty container hides the container
        // with an animation. A restore is posted 5000 ms later, after earlier night-handler
        // callbacks are removed so that only the latest restore remains.
        if (com.norvanex.modulefunc.activitys.BaseApplication.
                getAppContext().isNightMode()) {
            if ((AppAllUseUtil.getInstance().isSoonClick() || manbai) && !isIngobak()
            ) {
                animVisiable(GONE);
                Handler mHander = ((HomeActivityImpl) mContext).getNight_Handler();
                mHander.removeCallbacksAndMessages(null);
                YjWebView that = this;
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (that != null && that.getVisibility() == GONE)
                                that.animVisiable(VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000);
            }

        }
        // Null on the system path, because only the gecko pool yields a TabSession.
        return tabSession;
    }

    private void onAddWebPause() {
        // Gecko children use their own new-page video hiding; other engines only get the dongjie
        // status flag.
        YjInerWebview t = getCurrentChild();
        if (t != null) {
            if (t instanceof GeckoWebView) {
                ((GeckoWebView) t).dongjieNewWebHideVideo(true);
            } else {
                t.setStatus_indongjie(true);
            }
        }
    }

    @Override
    public void resume() {
        // Counterpart of onPause: it turns gecko's suspend-media-when-inactive back on and
        // reverses dongjieHideVideo; other engines just clear the status flag.
        YjInerWebview t = getCurrentChild();
        if (t != null) {
            if (t instanceof GeckoWebView) {
                try {
                    ((GeckoWebView) t).setSuspendMediaWhenInactive(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((GeckoWebView) t).dongjieHideVideo(false);
            } else
                t.setStatus_indongjie(false);
        }

    }

    @Override
    public void onPause() {
        // It turns suspend-media-when-inactive off before hiding video; a failure in the settings
        // call is logged and video hiding still runs.
        YjInerWebview t = getCurrentChild();
        if (t != null) {
            if (t instanceof GeckoWebView) {
                try {
                    ((GeckoWebView) t).getSession().getSettings().setSuspendMediaWhenInactive(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((GeckoWebView) t).dongjieHideVideo(true);
            } else t.setStatus_indongjie(true);
        }
    }

    @Override
    public Object addWeb(String url, Map<String, String> head) {

        // The two-argument form always opens in the current tab, with inNowab true.
        Object web = addWeb(url, head, true);
        return web;

    }

    @Override
    public Object getSession() {
        GeckoView geckoView = getGeckoView();
        if (geckoView == null)
            return null;
        return geckoView.getSession();
    }

    public GeckoView getGeckoView() {
        // One GeckoInnerWeb is created lazily and shared by every gecko page; removeCurrentGecko
        // rebinds sessions onto it. Off the main thread it returns null until the main thread has
        // created it.
        if (geckoView == null) {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                return null;
            }
            geckoView = new GeckoInnerWeb(mContext);
        }
        return geckoView;
    }


    @Override
    public boolean getShouldClearHis() {
        // Always false, whatever shouldClearHis holds.
        return false;
    }

    @Override
    public void addWeb(String url) {
        // Adds the page in the current tab, with no callback.
        addCallBackWeb(url, null, true);
    }



    @Override
    public Object addCallBackWeb(String url, final YjWebViewImpls.WebAddCallback callback, boolean inNowab) {
        TabSession mTabSession = null;
        // A system page switches the default core back to GECKOVIEW 1000 ms later. In both
        // branches the callback runs synchronously with null rather than the session.
        if (mViewDefaultCore == WebViewType.SYSWEBVIEW.getState()) {
            mTabSession = (TabSession) addWeb(url, null, inNowab);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewDefaultCore = WebViewType.GECKOVIEW.getState();
                }
            }, 1000);
            if (callback != null) {
                callback.webadd(null);
            }
        } else {
            mTabSession = (TabSession) addWeb(url, null, inNowab);
            if (callback != null) {
                callback.webadd(null);
            }
        }
        return mTabSession;
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return getCurrentChild().getVideoview();
    }


    @Override
    public View getView() {
        return this;
    }

    public Bitmap getFavicon() {
        return getCurrentChild().getFavicon();
    }


    @Override
    public String getCookie(String url) {
        String cookie = "";
        try {
            // Gecko cookies come from a shared cache keyed by host, so the result is "" when that
            // host has no entry. Other engines flush CookieManager and read from it, where a URL
            // without cookies gives null.
            if (getCurrentChild().getCore() == WebViewType.GECKOVIEW.getState()) {
                LruCache<String, String> cache = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getCookieMap();
                if (cache != null && cache.get(UrlUtils.getHost(url)) != null) {
                    cookie = cache.get(UrlUtils.getHost(url));
                }
            } else {
                CookieManager creator = CookieManager.getInstance();

                creator.flush();
                cookie = creator.getCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return cookie;
    }

    public void setCookie(String cookie, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each segment is split at its first '='. For example, "a=1;b=x=y" stores "a=1" and
        // "b=x=y" under the URL's domain.
        String[] cookieArry = cookie.split(";");
        for (int i = 0; i < cookieArry.length; i++) {
            int position = cookieArry[i].indexOf("=");
            if (position < 0) continue;
            String cookieName = cookieArry[i].substring(0, position);
            String cookieValue = cookieArry[i].substring(position + 1);
            String realCookieValue = cookieName + "=" + cookieValue + "";
            cookieManager.setCookie(UrlUtils.getDomain(url), realCookieValue);
        }
        cookieManager.flush();
    }

    @Override
    public boolean isStatus_indongjie() {
        YjInerWebview t = getCurrentChild();
        return t.isStatus_indongjie();
    }

    @Override
    public boolean isSameUrl(String url) {
        // Case-insensitive comparison with the current URL; a null argument is never the same.
        if (url != null)
            return url.equalsIgnoreCase(getUrl());
        return false;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        getCurrentChild().evaluateJavascript(script, resultCallback);
    }

    /**
     * 关闭悬浮窗，使用户可以重新回到APP内
     *
     * @param toApp 关闭时是否将应用拉回前台
     */
    public void stopTinyScreen(boolean toApp) {
        // Does nothing unless the floating window is open. The flag is cleared first, so a second
        // call returns at once.
        if (!mIsTinyScreen) {
            return;
        }
        mIsTinyScreen = false;
        if (mWebFloat != null) {
            if (mWindowManager != null) {
                // The overlay is removed from the window manager and this view is detached from
                // its gesture layout. It is not re-added to mParent here.
                mWindowManager.removeView(mWebFloat);
            }
            ViewGroup viewGroup = mWebFloat.findViewById(R.id.gesture_layout);
            viewGroup.removeView(this);
            try {
                int size = mViewList.size();
                // Every gecko page gets suspend-media-when-inactive back, undoing the change made
                // when the window opened.
                for (YjInerWebview x : mViewList) {
                    if (x instanceof GeckoWebView) {
                        ((GeckoWebView) x).getSession().getSettings().setSuspendMediaWhenInactive(true);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + mSelectePosition));
        if (mWebFloat != null) {
            mWebFloat = null;
        }
        // Brings the hosting activity class to the front; a non-Activity context shows a failure
        // toast and skips the intent.
        if (toApp) {
            Context context = getContext();
            if (!(context instanceof Activity)) {
                Toast.makeText(context, "悬浮播放失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(BaseApplication.getAppContext(), context.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            getContext().startActivity(intent);
        }
    }

    public void stopTinyScreen() {
        // Default close also brings the app to the front.
        stopTinyScreen(true);
    }

    /**
     * Close path that tears down the overlay without restoring media settings or starting an
     * activity; destroy uses it.
     */
    public synchronized void stopTinyScreenBack() {
        if (!mIsTinyScreen) {
            return;
        }
        mIsTinyScreen = false;
        if (mWebFloat != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mWebFloat);
            }
            ViewGroup viewGroup = mWebFloat.findViewById(R.id.gesture_layout);
            viewGroup.removeView(this);

        }
        if (mWebFloat != null) {
            mWebFloat = null;
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + mSelectePosition));
    }


    /**
     * Opens a 20 by 20 pixel overlay that hosts this view. It returns silently if the window is
     * already open, if overlay permission is missing, or if the CANSAVELIFE preference is off;
     * that preference defaults to the negation of MyUtils.isHuaWei().
     */
    public void startTinyScreenToKeepLife() {
        if (mIsTinyScreen) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                return;
            }
        } else {
            // Before Marshmallow, overlay permission is checked through MyUtils.checkOp instead of
            // Settings.canDrawOverlays.
            if (!MyUtils.checkOp(getContext(), 24)) {
                return;
            }
        }
        boolean isopen = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
        if (!isopen) return;
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        mWindowParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.x = 0;
        mWindowParams.y = 0;
        int width = 20;
        int height = 20;
        mWindowParams.width = width;
        mWindowParams.height = height;
        // The extra true argument is the only difference from the WebFloat that startTinyScreen
        // builds.
        mWebFloat = new WebFloat(getContext(), mWindowParams, mWindowManager, true);
        mWebFloat.setCallback(new WebFloat.Callback() {
            @Override
            public void onFloatPositionChange(int x, int y) {
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
            }

            @Override
            public void onClose() {
                stopTinyScreen();
            }
        });
        // The view must be attached, because getParent is cast and used without a null check.
        mParent = (ViewGroup) getParent();
        int parentIndex = mParent.indexOfChild(this);
        mParent.removeView(this);

        try {
            HomeActivityImpl activity = (HomeActivityImpl) mContext;
            mSelectePosition = activity.getTabsManager().indexOfCurrentTab();
        } catch (Exception e) {

        }
        // The flag is set before the overlay is added; if adding fails, the flag is cleared and
        // the view goes back to its parent.
        mIsTinyScreen = true;
        try {
            ViewGroup viewGroup = mWebFloat.findViewById(R.id.gesture_layout);
            viewGroup.addView(this, 0);
            mWindowManager.addView(mWebFloat, mWindowParams);
        } catch (Exception e) {
            mIsTinyScreen = false;
            ViewParent p = getParent();
            if (p != null && p != mParent) ((ViewGroup) p).removeView(this);
            if (getParent() == null) mParent.addView(this, Math.min(parentIndex, mParent.getChildCount()));
            return;
        }

        // Pages resume only while the VIDEOPLATBACKGROUD preference, default true, is on.
        if (UserPreference.read("VIDEOPLATBACKGROUD", true)) {
            resume();
        }
        try {
            int size = mViewList.size();
            // Only the top page keeps media running while inactive; an empty stack throws and the
            // catch logs it.
            YjInerWebview x = mViewList.get(size - 1);
            if (x instanceof GeckoWebView) {
                ((GeckoWebView) x).setSuspendMediaWhenInactive(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startTinyScreen() {
        // Only one floating window is allowed; a second request shows a toast instead.
        if (mIsTinyScreen) {
            ToastUtil.showLongToast(mContext, R.string.shouldnewtab);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                // Since Marshmallow, missing permission opens the overlay settings screen; older
                // versions only show a toast.
                IntentUtil.goFloatSettle(mContext);
                return;
            }
        } else {
            if (!MyUtils.checkOp(getContext(), 24)) {
                Toast.makeText(getContext(), mContext.getString(R.string.float_requery), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        this.mWindowParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        this.mWindowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.mWindowParams.format = PixelFormat.TRANSLUCENT;
        this.mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.mWindowParams.x = 0;
        this.mWindowParams.y = 0;
        // Without a preset size the width is half the screen on tablets and 80% on phones, and the
        // height is half the screen: a 1080 by 2340 phone gets 864 by 1170.
        int width = mTinyScreenSize[0];
        if (width <= 0) {
            width = MyUtils.isTablet(mContext) ? (int) (PlayerUtils.getScreenWidth(getContext(), false) * 0.5F)
                    : (int) (PlayerUtils.getScreenWidth(getContext(), false) * 0.8F);
        }
        int height = mTinyScreenSize[1];
        if (height <= 0) {
            height = PlayerUtils.getScreenHeight(getContext(), false) / 2;
        }
        this.mWindowParams.width = width;
        this.mWindowParams.height = height;
        mWebFloat = new WebFloat(getContext(), this.mWindowParams, mWindowManager);
        mWebFloat.setCallback(new WebFloat.Callback() {
            @Override
            public void onFloatPositionChange(int x, int y) {
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
            }

            @Override
            public void onClose() {
                stopTinyScreen();
            }
        });
        // Detaches from the normal layout before reparenting into the overlay; mParent is recorded
        // so the view can be put back if the overlay cannot be shown.
        mParent = (ViewGroup) getParent();
        int parentIndex = mParent.indexOfChild(this);
        mParent.removeView(this);
        try {
            HomeActivityImpl activity = (HomeActivityImpl) mContext;
            mSelectePosition = activity.getTabsManager().indexOfCurrentTab();
        } catch (Exception e) {

        }
        mIsTinyScreen = true;
        // Unlike the keep-life variant, the SELECTPAGE event is posted before the overlay is
        // shown.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + mSelectePosition));
        try {
            ViewGroup viewGroup = mWebFloat.findViewById(R.id.gesture_layout);
            viewGroup.addView(this, 0);
            mWindowManager.addView(mWebFloat, mWindowParams);
        } catch (Exception e) {
            // If adding to the window manager fails, the view goes back to its parent, the flag is
            // cleared, a toast is shown and the rest is skipped.
            mIsTinyScreen = false;
            ViewParent p = getParent();
            if (p != null && p != mParent) ((ViewGroup) p).removeView(this);
            if (getParent() == null) mParent.addView(this, Math.min(parentIndex, mParent.getChildCount()));
            Toast.makeText(getContext(), "悬浮播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        resume();
        // An empty or homepage URL loads the simple search page, so the floating window shows web
        // content.
        if (TextUtils.isEmpty(getUrl()) || TextUtils.equals(getUrl(), "file:///android_asset/pages/homepage.html")) {
            loadUrl(ServiceApi.sinpleSearch());
        }
        try {
            int size = mViewList.size();
            YjInerWebview x = mViewList.get(size - 1);
            if (x instanceof GeckoWebView) {
                ((GeckoWebView) x).getSession().getSettings().setSuspendMediaWhenInactive(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void restoreState(Bundle mBundle) {

        // Ensures at least one page exists, by adding one with an empty URL, before restoring into
        // the current child.
        int childCount = getChildCount();
        if (childCount == 0) {
            addWeb("");
        }
        getCurrentChild().restoreMyState(mBundle);
    }

    @Override
    public void saveState(final Bundle bundle) {
        //只有一个不需要合并
        int size = mViewList.size();
        // Zero or one gecko page means there is a single history, which the current child saves
        // directly.
        int geckCount = 0;
        for (int i = 0; i < size; i++) {
            YjInerWebview webview = mViewList.get(i);
            if (webview instanceof GeckoWebView) {
                geckCount = geckCount + 1;
            }
        }

        if (geckCount == 0 || geckCount == 1) {
            getCurrentChild().saveMyState(bundle);
            return;
        }

        try {
            // Merges every gecko page's history into one record. Each session state is parsed as
            // JSON into a HistoryBean, the entries are concatenated in stack order, and the last
            // page's scroll data is kept.
            HistoryBean mUcBean = new HistoryBean();

            Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
            List<HistoryBean.HistorysBean.EntriesBean> entries = new ArrayList<>();
            HistoryBean.HistorysBean historys = new HistoryBean.HistorysBean();
            historys.setRequestedIndex(0);
            historys.setFromIdx(-1);
            int lastindex = 0, lastSize = 0;
            for (int i = 0; i < size; i++) {
                YjInerWebview webview = mViewList.get(i);
                if (webview instanceof GeckoWebView) {
                    GeckoSession.SessionState t = ((GeckoWebView) webview).getSessionState();
                    String s = t.toString();
                    HistoryBean historyBean = gson.fromJson(s, HistoryBean.class);
                    entries.addAll(historyBean.getHistory().getEntries());
                    mUcBean.setScrolldata(historyBean.getScrolldata());
                    lastindex = historyBean.getHistory().getIndex();
                    lastSize = historyBean.getHistory().getEntries().size();
                }
            }
            historys.setEntries(entries);
            mUcBean.setHistory(historys);
            // The index points inside the last page's segment: with 3 entries followed by 2
            // entries at index 1, the total is 5 and the index is 5 - 2 + 1 = 4.
            historys.setIndex(entries.size() - lastSize + lastindex);
            mUcBean.setHistory(historys);
            String json = gson.toJson(mUcBean);
            Log.e("setHistory", json);
            // Stored under the "cache" key; if parsing fails, the catch falls back to the current
            // child's own saveMyState.
            bundle.putString("cache", json);
        } catch (Exception e) {
            getCurrentChild().saveMyState(bundle);
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllCookies() {

    }

    @Override
    public void saveWebArchive(String s) {
        getCurrentChild().saveWebArchive(s);
    }

    @Override
    public void incognito(int status) {
        // getCurrentChild never returns null here, so only the home-page check can skip this.
        if (checkIsHomePage() || getCurrentChild() == null)
            return;
        // Status 2 disables DOM storage and every other status enables it: 2 gives false, and 0
        // gives true.
        boolean enable = status == 2;
        enable = !enable;
        YjWebSettings ws = getSettings();
        if (ws != null)
            ws.setDomStorageEnabled(enable);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        getCurrentChild().loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void animVisiable(int visibility) {
        // A request for the current visibility does nothing, so the animations never restart
        // needlessly.
        if (getVisibility() == visibility) {
            return;
        }
        // Animations run only when OsUtil.checkIsGecko() is false: fade-in takes 1000 ms and
        // fade-out 300 ms. Visibility is applied immediately in either case.
        if (!OsUtil.checkIsGecko()) {
            if (visibility == VISIBLE) {
                if (fmAlphaAnimation == null) {
                    fmAlphaAnimation = new AlphaAnimation(0, 1);
                    fmAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                fmAlphaAnimation.setDuration(1000);
                startAnimation(fmAlphaAnimation);
            } else {
                if (mAlphaAnimation == null) {
                    mAlphaAnimation = new AlphaAnimation(1, 0);
                    mAlphaAnimation.setDuration(300);
                    mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                startAnimation(mAlphaAnimation);
            }
        }
        setVisibility(visibility);
    }

    @Override
    public void loadJs(String url) {
        try {
            String url2 = getUrl();
            // Scripts are never run on an empty page or the built-in homepage.
            if (TextUtils.isEmpty(url2) || url2.equals("file:///android_asset/pages/homepage.html")) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Off the main thread the script is dropped silently, and any result is ignored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    public boolean getWebTop() {
        return getCurrentChild().getIsTop();
    }


    public void createPrintDocumentAdapter(String jobName, YjInerWebview.PrintCallBack mcb) {
        getCurrentChild().createPrintDocumentAdapter(jobName, mcb);
    }


    @Override
    public String getUA() {
        return getCurrentChild().getUserAgentString();
    }

    public int getCHeight() {
        return getCurrentChild().getHeight();
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        getCurrentChild().addJavascriptInterface(object, name);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
        try {
            // Casts the Object history URL to String and uses the String overload; a non-String
            // value throws, and the call is silently skipped.
            String h = (String) historyUrl;
            this.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, h);
        } catch (Exception e) {

        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        getCurrentChild().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // The base URL is kept as the error URL, which getUrl passes to getOutUrl.
        setErrorUrl(baseUrl);
    }

    public void postUrl(String url, byte[] postData) {
        getCurrentChild().postUrl(url, postData);
    }


    @Override
    public void removeCurrentView() {
        // Removal depends on the top page's engine; for a system page the system pool must already
        // exist. The new top is resumed 200 ms later in either case.
        YjInerWebview current = getCurrentChild();
        if (current != null) {
            if (current.getCore() == WebViewType.GECKOVIEW.getState()) {
                removeCurrentGecko(mViewList.size(), (GeckoWebView) current);
            } else if (current.getCore() == WebViewType.SYSWEBVIEW.getState()) {
                SysInerWebView sysweb = (SysInerWebView) current;
                mSysInerWebPool.removeWebView(this, sysweb);
            }
        }
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrent();
            }
        }, 200);

    }

    /**
     * Synchronized with addWeb. A pending temporary gecko view is committed first: its session is
     * bound to the shared GeckoView, its inner view is added, and the override is cleared. Then
     * the top page goes back within its own history if it can and no back is in progress;
     * otherwise it is popped when more than one page is stacked.
     */
    public synchronized void goBack(View currentView) {
        try {
            if (mTempGeckoWebView != null) {
                // Covers the app-wide GeckoView until first paint, so the old content is not shown
                // while the session switches.
                coverUntilFirstPaint();
                TabSession session = mTempGeckoWebView.getSession();
                geckoView.setSession(session);
                addView(mTempGeckoWebView.getmInnerView());
                setTempKey(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setTouchByUser(false);
            int childCount = mViewList.size();
            final YjInerWebview ucWebView = getCurrentChild();
            int core = ucWebView.getCore();
            if (core == WebViewType.GECKOVIEW.getState()) {
                // Videos are paused before navigation, and again on a worker thread after an
                // in-page back.
                if (getCurrentChild().getVideoview() != null) {
                    getCurrentChild().getVideoview().pauseAll();
                }
                final GeckoWebView finalUcWebView = (GeckoWebView) ucWebView;
                if (finalUcWebView.canGoBack() && !AppAllUseUtil.getInstance().isIngoback()) {
                    finalUcWebView.goBack();
                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeCurrent();
                        }
                    }, 180);
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                finalUcWebView.getVideoview().pauseAll();
                            } catch (Exception e) {

                            }
                            AppAllUseUtil.getInstance().setGoback(true);
                        }
                    });

                } else {
                    // With only one page left, a gecko page that cannot go back stays where it is.
                    if (childCount > 1) {
                        removeCurrentGecko(childCount, finalUcWebView);
                        wenGoBackWithViewHide();
                    }
                }
            } else if (core == WebViewType.SYSWEBVIEW.getState()) {
                final SysInerWebView sysweb = (SysInerWebView) ucWebView;
                // System pages go back in place and resume immediately, without the delay gecko
                // uses.
                if (ucWebView.canGoBack() && !AppAllUseUtil.getInstance().isIngoback()) {
                    sysweb.goBack();
                    resumeCurrent();
                } else {
                    if (childCount > 1) {
                        try {
                            // Removal is delayed by 50 ms; history is cleared first, then the pool
                            // removes the view and the new top is resumed.
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sysweb.clearHistory();
                                    mSysInerWebPool.removeWebView(YjWebView.this, sysweb);
                                    resumeCurrent();
                                }
                            }, 50);
                            try {
                                // The client's last recorded URL is dropped together with the
                                // page.
                                if (mWebViewClient.urlLists.size() > 0) {
                                    mWebViewClient.urlLists.remove(mWebViewClient.urlLists.size() - 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            } else if (checkIsHomePage()) {
                // 主页
                mYjWebView_this.removeView(currentView);
                if (checkIsHomePage()) {
                    goBack();
                } else {
                    resumeCurrent();
                }
            }
            ((HomeActivityImpl) mContext).updateProgress(100);
            // Debounce: the in-progress flag stays set for 500 ms, so a second back within that
            // time pops the page instead of navigating inside it.
            if (!AppAllUseUtil.getInstance().isIngoback()) {
                AppAllUseUtil.getInstance().setIngoback(true);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppAllUseUtil.getInstance().setIngoback(false);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending night-mode restore posted by addWeb and shows the container at once.
     */
    private void wenGoBackWithViewHide() {
        try {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                Handler mHander = ((HomeActivityImpl) mContext).getNight_Handler();
                mHander.removeCallbacksAndMessages(null);
                if (getVisibility() == GONE) {
                    animVisiable(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * childCount is the size of mViewList. The popped page's state goes to the front of
     * removedViews, so index 0 always holds the most recently removed page: going back from C and
     * then from B in the stack A, B, C leaves [B, C].
     */
    private void removeCurrentGecko(int childCount, GeckoWebView finalUcWebView) {
        try {
            YjInerWebview frontView = null;
            // With a single page there is no previous page, and the else branch runs.
            if (mViewList.size() > 1)
                frontView = mViewList.get(childCount - 2);
            if (frontView != null && frontView instanceof GeckoWebView) {
                GeckoWebView prew = (GeckoWebView) frontView;
                GeckoView geckoView = getGeckoView();

                // 保存当前页状态，供前进时恢复
                GeckoSession.SessionState sessionState = finalUcWebView.getSessionState();
                // Without a session state, only the current URL is saved; goForward reloads it
                // into a new session.
                if (sessionState == null){
                    try{
                        String currentUrl = getUrl();
                        removedViews.add(0,currentUrl);
                    }catch (Exception q){

                    }
                }else {
                    removedViews.add(0,sessionState);
                }
                mSysWebPool.removeWebView(this, finalUcWebView);
                // While a temporary gecko view is set, the stack entry is not popped, because the
                // current page is not the top entry.
                if (mTempGeckoWebView == null) {
                    mViewList.remove(childCount - 1);
                }
                GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
                // The previous page's session becomes the active tab for web extensions and is
                // rebound onto the shared GeckoView.
                sGeckoRuntime.getWebExtensionController().setTabActive(prew.getSession(), true);
                GeckoInnerWeb geckoView2 = (GeckoInnerWeb) geckoView;
                geckoView2.setPSession(prew);
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeCurrent();
                    }
                }, 100);


            } else {

                // The previous page is not gecko (or there is none), so the shared GeckoView is
                // unbound from the popped page instead of rebound.
                GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) getGeckoView();
                mSysWebPool.removeWebView(this, finalUcWebView);
                geckoInnerWeb.clearParent();
                GeckoSession.SessionState sessionState = finalUcWebView.getSessionState();
                removedViews.add(0, sessionState);
                mViewList.remove(childCount - 1);
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeCurrent();
                    }
                }, 50);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resumeCurrent() {

        // Makes the top page visible again and passes it the fade-in animation. The URL is read
        // once, then used by the worker thread and the UI update.
        YjInerWebview childAt = getCurrentChild();
        try {
            setIsfinish(false);
            childAt.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        childAt.resumeCurrent(fmAlphaAnimation, mUIController);
        String url = getUrl();
        // Worker thread: marks loading finished, records the current URL, updates the
        // search-engine icon, and clears the global loading flag.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyPageFinished(url);
                mUIController.setCurrenturl(url);
                EnigineMsgUtil.getInstance(mContext).checkIsSearchAndChangeIcon(url);
                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLoading(false);
            }
        });

        ((HomeActivityImpl) mContext).updateUI(getTitle(), url);

        try {
            // An about:blank top triggers another goBack, which skips blank pages one at a time.
            if (TextUtils.equals(url, "about:blank")) {
                View currentView = getCurrentView();
                goBack(currentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT, "9999"));

    }

    public void goForwardSys() {

    }




    // 页面切换了 删除本地使用向前回退缓存
    public void clearRemoveView() {
        // Bundle entries are cleared explicitly before the list is emptied; session states and
        // URLs are simply dropped.
        try {
            if (removedViews != null) {
                int size = removedViews.size();
                for (int i = 0; i < size; i++) {
                    Object o = removedViews.get(i);
                    if (o instanceof Bundle) {
                        Bundle viewState = (Bundle) removedViews.get(i);
                        viewState.clear();
                    }

                }
                removedViews.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void mute(boolean muted) {
        // The muted flag is written into the script as a literal true or false. The first playing
        // video in the page is switched and the script returns 0; otherwise same-origin iframes
        // are searched, and access errors are caught inside the script.
        String javascriptCode =
                "(function(){\n" +
                        "function setMute(){\n" +
                        "var videos = document.getElementsByTagName('video');\n" +
                        "\n" +
                        "try{\n" +
                        "for (var i = 0; i < videos.length; i++) {\n" +
                        "    var video = videos[i];\n" +
                        "    if (!video.paused) {\n" +
                        "     video.muted = " + muted + ";\n" +
                        "       return 0;\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "var iframes = document.querySelectorAll('iframe');\n" +
                        "iframes.forEach(function (iframe) {\n" +
                        "    var iframeDoc = iframe.contentDocument || iframe.contentWindow.document;\n" +
                        "    var videos = iframeDoc.getElementsByTagName('video');\n" +
                        "for (var i = 0; i < videos.length; i++) {\n" +
                        "    var video = videos[i];\n" +
                        "    if (!video.paused) {\n" +
                        "        video.muted = " + muted + ";\n" +
                        "         return 1;\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "});\n" +
                        "}catch(e){}\n" +
                        "  return -1;\n" +
                        "}\n" +
                        "\n" +
                        " setMute(); \n" +
                        "})();";


        try {
            // Goes through loadJs, so nothing runs on the homepage or off the main thread.
            loadJs("javascript:" + javascriptCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void goForward() {

        try {
            YjInerWebview child = getCurrentChild();
            // In-engine forward history wins and returns at once, without the delayed resume
            // below.
            if (child.canWebGoForward()) {
                child.goForward();
                return;
            }
            if (!(child instanceof GeckoWebView))
                getCurrentChild().setVisibility(GONE);

            //再不行就用最简单的
            if (removedViews != null && removedViews.size() > 0) {
                Object o = removedViews.get(0);
                if (o instanceof Bundle) {
                    Bundle b = (Bundle) o;
                    if (b != null && b.getInt("tag") == 8023) {
                        //来自YjSearchView
                        goForWordYjsearch(b);
                        return;
                    }
                } else if (o instanceof String) {
                    try {
                        if (mSysWebPool == null) {
                            mSysWebPool = new com.norvanex.modulewebgecko.SysWebPool(mContext);
                            mSysWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalYuJianObj);
                        }

                        TabSession tabSession = mSysWebPool.addweb(null, null, true);
                        String url = (String) o;
                        tabSession.loadUri(url);
                        removedViews.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (o instanceof GeckoSession.SessionState) {
                    try {
                        if (mSysWebPool == null) {
                            mSysWebPool = new com.norvanex.modulewebgecko.SysWebPool(mContext);
                            mSysWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalYuJianObj);
                        }

                        TabSession tabSession = mSysWebPool.addweb(null, null, true);
                        GeckoSession.SessionState old = (GeckoSession.SessionState) o;
                        // The session URL is set from the first history entry before the full
                        // state is restored onto it.
                        String url = old.get(0).getUri();
                        tabSession.setUrl(url);
                        tabSession.restoreState(old);
                        removedViews.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // For the fallback paths, the rebuilt page is resumed 1000 ms later, once the new session
        // has had time to attach.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrent();
            }
        }, 1000);
    }

    @Override
    public void voiceCtrol(String jsonchina) {

    }

    @Override
    public void reload() {
        getCurrentChild().reload();
    }

    @Override
    public boolean isBlank() {
        try {
            YjInerWebview child = getCurrentChild();
            if (child instanceof GeckoWebView) {
                // Only gecko children report blank; every other child, and any failure, gives
                // false.
                return ((GeckoWebView) child).isBlank();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clearHistory() {
        getCurrentChild().clearHistory();
    }

    @Override
    public void setShouldClearHis(boolean shouldClearHis) {
        this.shouldClearHis = shouldClearHis;
    }

    public static byte[] getBytes(final Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 40;
        while ((baos.toByteArray().length / 1024) > 80 && options >= 0) {

            baos.reset();

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            options = options - 10;

        }
        byte[] result = baos.toByteArray();
        return result;
    }

    /**
     * 添加首页widget
     */
    @Override
    public void addHomeView() {
        // Does nothing when the top page is already a HomeView.
        if (mYjWebView_this.getChildCount() != 0) {
            if (mYjWebView_this.getCurrentChild() != null && mYjWebView_this.getCurrentChild().getClass() == HomeView.class) {
                return;
            }
        }
        // The current page is hidden, the forward cache dropped and media paused before the new
        // HomeView goes on top.
        if (mYjWebView_this.getCurrentChild() != null) {
            mYjWebView_this.getCurrentChild().setVisibility(View.GONE);
        }
        clearRemoveView();
        onPausewithmusic();
        HomeView homeView = new HomeView(mContext);
        mYjWebView_this.addView(homeView);
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT));

    }

    @Override
    public void addView(View child) {
        int childCount = getChildCount();
        // A GeckoView is never stacked twice in the layout. If the existing one is last, only the
        // new page's controller is recorded and the existing view is reused. If it is lower, its
        // controller link is cleared and the new view is added on top.
        if (child instanceof GeckoView) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof GeckoView) {
                    //替代加载
                    if (i == childCount - 1) {
                        GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;
                        mViewList.add(geckoInnerWeb.getParentCtrol());
                    } else {
                        ((GeckoInnerWeb) childAt).clearParent();
                        GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;
                        mViewList.add(geckoInnerWeb.getParentCtrol());
                        geckoInnerWeb.setVisibility(VISIBLE);
                        super.addView(child);
                    }
                    return;
                }
            }

        }
        // Any other view is detached from a previous parent first, because addView throws for a
        // view that still has one.
        ViewParent parent = child.getParent();
        if (parent != null)
            ((ViewGroup) parent).removeView(child);

        super.addView(child);
        if (child instanceof GeckoInnerWeb) {
            GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;
            // Gecko controllers are recorded only once, while other inner views are appended every
            // time they are added.
            if (!mViewList.contains(geckoInnerWeb.getParentCtrol())) {
                mViewList.add(geckoInnerWeb.getParentCtrol());
            }
        } else if (child instanceof YjInerWebview) {
            mViewList.add((YjInerWebview) child);
        }


    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Only views that are themselves inner web views are dropped from the stack; a
        // GeckoInnerWeb's controller is not removed here.
        if (view instanceof YjInerWebview) {
            mViewList.remove((YjInerWebview) view);
        }
    }

    @Override
    public boolean getIsPcViewPort() {
        return getCurrentChild().getIsPcViewPort();
    }


    @Override
    public void setViewportMode(boolean bDesktopMode) {
        getCurrentChild().setViewportMode(bDesktopMode);
    }

    @Override
    public int getProgress() {
        return getCurrentChild().getProgress();
    }

    @Override
    public void addYjSearchView(String q) {
        // Shown on top as addHomeView shows the home page; the search reports its progress.
        if (getCurrentChild() != null) {
            getCurrentChild().setVisibility(View.GONE);
        }
        clearRemoveView();
        addView(new MutiWebYjSearchView(mContext, new YjSearchAdapter.Callback() {
            @Override
            public void onpageStart() {
                post(() -> mUIController.updateProgress(10));
            }

            @Override
            public void onProgress(int progress) {
                post(() -> mUIController.updateProgress(progress));
            }

            @Override
            public void onpageFinish() {
                post(() -> mUIController.updateProgress(100));
            }
        }, q));
        resumeCurrent();
    }

    @Override
    public String getDalyLoad() {
        return mExtra;
    }

    @Override
    public long getDalyLoadTime() {
        return super.getDalyLoadTime();
    }

    @Override
    public void addAdNum() {
        getCurrentChild().addAdNum();
    }

    @Override
    public void initializePreferences(Context mContext) {

    }

    public String getHost() {
        try {
            // Returns an empty string for an unparsable URL.
            URL url = new URL(getUrl());
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getRealUrl() {
        String url = "";
        // Off the main thread the real URL is not read, and the result is an empty string.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            YjInerWebview t = getCurrentChild();
            url = t.getRealUrl();
        }
        return url;
    }

    @Override
    public String getUrl() {
        String mUrl = "";

        YjInerWebview childAt = null;
        try {
            childAt = getCurrentChild();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String name = childAt.getClass().getName();
            // A MutiWebYjSearchView reports its own URL, on any thread.
            if (name.contains("MutiWebYjSearchView")) {
                mUrl = childAt.getUrl();
                return mUrl;
            }
        } catch (Exception e) {

        }
        // On the main thread, or with a gecko child, the child formats the URL using the error
        // URL; any other thread gets the stored error URL field instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread() || (childAt != null && childAt instanceof GeckoWebView)) {
            try {
                mUrl = childAt.getOutUrl(getErrorUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mUrl;
        } else {
            return url;
        }
    }

    @Override
    public String getSearchTitle() {
        String url = getUrl();
        try {
            // The local extension files URL maps to a fixed settings address, and the listed URL
            // prefixes are returned as they are.
            if (url.startsWith("http://127.0.0.1") && url.contains("files/crx")) {
                return "yujiancrx://settle";
            }
            if (url.startsWith("https://baijiahao.baidu.com") || url.startsWith("https://m.baidu.com/video") || url.startsWith("https://tieba.baidu.com/") || url.startsWith("https://m.baidu.com/sf")) {
                return url;
            }
            // A URL with a cached search keyword returns that keyword; otherwise RealurlUtils
            // converts the URL, and any failure yields an empty string.
            HashMap<String, String> searchKwMap = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSearchKwMap();
            if (searchKwMap != null && searchKwMap.containsKey(url)) {
                return searchKwMap.get(url);
            }
            url = RealurlUtils.realtext(url, mContext);
        } catch (Exception e) {
            url = "";
        }
        return url;
    }

    @Override
    public boolean checkIsWeb() {
        try {
            int childCount = getChildCount();
            // True only when the layout has children and the top page runs one of the four
            // engines; a HomeView on top gives false.
            if (childCount == 0) {
                return false;
            } else {
                try {
                    YjInerWebview child = getCurrentChild();
                    int core = child.getCore();
                    if (core == WebViewType.SYSWEBVIEW.getState()
                            || core == WebViewType.X5WEBVIEW.getState()
                            || core == WebViewType.UCWEBVIEW.getState()
                            || core == WebViewType.GECKOVIEW.getState()
                    ) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Last error or base URL, set by setErrorUrl and loadDataWithBaseURL; getUrl also returns it
     * off the main thread.
     */
    private String url;

    @Override
    public String getErrorUrl() {
        try {
            // Each call rewrites the field in place through RealurlUtils, or sets it to an empty
            // string on failure.
            url = RealurlUtils.realtext(url, mContext);
        } catch (Exception e) {
            url = "";
        }
        return url;
    }



    @Override
    public void setWebViewTransport(YjWebViewImpls currentWebView, Object t) {
        // A fresh page with no URL is added first, so the transport attaches to the new top page.
        addWeb(null, null);
        getCurrentChild().setWebViewTransport(currentWebView, t);

    }

    @Override
    public void setErrorUrl(String url) {
        this.url = url;
    }

    @Override
    public YjWebSettings getSettings() {
        return getCurrentChild().getMySetting();
    }

    public void setInitialScale(int i) {
        getCurrentChild().setInitialScale(i);
    }


    @Override
    public int getContentHeight() {
        return getCurrentChild().getContentHeight();
    }

    @Override
    public float getScale() {
        return getCurrentChild().getScale();
    }

    @Override
    public void setTag(int tag) {

    }

    @Override
    public void setScale(float scale) {
        getCurrentChild().setScale(scale);
    }


    @Override
    public void onResume() {
        getCurrentChild().onResume();
    }

    @Override
    public boolean canGoBack() {
        // Any stacked page below the top means back is possible, even when the top page has no
        // history of its own.
        if (mViewList.size() > 1) {
            return true;
        }
        return getCurrentChild().canGoBack();
    }

    @Override
    public void goBack() {
        // Back within the tab; with nothing left to go back to, the top page is shown again.
        if (canGoBack()) {
            goBack(getCurrentView());
        } else {
            resumeCurrent();
        }
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void notifyPageStarted() {
        mIsLoading = true;
        // Both statuses go back to -1, meaning not yet decided, until setShouldChargeBlock runs
        // for the new page.
        shouldOverrideUrlLoading = -1;
        outBlockStatus = -1;
    }


    int shouldOverrideUrlLoading;
    int outBlockStatus;

    @Override
    public int shouldChargeBlock() {
        return outBlockStatus;
    }

    @Override
    public void notifyPageFinished(String url) {
        mIsLoading = false;
    }

    @Override
    public int setShouldChargeBlock(String url) {
        // Search-engine hosts give 4 without consulting the permission table. Otherwise deny gives
        // 2, allow gives 1, and anything else gives 3.
        boolean isEngineHost = EnigineMsgUtil.getInstance(mContext).isEngineHost(url);
        if (isEngineHost) {
            outBlockStatus = 4;
            return 4;
        }
        PowerBean.Status outStatus = PowerProviderWrapper.getOutStatus(UrlUtils.getHost(url));
        if (outStatus == PowerBean.Status.deny) {
            outBlockStatus = 2;
        } else if (outStatus == PowerBean.Status.allow) {
            outBlockStatus = 1;
        } else {
            outBlockStatus = 3;
        }
        return outBlockStatus;
    }

    @Override
    public boolean ingoback() {
        return AppAllUseUtil.getInstance().isIngoback();
    }




    @Override
    public void destroy() {
        // Closes the floating window without bringing the app forward, destroys every stacked
        // page, then clears the stack and the layout.
        if (isTinyScreen()) {
            stopTinyScreenBack();
        }
        if (mWebFloat != null) {
            mWebFloat = null;
        }
        try {
            int childCount = mViewList.size();

            for (int i = 0; i < childCount; i++) {
                YjInerWebview yjInerWebview = mViewList.get(i);
                yjInerWebview.destory();
            }
            mViewList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeAllViews();
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * The argument is ignored; the clients stay the ones passed to the constructor.
     */
    public void setWebChromeClient(WebChromeBaseClient webChromeClient) {
    }

    public void setWebViewClient(WebBaseClient webViewClient) {
    }

    /**
     * Ignored; the layer type is never changed here.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {

    }

    public static void coverUntilFirstPaint() {
        // Covers the application's GeckoView until it first paints, using the night color in night
        // mode and daygray otherwise; it does nothing when no GeckoView exists.
        GeckoView geckoView = (GeckoView) BaseApplication.getAppContext().getGeckoView();
        if (geckoView != null) {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                geckoView.coverUntilFirstPaint(com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getNightColor());
            } else {
                geckoView.coverUntilFirstPaint(BaseApplication.getAppContext().getResources().getColor(R.color.daygray));
            }
        }
    }


}
