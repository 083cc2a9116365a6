/*
 * Puts a GeckoView TabSession behind the app's web-view interfaces, so the browser shell can drive
 * a Gecko tab with the same calls it uses for other engines. The constructor creates the session,
 * opens it if asked, makes it the tab manager's current session, attaches it to the GeckoInnerWeb
 * view at once or after a 1.5 s check, and wires the scroll and media-session delegates.
 * connectSession must be called next to install the selection, content, navigation, history, print
 * and extension-messaging delegates. Page scripts, reader mode and context-menu requests reach the
 * page only as messages on the most recently connected WebExtension port. The freeze and unfreeze
 * methods move the view between parents, switch session activity and priority, and reopen a closed
 * session at its last URI.
 */
package com.norvanex.modulewebgecko;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.InnerWebViewImpls;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.impls.onSelectItemListener;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebgecko.delegate.BasicGeckoPermissionDelegate;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewPrompt;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.delegate.YjContentBlockingDelegate;
import com.norvanex.modulewebgecko.delegate.YjContentDelegate;
import com.norvanex.modulewebgecko.delegate.YjNavigationDelegate;
import com.norvanex.modulewebgecko.delegate.YjProgressDelegate;
import com.norvanex.modulewebgecko.delegate.YjSelectionActionDelegate;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.InJavaScriptLocalYuJianObj;
import custom.TabsManagerSession;
import custom.YjWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.BasicSelectionActionDelegate;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoViewPrintDocumentAdapter;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.SessionAccessibility;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebResponse;

public class GeckoWebView implements YjInerWebview, InnerWebViewImpls {
    /**
     * Current find-in-page text; findAllAsync sets it, findNext searches for it again,
     * clearMatches nulls it.
     */
    String findTxt;

    /**
     * Returns the session built in the constructor; the shown code never replaces it afterwards.
     */
    public TabSession getSession() {
        return session;
    }

    /**
     * The GeckoInnerWeb taken from the parent YjWebView in the constructor; the freeze and
     * unfreeze methods move this same view between parents.
     */
    public View getmInnerView() {
        return geckoView;
    }

    /**
     * Blocked-content counts, one per category; clearCounters sets all ten of them back to zero
     * together.
     */
    public int mBlockedAds;
    public int mBlockedAnalytics;
    public int mBlockedSocial;
    public int mBlockedContent;
    public int mBlockedTest;
    public int mBlockedCRYPTOMINING;
    public int mBlockedFINGERPRINTING;
    public int mBlockedEMAIL;
    public int mBlockedSTRICT;
    public int mBlockedStp;
    /**
     * Updated from the navigation delegate's onCanGoForward; canWebGoForward and canGoForward read
     * it instead of asking the session.
     */
    public boolean mCanGoForword;
    /**
     * Updated from onCanGoBack in the navigation delegate; canGoBack returns it unchanged.
     */
    boolean mCanGoBack;

    /**
     * Convenience overload that passes null settings, so the TabSession is built with its
     * defaults.
     */
    private TabSession createSession() {
        return createSession(null);
    }

    /**
     * Builds the tab and at once marks it the active tab in the runtime's extension controller, so
     * extensions treat it as active before it is even opened; the freeze methods later clear that
     * flag.
     */
    private TabSession createSession(GeckoSessionSettings settingsBuilder) {
        TabSession session = new TabSession(settingsBuilder);
        // The runtime here comes from the application object, while the constructor opens the
        // session with the activity's runtime; both are cast to GeckoRuntime.
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().setTabActive(session, true);
        return session;
    }

    /**
     * Whether the session may be opened; it starts as the constructor's connect flag and is set
     * true again on every title change, and the unfreeze paths reopen a closed session only while
     * it is true.
     */
    boolean myConnect = true;

    boolean notifyIsShow = false;

    /**
     * Takes the shared view from mweb, creates the session and attaches it. It also installs the
     * scroll and media-session delegates. mContext must be both a HomeActivityImpl and an
     * Activity, because the constructor and the delegates cast it to both without checking.
     * Passing connect=false leaves the session closed until an unfreeze path opens it.
     */
    public GeckoWebView(YjWebView mweb, Context arg0, AttributeSet arg1, boolean connect
            , GeckoSessionSettings settle) {
        this.myConnect = connect;
        mParent = mweb;
        mContext = arg0;
        // The cast requires the parent's view to be a GeckoInnerWeb; any other view type throws
        // ClassCastException here.
        geckoView = (GeckoInnerWeb) mweb.getGeckoView();
        BaseApplication.getAppContext().setGeckoView(geckoView);
        // Sets up the cover until first paint. In soon-click mode the cover is always shown.
        // Otherwise it is shown only when the parent says the start page should not wait, which
        // matches the branches below that attach the view at once.
        if (!AppAllUseUtil.getInstance().isSoonClick()) {
            if (mParent != null && mParent.isStartPageNotWait()) {
                YjWebView.coverUntilFirstPaint();
            }
        } else {
            YjWebView.coverUntilFirstPaint();
        }
        // Gives the view a back-reference to this controller; captureBitmap later compares
        // getParentCtrol() with this to decide whether the visible pixels belong to this tab.
        geckoView.setGeckoWebViewCorol(this);


        // A null settle argument selects the default-settings overload; otherwise the caller's
        // settings are used as given.
        if (settle == null) {
            session = createSession();
        } else {
            session = createSession(settle);
        }
        // When the block-access preference is set, the browser's accessibility hookup is turned
        // off for this session; any failure here is only logged, so construction carries on.
        try {
            boolean b = UserPreferenceDefault.getBlockAccess();
            if (b) {
                SessionAccessibility mA = session.getAccessibility();
                mA.setFromBrowserAccesible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).setCurrentSession(session);
        // Only a connected instance opens the session now; an unconnected one stays closed until
        // an unfreeze path finds it closed with myConnect true.
        if (connect) {

            GeckoRuntime ceckoRuntime = (GeckoRuntime) ((HomeActivityImpl) arg0).getCeckoRuntime();
            session.open(ceckoRuntime);
        }

        // The key is the creation time in milliseconds as text, so two instances created in the
        // same millisecond get the same key.
        this.webkey = System.currentTimeMillis() + "";

        // Three cases. In soon-click mode the session is attached at once. Without soon-click, a
        // start page that must not wait is also attached at once. In every other case attaching
        // waits 1500 ms, with a temporary key registered on mweb during the wait.
        if (!AppAllUseUtil.getInstance().isSoonClick()) {
            if (!(mParent != null && mParent.isStartPageNotWait())) {
                mweb.setTempKey(webkey, this);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //看看是否当前页面即为原有页面
                        TabSession currentSession = ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).getCurrentSession();
                        // If another session became current during the wait, this one is not
                        // attached, which keeps a slow tab from taking over the view the user has
                        // moved away from.
                        if (currentSession == session) {
                            // Skips the attach if the view already shows this session; otherwise
                            // it covers, binds the session and adds the view to the parent.
                            if (geckoView.getSession() != session) {
                                YjWebView.coverUntilFirstPaint();
                                geckoView.setSession(session);
                                mParent.addView(getmInnerView());
                            }
                        }
                        // The temporary key is cleared whether or not the attach happened, ending
                        // the wait window.
                        mweb.setTempKey(null, null);
                    }
                }, 1500);
            } else {
                geckoView.setSession(session);
            }

        } else {
            geckoView.setSession(session);
        }

        // Relays Gecko scroll positions to the fast scroller, the inner view and the video
        // controller, and records the vertical offset in mScrollY for getIsTop.
        session.setScrollDelegate(new GeckoSession.ScrollDelegate() {
                                      @Override
                                      public void onScrollChanged(@NonNull GeckoSession session, int scrollX, int scrollY) {
                                          //滚动条进行[滚动，隐藏]操作
                                          geckoView.mFastScroller.onScrollChanged(0, scrollY, 0, scrollY - 1);
                                          try {
                                              // The difference and pointer count computed here are
                                              // local only; timer counts scroll events and drops
                                              // to zero whenever more than 10 000 ms have passed
                                              // since the time AppAllUseUtil holds.
                                              int m_diffY = scrollY - mScrollY;
                                              mScrollY = scrollY;
                                              int pointCount = geckoView.getPointerCount();
                                              timer++;
                                              if (System.currentTimeMillis() - AppAllUseUtil.getInstance().getCurrentTimeMillis() > 10000) {
                                                  timer = 0;
                                              }
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }


                                          // mScrollY was set just above, so the view gets the same
                                          // offset the Gecko callback reported.
                                          geckoView.setMyScrollY(mScrollY);
                                          geckoView.setScrollX(scrollX);


                                          Log.e("touchScroll2", scrollX + "");


                                          // videoview is a field set at declaration, so it is
                                          // already non-null when this delegate is installed; the
                                          // null check guards only against later clearing.
                                          if (videoview != null) {
                                              videoview.onScrollChanged(scrollY);
                                          }


                                      }
                                  }


        );

        // Bridges Gecko media sessions to the video controller, and turns element fullscreen into
        // the app's custom-view fullscreen with orientation handling and source sniffing.
        session.setMediaSessionDelegate(new MediaSession.Delegate() {
            @Override
            public void onActivated
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession) {
                // The controller keeps the media session so onPauseJustVideo and
                // setStatus_indongjiewithmusic can pause playback later.
                if (videoview != null) {
                    videoview.setMediaSession(mediaSession);
                }
                MediaSession.Delegate.super.onActivated(session, mediaSession);


                // Posted as a sticky event, so a subscriber that registers after activation still
                // receives the SIZE notice.
                EventBus.getDefault().postSticky(new VideoInputEvent(VideoInputEvent.Type.SIZE));


            }

            @Override
            public void onDeactivated(@NonNull GeckoSession session
                    , @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onDeactivated(session, mediaSession);
                // On deactivation the stored session is dropped. If the activity is paused, every
                // player is paused. Otherwise the player is removed, unless it was hidden by a tab
                // change, so switching tabs keeps it.
                if (videoview != null) {
                    videoview.setMediaSession(null);
                    boolean flag = ((HomeActivityImpl) mContext).isPause();
                    if (flag) {
                        videoview.pauseAll();
                    } else if (!videoview.isTabchangeHide()) {
                        videoview.removePlayer();
                    }

                }

            }

            // This and the callbacks below only forward to the interface defaults; they are
            // spelled out so each one stays visible as a hook.
            @Override
            public void onMetadata
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession
                            , @Nullable MediaSession.Metadata meta) {
                MediaSession.Delegate.super.onMetadata(session, mediaSession, meta);
            }

            @Override
            public void onFeatures
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession, long features) {
                MediaSession.Delegate.super.onFeatures(session, mediaSession, features);
            }

            @Override
            public void onPlay
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onPlay(session, mediaSession);
            }

            @Override
            public void onPause
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession) {

                MediaSession.Delegate.super.onPause(session, mediaSession);
            }

            @Override
            public void onStop
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession) {
                MediaSession.Delegate.super.onStop(session, mediaSession);
            }

            @Override
            public void onPositionState
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession
                            , @NonNull MediaSession.PositionState state) {
                MediaSession.Delegate.super.onPositionState(session, mediaSession, state);
            }

            @Override
            public void onFullscreen
                    (@NonNull GeckoSession session
                            , @NonNull MediaSession mediaSession, boolean enabled
                            , @Nullable MediaSession.ElementMetadata meta) {
                MediaSession.Delegate.super.onFullscreen(session
                        , mediaSession, enabled, meta);
                // Only entering fullscreen is handled here; leaving it is driven by the
                // custom-view callback below, which calls exitFullScreen. The inner enabled checks
                // are always true on this path.
                if (enabled == true) {
                    // Pending messages on the video-full handler are dropped first, so delayed
                    // work queued by an earlier fullscreen change cannot run after this one.
                    BaseApplication.getAppContext().getVideoFullHandler().removeCallbacksAndMessages(null);
                    if (enabled) {
                        // An Android view can have only one parent, so geckoView is detached
                        // before being handed to the chrome client's custom view; adding it while
                        // attached would throw.
                        if (geckoView.getParent() != null) {
                            ViewParent viewParent = geckoView.getParent();
                            ((ViewGroup) viewParent).removeView(geckoView);
                        }
                        mMWebChromeClient.onShowCustomView(geckoView, new CustWebViewChromeClient.CustomViewCallback() {
                            @Override
                            public void onCustomViewHidden() {
                                // When the custom view is hidden, Gecko leaves fullscreen, the
                                // view is pulled out of the fullscreen container, made visible
                                // again and put back into mParent through addView.
                                session.exitFullScreen();
                                if (geckoView.getParent() != null) {
                                    ViewParent geckoViewParent = geckoView.getParent();
                                    ((ViewGroup) geckoViewParent).removeView(geckoView);
                                }
                                geckoView.setVisibility(View.VISIBLE);
                                setVisibility(View.VISIBLE);
                                addView(geckoView);
                            }
                        }, true);
                        // Orientation rule. A stored value of 1 always forces sensor landscape. A
                        // value of 0 forces it only when no metadata is given or the element is
                        // wider than tall. Any other value leaves orientation alone. For example,
                        // with 0, a 1920x1080 element turns landscape and a 720x1280 one does not.
                        // Nothing changes if the screen is already landscape.
                        int currentOritent = UserPreference.read("USERNERSIONv2", 0);
                        Resources resources = ((Activity) mContext).getResources();
                        Configuration configuration = resources.getConfiguration();
                        int requestedOrientation = configuration.orientation;
                        if (currentOritent == 1) {
                            if (requestedOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                                // Records that landscape was requested by this code before asking
                                // the activity for sensor landscape.
                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setHandLandScape(true);
                                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                        } else if (currentOritent == 0) {
                            //判断宽屏
                            if ((meta == null || (meta != null && meta.width > meta.height))
                                    && requestedOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setHandLandScape(true);
                                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                        }


                        // Playback is started now and again 500 ms later, so it resumes if the
                        // first call lands before the fullscreen switch has settled.
                        if (enabled) {
                            if (mediaSession != null)
                                mediaSession.play();
                        }

                        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (enabled) {
                                    if (mediaSession != null)
                                        mediaSession.play();
                                }
                            }
                        }, 500);

                    }
                    // Runs on every fullscreen entry: 500 ms later, if the element metadata names
                    // a non-empty source, that source goes to the activity's sniffer as a
                    // browser-confirmed video; failures are only logged.
                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (meta != null && !TextUtils.isEmpty(meta.source)) {
                                    ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext)
                                            .sniffer(meta.source, false, null, DetectedVideoInfo.OriginType.BROWSERSURE
                                                    , null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Returns the text of the current selection, or "" when connectSession has not yet created the
     * delegate or nothing is selected; onHideAction's delayed check relies on that empty string.
     */
    public String getSelectText() {
        if (yjSelectionActionDelegate != null) {
            GeckoSession.SelectionActionDelegate.Selection selection = yjSelectionActionDelegate.getSelection();
            if (selection != null) {
                return selection.text;
            }


        }
        return "";
    }


    //mContext 用来获取activity

    private WebChromeBaseClient mMWebChromeClient;
    /**
     * Created in connectSession, so it is null before that call; getSelectText and stopSelection
     * check for that.
     */
    YjSelectionActionDelegate yjSelectionActionDelegate;
    /**
     * Extension ports in connect order; each outgoing message goes to the last one, ports are
     * removed on disconnect and all are disconnected and cleared in destory.
     */
    ArrayList<WebExtension.Port> mPort = new ArrayList();

    /**
     * Installs every delegate not set in the constructor and must run after it, on the same
     * instance. v is the YjWebView passed to the delegates and the download listener. inJextJs is
     * the object that extension messages may invoke by reflection. mContext is cast to Activity
     * and HomeActivityImpl throughout.
     */
    public void connectSession(WebBaseClient mWebViewClient, WebChromeBaseClient mWebChromeClient
            , DownloadBaseListener MDownloadListener1, YjWebView v, Object inJextJs) {

        this.mMWebChromeClient = mWebChromeClient;

        yjSelectionActionDelegate = new YjSelectionActionDelegate((Activity) mContext) {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Marks the session as selecting while the action mode is up; onHideAction clears
                // the mark.
                session.setInSelect(true);
                return super.onCreateActionMode(mode, menu);
            }

            @Override
            public void clearSelection() {
                super.clearSelection();
                // Clearing the selection from code also runs the hide path with reason 0, so the
                // in-select flag and the page's cancel_select script are handled the same as a
                // user dismissal.
                onHideAction(session, 0);
            }

            @Override
            public void onHideAction
                    (@NonNull GeckoSession session
                            , int reason) {

                GeckoWebView.this.session.setInSelect(false);
                // Sent through the extension port like any other script; with no connected port
                // this does nothing.
                evaluateJavascript("javascript:cancel_select();", null);


                // isMenuShow is cleared 500 ms later only if no text is still selected, so a new
                // selection made in that window keeps the menu flag.
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(getSelectText())) {
                            isMenuShow = false;
                        }
                    }
                }, 500);
                super.onHideAction(session, reason);

            }

        };
        session.setSelectionActionDelegate(yjSelectionActionDelegate);
        session.setPermissionDelegate(new BasicGeckoPermissionDelegate((Activity) mContext));


        session.setPromptDelegate(new BasicGeckoViewPrompt((Activity) mContext));
        session.setProgressDelegate(new YjProgressDelegate(mContext, this, mWebChromeClient, mWebViewClient, v));

        // Both print callbacks save the generated PDF through startPrint. onPrintWithStatus
        // reports success at once, before the background save has finished.
        session.setPrintDelegate(new GeckoSession.PrintDelegate() {
            @Override
            public void onPrint
                    (@NonNull GeckoSession session) {
                GeckoSession.PrintDelegate.super.onPrint(session);
            }

            @Override
            @Nullable
            public GeckoResult<Boolean> onPrintWithStatus(@NonNull InputStream pdfInputStream) {
                startPrint(pdfInputStream);
                return GeckoResult.fromValue(true);
            }

            @Override
            public void onPrint(@NonNull InputStream inputStream) {
                startPrint(inputStream);
            }
        });
        // Content delegate additions: title mirroring, external responses handed to the download
        // listener, and long-press context menus turned into DOM queries sent to the page.
        session.setContentDelegate(new YjContentDelegate(this, mWebChromeClient, mWebViewClient, v, mContext) {


            @Override
            public void onTitleChange(@NonNull GeckoSession session, @Nullable String title) {
                super.onTitleChange(session, title);
                // The title is also stored on the TabSession, and myConnect becomes true, so a
                // later unfreeze may reopen this session even if it was created unconnected.
                GeckoWebView.this.session.setTitle(title);
                myConnect = true;
            }


            @Override
            public void onExternalResponse(@NonNull GeckoSession session,
                                           @NonNull WebResponse response) {

                // Turns a response Gecko will not display into a download request built from its
                // headers. The body stream is stored in the download cache under the response URI
                // before the listener is called. Any failure along the way is logged and the
                // download is dropped.
                if (response != null) {
                    InputStream inputStream = response.body;
                    try {
                        Map<String, String> map = response.headers;
                        String mContentDisposition = map.get("Content-Disposition");
                        String mimetype = map.get("Content-Type");
                        long mContentLength = 0;
                        // A missing or non-numeric Content-Length makes parseLong throw, which
                        // leaves the length at 0; for example, no header at all gives 0.
                        try {
                            mContentLength = Long.parseLong(map.get("Content-Length"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().addDownloadCache(response.uri, response.body);
                        String ua = "";
                        // The user agent comes from the response's User-Agent header if present,
                        // otherwise from the session's override; when both are empty, Gecko's
                        // default agent is used below.
                        try {
                            if (map.containsKey("User-Agent")) {
                                ua = map.get("User-Agent");
                            } else {
                                ua = session.getSettings().getUserAgentOverride();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            if (TextUtils.isEmpty(ua)) {
                                ua = GeckoSession.getDefaultUserAgent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MDownloadListener1.onDownloadStart(v, response.uri, ua, mContentDisposition, mimetype, mContentLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }


            // Handles a long press on page content, passing either an image or a usable link to
            // getDomLong with a type code.
            @Override
            public void onContextMenu(@NonNull GeckoSession session
                    , int screenX, int screenY, @NonNull ContextElement element) {
                super.onContextMenu(session, screenX, screenY, element);
                // Only a single-finger press is handled; with two or more pointers, or with no
                // view, the press is ignored and not marked as handled.
                if (geckoView == null || geckoView.getPointerCount() != 1) {
                    return;
                }
                // Marks the long press as handled on the view before the menu is built.
                geckoView.setLongPressDealed(true);

                // Nothing further happens unless the activity implements onSelectItemListener; the
                // element's text is then stored on the activity, and failures there are only
                // logged.
                if (mContext instanceof onSelectItemListener) {

                    onSelectItemListener mOnSelectItemListener = (onSelectItemListener) mContext;
                    int what = 0;
                    String extra = null;
                    String textContent = element.textContent;
                    try {
                        ((HomeActivityImpl) mContext).setSelectTextContent(textContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An image with a source calls onImgSelected with type 8 and the touch point.
                    // An image without a source keeps type 0 and a null extra.
                    if (element.type == GeckoSession.ContentDelegate.ContextElement.TYPE_IMAGE) {
                        String srcUri = element.srcUri;
                        String linkUri = element.linkUri;
                        if (mOnSelectItemListener != null && srcUri != null) {
                            what = 8;
                            mOnSelectItemListener.onImgSelected(geckoView.touchX, geckoView.touchY, what, srcUri, linkUri);

                        }
                    } else {
                        try {


                            // A non-image link is kept only when it is a URL that URLUtil accepts
                            // or a magnet link. A link such as "mailto:x" is rejected, so extra
                            // becomes null and the page works out its own target rule.
                            if (!TextUtils.isEmpty(element.linkUri)) {
                                extra = element.linkUri;
                                if (mOnSelectItemListener != null && extra != null) {
                                    if (URLUtil.isValidUrl(extra) || extra.startsWith("magnet:?")) {
                                        what = 0;

                                    } else {
                                        extra = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Reached for every handled element, including images, where extra is still
                    // null and the script falls back to the target-rule expression.
                    getDomLong(what, extra);
                }

            }
        });
        // The blocking delegate gets this instance, which gives it access to the public
        // blocked-content counters.
        session.setContentBlockingDelegate(new YjContentBlockingDelegate(mContext, this));


        // Extends the base navigation delegate so the back and forward flags are cached on this
        // object for canGoBack and canWebGoForward.
        session.setNavigationDelegate(new YjNavigationDelegate(mContext, this, mWebChromeClient, mWebViewClient, v, session) {

            @Override
            public void onCanGoForward(@NonNull GeckoSession session, boolean canGoForward) {
                super.onCanGoForward(session, canGoForward);
                mCanGoForword = canGoForward;
            }

            @Override
            public void onCanGoBack(@NonNull GeckoSession session, boolean canGoBack) {
                mCanGoBack = canGoBack;
            }
        });
        // Recording-device status changes are accepted and ignored.
        session.setMediaDelegate(new GeckoSession.MediaDelegate() {
            @Override
            public void onRecordingStatusChanged(@NonNull GeckoSession session, @NonNull RecordingDevice[] devices) {

            }
        });


        // Visit history lives in the shared visited-URL collection from AppAllUseUtil, so
        // link-visited styling is shared by every tab that uses this delegate.
        session.setHistoryDelegate(new GeckoSession.HistoryDelegate() {
            @Override
            @Nullable
            public GeckoResult<Boolean> onVisited(@NonNull GeckoSession session,
                                                  @NonNull String url,
                                                  @Nullable String lastVisitedURL,
                                                  @VisitFlags int flags) {
                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getVisitedURLs().add(url);

                // Each visit is reported to Gecko as recorded once its URL is added.
                return GeckoResult.fromValue(true);
            }

            @Override
            @Nullable
            public GeckoResult<boolean[]> getVisited(@NonNull GeckoSession session, @NonNull String[] urls) {
                // The answer array matches urls index by index; for example, urls {a, b} with only
                // b recorded gives {false, true}.
                final boolean[] results = new boolean[urls.length];
                for (int i = 0; i < urls.length; i++) {
                    results[i] = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getVisitedURLs().contains(urls[i]);
                }

                return GeckoResult.fromValue(results);
            }

            @Override
            public void onHistoryStateChange(@NonNull GeckoSession session, @NonNull HistoryList historyList) {
                // The latest history list is kept so other code can read the back and forward
                // entries.
                mHistoryList = historyList;
                GeckoSession.HistoryDelegate.super.onHistoryStateChange(session, historyList);
            }


        });


        // Messages arriving on a port are only logged. A disconnect removes the port, so later
        // posts go to the port connected before it, if there is one.
        WebExtension.PortDelegate portDelegate = new WebExtension.PortDelegate() {
            @Override
            public void onPortMessage(@NonNull Object message, @NonNull WebExtension.Port port) {
                Log.d("PortDelegate", "Received message from extension: " + message);
            }

            @Override
            public void onDisconnect(@NonNull WebExtension.Port port) {
                mPort.remove(port);
            }
        };
        // Messages from the extension go to PlugMsgUtil.deal, which returns the Gecko result; its
        // callback lets the page call annotated methods on inJextJs by reflection.
        WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {
            @Override
            public @Nullable
            GeckoResult<Object> onMessage
                    (@NonNull String nativeApp, @NonNull Object message, @NonNull WebExtension.MessageSender sender) {
                return PlugMsgUtil.deal(message, mContext, new PlugMsgUtil.CallBack() {
                    @Override
                    public void dealJsNative(JSONObject m,GeckoResult<Object> result) {
                        try {
                            // Only an inJextJs of type InJavaScriptLocalYuJianObj is handled; with
                            // any other object the call is silently dropped.
                            if (inJextJs instanceof InJavaScriptLocalYuJianObj) {

                                Class c = inJextJs.getClass();
                                String name = m.getString("name");
                                String parms_string = m.getString("parms");
                                try {
                                    // A parameter string of 25526241 characters or more is dropped
                                    // without parsing or invoking anything.
                                    if (parms_string.length() >= 25526241) {
                                        System.out.println("parms_string is too large, returning...");
                                        return;
                                    }
                                } catch (Exception e) {

                                }
                                JSONArray parms = new JSONArray(parms_string);
                                try {
                                    Object[] obj = new Object[parms.length()];
                                    Class[] classes = new Class[parms.length()];
                                    // Parameter types come from the parsed JSON values. Integer
                                    // maps to int and Boolean to boolean, and any other value
                                    // keeps its own class. For example, ["a",3,true] looks up
                                    // name(String, int, boolean). Lookup is exact, so a Long or
                                    // Double value will not match an int parameter.
                                    for (int i = 0; i < parms.length(); i++) {
                                        obj[i] = parms.get(i);
                                        classes[i] = parms.get(i).getClass();
                                        if (classes[i] == Integer.class) {
                                            classes[i] = int.class;
                                        } else if (classes[i] == Boolean.class) {
                                            classes[i] = boolean.class;
                                        }
                                    }
                                    Method method = c.getMethod(name, classes);
                                    // Only methods marked @JavascriptInterface are invoked; the
                                    // return value is discarded and lookup failures are only
                                    // logged.
                                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                                        method.invoke(inJextJs, obj);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // A new port is stored, gets the port delegate and is handed to the view, and then
            // every message waiting in mPortWaitPost is posted to it in list order.
            @Override
            public void onConnect(@NonNull WebExtension.Port port) {
                mPort.add(port);
                port.setDelegate(portDelegate);
                geckoView.setPort(port);
                try {
                    if (mPortWaitPost != null) {
                        for (JSONObject obj : mPortWaitPost) {
                            port.postMessage(obj);
                        }
                    }
                } catch (Exception e) {

                }


            }
        };


        // Binds the installed extensions to this session. The list arrives asynchronously, so the
        // delegates are not in place the moment connectSession returns.
        GeckoRuntime ceckoRuntime = (GeckoRuntime) ((HomeActivityImpl) mContext).getCeckoRuntime();


        WebExtension.SessionController sessionController = session.getWebExtensionController();

        WebExtensionManager sExtensionManager = (WebExtensionManager) ((HomeActivityImpl) mContext).getsExtensionManager();


        GeckoResult<java.util.List<WebExtension>> listresult = ceckoRuntime.getWebExtensionController().list();


        listresult.accept(extensions -> {
            for (WebExtension extension : extensions) {

                // Only the extension with this one id gets the message delegate, under the
                // native-app name "browser"; every extension gets the shared manager as action and
                // tab delegate.
                if (TextUtils.equals(extension.id, "open@norvanex.com")) {
                    sessionController.setMessageDelegate(extension, messageDelegate, "browser");
                }
                sessionController.setActionDelegate(extension, sExtensionManager);
                sessionController.setTabDelegate(extension, sExtensionManager);
            }


        });


    }

    /**
     * Saves a PDF stream to the download folder on a worker thread, records it as a finished
     * download and shows the snackbar on the main thread.
     */
    private void startPrint(InputStream pdfInputStream) {
        GeekThreadPools.executeWithGeekThreadPool
                (new Runnable() {
                    @Override
                    public void run() {
                        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String str;
                        str = getTitle();
                        String webUrl = getUrl();
                        // The file name is the title, an underscore and the time as MM-dd-HH-mm.
                        // Spaces are then removed and slashes or backslashes become underscores,
                        // so a title "A B/C" gives "AB_C_" followed by the time. A null title
                        // turns into the text "null".
                        String fileName = str + "_" + formatter.format(curDate);
                        fileName = fileName.replaceAll(" ", "").replaceAll("[/\\\\]", "_");


                        String dirPath = FileUtil.getDownload();

                        // The stream is written to dirPath/fileName.pdf; the page URL and a
                        // timeout of 10000 are passed on.
                        DonwloadSaveImg.saveFileInputStream(pdfInputStream
                                , dirPath + "/" + fileName + ".pdf"
                                , getUrl(), 10000, mContext, null);
                        // The download record stores the time in whole seconds, the page URL as
                        // both source and page, the folder, the "taskComplete" state and the PDF
                        // file name.
                        DownloadV2Bean downloading = new DownloadV2Bean(
                                -1,
                                "-1",
                                "100",
                                Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)),
                                webUrl,
                                "", "", dirPath,
                                "taskComplete", fileName + ".pdf",
                                "", webUrl, "");
                        DownloadV3ProviderWrapper downloadProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                        downloadProviderWrapper.set(downloading);
                        // The snackbar and dialog dismissal are posted to the main handler because
                        // this code runs on the worker thread.
                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                SnackUtil.getInstance().downloadSnackBar(webUrl, mContext);
                                TipDialog.dismiss();
                            }
                        });

                    }
                });
    }


    /**
     * saveAsPdf is asynchronous. The callback receives a print adapter only when the PDF is
     * produced, and nothing reaches it if generation fails, because only accept is attached.
     */
    @Override
    public void createPrintDocumentAdapter(String jobName, PrintCallBack printCallBack) {
        session
                .saveAsPdf()
                .accept(new GeckoResult.Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream pdfInputStream) {
                        GeckoViewPrintDocumentAdapter geckoViewPrintDocumentAdapter =
                                new GeckoViewPrintDocumentAdapter(pdfInputStream, mContext);
                        printCallBack.res(geckoViewPrintDocumentAdapter);
                    }
                });

    }


    /**
     * Resets all ten blocked-content counters to zero, for example before a new page load is
     * counted.
     */
    public void clearCounters() {
        mBlockedAds = 0;
        mBlockedAnalytics = 0;
        mBlockedSocial = 0;
        mBlockedContent = 0;
        mBlockedTest = 0;
        mBlockedStp = 0;

        mBlockedCRYPTOMINING = 0;
        mBlockedFINGERPRINTING = 0;
        mBlockedSTRICT = 0;
        mBlockedEMAIL = 0;

    }

    GeckoInnerWeb geckoView;
    YjWebView mParent;
    Context mContext;


    /**
     * Set by the history delegate on every history state change; null until the first change.
     */
    GeckoSession.HistoryDelegate.HistoryList mHistoryList;

    TabSession session;


    /**
     * Cleared by onHideAction's delayed check once no text remains selected.
     */
    boolean isMenuShow = false;


    @Override
    public boolean isTrueouchByUser() {
        return trueouchByUser;
    }

    /**
     * Gecko handles HTTP auth through its prompt delegate, so stored credentials are never offered
     * here; the answer is always an empty array.
     */
    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return new String[0];
    }

    @Override
    public boolean isSingleUa() {
        return false;
    }

    @Override
    public void setOverScrollByCallBack(overScrollByCallBack overScrollByCallBack) {

    }

    @Override
    public void setTextZoom(int flag) {

    }

    /**
     * Asks the page, through the last extension port, to describe the element under the last
     * touch. The script is JSInterface.x5OnlongClick(JSON.stringify(mapdom), type, X), where X is
     * JSON.stringify(target_to_rules(a)) when no tag is given and the quoted tag otherwise. For
     * example, type 0 with tag magnet:?xt=1 ends with ,0,"magnet:?xt=1"). MyUtils.getDomByClick
     * wraps the call with the touch point and the view size. Without a port nothing is sent.
     */
    public void getDomLong(int type, String stringTag) {
        try {
            if (this.mPort.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("JSInterface.x5OnlongClick(");
                stringBuilder.append("JSON.stringify(mapdom),");
                stringBuilder.append(type);
                if (TextUtils.isEmpty(stringTag)) {
                    stringBuilder.append(",JSON.stringify(target_to_rules(a))");
                } else {
                    stringBuilder.append(",");
                    stringBuilder.append(JSONObject.quote(stringTag));
                }
                stringBuilder.append(")");
                try {
                    String parms1 = MyUtils.getDomByClick(geckoView.touchX + "", geckoView.touchY + "",
                            geckoView.getHeight() + "", geckoView.getWidth() + "",
                            stringBuilder.toString());
                    jsonObject.put("type", "LOADJS");
                    jsonObject.put("value", parms1);
                    mPort.get(mPort.size() - 1).postMessage(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Last vertical scroll offset from the scroll delegate; getIsTop compares it with 10.
     */
    int mScrollY = 0;

    /**
     * Scroll-event count kept by the scroll delegate; it goes back to zero when the AppAllUseUtil
     * time is more than 10 s old.
     */
    int timer = 0;

    /**
     * When the view currently belongs to another controller, the cached thumbnail for this URL is
     * returned, which may be null. Otherwise pixels are captured asynchronously, the full bitmap
     * goes to the callback and a reduced copy is cached. A failed capture falls back to the cache,
     * and an exception while starting gives null.
     */
    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int flag) {
        Log.e("Override", System.currentTimeMillis() + "");
        try {
            if (geckoView.getParentCtrol() == null || geckoView.getParentCtrol() != this) {
                Bitmap bitmap = mBitmapCache.get(getUrl());
                callback.objcallbackfun(bitmap, flag);
            } else {
                GeckoResult<Bitmap> bitmapGeckoResult = geckoView.capturePixels();
                bitmapGeckoResult.then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {

                        Log.e("Override", System.currentTimeMillis() + "");
                        callback.objcallbackfun(bitmap, flag);
                        putCache(getUrl(), bitmap);

                        return null;
                    }
                }, new GeckoResult.OnExceptionListener<Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                        Bitmap bitmap = mBitmapCache.get(getUrl());
                        callback.objcallbackfun(bitmap, flag);
                        return null;
                    }
                });
            }

        } catch (Exception e) {
            callback.objcallbackfun(null, flag);
            e.printStackTrace();
        }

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
    public void setLoadsImagesAutomatically(boolean b) {

    }


    /**
     * cleanDisk is ignored; two storage-clear calls with fixed flag values are issued on the
     * runtime's storage controller.
     */
    @Override
    public void clearCache(boolean cleanDisk) {

        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getStorageController().clearData(6L);
        ceckoRuntime.getStorageController().clearData(16L);
    }

    @Override
    public void freeMemory() {

    }

    @Override
    public String getTitle() {
        return session.getTitle();
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public String getUrl() {
        return session.getUri();
    }

    boolean inSearch = false;

    /**
     * Forwards to the TabSession's blank check.
     */
    public boolean isBlank() {
        return session.isBlank();
    }

    /**
     * Gecko viewport mode 1 is the desktop viewport and 0 the mobile one; the page is reloaded so
     * the change applies, and any failure is swallowed.
     */
    @Override
    public void setViewportMode(boolean b) {
        try {
            if (b) {
                session.getSettings().setViewportMode(1);
            } else {
                session.getSettings().setViewportMode(0);
            }
            session.reload();
        } catch (Exception e) {

        }

    }

    /**
     * True only when the session's viewport mode is 1 (desktop); if reading the settings fails,
     * the answer is false.
     */
    @Override
    public boolean getIsPcViewPort() {
        try {
            int currentScroll = session.getSettings().getViewportMode();
            return currentScroll == 1;
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * Returns a URL fit for sharing or saving. getOriginalUrl always returns null here, so an
     * empty or data: URL falls through to DEFAULT_HOME; for example, "data:text/html,x" gives
     * DEFAULT_HOME.
     */
    @Override
    public String getOutUrl(String DEFAULT_HOME) {
        String url = getUrl();
        if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
            url = getOriginalUrl();
        }
        if (TextUtils.isEmpty(url)
                || url.startsWith("data:")) {
            url = DEFAULT_HOME;
        }
        return url;
    }

    /**
     * Starts a new forward search for the given text through findNext.
     */
    @Override
    public void findAllAsync(String find) {
        findTxt = find;
        findNext(true);
    }

    FindBaseListener mCb;


    @Override
    public void setFindListener(FindBaseListener mcb) {
        this.mCb = mcb;
    }

    /**
     * Drops the search text and clears Gecko's highlights; failures are only logged, and the
     * in-search flag is reset anyway.
     */
    @Override
    public void clearMatches() {
        findTxt = null;
        try {
            session.getFinder().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        inSearch = false;
    }


    /**
     * Searches for findTxt; true searches forward with flags 0, false backward. Gecko's current
     * match is 1-based and is made 0-based for the listener, while 0 stays 0. For example, current
     * 3 of 7 reports (2, 7, true). Completion is always reported as true, and no report is made
     * when no listener is set or the result is null.
     */
    @Override
    public void findNext(boolean b) {
        inSearch = true;
        // 1 = search backwards
        session.getFinder().find(findTxt, b ? 0 : 1).accept(
                new GeckoResult.Consumer<GeckoSession.FinderResult>() {

                    @Override
                    public void accept(GeckoSession.FinderResult finderResult) {
                        if (mCb != null && finderResult != null) {
                            int numberSubtraction = finderResult.current;
                            if (numberSubtraction > 0) {
                                numberSubtraction = numberSubtraction - 1;
                            }
                            mCb.onFindResultReceived(numberSubtraction, finderResult.total, true);
                        }
                    }
                });
    }

    /**
     * Stops the current load through the session.
     */
    @Override
    public void stopLoading() {
        session.stop();
    }

    @Override
    public void setInitialScale(int percent) {

    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public float getMyScrollX() {
        return 0;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public void setScale(float scale) {

    }

    /**
     * A new settings adapter is built on each call, bound to this session. Most setters do
     * nothing, and setDomStorageEnabled actually toggles tracking protection.
     */
    @Override
    public YjWebSettings getMySetting() {
        return new YjWebSettings() {
            @Override
            public void setMediaPlaybackRequiresUserGesture(boolean b) {

            }

            @Override
            public void setTextZoom(int flag) {

            }


            @Override
            public void setSupportMultipleWindows(boolean b) {

            }

            @Override
            public boolean getLoadsImagesAutomatically() {
                return false;
            }


            @Override
            public void setLoadsImagesAutomatically(boolean load) {

            }

            @Override
            public void setJavaScriptEnabled(boolean b) {

            }

            @Override
            public void setDomStorageEnabled(boolean b) {
                session.getSettings().setUseTrackingProtection(b);
            }

            // Returns the session's override agent, or the built-in Firefox mobile string when no
            // override is set; if reading the settings throws, the result is null.
            @Override
            public String getUserAgentString() {
                String str = null;
                try {
                    str = session.getSettings().getUserAgentOverride();
                    if (str == null) {
                        str = "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/124.0 Firefox/124.0";
                    }
                    return str;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return str;
            }

            // Applies a user-agent choice in three cases. In PC mode the viewport becomes desktop,
            // and hosts on the Chrome-UA lists get a desktop Chrome string; all other hosts get
            // desktop mode with no override. If PC mode is off and the viewport is desktop, it
            // goes back to mobile and the stored agent choice is applied. If the viewport is
            // already mobile, selectString is used directly. Nothing here reloads the page.
            @Override
            public void setUserAgentString(String selectString) {
                if (UaCustomProviderWrapper.isPc()) {
                    String finalAgent = null;
                    try {
                        SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                        if (settleBean != null) {
                            String host = UrlUtils.getHost(getUrl());
                            // getUrl supplies the host, so the Chrome string applies only when the
                            // current page's host is listed by either SettleBean check; an empty
                            // host keeps finalAgent null.
                            if (!TextUtils.isEmpty(host) && (settleBean.isChromeUa(host) || settleBean.isJuststartChromeua(host))) {
                                finalAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    session.getSettings().setViewportMode(1);
                    try {
                        if (TextUtils.isEmpty(finalAgent)) {
                            session.getSettings().setUserAgentMode(GeckoSessionSettings.USER_AGENT_MODE_DESKTOP);
                            session.getSettings().setUserAgentOverride(null);
                        } else {
                            session.getSettings().setUserAgentOverride(finalAgent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In this branch selectString is ignored. Selection 0 uses the app's browser
                    // string only for listed hosts and null otherwise. Any other selection uses
                    // the stored custom string, and null from setAgent also clears the override.
                    if (session.getSettings().getViewportMode() == 1) {
                        session.getSettings().setViewportMode(0);
                        // 用户选择ua
                        int selectOne = UaCustomProviderWrapper.getSelectOne();
                        String finalAgent = null;
                        if (selectOne == 0) {
                            try {
                                SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                                if (settleBean != null) {
                                    String host = UrlUtils.getHost(getUrl());
                                    if (!TextUtils.isEmpty(host) && (settleBean.isChromeUa(host) || settleBean.isJuststartChromeua(host))) {
                                        finalAgent = UaCustomProviderWrapper.getKiToBrowserString();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            finalAgent = setAgent();
                        }
                        session.getSettings().setUserAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE);
                        session.getSettings().setUserAgentOverride(finalAgent);
                    } else {
                        // An empty selectString changes nothing. The built-in Firefox mobile
                        // string means mobile mode with no override, and any other string becomes
                        // the override as given.
                        if (!TextUtils.isEmpty(selectString)) {
                            if (TextUtils.equals(selectString, "Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/124.0 Firefox/124.0")) {
                                try{
                                    session.getSettings().setUserAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                session.getSettings().setUserAgentOverride(null);
                            }else{
                                session.getSettings().setUserAgentOverride(selectString);
                            }
                        }
                    }
                }
            }

            @Override
            public void setForceDark(int b) {

            }
        };
    }

    /**
     * Applies the visibility to the Gecko view itself; the fullscreen exit callback calls this to
     * show the view again.
     */
    @Override
    public void setVisibility(int visibility) {
        geckoView.setVisibility(visibility);
    }

    /**
     * Gecko reports long presses through onContextMenu, so no hit-test result is available and the
     * answer is always null.
     */
    @Override
    public YjHitTestResult getMyHitTestResult() {

        return null;
    }

    /**
     * Returns the user's stored custom agent string, or null if reading it throws.
     */
    private String setAgent() {
        try {

            String agent = UaCustomProviderWrapper.getSelectString();
            return agent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean canGoBack() {
        return mCanGoBack;
    }


    /**
     * True when the caller has views queued for removal or Gecko reported forward history; for
     * example, an empty list with mCanGoForword false gives false.
     */
    @Override
    public boolean canGoForward(ArrayList<Object> needRemoveViews) {
        return needRemoveViews.size() > 0 || mCanGoForword;
    }

    @Override
    public void setDrawingCacheEnabled(boolean b) {

    }

    @Override
    public void destroyDrawingCache() {

    }

    /**
     * Created when the field is initialized, which happens before the constructor body, so the
     * delegates installed there already see a controller.
     */
    public VideoCtrol videoview = new VideoCtrol(this);

    /**
     * True while this tab is frozen; the delayed deactivation in dongjieNewWebHideVideo checks it
     * again before acting.
     */
    private boolean status_indongjie;

    /**
     * Pausing pauses the media session and freezes the video controller only. Unpausing resumes
     * the video and calls onResume, which runs the full unfreeze through
     * setStatus_indongjie(false).
     */
    @Override
    public void onPauseJustVideo(boolean pause) {
        this.status_indongjie = pause;
        if (pause) {
            if (videoview != null) {
                MediaSession mediaSession = videoview.getMediaSession();
                if (mediaSession != null) {
                    mediaSession.pause();
                }
            }
            if (videoview != null) {
                videoview.dongjie2();
            }
        } else {
            if (videoview != null) {
                videoview.resume();

            }

            // Runs only on the unpause branch; it reattaches the view and reactivates the session
            // through setStatus_indongjie(false).
            onResume();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        geckoView.scrollTo(x, y);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean b) {

    }


    /**
     * Unfreezes through setStatus_indongjie(false), which reattaches the view and reactivates the
     * session, and then shows the player again.
     */
    @Override
    public void onResume() {
        setStatus_indongjie(false);
        if (videoview != null) {
            videoview.showPlayer();
        }

    }

    /**
     * Marks the session inactive and clears any selection, so a hidden tab does not keep its
     * action mode.
     */
    private void stopActivite() {
        session.setActive(false);
        stopSelection();
    }


    /**
     * Freezes or unfreezes a tab when another web view is opened. Freezing marks the extension tab
     * inactive and lowers priority at once. The session itself is deactivated at once in
     * soon-click mode, and otherwise after 1 s only if the tab is still frozen, so a quick switch
     * back skips it. Unfreezing matches dongjieHideVideo(false).
     */
    public void dongjieNewWebHideVideo(boolean status_indongjie) {
        this.status_indongjie = status_indongjie;
        if (status_indongjie) {
            if (videoview != null) {
                videoview.dongjie4(true);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);
            if (AppAllUseUtil.getInstance().isSoonClick()) {
                stopActivite();
            } else {
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (GeckoWebView.this.status_indongjie) {
                                stopActivite();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1 * 1000);
            }
            // Priority hint 0 is Gecko's default priority and 1 its high priority; the visible tab
            // gets 1 when unfrozen.
            session.setPriorityHint(0);
            GeckoSession.SelectionActionDelegate selectionActionDelegate = session.getSelectionActionDelegate();
            if (selectionActionDelegate instanceof BasicSelectionActionDelegate) {
                ((BasicSelectionActionDelegate) selectionActionDelegate).clearSelection();
            }

        } else {
            // 避免重复加入
            if (geckoView.getParent() != mParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }
            if (videoview != null) {
                videoview.dongjie3(false);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            // The URI is read before reopening, because a closed session is reopened and made to
            // load that URI. With myConnect false a closed session stays closed, although it is
            // still marked active below.
            String mCurrentUri = session.getUri();
            if (!session.isOpen()) {
                if (myConnect) {
                    session.open(((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime));
                    session.loadUri(mCurrentUri);
                }
            }
            // Activity and high priority are restored after any reopen, and the session is then
            // registered with the tab manager.
            session.setActive(true);
            session.setPriorityHint(1);
            ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).addSession(session, mContext);
        }
    }


    /**
     * Same freeze and unfreeze as dongjieNewWebHideVideo, except that freezing deactivates the
     * session at once with no delay or soon-click check.
     */
    public void dongjieHideVideo(boolean status_indongjie) {


        this.status_indongjie = status_indongjie;
        if (status_indongjie) {
            if (videoview != null) {
                videoview.dongjie3(true);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);

            stopActivite();
            session.setPriorityHint(0);
            GeckoSession.SelectionActionDelegate selectionActionDelegate = session.getSelectionActionDelegate();
            if (selectionActionDelegate instanceof BasicSelectionActionDelegate) {
                ((BasicSelectionActionDelegate) selectionActionDelegate).clearSelection();
            }
        } else {
            // 避免重复加入
            if (geckoView.getParent() != mParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }
            if (videoview != null) {
                videoview.dongjie3(false);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            String mCurrentUri = session.getUri();
            if (!session.isOpen()) {
                if (myConnect) {
                    session.open(((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime));
                    session.loadUri(mCurrentUri);
                }
            }
            session.setActive(true);
            session.setPriorityHint(1);
            ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).addSession(session, mContext);
        }
    }

    /**
     * General freeze and unfreeze. Freezing calls dongjie on the video controller, deactivates the
     * session and lowers priority. Unfreezing does the same reattach, reopen and reactivate as the
     * other paths, but without a video-controller call.
     */
    @Override
    public void setStatus_indongjie(boolean status_indongjie) {
        this.status_indongjie = status_indongjie;
        if (status_indongjie) {
            if (videoview != null) {
                videoview.dongjie();
            }

            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);

            stopActivite();

            GeckoSession.SelectionActionDelegate selectionActionDelegate = session.getSelectionActionDelegate();
            if (selectionActionDelegate instanceof BasicSelectionActionDelegate) {
                ((BasicSelectionActionDelegate) selectionActionDelegate).clearSelection();
            }
            session.setPriorityHint(0);
        } else {
            // 避免重复加入
            if (geckoView.getParent() != mParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }

            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);
            String mCurrentUri = session.getUri();
            if (!session.isOpen()) {
                if (myConnect) {
                    session.open(((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime));
                    session.loadUri(mCurrentUri);
                }
            }

            session.setActive(true);
            session.setPriorityHint(1);
            ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).addSession(session, mContext);
        }
    }

    /**
     * Clears the selection through the delegate created in connectSession; before that call there
     * is nothing to clear, and failures are only logged.
     */
    private void stopSelection() {
        try {


            if (yjSelectionActionDelegate != null) {
                yjSelectionActionDelegate.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Freeze used by pause. It also pauses any stored media session and, on API 26 and above,
     * turns autofill off for the view. Unfreezing turns autofill back on and reattaches and
     * reactivates, but it does not reopen a closed session or register it with the tab manager.
     */
    @Override
    public void setStatus_indongjiewithmusic(boolean status_indongjie) {
        this.status_indongjie = status_indongjie;
        if (status_indongjie) {
            if (videoview != null) {
                videoview.dongjie();
                MediaSession mediaSession = videoview.getMediaSession();
                if (mediaSession != null) {
                    mediaSession.pause();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {     // Check if sdk is correct
                geckoView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, false);
            stopActivite();
            session.setPriorityHint(0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {     // Check if sdk is correct
                geckoView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);        // Allow website to autofill
            }
            // 避免重复加入
            if (geckoView.getParent() != mParent) {
                ViewParent viewParent = geckoView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(geckoView);
                }
                geckoView.setPSession(this);
                mParent.addView(geckoView);
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(session, true);

            session.setActive(true);
            session.setPriorityHint(1);
        }
    }


    /**
     * Pausing this web view means freezing it with its media paused.
     */
    @Override
    public void pause() {
        setStatus_indongjiewithmusic(true);
    }

    /**
     * Brings this tab back to the front. It reattaches and reactivates through
     * dongjieHideVideo(false), points the UI controller's homepage at the current URL and shows
     * the player. It also applies the day or night flag, which is a no-op here, and tells PlugUtil
     * the page has resumed; that last step's failures are only logged. The animation argument is
     * not used.
     */
    @Override
    public void resumeCurrent(AlphaAnimation a, UIController mal) {
        dongjieHideVideo(false);
        getSession();
        mal.initHomepage(getUrl());
        VideoCtrolImpls videoVie9w = getVideoview();
        if (videoVie9w != null) {
            videoVie9w.showPlayer();
        }
        setDayOrNight(!com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode());
        try {
            PlugUtil.resumePause(getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canWebGoForward() {
        return mCanGoForword;
    }

    @Override
    public void goForward() {
        session.goForward();
    }

    @Override
    public void setTitle(String mTitle3) {

    }

    /**
     * Set once in the constructor from the creation time; setWebkey can replace it.
     */
    String webkey;

    @Override
    public String getWebkey() {
        return webkey;
    }


    private boolean trueouchByUser = false;

    @Override
    public void setTrueouchByUser(boolean w) {
        trueouchByUser = w;
    }


    @Override
    public int getProgress() {
        return session.getProgress();
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    /**
     * The capture runs inside the view; here the callback is called only when starting it throws,
     * and then with null.
     */
    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        try {
            geckoView.captureLongPic();
        } catch (Exception e) {
            callback.callbackfun(null);
            e.printStackTrace();
        }

    }

    @Override
    public void addJavascriptInterface(Object customOpenYjInJavaScriptLocalObj, String inJavaScriptLocalObj) {

    }

    @Override
    public void loadDataWithBaseURL(String url, String faviconUrl, String mimeType, String encoding, String data1) {

    }

    @Override
    public void postUrl(String url, byte[] lprams) {

    }

    /**
     * Caches a copy of the bitmap scaled to 20% on each side; for example, 1080x2400 becomes
     * 216x480. It does nothing for a null bitmap and always returns null.
     */
    private Bitmap putCache(String url, Bitmap bitmap) {
        try {
            if (mBitmapCache != null
                    && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(0.2f, 0.2f);

                Bitmap cachebitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                mBitmapCache.put(url, cachebitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void clearHistory() {

    }

    /**
     * Holds at most three thumbnails, because LruCache counts one per entry by default. It is
     * keyed by URL, so two captures of the same URL share one entry.
     */
    private LruCache<String, Bitmap> mBitmapCache = new LruCache<>(3);

    /**
     * The capture starts in every case. Only when the view sits under this instance's parent is
     * the result delivered and cached; otherwise the cached thumbnail for the URL is returned at
     * once, which may be null.
     */
    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        try {
            GeckoResult<Bitmap> bitmapGeckoResult = geckoView.capturePixels();
            if (geckoView.getParent() == mParent) {
                bitmapGeckoResult.accept(new GeckoResult.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        try {
                            Log.e("设置图片缓存", getUrl());
                            putCache(getUrl(), bitmap);
                            callback.callbackfun(bitmap);
                        } catch (Exception e) {

                        }

                    }

                });
            } else {
                Bitmap bitmap = mBitmapCache.get(getUrl());
                callback.callbackfun(bitmap);
            }
        } catch (Exception e) {
            callback.callbackfun(null);
            e.printStackTrace();
        }

    }

    @Override
    public String getUserAgentString() {
        return null;
    }


    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void reload() {
        session.reload();
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public boolean isStatus_indongjie() {
        return status_indongjie;
    }

    /**
     * Scripts run only through the extension: the text is sent as a LOADJS message to the last
     * connected port. The callback is never called, and without a port nothing is sent.
     */
    @Override
    public void evaluateJavascript(String args, ValueCallback<String> callback) {
        try {
            if (this.mPort.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "LOADJS");
                    jsonObject.put("value", args);
                    mPort.get(mPort.size() - 1).postMessage(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a GOREAD message with the app's night-mode flag to the last connected port; without a
     * port nothing happens.
     */
    public void goRead() {
        try {
            if (this.mPort.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "GOREAD");
                    jsonObject.put("night", com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode());
                    mPort.get(mPort.size() - 1).postMessage(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only setSessionState writes this; saveMyState stores its string form and stays silent while
     * it is null.
     */
    GeckoSession.SessionState mSessionState;

    public GeckoSession.SessionState getSessionState() {
        return mSessionState;
    }

    public void setSessionState(GeckoSession.SessionState mSessionState) {
        this.mSessionState = mSessionState;
    }

    /**
     * Writes the saved session state under the key "cache" only when both the bundle and the state
     * are present.
     */
    @Override
    public void saveMyState(Bundle outState) {

        GeckoSession.SessionState sessionState = getSessionState();
        if (outState != null && sessionState != null) {
            outState.putString("cache", sessionState.toString());
        }
    }

    /**
     * Rebuilds the state from the "cache" string written by saveMyState and restores it into the
     * session.
     */
    @Override
    public void restoreMyState(Bundle mBundle) {
        String cache = mBundle.getString("cache");
        GeckoSession.SessionState historyItems = GeckoSession.SessionState.fromString(cache);
        session.restoreState(historyItems);
    }

    /**
     * Loads with extra headers. A lowercase "referer" key also becomes the loader's referrer,
     * while it is still sent among the headers. setUrl records the requested URL on the session
     * before Gecko reports any navigation.
     */
    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        GeckoSession.Loader loader = new GeckoSession.Loader();
        loader.additionalHeaders(extraHeaders);
        try {
            if (extraHeaders.containsKey("referer")) {
                loader.referrer(extraHeaders.get("referer"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        loader.uri(Uri.parse(url));
        session.load(loader);
        session.setUrl(url);
    }


    /**
     * Loads the URI. For any URL starting with "http", which covers both http and https, it also
     * posts the event that switches the bottom-left control.
     */
    @Override
    public void loadUrl(String url) {
        session.loadUri(url);
        try {
            if (url.startsWith("http")) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return videoview;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public void goBack() {
        session.goBack();
    }


    /**
     * True while the last reported offset is under 10 pixels; for example, 9 is top and 10 is not.
     */
    @Override
    public boolean getIsTop() {
        return mScrollY < 10;
    }


    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void saveWebArchive(String str) {

    }

    @Override
    public void setWebViewTransport(YjWebViewImpls webView, Object o) {

    }

    @Override
    public void loadJs(String s) {

    }

    /**
     * Adds a view into the parent YjWebView; the fullscreen exit callback uses it to put geckoView
     * back.
     */
    public void addView(View mView) {
        mParent.addView(mView);
    }

    /**
     * Sends the link as a CONTEXTMENU message to the last connected port; JSON errors are only
     * logged, and without a port nothing is sent.
     */
    public void sendPortMsg(String link) {
        try {

            if (mPort != null && mPort.size() > 0) {
                WebExtension.Port port = mPort.get(mPort.size() - 1);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "CONTEXTMENU");
                jsonObject.put("value", link);
                port.postMessage(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCore() {
        return WebViewType.GECKOVIEW.getState();
    }

    @Override
    public void setDayOrNight(boolean mode) {
    }


    /**
     * Tears the tab down in order: it clears the selection, closes the session in the tab manager,
     * clears the video, marks the extension tab inactive, then disconnects and forgets every port.
     * An exception at any step skips the steps after it.
     */
    @Override
    public void destory() {
        try {
            stopSelection();
            ((TabsManagerSession) ((HomeActivityImpl) mContext).getTabsManager()).closeSession(session);
            videoview.clearVideo();
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            ceckoRuntime.getWebExtensionController().setTabActive(getSession(), false);
            if (mPort != null)
                for (WebExtension.Port obj : mPort) {
                    obj.disconnect();
                }
            mPort.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the thumbnail cache directly; the result is null for URLs that were never cached or
     * have already been evicted.
     */
    @Override
    public Bitmap getBitMapByCache(String url) {
        return mBitmapCache.get(url);
    }

    public void setWebkey(String webkey) {
        this.webkey = webkey;
    }

    /**
     * Messages replayed to every port when it connects, in list order; null means none are queued.
     */
    ArrayList<JSONObject> mPortWaitPost;

    // 后台播放选项关闭时，不解除后台媒体挂起
    public void setSuspendMediaWhenInactive(boolean active) {
        // Turning suspension on is always applied. Turning it off is applied only while the
        // background-playback preference is on; that preference defaults to true.
        if (!active) {
            boolean b = UserPreference.read("VIDEOPLATBACKGROUD", true);
            if (!b) {
                return;
            }
        }
        getSession().getSettings().setSuspendMediaWhenInactive(active);
    }

    String reloadUrl = null;

    /**
     * Stores the URL in reloadUrl.
     */
    public void setKillReload(String url) {
        reloadUrl = url;
    }
}
