/*
 * Gathers the browser's numbered menu, toolbar and shortcut actions into one base activity that
 * sits between the download base and the home screen. difinedFunc maps each integer id to a
 * behaviour: tab switching with a slide animation, full-screen, desktop/mobile user-agent
 * switching, bookmarking, ad whitelisting, find-in-page, a lowered "hand" layout, long screenshots
 * and AI text capture. Many hooks are empty here and are reached through virtual calls, so a
 * subclass supplies them. The class also runs two Handler loops for the interconnect service: a
 * five-second heartbeat and a periodic data upload. Both stop in onPause and onDestroy and restart
 * in onResume when pausing interrupted them.
 */
package browser.ui.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.fragment.home.WebTheme;
import browser.ui.activities.settle.SinglePowerActivity;
import browser.utils.ResideUtil;
import browser.utils.YuYinUtil;
import browser.view.FindView;
import browser.view.ViewUtil;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.example.modulewebExposed.ctrollers.BrowserPresenter;
import com.example.modulewebExposed.ctrollers.TabsManager;
import com.example.modulewebExposed.utils.WebViewPool;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.MsgBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulefunc.utils.AItxtWindowUtil;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.modulefunc.utils.HlWindowUtil;
import com.norvanex.modulefunc.utils.ModelStorage;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;
import com.norvanex.moduleuser.ui.view.CollectDialog;
import com.norvanex.moduleuser.ui.view.SearchInWindowView;
import com.norvanex.moduleuser.utils.IntentUtil;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import custom.FireFoxAccountHelper;
import custom.OsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分离出 需要多功能处理得代码
 */
public class MuctiFuncBaseActivity extends DownloadHomeBaseActivity {

    /**
     * Extra data kept for the current page; function 59 clears it to an empty string before it
     * runs the page's image-list script.
     */
    public String currentExtra;
    public TabsManager mTabsManager;
    /**
     * The page the actions work on; it is read fresh on every call and animation frame, so actions
     * reach whatever view it points to at that moment.
     */
    public YjWebViewImpls mCurrentWebView;
    /**
     * Phase flag for the tab-switch slide in functions 16 and 17: 0 before the tab change is
     * posted, 1 after it is posted, 2 once the incoming page slides in.
     */
    public int once = 0;
    /**
     * True only while function 58's full-screen view is showing; it is set before showCustomView
     * and cleared in the hide callback.
     */
    boolean isHandFull = false;
    //下面是互连的handler
    Handler mHulianHandler;
    /**
     * Drives the five-second interconnect heartbeat; it is created lazily and nulled by
     * hulianServiceClose.
     */
    Handler mHulianHertBongHandler;
    /**
     * Re-entry guard for handleMode; it stays true while the open animation runs, so repeated taps
     * cannot start a second animation.
     */
    boolean handAiam = false;
    public boolean istrans = false;
    /**
     * Marks that the message loop was stopped by the lifecycle rather than by the user, so
     * onResume knows to restart both loops.
     */
    boolean hulianOnLifeClose = false;

    /**
     * onResume restarts the interconnect loops only when this is false, so the first resume never
     * starts them.
     */
    protected boolean firstResume = true;

    /**
     * Central dispatcher from function id to action. The same ids arrive from the bottom bar and
     * from keyboard shortcuts, which post them as DIFINEDFUC events. Unknown ids fall to default
     * and do nothing. Several cases cast mContext to HomeActivity or HomeActivityImpl, so this
     * only works when the activity is one of those.
     */
    protected void difinedFunc(int funId) {
        switch (funId) {
            case 1:
                floatMode();
                break;
            case 2:
                startActivity(new Intent(mContext, BookmarksHistoryActivity.class));
                break;
            case 3:
                IntentUtil.openHistory(mContext);
                break;
            case 4:
                showTabAddView();
                break;
            case 5:
                surfMode();
                break;
            case 6:
                readMode();
                break;
            case 7:
                nightMode();
                break;
            case 8:
                browser.Customizedwebview.detect.util.IntentUtil.openDownloadsList(mContext);
                break;
            case 9:
                navigateToHome();
                break;
            case 10:
                share();
                break;
            case 11:
                fresh();
                break;
            case 12:
                com.norvanex.modulebase.utils.IntentUtil.goSetting(mContext);
                break;
            case 13:
                addTab(true);
                break;
            case 14:
                navigateNext();
                break;
            case 15:
                goback();
                break;
            case 16:
                //shangyizhuangtaiye标签
                try {
                    // Previous tab: position 0 wraps to the last tab, and any other position
                    // selects position minus one.
                    int selectePosition = ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab();
                    if (selectePosition > 0) {
                        // On Gecko the switch is animated by sliding the current view; other
                        // engines just post the selection.
                        if (OsUtil.checkIsGecko()) {
                            int screenWidth = ViewUtil.getScreenWidth((Activity) mContext);
                            float blankWidth = 0.2F;

                            // Animates from 0 to 2.2 screen widths. The first width slides the old
                            // page out, the 0.2 width is a blank gap, and the last width brings
                            // the new page in.
                            final ValueAnimator mDragAnimator = ValueAnimator.ofFloat(0f, (2 + blankWidth) * screenWidth);
                            mDragAnimator.setInterpolator(new DecelerateInterpolator());
                            mDragAnimator.setDuration(399);
                            mDragAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        // Restores every pooled view's translation once the slide
                                        // ends, so no view is left off-screen.
                                        WebViewPool.getInstance(mContext).reloadTranslationX();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            //再将值应用到webView上
                            once = 0;
                            // Trace with a screen width of 1000: the value runs from 0 to 2200.
                            // Past 1000 the previous tab is posted once, and once becomes 1. Past
                            // 1200 once becomes 2. From then on the value is mapped to v - 2200,
                            // so 1200 gives -1000 and 2200 gives 0, and the new page enters from
                            // the left.
                            mDragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        Float animatedValue = (Float) animation.getAnimatedValue();
                                        if (animatedValue > screenWidth && once == 0) {
                                            once = 1;
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (selectePosition - 1) + ""));
                                        } else if (animatedValue > (1 + blankWidth) * screenWidth) {
                                            if (once == 1)
                                                once = 2;
                                        }
                                        // Until phase 2 the raw value is applied, so between 1000
                                        // and 1200 the view sits fully past the screen edge, which
                                        // makes the blank gap.
                                        if (once == 2)
                                            animatedValue = -screenWidth + (animatedValue - (1 + blankWidth) * screenWidth);
                                        mCurrentWebView.getView().setTranslationX(animatedValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            mDragAnimator.start();
                        } else
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (selectePosition - 1) + ""));
                    } else {
                        // Already on the first tab, so selection wraps to the last index, size
                        // minus one.
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (((HomeActivity) mContext).getTabsManager().getTabList().size() - 1) + ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                //xiayi;
                try {
                    int selectePosition = ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab();
                    // Next tab: a move is possible only below the last index; otherwise the else
                    // branch wraps to tab 0.
                    if (selectePosition < ((HomeActivity) mContext).getTabsManager().getTabList().size() - 1) {
                        if (OsUtil.checkIsGecko()) {
                            int screenWidth = ViewUtil.getScreenWidth((Activity) mContext);
                            float blankWidth = 0.2F;
                            final ValueAnimator mDragAnimator = ValueAnimator.ofFloat(0f, (2 + blankWidth) * screenWidth);
                            mDragAnimator.setInterpolator(new DecelerateInterpolator());
                            mDragAnimator.setDuration(399);
                            mDragAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        WebViewPool.getInstance(mContext).reloadTranslationX();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            //再将值应用到webView上
                            once = 0;
                            mDragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        Float animatedValue = (Float) animation.getAnimatedValue();
                                        if (animatedValue > screenWidth && once == 0) {
                                            once = 1;
                                            // Same phase logic as function 16, except it selects
                                            // position plus one.
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (selectePosition + 1) + ""));
                                        } else if (animatedValue > (1 + blankWidth) * screenWidth) {
                                            if (once == 1)
                                                once = 2;
                                        }
                                        if (once == 2)
                                            animatedValue = -screenWidth + (animatedValue - (1 + blankWidth) * screenWidth);
                                        // The translation is negated, so the old page leaves to
                                        // the left and the new one, mapped from -1000 up to 0,
                                        // arrives from the right.
                                        mCurrentWebView.getView().setTranslationX(-animatedValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            mDragAnimator.start();
                        } else
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, (selectePosition + 1) + ""));
                    } else {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "0"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                showLastesttenHistory();
                break;
            case 19:
                // Voice input is skipped when OsUtil.checkIsRainsee reports true for this context.
                if (!com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext))
                    YuYinUtil.getInstance(mContext).onBoLangClick((Activity) mContext);
                break;
            case 20:
                startSearch();
                break;
            case 21:
                showPlug();
                break;
            case 22:
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
                break;
            case 23:
                if (mCurrentWebView != null) {
                    mCurrentWebView.scrollTo(0, 0);
                    ToastUtil.showShortToast(mContext, getString(R.string.web_to_top));
                }
                break;
            case 24:
                if (mCurrentWebView != null) {
                    // Scrolls to a very large y so the page lands at its bottom whatever its
                    // height.
                    mCurrentWebView.scrollTo(0, 99999999);
                    ToastUtil.showShortToast(mContext, getString(R.string.web_to_bottom));
                }
                break;
            case 25:
                //WEBSEARCH
                String title = "";
                // Fallbacks in case reading the current page throws. A partial failure keeps
                // whatever was assigned before the exception.
                String url = "file:///android_asset/pages/homepage.html";
                String keywords = "";

                try {
                    title = mCurrentWebView.getTitle();
                    url = mCurrentWebView.getUrl();
                    keywords = mCurrentWebView.getSearchTitle();
                    // An empty search title, about:blank or an inline base64 HTML page carries no
                    // useful keyword, so the page's error URL is used instead, or an empty string.
                    if (TextUtils.isEmpty(keywords) || TextUtils.equals(keywords, "about:blank") || keywords.startsWith("data:text/html;charset=utf-8;base64")) {
                        keywords = mCurrentWebView.getErrorUrl();
                        if (TextUtils.isEmpty(keywords))
                            keywords = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SearchInWindowView.getInstance((HomeActivity) mContext).show(
                        title,
                        url,
                        keywords
                );
                break;
            case 26:
                showResideMenu();
                break;
            case 27:
                //退出
                hulianServiceClose();
                // An explicit exit clears the lifecycle flag after closing, so a later onResume
                // does not restart the loops.
                hulianOnLifeClose = false;
                HlWindowUtil.getInstance((Activity) mContext).destory();
                break;
            case 28:
                // Hides the float ball, then recreates it only while the connection is still up.
                HlWindowUtil.getInstance((Activity) mContext).hideFloatBall();
                if (HlWindowUtil.getInstance((Activity) mContext).isConnect())
                    HlWindowUtil.getInstance((Activity) mContext).initFloat();
                break;
            case 29:
                showTabAddView();
                // Waits 500 ms so the tab view from showTabAddView is showing before its PC-tab
                // panel is opened.
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MutiUtil.getInstance((Activity) mContext).showPcTab();
                    }
                }, 500);
                break;
            case 30:
                doTranslate();
                break;
            case 31:
                // Site-safety checks need a real web page; the home page or a non-web view only
                // shows a toast.
                if (null != mCurrentWebView && mCurrentWebView.checkIsWeb()) {
                    SafeUtil.getInstance(mContext).show("");
                    SafeUtil.getInstance(mContext).gosafe();
                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                break;
            case 32:
                handleMode();
                break;
            case 33:
                SniffVideoView(true, true);
                break;
            case 34:
                doSafeView();
                break;
            case 35:
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
                break;
            case 36:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().bigBong();
                break;
            case 37:
                if (OsUtil.checkIsGecko()) {
                    com.norvanex.modulebase.utils.IntentUtil.goPlug(mContext);
                } else
                    mContext.startActivity(new Intent(mContext, SupportJSActivity.class));
                break;
            case 38:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().update(true);
                break;
            case 39:
                quitApp();
                break;
            case 40:
                startActivity(new Intent((HomeActivity) mContext, VipActivity.class));
                break;
            case 41:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().viewSource();
                break;
            case 42:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().autoMode();
                break;
            case 43:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().webread();
                break;
            case 44:
                // Depends on getPresenter returning a presenter; the base version returns null.
                getPresenter().alwayLightMode(mContext);
                break;
            case 45:
                powerSettle();
                break;
            case 46:
                if (null != mCurrentWebView && mCurrentWebView.checkIsWeb()) {
                    showFindDialog();
                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                break;
            case 47:
                collectClick();
                break;
            case 48:
                //这里作版本区分，如果是gecko,则直接弹出选择型浏览器标识
                if (!OsUtil.checkIsGecko()) {
                    // Non-Gecko builds change the user agent for the current site only; Gecko
                    // builds open the user-agent chooser.
                    ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().startChangeSingleUa();
                } else {
                    installUserAgent();
                }
                break;
            case 49:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().saveInput();
                break;
            case 50:
                onAdSettle();
                break;
            case 51:
                if (null != mCurrentWebView && mCurrentWebView.checkIsWeb()) {
                    captureLongPic();
                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                break;
            case 52:
                if (null != mCurrentWebView && mCurrentWebView.checkIsWeb()) {
                    // Gecko uses a zoom dialog. Other engines toggle a big-text mode: reload to
                    // undo it, or inject script that adds 3 px to every element's computed font
                    // size (16px becomes 19px).
                    if (com.norvanex.modulebase.utils.OsUtil.isGecko()) {
                        showZoomDialog();
                    } else {
                        if (AppAllUseUtil.getInstance().isBigTxt())
                            mCurrentWebView.reload();
                        else
                            mCurrentWebView.loadJs("(function() {var elements = document.getElementsByTagName('*');for (var i = 0; i < elements.length; i++) {var element = elements[i];var fontSize = parseInt(window.getComputedStyle(element).fontSize); element.style.fontSize = (fontSize + 3) + 'px';}})();");
                        // Flips the stored flag after acting on its old value, then mirrors the
                        // new state on bottom button 52.
                        AppAllUseUtil.getInstance().bigTxt(!AppAllUseUtil.getInstance().isBigTxt());
                        if (bottomView != null)
                            bottomView.setActive(52, AppAllUseUtil.getInstance().isBigTxt());
                    }

                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);

                break;
            case 53://手动互联
                //这里先判断是否已经连接了，如果已经连接直接打开互联功能面板
                if (HlWindowUtil.getInstance((Activity) mContext).isConnect())
                    HlWindowUtil.getInstance((Activity) mContext).show();
                else
                    com.norvanex.modulebase.utils.IntentUtil.goHulianSettle((Activity) mContext);
                break;
            case 54://关闭当前页面
                // Posts a delete for the current tab's index, which the event subscriber acts on.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + mTabsManager.indexOfCurrentTab()));
                break;
            case 55:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().pdf();
                break;
            case 56:
                // Resource sniffing shows an agreement dialog until the user allows it once. After
                // that RESORCEXIEYI stays false and sniffing starts at once.
                boolean needReadXY = UserPreference.read("RESORCEXIEYI", true);
                if (needReadXY) {
                    MessageDialog.show((AppCompatActivity) mContext,
                                    com.norvanex.modulemain.R.string.tip,
                                    com.norvanex.modulemain.R.string.resource_xieyi,
                                    com.norvanex.modulemain.R.string.yunxu,
                                    com.norvanex.modulemain.R.string.deny)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    sniffMode();
                                    // Sniffing still starts on the home page or with no page, but
                                    // the user is told to open a web page first.
                                    if (mCurrentWebView == null || TextUtils.equals(mCurrentWebView.getUrl(), "file:///android_asset/pages/homepage.html"))
                                        ToastUtil.showLongToast(mContext, mContext.getString(com.norvanex.modulemain.R.string.please_go_web));
                                    UserPreference.save("RESORCEXIEYI", false);
                                    return false;
                                }
                            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                } else {
                    sniffMode();
                    if (mCurrentWebView == null || TextUtils.equals(mCurrentWebView.getUrl(), "file:///android_asset/pages/homepage.html"))
                        ToastUtil.showLongToast(mContext, mContext.getString(com.norvanex.modulemain.R.string.please_go_web));
                }
                break;
            case 57://ai转文字
                // AI text capture also needs one-time consent. Cancel only closes the dialog and
                // keeps AIXIEYI true, so the dialog returns next time.
                boolean needAiReadXY = UserPreference.read("AIXIEYI", true);
                if (needAiReadXY)
                    MessageDialog.show((AppCompatActivity) mContext, com.norvanex.modulemain.R.string.service_xy, com.norvanex.modulemain.R.string.ai_xieyi, com.norvanex.modulemain.R.string.agree_this, com.norvanex.modulemain.R.string.cancel)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    UserPreference.save("AIXIEYI", false);
                                    onAiTxt();
                                    return false;
                                }
                            });
                else
                    onAiTxt();
                break;
            case 58://全屏
                try {
                    // Full-screen needs a web page. If this check throws, the exception is
                    // swallowed and the code goes on.
                    if (null == mCurrentWebView || !mCurrentWebView.checkIsWeb()) {
                        ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                        return;
                    }
                } catch (Exception ignored) {
                }
                try {
                    HomeActivityImpl homes = (HomeActivityImpl) mContext;
                    // Turns gestures off and records the time, so gestures are off while the page
                    // is full-screen.
                    com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setCanGesture(false, System.currentTimeMillis());
                    int selectePosition = homes.getTabsManager().indexOfCurrentTab();
                    // Detaches the live page view from the browser frame so it can be reparented
                    // into the custom full-screen container.
                    final View currentChild = homes.getCurrentWebView().getView();
                    homes.getBrowserFrame().removeView(currentChild);
                    ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.example.modulewebExposed.R.string.infull));
                    isHandFull = true;
                    homes.showCustomView(currentChild, new CustWebViewChromeClient.CustomViewCallback() {
                        @Override
                        public void onCustomViewHidden() {
                            try {
                                // Re-inserts the view at the child index equal to the tab position
                                // captured on entry. It then reselects that tab and makes the view
                                // visible again.
                                homes.getBrowserFrame().addView(currentChild, selectePosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastUtil.showShortToast(mContext, mContext.getResources().getString(com.example.modulewebExposed.R.string.infullout));
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + selectePosition));
                            currentChild.setVisibility(View.VISIBLE);
                            isHandFull = false;
                        }
                    }, "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 59:
                if (null == mCurrentWebView || !mCurrentWebView.checkIsWeb()) {
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                    return;
                }
                currentExtra = "";
                // Calls a script function by name on the page; currentExtra is reset first so
                // results from an earlier run are not mixed in.
                mCurrentWebView.loadJs("javascript:yujianBuildImgList_jdichih()");
                break;
            default:
                break;
        }
    }


    /**
     * Function 30; the translation itself is done by ResideUtil.
     */
    protected void doTranslate() {
        ResideUtil.getInstance((HomeActivity) mContext).translate();
    }

    /**
     * Empty at this level. Like the other empty hooks below, it is called through a virtual call
     * from difinedFunc, so a subclass override supplies the behaviour.
     */
    public void showZoomDialog() {

    }

    public void installUserAgent() {

    }


    public void sniffMode() {

    }

    //针对单站权限设置
    private void powerSettle() {
        try {
            // Function 45. For an http(s) page it opens permission settings for that page's host
            // only; for anything else, or on any exception, it opens the global permission screen.
            if (null != mCurrentWebView && mCurrentWebView.checkIsWeb() && mCurrentWebView.getUrl().startsWith("http")) {
                String url = mCurrentWebView.getUrl();
                String host = UrlUtils.getHost(url);
                Intent intent = new Intent(mContext, SinglePowerActivity.class);
                intent.putExtra("host", host);
                startActivity(intent);
                return;
            }
        } catch (Exception ignored) {

        }
        Intent intent = new Intent(mContext, PowerActivity.class);
        startActivity(intent);

    }

    public void loadGeckoJS(String g) {

    }

    private void onAiTxt() {
        try {
            // AI capture needs an http(s) page. Any exception on the way shows the same "open a
            // web page" toast.
            if (null == mCurrentWebView || !mCurrentWebView.checkIsWeb() || !mCurrentWebView.getUrl().startsWith("http")) {
                ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                return;
            }
            AItxtWindowUtil windowUtil = AItxtWindowUtil.getInstance((Activity) mContext);
            windowUtil.show();
            // A user-defined script stored under AITXTRULE wins. The default reads the body's
            // innerText and passes it to JSInterface.addhtml, which the page must have injected.
            String js = UserPreference.read("AITXTRULE", "var article = document.querySelector(\"body\");\n" +
                    "var text = article.innerText;\n" +
                    "console.log(text);\n" +
                    "JSInterface.addhtml(text);");
            mCurrentWebView.evaluateJavascript(js, null);
        } catch (Exception ignored) {
            ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
        }

    }

    private void onAdSettle() {
        try {
            String host = "";
            // A missing page or unparsable URL leaves host empty, which keeps the default menu
            // labels.
            try {
                host = UrlUtils.getHost(mCurrentWebView.getUrl());
            } catch (Exception ignored) {
            }
            String[] normal = new String[]{mContext.getString(com.norvanex.modulemain.R.string.ad_settle), mContext.getString(com.norvanex.modulemain.R.string.addwhite)};
            // The second entry reads "cancel whitelist" only when blocking is on and the host is
            // already whitelisted; otherwise it reads "add whitelist".
            if (!TextUtils.isEmpty(host) && AdBlocker.getInstance().isOpne()) {
                if (AdBlocker.getInstance().isWhite(host)) {
                    normal = new String[]{mContext.getString(com.norvanex.modulemain.R.string.ad_settle), mContext.getString(com.norvanex.modulemain.R.string.cancel_white)};
                }
            }
            BottomMenu.show((AppCompatActivity) mContext, normal, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    // Index 0 opens ad-block settings. Index 1 toggles the whitelist for the host,
                    // which is read again at tap time.
                    if (index == 0) {
                        IntentUtil.goAd(mContext, 0, "");
                    } else {
                        try {
                            String host = UrlUtils.getHost(mCurrentWebView.getUrl());
                            if (TextUtils.isEmpty(host)) {
                                ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                                return;
                            }
                            AdBlocker adBlocker = AdBlocker.getInstance();
                            if (adBlocker.isOpne() && adBlocker.isWhite(host)) {
                                // Hosts forced into the whitelist cannot be removed, so the user
                                // gets a refusal toast.
                                if (adBlocker.isForceWhite(host)) {
                                    ToastUtil.show(getString(com.norvanex.modulemain.R.string.no_can_white));
                                    return;
                                }
                                // Removal updates both the stored table and the in-memory
                                // AdBlocker so the two agree. Adding writes both stores the same
                                // way.
                                WhiteProviderWrapper.deleteByHost(host);
                                AdBlocker.getInstance().deleteWhite(host);
                                ToastUtil.show(com.norvanex.modulemain.R.string.delete_success);
                            } else {
                                AdBlocker.getInstance().addWhite(host);
                                new WhiteProviderWrapper(mContext).set(host);
                                ToastUtil.show(com.norvanex.modulemain.R.string.addsuccess);
                            }
                        } catch (Exception ignored) {
                            ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                        }
                    }
                }
            });
        } catch (Exception ignored) {
            ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
        }
    }

    public void quitApp() {

    }

    private void handleMode() {
        // Function 32 toggles a lowered layout: top padding pushes the whole UI down to half the
        // screen for one-handed use.
        if (handAiam)
            return;
        handAiam = true;
        int paddingTop = activityRootView.getPaddingTop();
        final int height = activityRootView.getHeight();
        activityRootView.setOnClickListener(null);
        // Target padding is half the root height minus 80 dp. With a height of 2000 px and 80 dp
        // equal to 240 px, it is 760 px. Non-zero padding means the mode is active, so the target
        // becomes 0.
        int aimPadding = paddingTop > 0 ? 0 : height / 2 - com.norvanex.modulebase.utils.ViewUtil.dp2px(80.0F);
        if (paddingTop != 0) {
            activityRootView.setPadding(0, 0, 0, 0);
            activityRootView.setBackgroundColor(0);
            // Closing is instant, so the guard is released right away instead of waiting for an
            // animation.
            handAiam = false;
            mViewStatusBarPlace.setVisibility(View.VISIBLE);
            bottomView.setActive(32, false);
            ResideUtil.getInstance((HomeActivity) mContext).setHandActive(false);
            // Removes the hint bar that the opening branch added at the top of ll_head.
            LinearLayout mainView = (LinearLayout) findViewById(com.norvanex.modulemain.R.id.ll_head);
            View handleview = mainView.findViewById(com.norvanex.modulemain.R.id.handleview);
            mainView.removeView(handleview);
        } else {
            mViewStatusBarPlace.setVisibility(View.GONE);
            // While lowered, a tap on the root posts id 32, the id difinedFunc maps to this
            // method, so the tap closes the mode.
            activityRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "32"));
                }
            });
            ValueAnimator va = ValueAnimator.ofInt(activityRootView.getPaddingTop(), aimPadding).setDuration(100);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int value = (int) animation.getAnimatedValue();
                    //设置背景色
                    activityRootView.setBackgroundColor(0xFF000000);
                    //设置文字向上/下位移（只有paddingTop没有marginTop！！）
                    activityRootView.setPadding(0, value, 0, 0);
                    // Releases the re-entry guard only on the frame that reaches the target
                    // padding.
                    if (value == aimPadding)
                        handAiam = false;
                }
            });
            va.start();
            bottomView.setActive(32, true);
            ResideUtil.getInstance((HomeActivity) mContext).setHandActive(true);
            LinearLayout mainView = (LinearLayout) findViewById(com.norvanex.modulemain.R.id.ll_head);
            TextView mTextView = new TextView(mContext);
            mTextView.setText(com.norvanex.modulemain.R.string.click_close_hand);
            mTextView.setPadding(0, 100, 0, 10);
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            mTextView.setBackgroundColor(0xff000000);
            mTextView.setTextColor(mContext.getResources().getColor(com.norvanex.modulemain.R.color.left_fonts_color));
            // The fixed id lets the closing branch find and remove this exact hint view.
            mTextView.setId(com.norvanex.modulemain.R.id.handleview);
            mainView.addView(mTextView, 0);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "32"));
                }
            });
        }

    }

    /**
     * Function 51. Captures the whole page as a bitmap; it is called only after the caller checks
     * that a web page is showing.
     */
    protected void captureLongPic() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitDialog.show((AppCompatActivity) mContext, getString(com.norvanex.modulemain.R.string.capture));
                TipDialog.dismiss(2000);
                mCurrentWebView.captureLongBitmapAsync(new YjWebViewImpls.Callbackinterface() {
                    @Override
                    public void callbackfun(Bitmap b) {
                        TipDialog.dismiss();
                        if (b == null) {
                            MessageDialog.show((AppCompatActivity) mContext, com.norvanex.modulemain.R.string.tip, com.norvanex.modulemain.R.string.capture_fail)
                                    .setOkButton(com.norvanex.modulemain.R.string.go)
                                    .setCancelButton(com.norvanex.modulemain.R.string.cancel)
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    });
                            return;
                        }
                        // Copies to a mutable RGB_565 bitmap, which uses half the memory of
                        // ARGB_8888. It is handed on through ModelStorage rather than the Intent.
                        Bitmap alterBitmap = b.copy(Bitmap.Config.RGB_565, true);
                        ModelStorage.getInstance().setBitmap(alterBitmap);
                        com.norvanex.modulebase.utils.IntentUtil.goPhotoSort(mContext, null);
                    }
                });
            }
        });
    }

    public void SniffVideoView(boolean b, boolean getbitmap) {

    }

    public void showResideMenu() {

    }

    /**
     * If reading the title throws, an empty title is shown instead.
     */
    public void doSafeView() {
        String title = "";
        try {
            title = mCurrentWebView.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SafeUtil.getInstance(mContext).show(title);
    }

    public void showPlug() {
    }

    public void startSearch() {

    }

    public void collectClick() {
        // Function 47 has three cases: no page, an empty URL or the home page asks the user to
        // type a URL; an already-bookmarked URL is removed; any other URL opens the bookmark
        // dialog.
        if (null == mCurrentWebView || TextUtils.isEmpty(mCurrentWebView.getUrl()) ||
                mCurrentWebView.getUrl().equals("file:///android_asset/pages/homepage.html")) {
            InputDialog.build((AppCompatActivity) mContext)
                    .setTitle(com.norvanex.modulemain.R.string.inpt_line)
                    .setMessage(null)

                    .setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            // An empty input returns true and skips the title lookup.
                            if (TextUtils.isEmpty(inputStr))
                                return true;
                            TipDialog build = TipDialog.build((AppCompatActivity) mContext);
                            build.setMessage("loading...").showNoAutoDismiss();
                            // The page title is fetched over the network on a pool thread. The
                            // dialog is then built back on the UI thread, after the loading tip is
                            // dismissed.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String webTitle = NetRequestUtil.getInstance().getWebTitle(inputStr);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            build.doDismiss();
                                            CollectDialog dialog = new CollectDialog((Activity) mContext, inputStr, webTitle, "0");
                                            dialog.show();
                                        }
                                    });
                                }
                            });
                            return false;
                        }
                    })
                    .setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                    .setHintText(com.norvanex.modulewebbase.R.string.please_input)
                    .setCancelable(true)
                    .setOnShowListener(new OnShowListener() {
                        @Override
                        public void onShow(BaseDialog dialog) {
                            if (dialog instanceof InputDialog) {
                                InputDialog mInputDialog = ((InputDialog) dialog);
                                // The keyboard is shown 500 ms after the dialog appears, once the
                                // input field can take focus.
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInputDialog.showKeyBord((AppCompatActivity) mContext);
                                    }
                                }, 500);
                            }
                        }
                    })
                    .show();
        } else if (NewBookmarksProviderWrapper.getByHUrl(mCurrentWebView.getUrl())) {
            // The bookmark is removed on a pool thread, so the success toast shows before the
            // delete finishes. Only an exception while scheduling shows the failure toast.
            try {
                String url = mCurrentWebView.getUrl();
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NewBookmarksProviderWrapper.deleteStockBookmarkByUrl(url);
                            // When account sync is enabled, the same URL is also removed from the
                            // synced account.
                            if (FireFoxAccountHelper.isEnable())
                                FireFoxAccountHelper
                                        .getInstance((AppCompatActivity) mContext)
                                        .deleteStockBookmarkByUrl(url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setSmallBottomText(mCurrentWebView.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.norvanex.modulemain.R.string.cancleSuccess));
            } catch (Exception e) {
                ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.norvanex.modulemain.R.string.cancleFail));
            }
            ResideUtil.getInstance((HomeActivity) mContext).dismiss();
        } else {
            // URL and title are taken now, and the dialog opens 100 ms after the side menu is
            // dismissed.
            String url = mCurrentWebView.getUrl();
            String title = mCurrentWebView.getTitle();
            ResideUtil.getInstance((HomeActivity) mContext).dismiss();
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CollectDialog dialog = new CollectDialog((Activity) mContext, url, title, "0");
                    dialog.show();
                    dialog.setMcb(new CollectDialog.CallBack() {
                        @Override
                        public void finish() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setSmallBottomText(mCurrentWebView.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 100);
        }
    }

    public void setSmallBottomText(String name) {

    }

    /**
     * Function 18. Lists up to ten history rows and adds a final "all history" entry that opens
     * the full history screen.
     */
    public void showLastesttenHistory() {
        Cursor c = null;
        try {
            c = BookmarksProviderWrapper.getStockHistory();
            List<String> stringlist = new ArrayList<>();
            List<String> urllist = new ArrayList<>();
            // The i < 10 bound caps the list at ten rows. An empty cursor still produces a
            // one-item menu holding just the "all history" entry.
            for (int i = 0; c.moveToNext() && i < 10; i++) {
                new MsgBean();
                // Strips the internal search-scheme prefix so searches show as their plain query
                // text.
                String replace = c.getString(c.getColumnIndex("TITLE")).replace("yjsearch://go?q=", "");
                stringlist.add(replace);
                urllist.add(c.getString(c.getColumnIndex("URL")));
            }
            stringlist.add(getResources().getString(com.norvanex.modulemain.R.string.HomeActivity_all_history));
            urllist.add(getResources().getString(com.norvanex.modulemain.R.string.HomeActivity_all_history));
            String[] stringItems = new String[stringlist.size()];
            stringlist.toArray(stringItems);
            String[] urlitems = new String[urllist.size()];
            urllist.toArray(urlitems);

            BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    try {
                        // The extra last item is matched by position, so any other index maps to
                        // the URL list at the same index.
                        if (stringItems.length == index + 1)
                            IntentUtil.openHistory(mContext);
                        else
                            navigateToUrl(urlitems[index], false);
                    } catch (Exception ignored) {
                    }
                }
            }).setCancelButtonText(com.norvanex.modulemain.R.string.cancel);
        } catch (Exception ignored) {
        } finally {
            // The cursor is closed even when reading it or building the menu throws.
            if (c != null)
                c.close();
        }
    }


    public String navigateToUrl(String url, boolean addweb) {
        return null;
    }

    public void navigateNext() {

    }

    public void goback() {

    }

    public void addTab(boolean b) {

    }

    public void fresh() {

    }

    public void share() {

    }

    public void navigateToHome() {

    }

    public void nightMode() {

    }

    public void readMode() {

    }

    /**
     * Function 1 starts the floating tiny-screen mode. While the needhintchuangkouhua preference
     * is true, Android 6.0 and later first check for overlay permission.
     */
    public void floatMode() {
        try {
            boolean fl = UserPreference.read("needhintchuangkouhua", true);
            if (fl) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(mContext)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // Without overlay permission the user goes to the system screen with
                        // request code 54. The tiny screen is not started in this call.
                        startActivityForResult(intent, 54);
                    } else {
                        if (mCurrentWebView != null) {
                            mCurrentWebView.startTinyScreen();
                        } else {
                            ToastUtil.showLongToast(mContext, getString(com.norvanex.modulemain.R.string.open_fail_later));
                        }
                    }
                }
            } else {
                // With the hint preference off, the permission check is skipped and the tiny
                // screen starts directly.
                if (mCurrentWebView != null) {
                    mCurrentWebView.startTinyScreen();
                } else {
                    ToastUtil.showLongToast(mContext, getString(com.norvanex.modulemain.R.string.open_fail_later));
                }
            }
        } catch (Exception e) {
            ToastUtil.showShortToast(mContext, getString(com.norvanex.modulemain.R.string.float_requery));
            e.printStackTrace();
        }
    }

    /**
     * Functions 4 and 29 open the tab overview. With the drwpic preference off it opens without a
     * snapshot.
     */
    protected void showTabAddView() {
        // The default is true unless either OsUtil check reports true for this build.
        boolean mNotListMode = UserPreference.read("drwpic", !com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext) && !com.norvanex.modulebase.utils.OsUtil.checkIsKitoHide());
        if (!mNotListMode) {
            MutiUtil.getInstance((Activity) mContext).show(null, null);
            return;
        }
        String url = mCurrentWebView.getUrl();

        mCurrentWebView.captureBitmap(new YjWebViewImpls.Callbackinterfaceobj() {
            @Override
            public void objcallbackfun(Bitmap b, Object data) {
                // File name is the URL's MD5 plus a UUID, so repeated snapshots of one URL never
                // overwrite each other.
                String name = Md5Util.MD5(url) + UUIDUtil.genUUID();
                String path = FileUtil.getTabCache() + "/" + name;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Override", System.currentTimeMillis() + "");
                        // The path is handed to the overview at once, while the file is written to
                        // the tab cache in the background at quality 100.
                        MutiUtil.getInstance((Activity) mContext).show(path, b);
                    }
                });
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        BitmapUtil.saveBmpToSd(name, b, 100);
                    }
                });
            }
        }, 0);
    }

    /**
     * Function 5 toggles between desktop and mobile user agents, then reloads the page and updates
     * the theme fragment and bottom button 5.
     */
    public void surfMode() {
        try {
            // Clearing the guard lets getNetCode attempt a new host swap for this toggle even if
            // it already redirected this URL.
            havePCChangePage = "";
            if (mCurrentWebView != null) {
                // Currently on desktop, so this branch returns to mobile.
                if (UaCustomProviderWrapper.isPc()) {
                    String selectString = null;
                    try {
                        // Non-Gecko builds first look for a user agent stored for this site under
                        // "ua" plus the host's MD5.
                        if (!com.norvanex.modulebase.utils.OsUtil.isGecko()) {
                            //先取当前站点单独设置的标识
                            String url = mCurrentWebView.getUrl();
                            //获取host
                            String host = UrlUtils.getHost(url);
                            String ua = UserPreferenceUa.read("ua" + Md5Util.MD5(host), "");
                            if (!TextUtils.isEmpty(ua)) {
                                selectString = ua;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (TextUtils.isEmpty(selectString)) {
                        selectString = UaCustomProviderWrapper.getSelectString();
                        // On Gecko builds running the system WebView core, the app-wide user agent
                        // replaces the global selection.
                        if (com.norvanex.modulebase.utils.OsUtil.isGecko() && mCurrentWebView != null && mCurrentWebView.getCoreTag() == WebViewType.SYSWEBVIEW.getState()) {
                            selectString = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getUserAgentString();
                        }
                    }
                    // Restores the mobile selection that the desktop branch saved with
                    // setLastMobileUa.
                    int filterPosition = UaCustomProviderWrapper.getLastMobileUa();
                    UaCustomProviderWrapper.setSelectOne(filterPosition);
                    changeUA(selectString);
                    getNetCode(mCurrentWebView.getUrl(), false);
                } else {
                    // Saves the current mobile choice before selecting desktop, so the next toggle
                    // can restore it.
                    UaCustomProviderWrapper.setLastMobileUa();
                    UaCustomProviderWrapper.setSelectPc();
                    String url = mCurrentWebView.getUrl();
                    // A fixed desktop Chrome-on-Windows user agent string is applied in desktop
                    // mode.
                    changeUA("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                    getNetCode(url, true);
                }
                // Reload so the new user agent takes effect on the current page.
                mCurrentWebView.reload();
            }

            try {
                if (mHomeFragment != null && mHomeFragment instanceof WebTheme)
                    ((WebTheme) mHomeFragment).setPc(UaCustomProviderWrapper.isPc());
            } catch (Exception ignored) {
            }
            if (bottomView != null)
                bottomView.setActive(5, UaCustomProviderWrapper.isPc());
        } catch (Exception ignored) {
        }
    }

    /**
     * Delegates to the presenter, so it needs getPresenter to return non-null.
     */
    protected void changeUA(String selectString) {
        getPresenter().changeUA(selectString);
    }

    /**
     * Returns null at this level; changeUA and function 44 need a subclass to return the real
     * presenter.
     */
    public synchronized BrowserPresenter getPresenter() {
        return null;
    }


    /**
     * Last URL getNetCode acted on, used to avoid redirecting the same page twice.
     */
    protected String havePCChangePage;

    /**
     * 切换电脑/手机版时尝试跳转到对应站点
     */
    protected void getNetCode(String url, boolean topc) {
        // Swaps the leading host label between "m" and "www" when switching mode, and loads the
        // swapped URL only if a request to it succeeds.
        try {
            String host = UrlUtils.getHost(url);
            // Hosts with fewer than two dots are skipped; "example.com" returns, "m.example.com"
            // goes on.
            if (host.indexOf(".") == host.lastIndexOf("."))
                return;
            if (TextUtils.equals(havePCChangePage, url))
                return;
            // Desktop switches on one hard-coded mobile path stop loading and load a fixed desktop
            // root 500 ms later. Execution then continues into the generic label swap below.
            if (topc && url.startsWith("https://pan.baidu.com/wap")) {
                if (TextUtils.equals(havePCChangePage, "https://pan.baidu.com/"))
                    return;
                havePCChangePage = "https://pan.baidu.com/";
                mCurrentWebView.stopLoading();
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentWebView.loadUrl(havePCChangePage);
                    }
                }, 500);

            }

            final String top = host.substring(0, host.indexOf("."));
            final String replacehost;

            if (topc) {
                if (!TextUtils.equals(top, "m"))
                    return;
                replacehost = host.replaceFirst("m.", "www.");
            } else {
                if (!TextUtils.equals(top, "www"))
                    return;
                replacehost = host.replaceFirst("www.", "m.");
            }
            // Recorded before the request, so a repeat call for the same URL returns early even
            // while the request is in flight.
            havePCChangePage = url;

            final String replaceurl = url.replace(host, replacehost);
            // The swapped URL is loaded on the UI thread only after it answers successfully. A
            // failure leaves the current page as it is.
            NetRequestUtil.getInstance().getNetCode(replaceurl,
                    new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrentWebView.loadUrl(replaceurl);
                                }
                            });
                        }

                        @Override
                        public void onFaiRequestFinish() {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Heartbeat loop: each call removes pending callbacks, schedules itself again in 5 seconds and
     * sends one heartbeat with the current token.
     */
    public void startHlHert() {
        if (mHulianHertBongHandler == null) {
            mHulianHertBongHandler = new Handler();
        } else {
            mHulianHertBongHandler.removeCallbacksAndMessages(null);
        }
        mHulianHertBongHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHlHert();
            }
        }, 5 * 1000);
        // A "reloadtoken" reply refreshes the token and skips the status update for this beat. Any
        // other reply marks the connected PC as up, and a failed request marks it as down.
        NetRequestUtil.getInstance().sendHlBong(HlUtil.token, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                try {
                    if (TextUtils.equals("reloadtoken", (String) obj)) {
                        NetRequestUtil.getInstance().freshAdminToken(new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object obj) {
                                try {
                                    String Result = (String) obj;
                                    HlUtil.token = Result;
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onFaiRequestFinish() {
                            }
                        });
                        return;
                    }
                    // A null reply still counts as up and is passed on as null.
                    if (obj == null) {
                        HlWindowUtil.getInstance((Activity) mContext).onPcUp(null);
                    } else {
                        String result = (String) obj;
                        HlWindowUtil.getInstance((Activity) mContext).onPcUp(result);
                    }
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFaiRequestFinish() {
                HlWindowUtil.getInstance((Activity) mContext).onPcDown();
            }
        });
    }

    /**
     * Stops both loops and destroys the interconnect window when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hulianServiceClose();
        HlWindowUtil.getInstance((Activity) mContext).destory();
    }

    /**
     * Cancels both loops and drops the handlers, so the next start makes new ones. The resume flag
     * is set only if the message loop was running.
     */
    public void hulianServiceClose() {
        if (mHulianHandler != null) {
            hulianOnLifeClose = true;
            mHulianHandler.removeCallbacksAndMessages(null);
            mHulianHandler = null;
        }
        if (mHulianHertBongHandler != null) {
            mHulianHertBongHandler.removeCallbacksAndMessages(null);
            mHulianHertBongHandler = null;
        }
    }

    /**
     * Pausing stops the loops, and hulianServiceClose records whether onResume should restart
     * them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hulianServiceClose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts messaging without an immediate upload and restarts the heartbeat. This happens
        // only after the first resume, and only when a pause stopped a running loop.
        if (!firstResume && hulianOnLifeClose) {
            startHlMsg(false);
            startHlHert();
        }
    }

    /**
     * Upload loop: it reschedules itself every HULIANSERVICE_FREQ minutes, 5 by default, which is
     * 300000 ms. When action is true it uploads bookmarks, home icons, history and tabs now.
     */
    public void startHlMsg(boolean action) {
        if (mHulianHandler == null) {
            mHulianHandler = new Handler();
        } else {
            mHulianHandler.removeCallbacksAndMessages(null);
        }
        mHulianHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHlMsg(true);
            }
        }, UserPreference.read("HULIANSERVICE_FREQ", 5) * 60 * 1000);
        // Uploads right away only when asked; the scheduled run always passes true.
        if (action) {
            HlUtil.uploadBookMark(false);
            HlUtil.uploadHomeIcon(false);
            HlUtil.uploadHistory(false);
            HlUtil.uploadtabs(((HomeActivity) mContext).getTabsManager(), false);
        }
    }

    /**
     * Starts both loops at launch only when the service is enabled and a non-empty token is
     * stored. The token goes into HlUtil.token for the heartbeat.
     */
    public void initHuLianService() {
        boolean isWorking = UserPreference.read("HULIANSERVICE", false);
        if (isWorking) {
            String token = UserPreference.read("HULIANTOKEN", "");
            if (!TextUtils.isEmpty(token)) {
                HlUtil.token = token;
                startHlMsg(true);
                startHlHert();
            }
        }
    }

    /**
     * Function 46. Closes the side menu, then opens the find bar on the root view and wires its
     * buttons to the current page.
     */
    public void showFindDialog() {
        ResideUtil.getInstance((HomeActivity) mContext).dismiss();
        FindView.getInstance(mContext).initView(activityRootView, new FindView.CallBack() {
            @Override
            public void next() {
                try {
                    mCurrentWebView.findNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void last() {
                try {
                    mCurrentWebView.findNext(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Closing the find bar clears the highlighted matches on whatever page is current at
            // that time.
            @Override
            public void dismiss() {
                try {
                    YjWebViewImpls currentTab = mCurrentWebView;
                    currentTab.clearMatches();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps hardware-keyboard shortcuts to function ids through DIFINEDFUC events. They work only
     * while the KEYBOARD preference is true, which it is by default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unhandled keys, and every key when shortcuts are off, fall through to the default
        // handling.
        boolean action = UserPreference.read("KEYBOARD", true);

        if (action) {
            // Ctrl combos: F find, N new tab, R refresh, D bookmark, Page or D-pad up and down for
            // previous and next tab, T plugins, W close tab.
            if (event.isCtrlPressed()) {
                if (keyCode == KeyEvent.KEYCODE_F) {
                    //ctrl f
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "46"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_N) {
                    //ctrl n
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "13"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_R) {
                    //fresh
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "11"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_D) {
                    //add to favorite
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "47"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    //上一个标签
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "16"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    //下一个标签
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "17"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_T) {
                    //插件
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "21"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_W) {
                    //关闭当前标签
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "54"));
                    return true;
                }

            } else if (event.isAltPressed()) {
                // Alt combos: D opens in-window search, E opens the side menu, and F4 sends the
                // app to the background instead of finishing it.
                if (keyCode == KeyEvent.KEYCODE_D) {
                    //页内搜索窗口
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_E) {
                    //侧边菜单
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "26"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_F4) {
                    moveTaskToBack(true);
                    return true;
                }
            }


        }
        // Keys without a shortcut go to the normal activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
