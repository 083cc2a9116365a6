/*
 * Shows a web page preview in a bottom dialog built with AnyLayer, holding a lazily created
 * CustWebView. The constructor schedules creation of the web view one second later.
 * showPopupWindow builds the dialog on its first call and, 800 ms later, attaches the web view and
 * loads the URL; later calls reuse the dialog and load directly. Callbacks registered in
 * initSniffView feed the page title, host and load progress into the dialog's views. The buttons
 * save the page as an .mht archive, hand the URL to the home screen through a sticky EventBus
 * event, or close the dialog; destory tears everything down so the next show rebuilds it.
 */
package com.example.modulewebExposed.views;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.modulewebExposed.R;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.google.android.flexbox.FlexboxLayout;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.progress.AnimatedProgressBar;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjJsResult;

import custom.OsUtil;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class YuLanWebviewWindow {

    private Activity activity;
    private CustWebView mX5webview;
    /**
     * Created only when OsUtil.checkIsGecko() is true. It receives the same http and https URLs as
     * mX5webview, but this class does not add it to any layout.
     */
    CustWebView mGeckoPop;
    private TextView mTv_title, mTv_host;
    private View search_loading;
    private ConstraintLayout mCl_top;
    private AnimatedProgressBar mApb_top;
    private FlexboxLayout mFl_yuyin;
    private DialogLayer mAnyLayer;
    private LinearLayout mWebviewcontent, mWebviewcontent2;
    private View iv_small;
    private ImageView mIv_close, mIv_icon, mIv_goweb;
    private TextView mTv_save;
    /**
     * Last page title reported by onReceivedTitle, used as the saved file name; it stays null
     * until the first title arrives.
     */
    private String mTitle;

    public Handler hp_myHandler = new Handler() {
    };
    /**
     * Runs the delayed initialisation steps; destory removes all its pending callbacks so a queued
     * step cannot recreate the web view after teardown.
     */
    private final Handler mInitHandler = new Handler();


    /**
     * Pre-creates the web view so it is usually ready before the first show; initSniffView returns
     * early once mX5webview exists, so the later call from showPopupWindow does not build a second
     * one.
     */
    public YuLanWebviewWindow(Activity activity) {
        this.activity = activity;
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSniffView();
            }
        }, 1000);
    }


    /**
     * Synchronized, so two callers cannot both see mAnyLayer as null and build two dialogs. The
     * first branch builds and wires the dialog, and the else branch only re-shows it and loads the
     * new URL.
     */
    public synchronized void showPopupWindow(final String url) {
        if (mAnyLayer == null) {
            mAnyLayer = AnyLayer.dialog(activity)
                    .contentView(R.layout.dialog_yulan)
                    .avoidStatusBar(true)
                    .backgroundColorInt(Color.parseColor("#370C0C0C"))
                    .gravity(Gravity.BOTTOM)
                    .swipeDismiss(8)
                    .cancelableOnTouchOutside(true)
                    .cancelableOnClickKeyBack_2(true)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View content) {
                            return AnimatorHelper.createBottomAlphaInAnim(content);
                        }

                        @Override
                        public Animator createOutAnimator(View content) {
                            return AnimatorHelper.createTopAlphaOutAnim(content);
                        }
                    });
            mAnyLayer.show();
            iv_small = mAnyLayer.getView(R.id.iv_small);
            mWebviewcontent = mAnyLayer.getView(R.id.webviewcontent);
            mWebviewcontent2 = mAnyLayer.getView(R.id.webviewcontent2);
            mCl_top = mAnyLayer.getView(R.id.cl_top);
            mIv_icon = mAnyLayer.getView(R.id.iv_icon);

            mIv_close = mAnyLayer.getView(R.id.iv_close);
            mIv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupWindow();
                }
            });
            mApb_top = mAnyLayer.getView(R.id.apb_top);
            mFl_yuyin = mAnyLayer.getView(R.id.fl_yuyin);
            mTv_title = mAnyLayer.getView(R.id.tv_title);
            mTv_host = mAnyLayer.getView(R.id.tv_host);
            mTv_save = mAnyLayer.getView(R.id.tv_save);
            // Hidden until showSaveButton(true) is called.
            mTv_save.setVisibility(View.GONE);
            mTv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = mX5webview.getUrl();
                        // Spaces and path separators are stripped because the title becomes the
                        // file name, e.g. "My Page" gives "MyPage.mht". If no title has arrived
                        // yet, mTitle is null and the exception goes to the catch below.
                        final String title = mTitle.replace(" ", "").replace("/", "").replace("\\", "");
                        boolean isSaf = FileUtil.checkCanDownload(activity);
                        // Returning here skips dismissPopupWindow below, so the dialog stays open
                        // when the download check fails.
                        if (!isSaf) {
                            return;
                        }
                        FileUtil.withSafDownload(url, title + ".mht", new FileUtil.safTrueDownload() {
                            @Override
                            public void done(String dir) {
                                // The archive is written only when the download helper reports a
                                // folder; dir is that folder's path.
                                mX5webview.saveWebArchive(dir + "/" + title + ".mht");
                            }
                        });
                        // The activity must implement HomeActivityImpl; otherwise the cast throws,
                        // and the catch shows the save-failed toast.
                        String mCurrenturl = ((HomeActivityImpl) activity).getCurrenturl();
                        SnackUtil.getInstance().downloadSnackBar(mCurrenturl, activity);
                    } catch (Exception e) {
                        ToastUtil.showEventBus(activity.getString(R.string.save_sd_card_fail));
                    }
                    // Reached after a save attempt and after a caught failure alike, so the dialog
                    // closes in both cases.
                    dismissPopupWindow();
                }
            });
            search_loading = mAnyLayer.getView(R.id.search_loading);
            mIv_goweb = mAnyLayer.getView(R.id.iv_goweb);
            mIv_goweb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goweb();
                }
            });
            // Ensures the web view exists, swaps the placeholder views for it inside the second
            // container, then loads the URL captured from this first call. If showPopupWindow is
            // called again within the 800 ms, the else branch loads the newer URL first and this
            // runnable then loads the first one.
            mInitHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initSniffView();
                    iv_small.setVisibility(View.GONE);
                    search_loading.setVisibility(View.GONE);
                    mWebviewcontent2.addView(mX5webview.getmInnerView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    loadUrl(url);
                    // setDayOrNight takes true for day mode, hence the negated night flag.
                    mX5webview.setDayOrNight(!BaseApplication.getAppContext().isNightMode());
                }
            }, 800);


        } else {
            mAnyLayer.show();
            loadUrl(url);
            if (mX5webview != null)
                mX5webview.setDayOrNight(!BaseApplication.getAppContext().isNightMode());
        }

        // The content background, text colours and icons below are refreshed on every show, so a
        // theme switch between shows is picked up.
        if (mWebviewcontent != null)
            mWebviewcontent.setBackgroundResource(!BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore : R.drawable.ignore_night);


        if (BaseApplication.getAppContext().isNightMode()) {
            mTv_title.setTextColor(Color.parseColor("#FFFFFF"));
            mTv_host.setTextColor(Color.parseColor("#FFFFFF"));
            mIv_icon.setImageResource(R.mipmap.bar_ua_white);
            mIv_goweb.setImageResource(R.drawable.reside_share_new_white);
            mIv_close.setImageResource(R.drawable.reside_close_white);
        } else {
            mTv_title.setTextColor(Color.parseColor("#000000"));
            mTv_host.setTextColor(Color.parseColor("#000000"));
            mIv_icon.setImageResource(R.mipmap.bar_ua);
            mIv_goweb.setImageResource(R.drawable.reside_share_new);
            mIv_close.setImageResource(R.drawable.reside_close);
        }

        // The raw URL acts as the title until onReceivedTitle replaces it with the page title.
        mTv_title.setText(url);
        mTv_host.setText(UrlUtils.getHost(url));
    }

    /**
     * Posts the current URL as a sticky event so a home activity that subscribes later still
     * receives it, then closes the dialog. It goes to the home screen only when the current
     * activity is not the main one. If mX5webview is null, the exception is caught and only
     * printed, and the dialog stays open.
     */
    private void goweb() {
        try {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, mX5webview.getUrl()));
            dismissPopupWindow();
            if (!MyUtils.isMainAcitivity(activity)) {
                IntentUtil.goHome(activity, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * An empty or null URL becomes about:blank, which only mX5webview loads. The Gecko view gets
     * only URLs starting with "http", which covers https too. For example, "" loads about:blank in
     * the main view and nothing in the Gecko view.
     */
    public void loadUrl(String url) {
        try {
            if (TextUtils.isEmpty(url))
                url = "about:blank";
            if (mX5webview != null) {
                mX5webview.loadUrl(url);
            }
            try {
                if (url.startsWith("http") && mGeckoPop != null) {
                    mGeckoPop.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSniffView() {
        Log.e("initSniffView", "初始化");
        // Makes the method idempotent: the constructor and showPopupWindow both call it.
        if (mX5webview != null) return;

        if (OsUtil.checkIsGecko()) {
            mGeckoPop = new CustWebView(activity, null, new CustWebView.CallBack() {
                @Override
                public void success(CustWebView custWebView) {

                }
            }, false);
        }

        // The view is configured inside the success callback, so listeners and clients are
        // attached only once CustWebView reports it is ready.
        mX5webview = new CustWebView(activity, null, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView custWebView) {
                // Night mode uses the app-wide night colour, and day mode uses the daygray
                // resource.
                custWebView.setBackgroundColor(BaseApplication.getAppContext().isNightMode() ? AppAllUseUtil.getInstance().getNightColor() : activity.getResources().getColor(R.color.daygray));
                // A long press opens the previewed page in a tab, like the go-web button, and
                // returning true consumes the press.
                custWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        goweb();
                        return true;
                    }
                });
                custWebView.setOnScrollChangedCallback(new ScrollChangeCallBack() {
                });
                custWebView.setWebChromeClient(new CustWebViewChromeClient() {

                    @Override
                    public void onReceivedTitle(CustInnerWebViewImpl webView, String s) {
                        // Stored before the views are updated, so the save button has a title even
                        // if the dialog views are not built yet.
                        mTitle = s;
                        try {
                            if (mTv_title != null)
                                mTv_title.setText(mTitle);
                            if (mTv_host != null) {
                                // The host is read from the web view's current URL, which can
                                // differ from the URL first passed in after redirects.
                                String host = UrlUtils.getHost(custWebView.getUrl());
                                mTv_host.setText(host);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgressChanged(CustInnerWebViewImpl webView, int newProgress) {
                        super.onProgressChanged(webView, newProgress);
                        if (mApb_top != null)
                            mApb_top.setProgress(newProgress);
                    }

                    @Override
                    public boolean onJsConfirm(CustInnerWebViewImpl webView, String url, String message, YjJsResult result) {
                        // Every page confirm dialog is cancelled, so the page sees it as declined;
                        // answered here, the engine shows no dialog of its own.
                        result.cancel();
                        return true;
                    }
                });


                custWebView.setWebViewClient(new CustWebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl webView, WebResourceRequestBase request, boolean origin) {
                        // keep the preview from opening non-http schemes
                        if (!request.getUrl().toString().startsWith("http")) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(webView, request, origin);
                    }
                });
            }
        }, true);
    }

    /**
     * Requires a dialog built by showPopupWindow; mAnyLayer is null before the first show and
     * after destory.
     */
    public void dismissPopupWindow() {
        mAnyLayer.dismiss();
    }

    /**
     * Null-safe, so it can be queried before the first show or after destory.
     */
    public boolean isShow() {
        return mAnyLayer != null && mAnyLayer.isShown();
    }


    /**
     * Pending initialisation is cancelled first, so the delayed runnable cannot recreate or
     * re-attach the view during teardown. The web view is blanked, detached from its parent and
     * stripped of its clients before destroy. Each stage has its own catch, so a failure in
     * cleanup still lets destroy and the nulling below run.
     */
    public void destory() {
        mInitHandler.removeCallbacksAndMessages(null);
        try {
            if (mX5webview != null) {
                mX5webview.loadUrl("about:blank");
                try {
                    ViewParent parent = mX5webview.getmInnerView().getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(mX5webview.getmInnerView());
                    }
                    mX5webview.clearFocus();
                    mX5webview.clearAnimation();
                    mX5webview.setDownloadListener(null);
                    mX5webview.setWebViewClient(null);
                    mX5webview.setWebChromeClient(null);
                    mX5webview.stopLoading();
                    mX5webview.clearHistory();
                    mX5webview.clearSslPreferences();
                    mX5webview.freeMemory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mX5webview.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared so that a later showPopupWindow, finding mAnyLayer also null, rebuilds
                // the dialog and initSniffView creates a fresh web view.
                mX5webview = null;
            }
            if (mAnyLayer != null) {
                mAnyLayer.dismiss();
                mAnyLayer = null;
            }

            if (mGeckoPop != null) {
                mGeckoPop.destroy();
                mGeckoPop = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both hide methods hide the item bar in the same way and do nothing before the dialog exists.
     */
    public void hideBarVisiable() {
        if (mFl_yuyin != null) mFl_yuyin.setVisibility(View.GONE);
    }

    public void hideBarKeepSettle() {
        if (mFl_yuyin != null)
            mFl_yuyin.setVisibility(View.GONE);
    }

    /**
     * Requires the layer to be built, since mFl_yuyin is set only then.
     *
     * @param text   显示文本
     * @param qrcode 值
     */
    public void addItem(final String text, final String qrcode) {
        // Each call appends one text chip to the bar. Tapping it posts the qrcode value as a
        // sticky QRCODERESULT event, and an empty value makes the chip do nothing.
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextView textView = (TextView) inflater.inflate(R.layout.item_text_small, mFl_yuyin, false);
        textView.setText(text);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(qrcode))
                    return;
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.QRCODERESULT, qrcode));
            }
        });

        // Switching the bar to wrap_content lets it grow as chips are added.
        ViewGroup.LayoutParams layoutParams = mFl_yuyin.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mFl_yuyin.setLayoutParams(layoutParams);
        mFl_yuyin.addView(textView);
        mHeight = 0;
    }

    private int mHeight = 0;

    /**
     * Requires the dialog to be built first, since mTv_save is assigned only in showPopupWindow.
     */
    public void showSaveButton(boolean isShow) {
        mTv_save.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


}
