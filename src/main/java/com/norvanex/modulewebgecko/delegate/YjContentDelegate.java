/*
 * Reacts to GeckoView content events for one tab, a YjWebView that stacks inner views in mViewList
 * with the visible one last. When a title changes, the title is forwarded to the chrome client,
 * and the shared GeckoView is reattached if the tab's current session is not the one it shows. For
 * fullscreen, the GeckoView moves into the chrome client's custom view container, and a callback
 * moves it back. A close request removes one inner view or posts a tab-delete event. After a crash
 * or kill, an active session is reopened on the app-wide runtime and its saved state or URL is
 * restored. Other work goes out as sticky HomeActivityEvents on EventBus.
 */
package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.TabsManagerSession;
import custom.YjWebView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.SlowScriptResponse;
import org.mozilla.geckoview.TabSession;

public class YjContentDelegate extends BasicGeckoViewContentDelege {
    private GeckoWebView mGeckoWebView;

    private Context mContext;

    private WebChromeBaseClient mWebChromeClient = null;
    private WebBaseClient mWebViewClient = null;
    private YjWebView mYjWebView = null;
    private boolean activeAlert = false;
    /**
     * Holds the value from the latest onFullScreen call; it is set at once, before the delayed
     * move into the custom view runs.
     */
    boolean mFullScreen;

    public YjContentDelegate(GeckoWebView geckoWebView, WebChromeBaseClient webChromeClient, WebBaseClient webViewClient, YjWebView yjWebView, Context context) {
        super(context);
        this.mGeckoWebView = geckoWebView;
        this.mWebChromeClient = webChromeClient;
        this.mWebViewClient = webViewClient;
        this.mYjWebView = yjWebView;
        this.mContext = context;
    }

    @Override
    public void onTitleChange(GeckoSession session, String title) {
        // The chrome client receives every title, including empty ones, before any guard below can
        // return.
        mWebChromeClient.onReceivedTitle(mYjWebView, title);
        try {
            if (AppAllUseUtil.getInstance().isSoonClick()) return;
            if (TextUtils.isEmpty(title)) return;
            // Assumes the context is a HomeActivityImpl whose tab manager is a TabsManagerSession;
            // a failed cast lands in the catch, which only prints the trace.
            TabSession currentSession = ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).getCurrentSession();
            GeckoView geckoView = mYjWebView.getGeckoView();
            // The view is reattached only when the titled session is the tab manager's current one
            // and the GeckoView shows a different session; coverUntilFirstPaint runs before the
            // session is swapped in and the view re-added.
            if (currentSession == session && geckoView.getSession() != session) {
                YjWebView.coverUntilFirstPaint();
                geckoView.setSession(session);
                mYjWebView.addView(geckoView);
            }
            // The temporary key pair is cleared for each non-empty title that passes the guards
            // above.
            mYjWebView.setTempKey(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstContentfulPaint(GeckoSession session) {
        Log.d("GeckoViewActivity", "onFirstContentfulPaint: ");
        // setFull runs 500 ms later on the app handler, and mContext must be an Activity for the
        // cast inside it.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.setFull((Activity) mContext);
            }
        }, 500);


    }

    @Override
    public void onFullScreen(GeckoSession session, boolean fullScreen) {
        if (fullScreen) {
            Handler videoFullHandler = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getVideoFullHandler();
            // Entering fullscreen waits 150 ms on the video-full handler. The GeckoView is then
            // detached, because an Android view that has a parent cannot be added to another
            // container.
            videoFullHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GeckoView geckoView = mYjWebView.getGeckoView();
                    ViewParent parent = geckoView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(geckoView);
                    }
                    // The callback undoes the move: it exits Gecko fullscreen, detaches the view
                    // from the custom container, and re-adds it, visible, under mGeckoWebView.
                    mWebChromeClient.onShowCustomView(geckoView, new CustWebViewChromeClient.CustomViewCallback() {
                        @Override
                        public void onCustomViewHidden() {
                            session.exitFullScreen();
                            // Move the GeckoView back from the custom view container
                            ViewParent parent = geckoView.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(geckoView);
                            }
                            geckoView.setVisibility(View.VISIBLE);
                            mGeckoWebView.setVisibility(View.VISIBLE);
                            mGeckoWebView.addView(geckoView);

                        }
                    }, true);
                }
            }, 150L);
        } else {
            // Leaving fullscreen only asks the chrome client to hide the custom view; this method
            // does not move the GeckoView back itself.
            mWebChromeClient.onHideCustomView();
        }
        mFullScreen = fullScreen;
    }

    @Override
    public void onFocusRequest(GeckoSession session) {

        Log.i("GeckoViewActivity", "Content requesting focus");
    }

    @Override
    public void onCloseRequest(GeckoSession session) {

        try {
            // mViewList is treated as a stack with the visible view last; an empty list makes
            // get(-1) throw, and the catch below absorbs it.
            ArrayList<YjInerWebview> mViewList = mYjWebView.mViewList;
            int childCount = mViewList.size();

            YjInerWebview currentView = mViewList.get(childCount - 1);
            // geckC counts GeckoWebView entries. While more than one exists, only the closing view
            // goes; otherwise the whole tab is deleted by posting DELETETAB with the tab's index
            // as text.
            int geckC = 0;
            for (int i = 0; i < childCount; i++) {
                if (mViewList.get(i) instanceof GeckoWebView) {
                    geckC++;
                }
            }

            // The top view owns the closing session: with views [G1, G2], G2 closing and geckC 2,
            // G2 is removed through removeCurrentView.
            if (currentView instanceof GeckoWebView && ((GeckoWebView) currentView).getSession() == session) {
                GeckoWebView ge = ((GeckoWebView) currentView);
                if (ge.getSession() == session) {

                    if (geckC > 1) {
                        mYjWebView.removeCurrentView();
                    } else {
                        int position = ((HomeActivityImpl) mContext).getTabsManager().indexOfTab(mYjWebView);
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB,
                                position + ""));
                    }
                }


            } else {

                // Otherwise the lower views are searched. A match is destroyed in place, for
                // example G1 in [G1, G2], unless it is the only GeckoWebView, in which case the
                // tab is deleted instead.
                for (int i = 0; i < childCount; i++) {
                    YjInerWebview childAt = mViewList.get(i);

                    if (childAt instanceof GeckoWebView) {
                        GeckoWebView ge = ((GeckoWebView) childAt);
                        TabSession geckoSession = ge.getSession();

                        if (session == geckoSession) {
                            if (geckC > 1) {
                                ge.destory();
                            } else {
                                int position = ((HomeActivityImpl) mContext).getTabsManager().indexOfTab(mYjWebView);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB,
                                        position + ""));
                            }
                        }
                    }


                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onContextMenu(GeckoSession session, int screenX, int screenY,
                              GeckoSession.ContentDelegate.ContextElement element) {
        Log.d("GeckoViewActivity", "onContextMenu screenX=" + screenX +
                " screenY=" + screenY + " type=" + element.type +
                " linkUri=" + element.linkUri + " title=" + element.title +
                " alt=" + element.altText + " srcUri=" + element.srcUri);
    }

    @Override
    public void onCrash(GeckoSession session) {
        // The toast and log appear only in debug builds; recovery below runs either way.
        if (Constants.isDebug) {
            ToastUtil.showShortToast(mContext, "web被杀2，重新加载onCrash");
            Log.e("GeckoViewActivity", "Crashed, reopening session");
        }
        boolean issession = false;
        // Sessions are reopened on the app-wide GeckoRuntime that BaseApplication holds.
        GeckoRuntime mCrackRuntime = ((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime());
        if (session instanceof TabSession) {
            TabSession tab = (TabSession) session;
            // Only an active tab is reopened now: the session is opened, then its saved
            // SessionState is restored, or its URL is loaded when no state exists.
            if (tab.isActive()) {
                issession = true;
                YjWebView.coverUntilFirstPaint();
                session.open(mCrackRuntime);
                String url = tab.getUri();

                Log.e("url", tab.getUri());
                // If the reopened tab reports about:blank, the URL that the YjWebView reports is
                // loaded instead.
                if (TextUtils.equals(url, "about:blank")) {
                    url = mYjWebView.getUrl();
                }

                GeckoSession.SessionState sessionState = mGeckoWebView.getSessionState();
                if (sessionState == null) {
                    session.loadUri(url);
                } else
                    session.restoreState(sessionState);
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FLOATVIEW, ""));

                // RESTARTPLUG defaults to true; when it is set, a plugin restart is queued 1500 ms
                // after the reload.
                boolean readpluginstate = UserPreference.read("RESTARTPLUG", true);
                if (readpluginstate)
                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlugUtil.restartAll();
                        }
                    }, 1500L);
            }
        }
        // issession stays false when the session is not a TabSession or its tab is inactive;
        // background views are then marked through setKillReload instead of being reloaded now.
        if (!issession) {
            // Mark background views sharing the crashed session for reload
            ArrayList<YjInerWebview> mViewList = mYjWebView.mViewList;
            int size = mViewList.size();
            // A list of one view is skipped, and the last view, on top, is never marked.
            if (size > 1) {
                for (int i = 0; i < size - 1; i++) {
                    YjInerWebview yjInerWebview = mViewList.get(i);
                    if (yjInerWebview instanceof GeckoWebView) {
                        TabSession ge = ((GeckoWebView) yjInerWebview).getSession();
                        if (ge == session) {
                            ((GeckoWebView) yjInerWebview).setKillReload(yjInerWebview.getUrl());
                        }

                    }
                }
            }
        }
        if (mContext instanceof HomeActivityImpl) {
            ((HomeActivityImpl) mContext).isPause();
        }
        // SELECTPAGE is posted after every crash, whichever branch ran.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, ""));

        // This restart is queued on every crash, whatever RESTARTPLUG holds, so with the
        // preference on, two restarts run about 1500 ms after the crash.
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlugUtil.restartAll();
            }
        }, 1500L);
    }

    /**
     * A killed session is handled like onCrash for an active TabSession, but this method neither
     * marks background views with setKillReload nor queues the extra plugin restart.
     */
    @Override
    public void onKill(GeckoSession session) {


        if (Constants.isDebug)
            ToastUtil.showShortToast(mContext, "web被杀，重新加载onKill");
        GeckoRuntime mCrackRuntime = ((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime());


        if (session instanceof TabSession) {
            TabSession tab = (TabSession) session;


            if (tab.isActive()) {
                YjWebView.coverUntilFirstPaint();
                session.open(mCrackRuntime);
                String url = tab.getUri();

                Log.e("url", tab.getUri());
                if (TextUtils.equals(url, "about:blank")) {
                    url = mYjWebView.getUrl();
                }


                GeckoSession.SessionState sessionState = mGeckoWebView.getSessionState();
                if (sessionState == null) {
                    session.loadUri(url);
                } else
                    session.restoreState(sessionState);
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FLOATVIEW, ""));

                boolean readpluginstate = UserPreference.read("RESTARTPLUG", true);
                if (readpluginstate)
                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlugUtil.restartAll();
                        }
                    }, 1500L);
            }
        }
        if (mContext instanceof HomeActivityImpl) {
            ((HomeActivityImpl) mContext).isPause();
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, ""));
    }

    @Override
    public void onFirstComposite(GeckoSession session) {
        Log.d("GeckoViewActivity", "onFirstComposite");
    }

    @Override
    public void onWebAppManifest(GeckoSession session, JSONObject manifest) {
    }

    @Override
    public GeckoResult<SlowScriptResponse> onSlowScript(GeckoSession session,
                                                        String scriptFileName) {
        return null;
    }

    @Override
    public void onMetaViewportFitChange(GeckoSession session, String viewportFit) {
        // layoutInDisplayCutoutMode exists only from API 28 (P), so on older devices the window is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // mContext must be an Activity here, or the cast throws.
        Activity activity = ((Activity) mContext);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A viewport-fit of cover maps to short edges, contain maps to never, and any other value
        // maps to the default mode; setAttributes is what applies the change to the window.
        if (viewportFit.equals("cover")) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else if (viewportFit.equals("contain")) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        } else {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void onShowDynamicToolbar(GeckoSession session) {
    }
}
