/*
 * Builds the home-page settings screen. A header holds an auto-scrolling strip of home styles and
 * an editable web home URL, and below it sits a settings list whose rows depend on the stored home
 * URL. onCreate picks the preselected strip item from the URL and home theme, wires the strip and
 * URL dialog, and starts a timer that scrolls the strip unless the user is dragging it. initData
 * builds the rows on a worker thread, then on the UI thread refills mDetails, sets the adapter, adds the header
 * once and installs a click handler that dispatches on row ids and usually calls initData again.
 * The shared isHtmlCss flag switches the list between custom HTML/CSS rows and the regular rows.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.BottomActionUtil;
import browser.utils.BottomKeyUtil;
import browser.utils.HtmlCssUtil;
import browser.view.SelectHorzView;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SelectHorAdapter;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.DataListUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页设置页面
 */
public class HomeSettleActivity extends SimpleListActivity {
    /**
     * Drives the strip's auto-scroll; it is created in onCreate, cancelled in onPause and created
     * again in onResume.
     */
    private Timer mTimer;

    boolean isHtmlCss = false;

    /**
     * Labels for the home animation choices. The value from isHomeInam is used directly as an
     * index here, so it must stay within 0..5, and the order of this array is also the order shown
     * in the menu and the index that setHomeInam stores.
     */
    int[] anims = new int[]{
            R.string.anim_circle
            , R.string.anim_vertical,
            R.string.anim_right, R.string.anim_left, R.string.anim_alpha
            , R.string.close};

    /**
     * Header view inflated once in onCreate. initData adds it to the list only while it has no
     * parent, so repeated rebuilds never add it twice.
     */
    private View mHome_select;

    private int currentPosition = 0;

    /**
     * Set while the user drags the strip and cleared one second after the finger lifts; the timer
     * skips its scroll step while this is true.
     */
    boolean isTouing = false;

    /**
     * Posts the delayed reset of isTouing. Its pending callbacks are dropped on every move, every
     * lift and in onDestroy.
     */
    public Handler touchHandler = new Handler();

    /**
     * Labels for the search style. The stored SEARCHSTYLE value (default 0) indexes this array, so
     * only 0 and 1 are valid.
     */
    int[] searchStyle = new int[]{
            R.string.search_in_window
            , R.string.page_search};


    /**
     * Builds the header and chooses the preselected strip position from the stored home URL and
     * home theme, then starts the auto-scroll and installs the touch handling that pauses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.ui_home);
        mHome_select = getLayoutInflater().inflate(R.layout.view_settle_home, null);
        TextView tv_url = (TextView) mHome_select.findViewById(R.id.tv_url);
        // In night mode the header title is forced to white so it stays readable on a dark
        // background.
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView tv_main = (TextView) mHome_select.findViewById(R.id.tv_main);
            tv_main.setTextColor(Color.WHITE);
        }
        LinearLayout ll_url_root = (LinearLayout) mHome_select.findViewById(R.id.ll_url_root);
        String url = AppAllUseUtil.getInstance().getDaohangUrl();
        int state = BaseApplication.getAppContext().getHomeTheme();
        // The built-in asset page means one of the regular home themes is active, so its strip
        // item is preselected.
        if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
            ll_url_root.setBackgroundResource(0);
            // Strip position 0 is the HTML/CSS entry, so home theme n sits at position n+1. For
            // example, theme 2 on the built-in page preselects position 3.
            state += 1;
            tv_url.setText("");

        } else if (url.startsWith("https://m/")) {
            //不需要展示
            state = 0;
            ll_url_root.setBackgroundResource(0);
            tv_url.setText("");
            isHtmlCss = true;
        } else {
            // -1 lies outside the strip positions 0..5. Any other URL is a web home page, and it
            // is shown in the highlighted box instead.
            state = -1;
            ll_url_root.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
            tv_url.setText(url);
        }
        // Tapping the URL opens an input dialog, unless the home page is an extension page, in
        // which case checkPlugHome shows a toast and stops.
        tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPlugHome()) return;
                InputDialog build = InputDialog.build((AppCompatActivity) mContext);
                build.setTitle(R.string.input_web_home);
                build.setMessage(null);
                build.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // Empty input saves nothing.
                        if (!TextUtils.isEmpty(inputStr)) {
                            // A non-empty input becomes the home URL. The background image and the
                            // three background values are reset to empty or -1, the list is
                            // rebuilt, and the app restarts to load the new home page.
                            AppAllUseUtil.getInstance().setDaohangUrl(inputStr, true);
                            UserPreferenceDefault.setBg("");
                            UserPreference.save("HOMEBGTOPV", "");
                            UserPreference.save("HOMEBGV", "");
                            UserPreference.save("HOMEBGVCOLOR", -1);
                            initData();
                            restartApp();
                        } else {
                            return true;
                        }
                        return false;
                    }
                }).setCancelButton(R.string.cancel).setOkButton(R.string.use).show();

            }
        });
        // Strip order matters: position 0 is the code (HTML/CSS) home, and positions 1..5 map to
        // home themes 0..4 after the decrement below.
        SelectHorzView rv_icons = (SelectHorzView) mHome_select.findViewById(R.id.rv_icons);
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.home_5, getString(R.string.code_home)));
        mLists.add(new IntStringBean(R.drawable.home_0, getString(R.string.uiset_11)));
        mLists.add(new IntStringBean(R.drawable.home_1, getString(R.string.uiset_12)));
        mLists.add(new IntStringBean(R.drawable.home_2, getString(R.string.uiset_13)));
        mLists.add(new IntStringBean(R.drawable.home_3, getString(R.string.uiset_15)));
        mLists.add(new IntStringBean(R.drawable.home_4, getString(R.string.uiset_14)));
        // The callback returns false only when blocked by an extension home page; both applied
        // paths return true.
        rv_icons.setData(mLists, state, new SelectHorAdapter.CallBack() {
            @Override
            public boolean select(int pos) {
                if (checkPlugHome()) return false;
                // Position 0: the heavy settings work runs on the thread pool while a yes/no
                // dialog offers the guided HTML-then-CSS entry, which starts with addHtml(true).
                if (pos == 0) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            isHtmlCss = true;
                            // Writes the HTML and CSS, switches to the QUARK home theme and the
                            // flat app theme, and rebuilds the list so the HTML/CSS rows appear.
                            HtmlCssUtil.saveHtml(null, mContext);
                            HtmlCssUtil.saveCss(null);
                            BaseApplication.getAppContext().setHomeTheme(HomeTheme.QUARK.getState(), true);
                            // A custom bottom theme chosen by the user is kept; any other bottom
                            // theme is reset to OLD.
                            if (BaseApplication.getAppContext().getBottomTheme() != BottomTheme.CUSTOM.getState()) {
                                BaseApplication.getAppContext().setBottomTheme(BottomTheme.OLD.getState(), true);
                            }
                            // postSticky keeps the event for subscribers that register later, so
                            // screens created after this one still reload their bottom bar and
                            // side menu.
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                            BaseApplication.getAppContext().setAppTheme(Theme.FLAT.getState(), true);
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                            initData();
                        }
                    });
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.html_css_theme_tip, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            addHtml(true);
                            return false;
                        }
                    });
                    return true;
                }
                // Any other position selects a regular theme on the built-in asset page.
                isHtmlCss = false;
                // Converts the strip position to a home theme, for example position 3 becomes
                // theme 2.
                pos--;
                ll_url_root.setBackgroundResource(0);
                DataListUtil.getInstance(mContext).clearcache();
                AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
                BaseApplication.getAppContext().setHomeTheme(pos, true);
                BaseApplication.getAppContext().setHomeTheme(pos, true);
                boolean homehadedit = false;

                // With a custom bottom theme, the home theme is also saved as BOTTOMVIEWSTYLE.
                // Values above QUARK's state are first capped to OLD's state, and homehadedit then
                // stops the bottom theme from being overwritten below. Because pos itself is
                // changed here, the NEWMIMICRY check that follows sees the capped value.
                if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.CUSTOM.getState()) {
                    if (pos > HomeTheme.QUARK.getState()) {
                        pos = HomeTheme.OLD.getState();
                    }
                    BaseMmkv.save("BOTTOMVIEWSTYLE", pos);
                    homehadedit = true;
                }


                // The NEWMIMICRY theme also switches the app theme and clears the background
                // settings, just as the URL dialog does. Every other theme gets the flat app
                // theme.
                if (pos == HomeTheme.NEWMIMICRY.getState()) {
                    BaseApplication.getAppContext().setAppTheme(Theme.NEWMIMICRY.getState(), true);
                    UserPreferenceDefault.setBg("");
                    UserPreference.save("HOMEBGTOPV", "");
                    UserPreference.save("HOMEBGV", "");
                    UserPreference.save("HOMEBGVCOLOR", -1);
                    if (!homehadedit)
                        BaseApplication.getAppContext().setBottomTheme(BottomTheme.NEWMIMICRY.getState(), true);
                } else {
                    BaseApplication.getAppContext().setAppTheme(Theme.FLAT.getState(), true);
                    if (!homehadedit)
                        BaseApplication.getAppContext().setBottomTheme(BottomTheme.OLD.getState(), true);
                }
                // Posts a sticky home reload, rebuilds the list and restarts so the new theme
                // takes effect everywhere.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                initData();
                restartApp();
                return true;
            }
        });

        startScrollTimer(rv_icons);

        // Returns false so the strip still receives each touch for its own scrolling and clicks. A
        // move pauses the auto-scroll and cancels any pending resume. A lift or cancel schedules a
        // resume after 1000 ms, replacing any resume already queued, so only the last lift counts. A tap
        // without movement never pauses scrolling.
        rv_icons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touchHandler.removeCallbacksAndMessages(null);
                    isTouing = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchHandler.removeCallbacksAndMessages(null);
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isTouing = false;
                        }
                    },1000);
                }
                return false;
            }
        });


    }

    /**
     * Returns true after showing a toast when the home URL is an extension page; callers then
     * return without changing any setting.
     */
    private boolean checkPlugHome() {
        //如果是插件首页提示用户请去普通页设置
        if (AppAllUseUtil.getInstance().getDaohangUrl().startsWith("moz-extension://")) {
            ToastUtil.showEventBus(getString(R.string.detect_plug_home_place));
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected in a local list and copied into mDetails on the UI thread.
                ArrayList<SettleActivityBean> details = new ArrayList<>();
                String url = AppAllUseUtil.getInstance().getDaohangUrl();

                // The URL prefix only ever turns isHtmlCss on here; it is cleared only when a
                // regular strip item is picked.
                if (url.startsWith("https://m/")) {
                    isHtmlCss = true;
                }
                // HTML/CSS mode rows: a section header, edit HTML (368), edit CSS (369),
                // background (103), copy demo link (401), then an "other" header.
                if (isHtmlCss) {
                    details.add(new SettleActivityBean(-1, getString(R.string.custom_code), SettleAdapter.Type.SBLIT, ""));
                    details.add(new SettleActivityBean(368, getString(R.string.log_html), SettleAdapter.Type.BUTTOM, ""));
                    details.add(new SettleActivityBean(369, getString(R.string.log_css), SettleAdapter.Type.BUTTOM, ""));
                    details.add(new SettleActivityBean(103, getString(R.string.setBgi), SettleAdapter.Type.BUTTOM, ""));
                    details.add(new SettleActivityBean(401, getString(R.string.debug_pc), SettleAdapter.Type.BUTTOM, ""));
                    details.add(new SettleActivityBean(-1, getString(R.string.other_settle), SettleAdapter.Type.SBLIT, ""));
                } else {
                    if (url.startsWith("http")) {
                        // Switch rows store "0" when the flag is true and "1" when it is false;
                        // every switch row in this list uses the same encoding.
                        details.add(new SettleActivityBean(381, getString(R.string.full_web), SettleAdapter.Type.SWITCH, BaseMmkv.read("WEBHOMETOBOTTOM", false) ? "0" : "1"));
                        SettleActivityBean usesmall = new SettleActivityBean(409, getString(R.string.use_same), SettleAdapter.Type.SWITCH, UserPreference.read("USERSMALLAPPOPENSAME", true) ? "0" : "1");
                        usesmall.setSmallIntro(R.string.home_intro);
                        details.add(usesmall);
                    }
                }
                // This row is present in every mode, and toggling it restarts the app.
                details.add(new SettleActivityBean(127, getString(R.string.right_whit_fast), SettleAdapter.Type.SWITCH, BaseMmkv.read("CEBIANSHUQIAN", true) ? "0" : "1"));
                // The rows below are added for the built-in page and for HTML/CSS mode, but not
                // for a regular web home page.
                if (!isHtmlCss && url.startsWith("http")) {
                } else {
                    if (!isHtmlCss) {
                        SettleActivityBean settleActivityBean = new SettleActivityBean(103, HomeSettleActivity.this.getString(R.string.uiset_22), SettleAdapter.Type.BUTTOM, "");
                        settleActivityBean.setSmallIntro(R.string.logo_bg_icon);
                        details.add(settleActivityBean);
                    }
                    // The gesture rows are skipped for the CHROME home theme, and the swipe-up row
                    // is also skipped in HTML/CSS mode. Both rows read key_home_down, with
                    // settle_down or settle_up.
                    if (BaseApplication.getAppContext().getHomeTheme() != HomeTheme.CHROME.getState()) {
                        details.add(new SettleActivityBean(316, getString(R.string.home_down_event), SettleAdapter.Type.SELECT,
                                BottomKeyUtil.getDescById(BottomTools.key_home_down, BottomTools.settle_down, mContext)));

                        if (!isHtmlCss)
                            details.add(new SettleActivityBean(317, getString(R.string.home_up_event), SettleAdapter.Type.SELECT,
                                    BottomKeyUtil.getDescById(BottomTools.key_home_down, BottomTools.settle_up, mContext)));
                    }
                    // The stored animation index goes straight into anims, so a value outside 0..5
                    // would throw here.
                    details.add(new SettleActivityBean(328, getString(R.string.animing), SettleAdapter.Type.SELECT, mContext.getResources().getString(anims[AppAllUseUtil.getInstance().isHomeInam()])));
                    if (!isHtmlCss)
                        details.add(new SettleActivityBean(367, HomeSettleActivity.this.getString(R.string.search_style), SettleAdapter.Type.SELECT, mContext.getString(searchStyle[UserPreference.read("SEARCHSTYLE", 0)])));
                    // The night mask switch is shown only when a background image is set.
                    if (!TextUtils.isEmpty(UserPreferenceDefault.getBg()))
                        details.add(new SettleActivityBean(378, getString(R.string.night_mask_back), SettleAdapter.Type.SWITCH, !UserPreference.read("NIGHTBGMASKER", true) ? "1" : "0"));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Binds the rebuilt rows on the UI thread, since list views may only be
                        // changed there. An existing mDetails is cleared in place rather than
                        // replaced.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();
                        if (mHome_select.getParent() == null)
                            mLv_main.addHeaderView(mHome_select);
                        // The listener is installed again on every rebuild, replacing the previous
                        // one.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SettleActivityBean item;
                                // Any clicked item that cannot be read as a SettleActivityBean,
                                // or has none (the header row), ends the click without action.
                                try {
                                    item = (SettleActivityBean) parent.getAdapter().getItem(position);
                                } catch (Exception e) {
                                    return;
                                }
                                if (item == null) return;
                                // Dispatches on the row id. Cases 127, 316, 317 and 103 return
                                // early and skip the final rebuild; 316 and 317 rebuild through
                                // the BottomActionUtil callback once a choice is made. All other
                                // cases fall through to initData so switch values refresh.
                                switch (item.getPos()) {
                                    case 127:
                                        // Toggles the side bookmark flag (default true); the
                                        // restart applies it.
                                        BaseMmkv.save("CEBIANSHUQIAN", !BaseMmkv.read("CEBIANSHUQIAN", true));
                                        restartApp();
                                        return;


                                    case 316:
                                        BottomActionUtil instance = BottomActionUtil.getInstance((Activity) mContext);
                                        instance.setCallBack(new BottomActionUtil.CallBack() {
                                            @Override
                                            public void setData() {
                                                initData();
                                            }
                                        });
                                        instance.show(BottomTools.key_home_down, BottomTools.settle_down);
                                        return;
                                    case 317:
                                        BottomActionUtil instance1 = BottomActionUtil.getInstance((Activity) mContext);
                                        instance1.setCallBack(new BottomActionUtil.CallBack() {
                                            @Override
                                            public void setData() {
                                                initData();
                                            }
                                        });
                                        instance1.show(BottomTools.key_home_down, BottomTools.settle_up);
                                        return;
                                    case 328:
                                        animStyleSettle();
                                        break;
                                    case 367:
                                        searchStyleSettle();
                                        break;
                                    case 368:
                                        addHtml(false);
                                        break;
                                    case 369:
                                        addCss(false);
                                        break;
                                    case 378:
                                        // Toggles the night mask (default true). The background
                                        // event is posted only in night mode, where the mask is
                                        // visible.
                                        UserPreference.save("NIGHTBGMASKER", !UserPreference.read("NIGHTBGMASKER", true));
                                        if (BaseApplication.getAppContext().isNightMode()) {
                                            EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.BGTRANS, null));
                                        }
                                        break;
                                    case 401:
                                        // Copies the demo page link to the clipboard.
                                        ApplicationUtils.copyTextToClipboard(mContext, "https://home.example/homedemo.html", getString(R.string.https_norvanex_com_homedemo_html));
                                        break;
                                    case 103:
                                        // Asks the home screen to open its UI edit dialog, then
                                        // navigates there.
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
                                        IntentUtil.goHome(mContext, "");
                                        return;
                                    case 381:
                                        // Toggles WEBHOMETOBOTTOM (default false), posts a sticky
                                        // home reload and restarts; the list is still rebuilt
                                        // afterwards.
                                        BaseMmkv.save("WEBHOMETOBOTTOM", !BaseMmkv.read("WEBHOMETOBOTTOM", false));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                        restartApp();
                                        break;
                                    case 409:
                                        UserPreference.save("USERSMALLAPPOPENSAME", !UserPreference.read("USERSMALLAPPOPENSAME", true));
                                        break;
                                    default:
                                        break;
                                }
                                // Rebuilds the list so changed values show, for every case that
                                // did not return.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Edits the custom CSS, prefilled with the stored CUSTCOMHTMLCSS text. OK saves whatever was
     * entered, even empty text, and rewrites the CSS. When one is true, the method is the last
     * step of the guided setup, and a tip offers to go home and open the UI edit dialog. The
     * example button only fills in HtmlCssUtil.example_CSS and returns true.
     */
    private void addCss(boolean one) {
        InputDialog build = InputDialog.build((AppCompatActivity) mContext);
        build.setTitle(R.string.log_css);
        build.setMessage(R.string.exam_tip);
        build.setOtherButton(getString(R.string.example_data));
        build.setInputText(UserPreference.read("CUSTCOMHTMLCSS", ""));
        build.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                UserPreference.save("CUSTCOMHTMLCSS", inputStr);
                HtmlCssUtil.saveCss(null);
                if (one) {
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.last_step_1, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
                            IntentUtil.goHome(mContext, "");
                            return false;
                        }
                    });
                }
                return false;
            }
        }).setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                build.setInputText(HtmlCssUtil.example_CSS);
                return true;
            }
        });
        build.setCancelButton(R.string.cancel);
        build.setOkButton(R.string.use);
        build.show();
    }

    /**
     * Edits the custom HTML, prefilled with CUSTCOMHTML, and saves and rewrites it on OK. When one
     * is true, it is the first step of the guided setup from strip position 0, and OK continues
     * with addCss(true). The example button only fills in HtmlCssUtil.example_HTML.
     */
    private void addHtml(boolean one) {
        InputDialog build2 = InputDialog.build((AppCompatActivity) mContext);
        build2.setTitle(R.string.log_html);
        build2.setInputText(UserPreference.read("CUSTCOMHTML", ""));
        build2.setMessage(R.string.exam_tip);
        build2.setOtherButton(getString(R.string.example_data));
        build2.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                UserPreference.save("CUSTCOMHTML", inputStr);
                HtmlCssUtil.saveHtml(null, mContext);
                if (one) {
                    addCss(one);
                }
                return false;
            }
        }).setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                build2.setInputText(HtmlCssUtil.example_HTML);
                return true;
            }
        }).setCancelButton(R.string.cancel).setOkButton(R.string.use).show();
    }

    /**
     * Shows the animation choices with the current index marked. The chosen menu index is saved
     * directly, so it lines up with the positions in anims.
     */
    protected void animStyleSettle() {
        int chooose = AppAllUseUtil.getInstance().isHomeInam();
        String[] dialogs = MyUtils.chooseStringFormat(anims, chooose);
        BottomMenu.show((AppCompatActivity) mContext, dialogs, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                AppAllUseUtil.getInstance().setHomeInam(index);
                initData();
            }
        }).setTitle(getString(R.string.animing));
    }

    /**
     * Same pattern for the search style: the chosen index is saved as SEARCHSTYLE and then indexes
     * searchStyle on the next rebuild.
     */
    protected void searchStyleSettle() {
        int chooose = UserPreference.read("SEARCHSTYLE", 0);
        String[] dialogs = MyUtils.chooseStringFormat(searchStyle, chooose);
        BottomMenu.show((AppCompatActivity) mContext, dialogs, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save("SEARCHSTYLE", index);
                initData();
            }
        }).setTitle(getString(R.string.search_style));
    }

    /**
     * Cancels the timer so no scroll steps are posted while the screen is paused.
     */
    @Override
    protected void onPause() {
        if (mTimer != null)
            mTimer.cancel();
        mTimer = null;
        super.onPause();
    }

    /**
     * Starts the auto-scroll again if onPause cancelled it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTimer == null)
            startScrollTimer((SelectHorzView) mHome_select.findViewById(R.id.rv_icons));
    }

    private void startScrollTimer(SelectHorzView rv_icons) {
        mTimer = new Timer();
// 启动定时器，每个间隔时间滚动一次
// 参数依次为：定时器任务、初始延迟、重复间隔（毫秒）
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the scroll step is posted to the
                // UI thread, where views may be changed. After the first 500 ms, one pixel every
                // 50 ms moves the strip about 20 pixels per second.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (rv_icons != null) {
                                if (!isTouing)
                                    rv_icons.scrollBy(1, 0); // 向右滚动 1 个像素
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 500, 50);
    }

    /**
     * Drops any pending isTouing reset and releases the shared BottomActionUtil instance obtained
     * for this activity by the gesture rows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        touchHandler.removeCallbacksAndMessages(null);
        BottomActionUtil.getInstance((Activity) mContext).destory();
    }
}
