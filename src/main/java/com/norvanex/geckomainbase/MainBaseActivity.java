/*
 * Hosts the GeckoView engine inside the browser's home activity. checkClient builds the one
 * GeckoRuntime that the application object holds, then installs and reconciles the built-in
 * extensions and finally calls sycWebExtensionCtrol, which creates sExtensionManager and attaches
 * delegates to every installed extension. Later calls from the base activity, such as theme
 * switches, translation, reading, tab requests, downloads and the extension menus, reach that
 * runtime through getCeckoRuntime() and cast it to GeckoRuntime, so they expect checkClient to
 * have run first. The pause and resume handlers share isPausePlug, pauseTime, mFloatHandler and
 * mFrozIntent to freeze and unfreeze extensions and to keep a small floating view alive.
 */
package com.norvanex.geckomainbase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import browser.broadcast.HomeListen;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.PlugSettleActivity;
import browser.utils.DownloadUtil;
import browser.utils.ResideUtil;
import browser.utils.ResideUtilImpl;
import browser.view.ViewUtil;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.ml.scan.HmsScan;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.DebounceTask;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.NotificationUtils;
import com.norvanex.modulebase.utils.PermissionsChecker;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;
import com.norvanex.modulecolorful.MainCtrolView.TopView.TopView;
import com.norvanex.modulecolorful.MainCtrolView.TopView.TopViewOrignal;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewHomePrompt;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewPrompt;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.delegate.YjAutocompleteStorageDelegate;
import com.norvanex.modulewebgecko.utils.PassWordUtil;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.AccountManagerUtil;
import custom.CrxToYujianUtil;
import custom.FireFoxAccountHelper;
import custom.OsUtil;
import custom.QrcodeUtil;
import custom.YjWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.ContentBlocking;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.GeckoWebExecutor;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;
import org.mozilla.geckoview.WebNotification;
import org.mozilla.geckoview.WebNotificationDelegate;
import org.mozilla.geckoview.WebRequest;
import org.mozilla.geckoview.WebResponse;

/**
 * Overrides many HomeActivity hooks with GeckoView versions and implements
 * WebExtensionManager.WebExtensionDelegate, so extension requests to open, update or close tabs
 * and to show action popups arrive here. Most fields below are shared between the UI thread,
 * GeekThreadPools workers and GeckoResult callbacks, and several paths hop between these with
 * runOnUiThread.
 */
public class MainBaseActivity extends HomeActivity implements WebExtensionManager.WebExtensionDelegate {

    /**
     * Popup window for an extension action, replaced on each openPopupSession success; frozOnPause
     * skips freezing while it is shown, and onOpenOptionsPage and openNewTab route through it
     * while its panel is visible.
     */
    PopPlugWeb popPlugWeb;
    /**
     * Created once in sycWebExtensionCtrol; its plugMenuBeans list feeds the extension menus, the
     * top bar and the click helpers, so those paths depend on the runtime having been set up
     * first.
     */
    WebExtensionManager sExtensionManager;
    /**
     * Goes true on a home-button press and back to false 3000 ms later; the delayed check in
     * onPause reads it to tell whether the user just went to the launcher.
     */
    boolean isTouchHomeBotton = false;
    /**
     * Session of the most recently opened action popup; toggleBrowserActionPopup closes it before
     * opening the next one.
     */
    private TabSession mPopupSession;
    private PendingIntent mPendingIntent;
    /**
     * Built lazily by checkAndOpenHomeListener, stopped in onPause and restarted in onResume.
     */
    private HomeListen mHomeListen = null;

    /**
     * Result of an extension's new-tab request that is parked while a snackbar asks the user; at
     * most one is held, and a newer request cancels the older one.
     */
    private GeckoResult<GeckoSession> mResultcb;
    /**
     * Same parking slot for update-tab requests, except that a replaced or dismissed request is
     * completed with DENY instead of being cancelled.
     */
    private GeckoResult<AllowOrDeny> mResultcb2;
    /**
     * Intent of the MyService started by doFroz; onResume stops that service and clears this
     * field, so non-null means a freeze service was started since the last resume.
     */
    private Intent mFrozIntent;
    /**
     * Debouncer built in onCreate with a 1000 ms window; onActionButton runs it, so a burst of
     * action updates ends in one icon and top-bar refresh.
     */
    private DebounceTask mTask;
    /**
     * Throttles the reload that follows a user-agent swap in onPageFinished: cleared after a
     * reload and set back 1500 ms later, so a page that finishes twice inside that window is
     * reloaded only once.
     */
    boolean reloadUaEnable = true;
    /**
     * Set while installOrUpdateBook waits for its version check; openNewTab cancels extension tab
     * requests while it is true, which keeps an install from spawning stray tabs.
     */
    boolean blockUpdateTab = false;
    /**
     * When true, the next report that extension process spawning was disabled also shows a restart
     * toast, after which the flag is cleared.
     */
    boolean plugRestart = false;

    /**
     * Hands the message to CrxToYujianUtil only when the AUTOCRX preference (default true) is on,
     * with a wait dialog shown first; with the preference off the call does nothing.
     */
    @Override
    public void addCrxOn(String msgdtr) {
        boolean autocrx = UserPreference.read("AUTOCRX", true);
        if (autocrx) {
            WaitDialog.show((AppCompatActivity) mContext, "loading...");
            CrxToYujianUtil.start(msgdtr, mContext);
        }
    }

    /**
     * Reads the DOWNLOADADPW preference (default true) on a pool thread and starts
     * PassWordUtil.download; the callbacks ignore the outcome, and any exception is only printed.
     */
    @Override
    public void downloadYunPw() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean downloadadpw = UserPreference.read("DOWNLOADADPW", true);
                    if (downloadadpw) {
                        PassWordUtil.download(new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object result) {
                            }

                            @Override
                            public void onFaiRequestFinish() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the display mode before the base activity builds its window, sets up the debounced
     * icon refresh, then starts the home-button listener on a pool thread before calling
     * super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requests the highest refresh rate the display offers; getSupportedModes needs API 23,
        // hence the version test, and the three listed models are left on their default mode.
        try {
            String model = Build.MODEL;
            if (!TextUtils.equals(model, "Pixel 6 Pro")
                    && !TextUtils.equals(model, "Pixel 7 Pro")
                    && !TextUtils.equals(model, "Pixel 8 Pro")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Display display = getWindow().getWindowManager().getDefaultDisplay();
                Display.Mode[] modes = display.getSupportedModes();
                float refreshRate = 0;
                Display.Mode mode = null;
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // Keeps a mode only when its rate is strictly higher, so on equal rates the first
                // listed mode wins; for modes of 60, 90 and 120 Hz the loop ends on the 120 Hz
                // one.
                for (Display.Mode m : modes) {
                    Log.e("fresh", m.getRefreshRate() + "");
                    if (m.getRefreshRate() > refreshRate) {
                        refreshRate = m.getRefreshRate();
                        mode = m;
                    }
                }
                // mode stays null only when the display reports no modes, in which case the window
                // attributes are left untouched.
                if (mode != null) {
                    attributes.preferredDisplayModeId = mode.getModeId();
                    getWindow().setAttributes(attributes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        OsUtil.checkIsGecko();
        // The runnable does nothing until onActionButton has stored an action, so an early trigger
        // cannot refresh with no icon.
        mTask = DebounceTask.build(new Runnable() {
            @Override
            public void run() {
                if (inActionButton != null) {
                    setPic();
                    updateTopPlug();
                }
            }
        }, 1000);

        // Returns at once because the work is queued on GeekThreadPools; the listener is created
        // and started later.
        checkAndOpenHomeListener();
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs only when CANSAVELIFE is on, whose default is the negation of MyUtils.isHuaWei(). The
     * HomeListen is created once, and start() is posted to the UI thread because this body runs on
     * a pool thread.
     */
    private void checkAndOpenHomeListener() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                boolean cansavelife = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
                if (cansavelife) {
                    if (mHomeListen == null) {
                        mHomeListen = new HomeListen(mContext);
                        mHomeListen.setOnHomeBtnPressListener(new HomeListen.OnHomeBtnPressLitener() {
                            @Override
                            public void onHomeBtnPress() {
                                // Saving ENABLEHOMELISTERNER makes onPause trust this flag instead
                                // of querying running tasks, from the first press onward.
                                isTouchHomeBotton = true;
                                UserPreference.save("ENABLEHOMELISTERNER", true);
                                // The 3000 ms window is wider than onPause's 500 ms delayed check,
                                // so a press that sent the activity to the background is still
                                // seen as a home press there.
                                hp_myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isTouchHomeBotton = false;
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onHomeBtnLongPress() {
                                isTouchHomeBotton = true;
                                UserPreference.save("ENABLEHOMELISTERNER", true);
                                hp_myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isTouchHomeBotton = false;
                                    }
                                }, 3000);
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeListen.start();
                        }
                    });
                }
            }
        });

    }

    /**
     * Switches page content to the light scheme and turns off the night extension for the current
     * pages.
     */
    @Override
    public void WebviewchangeTolight() {
        super.WebviewchangeTolight();
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime();
        ceckoRuntime.getSettings().setPreferredColorScheme(GeckoRuntimeSettings.COLOR_SCHEME_LIGHT);

        // list() answers asynchronously; the matching extension is disabled on the UI thread only
        // if it is enabled, and the current page is reloaded so it redraws without it.
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (WebExtension e : webExtensions) {
                                if (TextUtils.equals(e.id, "addon@darkreader.org")) {
                                    if (e.metaData.enabled) {
                                        ceckoRuntime.getWebExtensionController().disable(e, WebExtensionController.EnableSource.USER);
                                        mCurrentWebView.reload();
                                    }
                                }
                            }
                        } catch (Exception ea) {
                            ea.printStackTrace();
                        }
                    }
                });
            }
        });
        // Posted at once, before the asynchronous disable above has run, so listeners see
        // REMOVEPLUG while the extension may still be enabled.
        EventBus.getDefault().post(
                new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG,
                        "addon@darkreader.org"));
    }

    /**
     * With open true the translation extension is ensured from the app assets, then allowed in
     * private browsing on the UI thread before mcb.finish(); with open false its first match in
     * the list is uninstalled and mcb is never called. Every exception is swallowed, so failures
     * are silent; waitInit calls this with false.
     */
    @Override
    public void installOrUNTransPlug(boolean open, HomeActivity.CallBack mcb) {
        try {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext()
                    .getCeckoRuntime();
            WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            if (open) {
                ceckoRuntime.getWebExtensionController().ensureBuiltIn
                                ("resource://android/assets/translate/", "opentrans@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(WebExtension webExtension) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                            if (mcb != null) {
                                                mcb.finish();
                                            }
                                        } catch (Exception a) {
                                        }
                                    }
                                });
                            }
                        });
            } else {
                webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                    @Override
                    public void accept(List<WebExtension> webExtensions) {
                        try {

                            for (WebExtension e : webExtensions) {

                                if (TextUtils.equals(e.id, "opentrans@norvanex.com")) {
                                    webExtensionController.uninstall(e);
                                    // Stops at the first extension with that id, so only one copy
                                    // is uninstalled.
                                    break;
                                }
                            }
                        } catch (Exception a) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Mirror of WebviewchangeTolight for the dark scheme: the night extension is enabled if it is
     * off and always allowed in private browsing, with no page reload and no event posted.
     */
    @Override
    public void WebviewchangeTonight() {
        super.WebviewchangeTonight();
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime();
        ceckoRuntime.getSettings().setPreferredColorScheme(GeckoRuntimeSettings.COLOR_SCHEME_DARK);
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (WebExtension e : webExtensions) {
                                // Each extension gets its own try, so a failure on one entry does
                                // not stop the loop from reaching the others.
                                try {
                                    if (TextUtils.equals(e.id, "addon@darkreader.org")) {
                                        if (!e.metaData.enabled) {
                                            ceckoRuntime.getWebExtensionController().enable(e, WebExtensionController.EnableSource.USER);
                                        }
                                        ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(e, true);
                                    }
                                } catch (Exception ea) {
                                    ea.printStackTrace();
                                }

                            }
                        } catch (Exception a) {
                            a.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Covers the shared GeckoView with white until the next session paints, so the removed tab's
     * last frame is not left visible; the cover is set before the base removal runs.
     */
    @Override
    public void removeTabView() {
        GeckoView mGeckoView = (GeckoView) BaseApplication.getAppContext().getGeckoView();
        if (mGeckoView != null) mGeckoView.coverUntilFirstPaint(Color.WHITE);
        super.removeTabView();
    }

    /**
     * Cached PlugWindowUtil used by getInstance and by the menu callbacks; onDestroy destroys it.
     */
    PlugWindowUtil instance;

    /**
     * Returns the cached window util, asking PlugWindowUtil for a new one when none is cached or
     * when the cached one reports that it is no longer running.
     */
    public PlugWindowUtil getInstance() {
        if (instance == null) {
            instance = PlugWindowUtil.getInstance(this);
        } else {
            if (!instance.isRuning()) {
                instance = PlugWindowUtil.getInstance(this);
            }
        }
        return instance;
    }

    /**
     * Destroys the current window util and caches a fresh one before the base activity reacts to
     * the pad-mode change, so later calls get one built for the new layout.
     */
    @Override
    protected void onPadModeChange() {
        PlugWindowUtil.getInstance(this).destory();
        instance = PlugWindowUtil.getInstance(this);
        super.onPadModeChange();
    }

    /**
     * Synchronized because it is reached both from page callbacks and from the delayed
     * onPageFinished(null) posted by checkClient. An empty or null url skips all user-agent work
     * and only runs the one-time unfreeze at the end, which is the path that delayed call relies
     * on.
     */
    @Override
    public synchronized void onPageFinished(String url) {
        if (!TextUtils.isEmpty(url)) {
            super.onPageFinished(url);
            // Extension-store pages other than detail pages get the desktop user agent below; the
            // unsupported pages are first sent on to the extension category page.
            if (url.startsWith("https://chrome.google.com/webstore/") || url.startsWith("https://chromewebstore.google.com/unsupported")) {
                if (!url.startsWith("https://chrome.google.com/webstore/detail/")) {
                    if (url.startsWith("https://chrome.google.com/webstore/unsupported") || url.startsWith("https://chromewebstore.google.com/unsupported")) {
                        mCurrentWebView.loadUrl("https://chrome.google.com/webstore/category/extensions");
                    }
                    try {
                        boolean ispc = UaCustomProviderWrapper.isPc();
                        if (!ispc) {
                            String userAgent = mCurrentWebView.getSettings().getUserAgentString();
                            // The agent is compared with the exact desktop string and set only
                            // when it differs, so after the reload the page finishes with that
                            // string in place and no second reload follows.
                            if (TextUtils.isEmpty(userAgent) || !TextUtils.equals("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36", userAgent)) {
                                mCurrentWebView.getSettings().setUserAgentString
                                        ("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                                mCurrentWebView.reload();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Other pages look up the host in the SettleBean: one host list forces a
                // Gecko-style agent and another a Chromium-style agent. Both swaps are posted to
                // the application handler and wrapped in their own try.
                try {
                    String currentUrl = mCurrentWebView.getUrl();
                    String host = UrlUtils.getHost(currentUrl);
                    if (!TextUtils.isEmpty(host)) {
                        if (AppAllUseUtil.getInstance().getSettleBean().isOriginUa(host)) {
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String ua = mCurrentWebView.getSettings().getUserAgentString();
                                        if (TextUtils.isEmpty(ua)) return;
                                        // Swaps when the agent lacks the browser token tested here
                                        // or carries the second marker tested, choosing the
                                        // desktop or mobile variant by
                                        // UaCustomProviderWrapper.isPc().
                                        if (!ua.contains("Firefox")
                                                || ua.contains("KiToBrowser")) {
                                            if (UaCustomProviderWrapper.isPc()) {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:107.0) Gecko/20100101 Firefox/109.0");
                                            } else {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/124.0 Firefox/124.0");
                                            }
                                            // Reloads the page's own URL only when reloadUaEnable
                                            // allows it: a reload at t=0 blocks reloads until
                                            // t=1500 ms, so a second finish at t=800 ms changes
                                            // the agent without reloading, while one at t=1600 ms
                                            // reloads again.
                                            if (reloadUaEnable) {
                                                String url = mCurrentWebView.getUrl();
                                                mCurrentWebView.loadUrl(url);
                                                reloadUaEnable = false;
                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        reloadUaEnable = true;
                                                    }
                                                }, 1500);

                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        } else if (AppAllUseUtil.getInstance().getSettleBean().isChromeUa(host)) {
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String ua = mCurrentWebView.getSettings().getUserAgentString();
                                        if (TextUtils.isEmpty(ua)) return;
                                        // This direction acts only when the agent currently
                                        // contains the token; otherwise it returns before the
                                        // reload step, so pages already on a Chromium-style agent
                                        // are not reloaded.
                                        if (ua.contains("Firefox")) {
                                            if (UaCustomProviderWrapper.isPc()) {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                                            } else {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 11; SAMSUNG SM-G973U) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/14.2 Chrome/87.0.4280.141 Mobile Safari/537.36");
                                            }
                                        } else {
                                            return;
                                        }
                                        if (reloadUaEnable) {
                                            String url = mCurrentWebView.getUrl();
                                            mCurrentWebView.loadUrl(url);
                                            reloadUaEnable = false;
                                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    reloadUaEnable = true;
                                                }
                                            }, 1500);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // tzdongjieStatus is set by the startup freeze callback in checkClient; the first page
        // finish after it, or the delayed null call, unfreezes the extensions once and clears the
        // flag.
        if (tzdongjieStatus) {
            PlugUtil.unFroz(mContext, null, false);
            tzdongjieStatus = false;
        }
    }

    /**
     * True between the startup freeze and the first onPageFinished after it; see the end of
     * onPageFinished.
     */
    boolean tzdongjieStatus = false;

    /**
     * Builds a status callback whose only working member returns mContext as the activity; the
     * profile, failure and success hooks are empty, so it only supplies the context.
     */
    @NonNull
    private AccountManagerUtil.MyCallback getFirefoxCallback() {
        return new AccountManagerUtil.MyCallback() {
            @Override
            public AppCompatActivity getContext() {
                return (AppCompatActivity) mContext;
            }

            @Override
            public void onProfileUpdated(String email, String uid, String avatar) {

            }

            @Override
            public void onFunction(String erromsg) {

            }

            @Override
            public void onSuccess(String url) {
            }
        };
    }

    /**
     * Registers the account status callback only when a FIREFOXCODE value is stored; the helper is
     * fetched on the UI thread and exceptions are printed.
     */
    @Override
    protected void waitInitFirefox() {
        String firefoxcode = UserPreference.read("FIREFOXCODE", "");
        if (!TextUtils.isEmpty(firefoxcode)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FireFoxAccountHelper helper = FireFoxAccountHelper.getInstance((AppCompatActivity) mContext);
                        helper.addStatusCallBack(getFirefoxCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Set by frozOnPause when it actually freezes, cleared at the start of each onPause, and read
     * by onResume to decide whether to unfreeze.
     */
    boolean isPausePlug;

    /**
     * Shows three choices: indexes 0 and 1 start a login against that service, and any other
     * index, which here is the third entry, opens the help page through IntentUtil.goSysLight.
     */
    @Override
    protected void startFirefoxLogin() {
        String[] srcs = {getString(R.string.account_0),
                getString(R.string.account_1), getString(R.string.account_3)};
        BottomMenu.show((AppCompatActivity) mContext, srcs, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    goFirefoxLogin(0);
                } else if (index == 1) {
                    goFirefoxLogin(1);
                } else {
                    String kiTobrowserServiceTip = "https://help.example/archives/1767/";
                    IntentUtil.goSysLight(mContext, kiTobrowserServiceTip);
                }
            }
        }).setTitle(getString(R.string.select_service));
    }

    /**
     * Destroys the old helper so a fresh one is created for the chosen service, whose index is
     * saved before the helper reads it. Authentication starts 1500 ms later; a failure triggers
     * one retry after another 1500 ms, and a second failure shows the failure toast.
     */
    protected void goFirefoxLogin(int service) {
        FireFoxAccountHelper.destory();
        UserPreference.save("FIREFOXLOGINSERVIC", service);
        // The wait dialog is shown only when OsUtil.checkIsRainsee is false.
        if (!com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext)) {
            WaitDialog.show((AppCompatActivity) mContext, getString(R.string.in_create));
            TipDialog.dismiss(6000);
        }
        FireFoxAccountHelper helper = FireFoxAccountHelper.getInstance((AppCompatActivity) mContext);
        helper.addStatusCallBack(getFirefoxCallback());
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.beginAuthentication(new AccountManagerUtil.MyCallback() {
                        @Override
                        public AppCompatActivity getContext() {
                            return (AppCompatActivity) mContext;
                        }

                        @Override
                        public void onProfileUpdated(String email, String uid, String avatar) {
                        }

                        // The retry uses a new callback, so a failed retry only toasts and does
                        // not schedule a third attempt.
                        @Override
                        public void onFunction(String erromsg) {
                            //登录失败
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        helper.beginAuthentication(new AccountManagerUtil.MyCallback() {
                                            @Override
                                            public AppCompatActivity getContext() {
                                                return (AppCompatActivity) mContext;
                                            }

                                            @Override
                                            public void onProfileUpdated(String email, String uid, String avatar) {
                                            }

                                            @Override
                                            public void onFunction(String erromsg) {
                                                //登录失败
                                                ToastUtil.showEventBus(mContext.getString(R.string.login_firefox_fail));
                                            }

                                            @Override
                                            public void onSuccess(String url) {
                                                EventBus.getDefault().postSticky(
                                                        new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, url));
                                                TipDialog.dismiss();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Dismissed as soon as the retry call returns, not when it
                                    // completes; success also dismisses it again.
                                    TipDialog.dismiss();
                                }
                            }, 1500);
                        }

                        @Override
                        public void onSuccess(String url) {
                            // Sticky event, so the page subscribed to TOURLDECTIP still gets the
                            // URL if it registers after this point.
                            EventBus.getDefault().postSticky(
                                    new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, url));
                            TipDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    /**
     * Opens reading mode through the reader extension: the side menu is closed, the extension list
     * is fetched on the UI thread, and the search runs on a pool thread. With usewhat set to 0,
     * the extension branch is the one taken.
     */
    @Override
    public void goRead(String url) {
        ResideUtilImpl mResideMenu = ResideUtil.getInstance((HomeActivity) mContext);
        mResideMenu.dismiss();
        int usewhat = 0;
        if (usewhat == 0) {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                        @Override
                        public void accept(List<WebExtension> webExtensions) {
                            // Not found leads to installOrUpdateBook in install mode; disabled
                            // leads to enable and then sendMsgToRead; enabled leads to the
                            // private-browsing check below.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    WebExtension wb = null;
                                    for (WebExtension e : webExtensions) {
                                        String id = e.id;
                                        if (TextUtils.equals("reader.addon@reader.example", id)) {
                                            wb = e;
                                            break;
                                        }
                                    }
                                    if (wb != null) {
                                        if (!wb.metaData.enabled) {
                                            WebExtension finalWb = wb;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ceckoRuntime.getWebExtensionController().enable(finalWb, WebExtensionController.EnableSource.USER).accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension webExtension) {
                                                            sendMsgToRead();
                                                        }
                                                    });
                                                }
                                            });
                                        } else {

                                            // isOpenIncognitog() equal to 0 counts as normal
                                            // browsing, so private-browsing permission matters
                                            // only when incognito is on and not yet granted.
                                            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog() == 0 || wb.metaData.allowedInPrivateBrowsing) {
                                                // Only the first call in this activity checks the
                                                // server for a newer version, and that check sends
                                                // the read message itself; later calls send it
                                                // directly.
                                                if (firstUseBook) {
                                                    installOrUpdateBook(wb.id, wb.metaData.version, false, wb);
                                                    firstUseBook = false;
                                                } else {
                                                    sendMsgToRead();
                                                }

                                            } else {
                                                WebExtension finalWb3 = wb;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(finalWb3, true).accept(new GeckoResult.Consumer<WebExtension>() {
                                                            @Override
                                                            public void accept(WebExtension webExtension) {
                                                                // Waits 300 ms after the permission is granted
                                                                // before sending the read message.
                                                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        sendMsgToRead();
                                                                    }
                                                                }, 300);

                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        // Passes "0" as the old version; in install mode the
                                        // version comparison is not used and the extension is
                                        // always installed from the returned URL.
                                        installOrUpdateBook("reader.addon@reader.example", "0", true, null);
                                    }
                                }
                            });

                        }
                    });
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ua = "";
                        try {
                            YjWebSettings yjWebSettings = mCurrentWebView.getSettings();
                            if (yjWebSettings != null) {
                                ua = yjWebSettings.getUserAgentString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IntentUtil.openBook(mContext, mCurrentWebView.getUrl(), ua, false);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Clicks the action of every menu entry belonging to the given extension, on the UI thread.
     * The menu list is copied first so changes to plugMenuBeans during a click do not disturb the
     * loop; this helper and the next two share the same body.
     */
    private void showTranslate(WebExtension e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sExtensionManager.plugMenuBeans != null) {
                    ArrayList<WebExtensionManager.PlugMenu> tmp = new ArrayList(sExtensionManager.plugMenuBeans);
                    for (WebExtensionManager.PlugMenu pl : tmp) {
                        if (TextUtils.equals(pl.getExtension().id, e.id)) {
                            pl.getAction().click();
                        }
                    }
                }
            }
        });
    }

    private void showSingleFile(WebExtension e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sExtensionManager.plugMenuBeans != null) {
                    ArrayList<WebExtensionManager.PlugMenu> tmp = new ArrayList(sExtensionManager.plugMenuBeans);
                    for (WebExtensionManager.PlugMenu pl : tmp) {
                        if (TextUtils.equals(pl.getExtension().id, e.id)) {
                            pl.getAction().click();
                        }
                    }
                }
            }
        });
    }

    private void showUserAgent(WebExtension e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sExtensionManager.plugMenuBeans != null) {
                    ArrayList<WebExtensionManager.PlugMenu> tmp = new ArrayList(sExtensionManager.plugMenuBeans);
                    for (WebExtensionManager.PlugMenu pl : tmp) {
                        if (TextUtils.equals(pl.getExtension().id, e.id)) {
                            pl.getAction().click();
                        }
                    }
                }
            }
        });
    }

    /**
     * When OsUtil.checkIsKitoHide() is false the base translation runs instead. Otherwise the
     * current view must be a web page, or a tip dialog is shown; then the translation extension
     * goes through the same find, enable, permission or install steps as goRead, ending in
     * showTranslate.
     */
    @Override
    protected void doTranslate() {
        if (!com.norvanex.modulebase.utils.OsUtil.checkIsKitoHide()) {
            super.doTranslate();
            return;
        }
        if (mCurrentWebView != null && mCurrentWebView.checkIsWeb()) {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
            ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                @Override
                public void accept(List<WebExtension> webExtensions) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            WebExtension wb = null;
                            for (WebExtension e : webExtensions) {
                                String id = e.id;
                                if (TextUtils.equals("{5efceaa7-f3a2-4e59-a54b-85319448e305}", id)) {
                                    wb = e;
                                    break;
                                }
                            }
                            if (wb != null) {
                                // Enabling completes asynchronously, so showTranslate runs from
                                // the enable result rather than right after the call.
                                if (!wb.metaData.enabled) {
                                    WebExtension finalWb = wb;
                                    WebExtension finalWb3 = wb;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ceckoRuntime.getWebExtensionController().enable(finalWb, WebExtensionController.EnableSource.USER).accept(new GeckoResult.Consumer<WebExtension>() {
                                                @Override
                                                public void accept(WebExtension webExtension) {
                                                    showTranslate(finalWb3);
                                                }
                                            });

                                        }
                                    });

                                } else {

                                    if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog() == 0 || wb.metaData.allowedInPrivateBrowsing) {
                                        showTranslate(wb);
                                    } else {
                                        WebExtension finalWb1 = wb;
                                        WebExtension finalWb2 = wb;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(finalWb1, true)
                                                        .accept(new GeckoResult.Consumer<WebExtension>() {
                                                            @Override
                                                            public void accept(WebExtension webExtension) {
                                                                showTranslate(finalWb2);
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Install mode ends in installOrUpdateBook's dispatch, which
                                // reloads the page and opens this extension's action 1000 ms after
                                // the install callback's own delay.
                                installOrUpdateBook("{5efceaa7-f3a2-4e59-a54b-85319448e305}", "0", true, null);
                            }
                        }
                    });

                }
            });
        } else {
            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(com.norvanex.modulemain.R.string.tip), mContext.getString(com.norvanex.modulemain.R.string.trans_tip));
            return;
        }
    }

    /**
     * Same find, enable, permission or install flow for the extension id below, ending in
     * showSingleFile; unlike doTranslate there is no web-page precondition.
     */
    @Override
    public void installSingleFile() {

        GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        WebExtension wb = null;
                        for (WebExtension e : webExtensions) {
                            String id = e.id;
                            if (TextUtils.equals("{531906d3-e22f-4a6c-a102-8057b88a1a63}", id)) {
                                wb = e;
                                break;
                            }
                        }
                        if (wb != null) {
                            if (!wb.metaData.enabled) {
                                WebExtension finalWb = wb;
                                WebExtension finalWb3 = wb;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ceckoRuntime.getWebExtensionController().enable(finalWb, WebExtensionController.EnableSource.USER).accept(new GeckoResult.Consumer<WebExtension>() {
                                            @Override
                                            public void accept(WebExtension webExtension) {
                                                showSingleFile(finalWb3);
                                            }
                                        });

                                    }
                                });

                            } else {

                                if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog() == 0 || wb.metaData.allowedInPrivateBrowsing) {
                                    showSingleFile(wb);

                                } else {
                                    WebExtension finalWb1 = wb;
                                    WebExtension finalWb2 = wb;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(finalWb1, true)
                                                    .accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension webExtension) {
                                                            showSingleFile(finalWb2);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        } else {
                            installOrUpdateBook("{531906d3-e22f-4a6c-a102-8057b88a1a63}", "0", true, null);
                        }
                    }
                });

            }
        });

    }

    /**
     * Same flow again for the user-agent extension id, ending in showUserAgent.
     */
    @Override
    public void installUserAgent() {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        WebExtension wb = null;
                        for (WebExtension e : webExtensions) {
                            String id = e.id;
                            if (TextUtils.equals("user-agent-switcher@ktllq.cn", id)) {
                                wb = e;
                                break;
                            }
                        }
                        if (wb != null) {
                            if (!wb.metaData.enabled) {
                                WebExtension finalWb = wb;
                                WebExtension finalWb3 = wb;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ceckoRuntime.getWebExtensionController().enable(finalWb, WebExtensionController.EnableSource.USER).accept(new GeckoResult.Consumer<WebExtension>() {
                                            @Override
                                            public void accept(WebExtension webExtension) {
                                                showUserAgent(finalWb3);
                                            }
                                        });

                                    }
                                });

                            } else {
                                if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog() == 0 || wb.metaData.allowedInPrivateBrowsing) {
                                    showUserAgent(wb);
                                } else {
                                    WebExtension finalWb1 = wb;
                                    WebExtension finalWb2 = wb;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(finalWb1, true)
                                                    .accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension webExtension) {
                                                            showUserAgent(finalWb2);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        } else {
                            installOrUpdateBook("user-agent-switcher@ktllq.cn", "0", true, null);
                        }
                    }
                });

            }
        });
    }

    /**
     * Uses the last inner view of the current YjWebView as the visible one; if it is a
     * GeckoWebView, it calls goRead on it and queues message 55 with arg1 1 for 800 ms later. An
     * empty view list makes get(-1) throw, which the empty catch absorbs, so nothing happens.
     */
    private void sendMsgToRead() {
        try {
            YjWebView mCurrentWebView1 = (YjWebView) this.mCurrentWebView;
            ArrayList<YjInerWebview> mViewList = mCurrentWebView1.mViewList;
            int testsize = mViewList.size();
            int geckosize = 0;
            YjInerWebview v = mViewList.get(testsize - 1);
            for (int i = 0; i < testsize; i++) {
                if (v instanceof GeckoWebView) {
                    geckosize++;
                }
            }
            if (v instanceof GeckoWebView) {
                ((GeckoWebView) v).goRead();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.what = 55;
                handler.sendMessageDelayed(msg, 800);
            } else {
                return;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks the server for the extension's current version. In install mode the extension is
     * installed from the returned URL and then acted on by id; otherwise it is reinstalled only
     * when compareVersion returns 1 for the returned and old versions. A missing version in the
     * reply ends the flow with nothing done.
     */
    public void installOrUpdateBook(String id, String oldversion, boolean install, WebExtension wb) {
        // Raised before the request so extension tab requests made during the install are
        // cancelled by openNewTab; it is lowered 5000 ms after a reply arrives or at once on
        // request failure.
        blockUpdateTab = true;
        NetRequestUtil.getInstance().checkFoxVersion(id, oldversion, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object result) {
                hp_myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blockUpdateTab = false;
                    }
                }, 5000);
                try {
                    FoxVersionBean fv = (FoxVersionBean) result;
                    String version = fv.getVersion();
                    if (!TextUtils.isEmpty(version)) {
                        int diff = MyUtils.compareVersion(version, oldversion);
                        String updateurl = fv.getUpdateurl();
                        int rebuild = fv.getRebuild();
                        final GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
                        if (install) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Installs run on the UI thread with a wait dialog, which the
                                    // success path dismisses after 1000 ms; a failure only shows
                                    // the retry toast, whose message gets an empty error text when
                                    // no throwable is given.
                                    WaitDialog.show((AppCompatActivity) mContext, "loading...");
                                    ceckoRuntime.getWebExtensionController().install(updateurl).accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(WebExtension webExtension) {
                                            BaseApplication.getAppContext().getHandler()
                                                    .postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            TipDialog.dismiss();
                                                            if (TextUtils.equals(id, "reader.addon@reader.example")) {
                                                                sendMsgToRead();
                                                            } else if (TextUtils.equals(id, "user-agent-switcher@ktllq.cn")) {
                                                                // For these three ids the sticky FRESHFOX event and
                                                                // a page reload come first, and the extension's
                                                                // action is clicked another 1000 ms later, about
                                                                // 2000 ms after the install result.
                                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                                mCurrentWebView.reload();
                                                                BaseApplication.getAppContext().getHandler()
                                                                        .postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                showUserAgent(webExtension);
                                                                            }
                                                                        }, 1000);

                                                            } else if (TextUtils.equals(id, "{531906d3-e22f-4a6c-a102-8057b88a1a63}")) {
                                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                                mCurrentWebView.reload();
                                                                BaseApplication.getAppContext().getHandler()
                                                                        .postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                showSingleFile(webExtension);
                                                                            }
                                                                        }, 1000);

                                                            } else if (TextUtils.equals(id, "{5efceaa7-f3a2-4e59-a54b-85319448e305}")) {
                                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                                mCurrentWebView.reload();
                                                                BaseApplication.getAppContext().getHandler()
                                                                        .postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                showTranslate(webExtension);
                                                                            }
                                                                        }, 1000);

                                                            }
                                                        }
                                                    }, 1000);
                                        }
                                    }, new GeckoResult.Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            String error = "";
                                            if (throwable != null) error = throwable.getMessage();
                                            String msg = String.format(getString(R.string.plug_error_retry), error);
                                            ToastUtil.showEventBus(msg);
                                        }
                                    });
                                }
                            });
                        } else {
                            if (diff == 1) {
                                ceckoRuntime.getWebExtensionController().install(updateurl).accept(new GeckoResult.Consumer<WebExtension>() {
                                    @Override
                                    public void accept(WebExtension webExtension) {
                                        if (TextUtils.equals(id, "reader.addon@reader.example")) {
                                            sendMsgToRead();
                                        }
                                    }
                                }, new GeckoResult.Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        if (TextUtils.equals(id, "reader.addon@reader.example")) {
                                            sendMsgToRead();
                                        }
                                    }
                                });
                            } else if (TextUtils.equals(id, "reader.addon@reader.example")) {
                                sendMsgToRead();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaiRequestFinish() {
                blockUpdateTab = false;
            }
        });
    }

    /**
     * Builds the context-menu tree in mGeckoPlugArray from one extension menu item given as JSON,
     * keeping one top-level node per extension id. Only "normal" items without a frame context are
     * kept, and the menu view is refreshed on the UI thread at the end. Synchronized because items
     * arrive from extension callbacks.
     */
    @Override
    protected synchronized void addGeckoMenu(String extId, JSONObject jsonObject) throws Exception {
        if (mGeckoPlugArray == null) {
            mGeckoPlugArray = new ArrayList<>();
        }
        String id = jsonObject.getString("yujianmenuId");
        String title = jsonObject.getString("title");
        String type = "normal";
        if (jsonObject.has("type")) {
            type = jsonObject.getString("type");
        }
        // A missing type counts as "normal"; any other type returns before anything is stored.
        if (!TextUtils.equals(type, "normal")) return;
        ArrayList<String> strings = new ArrayList<>();
        if (jsonObject.has("contexts")) {
            JSONArray contexts = jsonObject.getJSONArray("contexts");
            if (contexts.length() > 0) {
                for (int zz = 0; zz < contexts.length(); zz++) {
                    String itemanme = contexts.getString(zz);
                    // A single frame context, in any letter case, drops the whole item; for
                    // contexts ["page", "FRAME"] the method returns without adding anything.
                    if (TextUtils.equals(itemanme.toLowerCase(Locale.ROOT), "frame")) {
                        return;
                    }
                    strings.add(itemanme);
                }
            }
        }
        String uri = null;
        if (jsonObject.has("base64")) {
            String base64 = jsonObject.getString("base64");
            String path = FileUtil.getCrxTemp() + "/img/" + "menus";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            // The file is named after the MD5 of the base64 text, so identical icons share one
            // file and an existing file is not rewritten.
            String filename = Md5Util.MD5(base64) + ".png";
            uri = path + "/" + filename;
            File file = new File(uri);
            if (!file.exists()) {
                FileUtil.saveBase64(base64, path, filename);
            }
        }
        // -1 marks a top-level item; other values name the menuId of the parent item.
        int parendId = -1;
        if (jsonObject.has("parentYujianId")) {
            parendId = jsonObject.getInt("parentYujianId");
        }
        // Ends as the position of this extension's node, or as the list size when the extension
        // has no node yet.
        int index = 0;
        FruitVegetableBean aimChild = null;
        for (FruitVegetableBean vg : mGeckoPlugArray) {
            if (TextUtils.equals(extId, vg.getExtId())) {
                aimChild = vg;
                break;
            }
            index++;
        }
        // The first item of an extension becomes its node, carrying that item's title, icon and
        // menuId.
        if (aimChild == null) {
            aimChild = new FruitVegetableBean();
            mGeckoPlugArray.add(aimChild);
            aimChild.setExtId(extId);
            aimChild.setIcon(uri);
            aimChild.setTitle(title);
            aimChild.setMenuId(id);
        } else {
            ArrayList<FruitVegetableBean> childList = aimChild.getChilds();
            if (parendId == -1) {
                // A top-level item with the node's own title counts as a re-registration and only
                // refreshes the node's menuId.
                if (TextUtils.equals(aimChild.getTitle(), title)) {
                    aimChild.setMenuId(id);
                    return;
                } else {
                    // A second distinct top-level item turns the node into a group: the node's
                    // former item becomes the first child and the new item the second, the node's
                    // menuId is cleared, and its title is replaced with the extension name once
                    // list() answers.
                    if (childList.size() == 0) {
                        FruitVegetableBean bb = new FruitVegetableBean();
                        bb.setExtId(aimChild.getExtId());
                        bb.setTitle(aimChild.getTitle());
                        bb.setIcon(aimChild.getIcon());
                        bb.setMenuId(aimChild.getMenuId());
                        bb.setTargetUrlPatterns(aimChild.getTargetUrlPatterns());
                        childList.add(bb);

                        FruitVegetableBean bb2 = new FruitVegetableBean();
                        bb2.setExtId(aimChild.getExtId());
                        bb2.setTitle(title);
                        bb2.setIcon(uri);
                        bb2.setMenuId(id);
                        bb2.setTargetUrlPatterns(strings);
                        childList.add(bb2);

                        int finalIndex1 = index;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
                                ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                    @Override
                                    public void accept(List<WebExtension> webExtensions) {
                                        try {
                                            for (WebExtension e : webExtensions) {
                                                if (TextUtils.equals(e.id, extId)) {
                                                    // Written through the index captured before the
                                                    // asynchronous list call, so it targets the entry
                                                    // that sat at that position when the item arrived.
                                                    mGeckoPlugArray.get(finalIndex1).setTitle(e.metaData.name);
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        });
                        // An empty menuId on a group node never equals a numeric parent id, so
                        // child items then resolve their parent through the recursive search.
                        aimChild.setMenuId("");
                        aimChild.setIcon(uri);
                    } else {
                        // Later top-level items replace the first existing child with the same
                        // title and are appended at the end.
                        for (FruitVegetableBean n : childList) {
                            if (TextUtils.equals(n.getTitle(), title)) {
                                childList.remove(n);
                                break;
                            }
                        }
                        FruitVegetableBean bb2 = new FruitVegetableBean();
                        bb2.setExtId(extId);
                        bb2.setTitle(title);
                        bb2.setMenuId(id);
                        bb2.setTargetUrlPatterns(strings);
                        bb2.setIcon(uri);
                        childList.add(bb2);
                    }
                }
            } else {
                FruitVegetableBean findChild = null;
                // Ids are compared as strings: parent 3 matches the node's menuId "3" directly,
                // otherwise the children are searched. When no parent is found the item is dropped
                // without notice.
                if (!TextUtils.equals("" + parendId, aimChild.getMenuId())) {
                    findChild = getGeckoMenuByMenuId(childList, parendId + "");
                    if (findChild != null) {
                        childList = findChild.getChilds();
                    } else {
                        childList = null;
                    }
                }

                if (childList != null) {
                    for (FruitVegetableBean n : childList) {
                        if (TextUtils.equals(n.getTitle(), title)) {
                            childList.remove(n);
                            break;
                        }
                    }
                    FruitVegetableBean bb2 = new FruitVegetableBean();
                    bb2.setExtId(extId);
                    bb2.setTitle(title);
                    bb2.setMenuId(id);
                    bb2.setTargetUrlPatterns(strings);
                    bb2.setIcon(uri);
                    childList.add(bb2);
                }
            }
        }

        // Refreshes only when the menu view exists; the second null check covers its removal
        // before the posted runnable runs.
        if (mPingbiMenu != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPingbiMenu != null) mPingbiMenu.reloadPlug(mGeckoPlugArray);
                }
            });

        }

    }

    /**
     * Depth-first search that checks each node before its children and returns the first node
     * whose menuId matches, or null; the list passed in must not be null.
     */
    private FruitVegetableBean getGeckoMenuByMenuId(ArrayList<FruitVegetableBean> childList, String menuId) {
        for (FruitVegetableBean b : childList) {
            if (TextUtils.equals(menuId, b.getMenuId())) {
                return b;
            } else {
                if (b.getChilds() != null) {
                    FruitVegetableBean d = getGeckoMenuByMenuId(b.getChilds(), menuId);
                    if (d != null) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Queues message 59 with the touch position, click type, link and image URL. It returns early
     * when text is selected in a Gecko page under page-menu mode 1, or while actimeHideLopper is
     * set or mFlags is not empty.
     */
    @Override
    public void onImgSelected(int left, int top, int longClick, String realyUrl, String tag) {
        // The assignment inside the condition also stores the selection in inselectText whenever
        // the core and menu-mode tests pass.
        try {
            if (mCurrentWebView != null && mCurrentWebView.getCoreTag() == WebViewType.GECKOVIEW.getState() &&
                    UserPreference.readPageMenu() == 1 && !TextUtils.isEmpty(inselectText = mCurrentWebView.getSelectText())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (actimeHideLopper) return;
        if (mFlags != null && mFlags.isEmpty() != true) {
            return;
        }
        Message msg = new Message();
        msg.what = 59;
        Bundle bundle = new Bundle();
        bundle.putInt("x", left);
        bundle.putInt("y", top);
        bundle.putInt("type", longClick);
        bundle.putString("link", tag);
        // A blob: URL is fetched through the runtime and its body cached by URL with
        // addDownloadCache; the message is sent at once without waiting for that fetch.
        if (!TextUtils.isEmpty(realyUrl) && realyUrl.startsWith("blob:")) {
            GeckoWebExecutor mGeckoWebExecutor = new GeckoWebExecutor((GeckoRuntime) getCeckoRuntime());
            mGeckoWebExecutor.fetch(new WebRequest.Builder(realyUrl).build())
                    .then(new GeckoResult.OnValueListener<WebResponse, Object>() {
                        @Override
                        public GeckoResult<Object> onValue(WebResponse value) throws Throwable {
                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().addDownloadCache(realyUrl, value.body);
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                            return null;
                        }
                    });
        }
        bundle.putString("extra", realyUrl);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * Background tab session built by buildHomeSession, used by backWebLoadJs and
     * activeHomeSeaasion and closed in onDestroy.
     */
    GeckoSession homeSession;

    /**
     * Marks the home session as active or inactive for the extension controller; nothing happens
     * until the session has been built.
     */
    @Override
    public void activeHomeSeaasion(boolean active) {
        try {
            if (homeSession != null)
                ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController()
                        .setTabActive(homeSession, active);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次记录已关闭的非系统扩展
     */
    protected void buildFirstCrxClosed() {
        // Runs only while ALLCLOSEDCRXv4 is empty. The JSON of an empty set is "[]", which is not
        // empty, so after the first successful save later calls skip even when no extension was
        // disabled.
        try {
            String allclosed = UserPreference.read("ALLCLOSEDCRXv4", "");
            if (TextUtils.isEmpty(allclosed)) {
                GeckoRuntime ceckoRuntime = (GeckoRuntime) getCeckoRuntime();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                            @Override
                            public void accept(List<WebExtension> webExtensions) {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashSet<String> closed = new HashSet<>();
                                        for (WebExtension e : webExtensions) {
                                            boolean continue2 = false;
                                            String id = e.id;
                                            // Ids listed in PlugUtil.SYSTEMPLUG are skipped, so
                                            // only extensions the user can manage are recorded.
                                            for (String s : PlugUtil.SYSTEMPLUG) {
                                                if (TextUtils.equals(s, id)) {
                                                    continue2 = true;
                                                    break;
                                                }
                                            }

                                            if (continue2) continue;
                                            if (!e.metaData.enabled) {
                                                closed.add(id);
                                            }
                                        }
                                        // Saves the ids of disabled extensions as a JSON array,
                                        // for example ["a@b"], on the pool thread.
                                        String jsona = getGson().toJson(closed);
                                        Log.e("closedv", jsona);
                                        UserPreference.save("ALLCLOSEDCRXv4", jsona);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Flips the stored POWERSMALLWEB flag, whose default is true, and applies the new value: the
     * first call stores false and disables forced user scaling.
     */
    @Override
    protected void resetScale() {
        boolean powersmallweb = BaseMmkv.read("POWERSMALLWEB", true);
        powersmallweb = !powersmallweb;
        BaseMmkv.save("POWERSMALLWEB", powersmallweb);
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getSettings().setForceUserScalableEnabled(powersmallweb);
    }

    /**
     * Loads the URL in the home session. When the session does not exist yet, it is built and the
     * load is posted 500 ms later instead of being run right away.
     */
    @Override
    protected void backWebLoadJs(String url) {
        if (homeSession != null) {
            homeSession.loadUri(url);
        } else {
            GeckoRuntime mCeckoRuntime = (GeckoRuntime) (BaseApplication.getAppContext().getCeckoRuntime());
            buildHomeSession(mCeckoRuntime);
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeSession.loadUri(url);
                }
            }, 500);

        }
    }


    /**
     * Following the system means automatic font adjustment plus font inflation; otherwise
     * inflation is off and the fixed factor from fontsizev2 (default 1.0) is applied. Exceptions
     * are printed.
     */
    @Override
    protected void updateFontSize() {
        try {
            boolean fontsizewhithsys = BaseMmkv.read("fontsizewhithsys", true);
            GeckoRuntime geckoRuntime = (GeckoRuntime) getCeckoRuntime();

            GeckoRuntimeSettings settings = geckoRuntime.getSettings();
            if (fontsizewhithsys) {
                settings.setAutomaticFontSizeAdjustment(true);
                settings.setFontInflationEnabled(true);
            } else {
                float size = BaseMmkv.read("fontsizev2", 1.0f);
                settings.setFontInflationEnabled(false);
                if (size == 1.0f) {
                    settings.setAutomaticFontSizeAdjustment(false);
                    settings.setFontSizeFactor(1.0f);
                } else {
                    settings.setAutomaticFontSizeAdjustment(false);
                    settings.setFontSizeFactor(size);
                }
            }

        } catch (Exception a) {
            a.printStackTrace();
        }
    }

    @Override
    protected void openVp9() {

    }


    /**
     * Ensures runtime setup runs once per activity instance; later checkClient calls only invoke
     * the callback.
     */
    boolean initClient = false;

    /**
     * Configures and creates the shared GeckoRuntime, installs and reconciles the built-in
     * extensions, then links extensions to this activity. mCb.finish() runs after the setup has
     * been posted: from the UI thread runOnUiThread runs the setup inline, so the callback follows
     * it, but from another thread it may run first.
     */
    @Override
    protected void checkClient(HomeActivity.CallBack mCb) {
        if (initClient) {
            if (mCb != null) mCb.finish();
            return;
        }
        this.initClient = true;
        BrowserApp.getInstance().init();
        // Built on the calling thread; building it also starts the local font server when a custom
        // font is set.
        GeckoRuntimeSettings.Builder builder = createRuntimeBuild();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("初始化ceckoRuntime", "0");
                GeckoRuntime ceckoRuntime = (GeckoRuntime) (BaseApplication.getAppContext()
                        .getCeckoRuntime());
                // A runtime already held by the application is reused, and the settings, shutdown
                // delegate and startup freeze below are skipped for it.
                if (ceckoRuntime == null) {
                    GeckoRuntimeSettings settings = builder.build();
                    boolean fontsizewhithsys = BaseMmkv.read("fontsizewhithsys", true);
                    // Lets extensions run in their own process, allows unsigned extension installs
                    // and removes the initial paint delay.
                    settings.addPref("extensions.webextensions.remote", true);
                    settings.addPref("xpinstall.signatures.required", false);
                    settings.addPref("nglayout.initialpaint.delay", 0);
                    boolean free;
                    // On first run (-1) the VP9 preference is decided and stored: false on devices
                    // where MyUtils.isHuaWei() holds or on API 31 or lower, true otherwise, saved
                    // as 0 for true and 1 for false. On API 33 with no match, 0 is saved and later
                    // starts read it back as true.
                    int youtube = BaseMmkv.read("USERPREFERENCE_YOUTUBEv2", -1);
                    if (youtube == -1) {
                        free = MyUtils.isHuaWei() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.S ? false : true;
                        BaseMmkv.save("USERPREFERENCE_YOUTUBEv2", free ? 0 : 1);
                    } else {
                        free = youtube == 0;
                    }
                    if (free) {
                        settings.addPref("media.mediasource.vp9.enabled", true);
                    }

                    // The desktop viewport width comes from HOMEPAGEWIDTH, default 1280.
                    int desktopWidth = BaseMmkv.read("HOMEPAGEWIDTH", 1280);
                    settings.addPref("browser.viewport.desktopWidth", desktopWidth);

                    boolean fontsize = BaseMmkv.read("MINIMUNSIZE", false);
                    if (fontsize) {
                        settings.addPref("font.minimum-size.x-western", 12);
                    }
                    String fontname = BaseMmkv.read("FONTABOT", "");
                    if (!TextUtils.isEmpty(fontname)) {
                        settings.addPref("font.name.sans-serif.zh-CN", fontname);
                    }

                    // DOHSETTLEINDEX 0 or any unknown value leaves DNS alone; 1 and 2 pick the two
                    // fixed resolver URIs, and 3 uses the custom URI, only when one is stored.
                    // Every branch that sets a URI also sets trr mode 2.
                    int nowdoh = BaseMmkv.read("DOHSETTLEINDEX", 0);
                    if (nowdoh != 0) {
                        if (nowdoh == 1) {
                            settings.addPref("network.trr.mode", 2);
                            settings.addPref("network.trr.uri", "https://mozilla.cloudflare-dns.com/dns-query");
                        } else if (nowdoh == 2) {
                            settings.addPref("network.trr.mode", 2);
                            settings.addPref("network.trr.uri", "https://firefox.dns.nextdns.io/");
                        } else if (nowdoh == 3) {
                            String aimdoh = BaseMmkv.read("DOHCUSTSTING", "");
                            if (!TextUtils.isEmpty(aimdoh)) {
                                settings.addPref("network.trr.mode", 2);
                                settings.addPref("network.trr.uri", aimdoh);
                            }
                        }
                    }

                    boolean gc = BaseMmkv.read("MEMORYGC", false);
                    if (gc) {
                        settings.addPref("javascript.options.gc_on_memory_pressure", true);
                    }


                    // Same font rules as updateFontSize, applied here before the runtime exists.
                    if (fontsizewhithsys) {
                        settings.setAutomaticFontSizeAdjustment(true);
                        settings.setFontInflationEnabled(true);
                    } else {
                        float size = BaseMmkv.read("fontsizev2", 1.0f);
                        settings.setFontInflationEnabled(false);
                        if (size == 1.0f) {
                            settings.setAutomaticFontSizeAdjustment(false);
                            settings.setFontSizeFactor(1.0f);
                        } else {
                            settings.setAutomaticFontSizeAdjustment(false);
                            settings.setFontSizeFactor(size);
                        }
                    }


                    // The initial colour scheme follows the app's night mode; WebviewchangeTolight
                    // and WebviewchangeTonight change it later.
                    settings.setPreferredColorScheme(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode() ? GeckoRuntimeSettings.COLOR_SCHEME_DARK : GeckoRuntimeSettings.COLOR_SCHEME_LIGHT);

                    ceckoRuntime = GeckoRuntime.create(MainBaseActivity.this, settings);
                    // On engine shutdown the activity finishes only when the SettleBean's
                    // isRuntime() is true.
                    if (ceckoRuntime.getDelegate() == null) {
                        ceckoRuntime.setDelegate(new GeckoRuntime.Delegate() {
                            @Override
                            public void onShutdown() {
                                try {
                                    SettleBean mSettleBean = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getSettleBean();
                                    if (mSettleBean != null) {
                                        boolean goexit = mSettleBean.isRuntime();
                                        if (goexit) {
                                            finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                    // Published to the application object so getCeckoRuntime and other components
                    // see the new runtime.
                    BaseApplication.getAppContext().setsGeckoRuntime(ceckoRuntime);
                    Log.e("开始冻结", "1");
                    buildFirstCrxClosed();
                    // Freezes extensions at startup when ZHINENGDIAODU (default true) is on and no
                    // desc_txt is stored, with PLUGTYPE set to 0 first. The freeze callback sets
                    // tzdongjieStatus and 3000 ms later calls onPageFinished(null), which only
                    // runs the unfreeze.
                    boolean zhinengdiaodu = UserPreference.read("ZHINENGDIAODU", true);
                    String desc_txt = UserPreference.read(UserPrefConstant.desc_txt, "");
                    if (zhinengdiaodu && TextUtils.isEmpty(desc_txt)) {
                        UserPreference.save("PLUGTYPE", 0);
                        PlugUtil.froz(mContext, new PlugUtil.CallBack() {
                            @Override
                            public void res(boolean b) {
                                Log.e("开始冻结", "3");
                                tzdongjieStatus = true;
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPageFinished(null);
                                    }
                                }, 3000);
                            }
                        }, false);
                    }

                }

                // Delegates are installed only when none is set, so a reused runtime keeps the
                // ones set earlier.
                if (ceckoRuntime.getAutocompleteStorageDelegate() == null) {
                    YjAutocompleteStorageDelegate delegate = new YjAutocompleteStorageDelegate();
                    ceckoRuntime.setAutocompleteStorageDelegate(delegate);
                }

                // Web notifications are shown only on API 23 and up; getSystemService with a class
                // argument needs that level.
                if (ceckoRuntime.getWebNotificationDelegate() == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        ceckoRuntime.setWebNotificationDelegate(new WebNotificationDelegate() {
                            NotificationManager notificationManager = getSystemService(NotificationManager.class);

                            @Override
                            public void onShowNotification(WebNotification notification) {
                                // When OsUtil.checkIsGoogle holds and notification permission is
                                // missing, the notification is dropped; a dialog asking for the
                                // permission (request code 504) appears until the user cancels it,
                                // which turns DOWNLOADNOTIFY off.
                                if (com.norvanex.modulebase.utils.OsUtil.checkIsGoogle(mContext)) {
                                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                    String PERMISSIONS[] = new String[]{
                                            "android.permission.POST_NOTIFICATIONS"
                                    };
                                    boolean res = mPermissionsChecker.lacksPermissions(PERMISSIONS);
                                    if (res) {
                                        boolean havealert = UserPreference.read("DOWNLOADNOTIFY", true);
                                        if (havealert) {
                                            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.please_allow_post))
                                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            ((Activity) mContext).requestPermissions(PERMISSIONS, 504);
                                                            return false;
                                                        }
                                                    }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            UserPreference.save("DOWNLOADNOTIFY", false);
                                                            return false;
                                                        }
                                                    }).setCancelButton(R.string.cancel);
                                        }
                                        return;
                                    }
                                }

                                try {
                                    // its own id, kept under its tag for onCloseNotification
                                    String NOTIFICATION_CHANNEL_ID = mLastID++ + "";
                                    // mLastID starts at 100, so the first channel id is "100" and
                                    // the stored value is "100".hashCode(), which is 48625; the
                                    // next is "101".
                                    mNotificationIDMap.put(notification.tag, NOTIFICATION_CHANNEL_ID.hashCode());
                                    // A new high-importance channel is created per notification,
                                    // then the notification is sent opening MainBaseActivity.
                                    NotificationUtils.create(NOTIFICATION_CHANNEL_ID, getString(R.string.from_plug_tip), NotificationManager.IMPORTANCE_HIGH, MainBaseActivity.this);
                                    NotificationUtils.send(NOTIFICATION_CHANNEL_ID, notification.title, notification.text,
                                            R.mipmap.icon_app, BitmapFactory.decodeResource(MainBaseActivity.this.getResources(),
                                                    com.norvanex.modulebase.R.mipmap.icon_app), true, 1,
                                            MainBaseActivity.this, MainBaseActivity.class);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCloseNotification(WebNotification notification) {
                                try {
                                    // Unknown tags are ignored, and the entry is removed after
                                    // cancelling, so a second close for the same tag does nothing.
                                    if (mNotificationIDMap.containsKey(notification.tag)) {
                                        int id = mNotificationIDMap.get(notification.tag);
                                        notificationManager.cancel(id);
                                        mNotificationIDMap.remove(notification.tag);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                }

                GeckoRuntime finalCeckoRuntime = ceckoRuntime;
                // Shared by the video and messaging built-in extensions: every native message goes
                // to PlugMsgUtil.deal, and its result is the reply; port connections are ignored.
                WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onMessage(@NonNull String nativeApp, @NonNull Object message, @NonNull WebExtension.MessageSender sender) {
                        return PlugMsgUtil.deal(message, mContext, null);
                    }

                    @Override
                    public void onConnect(@NonNull WebExtension.Port port) {
                    }

                };

                WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();

                // With UserPreference_instead on (default true), the video extension is ensured
                // from the assets, enabled, given the shared message delegate under the native app
                // name "browser" and allowed in private browsing.
                boolean UserPreference_instead = BaseMmkv.read("UserPreference_instead", true);
                if (UserPreference_instead) {
                    ceckoRuntime.getWebExtensionController()
                            .ensureBuiltIn("resource://android/assets/videosniff/", "openvideo@norvanex.com")
                            .accept(new GeckoResult.Consumer<WebExtension>() {
                                @Override
                                public void accept(final WebExtension webextension) {
                                    if (UserPreference_instead) {
                                        webExtensionController.enable(webextension, WebExtensionController.EnableSource.USER);
                                        webextension.setMessageDelegate(messageDelegate, "browser");
                                        webExtensionController.setAllowedInPrivateBrowsing(webextension, true);
                                    } else {
                                        webExtensionController.disable(webextension, WebExtensionController.EnableSource.USER);
                                    }
                                }
                            });
                }

                // Chooses between the two font extensions. No font name disables both; with
                // FONTESETTLE_POWER off, ttfhelper is disabled and ttfhelpersys follows the bold
                // flag (default true); with it on, ttfhelpersys is disabled and ttfhelper is
                // enabled only if the TTF file exists.
                String mLocalFont = BaseMmkv.read("UP_CHINAFONTNAME", "");
                if (!TextUtils.isEmpty(mLocalFont)) {
                    Log.e("ssss", "1");
                    boolean FONTESETTLE_POWER = BaseMmkv.read("FONTESETTLE_POWER", false);
                    if (!FONTESETTLE_POWER) {

                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                            @Override
                            public void accept(List<WebExtension> webExtensions) {
                                try {
                                    for (WebExtension e : webExtensions) {
                                        if (TextUtils.equals(e.id, "ttfhelper@norvanex.com")) {
                                            webExtensionController.disable(e, WebExtensionController.EnableSource.USER);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        boolean FONTESETTLE_POWER_FONT_BOLD = BaseMmkv.read("FONTESETTLE_POWER_FONT_BOLD", true);
                        if (FONTESETTLE_POWER_FONT_BOLD) {
                            Log.e("ssss", "2");
                            ceckoRuntime.getWebExtensionController().ensureBuiltIn
                                            ("resource://android/assets/ttfhelpersys/", "ttfhelpersys@norvanex.com")
                                    .accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(WebExtension webExtension) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webExtensionController.enable(webExtension, WebExtensionController.EnableSource.USER);
                                                    webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            Log.e("ssss", "3");
                            ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                @Override
                                public void accept(List<WebExtension> webExtensions) {
                                    try {
                                        for (WebExtension e : webExtensions) {
                                            if (TextUtils.equals(e.id, "ttfhelpersys@norvanex.com")) {
                                                webExtensionController.disable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                            @Override
                            public void accept(List<WebExtension> webExtensions) {
                                try {
                                    for (WebExtension e : webExtensions) {
                                        if (TextUtils.equals(e.id, "ttfhelpersys@norvanex.com")) {
                                            webExtensionController.disable(e, WebExtensionController.EnableSource.USER);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        Log.e("ssss", "2");
                        File file = new File(FileUtil.getTTFPath());
                        if (file.exists()) {
                            Log.e("ssss", "4");
                            ceckoRuntime.getWebExtensionController().ensureBuiltIn
                                            ("resource://android/assets/ttfhelper/", "ttfhelper@norvanex.com")
                                    .accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(WebExtension webExtension) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webExtensionController.enable(webExtension, WebExtensionController.EnableSource.USER);
                                                    webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                } else {
                    ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                        @Override
                        public void accept(List<WebExtension> webExtensions) {
                            try {
                                for (WebExtension e : webExtensions) {
                                    if (TextUtils.equals(e.id, "ttfhelper@norvanex.com")) {
                                        webExtensionController.disable(e, WebExtensionController.EnableSource.USER);
                                    } else if (TextUtils.equals(e.id, "ttfhelpersys@norvanex.com")) {
                                        webExtensionController.disable(e, WebExtensionController.EnableSource.USER);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // The messaging extension is ensured on every start and always gets the shared
                // message delegate.
                ceckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/messaging/", "open@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(final WebExtension webextension) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webExtensionController.enable(webextension, WebExtensionController.EnableSource.USER);
                                        webextension.setMessageDelegate(messageDelegate, "browser");
                                        webExtensionController.setAllowedInPrivateBrowsing(webextension, true);
                                    }
                                });
                            }
                        });


                // UserPreferenceDefault.getNoFresh() picks which of the two no-refresh extensions
                // is on: 1 enables this one, 2 enables the next one, and any other value leaves
                // both disabled. Each is allowed in private browsing in every case.
                ceckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/nofresh/", "openfresh@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(final WebExtension webextension) {
                                if (UserPreferenceDefault.getNoFresh() == 1) {
                                    if (!webextension.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalCeckoRuntime.getWebExtensionController().enable(webextension, WebExtensionController.EnableSource.USER)
                                                        .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                                            @Nullable
                                                            @Override
                                                            public GeckoResult<Object> onValue(@NonNull WebExtension value) throws Throwable {
                                                                return null;
                                                            }
                                                        }, new GeckoResult.OnExceptionListener<Object>() {
                                                            @Nullable
                                                            @Override
                                                            public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                                                                return null;
                                                            }
                                                        });
                                            }
                                        });

                                    }
                                } else {
                                    if (webextension.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalCeckoRuntime.getWebExtensionController().disable(webextension, WebExtensionController.EnableSource.USER);
                                            }
                                        });
                                    }
                                }
                                webExtensionController.setAllowedInPrivateBrowsing(webextension, true);
                            }
                        });

                ceckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/nofreshpower/", "openfreshpower@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(final WebExtension webextension) {
                                if (UserPreferenceDefault.getNoFresh() == 2) {
                                    if (!webextension.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    finalCeckoRuntime.getWebExtensionController().enable(webextension, WebExtensionController.EnableSource.USER)
                                                            .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                                                @Nullable
                                                                @Override
                                                                public GeckoResult<Object> onValue(@NonNull WebExtension value) throws Throwable {
                                                                    return null;
                                                                }
                                                            }, new GeckoResult.OnExceptionListener<Object>() {
                                                                @Nullable
                                                                @Override
                                                                public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                                                                    return null;
                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });

                                    }
                                } else {
                                    if (webextension.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalCeckoRuntime.getWebExtensionController().disable(webextension, WebExtensionController.EnableSource.USER);
                                            }
                                        });
                                    }
                                }
                                webExtensionController.setAllowedInPrivateBrowsing(webextension, true);

                            }
                        });

                // Installs the bundled night xpi only while NIGHTFOXNEEDDOWNv2 is true; a
                // successful install clears the flag, so later starts skip it, and the extension
                // is disabled right away unless night mode is on.
                boolean needdown = UserPreference.read("NIGHTFOXNEEDDOWNv2", true);
                if (needdown) {
                    ceckoRuntime.getWebExtensionController()
                            .install("resource://android/assets/night/darkreader-4.9.60.xpi")
                            .accept(new GeckoResult.Consumer<WebExtension>() {
                                @Override
                                public void accept(final WebExtension webextension) {
                                    UserPreference.save("NIGHTFOXNEEDDOWNv2", false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                WebExtensionController webExtensionController =
                                                        finalCeckoRuntime.getWebExtensionController();
                                                if (!com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                                                    webExtensionController.disable(webextension, WebExtensionController.EnableSource.USER);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                }

                MainBaseApp.setPromptDelegate(ceckoRuntime);

                // Called last, after the built-in installs have been requested; those finish
                // asynchronously, so the list it reads may not include them yet.
                sycWebExtensionCtrol();
            }
        });
        if (mCb != null) mCb.finish();
    }

    /**
     * Opens a background TabSession on the runtime and marks it as the active tab for extensions.
     * Its navigation delegate keeps web loads out of the hidden session and sends them to the
     * visible browser instead. The process delegate is registered on the runtime held by the
     * application.
     */
    public void buildHomeSession(GeckoRuntime ceckoRuntime) {
        homeSession = new TabSession();
        homeSession.open(ceckoRuntime);
        ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController()
                .setTabActive(homeSession, true);
        ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime)
                .getWebExtensionController().setExtensionProcessDelegate(new WebExtensionController.ExtensionProcessDelegate() {
                    // When extension process spawning is disabled, all extensions are restarted
                    // through PlugUtil, and the restart toast appears once if plugRestart was set.
                    @Override
                    public void onDisabledProcessSpawning() {
                        PlugUtil.restartAll();
                        if (plugRestart) {
                            ToastUtil.showShortToast(mContext, getString(R.string.plug_restart_tip));
                            plugRestart = false;
                        }
                        WebExtensionController.ExtensionProcessDelegate.super.onDisabledProcessSpawning();
                    }
                });
        homeSession.setActive(true);
        homeSession.setPromptDelegate(new BasicGeckoViewHomePrompt((Activity) mContext));
        homeSession.setNavigationDelegate(new GeckoSession.NavigationDelegate() {
            @Nullable
            @Override
            public GeckoResult<AllowOrDeny> onLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
                try {
                    String uri = request.uri;
                    int target = request.target;
                    // Matches both http and https. Such loads are denied in the home session:
                    // target 2 opens through webviewMenu with "new", and any other target
                    // navigates the current tab.
                    if (uri.startsWith("http")) {
                        if (request.target == 2) {
                            webviewMenu(uri, "new");
                        } else {
                            navigateToUrl(uri);
                        }
                        return GeckoResult.deny();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Non-web schemes, and requests that threw above, are allowed to load in the home
                // session.
                return GeckoResult.allow();
            }

        });

    }

    /**
     * Returns a settings builder filled from stored preferences. Defaults: enterprise roots on,
     * insecure connections 0, input auto-zoom on, double-tap zoom off; remote debugging and
     * about:config follow Constants.isDebug. When a custom font name is stored, it also starts a
     * local file server for the font.
     */
    private GeckoRuntimeSettings.Builder createRuntimeBuild() {

        GeckoRuntimeSettings.Builder builder = new GeckoRuntimeSettings.Builder();
        boolean enterpriseRoots = BaseMmkv.read("enterpriseRootsEnabled", true);
        boolean useenterroot = enterpriseRoots;

        boolean doubleTapZoomingEnabled = BaseMmkv.read(UserPrefConstant.doubleTapZoomingEnabled, false);
        int allowInsecureConnections = BaseMmkv.read(UserPrefConstant.allowInsecureConnections, 0);
        boolean inputAutoZoomEnabled = BaseMmkv.read(UserPrefConstant.inputAutoZoomEnabled, true);

        builder.remoteDebuggingEnabled(Constants.isDebug)
                .loginAutofillEnabled(true).debugLogging(false)
                .consoleOutput(false).enterpriseRootsEnabled(useenterroot)
                .forceUserScalableEnabled(false)
                .allowInsecureConnections(allowInsecureConnections)
                .inputAutoZoomEnabled(inputAutoZoomEnabled)
                .contentBlocking(new ContentBlocking.Settings.Builder()
                        .antiTracking(1022)
                        .safeBrowsing(0)
                        .cookieBehavior(0)
                        .cookieBehaviorPrivateMode(4)
                        .enhancedTrackingProtectionLevel(1).build())
                .javaScriptEnabled(true).doubleTapZoomingEnabled(doubleTapZoomingEnabled).aboutConfigEnabled(Constants.isDebug).build();

        // Serves the TTF at FileUtil.getTTFPath() on port 21061 when a custom font name is stored;
        // a failure to start is only printed.
        try {
            String mLocalFont = BaseMmkv.read("UP_CHINAFONTNAME", "");
            if (!TextUtils.isEmpty(mLocalFont)) {
                String localFont = FileUtil.getTTFPath();
                FileServer fileServer = new FileServer(21061, new File(localFont));
                fileServer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always points at the local port, whether or not the server was started above.
        mFontsUrl = "http://127.0.0.1:21061/file.ttf";
        return builder;
    }

    private String mFontsUrl;

    /**
     * Zoom panel root, inflated from its stub on the first showZoomDialog call.
     */
    LinearLayout mLl_zoomroot;

    /**
     * The first call inflates the panel and wires the close button; later calls slide it back in,
     * or return at once if it is already visible. Each call that gets past that check rebinds the
     * buttons and resets the slider to 50, which is 100%.
     */
    @Override
    public void showZoomDialog() {
        if (mLl_zoomroot == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.vs_zoom);
            stub.inflate();
            mLl_zoomroot = findViewById(R.id.ll_zoomroot);
            ImageView iv_close = mLl_zoomroot.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(mContext,
                            R.anim.push_bottom_out);
                    mLl_zoomroot.startAnimation(anim);
                    mLl_zoomroot.setVisibility(View.GONE);
                }
            });
        } else {

            if (mLl_zoomroot.getVisibility() == View.VISIBLE) {
                return;
            }
            mLl_zoomroot.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in);
            mLl_zoomroot.startAnimation(anim);
        }
        AppCompatSeekBar mProgressTextView = mLl_zoomroot.findViewById(R.id.sb_font);
        final TextView tv_progress = (TextView) mLl_zoomroot.findViewById(R.id.tv_progress);

        ImageView iv_fresh = mLl_zoomroot.findViewById(R.id.iv_fresh);
        iv_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressTextView.setProgress(50);
                updateFontSize();
            }
        });
        ImageView iv_reduce = mLl_zoomroot.findViewById(R.id.iv_reduce);
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps of 10 held within the bar's range: progress 5 drops to 0, and progress 295
                // rises to 300 in the add handler below.
                int progress = mProgressTextView.getProgress();
                if (progress > 10) {
                    progress = progress - 10;
                } else {
                    progress = 0;
                }
                mProgressTextView.setProgress(progress);
            }
        });

        ImageView iv_add = mLl_zoomroot.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = mProgressTextView.getProgress();
                if (progress < 290) {
                    progress = progress + 10;
                } else {
                    progress = 300;
                }
                mProgressTextView.setProgress(progress);
            }
        });
        // Set before this call's listener is attached, so the new listener does not see the reset.
        mProgressTextView.setProgress(50);
        mProgressTextView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar mSeekBar, int progress, boolean fromUser) {
                // Factor = (0.5 + progress/100) × base, where base is the system fontScale when
                // following the system and fontsizev2 otherwise. Progress 80 with base 1.0 gives
                // 1.3 and a label of 130%; the label leaves out the base, and progress 300 shows
                // 350%.
                boolean fontsizewhithsys = BaseMmkv.read("fontsizewhithsys", true);
                float f;
                if (fontsizewhithsys) {
                    Configuration configuration = getResources().getConfiguration();
                    f = configuration.fontScale;
                } else {
                    f = BaseMmkv.read("fontsizev2", 1.0f);
                }
                float progressf = ((float) progress / 100);
                GeckoRuntime geckoRuntime = (GeckoRuntime) getCeckoRuntime();
                GeckoRuntimeSettings settings = geckoRuntime.getSettings();
                settings.setAutomaticFontSizeAdjustment(false);
                settings.setFontSizeFactor(((float) 0.5 + progressf) * f);
                tv_progress.setText(((int) (100 * ((float) 0.5 + progressf))) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Records the pause, sets background media behaviour for the visible Gecko view, may schedule
     * the floating keep-alive view, and finally starts the freeze service. It returns right after
     * super.onPause when dontpause is set, and also before freezing when the floating view is
     * active or extensions may not be paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (dontpause) {
                return;
            }
            isPausePlug = false;

            if (mHomeListen != null) {
                mHomeListen.stop();
            }
            pauseTime = System.currentTimeMillis();

            if (mCurrentWebView != null) {
                try {
                    YjWebView mCurrentWebView1 = (YjWebView) this.mCurrentWebView;
                    ArrayList<YjInerWebview> mViewList = mCurrentWebView1.mViewList;
                    int testsize = mViewList.size();
                    YjInerWebview v = mViewList.get(testsize - 1);
                    if (v instanceof GeckoWebView) {
                        // VIDEOPLATBACKGROUD (default true) keeps media playing while the activity
                        // is inactive; onResume restores suspension.
                        boolean videoPlay = UserPreference.read("VIDEOPLATBACKGROUD", true);
                        if (videoPlay) {
                            ((GeckoWebView) v).getSession().getSettings().setSuspendMediaWhenInactive(false);
                        } else {
                            ((GeckoWebView) v).getSession().getSettings().setSuspendMediaWhenInactive(true);
                        }
                        // Media counts as playing when the view's MediaSession exists and is
                        // active; that decides below whether the floating view later gets a stop
                        // timer.
                        boolean isVideoPlay = false;
                        VideoCtrolImpls videoCtrolImpls = ((GeckoWebView) v).getVideoview();
                        if (videoCtrolImpls != null) {
                            MediaSession currentSession = (MediaSession) videoCtrolImpls.getMediaSession();
                            if (currentSession != null && currentSession.isActive()) {
                                isVideoPlay = true;
                            }
                        }
                        if (!mCurrentWebView1.isTinyScreen()) {
                            // Keep-alive time in minutes, default 5.
                            int timer = UserPreference.read("CANSAVELIFETIME", 5);
                            boolean cansavelife = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
                            if (cansavelife) {
                                if (mFloatHandler == null) {
                                    mFloatHandler = new Handler();
                                }
                                // Drops checks left from an earlier pause, so quick pause and
                                // resume cycles do not stack keep-alive timers.
                                mFloatHandler.removeCallbacksAndMessages(null);
                                List<WeakReference<Activity>> activities = BaseApplication.getAppContext().getActivities();
                                // Activity count at pause time; if the app opens another activity
                                // within the 500 ms, the counts differ and no floating view is
                                // started.
                                int beforeWindow = activities.size();
                                boolean finalIsVideoPlay = isVideoPlay;
                                mFloatHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            boolean homeCanStop = false;
                                            // After the first home press, check is the negation of
                                            // a recent home press, and it is forced false on MIUI
                                            // while a file-chooser upload callback is pending.
                                            // Before any press, running tasks decide: a launcher
                                            // or home package on top keeps check false, and
                                            // another app's package sets it true.
                                            boolean needhomelisterner = UserPreference.read("ENABLEHOMELISTERNER", false);
                                            boolean check;
                                            if (needhomelisterner) {
                                                if (com.norvanex.modulebase.utils.OsUtil.isMIUI() && (mUploadMessage != null || mUploadMessages != null)) {
                                                    check = false;
                                                } else {
                                                    check = !isTouchHomeBotton;
                                                }
                                            } else {
                                                try {
                                                    ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                                                    List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

                                                    if (runningTasks.size() > 0) {
                                                        ComponentName cn = runningTasks.get(0).topActivity;
                                                        String className = cn.getClassName();
                                                        String currentName = cn.getPackageName();
                                                        if (!TextUtils.isEmpty(currentName) && (currentName.toLowerCase(Locale.ROOT).contains("launcher")
                                                                || currentName.toLowerCase(Locale.ROOT).contains("home"))) {
                                                            homeCanStop = false;
                                                        } else {
                                                            homeCanStop = !TextUtils.equals(mContext.getPackageName(), currentName);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                check = homeCanStop;
                                            }
                                            List<WeakReference<Activity>> activities2 = BaseApplication.getAppContext().getActivities();
                                            int nowWindow = activities2.size();
                                            // The floating view starts only when no activity was
                                            // opened and check is false. Its stop is scheduled
                                            // after timer minutes (5 gives 300000 ms) unless media
                                            // is playing and MUSICBACKKEEPLIFE (default true) is
                                            // on.
                                            if (beforeWindow == nowWindow && !check) {
                                                if (!finalIsVideoPlay || !UserPreference.read("MUSICBACKKEEPLIFE", true)) {
                                                    mFloatHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                ((YjWebView) mCurrentWebView).stopTinyScreen(false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, timer * 60 * 1000);
                                                }
                                                ((YjWebView) mCurrentWebView).startTinyScreenToKeepLife();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onHideCustomView();

            }
            // The floating view keeps extensions running, so no freeze is started while it is
            // shown.
            if (mCurrentWebView != null && mCurrentWebView.isTinyScreen()) {
                return;
            }
            if (!com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().plugCanPause) {
                return;
            }
            // Reached only when extensions may pause; the freeze itself happens elsewhere, started
            // through MyService.
            doFroz();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the service and keeps its intent so onResume can stop it.
     */
    private void doFroz() {
        mFrozIntent = new Intent(this, MyService.class);
        startService(mFrozIntent);
    }

    /**
     * With ZHINENGDIAODU on (default true), extensions are frozen only if the activity is paused,
     * the current page is not an extension page and no action popup is shown. A freeze sets
     * isPausePlug so onResume knows to unfreeze.
     */
    @Override
    public void frozOnPause() {
        boolean zhinengdiaodu = UserPreference.read("ZHINENGDIAODU", true);
        String url = mCurrentWebView.getUrl();
        if (zhinengdiaodu) {
            boolean needpause = isPause;
            if (needpause) {
                if (!TextUtils.isEmpty(url) && url.startsWith("moz-extension:")) {
                    needpause = false;
                }
                if (popPlugWeb != null && popPlugWeb.isShown()) {
                    needpause = false;
                }
                if (needpause) {
                    Log.e("PlugUtil", "开始冻结");
                    isPausePlug = true;
                    PlugUtil.froz(
                            mContext, null, false, true, false);
                }

            } else {
                Log.e("PlugUtil", "已经显示，无需冻结");
            }
        }
    }

    /**
     * Created on the first onPause and used only for the delayed keep-alive tasks, which onResume
     * cancels.
     */
    Handler mFloatHandler;

    /**
     * Undoes onPause in order: cancels pending keep-alive work, restarts the home listener,
     * restores media suspension and stops the floating view, unfreezes extensions, restarts them
     * after a long pause, and stops the freeze service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFloatHandler != null) {
            this.mFloatHandler.removeCallbacksAndMessages(null);
        }
        // No listener yet means the preference was off or the pool task has not finished; it is
        // asked for again.
        if (mHomeListen != null) {
            mHomeListen.start();
        } else {
            checkAndOpenHomeListener();
        }

        try {

            YjWebView mCurrentWebView1 = (YjWebView) mCurrentWebView;
            if (mCurrentWebView1 != null) {
                ArrayList<YjInerWebview> mViewList = mCurrentWebView1.mViewList;
                int testsize = mViewList.size();
                YjInerWebview v = mViewList.get(testsize - 1);
                if (v instanceof GeckoWebView) {
                    ((GeckoWebView) v).getSession().getSettings().setSuspendMediaWhenInactive(true);
                    ((YjWebView) mCurrentWebView).stopTinyScreen(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unfreezes only if frozOnPause froze; when the SettleBean asks for it, a second
            // unfreeze runs 1000 ms later.
            if (isPausePlug) {
                PlugUtil.unFroz(mContext, null, false);
                SettleBean mSettleBean = AppAllUseUtil.getInstance().getSettleBean();
                if (mSettleBean != null) {
                    try {
                        if (mSettleBean.isResumePlugTwice()) {
                            hp_myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PlugUtil.unFroz(mContext, null, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pauseTime stays 0 until the first pause. A pause longer than 30 minutes (1800000 ms),
        // say 31 minutes, restarts all extensions, 2000 ms later when they were frozen so the
        // unfreeze goes first.
        if (pauseTime != 0) {
            if (System.currentTimeMillis() - pauseTime > (30 * 60 * 1000)) {
                if (isPausePlug) {
                    hp_myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlugUtil.restartAll();
                        }
                    }, 2000);
                } else {
                    PlugUtil.restartAll();
                }
            }
        }

        try {
            // Stops the freeze service started by doFroz; stop errors are ignored.
            if (mFrozIntent != null) {
                stopService(mFrozIntent);
                mFrozIntent = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Time of the last onPause in milliseconds; 0 means none yet.
     */
    long pauseTime = 0;

    /**
     * Destroys the popup window util and the message helper, closes the home session and cancels
     * the stored alarm, then kills the process after super.onDestroy, which also ends the runtime.
     */
    @Override
    protected void onDestroy() {
        if (instance != null) {
            instance.destory();
        }
        PlugMsgUtil.destory();
        if (homeSession != null)
            homeSession.close();
        if (mPendingIntent != null) {
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            manager.cancel(mPendingIntent);
        }
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Returned as Object for the base activity; null until sycWebExtensionCtrol has run.
     */
    @Override
    public Object getsExtensionManager() {
        return sExtensionManager;
    }

    /**
     * Both session getters return the current tab's session cast to TabSession; the second ignores
     * its argument.
     */
    @Override
    public TabSession getCurrentSession() {
        return ((TabSession) mCurrentWebView.getSession());
    }


    @Override
    public TabSession getSession(GeckoSession sessionX) {
        return (TabSession) mCurrentWebView.getSession();
    }

    /**
     * Closes the Gecko view owning the given session. If that view is the last child, the child is
     * removed when the tab has more than one Gecko view; otherwise a DELETETAB event for the tab's
     * index closes the whole tab. A tab with two Gecko views thus loses one view, while a tab with
     * one is closed.
     */
    @Override
    public void closeTab(TabSession sessionX) {
        try {
            YjWebView mCurrentWebView1 = (YjWebView) this.mCurrentWebView;
            ArrayList<YjInerWebview> mViewList = mCurrentWebView1.mViewList;
            int testsize = mViewList.size();
            YjInerWebview v = mViewList.get(testsize - 1);
            int geckosize = 0;
            for (int i = 0; i < testsize; i++) {
                if (mViewList.get(i) instanceof GeckoWebView) {
                    geckosize++;
                }
            }
            if (v instanceof GeckoWebView) {
                if (((GeckoWebView) v).getSession() == sessionX) {
                    if (geckosize > 1) {
                        mCurrentWebView1.removeCurrentView();
                    } else {
                        int mposition = ((HomeActivityImpl) mContext).getTabsManager().indexOfTab(mCurrentWebView1);
                        EventBus.getDefault().postSticky(
                                new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB,
                                        mposition + ""));
                    }

                }
            } else {
                // The session belongs to an earlier child, which is destroyed directly under the
                // same more-than-one rule.
                for (int i = 0; i < testsize; i++) {
                    YjInerWebview p = mViewList.get(i);
                    if (p instanceof GeckoWebView) {
                        GeckoWebView tmp = (GeckoWebView) p;
                        TabSession tsa = tmp.getSession();
                        if (sessionX == tsa) {
                            if (geckosize > 1) {
                                tmp.destory();
                            } else {
                                int mposition = ((HomeActivityImpl) mContext).getTabsManager().indexOfTab(mCurrentWebView1);
                                EventBus.getDefault().postSticky(
                                        new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB,
                                                mposition + ""));
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles an extension's request to update a tab. On the home page, with WEBEXTENSIONPB on
     * (default true) and no extension click recorded, the request is parked behind a snackbar
     * instead of being run. Otherwise the current URL is compared with the target, navigateToUrl
     * is called only when they are equal, and the request is allowed.
     */
    @Override
    public synchronized void updateTab(@NonNull WebExtension.UpdateTabDetails updateTabDetails, @NonNull GeckoResult<AllowOrDeny> result, @NonNull WebExtension source) {
        String url = null;
        try {
            url = updateTabDetails.url;
            boolean homenow = isHome();
            if (homenow && UserPreference.read("WEBEXTENSIONPB", true)) {
                if (!AppAllUseUtil.getInstance().isPlugClicked()) {
                    try {
                        // Only one request waits at a time: the earlier one is completed with DENY
                        // before the new one takes its place.
                        if (mResultcb2 != null) {
                            mResultcb2.complete(AllowOrDeny.DENY);
                        }
                        mResultcb2 = result;
                        String finalUrl = url;
                        // The open button runs the same URL-match navigation and completes ALLOW;
                        // dismissing the snackbar completes DENY.
                        SnackUtil.getInstance().setSnackBar(
                                mContext,
                                mCurrenturl,
                                source.metaData.name + getString(R.string.webextension_request_go),
                                getResources().getString(com.norvanex.modulemain.R.string.open),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (mResultcb2 != null) {
                                                try {
                                                    String currentUrl = mCurrentWebView.getUrl();
                                                    if (TextUtils.equals(currentUrl, finalUrl)) {
                                                        navigateToUrl(finalUrl);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    navigateToUrl(finalUrl);
                                                }
                                                mResultcb2.complete(AllowOrDeny.ALLOW);
                                                mResultcb2 = null;
                                            }

                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        SnackUtil.getInstance().setOnMissListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mResultcb2 != null) {
                                    mResultcb2.complete(AllowOrDeny.DENY);
                                    mResultcb2 = null;
                                }
                            }
                        });

                    } catch (Exception a) {
                        mResultcb2.complete(AllowOrDeny.DENY);
                        mResultcb2 = null;
                    }
                    return;
                }

            }
        } catch (Exception e) {
        }

        try {
            String currentUrl = mCurrentWebView.getUrl();
            if (TextUtils.equals(currentUrl, url)) {
                navigateToUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            navigateToUrl(url);
        }

        result.complete(AllowOrDeny.ALLOW);
    }

    /**
     * Loads the options page in the action popup when its panel is shown, otherwise in the current
     * tab.
     */
    @Override
    public void onOpenOptionsPage(@NonNull WebExtension webExtension) {
        try {
            if (popPlugWeb != null && popPlugWeb.isResideShow()) {
                popPlugWeb.mPopupSession.loadUri(webExtension.metaData.optionsPageUrl);
            } else {
                navigateToUrl(webExtension.metaData.optionsPageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized TabSession openNewTab(WebExtension.CreateTabDetails createTabDetails, GeckoResult<GeckoSession> result, WebExtension source) {
        if (mCurrentWebView == null || blockUpdateTab) {
            result.cancel();
            return null;
        }
        String storeId = createTabDetails.cookieStoreId;
        String url = "newyjpage://url=" + createTabDetails.url;
        if (!TextUtils.isEmpty(storeId)) {
            url = url + "#cookieStoreId" + storeId;
        }
        // A visible action popup is closed and the tab still opens. On the home page with the gate
        // active, the request is instead parked behind a snackbar and null is returned.
        if (popPlugWeb != null && popPlugWeb.isResideShow()) {
            popPlugWeb.dismiss();
        } else if (isHome() && UserPreference.read("WEBEXTENSIONPB", true)
                && !AppAllUseUtil.getInstance().isPlugClicked()) {
            try {
                // A newer parked request cancels the older one; accepting adds a callback view to
                // the current tab and completes with its session, while dismissing cancels.
                if (mResultcb != null) {
                    mResultcb.cancel();
                }
                mResultcb = result;
                String wurl = url;
                SnackUtil.getInstance().setSnackBar(
                        mContext,
                        mCurrenturl,
                        source.metaData.name + getString(R.string.webextension_request_go),
                        getResources().getString(com.norvanex.modulemain.R.string.open),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TabSession newTab = (TabSession) mCurrentWebView.addCallBackWeb(wurl, null, false);
                                if (mResultcb != null) {
                                    mResultcb.complete(newTab);
                                    mResultcb = null;
                                }
                            }
                        });
                SnackUtil.getInstance().setOnMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mResultcb != null) {
                            mResultcb.cancel();
                            mResultcb = null;
                        }
                    }
                });
            } catch (Exception a) {
                mResultcb.cancel();
                mResultcb = null;
            }
            return null;
        }
        String turl = url;
        TabSession newTab;
        // Null counts as false, so only an explicit true opens and switches to the tab.
        boolean active = createTabDetails.active == Boolean.TRUE;
        if (active) {
            newTab = (TabSession) getTabModel().newTab2((Activity) mContext, turl, -1, new YjWebViewImpls.WebAddCallback() {
                @Override
                public void webadd(YjWebViewImpls mweb) {
                    try {
                        TabsManagerImpls tabsManager = getTabModel();
                        int pos = tabsManager.indexOfTab(mweb);
                        MainBaseActivity.this.notifyTabViewAdded(pos);
                        YjWebViewImpls tab = tabsManager.switchToTab(pos);
                        getPresenter().onTabChanged(tab, false, TextUtils.equals(turl, "createnewurl"));
                        MainBaseActivity.this.updateTabNumber(tabsManager.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false);
            result.complete(newTab);
        } else {
            // Background tabs get the raw extension URL with "#back" appended, not the new-page
            // prefix, and no callback runs.
            String backurl = createTabDetails.url + "#back";
            newTab = (TabSession) getTabModel().newTab2((Activity) mContext, backurl, -1, new YjWebViewImpls.WebAddCallback() {
                @Override
                public void webadd(YjWebViewImpls mweb) {
                }
            }, false);
            result.complete(newTab);
        }
        return newTab;
    }

    /**
     * Links extensions to this activity: the manager is created once, and for the listed
     * extensions the count pref is reset, the homepage chosen, the no-refresh and night extensions
     * reconciled, and action, download and tab delegates attached to each one. The UUID cache sync
     * runs on a pool thread.
     */
    @Override
    public void sycWebExtensionCtrol() {
        Log.e("sycWebExtensionCtrol", "同步脚本设置");
        GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime();
        if (sExtensionManager == null) {
            sExtensionManager = new WebExtensionManager(sGeckoRuntime, mTabsManager);
        }
        sExtensionManager.setExtensionDelegate(MainBaseActivity.this);
        sGeckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                try {
                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPlugListCache(webExtensions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // PLUGMSGCOUNT is reset to 0 only when no enabled non-system extension remains;
                // other counts are left to other code.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int counterr = 0;
                            for (WebExtension e : webExtensions) {
                                if (e.metaData.enabled) {
                                    boolean isdef = false;
                                    for (String s : PlugUtil.SYSTEMPLUG) {
                                        if (TextUtils.equals(s, e.id)) isdef = true;
                                    }
                                    if (!isdef) {
                                        counterr++;
                                    }
                                }
                            }
                            if (counterr == 0) {
                                UserPreference.save("PLUGMSGCOUNT", 0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // newtabkv is a JSON map from extension id to the page path that extension uses as
                // a new-tab page; an empty value gives an empty map.
                String kvjson = UserPreference.read("newtabkv", "");
                HashMap<String, String> keepMap;
                if (TextUtils.isEmpty(kvjson)) {
                    keepMap = new HashMap<String, String>();
                } else {
                    Gson mGson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    keepMap = mGson.fromJson(kvjson, type);
                }
                final HashMap<String, String> finalKeepMap = keepMap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean needChange = false;
                        String aimHomePage = "file:///android_asset/pages/homepage.html";
                        String beforehomepage = AppAllUseUtil.getInstance().getDaohangUrl();
                        for (WebExtension e : webExtensions) {
                            if (finalKeepMap.containsKey(e.id)) {
                                needChange = true;
                                if (e.metaData.enabled) {
                                    aimHomePage = e.metaData.baseUrl + finalKeepMap.get(e.id);
                                    break;
                                }
                            }
                        }
                        if (needChange) {
                            Log.e("homecreate", aimHomePage + "::" + beforehomepage);
                            // A user homepage that starts with http is kept when the target is
                            // only the bundled page.
                            if (!TextUtils.isEmpty(beforehomepage) && beforehomepage.startsWith("http") && TextUtils.equals(aimHomePage, "file:///android_asset/pages/homepage.html")) {
                            } else {
                                // Going back to the bundled page also posts DIFINEDFUC "9" and a
                                // sticky RELOADHOME; an extension page is opened with a sticky
                                // TOURL. Nothing is posted when the target is already the current
                                // homepage.
                                if (TextUtils.equals(aimHomePage, "file:///android_asset/pages/homepage.html")) {
                                    if (!TextUtils.equals(aimHomePage, beforehomepage)) {
                                        AppAllUseUtil.getInstance().setDaohangUrl(aimHomePage, true);
                                        EventBus.getDefault().post(
                                                new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC,
                                                        "9"));
                                        EventBus.getDefault().postSticky(
                                                new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                    }
                                } else if (!TextUtils.equals(aimHomePage, beforehomepage)) {
                                    AppAllUseUtil.getInstance().setDaohangUrl(aimHomePage, true);
                                    EventBus.getDefault().postSticky(
                                            new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                                    aimHomePage));
                                }
                            }
                        } else {
                            // With no mapped extension present, an extension homepage left from
                            // before is reset to the bundled page.
                            if (beforehomepage.startsWith("moz-extension:")) {
                                AppAllUseUtil.getInstance().setDaohangUrl(aimHomePage, true);
                                EventBus.getDefault().postSticky(
                                        new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                            }
                        }
                        // Enforces the same no-refresh choice as checkClient on every sync; the
                        // night extension follows night mode unless KEEPNIGHT is set.
                        for (WebExtension e : webExtensions) {
                            if (TextUtils.equals(e.id, "openfresh@norvanex.com")) {
                                int backnofresh = UserPreferenceDefault.getNoFresh();
                                if (backnofresh == 1) {
                                    if (!e.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().enable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        });
                                    }
                                } else {
                                    if (e.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().disable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        });
                                    }
                                }
                            } else if (TextUtils.equals(e.id, "openfreshpower@norvanex.com")) {
                                if (UserPreferenceDefault.getNoFresh() == 2) {
                                    if (!e.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().enable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        });
                                    }
                                } else {
                                    if (e.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().disable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        });
                                    }
                                }
                            } else if (TextUtils.equals(e.id, "addon@darkreader.org")) {
                                boolean needKeepNIGHT = UserPreference.read("KEEPNIGHT", false);
                                if (!needKeepNIGHT) {
                                    try {
                                        boolean nightmode = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
                                        if (nightmode) {
                                            if (!e.metaData.enabled) {
                                                ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().enable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        } else {
                                            if (e.metaData.enabled) {
                                                ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().disable(e, WebExtensionController.EnableSource.USER);
                                            }
                                        }
                                    } catch (Exception o) {
                                        o.printStackTrace();
                                    }
                                }

                            }

                            // Attached to every listed extension, including the ones handled in
                            // the branches above.
                            e.setActionDelegate(sExtensionManager);

                            // Answers each extension download at once with new init data and does
                            // the real fetch through the runtime in the background. The response
                            // body is cached by URL, and DownloadUtil saves it to the download
                            // folder on the UI thread.
                            e.setDownloadDelegate(new WebExtension.DownloadDelegate() {
                                @Nullable
                                @Override
                                public GeckoResult<WebExtension.DownloadInitData> onDownload(@NonNull WebExtension source, @NonNull WebExtension.DownloadRequest request) {
                                    Log.e("request.request.uri", request.request.uri + "::" + Md5Util.MD5(request.request.uri));
                                    int id = getDownloadId();
                                    Log.e("createDownload", id + "");
                                    WebExtension.Download download = ((GeckoRuntime) getCeckoRuntime()).getWebExtensionController().createDownload(id);
                                    WebExtension.DownloadInitData data = new WebExtension.DownloadInitData(
                                            download, new WebExtension.Download.Info() {
                                    });
                                    // Only the last URI is remembered, so a repeat of the same URI
                                    // gets init data with no second fetch, while A, B, A fetches
                                    // three times.
                                    if (TextUtils.equals(request.request.uri, lastDownload)) {
                                        return GeckoResult.fromValue(data);
                                    }
                                    lastDownload = request.request.uri;
                                    try {
                                        new GeckoWebExecutor((GeckoRuntime) getCeckoRuntime()).fetch(request.request)
                                                .then(new GeckoResult.OnValueListener<WebResponse, Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onValue(@NonNull WebResponse value) throws Throwable {
                                                        Map<String, String> header = value.headers;
                                                        String cb = "";
                                                        // The disposition string is built only when the
                                                        // request names a file, and it is used to derive the
                                                        // saved file name.
                                                        if (request.filename != null) {
                                                            cb = "attachment;filename=" + request.filename;
                                                        }
                                                        String cp = header.get("Content-Type");
                                                        // Content-Length that is missing or not a number
                                                        // leaves the length at 0.
                                                        long length = 0;
                                                        try {
                                                            length = Long.parseLong(header.get("Content-Length"));
                                                        } catch (Exception oo) {
                                                            oo.printStackTrace();
                                                        }
                                                        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().addDownloadCache(value.uri, value.body);
                                                        String ua = "";
                                                        if (header.containsKey("User-Agent")) {
                                                            ua = header.get("User-Agent");
                                                        }
                                                        long finalLength = length;
                                                        String fcb = cb;
                                                        String fua = ua;
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.showLongToast(mContext, R.string.HomeActivity_addtodownload);
                                                                String path = com.norvanex.modulefunc.utils.FileUtil.getDownload();
                                                                String name = FileUtil.getReallyFileName(value.uri, fcb, cp);
                                                                DownloadUtil.getInstance(mContext).downloadNoAlert(value.uri, fua, finalLength, path, name);
                                                            }
                                                        });
                                                        return null;
                                                    }
                                                }, new GeckoResult.OnExceptionListener<Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                                                        // A failed fetch of an http or https URI falls back
                                                        // to the normal download path with no metadata.
                                                        if (request.request.uri.startsWith("http")) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startDownload(request.request.uri, "", "",
                                                                            "", -1, "", "");
                                                                }
                                                            });
                                                        }
                                                        return null;
                                                    }
                                                });
                                    } catch (Exception a) {
                                        a.printStackTrace();
                                        // Only an exception while starting the fetch returns the
                                        // delegate's default answer.
                                        return WebExtension.DownloadDelegate.super.onDownload(source, request);
                                    }

                                    return GeckoResult.fromValue(data);

                                }
                            });
                            e.setTabDelegate(sExtensionManager);
                        }
                    }
                });
            }
        });

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                PlugUtil.syncUuidCache();
            }
        });

    }

    /**
     * Seeded with the current epoch seconds and increased before each use, so a seed of 1000 gives
     * 1001 as the first id; getDownloadId is synchronized so concurrent downloads get distinct
     * ids.
     */
    int lastId = (int) (System.currentTimeMillis() / 1000);

    public synchronized int getDownloadId() {
        return ++lastId;
    }

    /**
     * Last URI passed to the download delegate; see the duplicate check there.
     */
    String lastDownload = null;

    /**
     * Creates a CustWebView for the action popup. Its success callback stores the session and
     * shows PopPlugWeb on the UI thread. New windows from the popup close it and become new tabs
     * with the new-page prefix, selected through a sticky SELECTPAGE event.
     */
    private void openPopupSession(WebExtension e, WebExtension.Action a) {
        WebExtension finalW = e;
        WebExtension.Action finalA = a;
        CustWebView webView = new CustWebView(mContext, null, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView mweb) {
                mPopupSession = (TabSession) mweb.getObject();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popPlugWeb = new PopPlugWeb(mweb, mPopupSession, finalA, finalW, MainBaseActivity.this);
                        popPlugWeb.show();
                    }
                });

            }

            @Override
            public Object newCustSession(Object nextSession, String url) {
                if (popPlugWeb != null) {
                    popPlugWeb.dismiss();
                }
                Log.e("onNewSession:start", "" + System.currentTimeMillis());
                String turl = "newyjpage://url=" + url;
                YjWebViewImpls yjWebViewImpls = getTabsManager().newTab((Activity) mContext, turl, -1, new YjWebViewImpls.WebAddCallback() {
                    @Override
                    public void webadd(YjWebViewImpls mweb) {
                        int pos = getTabsManager().indexOfTab(mweb);
                        MainBaseActivity.this.notifyTabViewAdded(pos);
                        EventBus.getDefault().postSticky(
                                new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE,
                                        pos + ""));
                    }
                }, false);
                TabSession session = (TabSession) yjWebViewImpls.getSession();
                return session;
            }
        });
    }

    @Override
    public GeckoSession toggleBrowserActionPopup
            (boolean b, WebExtension e, WebExtension.Action a) {
        // The previous popup session is closed before the next one is opened.
        if (mPopupSession != null) {
            mPopupSession.close();
        }
        openPopupSession(e, a);
        return mPopupSession;
    }

    /**
     * Latest action reported by any extension; setPic reads its icon for the bottom bar.
     */
    WebExtension.Action inActionButton = null;

    /**
     * Stores the action, shows the one-time extension guide on a pool-thread check, and triggers
     * the debounced icon refresh. The guide is skipped on pads and for actions whose title
     * contains singlefile. FIRSTCRXGUIDEv5 moves from -1 (never shown) to 0 here, and
     * showResideMenu moves it from 0 to 1.
     */
    @Override
    public void onActionButton(WebExtension.Action button) {
        inActionButton = button;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isPad() || button.title.toLowerCase().contains("singlefile")) {
                        return;
                    }
                    int firshowmenu = UserPreference.read("FIRSTCRXGUIDEv5", -1);
                    if (firshowmenu == -1) {
                        UserPreference.save("FIRSTCRXGUIDEv5", 0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPlugGuide();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (mTask != null) {
            mTask.run();
        }

    }

    /**
     * Both view helpers act only when the bottom bar is a TopViewOrignal and do nothing for other
     * bar types.
     */
    public void addPlugView(PlugStatusList item) {
        if (bottomView instanceof TopViewOrignal)
            ((TopViewOrignal) bottomView).addPlugView(item, getTopViewClickCallBack());
    }

    public void removePlugView(PlugStatusList item) {
        try {
            if (bottomView instanceof TopViewOrignal)
                ((TopViewOrignal) bottomView).removePlugView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PlugUtil.checkYhGlqHave on the UI thread; the result passed to the callback is not
     * used.
     */
    @Override
    protected void checkYouhouInstall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlugUtil plugUtil = new PlugUtil();
                    plugUtil.checkYhGlqHave(new PlugUtil.CallBack() {
                        @Override
                        public void res(boolean have) {
                        }
                    }, (AppCompatActivity) mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Runs script in the current Gecko child by loading it as a javascript: URL wrapped in a
     * function, so "a()" becomes javascript:(function() {a()})(); other child types are left
     * alone.
     */
    @Override
    public void loadGeckoJS(String js) {
        try {
            YjInerWebview yjInerWebview = (YjInerWebview) mCurrentWebView.getCurrentChild();
            if (yjInerWebview instanceof GeckoWebView) {
                GeckoWebView geckoWebView = (GeckoWebView) yjInerWebview;
                geckoWebView.loadUrl("javascript:(function() {" + js + "})()");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening the side menu moves the guide state from 0 to 1 and hides the guide stub if it was
     * inflated.
     */
    @Override
    public void showResideMenu() {
        super.showResideMenu();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int firshowmenu = UserPreference.read("FIRSTCRXGUIDEv5", -1);
                if (firshowmenu == 0) {
                    UserPreference.save("FIRSTCRXGUIDEv5", 1);
                }
            }
        });
        if (mVs_plug_guide != null) {
            mVs_plug_guide.setVisibility(View.GONE);
        }

    }

    /**
     * Non-null once the guide has been inflated; showPlugGuide returns early from then on, so the
     * guide is built at most once.
     */
    private ViewStub mVs_plug_guide;

    /**
     * Points the guide's triangle at the menu button: left margin = button centre on screen minus
     * 38 dp, so a button at x 900 that is 100 px wide has centre 950.
     */
    public void showPlugGuide() {
        if (mVs_plug_guide != null) return;
        try {
            mVs_plug_guide = findViewById(com.norvanex.modulemain.R.id.vs_plug_guide);
            View root = mVs_plug_guide.inflate();
            View ib_menu = bottomView.getView().findViewById(com.norvanex.modulemain.R.id.ib_menu);
            int btnwidth = ib_menu.getWidth();
            int[] location = new int[2];
            ib_menu.getLocationOnScreen(location);
            int screenX = location[0];
            int index = btnwidth / 2 + screenX;
            View iv_triangle = findViewById(com.norvanex.modulemain.R.id.iv_triangle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_triangle.getLayoutParams();
            layoutParams.leftMargin = index - ViewUtil.dp2px(38);
            iv_triangle.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extension section inflated into ll_plug once and reused on later builds.
     */
    private View mPlugView;

    /**
     * Fills the extension section of the side menu and registers itself to run again on the UI
     * thread whenever the manager reports a change while the side menu is shown. It builds only
     * when the stored bar position is not 2 and the device is not a pad, and it returns when there
     * are no menu entries to show.
     */
    @Override
    public synchronized void buildPlugMenu(View mDrawercontentView) {
        if (mDrawercontentView == null) {
            return;
        }
        int nowtheme = BaseMmkv.read("xiaoqiuposv2", 0);
        sExtensionManager.updateCallBack(new WebExtensionManager.CallBack() {
            @Override
            public void update() {
                ResideUtilImpl instance = ResideUtil.getInstance((HomeActivity) mContext);
                if (instance != null && instance.isResideShow()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildPlugMenu(instance.getRootView());
                        }
                    });

                }

            }
        });
        LinearLayout ll_plug = mDrawercontentView.findViewById(R.id.ll_plug);
        // A section left from a build with entries is cleared once the list becomes empty.
        if (ll_plug.getChildCount() != 0 && sExtensionManager.plugMenuBeans != null && sExtensionManager.plugMenuBeans.size() == 0) {
            ll_plug.removeAllViews();
        }
        boolean haveInvisiblePlug = false;
        // PLUGMSGCOUNT 1 counts as hidden entries only in night mode, and 2 or more always does;
        // hidden entries keep the section visible with an empty list.
        int count = UserPreference.read("PLUGMSGCOUNT", 0);
        if (count == 1) {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                haveInvisiblePlug = true;
            } else {
                haveInvisiblePlug = false;
            }
        } else if (count > 1) {
            haveInvisiblePlug = true;
        }
        boolean haveplugMenu = (sExtensionManager.plugMenuBeans != null && sExtensionManager.plugMenuBeans.size() > 0)
                || haveInvisiblePlug;
        if (nowtheme != 2 && !com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isPad()) {
            if (sExtensionManager == null || !haveplugMenu) {
                return;
            }
            if (ll_plug.getChildCount() == 0) {
                mPlugView = View.inflate(this, R.layout.menu_inflate_plug_view, ll_plug);
            }

            ConstraintLayout cl_plug = mPlugView.findViewById(R.id.cl_plug);
            boolean night = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
            cl_plug.setBackgroundResource(night ? R.drawable.ignore_alertdialog_night : R.drawable.ignore_alertdialog);
            TextView cl_plug_title = mPlugView.findViewById(R.id.cl_plug_title);
            cl_plug_title.setTextColor(night ? Color.WHITE : Color.BLACK);
            TextView cl_plug_more = mPlugView.findViewById(R.id.cl_plug_more);
            cl_plug_more.setTextColor(night ? Color.WHITE : Color.BLACK);
            ImageView cl_plug_title_right = mPlugView.findViewById(R.id.cl_plug_title_right);
            cl_plug_title_right.setImageResource(night ? R.drawable.reside_right_arr_new_white : R.drawable.reside_right_arr_new);
            // A long press opens extension settings; a tap closes the side menu and shows the full
            // extension window, which then stays in sync through the update callback.
            cl_plug_more.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mContext.startActivity(new Intent(mContext, PlugSettleActivity.class));
                    return true;
                }
            });
            cl_plug_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResideUtilImpl mResideMenu = ResideUtil.getInstance((HomeActivity) mContext);
                    mResideMenu.dismiss();
                    instance = PlugWindowUtil.getInstance(MainBaseActivity.this);
                    sExtensionManager.updateCallBack(new WebExtensionManager.CallBack() {
                        @Override
                        public void update() {
                            if (instance != null && instance.isResideShow()) {
                                instance.updateList(sExtensionManager.plugMenuBeans, null);
                            }
                            ResideUtilImpl instance = ResideUtil.getInstance((HomeActivity) mContext);
                            if (instance != null && instance.isResideShow()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((HomeActivityImpl) mContext).buildPlugMenu(instance.getRootView());
                                    }
                                });
                            }
                        }
                    });
                    instance.show(new ArrayList<>(sExtensionManager.plugMenuBeans));
                }
            });
            PlugRecycleView plugmenu = mPlugView.findViewById(R.id.plugmenu);
            try {
                plugmenu.setHomePage(TextUtils.equals(mCurrenturl, "file:///android_asset/pages/homepage.html"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loading text stands in while the manager's list is empty.
            View tv_loading = mPlugView.findViewById(R.id.tv_loading);
            int nowheight = mPlugView.getHeight();
            if (sExtensionManager.plugMenuBeans != null && sExtensionManager.plugMenuBeans.size() > 0) {
                if (tv_loading.getVisibility() == View.VISIBLE) {
                    // Pins the section at its current height so swapping the loading text for the
                    // list does not jump. 80 ms later the height grows by animation if the side
                    // menu is still shown, or is released to wrap content otherwise.
                    mPlugView.getLayoutParams().height = nowheight;
                    mPlugView.requestLayout();
                }
                PlugWindowUtil.getInstance(this);
                plugmenu.initData(sExtensionManager.plugMenuBeans);
                if (tv_loading.getVisibility() == View.VISIBLE) {
                    tv_loading.setVisibility(View.GONE);
                    if (ResideUtil.getInstance((HomeActivity) mContext).isResideShow()) {
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ResideUtil.getInstance((HomeActivity) mContext).isResideShow()) {
                                        showPlugViewAnim(nowheight);
                                    } else {
                                        mPlugView.getLayoutParams().height = -2;
                                        mPlugView.requestLayout();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 80);
                    }
                }
                tv_loading.setVisibility(View.GONE);
            } else {
                tv_loading.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Measures the section with no constraints and animates its height from the old value to the
     * measured one over 500 ms, for example from 120 to 360. At the end the height is set to -2,
     * wrap content, so later changes size freely.
     */
    private void showPlugViewAnim(int originheight) {
        //实现渐变动画
        if (ResideUtil.getInstance((HomeActivity) mContext).isResideShow()) {
            //获取当前控件高度
            int wms = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int hms = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mPlugView.measure(wms, hms);
            int realheight = mPlugView.getMeasuredHeight();
            ValueAnimator animation = ValueAnimator.ofInt(originheight, realheight);
            animation.setDuration(500);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    //动态获取当前的高度
                    int h = (int) animator.getAnimatedValue();
                    mPlugView.getLayoutParams().height = h;
                    mPlugView.requestLayout();
                }
            });
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mPlugView.getLayoutParams().height = -2;
                    mPlugView.requestLayout();
                }
            });
            animation.start();//启动动画
        }


    }

    /**
     * Top-bar clicks go to the window util from getInstance, which is replaced when it is no
     * longer running.
     */
    private TopViewOrignal.CallBack getTopViewClickCallBack() {
        return new TopViewOrignal.CallBack() {
            @Override
            public void clickOne(String id) {
                PlugWindowUtil plugWindowUtil = MainBaseActivity.this.getInstance();
                plugWindowUtil.clickOne(id);
            }
        };
    }

    /**
     * Only a TopView bottom bar gets the list; the window util builds it from the manager's menu
     * entries and returns it through the callback.
     */
    private void updateTopPlug() {
        PlugWindowUtil plugWindowUtil = PlugWindowUtil.getInstance(this);
        if (bottomView != null && bottomView instanceof TopView) {
            PlugWindowUtil.CallBack callBack = new PlugWindowUtil.CallBack() {
                @Override
                public void sendList(ArrayList<PlugStatusList> list) {
                    try {
                        if (bottomView instanceof TopView)
                            ((TopView) bottomView).updateList(list, MainBaseActivity.this.getTopViewClickCallBack());
                    } catch (Exception e) {

                    }

                }
            };
            plugWindowUtil.getTopList(sExtensionManager.plugMenuBeans, callBack);
        }
    }


    /**
     * Removes every context-menu node and every action menu entry for the extension id, then
     * refreshes the extension window if it is shown. Removal goes through the iterators because
     * removing inside a for-each loop throws ConcurrentModificationException. Errors are ignored.
     */
    @Override
    protected void removePlug(String msg) {
        try {
            if (mGeckoPlugArray != null) {
                for (Iterator<FruitVegetableBean> it = mGeckoPlugArray.iterator(); it.hasNext(); ) {
                    FruitVegetableBean e = it.next();
                    if (TextUtils.equals(e.getExtId(), msg)) {
                        it.remove();
                    }
                }

            }
        } catch (Exception e) {

        }
        try {

            if (sExtensionManager.plugMenuBeans != null) {
                for (Iterator<WebExtensionManager.PlugMenu> it = sExtensionManager.plugMenuBeans.iterator(); it.hasNext(); ) {
                    WebExtensionManager.PlugMenu e = it.next();
                    if (TextUtils.equals(e.getExtension().id, msg)) {
                        it.remove();
                    }
                }

            }
            if (instance != null && instance.isResideShow()) {
                instance.updateList(sExtensionManager.plugMenuBeans, null);
            }
        } catch (Exception e) {

        }

    }

    /**
     * True until goRead's first version check in this activity.
     */
    boolean firstUseBook = true;
    /**
     * Maps a web notification's tag to the id stored when it was shown, for onCloseNotification.
     */
    private HashMap<String, Integer> mNotificationIDMap = new HashMap<>();
    /**
     * Counter for notification channel ids, starting at 100.
     */
    private int mLastID = 100;

    /**
     * After an install, pads show the extension window. Other devices react only once the guide
     * state is 1: bar positions 0 and 1 open the side menu, and any other position shows the
     * window.
     */
    @Override
    protected void showPlugAfterInstall() {
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isPad()) {
            showPlug();
        } else {
            boolean guide = UserPreference.read("FIRSTCRXGUIDEv5", -1) == 1;
            if (guide) {
                int pos = BaseMmkv.read("xiaoqiuposv2", 0);
                if (pos == 0 || pos == 1) {
                    showResideMenu();
                } else {
                    showPlug();
                }
            }
        }
    }

    /**
     * Shows the extension window with a copy of the current entries and keeps it updated while it
     * is shown.
     */
    @Override
    public void showPlug() {
        PlugWindowUtil instance = PlugWindowUtil.getInstance(this);
        sExtensionManager.updateCallBack(new WebExtensionManager.CallBack() {
            @Override
            public void update() {
                if (instance != null && instance.isResideShow()) {
                    instance.updateList(sExtensionManager.plugMenuBeans, null);
                }

            }
        });
        instance.show(new ArrayList<>(sExtensionManager.plugMenuBeans));
    }

    /**
     * Bar position 1 always uses the base view. Other positions use it only when the manager
     * exists with an empty list; a missing manager or list goes to showPlug.
     */
    @Override
    public void doSafeView() {
        int dint = BaseMmkv.read("xiaoqiuposv2", 0);
        if (dint == 1) {
            super.doSafeView();
        } else {
            if (sExtensionManager != null && sExtensionManager.plugMenuBeans != null && sExtensionManager.plugMenuBeans.size() == 0) {
                super.doSafeView();
            } else {
                showPlug();
            }
        }
    }

    public void doNormalSafeView() {
        super.doSafeView();
    }

    /**
     * Returns when the outside callback is already set. Otherwise, on a pool thread, FOXOUT is
     * read, and an empty value or "[]" sets nothing.
     */
    public void initOutBall() {
        if (sExtensionManager != null && sExtensionManager.mOutCallBack != null) return;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String foxout = UserPreference.read("FOXOUT", "");
                if (TextUtils.isEmpty(foxout) || TextUtils.equals(foxout, "[]")) {
                    return;
                }
                sExtensionManager.setFoxOutCallBack(new WebExtensionManager.CallBack() {
                    @Override
                    public void update() {
                        getInstance().updateOutList(sExtensionManager.plugMenuBeans);
                    }
                });
            }
        });

    }

    /**
     * Calls initOutBall every time, then puts the last action icon on the bottom bar. Bar position
     * 1 and bottom themes outside the listed ones skip the icon; the bitmap is requested at size
     * 100 and applied when it arrives.
     */
    @Override
    public synchronized void setPic() {
        int xiaoqiuposv2 = BaseMmkv.read("xiaoqiuposv2", 0);
        int nowtheme = UserPreferenceDefault.getBottomTheme();
        initOutBall();
        if (xiaoqiuposv2 == 1) return;
        if (!(nowtheme == BottomTheme.OLD.getState()
                || nowtheme == BottomTheme.NEWMIMICRY.getState()
                || nowtheme == BottomTheme.LINE.getState()
                || nowtheme == BottomTheme.SMALL.getState()
                || nowtheme == BottomTheme.NEORDER.getState()
                || nowtheme == BottomTheme.OLDORDER.getState()
                || nowtheme == BottomTheme.CUSTOM.getState()
        )) {
            return;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bottomView != null && inActionButton != null
                            && inActionButton.icon != null) {
                        inActionButton.icon.getBitmap(100).accept(new GeckoResult.Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) {
                                if (bitmap != null && bottomView != null) {
                                    bottomView.setIconBitmap(bitmap);
                                }
                            }
                        });
                    }

                }
            });
        }
    }


    /**
     * A scan result with a value posts a sticky QRCODERESULT; an intent without one shows a toast.
     * Every result is also sent to the current tab's prompt delegate on a pool thread, for
     * file-chooser replies; a cast failure is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QrcodeUtil.REQUEST_CODE_SCAN_ONE) {
            if (data != null) {
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    EventBus.getDefault().postSticky(
                            new HomeActivityEvent(HomeActivityEvent.Type.QRCODERESULT, obj.originalValue));
                } else {
                    Toast.makeText(MainBaseActivity.this, R.string.no_qr_code, Toast.LENGTH_SHORT).show();
                }
            }
        }

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    BasicGeckoViewPrompt bgv = (BasicGeckoViewPrompt) ((TabSession) getTabsManager().getCurrentTab().getSession()).getPromptDelegate();
                    bgv.onFileCallbackResult(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * After the base setup, the translation extension is uninstalled through installOrUNTransPlug.
     */
    @Override
    protected void waitInit() {
        super.waitInit();
        installOrUNTransPlug(false, null);
    }

    /**
     * Returned as Object; callers cast it to GeckoRuntime and expect checkClient to have stored it
     * already.
     */
    @Override
    public Object getCeckoRuntime() {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime();
        return ceckoRuntime;
    }

    /**
     * URLs already fetched once; a repeat request goes straight to the base download.
     */
    HashSet<String> mDownloadedImg;


    /**
     * Fetches web and blob images through the runtime, caching the body by URL before the base
     * class saves it. Other schemes, repeat URLs, a null response, a status of 400 or more, and
     * fetch failures all fall back to the base method.
     */
    @Override
    protected void downloadImg(String ceckoimg, int mslap) {
        if (!ceckoimg.startsWith("http") && !ceckoimg.startsWith("blob")) {
            super.downloadImg(ceckoimg, 0);
            return;
        }

        if (mDownloadedImg == null) {
            mDownloadedImg = new HashSet<String>();
        }
        if (mDownloadedImg.contains(ceckoimg)) {
            super.downloadImg(ceckoimg, 0);
            return;
        }
        mDownloadedImg.add(ceckoimg);
        GeckoWebExecutor mGeckoWebExecutor = new GeckoWebExecutor((GeckoRuntime) getCeckoRuntime());
        mGeckoWebExecutor.fetch(new WebRequest(ceckoimg))
                .accept(new GeckoResult.Consumer<WebResponse>() {
                    @Override
                    public void accept(WebResponse result) {
                        // mslap counts redirects: each 302 recurses on its Location with mslap +
                        // 1, and once the value passes 5 the base method takes the URL, so a sixth
                        // 302 in a row ends there.
                        if (result == null || mslap > 5) {
                            MainBaseActivity.super.downloadImg(ceckoimg, 0);
                        } else {
                            int cc = result.statusCode;
                            if (cc == 302) {
                                String location = result.headers.get("Location");
                                MainBaseActivity.this.downloadImg(location, mslap + 1);
                            } else if (cc > 399) {
                                MainBaseActivity.super.downloadImg(ceckoimg, 0);
                            } else {
                                // Other statuses below 400, including redirects other than 302,
                                // take this branch; the content-length, when present, is cached
                                // with the body before the base call.
                                InputStream body = result.body;
                                try {
                                    Map<String, String> headers = result.headers;
                                    try {
                                        if (headers.containsKey("content-length")) {
                                            String realysize = headers.get("content-length");
                                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().addDownloadSizeCache(result.uri, realysize);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().addDownloadCache(result.uri, result.body);
                                    MainBaseActivity.super.downloadImg(result.uri, 0);
                                } catch (Exception a) {
                                    a.printStackTrace();
                                }
                            }
                        }


                    }
                }, new GeckoResult.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MainBaseActivity.super.downloadImg(ceckoimg, 0);
                    }
                });
    }


}
