/*
 * Shows a web extension's popup page in a dialog layer, as an anchored popup on tablets or a
 * bottom sheet on phones, with a title bar and a menu for choosing the page mode. The view of a
 * CustWebView is placed in the inflated layout, and the GeckoSession passed in gets progress,
 * content and selection delegates, so page loads, full-screen requests and close requests feed
 * back into this dialog. The page mode is stored per extension under cacheName and read again on
 * page loads and at bind time. The runtime's forced user scaling is turned on while the popup is
 * shown and off again when the popup is closed.
 */
package com.norvanex.geckomainbase;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewContentDelege;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.BasicSelectionActionDelegate;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;
import org.mozilla.geckoview.WebResponse;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class PopPlugWeb extends BaseBottomDialog {

    /**
     * The CustWebView whose inner view is placed in the popup layout; its back history and URL are
     * read here, and it is destroyed when the popup is closed.
     */
    CustWebView web;
    MainBaseActivity mActivity;
    boolean init;
    ImageView ivGoBack;
    /**
     * Session for the popup page. It is set to null when the popup is closed and on a close
     * request, which is why the delayed reload tasks check it before use.
     */
    GeckoSession mPopupSession;
    /**
     * The page is full screen: the layer is dismissed only to hide it, and the popup comes back.
     */
    boolean mFullScreen;
    WebExtension mExtension;
    WebExtension.Action action;
    /**
     * Preference key for this extension's popup page mode: 0 follow the webpage, 1 desktop mode, 2
     * mobile mode, matching the order of the menu labels in initView.
     */
    private  String cacheName;

    public PopPlugWeb(CustWebView web, TabSession session, WebExtension.Action action, WebExtension extension, MainBaseActivity activity) {
        this.web = web;
        mPopupSession = session;
        this.action = action;
        this.mContext = activity;
        this.mActivity = activity;
        this.mExtension = extension;
        // The extension id is appended so each extension remembers its own mode, e.g. id "abc"
        // uses key "popdeskyv2abc".
        cacheName ="popdeskyv2"+mExtension.id;
    }

    @Override
    public void init() {
        // The content view must exist before parepMenu, because the layer is built around
        // mMDrawercontentView.
        initView();
        parepMenu();
        init = true;
        // Set after parepMenu, so this listener goes on the first layer that parepMenu built.
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                if (mFullScreen) {
                    // Only hidden for full screen: parepMenu's listener, which runs first, has
                    // built the next layer, and this listener goes on to it.
                    mBuild.onDismissListener(this);
                    return;
                }
                // Dismissal ends the popup's life here: the web view is destroyed and the session
                // cleared, so the delayed tasks below see null and skip their reload.
                web.destroy();
                mPopupSession = null;
                try {
                    GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
                    // Undoes the forced user scaling that show turned on; any failure, such as the
                    // runtime not being ready, is only logged.
                    sGeckoRuntime.getSettings().setForceUserScalableEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void parepMenu() {
        boolean build = false;
        // On a tablet the popup is used only when the activity has the iv_plug view; without it,
        // build stays false and the bottom dialog is used.
        if (BrowserApp.getInstance().isPad()) {
            View iv_plug = ((Activity) mContext).findViewById(com.norvanex.modulemain.R.id.iv_plug);
            if (iv_plug != null) {
                mBuild = AnyLayer.popup(iv_plug)
                        .contentAnimator(new Layer.AnimatorCreator() {
                            @Override
                            public Animator createInAnimator(View content) {
                                return AnimatorHelper.createTopAlphaInAnim(content);
                            }

                            @Override
                            public Animator createOutAnimator(View content) {
                                return AnimatorHelper.createTopAlphaOutAnim(content);
                            }
                        })
                        .backgroundColorInt(Color.TRANSPARENT);
                build = true;
            }
        }
        // Phone path, or the tablet fallback, slides in from the bottom over a semi-transparent
        // dark background.
        if (!build)
            mBuild = AnyLayer.dialog(mContext)
                    .gravity(Gravity.BOTTOM)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View content) {
                            return AnimatorHelper.createBottomAlphaInAnim(content);
                        }

                        @Override
                        public Animator createOutAnimator(View content) {
                            return AnimatorHelper.createBottomOutAnim(content);
                        }
                    })
                    .backgroundColorInt(Color.parseColor("#370C0C0C"));

        mBuild.contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack_2(true);
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                try {
                    if (mCb != null) {
                        mCb.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same content view is reused by the next layer, so it must first be detached
                // from its current parent; a view that still has a parent cannot be added again.
                if (mMDrawercontentView.getParent() != null)
                    ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                // Rebuilds mBuild at once so show, isShown and the dismiss calls always find a
                // layer after the first init.
                parepMenu();
            }
        });
    }

    public boolean isShown() {
        // False before the first init, when mBuild is still null.
        return mBuild != null && mBuild.isShown();
    }

    @Override
    public void show() {
        try {
            // Any text selection action mode on the home activity is finished first, so its menu
            // does not stay above the dialog; errors here are ignored.
            if (mContext instanceof HomeActivityImpl) {
                if (((HomeActivityImpl) mContext).getActionMode() != null) {
                    ((HomeActivityImpl) mContext).getActionMode().finish();
                }
            }
        } catch (Exception ignored) {
        }
        // Lazy setup: the views and the layer are built on the first show only.
        if (mBuild == null) {
            init();
        }
        View ll_jsbg = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.ll_root);
        // The root background is picked again on every show, so a change in night mode between
        // shows is applied.
        ll_jsbg.setBackgroundResource(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode() ?
                com.norvanex.modulecommon.R.drawable.ignore_night :
                com.norvanex.modulecommon.R.drawable.ignore);
        try {
            GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            // Forced user scaling lets the user zoom popup pages; init's dismiss listener turns it
            // back off.
            sGeckoRuntime.getSettings().setForceUserScalableEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBuild.show();

    }

    /**
     * Inflates the tablet or phone layout, inserts the web view, and wires the title, mode, back,
     * more and hide buttons, then binds the session delegates.
     */
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (BrowserApp.getInstance().isPad())
            mMDrawercontentView = inflater.inflate(com.norvanex.modulemain.R.layout.pop_pad_fox, null);
        else {
            mMDrawercontentView = inflater.inflate(com.norvanex.modulemain.R.layout.pop_fox, null);
        }
        View inflate = mMDrawercontentView;
        LinearLayout geckoViewFram = inflate.findViewById(R.id.gv_view);
        View view = web.getmInnerView();
        // The web view's inner view is the page surface; it is placed inside the gv_view container
        // of the layout.
        geckoViewFram.addView(view);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        try {
            // The action title is preferred; with no action the extension's metadata name is used,
            // and a failure leaves the title empty.
            if (action != null) {
                tv_title.setText(action.title);
            } else {
                tv_title.setText(mExtension.metaData.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_title.setTextColor(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode() ? 0xFFFFFFFF : 0xFF000000);

        ImageView iv_full = inflate.findViewById(R.id.iv_full);
        // Any stored mode other than 0 (desktop or mobile) marks the mode button with the
        // highlighted background.
        final Drawable fullBg = iv_full.getBackground();
        int popdesky = UserPreference.read(cacheName, 0);
        if (popdesky != 0) {
            iv_full.setBackgroundResource(R.drawable.ignore_yellow_readow);
        }
        iv_full.setOnClickListener(v -> {
            int popdesky2 = UserPreference.read(cacheName, 0);
            // The labels follow the stored mode values 0, 1 and 2, and the current mode is passed
            // in together with them.
            String[] extensionStrings = MyUtils.chooseStringFormat(new int[]{com.norvanex.modulemain.R.string.follow_webpage,
                    com.norvanex.modulemain.R.string.pc_mode, com.norvanex.modulemain.R.string.mobile_mode}, popdesky2);

            new FloatMenu(v, extensionStrings, new FloatMenu.CallBack() {
                @Override
                public void clickOne(int position) {
                    // The previous mode is read before the new position is saved, so the branches
                    // below can tell what the mode was.
                    int popdesky = UserPreference.read(cacheName, 0);
                    UserPreference.save(cacheName, position);
                    GeckoRuntime sGeckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
                    sGeckoRuntime.getSettings().setForceUserScalableEnabled(true);
                    if (position != 0) {
                        iv_full.setBackgroundResource(R.drawable.ignore_yellow_readow);
                    } else {
                        iv_full.setBackground(fullBg);
                    }
                    // Modes 0 and 2 both return to a mobile viewport and a mobile user agent that
                    // includes the Android release version, undoing desktop mode if it was active.
                    if (position == 0 || position == 2) {
                        mPopupSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_MOBILE);
                        String s = "Mozilla/5.0 (Linux;Android " + Build.VERSION.RELEASE + "; Mobile; rv:100.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.4280.141 Mobile Safari/537.36 Firefox-KiToBrowser/124.0";
                        mPopupSession.getSettings().setUserAgentOverride(s);
                    }
                    switch (position) {
                        case 0:
                            // Follow webpage only needs a reload; the 500 ms delay lets the new
                            // settings apply first, and the null check covers a dialog dismissed
                            // in the meantime.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPopupSession != null) {
                                        mPopupSession.reload();
                                    }
                                }
                            }, 500);
                            break;
                        case 1:
                            try {
                                // Desktop mode sets the desktop viewport and a desktop user agent,
                                // highlights the button, shows a toast and reloads after 500 ms so
                                // the page is fetched again with the new agent.
                                mPopupSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_DESKTOP);
                                mPopupSession.getSettings().setUserAgentOverride("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                                iv_full.setBackgroundResource(R.drawable.ignore_yellow_readow);
                                ToastUtil.showShortToast(mContext, mContext.getString(R.string.desk_open));
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPopupSession != null) {
                                            mPopupSession.reload();
                                        }
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // Coming from follow webpage (previous mode 0), the viewport meta
                            // script runs on the current page without a reload; from any other
                            // mode the page is reloaded, and onPageStop then runs the script
                            // because mode 2 is now saved.
                            if (popdesky == 0) {
                                String header_com = "javascript:(function(){var viewportMeta=document.querySelector('meta[name=\"viewport\"]');" +
                                        "if(viewportMeta){viewportMeta.setAttribute(\"content\",\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-sacle=1, maximum-scale=1\")}else{var newViewportMeta=document.createElement(\"meta\");newViewportMeta.setAttribute(\"name\",\"viewport\");newViewportMeta.setAttribute(\"content\",\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-sacle=1, maximum-scale=1\");document.head.appendChild(newViewportMeta)}"
                                        + "}());\n";
                                // Loading a javascript: URI runs the script in the current page:
                                // it rewrites the viewport meta tag, or adds one to the head if
                                // none exists.
                                mPopupSession.loadUri(header_com);
                            } else {
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPopupSession != null) {
                                            mPopupSession.reload();
                                        }
                                    }
                                }, 500);
                            }
                            break;
                    }
                }
            });
        });
        ivGoBack = inflate.findViewById(R.id.iv_goback);
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode())
            ivGoBack.setImageResource(com.norvanex.modulemain.R.drawable.download_back_white);
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates back in the popup session; the button is hidden by onPageStop when the
                // web view has no back history.
                mPopupSession.goBack();
            }
        });
        ImageView iv_more = inflate.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] strings = new String[]{mContext.getString(com.norvanex.modulemain.R.string.refresh)
                        , mActivity.getString(R.string.open_in_browser)   //在浏览器中打开
                };
                new FloatMenu(v, strings, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int position) {
                        // Position 0 is refresh and position 1 is open in browser, matching the
                        // strings array above.
                        switch (position) {
                            case 0:
                                GeckoRuntime geckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
                                if (geckoRuntime != null) {
                                    WebExtensionController webExtensionController = geckoRuntime.getWebExtensionController();
                                    // Refresh works by disabling and re-enabling the extension as
                                    // a user action, 500 ms apart, and then reloading the popup
                                    // 500 ms later, so the extension restarts before its page
                                    // loads again.
                                    webExtensionController.disable(mExtension, WebExtensionController.EnableSource.USER);

                                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (webExtensionController != null) {
                                                webExtensionController.enable(mExtension, WebExtensionController.EnableSource.USER);
                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mPopupSession != null) {
                                                            mPopupSession.reload();
                                                        }
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }, 500);
                                }
                                break;
                            case 1:
                                // The popup is closed, then the current URL is posted as a sticky
                                // event, so a subscriber that registers later still receives the
                                // TOURL request.
                                mBuild.dismiss();
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, web.getUrl()));
                                break;
                        }
                    }
                });

            }
        });

        ImageView iv_hide = inflate.findViewById(R.id.iv_hide);
        iv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBuild.dismiss();
            }
        });
        bindSession();
    }

    /**
     * Attaches the delegates to the popup session and, after a delay, applies a stored desktop
     * mode. Any exception here is swallowed, so a null session leaves the popup without these
     * delegates.
     */
    private void bindSession() {
        try {
            mPopupSession.setProgressDelegate(new GeckoSession.ProgressDelegate() {
                @Override
                public void onPageStop(@NonNull GeckoSession session, boolean success) {
                    GeckoSession.ProgressDelegate.super.onPageStop(session, success);
                    // In mobile mode (2) the viewport script is run again after every finished
                    // load, since each new page brings its own viewport meta tag.
                    if (UserPreference.read(cacheName, 0) == 2) {
                        String header_com = "javascript:(function(){var viewportMeta=document.querySelector('meta[name=\"viewport\"]');" +
                                "if(viewportMeta){viewportMeta.setAttribute(\"content\",\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-sacle=1, maximum-scale=1\")}else{var newViewportMeta=document.createElement(\"meta\");newViewportMeta.setAttribute(\"name\",\"viewport\");newViewportMeta.setAttribute(\"content\",\"width=device-width, initial-scale=1.0, user-scalable=no, minimum-sacle=1, maximum-scale=1\");document.head.appendChild(newViewportMeta)}"
                                + "}());\n";
                        session.loadUri(header_com);
                    }
                    try {
                        if (ivGoBack != null) {
                            // The back button is shown only while the web view has history to go
                            // back to.
                            ivGoBack.setVisibility(!web.canGoBack() ? View.GONE : View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            mPopupSession.setContentDelegate(new PopupSessionContentDelegate(mContext));
            mPopupSession.setSelectionActionDelegate(new BasicSelectionActionDelegate((Activity) mContext));
            // Waits 1000 ms before applying desktop mode; then mode 1 sets the desktop viewport
            // and user agent and reloads after another 500 ms, about 1.5 s after binding.
            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPopupSession != null) {
                            boolean popdesky = UserPreference.read(cacheName, 0) == 1;
                            if (popdesky) {
                                mPopupSession.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_DESKTOP);
                                mPopupSession.getSettings().setUserAgentOverride("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPopupSession != null) {
                                            mPopupSession.reload();
                                        }
                                    }
                                }, 500);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, 1000);
        } catch (Exception ignored) {
        }
    }

    /**
     * Content delegate for the popup session: moves its GeckoView into the activity's custom view
     * for full screen and tears the dialog down when the page asks to close.
     */
    private class PopupSessionContentDelegate extends BasicGeckoViewContentDelege {
        public PopupSessionContentDelegate(Context context) {
            super(context);
        }

        @Override
        public void onFullScreen(@NonNull GeckoSession session, boolean fullScreen) {
            // The dialog is dismissed in both directions; entering full screen shows the view
            // through the activity instead.
            mFullScreen = fullScreen;
            if (mBuild != null) mBuild.dismiss();
            if (fullScreen) {
                // The session is cast to TabSession to reach its GeckoView, so this delegate
                // expects TabSession instances.
                TabSession tabwebView = (TabSession) session;
                View geckoView = tabwebView.getGeckoView();

                if (geckoView != null) {
                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 500 ms the GeckoView is detached from the popup layout, since
                            // the activity's custom view needs a view with no parent.
                            ViewGroup parent = (ViewGroup) geckoView.getParent();
                            parent.removeView(geckoView);
                            mActivity.showCustomView(geckoView,
                                    new CustWebViewChromeClient.CustomViewCallback() {
                                        @Override
                                        public void onCustomViewHidden() {
                                            // When full screen ends, the view is made visible and put
                                            // back in the layout, the popup session is attached to it
                                            // again and the dialog is shown again, but only if a layer
                                            // exists.
                                            mFullScreen = false;
                                            if (mBuild != null) {
                                                geckoView.setVisibility(View.VISIBLE);
                                                ((ViewGroup) mMDrawercontentView.findViewById(R.id.gv_view)).addView(geckoView);
                                                ((GeckoView) geckoView).setSession(mPopupSession);
                                                mBuild.show();
                                            }
                                        }
                                    });

                        }
                    }, 500);
                }
            } else {
                TabSession tabwebView = (TabSession) session;
                View geckoView = tabwebView.getGeckoView();
                if (geckoView != null) {
                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Leaving full screen asks the activity to hide its custom view after
                            // the same 500 ms delay; its hidden callback then restores the popup.
                            mActivity.onHideCustomView();
                        }
                    }, 500);
                }

            }
        }

        @Override
        public void onExternalResponse(@NonNull GeckoSession session, @NonNull WebResponse response) {
            super.onExternalResponse(session, response);
        }

        @Override
        public void onCloseRequest(@NonNull GeckoSession session) {
            // The page asked to close: the dialog is dismissed and the session closed and cleared,
            // so pending delayed reloads find null and do nothing.
            if (mBuild != null) mBuild.dismiss();
            if (mPopupSession != null) {
                mPopupSession.close();
            }
            mPopupSession = null;
        }
    }

    @Override
    public boolean isResideShow() {
        // Same test as isShown: true only while a built layer is on screen.
        return mBuild != null && mBuild.isShown();
    }
}
