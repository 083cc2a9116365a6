/*
 * Builds and runs the web browsing settings screen. initData() reads values from BaseMmkv,
 * UserPreference, UserPreferenceDefault and related stores on a pool thread and turns them into
 * SettleActivityBean rows. On the UI thread it swaps those rows into mDetails, rebinds the adapter
 * and installs a click handler that dispatches on each row's pos number. Each handler either flips
 * a stored flag or opens a menu or dialog whose callback writes the choice, may post an EventBus
 * event or call restartApp(), and calls initData() again so the rows show the new state. A
 * separate pool task scans system fonts for the font picker, which copies or imports a font into
 * FileUtil.getTTFPath() and, for picked fonts, uploads it and downloads a .woff file before
 * restarting.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.DownloadSimpleUtil;
import browser.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.FileUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.NetworkUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.TTFParser;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;
import com.norvanex.moduleuser.ui.view.PdfPopupWindow;
import com.norvanex.moduleuser.utils.DataUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.ProxyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Depends on the inherited mSh_top, mContext, mDetails, mLv_main, setAdapter() and restartApp();
 * every row it shows is identified by an int pos that the click switch in initData() matches.
 */
public class WebSettleActivity extends SimpleListActivity {
    /**
     * Set only inside the checkIsGecko() block of initData(), so it keeps its previous value
     * (false at first) when that block is skipped; case 324 reads it to decide between switching
     * the option off and calling openLife().
     */
    private boolean mCanFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and both extras are read after the superclass setup; both extras default to
        // false, which gives the full settings list.
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.web_visit_settle);
        mFromRecovery = getIntent().getBooleanExtra("fromRecovery", false);
        isFromAppLink = getIntent().getBooleanExtra("isFromAppLink", false);
    }

    /**
     * When true, initData() shows only the two tab-restore rows (7 and 10), each with the red
     * warning icon, instead of the full list.
     */
    private boolean mFromRecovery;
    /**
     * Checked only when mFromRecovery is false; when true the list holds just the main title and
     * row 465.
     */
    private boolean isFromAppLink;

    /**
     * Labels indexed by the stored no-image value: UserPreferenceDefault.getNoImg() returning 2
     * shows all_noimg. image_settle() saves the tapped position as that value, so the order here
     * is the meaning of each stored number.
     */
    int[] imgs = {R.string.normal, R.string.wifi_pic, R.string.all_noimg};
    /**
     * Indexed by BaseMmkv "autostoresettle", whose default of 4 selects recoveryAll;
     * autorecocy_settle() writes the tapped index back, so entries must keep their order.
     */
    int[] newpages = {R.string.newpages_1
            , R.string.newpages_2, R.string.newpages_3,
            R.string.newpages_4, R.string.recoveryAll};

    /**
     * Indexed by BaseMmkv allowInsecureConnections (default 0 shows close); httpsonle_settle()
     * stores the chosen position, so order defines the stored values 0 to 2.
     */
    int[] httpsonle = {R.string.close, R.string.wuhen
            , R.string.openthis};

    int[] gobackMode = {R.string.not_open, R.string.bottom_horozon};

    /**
     * Indexed by UserPreference.getBackTabMode(); selectBackMode() saves the chosen index under
     * UP_BACKPACEMODE.
     */
    int[] backopenMode = {R.string.open_front, R.string.open_back};

    /**
     * Three labels matching gesture_int 0, 1 and 2 as derived in initData() and gesture_settle():
     * 0 when go-back is unavailable, 1 when GOBACKALLOW is true, 2 when it is false.
     */
    int[] gesture = {R.string.fhbczs_0, R.string.openthis, R.string.only_forward};

    /**
     * Indexed by UserPreference "SOOMMODE" (default 0); jiazaiSettleCache() shows the same array
     * and hands the chosen index to setSoomMode.
     */
    int[] soomode = {R.string.last_page_1
            , R.string.blank};

    int[] castLabels = {R.string.choise_to, R.string.touping1,
            R.string.touping2, R.string.touping3};
    /**
     * Reloaded from "HIGHLEVEL" on each initData() run; it gates the rows shown only in the
     * advanced view, and row 386 flips it.
     */
    boolean hignLevel = false;

    @Override
    protected void initData() {
        // The font list is built in its own pool task, independent of the row build; selectFonts()
        // uses whatever mFontsList holds when row 320 is tapped, which stays the initial empty
        // list until buildFontList() publishes on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                buildFontList();
            }
        });

        // All rows are collected into a local list off the UI thread and handed over only inside
        // runOnUiThread, so mDetails and the adapter are changed on the UI thread alone.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                int read = new DataUtil(mContext).getPreCore();
                int id_tip = 0;
                if (read == WebViewType.X5WEBVIEW.getState()) {
                    id_tip = R.string.x5_core;
                } else {
                    id_tip = R.string.origin_core;
                }
                String[] uaDetail = {mContext.getString(com.norvanex.moduleuser.R.string.moren), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
                String ua = "";
                // ua becomes the key of the selected user-agent entry for row 15; if the read
                // throws NumberFormatException it stays as the empty string.
                try {
                    TwoStringBean stringBean = UaCustomProviderWrapper.read(mContext).get(UaCustomProviderWrapper.getSelectOne());
                    ua = stringBean.getKey();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (OsUtil.checkIsRainsee(mContext)) {
                    castLabels = new int[]{R.string.choise_to, R.string.touping1,
                            R.string.touping3};
                }
                int cast = UserPreference.read(UserPreference.UP_DLNA, -1);

                String[] qidongs = {getString(R.string.qidong_0), getString(R.string.qidong_1), getString(R.string.qidong_2), getString(R.string.Automatically_recover_to_background)};


                // The stored size is a fraction where 1.0 means 100%: 1.25 gives 125 and the label
                // "125%". The int cast truncates, so 1.158 shows as "115%".
                float fontSize = BaseMmkv.read("fontsizev2", 1f);
                int fontsizeint = (int) (fontSize * 100);
                String fontsizestring = fontsizeint + "%";
                // Under checkIsGecko() with "fontsizewhithsys" true (its default), the row shows
                // the with_sys label instead of a percentage.
                if (custom.OsUtil.checkIsGecko() && BaseMmkv.read("fontsizewhithsys", true)) {
                    fontsizestring = getString(com.norvanex.moduleuser.R.string.with_sys);
                }

                // Title and section rows use pos -1, which no switch case handles, so tapping them
                // only triggers the refresh at the end of the click handler.
                details.add(new SettleActivityBean(-1,
                        getString(R.string.web_visit_settle), SettleAdapter.Type.MAINTITLE, null));
                hignLevel = UserPreference.read("HIGHLEVEL", false);
                // Every switch row in this list encodes on as "0" and off as "1". This bean is
                // built once and added in at most one place: the app-link branch, or one of the
                // two mutually exclusive checks further down.
                SettleActivityBean item465 = new SettleActivityBean(465,
                        getString(R.string.use_out), SettleAdapter.Type.SWITCH,
                        AppAllUseUtil.getInstance().isLinkApp() ? "0" : "1");
                item465.setSmallIntro(R.string.find_youtue_open);
                // Recovery mode limits the screen to the two restore settings, both marked with
                // the warning icon.
                if (mFromRecovery) {

                    // qidongs has four entries, so "autostorev2" is expected to hold 0 to 3;
                    // resume_settle() stores the tapped position under that key.
                    details.add(new SettleActivityBean(7,
                            getString(R.string.restore_tab_at_startup), SettleAdapter.Type.SELECT,
                            qidongs[BaseMmkv.read("autostorev2", 0)], R.drawable.red_gantanhao));
                    details.add(new SettleActivityBean(10,
                            getString(R.string.restore_ab_ycle), SettleAdapter.Type.SELECT,
                            getString(newpages[BaseMmkv.read("autostoresettle", 4)]),
                            R.drawable.red_gantanhao));

                } else if (isFromAppLink) {
                    details.add(item465);
                } else {
                    // Tapping row 386 flips HIGHLEVEL; the initData() call at the end of the click
                    // then rebuilds the list with or without the advanced rows.
                    details.add(new SettleActivityBean(386,
                            getString(R.string.show_high_level), SettleAdapter.Type.SWITCH,
                            hignLevel ? "0" : "1", R.drawable.red_gantanhao));

                    details.add(new SettleActivityBean(19,
                            mContext.getResources().getString(R.string.page_font_size), SettleAdapter.Type.SELECT, fontsizestring));

                    // User agent (15) and desktop width (425) are shown only in the advanced view;
                    // the width shows the stored pixel count with a "px" suffix, 1280 when unset.
                    if (hignLevel) {
                        SettleActivityBean item15 = new SettleActivityBean(15,
                                getString(R.string.web_ua), SettleAdapter.Type.SELECT, ua);
                        item15.setSmallIntro(R.string.ua_tip);
                        details.add(item15);

                        SettleActivityBean item425 = new SettleActivityBean(425,
                                getString(R.string.desk_width), SettleAdapter.Type.SELECT, BaseMmkv.read("HOMEPAGEWIDTH", 1280) + "px");
                        item425.setSmallIntro(R.string.desk_tip);
                        details.add(item425);
                    }

                    // Same two restore rows as the recovery branch but without the warning icon.
                    details.add(new SettleActivityBean(7,
                            getString(R.string.restore_tab_at_startup), SettleAdapter.Type.SELECT,
                            qidongs[BaseMmkv.read("autostorev2", 0)]));

                    details.add(new SettleActivityBean(10, getString(R.string.restore_ab_ycle),
                            SettleAdapter.Type.SELECT, getString(newpages[BaseMmkv.read("autostoresettle", 4)])));

                    if (hignLevel) {
                        details.add(new SettleActivityBean(53,
                                getString(R.string.new_page_need), SettleAdapter.Type.SWITCH,
                                BaseMmkv.read("newpage", false) ? "0" : "1"));

                        // Row 405 needs both the advanced view and checkIsGecko(); its state comes
                        // from UserPreferenceDefault.getBlockAccess().
                        if (custom.OsUtil.checkIsGecko()) {
                            SettleActivityBean item405 = new SettleActivityBean(405,
                                    getString(R.string.block_access), SettleAdapter.Type.SWITCH,
                                    UserPreferenceDefault.getBlockAccess() ? "0" : "1", R.drawable.red_gantanhao);
                            item405.setSmallIntro(R.string.block_error);
                            details.add(item405);
                        }


                        // In the advanced view row 465 is added here only when
                        // checkIsGoogleYjOrKito is false; when it is true the next check adds it
                        // regardless of the advanced flag, so the row never appears twice.
                        if (!OsUtil.checkIsGoogleYjOrKito(mContext
                        )) {
                            details.add(item465);
                        }
                    }

                    if (OsUtil.checkIsGoogleYjOrKito(mContext)) {
                        details.add(item465);
                    }

                    // Row 430 defaults to on when "KEYBOARD" was never saved; case 430 flips the
                    // same key.
                    SettleActivityBean item430 = new SettleActivityBean(430,
                            getString(R.string.keyboard), SettleAdapter.Type.SWITCH,
                            UserPreference.read("KEYBOARD", true) ? "0" : "1");
                    item430.setSmallIntro(R.string.keyborad_tip);
                    details.add(item430);

                    //一般设置
                    details.add(new SettleActivityBean(303,
                            getString(R.string.page_power_settle), SettleAdapter.Type.SELECT, ""));

                    // The label comes from soomode indexed by "SOOMMODE"; a stored value outside 0
                    // to 1 would make the index fail.
                    details.add(new SettleActivityBean(470,
                            getString(R.string.jiazai_showmode), SettleAdapter.Type.SELECT, getString(soomode[UserPreference.read("SOOMMODE", 0)])));


                    //颜色主题
                    if (hignLevel) {
                        // Row 54 reads "STATUSCOLOR" (default true); its handler also posts a
                        // sticky RELOAOTTOM event so the home screen reloads.
                        SettleActivityBean item54 = new SettleActivityBean(54,
                                getString(R.string.browser_with_color), SettleAdapter.Type.SWITCH,
                                BaseMmkv.read("STATUSCOLOR", true) ? "0" : "1", R.drawable.red_gantanhao);
                        item54.setSmallIntro(R.string.head_bottom_follow);
                        details.add(item54);
                    }


                    // An empty saved font name means no custom font: the label falls back to "San
                    // Serif" and showFontsPlugShow turns false, hiding rows 467, 374 and 468
                    // below.
                    String chinaFontNameFine = BaseMmkv.read("UP_CHINAFONTNAME", "");
                    boolean showFontsPlugShow = true;
                    if (TextUtils.isEmpty(chinaFontNameFine)) {
                        showFontsPlugShow = false;
                        chinaFontNameFine = "San Serif";
                    }

                    //图片设置
                    if (hignLevel) {
                        details.add(new SettleActivityBean(14,
                                mContext.getResources().getString(R.string.Pdf_output_settings), SettleAdapter.Type.BUTTOM, "", R.drawable.red_gantanhao));

                        // Row 35 (no-image mode) is shown only when checkIsGecko() is false and
                        // the advanced view is on.
                        if (!custom.OsUtil.checkIsGecko()) {
                            details.add(new SettleActivityBean(35,
                                    mContext.getResources().getString(R.string.graphless_mode), SettleAdapter.Type.SELECT, getString(imgs[UserPreferenceDefault.getNoImg()]), R.drawable.red_gantanhao));
                        }
                    }


                    //基本逻辑
                    if (custom.OsUtil.checkIsGecko() && hignLevel) {
                        // getNoFresh() indexes noFreshLabels; the extra row 385 appears only when
                        // that value is 1.
                        int noFesh = UserPreferenceDefault.getNoFresh();

                        details.add(new SettleActivityBean(59, getString(R.string.nofreshbl), SettleAdapter.Type.SELECT, getString(noFreshLabels[noFesh]), R.drawable.red_gantanhao));
                        if (noFesh == 1) {
                            details.add(new SettleActivityBean(385, getString(R.string.no_back_list), SettleAdapter.Type.BUTTOM, "", R.drawable.red_gantanhao));
                        }
                    }
                    // Outside checkIsGecko() the same idea is a plain switch (337) backed by
                    // AppAllUseUtil.isBacknofresh().
                    if (!custom.OsUtil.checkIsGecko()) {
                        details.add(new SettleActivityBean(337,
                                getString(R.string.backnofresh), SettleAdapter.Type.SWITCH,
                                AppAllUseUtil.getInstance().isBacknofresh() ? "0" : "1"));
                    }


                    if (hignLevel) {
                        if (!custom.OsUtil.checkIsGecko()) {
                            details.add(new SettleActivityBean(37,
                                    getString(R.string.dailisettle), SettleAdapter.Type.SELECT, "", R.drawable.red_gantanhao));
                        }
                    }


                    //长按及手势
                    details.add(new SettleActivityBean(-1,
                            getString(R.string.long_press), SettleAdapter.Type.SBLIT, null));

                    // getCaiDan() returns a fresh three-label array indexed by
                    // UserPreference.readPageMenu().
                    details.add(new SettleActivityBean(36,
                            getString(R.string.page_menu), SettleAdapter.Type.SELECT,
                            getString(getCaiDan()[UserPreference.readPageMenu()])));

                    details.add(new SettleActivityBean(429,
                            getString(R.string.sort_delete), SettleAdapter.Type.BUTTOM, ""));

                    details.add(new SettleActivityBean(388,
                            getString(R.string.back_pace), SettleAdapter.Type.SELECT,
                            getString(backopenMode[UserPreference.getBackTabMode()])));


                    details.add(new SettleActivityBean(-1,
                            getString(R.string.shoushi), SettleAdapter.Type.SBLIT, ""));


                    // Row 32 shows BaseMmkv USERPREFER_FRESH, default on.
                    details.add(new SettleActivityBean(32,
                            getString(R.string.topfresh), SettleAdapter.Type.SWITCH,
                            BaseMmkv.read(UserPreferenceDefault.USERPREFER_FRESH, true) ? "0" : "1"));

                    //如果有go back app则开放全局go back
                    boolean auc = AppAllUseUtil.getInstance().isCanGoBack();
                    // gesture_int: 0 when isCanGoBack() is false; otherwise 1 if GOBACKALLOW is
                    // true (its default), else 2. gesture_settle() uses the same mapping to mark
                    // the current choice.
                    int gesture_int = 0;
                    if (auc) {
                        if (UserPreference.read(UserPrefConstant.GOBACKALLOW, true)) {
                            gesture_int = 1;
                        } else {
                            gesture_int = 2;
                        }
                    }

                    details.add(new SettleActivityBean(3,
                            getString(R.string.go_back_for_gesture), SettleAdapter.Type.SELECT,
                            getString(gesture[gesture_int])));

                    // Row 366 depends on go-back being available, that is gesture_int 1 or 2.
                    if (gesture_int == 1 || gesture_int == 2) {
                        details.add(new SettleActivityBean(366,
                                getString(R.string.shodw_result), SettleAdapter.Type.SWITCH,
                                UserPreference.read(UserPrefConstant.GOBACKWITHSH, true) ? "0" : "1"));
                    }

                    //痕迹隐私Item
                    details.add(new SettleActivityBean(-1,
                            getString(R.string.yinsi_safe), SettleAdapter.Type.SBLIT, ""));

                    details.add(new SettleActivityBean(56,
                            getString(R.string.traceless_privacy_mode_configuration), SettleAdapter.Type.BUTTOM, ""));

                    if (custom.OsUtil.checkIsGecko() && hignLevel) {
                        // This array is repeated in selectDoh(); both are indexed by
                        // "DOHSETTLEINDEX", so their order must stay the same.
                        String[] dohsettle = {getString(R.string.not_open), "CloudFlare", "NextDns", getString(R.string.custom_I)};
                        SettleActivityBean item327 = new SettleActivityBean(327,
                                "Https-Only", SettleAdapter.Type.SELECT,
                                getString(httpsonle[BaseMmkv.read(UserPrefConstant.allowInsecureConnections, 0)]), R.drawable.red_gantanhao);
                        item327.setSmallIntro(R.string.just_https);
                        details.add(item327);

                        SettleActivityBean item370 = new SettleActivityBean(370,
                                getString(R.string.open_doh), SettleAdapter.Type.SELECT,
                                dohsettle[BaseMmkv.read("DOHSETTLEINDEX", 0)], R.drawable.red_gantanhao);
                        item370.setSmallIntro(R.string.settle_tip);
                        details.add(item370);

                        details.add(new SettleActivityBean(318,
                                getString(R.string.reco_ca), SettleAdapter.Type.SWITCH,
                                BaseMmkv.read("enterpriseRootsEnabled", true) ? "0" : "1", R.drawable.red_gantanhao));

                    }

                    // Shows the stored number (default 30); case 387 accepts 1 to 365.
                    details.add(new SettleActivityBean(387,
                            getString(R.string.clear_history), SettleAdapter.Type.SELECT, "" + UserPreference.read("CLEAROUTHISTORY", 30)));

                    details.add(new SettleActivityBean(27,
                            getString(R.string.cache_settle), SettleAdapter.Type.BUTTOM, ""));


                    // Background rows exist only under checkIsGecko(), which is also the only
                    // place mCanFloat is recomputed.
                    if (custom.OsUtil.checkIsGecko()) {
                        details.add(new SettleActivityBean(-1,
                                getString(R.string.backend), SettleAdapter.Type.SBLIT, ""));

                        // Defaults to the negation of MyUtils.isHuaWei() when "CANSAVELIFE" was
                        // never saved, then is forced off if overlay drawing is not allowed.
                        // Because of short-circuiting, Settings.canDrawOverlays is called only on
                        // API 23 and above, and MyUtils.checkOp with 24 is consulted only when
                        // that first test fails.
                        mCanFloat = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(mContext))
                                && !MyUtils.checkOp(mContext, 24)) {
                            mCanFloat = false;
                        }

                        SettleActivityBean item324 = new SettleActivityBean(324,
                                getString(R.string.back_stil_active), SettleAdapter.Type.SWITCH,
                                mCanFloat ? "0" : "1");
                        item324.setSmallIntro(R.string.float_tip_new);
                        details.add(item324);
                        // Time and music rows depend on mCanFloat, so they vanish as soon as row
                        // 324 is off.
                        if (mCanFloat) {
                            // Minutes default to 5; case 325 accepts any positive whole number.
                            int liveTime = UserPreference.read("CANSAVELIFETIME", 5);
                            details.add(new SettleActivityBean(325,
                                    getString(R.string.active_time_c), SettleAdapter.Type.SELECT, liveTime + getString(R.string.minute)));

                            details.add(new SettleActivityBean(326,
                                    getString(R.string.keep_music_life), SettleAdapter.Type.SWITCH,
                                    UserPreference.read("MUSICBACKKEEPLIFE", true) ? "0" : "1"));
                        }
                    }


                    details.add(new SettleActivityBean(-1,
                            getString(R.string.scale), SettleAdapter.Type.SBLIT, ""));

                    if (custom.OsUtil.checkIsGecko()) {

                        // forcescale is read once and decides whether row 128 follows row 414;
                        // outside checkIsGecko() row 128 is always shown instead.
                        boolean forcescale = UserPreference.read(UserPrefConstant.FORCESCALE, true);
                        SettleActivityBean item414 = new SettleActivityBean(414,
                                getString(R.string.scale_force), SettleAdapter.Type.SWITCH,
                                UserPreference.read(UserPrefConstant.FORCESCALE, true) ? "0" : "1");
                        item414.setSmallIntro(R.string.scale_intro);
                        details.add(item414);


                        if (forcescale) {
                            details.add(new SettleActivityBean(128,
                                    getString(R.string.hide_scale_tip), SettleAdapter.Type.SWITCH,
                                    BaseMmkv.read("POWERSMALLWEBMSG", false) ? "0" : "1"));
                        }

                        if (hignLevel) {
                            details.add(new SettleActivityBean(323,
                                    getString(R.string.double_scale), SettleAdapter.Type.SWITCH,
                                    BaseMmkv.read(UserPrefConstant.doubleTapZoomingEnabled, false) ? "0" : "1", R.drawable.red_gantanhao));

                            details.add(new SettleActivityBean(377,
                                    getString(R.string.inputAutoZoomEnabled), SettleAdapter.Type.SWITCH,
                                    BaseMmkv.read(UserPrefConstant.inputAutoZoomEnabled, true) ? "0" : "1", R.drawable.red_gantanhao));
                        }


                    } else {
                        details.add(new SettleActivityBean(128,
                                getString(R.string.hide_scale_tip), SettleAdapter.Type.SWITCH,
                                BaseMmkv.read("POWERSMALLWEBMSG", false) ? "0" : "1"));
                    }
                    // Row 404 is part of every full list regardless of engine or advanced flag.
                    SettleActivityBean item404 = new SettleActivityBean(404,
                            getString(R.string.text_fit), SettleAdapter.Type.SWITCH,
                            UserPreference.read("SCALEFITXTXT", false) ? "0" : "1");

                    item404.setSmallIntro(R.string.text_fit_intro);
                    details.add(item404);


                    // Font and memory rows require both checkIsGecko() and the advanced view.
                    if (custom.OsUtil.checkIsGecko()) {
                        if (hignLevel) {
                            details.add(new SettleActivityBean(-1,
                                    getString(R.string.fonts), SettleAdapter.Type.SBLIT, ""));

                            SettleActivityBean item320 = new SettleActivityBean(320,
                                    getString(R.string.font_settle), SettleAdapter.Type.SELECT,
                                    chinaFontNameFine, R.drawable.red_gantanhao);
                            item320.setSmallIntro(R.string.font_change_tip);
                            details.add(item320);

                            details.add(new SettleActivityBean(321,
                                    getString(R.string.fonts_doc), SettleAdapter.Type.BUTTOM, ""));

                            // Font power (467) is offered only when a custom font name is saved;
                            // when it is on, row 374 follows, otherwise the bold switch 468 does.
                            if (showFontsPlugShow) {
                                boolean fontsettle_power = BaseMmkv.read("FONTESETTLE_POWER", false);
                                SettleActivityBean item467 = new SettleActivityBean(467,
                                        getString(R.string.font_power), SettleAdapter.Type.SWITCH, fontsettle_power ? "0" : "1");

                                item467.setSmallIntro(R.string.out_ttf_settle);
                                details.add(item467);
                                if (fontsettle_power) {
                                    details.add(new SettleActivityBean(374,
                                            getString(R.string.fonts_other_settle), SettleAdapter.Type.BUTTOM, "", R.drawable.red_gantanhao));
                                } else {
                                    details.add(new SettleActivityBean(468,
                                            getString(R.string.font_bold), SettleAdapter.Type.SWITCH,
                                            BaseMmkv.read("FONTESETTLE_POWER_FONT_BOLD", true) ? "0" : "1"));
                                }
                            }

                            details.add(new SettleActivityBean(428,
                                    getString(R.string.font_12px), SettleAdapter.Type.SWITCH,
                                    BaseMmkv.read("MINIMUNSIZE", false) ? "0" : "1", R.drawable.red_gantanhao));

                            details.add(new SettleActivityBean(-1,
                                    getString(R.string.memery), SettleAdapter.Type.SBLIT, ""));

                            details.add(new SettleActivityBean(371,
                                    getString(R.string.memory_settle), SettleAdapter.Type.SWITCH,
                                    BaseMmkv.read("MEMORYGC", false) ? "0" : "1", R.drawable.red_gantanhao));

                        }
                    }

                    // Three blank separator rows end the full list; like the titles they use pos
                    // -1.
                    details.add(new SettleActivityBean(-1, "",
                            SettleAdapter.Type.SBLIT, ""));
                    details.add(new SettleActivityBean(-1, "",
                            SettleAdapter.Type.SBLIT, ""));
                    details.add(new SettleActivityBean(-1, "",
                            SettleAdapter.Type.SBLIT, ""));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // mDetails is emptied and refilled rather than replaced, so whatever
                        // setAdapter() binds sees the new rows.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        }
                        mDetails.clear();
                        mDetails.addAll(details);
                        setAdapter();
                        // The listener is installed again on each rebuild and captures this run's
                        // local details list, which holds the same rows as mDetails.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions at or past the end of the list are ignored, so such
                                // taps neither run a handler nor refresh.
                                if (details != null && details.size() > position) {
                                    SettleActivityBean bean = details.get(position);
                                    // Handlers match the row's pos id, not its list position, so
                                    // rows can be hidden or moved without touching this switch;
                                    // each id appears at most once per build.
                                    switch (bean.getPos()) {
                                        case 15:
                                            // Opens the user-agent menu; the list itself refreshes
                                            // right after via the initData() at the end.
                                            showUADialogNoTitle();
                                            break;
                                        case 19:
                                            fonts_size_settle();
                                            break;
                                        case 3:
                                            gesture_settle();
                                            break;
                                        case 7:
                                            resume_settle();
                                            break;
                                        case 10:
                                            autorecocy_settle();
                                            break;
                                        case 14: {
                                            // Opens the PDF output popup at offset 0,0 over this
                                            // activity.
                                            PdfPopupWindow pdfPopupWindow = new PdfPopupWindow((Activity) mContext, 0, 0);
                                            pdfPopupWindow.showPopupWindow();
                                            break;
                                        }
                                        case 27: {
                                            mutiSettleCache();
                                            break;
                                        }
                                        case 32: {
                                            // Flips the refresh flag by passing the negation of
                                            // the modulebase AppAllUseUtil's isCanFresh() to
                                            // setCanFresh on the modulefunc instance.
                                            AppAllUseUtil.getInstance().setCanFresh(!com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isCanFresh(), true);
                                            break;
                                        }
                                        case 35:
                                            image_settle();
                                            break;

                                        case 36:
                                            page_settle();
                                            break;
                                        case 53:
                                            newpage_settle();
                                            break;
                                        case 37:
                                            daili_settle();
                                            break;
                                        case 54: {
                                            // Flip STATUSCOLOR first, then post the sticky event;
                                            // EventBus keeps sticky events so a home screen that
                                            // subscribes later still gets the reload.
                                            BaseMmkv.save("STATUSCOLOR", !BaseMmkv.read("STATUSCOLOR", true));
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                                            break;
                                        }
                                        case 56: {
                                            mutiSettleCache2();
                                            break;
                                        }
                                        case 59:
                                            nofresh_settle();
                                            break;
                                        case 128:
                                            // Plain flip of POWERSMALLWEBMSG; no event or restart
                                            // follows.
                                            BaseMmkv.save("POWERSMALLWEBMSG", !BaseMmkv.read("POWERSMALLWEBMSG", false));
                                            break;
                                        case 301:
                                            goUa();
                                            break;
                                        case 303:
                                            mContext.startActivity(new Intent(mContext, PowerActivity.class));
                                            break;
                                        case 318:
                                            // The CA setting takes effect only through
                                            // restartApp(), which follows the flip.
                                            BaseMmkv.save("enterpriseRootsEnabled", !BaseMmkv.read("enterpriseRootsEnabled", true));
                                            restartApp();
                                            break;
                                        case 320:
                                            selectFonts();
                                            break;
                                        case 321:
                                            // Go to the home screen first, then post a sticky
                                            // TOURL event with the font help page address so the
                                            // home screen opens it when it receives the event.
                                            IntentUtil.goHome(mContext, "");
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "ttf.html"));
                                            break;
                                        case 323:
                                            // Double-tap zoom and, below, input auto zoom and font
                                            // power are each flipped and followed by restartApp().
                                            BaseMmkv.save(UserPrefConstant.doubleTapZoomingEnabled, !BaseMmkv.read(UserPrefConstant.doubleTapZoomingEnabled, false));
                                            restartApp();
                                            break;
                                        case 324: {
                                            // Turning off only writes CANSAVELIFE=false; turning
                                            // on goes through openLife(), which may leave for the
                                            // overlay permission screen.
                                            if (mCanFloat) {
                                                UserPreference.save("CANSAVELIFE", false);
                                            } else {
                                                openLife();
                                            }
                                        }
                                        break;
                                        case 325: {
                                            // Asks for minutes prefilled with the current value
                                            // and a numeric keyboard. Returning true keeps the
                                            // dialog open: 0, negatives and non-numbers such as
                                            // "abc" do that; a positive value like 10 is saved,
                                            // the list refreshed and false lets the dialog close.
                                            InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                    getString(R.string.input_time))
                                                    .setOkButton(getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                            try {
                                                                int temp = Integer.parseInt(inputStr);
                                                                if (temp > 0) {
                                                                    UserPreference.save("CANSAVELIFETIME", temp);
                                                                } else {
                                                                    return true;
                                                                }
                                                                initData();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                return true;
                                                            }
                                                            return false;
                                                        }
                                                    }).setInputText(UserPreference.read("CANSAVELIFETIME", 5) + "").setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
                                        }
                                        break;
                                        case 326: {
                                            // Flips MUSICBACKKEEPLIFE, default on.
                                            UserPreference.save("MUSICBACKKEEPLIFE", !UserPreference.read("MUSICBACKKEEPLIFE", true));
                                        }
                                        break;
                                        case 327:
                                            httpsonle_settle();
                                            break;
                                        case 337:

                                            // Passes the negation of BaseMmkv "BACKNOFRESH"
                                            // (default false) to setBacknofresh.
                                            AppAllUseUtil.getInstance().setBacknofresh(!BaseMmkv.read("BACKNOFRESH", false), true);
                                            break;
                                        case 358: {
                                            ImageView imageView = new ImageView(mContext);
                                            RequestOptions options = new RequestOptions()
                                                    .override(ViewUtil.dp2px(115), ViewUtil.dp2px(163)) // 这里设置图像的宽和高
                                                    .fitCenter(); // 缩放裁剪方式，可根据需要修改
                                            Glide
                                                    .with(imageView.getContext())
                                                    .load("https://file.browser.example/img/phone_left_right.png")
                                                    .apply(options)
                                                    .into(imageView);
                                            MessageDialog.show((AppCompatActivity) mContext,
                                                            R.string.tip, R.string.shoushi_tip)
                                                    .setCustomView(imageView).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            return false;
                                                        }
                                                    });
                                            break;
                                        }
                                        case 366: {
                                            // The new GOBACKWITHSH value is saved and also pushed
                                            // into the modulebase AppAllUseUtil via setGobackBong
                                            // so both stay in step.
                                            boolean lastesettle = UserPreference.read(UserPrefConstant.GOBACKWITHSH, true);
                                            UserPreference.save(UserPrefConstant.GOBACKWITHSH, !lastesettle);
                                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setGobackBong(!lastesettle);
                                            break;
                                        }
                                        case 370: {
                                            selectDoh();
                                            break;
                                        }
                                        case 371: {
                                            // The flag is saved first; resetAboutConfig() runs on
                                            // a pool thread and the restart is posted back to the
                                            // UI thread after it returns.
                                            BaseMmkv.save("MEMORYGC", !BaseMmkv.read("MEMORYGC", false));
                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    resetAboutConfig();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            restartApp();
                                                        }
                                                    });
                                                }
                                            });
                                            break;
                                        }
                                        case 372:
                                            selectGoBack();
                                            break;
                                        case 373:

                                            UserPreference.save(UserPrefConstant.GOBACKALLOW
                                                    , !UserPreference.read(UserPrefConstant.GOBACKALLOW, true));

                                            break;
                                        case 374:
                                            IntentUtil.goHome(mContext, "");
                                            // Goes home, then calls custom.OsUtil.goFontSettle().
                                            custom.OsUtil.goFontSettle();
                                            break;
                                        case 377:
                                            BaseMmkv.save(UserPrefConstant.inputAutoZoomEnabled, !BaseMmkv.read(UserPrefConstant.inputAutoZoomEnabled, true));
                                            restartApp();
                                            break;
                                        case 385:
                                            // Row 385 opens NoFreshSettleActivity.
                                            startActivity(new Intent(mContext, NoFreshSettleActivity.class));
                                            break;
                                        case 386:
                                            // Only the flag is written here; the trailing
                                            // initData() rebuilds the list with the new advanced
                                            // state.
                                            UserPreference.save("HIGHLEVEL", !UserPreference.read("HIGHLEVEL", false));
                                            break;
                                        case 387: {
                                            // Asks for the history value. Input above 365 is
                                            // clamped: 500 saves 365. Zero, negatives or
                                            // non-numeric text return true and keep the dialog
                                            // open; a valid value refreshes and closes.
                                            InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                    getString(R.string.clear_history))
                                                    .setOkButton(getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                            try {
                                                                int temp = Integer.parseInt(inputStr);
                                                                if (temp > 0) {
                                                                    if (temp > 365) {
                                                                        temp = 365;
                                                                    }
                                                                    UserPreference.save("CLEAROUTHISTORY", temp);
                                                                } else {
                                                                    return true;
                                                                }
                                                                initData();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                return true;
                                                            }
                                                            return false;
                                                        }
                                                    }).setInputText(UserPreference.read("CLEAROUTHISTORY", 30) + "").setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
                                            break;
                                        }
                                        case 388:
                                            selectBackMode();
                                            break;
                                        case 402: {
                                            boolean isOpen = UserPreference.read("WEBMENU_URL", false);
                                            UserPreference.save("WEBMENU_URL", !isOpen);
                                            AppAllUseUtil.getInstance().setAiWebUrl(!isOpen);
                                            ToastUtil.showEventBus(getString(R.string.for_open_fresh));
                                            break;
                                        }
                                        case 404: {
                                            // Flips SCALEFITXTXT, default off.
                                            UserPreference.save("SCALEFITXTXT", !UserPreference.read("SCALEFITXTXT", false));
                                            break;
                                        }
                                        case 405:
                                            // Switching off (current value true) flips
                                            // BLOCKACCESSBILITYv2 and restarts at once; switching
                                            // on first shows the block_error confirmation and
                                            // flips, refreshes and restarts only from its OK
                                            // button.
                                            boolean b = UserPreferenceDefault.getBlockAccess();
                                            if (b) {
                                                BaseMmkv.save("BLOCKACCESSBILITYv2", !BaseMmkv.read("BLOCKACCESSBILITYv2", false));
                                                restartApp();
                                            } else {
                                                ApplicationUtils.showYesNoDialog(mContext, -1,
                                                        R.string.tip, R.string.block_error,
                                                        new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                BaseMmkv.save("BLOCKACCESSBILITYv2", !BaseMmkv.read("BLOCKACCESSBILITYv2", false));
                                                                initData();
                                                                restartApp();
                                                                return false;
                                                            }
                                                        });
                                            }
                                            break;
                                        case 414:
                                            // Flips FORCESCALE; the rebuild then shows or hides
                                            // row 128 in the checkIsGecko() list.
                                            UserPreference.save(UserPrefConstant.FORCESCALE, !UserPreference.read(UserPrefConstant.FORCESCALE, true));
                                            break;
                                        case 425: {
                                            // Accepts 500 to 2000 inclusive: 1280 is saved,
                                            // followed by a refresh and restartApp(); 400 shows
                                            // desk_tip4 and returns true to keep the dialog open.
                                            InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.desk_width),
                                                    getString(R.string.desk_tip2))
                                                    .setOkButton(getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                            try {
                                                                int temp = Integer.parseInt(inputStr);
                                                                if (temp >= 500 && temp <= 2000) {
                                                                    BaseMmkv.save("HOMEPAGEWIDTH", temp);
                                                                } else {
                                                                    ToastUtil.showEventBus(getString(R.string.desk_tip4));
                                                                    return true;
                                                                }
                                                                initData();
                                                                restartApp();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                return true;
                                                            }
                                                            return false;
                                                        }
                                                    }).setInputText(BaseMmkv.read("HOMEPAGEWIDTH", 1280) + "").setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
                                            break;
                                        }
                                        case 428:
                                            BaseMmkv.save("MINIMUNSIZE", !BaseMmkv.read("MINIMUNSIZE", false));
                                            break;
                                        case 429:
                                            // Row 429 opens WebMenuSettleActivity.
                                            startActivity(new Intent(mContext, WebMenuSettleActivity.class));
                                            break;
                                        case 430:
                                            UserPreference.save("KEYBOARD", !UserPreference.read("KEYBOARD", true));
                                            break;
                                        case 465:
                                            // Toggles through AppAllUseUtil rather than a
                                            // preference key; the row reads isLinkApp() on
                                            // rebuild.
                                            AppAllUseUtil.getInstance().setLinkApp(!AppAllUseUtil.getInstance().isLinkApp());
                                            break;
                                        case 467:
                                            BaseMmkv.save("FONTESETTLE_POWER", !BaseMmkv.read("FONTESETTLE_POWER", false));
                                            restartApp();
                                            break;
                                        case 468:
                                            // After flipping the bold flag,
                                            // custom.OsUtil.openFontBold() is called.
                                            BaseMmkv.save("FONTESETTLE_POWER_FONT_BOLD", !BaseMmkv.read("FONTESETTLE_POWER_FONT_BOLD", true));
                                            custom.OsUtil.openFontBold();
                                            break;
                                        case 470: {
                                            jiazaiSettleCache();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    // Every handled tap rebuilds the list right away. Dialog-based
                                    // handlers return before the user chooses, so their callbacks
                                    // call initData() again once a choice is saved.
                                    initData();
                                }
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Entries 0 to 2 are stored values of "backnofreshv2" read by getNoFresh(); the last entry is
     * not a mode, and nofresh_settle() opens a help page for it.
     */
    int[] noFreshLabels = {R.string.fhbczs_0, R.string.just_search_wise, R.string.fhbczs_2, R.string.help_doc};

    /**
     * Saves the wish first, then checks permission: on API 23 and above it opens the system
     * overlay permission screen for this package with request code 1002 if not granted; below that
     * it shows float_requery when MyUtils.checkOp with 24 fails.
     */
    private void openLife() {
        UserPreference.save("CANSAVELIFE", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mContext)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                startActivityForResult(intent, 1002);
            }
        } else {
            if (!MyUtils.checkOp(mContext, 24)) {
                Toast.makeText(mContext, mContext.getString(R.string.float_requery), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file picker result is handled unless resultCode is 0 (RESULT_CANCELED); the URI is
        // taken only for RESULT_OK with data present.
        if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            if (resultCode != 0) {
                Uri result = null;
                if (data != null && resultCode == android.app.Activity.RESULT_OK) {
                    result = data.getData();
                }
                // toFileUri() copies the picked content to FileUtil.getTTFPath() and returns that
                // path, so the parser below reads the copy.
                String path = toFileUri(this, result).toString();
                try {
                    File file = new File(path);
                    String name = file.getName();
                    if (name.endsWith(".ttf")) {

                    }
                    name.toLowerCase();
                    // The name shown for confirmation is taken from the font file; if TTFParser
                    // yields nothing, the picked file's name is used instead.
                    TTFParser parser = new TTFParser();
                    parser.parse(path);
                    String fontname = parser.getFontName();
                    try {
                        if (TextUtils.isEmpty(fontname))
                            fontname = name;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String finalFontname = fontname;
                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                    getString(R.string.ensure_install) + finalFontname)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // On confirm, the .woff file next to the TTF path is deleted,
                                    // the font name is set to the customs string (which
                                    // buildFontList() maps to menu index 1), font power is turned
                                    // on and the app restarts.
                                    MyUtils.deleteFile(FileUtil.getTTFPath().replace(".ttf", ".woff"));
                                    UserPreferenceDefault.save("UP_CHINAFONTNAME", getString(R.string.customs));
                                    BaseMmkv.save("FONTESETTLE_POWER", true);
                                    restartApp();
                                    return false;
                                }
                            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });


                } catch (Exception e) {
                    // Any failure while copying or parsing ends in a ttf_error toast and no
                    // setting is changed.
                    ToastUtil.showEventBus(getString(R.string.ttf_error));
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1002) {
            // Request 1002 is the overlay permission screen opened by openLife(); the rebuild
            // recomputes mCanFloat from the permission state now granted or still missing.
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns a new array on each call; its positions are the values saved under UP_PAGEMENU by
     * page_settle().
     */
    public int[] getCaiDan() {
        int[] caidans = {R.string.caidan_0, R.string.txt_no_menu, R.string.caidan_2};
        return caidans;
    }

    /**
     * Returns the URI string unchanged when it already equals FileUtil.getTTFPath(); otherwise
     * copies the content behind the URI into that path and returns the file's absolute path,
     * overwriting any font stored there.
     */
    private String toFileUri(Context context, Uri uri) {
        try {
            if (TextUtils.equals(uri.toString(), FileUtil.getTTFPath()))
                return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentResolver r = context.getContentResolver();
        // Two resolvers are tried in turn to find a local file path; an exception in the second
        // only leaves path empty.
        String path = FileUtil.getPathFromURI(context, uri);
        if (TextUtils.isEmpty(path)) {
            try {
                FileUtils fileUtils = new FileUtils(context);
                path = fileUtils.getFilePathByUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String tempFileName = UUID.randomUUID().toString() + ".png";
        //如果path为“”说明不存在本地文件，我们手动创建个本地文件
        if (!TextUtils.isEmpty(path)) {
            tempFileName = path.substring(path.lastIndexOf("/") + 1);
        } else {
            //需要做兼容
            try {
                // With no local path, the MIME type is checked; when it is missing or
                // FileUtil.getEndByMime gives no extension, an upload_error dialog is shown on the
                // UI thread with a button opening a help page. The copy below still runs either
                // way.
                String mime = context.getContentResolver().getType(uri);
                if (!TextUtils.isEmpty(mime)) {
                    String mimeEnd = FileUtil.getEndByMime(mime);
                    if (!TextUtils.isEmpty(mimeEnd)) {
                        tempFileName = UUID.randomUUID().toString() + mimeEnd;
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApplicationUtils.showYesNoDialog(context, -1,
                                        R.string.tip, R.string.upload_error, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                IntentUtil.goLight(context, ServiceApi.clubApi() + "archives/1296/");
                                                return false;
                                            }
                                        });
                            }
                        });

                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationUtils.showYesNoDialog(context, -1,
                                    R.string.tip, R.string.upload_error, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            IntentUtil.goLight(context, ServiceApi.clubApi() + "archives/1296/");
                                            return false;
                                        }
                                    });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File temporalFile = new File(FileUtil.getTTFPath());
        // 将存入到临时文件
        try {
            // Copying through the ContentResolver works even when no file path was found; a failed
            // open or copy is only logged, and the path is returned anyway.
            InputStream inStream = r.openInputStream(uri);
            copyFile(temporalFile, inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temporalFile.getAbsolutePath();
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. The try-with-resources closes both the
     * given stream and the output file. An IOException is only logged, and the method returns 0L
     * in every case.
     */
    private Long copyFile(File temporalFile, InputStream source) {
        try (InputStream in = source;
             FileOutputStream oD = new FileOutputStream(temporalFile)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                oD.write(buffer, 0, read);
                oD.flush();
            }
        } catch (IOException e) {   // file error

            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Copies mFontsList into an array; the same array s is captured by the menu callback, so index
     * maps to the same display name used as a key in the two maps.
     */
    private void selectFonts() {
        String[] s = new String[mFontsList.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = mFontsList.get(i);
        }
        // fontIndex, computed by buildFontList(), marks which entry is current.
        String[] strings59 = MyUtils.chooseStringFormat(s, fontIndex);
        BottomMenu.show((AppCompatActivity) mContext, strings59,
                        new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                // Font power is switched off before any branch; importing a file
                                // turns it back on in onActivityResult.
                                BaseMmkv.save("FONTESETTLE_POWER", false);
                                // Index 0 is the follow-webpage entry: both saved font keys are
                                // cleared, the list refreshed and the app restarted.
                                if (index == 0) {
                                    UserPreferenceDefault.save("FONTABOT", "");
                                    UserPreferenceDefault.save("UP_CHINAFONTNAME", "");
                                    initData();
                                    restartApp();
                                } else if (index == 1) {
                                    boolean b = FileUtil.selectAllFile(WebSettleActivity.this);
                                    if (!b) {
                                        selectFonts();
                                    }
                                } else {
                                    UserPreferenceDefault.save("FONTABOT", "");
                                    // The tip stays up for up to 60000 ms (60 s) while copying,
                                    // uploading and downloading run.
                                    TipDialog tipDialog = TipDialog.build((AppCompatActivity) mContext);
                                    tipDialog.setMessage("loading...");
                                    tipDialog.setTipTime(60000);
                                    // Replacing ".ttf" with ".woff" in the TTF path targets the
                                    // same file name with a .woff ending, which is removed before
                                    // a new one is fetched.
                                    MyUtils.deleteFile(FileUtil.getTTFPath().replace(".ttf", ".woff"));
                                    tipDialog.show();
                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The raw font name, not the prefixed display text, is
                                            // what gets saved and later matched by
                                            // buildFontList().
                                            UserPreferenceDefault.save("UP_CHINAFONTNAME", mFontsOrginNameList.get(s[index]));
                                            try {
                                                // The chosen system font is copied over the fixed
                                                // TTF path; a copy failure is only logged and the
                                                // upload below still runs.
                                                String path = mFontsPathList.get(s[index]);
                                                try (FileInputStream in = new FileInputStream(new File(path));
                                                     FileOutputStream out = new FileOutputStream(new File(FileUtil.getTTFPath()))) {
                                                    FileUtil.copyToFile(in, out);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tipDialog.setMessage(getString(R.string.froz));
                                                    tipDialog.show();
                                                }
                                            });

                                            try {
                                                // getTtfName() uploads the copied file and its
                                                // non-empty reply becomes FONTABOT.
                                                String fontName = getTtfName();
                                                if (!TextUtils.isEmpty(fontName)) {
                                                    UserPreferenceDefault.save("FONTABOT", fontName);
                                                }
                                                // A second upload sends the same file; the trimmed
                                                // reply body is taken as a download URL.
                                                OkHttpClient client = new OkHttpClient().newBuilder()
                                                        .build();
                                                MediaType mediaType = MediaType.parse("text/plain");
                                                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                                        .addFormDataPart("file", FileUtil.getTTFPath(),
                                                                RequestBody.create(MediaType.parse("application/octet-stream"),
                                                                        new File(FileUtil.getTTFPath())))
                                                        .build();
                                                Request request = new Request.Builder()
                                                        .url("https://woff.browser.example/")
                                                        .method("POST", body)
                                                        .build();
                                                Response response = client.newCall(request).execute();
                                                String application = response.body().string().trim();
                                                // The result is saved as Customized-Regular.woff in
                                                // the app's external documents folder.
                                                DownloadV2Bean downloadV2Bean = new DownloadV2Bean();
                                                downloadV2Bean.setPath(BaseApplication.getAppContext().
                                                        getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                                                downloadV2Bean.setName("Customized-Regular.woff");
                                                downloadV2Bean.setUrl(application);
                                                // Only a reply starting with "http" is downloaded;
                                                // anything else dismisses the tip and shows
                                                // ttf_error.
                                                if (!TextUtils.isEmpty(application) && application.startsWith("http")) {
                                                    // Download callbacks arrive off the UI thread, so
                                                    // each one posts its dialog changes back with
                                                    // runOnUiThread; success refreshes and restarts.
                                                    DownloadSimpleUtil.get().download(downloadV2Bean, new DownloadSimpleUtil.OnDownloadListener() {
                                                        @Override
                                                        public void onDownloadSuccess() {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    tipDialog.doDismiss();
                                                                    initData();
                                                                    restartApp();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onDownloading(int progress) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    tipDialog.setMessage("导入" + progress + "%");
                                                                    tipDialog.show();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onDownloadFailed() {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    tipDialog.doDismiss();
                                                                    ToastUtil.showEventBus(getString(R.string.ttf_error));
                                                                }
                                                            });

                                                        }
                                                    });
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            tipDialog.doDismiss();
                                                            ToastUtil.showEventBus(getString(R.string.ttf_error));
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                // On any exception the tip is dismissed and the app
                                                // restarts, with the copied font and saved name left
                                                // in place.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tipDialog.doDismiss();
                                                        restartApp();
                                                    }
                                                });

                                            }
                                        }
                                    });
                                }
                            }
                        }).setTitle(getString(R.string.select_ttf))
                .setTypeFace(mFontsPathList);
    }


    /**
     * Posts the TTF file as multipart field "file" and returns the trimmed response body; any
     * exception, including a network failure, yields null. It blocks, so it runs only on the pool
     * thread in selectFonts().
     */
    private static String getTtfName() {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", FileUtil.getTTFPath(),
                            RequestBody.create(MediaType.parse("application/octet-stream"),
                                    new File(FileUtil.getTTFPath())))
                    .build();
            Request request = new Request.Builder()
                    .url("https://api.browser.example/public/font.php")
                    .method("POST", body)
                    .addHeader("Cookie", "__yjs_duid=YOUR_COOKIE_VALUE")
                    .build();
            Response response = client.newCall(request).execute();
            String application = response.body().string().trim();
            return application;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Display names in menu order; replaced as a whole on the UI thread by buildFontList().
     */
    ArrayList<String> mFontsList = new ArrayList<>();
    /**
     * Display name to font file path; the first two entries may hold "sans" instead of a path.
     * Passed to the menu through setTypeFace.
     */
    private HashMap<String, String> mFontsPathList = new HashMap<>();
    /**
     * Display name to the raw font name read from the file; no entries exist for the first two
     * menu items.
     */
    private HashMap<String, String> mFontsOrginNameList = new HashMap<>();

    /**
     * Menu index of the current font; 0 unless buildFontList() finds a match.
     */
    int fontIndex = 0;

    /**
     * Builds the font menu on a pool thread: two fixed entries, then the default system font found
     * via fonts.xml, then every other parsable file in /system/fonts. All results are kept in
     * locals and assigned to the fields together on the UI thread.
     */
    private void buildFontList() {
        String chinaFontNameFine = BaseMmkv.read("UP_CHINAFONTNAME", "");
        TTFParser parser = new TTFParser();
        ArrayList<String> fontsList = new ArrayList<>();
        HashMap<String, String> fontsPathList = new HashMap<>();
        HashMap<String, String> fontsOriginNameList = new HashMap<>();
        // A local copy lets the search change the index without the UI thread ever seeing a
        // partial result; it starts from the last published value.
        int fontIndex = this.fontIndex;
        File file = new File("/system/fonts");
        File[] files = file.listFiles();
        // A missing or unreadable /system/fonts gives an empty array, so only the fixed entries
        // and the fonts.xml default can appear.
        if (files == null) files = new File[0];
        // Entry 0 follows the page and maps to "sans"; entry 1 is import and maps to the stored
        // TTF file if it exists, else "sans".
        String firfox = getString(R.string.follow_webpage);
        fontsList.add(firfox);
        fontsPathList.put(firfox, "sans");

        String cutomer = getString(R.string.import_ttf);
        fontsList.add(cutomer);
        String localFontpath = FileUtil.getTTFPath();
        File file_local = new File(localFontpath);
        if (file_local.exists()) {
            fontsPathList.put(cutomer, localFontpath);
        } else {
            fontsPathList.put(cutomer, "sans");
        }
        // The default font comes from the first font element of the first family with lang
        // "zh-Hans"; the sans-serif family is tried only when that gives nothing.
        String fontmsg = FileUtil.readFile("/system/etc/fonts.xml");
        Document d = Jsoup.parse(fontmsg);
        String fontDefault = null;
        Elements items = d.select("family[lang=\"zh-Hans\"]");
        try {
            if (items != null && items.size() > 0) {
                Element item = items.get(0);
                Elements items_f = item.select("font");
                Element f = items_f.get(0);
                // The first font element is taken only if its weight attribute is exactly "100";
                // other weights leave fontDefault null.
                if (TextUtils.equals(f.attr("weight"), "100")) {
                    fontDefault = f.text().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fontDefault == null) {
            Elements it = d.select("family[lang=\"sans-serif\"]");
            if (it != null && it.size() > 0) {
                Element f = it.get(0).select("font").get(0);
                if (TextUtils.equals(f.attr("weight"), "100")) {
                    fontDefault = f.text().trim();
                    Log.e("fonts-默认字体", fontDefault);
                }
            }
        }
        // A saved name equal to the customs string marks the import entry (index 1).
        if (TextUtils.equals(chinaFontNameFine, mContext.getString(R.string.customs))) {
            fontIndex = 1;
        }
        String orginFontName = null;
        if (!TextUtils.isEmpty(fontDefault)) {
            String str = "/system/fonts/" + fontDefault;
            File file_i = new File("/system/fonts/" + fontDefault);
            try {
                parser.parse(file_i.getAbsolutePath());
                String fontName = parser.getFontName();
                if (!TextUtils.isEmpty(fontName)) {
                    // The default font's name matching the saved name selects index 2, where it is
                    // always placed.
                    if (TextUtils.equals(chinaFontNameFine, parser.getFontName())) {
                        fontIndex = 2;
                    }
                    String showName = getString(R.string.os_record) + fontName;
                    fontsList.add(showName);
                    fontsPathList.put(showName, str);
                    fontsOriginNameList.put(showName, fontName);
                    orginFontName = fontName;
                    Log.e("fonts-默认字体名称", parser.getFontName());
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String sysFont = null;
        // A HashSet drops duplicate display names, so several files with the same font name give
        // one entry; the resulting order is whatever the set iterates.
        HashSet<String> s = new HashSet<>();
        for (File f : files) {
            try {
                parser.parse(f.getAbsolutePath());
                if (TextUtils.isEmpty(parser.getFontName())) {
                    continue;
                }
                // Files whose name equals the default font are skipped because that font is
                // already listed at index 2.
                if (!TextUtils.equals(orginFontName, parser.getFontName())) {
                    String showName = getString(R.string.system_inner) + parser.getFontName();
                    s.add(showName);
                    if (TextUtils.equals(chinaFontNameFine, parser.getFontName())) {
                        sysFont = showName;
                    }
                    fontsPathList.put(showName, f.getAbsolutePath());
                    fontsOriginNameList.put(showName, parser.getFontName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> temp = new ArrayList<>(s);
        if (sysFont != null) {
            // The match's index in temp is offset by the entries already listed: with 3 fixed
            // entries and the match at temp position 4, fontIndex becomes 7.
            for (int i = 0; i < temp.size(); i++) {
                if (TextUtils.equals(temp.get(i), sysFont)) {
                    fontIndex = fontsList.size() + i;
                }
            }
        }
        fontsList.addAll(temp);
        final int finalFontIndex = fontIndex;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSettleActivity.this.mFontsList = fontsList;
                WebSettleActivity.this.mFontsPathList = fontsPathList;
                WebSettleActivity.this.mFontsOrginNameList = fontsOriginNameList;
                WebSettleActivity.this.fontIndex = finalFontIndex;
            }
        });
    }


    /**
     * Shows four checkboxes backed by UserPreference "notress0" to "notress3" (default true). Each
     * tick is saved at once under "notress" plus its position, so both buttons only dismiss and
     * Cancel does not undo changes.
     */
    protected void mutiSettleCache2() {
        String[] items = {getString(R.string.notress_0), getString(R.string.notress_1),
                getString(R.string.notress_2), getString(R.string.notress_3)};
        boolean[] items_b = {UserPreference.read("notress0", true),
                UserPreference.read("notress1", true),
                UserPreference.read("notress2", true),
                UserPreference.read("notress3", true)
        };
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.MyDialog);
        alertBuilder.setTitle(R.string.traceless_privacy_mode_configuration);
        alertBuilder.setMultiChoiceItems(items, items_b, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                UserPreference.save("notress" + i, b);
            }
        });
        alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog3 = alertBuilder.create();
        alertDialog3.show();
    }


    /**
     * Same pattern with five UserPreferenceUa keys "cl0" to "cl4"; only cl0 defaults to true.
     * ensureIntializePreference is called before the reads.
     */
    protected void mutiSettleCache() {
        String[] items = {getString(com.norvanex.moduleuser.R.string.cl0), getString(com.norvanex.moduleuser.R.string.cl1),
                getString(com.norvanex.moduleuser.R.string.cl2), getString(com.norvanex.moduleuser.R.string.cl3),
                getString(com.norvanex.moduleuser.R.string.cl4)};
        UserPreferenceUa.ensureIntializePreference(mContext);
        boolean[] items_b = {UserPreferenceUa.read("cl0", true),
                UserPreferenceUa.read("cl1", false),
                UserPreferenceUa.read("cl2", false),
                UserPreferenceUa.read("cl3", false),
                UserPreferenceUa.read("cl4", false)
        };
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(com.norvanex.moduleuser.R.string.cl6);
        alertBuilder.setMultiChoiceItems(items, items_b, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                UserPreferenceUa.save("cl" + i, b);
            }
        });
        alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog3 = alertBuilder.create();
        alertDialog3.show();
    }

    private void resetAboutConfig() {
        new StringBuilder("prefs:\n" +
                "  extensions.webextensions.remote: true\n" +
                "  xpinstall.signatures.required: false\n" +
                "  nglayout.initialpaint.delay: 0\n" +
                "  browser.viewport.desktopWidth: 1280\n"
        );
    }

    /**
     * Marks the current SOOMMODE value and passes the tapped index to setSoomMode, then refreshes
     * the row label.
     */
    private void jiazaiSettleCache() {
        String[] strings59 = MyUtils.chooseStringFormat(soomode, UserPreference.read("SOOMMODE", 0));
        BottomMenu.show((AppCompatActivity) mContext, strings59,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        AppAllUseUtil.getInstance().setSoomMode(index, true);
                        initData();
                    }
                }).setTitle(R.string.jiazai_showmode);
    }

    private void selectGoBack() {
        String[] strings59 = MyUtils.chooseStringFormat(gobackMode,
                BaseMmkv.read("GOBACKMODEv2", OsUtil.checkIsRainsee(mContext) ? 1 : 0));
        BottomMenu.show((AppCompatActivity) mContext, strings59,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        AppAllUseUtil.getInstance().setGeckoGoBack(index, true);
                        initData();
                    }
                }).setTitle(R.string.goback_motation);
    }

    /**
     * The tapped position is saved directly as UP_BACKPACEMODE, matching the backopenMode order.
     */
    private void selectBackMode() {
        String[] strings59 = MyUtils.chooseStringFormat(backopenMode, UserPreference.getBackTabMode());
        BottomMenu.show((AppCompatActivity) mContext, strings59,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        UserPreference.save(UserPreference.UP_BACKPACEMODE, index);
                        initData();
                    }
                }).setTitle(R.string.back_pace);
    }


    /**
     * Index 3 asks for a custom string first; the other indexes are saved straight away. In both
     * cases the save runs on a pool thread and restartApp() is posted back to the UI thread.
     */
    private void selectDoh() {
        String[] dohsettle = {getString(R.string.not_open), "CloudFlare", "NextDns", getString(R.string.custom_I)};
        String[] strings59 = MyUtils.chooseStringFormat(dohsettle, BaseMmkv.read("DOHSETTLEINDEX", 0));
        BottomMenu.show((AppCompatActivity) mContext, strings59,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 3) {
                            InputDialog.build((AppCompatActivity) mContext)
                                    .setTitle(R.string.tip)
                                    .setMessage(getString(R.string.doh_xy))
                                    .setInputText(BaseMmkv.read("DOHCUSTSTING", ""))
                                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String s) {
                                            // Empty input closes the dialog without saving, so the
                                            // index stays unchanged.
                                            if (!TextUtils.isEmpty(s)) {
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UserPreferenceDefault.save("DOHCUSTSTING", s);
                                                        BaseMmkv.save("DOHSETTLEINDEX", 3);
                                                        resetAboutConfig();
                                                        initData();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                restartApp();
                                                            }
                                                        });
                                                    }
                                                });
                                                return false;
                                            }
                                            return false;
                                        }
                                    })
                                    .setCancelButton(R.string.cancel)
                                    .setCancelable(true)
                                    .show();
                        } else {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    BaseMmkv.save("DOHSETTLEINDEX", index);
                                    resetAboutConfig();
                                    initData();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            restartApp();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).setTitle(R.string.open_doh);
    }

    /**
     * The text is saved under "daili" before it is checked, so invalid input is stored too. Empty
     * input calls ProxyUtils.revertBackProxy() and shows ip_tip5; otherwise it must split on ":"
     * into exactly two parts with a numeric port.
     */
    private void daili_settle() {

        InputDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.ip_tip2))
                .setInputText(BaseMmkv.read("daili", ""))
                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {

                        UserPreferenceDefault.save("daili", inputStr);
                        if (TextUtils.isEmpty(inputStr)) {
                            ProxyUtils.revertBackProxy();
                            ApplicationUtils.showYesNoDialog(mContext, -1,
                                    R.string.tip, R.string.ip_tip5, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    });
                            return false;
                        }
                        // "myhost:8080" sets host "myhost" and port 8080 and shows ip_tip4.
                        // "myhost:" splits into one part, "a:b:c" into three, and "myhost:x" fails
                        // parsing; all three fall through to ip_tip3.
                        if (inputStr.contains(":")) {
                            String[] e = inputStr.split(":");
                            if (e.length == 2) {
                                try {
                                    ProxyUtils.setProxy(e[0],
                                            Integer.parseInt(e[1]));
                                    ApplicationUtils.showYesNoDialog(mContext, -1,
                                            R.string.tip, R.string.ip_tip4, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            });
                                    return false;
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    // 解析异常
                                }
                            }
                        }
                        ApplicationUtils.showYesNoDialog(mContext, -1,
                                R.string.tip, R.string.ip_tip3, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });


                        return false;
                    }
                })
                .setCancelButton(R.string.cancel)
                .setCancelable(true)
                .show();
    }


    /**
     * The marked entry comes from getNoFresh(); every saved change posts a sticky FRESHFOX event
     * and refreshes the list.
     */
    private void nofresh_settle() {
        String[] strings59 = MyUtils.chooseStringFormat(noFreshLabels, UserPreferenceDefault.getNoFresh());
        BottomMenu.show((AppCompatActivity) mContext, strings59,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // The last label is help: it opens the help page and saves nothing.
                        if (index == noFreshLabels.length - 1) {
                            IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "archives/1593/");
                            return;
                        }
                        boolean isNewPageCan = AppAllUseUtil.getInstance().getIsNewPageCan();

                        // Choosing a non-zero mode while new-page is on needs confirmation, and
                        // confirming also switches new-page off so the two settings are never both
                        // active.
                        if (index > 0 && isNewPageCan) {
                            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.open_page_fresh_confi)
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            AppAllUseUtil.getInstance().setIsNewPageCan(false);
                                            BaseMmkv.save("backnofreshv2", index);
                                            initData();
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                            return false;
                                        }
                                    })
                                    .setCancelButton(R.string.cancel)
                                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    });
                        } else if (index == 2) {
                            // In this confirmation the button labels are swapped: the OK slot
                            // shows cancel and does nothing, while the cancel slot shows sure and
                            // saves index 2.
                            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.bcz_fx_tip)
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    }).setOkButton(R.string.cancel)
                                    .setCancelButton(R.string.sure)
                                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            BaseMmkv.save("backnofreshv2", index);
                                            initData();
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                            ToastUtil.showEventBus(mContext.getString(R.string.change_success2));
                                            return false;
                                        }
                                    });
                        } else {

                            // Index 0, or index 1 when new-page is off, is saved without
                            // confirmation.
                            BaseMmkv.save("backnofreshv2", index);
                            initData();
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                        }

                    }
                }).setTitle(getString(R.string.nofreshbl));
    }

    /**
     * Saves the tapped position as "noimg" and resets AppAllUseUtil's no-image flag before
     * deciding. Position 2 turns no-image on at once. Position 1 always posts a tag-3
     * SettleChangeEvent, and also turns no-image on with a tag-2 event when
     * NetworkUtil.isNetworkAvailable2 returns 1. Position 0 leaves it off.
     */
    private void image_settle() {
        AlertDialog.Builder builderm = new AlertDialog.Builder(mContext, R.style.MyDialog);
        builderm.setItems(StringUtil.buildStringArr(imgs), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0,
                                int noImg) {
                BaseMmkv.save("noimg", noImg);
                int netType = NetworkUtil.isNetworkAvailable2(mContext);
                AppAllUseUtil.getInstance().setNoimg(false);
                if (noImg == 1) {

                    SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                    settleChangeEvent.setTag(3);
                    EventBus.getDefault().postSticky(settleChangeEvent);
                }

                if (noImg == 2) {
                    AppAllUseUtil.getInstance().setNoimg(true);
                    SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                    settleChangeEvent.setTag(2);
                    EventBus.getDefault().postSticky(settleChangeEvent);
                    EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_noimg)));
                } else if (netType == 1 && noImg == 1) {
                    AppAllUseUtil.getInstance().setNoimg(true);

                    SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                    settleChangeEvent.setTag(2);
                    EventBus.getDefault().postSticky(settleChangeEvent);
                    EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_wifiimg)));
                }
                initData();
            }
        });
        AlertDialog imgDialog = builderm.create();
        imgDialog.show();
    }


    private void goUa() {
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null) {
            String name = userMsgBean.getNickname();
            String icon = userMsgBean.getImg();
            String uid = Md5Util.MD5(userMsgBean.getKey());
            IntentUtil.goLight(mContext, "https://support.qq.com/product/PRODUCT_ID?nickname=" + Uri.encode(name) + "&avatar=" + Uri.encode(icon) + "&openid=" + uid);
        } else {
            IntentUtil.goLight(mContext, "https://support.qq.com/product/PRODUCT_ID");
        }
    }

    /**
     * Under checkIsGecko() the toggle goes through setIsNewPageCan with the negation of "newpage"
     * and a sticky SETTLENEWPAGE event, with no key written here; turning it on while a no-refresh
     * mode is set asks first and resets "backnofreshv2" to 0. Otherwise "newpage" is flipped
     * directly.
     */
    private void newpage_settle() {
        if (custom.OsUtil.checkIsGecko()) {
            boolean newpage = BaseMmkv.read("newpage", false);
            if (!newpage && UserPreferenceDefault.getNoFresh() > 0) {
                MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.open_page_fresh_confi2)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                BaseMmkv.save("backnofreshv2", 0);
                                AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                initData();
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                return false;
                            }
                        })
                        .setCancelButton(R.string.cancel)
                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
            } else {
                AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
            }
        } else {
            BaseMmkv.save("newpage", !BaseMmkv.read("newpage", false));
        }
    }


    /**
     * The tapped index is stored as UP_PAGEMENU; getCaiDan() gives the labels in that order.
     */
    private void page_settle() {

        String[] strings = MyUtils.chooseStringFormat(getCaiDan(), UserPreference.readPageMenu());
        BottomMenu.show((AppCompatActivity) mContext, strings,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        UserPreference.save(UserPreference.UP_PAGEMENU, index);
                        initData();
                    }
                }).setTitle(getString(R.string.page_menu));


    }

    /**
     * The choice is saved only after the httpsonly_tip confirmation, followed by restartApp();
     * dismissing the confirmation leaves the old value.
     */
    private void httpsonle_settle() {
        String[] strings = MyUtils.chooseStringFormat(httpsonle, BaseMmkv.read(UserPrefConstant.allowInsecureConnections, 0));
        BottomMenu.show((AppCompatActivity) mContext, strings,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        ApplicationUtils.showYesNoDialog(mContext, -1,
                                R.string.tip, R.string.httpsonly_tip, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        BaseMmkv.save(UserPrefConstant.allowInsecureConnections, index);
                                        restartApp();
                                        return false;
                                    }
                                });

                    }
                }).setTitle("Https-Only");
    }


    /**
     * Saves the tapped index under "autostoresettle", read back through newpages on rebuild.
     */
    private void autorecocy_settle() {

        String[] strings = MyUtils.chooseStringFormat(newpages, BaseMmkv.read("autostoresettle", 4));
        BottomMenu.show((AppCompatActivity) mContext, strings,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        BaseMmkv.save("autostoresettle", index);
                        initData();
                    }
                }).setTitle(getString(R.string.restore_ab_ycle));
    }

    /**
     * Marks the current choice with the same 0/1/2 mapping as initData(). Choices 1 and 2 both
     * enable go-back and differ only in the GOBACKALLOW value they save, so both methods must keep
     * this mapping in step.
     */
    private void gesture_settle() {

        boolean auc = AppAllUseUtil.getInstance().isCanGoBack();
        int gesture_int = 0;
        if (auc) {
            boolean can = UserPreference.read(UserPrefConstant.GOBACKALLOW, true);
            if (can) {
                gesture_int = 1;
            } else {
                gesture_int = 2;
            }
        }
        String[] strings = MyUtils.chooseStringFormat(gesture, gesture_int);
        BottomMenu.show((AppCompatActivity) mContext, strings,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 0) {
                            AppAllUseUtil.getInstance().setGeckoGoBack(0, true);
                        } else if (index == 1) {
                            AppAllUseUtil.getInstance().setGeckoGoBack(1, true);
                            UserPreference.save(UserPrefConstant.GOBACKALLOW, true);
                        } else {
                            AppAllUseUtil.getInstance().setGeckoGoBack(1, true);
                            UserPreference.save(UserPrefConstant.GOBACKALLOW, false);
                        }
                        initData();
                    }
                }).setTitle(getString(R.string.go_back_for_gesture));
    }

    /**
     * Saves the tapped index under "autostorev2", which initData() uses to index its four qidongs
     * labels.
     */
    protected void resume_settle() {
        String[] qidongs = {getString(com.norvanex.moduleuser.R.string.qidong_0), getString(com.norvanex.moduleuser.R.string.qidong_1), getString(com.norvanex.moduleuser.R.string.qidong_2), getString(R.string.Automatically_recover_to_background)};
        int type = BaseMmkv.read("autostorev2", 0);
        String[] strings = MyUtils.chooseStringFormat(qidongs, type);
        BottomMenu.show((AppCompatActivity) mContext, strings,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        BaseMmkv.save("autostorev2", index);
                        initData();
                    }
                }).setTitle(mContext.getResources().getString(com.norvanex.moduleuser.R.string.restore_tab_at_startup));
    }

    /**
     * Lists each stored user-agent entry by key. Positions 0 to 2 are selected at once and
     * announced with a sticky CHANGEUA event. The last position adds a new entry. Any other
     * position opens the entry for editing or deletion.
     */
    protected void showUADialogNoTitle() {
        final ArrayList<TwoStringBean> objects = UaCustomProviderWrapper.read(mContext);
        final String[] stringUas = new String[objects.size()];
        int i = 0;
        for (TwoStringBean item : objects) {
            stringUas[i] = item.getKey();
            i++;
        }
        int index = UaCustomProviderWrapper.getSelectOne();
        final String[] strings = MyUtils.chooseStringFormat(stringUas, index);
        BottomMenu.show((AppCompatActivity) mContext, strings,
                new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, final int position) {
                        try {
                            if (position < 3) {
                                String value = UaCustomProviderWrapper.setSelectOne(position);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, value));

                            } else {//增改查
                                final TwoStringBean twoStringBean = objects.get(position);
                                InputDialog inputDialog = InputDialog.build((AppCompatActivity) mContext);
                                View view = getLayoutInflater().inflate(R.layout.custom_edit, null);
                                inputDialog.setCustomView(view);
                                final EditText et_sub = (EditText) view.findViewById(R.id.et_sub);
                                et_sub.setHint(R.string.dialog_searchso_text_3);
                                // Adding requires both the name field and the value; the new
                                // entry's position is selected and the menu reopens so it shows
                                // up.
                                if (position == strings.length - 1) {
                                    inputDialog.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String value2) {
                                            String key = et_sub.getText().toString();
                                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value2)) {
                                                //开始插入
                                                int postion = UaCustomProviderWrapper.add(new TwoStringBean(key, value2));
                                                String value = UaCustomProviderWrapper.setSelectOne(postion);
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, value));
                                                showUADialogNoTitle();
                                                initData();
                                                return false;
                                            }
                                            ToastUtil.showEventBus(getString(R.string.p_input));
                                            return true;
                                        }
                                    });
                                } else {
                                    // Editing prefills name and value; delete removes the entry by
                                    // position and reopens the menu, while OK saves both fields
                                    // and selects that position.
                                    inputDialog.setInputText(twoStringBean.getValue());
                                    et_sub.setText(twoStringBean.getKey());
                                    inputDialog.setOtherButton(R.string.delete);
                                    inputDialog.setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            UaCustomProviderWrapper.delete(position);
                                            showUADialogNoTitle();
                                            return false;
                                        }
                                    });
                                    inputDialog.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String value2) {
                                            String key = et_sub.getText().toString();
                                            if ((!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value2))) {
                                                //开始编辑
                                                UaCustomProviderWrapper.edit(position, new TwoStringBean(key, value2));
                                                String value = UaCustomProviderWrapper.setSelectOne(position);
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, value));
                                                initData();
                                                return false;
                                            }
                                            ToastUtil.showEventBus(getString(R.string.p_input));
                                            return true;
                                        }
                                    });
                                }
                                inputDialog.setMessage(null);
                                inputDialog.setTitle(R.string.ua_settle);
                                inputDialog.setHintText(R.string.HomeActivity_inputua);
                                inputDialog.setOkButton(getString(R.string.use));
                                inputDialog.setCancelButton(R.string.cancel);
                                inputDialog.show();
                            }
                        } catch (NumberFormatException e) {

                        }
                        // This refresh runs right after the tap, before any add or edit dialog is
                        // answered.
                        initData();
                    }
                }).setTitle(getString(R.string.ua_settle));
    }

    /**
     * Set in the dialog's onBind and read by its OK handler, so OK depends on the dialog having
     * been bound.
     */
    private CheckBox mCheckBox;
    private AppCompatSeekBar mProgressTextView;

    /**
     * The seek bar works in percent: progress = stored fraction × 100, and the preview text size
     * is fraction × 15 sp.
     */
    private void showRadiusView() {
        MessageDialog builder = MessageDialog.build((AppCompatActivity) mContext);
        builder.setMessage(null);
        builder.setTitle(R.string.page_font_size);
        builder.setCustomView(R.layout.dialog_font_size, new MessageDialog.OnBindView() {
            @Override
            public void onBind(MessageDialog dialog, View v) {
                mCheckBox = v.findViewById(R.id.cb_chexk);
                if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                    mCheckBox.setTextColor(Color.WHITE);
                }
                boolean checkSys = BaseMmkv.read("fontsizewhithsys", true);
                // Outside checkIsGecko() the follow-system checkbox is hidden and treated as
                // unchecked, so OK always saves the seek bar value.
                if (!custom.OsUtil.checkIsGecko()) {
                    mCheckBox.setVisibility(View.GONE);
                    checkSys = false;
                }
                TextView textView = v.findViewById(R.id.tv_inro);
                mProgressTextView = v.findViewById(R.id.sb_font);
                TextView tv_progress = v.findViewById(R.id.tv_progress);
                LinearLayout ll_all = v.findViewById(R.id.ll_all);
                float fontSize = BaseMmkv.read("fontsizev2", 1f);
                mProgressTextView.setProgress((int) (fontSize * 100));
                textView.setTextSize(fontSize * 15);
                tv_progress.setText((100 * fontSize) + "%");
                if (checkSys) {
                    mCheckBox.setChecked(true);
                    textView.setVisibility(View.GONE);
                    ll_all.setVisibility(View.GONE);
                }
                // Checking follow-system hides the preview and saves the fraction 1.0 immediately,
                // before OK is pressed.
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            textView.setVisibility(View.GONE);
                            ll_all.setVisibility(View.GONE);
                            BaseMmkv.save("fontsizev2", 1f);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mProgressTextView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            // preview text size scales linearly, 100% = 15sp
                            int fontsize = progress * 15 / 100;
                            // Integer division: progress 120 gives 18; progress 20 gives 3, and
                            // sizes of 3 or less leave both the preview and the percent label
                            // unchanged.
                            if (fontsize > 3) {
                                textView.setTextSize(fontsize);
                                tv_progress.setText(progress + "%");
                            }


                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });
        builder.setOkButton(R.string.sure, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // Checked saves only the follow-system flag; otherwise progress 125 is saved as
                // 1.25f and the flag is cleared. A sticky UPDATEFONTSIZE event follows either way.
                if (mCheckBox.isChecked()) {
                    BaseMmkv.save("fontsizewhithsys", true);
                } else {
                    int fontsize = mProgressTextView.getProgress();
                    BaseMmkv.save("fontsizev2", ((fontsize) / 100f));
                    BaseMmkv.save("fontsizewhithsys", false);
                }
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.UPDATEFONTSIZE));
                initData();
                return false;
            }
        });
        builder.setCancelButton(R.string.cancel, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        builder.show();
    }

    /**
     * Row 19's handler; it opens the font size dialog.
     */
    protected void fonts_size_settle() {
        showRadiusView();
    }
}
