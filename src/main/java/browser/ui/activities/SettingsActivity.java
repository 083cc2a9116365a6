/*
 * Builds the main settings screen as a list of rows, each tagged with a numeric pos code, and
 * sends taps on those codes to sub-setting screens, a system settings page or in-place choice
 * menus. initData builds the rows on a pool thread, adding some of them only when OsUtil or
 * custom.OsUtil checks pass. It then copies them into the base class's mDetails on the UI thread
 * and installs the click listener. Choice menus save the picked index to BaseMmkv under keys such
 * as LANGUAGE and VIDEOPLAYER, then call initData again so the row labels show the new value. The
 * cache menu clears data off the UI thread through clearWeb, clearDownload and database helpers,
 * then offers to quit the app.
 */
package browser.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.AboutSettleActivity;
import browser.ui.activities.settle.BackupSettleActivity;
import browser.ui.activities.settle.CoreSettleActivity;
import browser.ui.activities.settle.DownloadSettleActivity;
import browser.ui.activities.settle.FirefoxSettleActivity;
import browser.ui.activities.settle.ObsessionSettleActivity;
import browser.ui.activities.settle.PassWordRainsActivity;
import browser.ui.activities.settle.PlugSettleActivity;
import browser.ui.activities.settle.SearchSettleActivity;
import browser.ui.activities.settle.StyleSettleActivity;
import browser.ui.activities.settle.VideoSettleActivity;
import browser.ui.activities.settle.WebSettleActivity;
import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.FilesUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.ctrollers.AllCookeManager;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.LanguageUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.FlowLayout;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.utils.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置中间页
 *
 */
public class SettingsActivity extends SimpleListActivity {
    /**
     * Resource ids in menu order. initData replaces this with a three-entry array, dropping
     * touping2, when OsUtil.checkIsRainsee is true.
     */
    int[] dlna = {R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};


    /**
     * Labels for the language row and menu; the index into this array is what BaseMmkv stores
     * under LANGUAGE. Index 0 means the device language, and any index i above 0 maps to
     * LanguageUtil.languagesen[i - 1] in languageSettle.
     */
    String[] languages = {"设备语言(Device language)", "简体中文", "English","Afrikaans","አማርኛ","عربي","Deutsch","euskara","Français","bahasa Indonesia","italiano","日本","Español","Русский язык","shqiptare","ภาษาไทย","বাংলা","Tiếng Việt","Türkçe"
    };

    /**
     * Shorter label list used when neither checkIsGoogle nor checkIsKitoGoogle is true. Its three
     * entries line up with the first three of languages, so indices 0 to 2 mean the same in both
     * lists.
     */
    String[] languagesen = {"设备语言(Device language)", "简体中文", "English"
    };

    /**
     * Labels for the entry-point row; the chosen index is stored under VIDEOPLAYER, whose default
     * of 1 selects the second label.
     */
    String[] appRoute = {"本地视频", "网页浏览"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the toolbar title provided by the base class; the list itself is filled by
        // initData.
        mSh_top.setTitle(R.string.settle);
    }

    /**
     * Every row carries a pos code that the click switch below dispatches on. Title and separator
     * rows use -1, which falls to the default branch, so tapping them does nothing. Some switch
     * cases (12, 21, 314) have no row built here and so are never reached from this list.
     */
    @Override
    protected void initData() {
        // The rows are built on a pool thread. The shown list is refilled, and the adapter and
        // click listener are set, on the UI thread. initData is called again after each setting
        // change, so the same list is cleared and refilled rather than replaced.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected in a local list and copied into the shown list on the UI thread.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                // Depends on the device check, so the three-item version is set again on every
                // call rather than once at construction.
                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }


                SettleActivityBean titleBean = new SettleActivityBean(-1,
                        mContext.getResources().getString(R.string.settle),
                        SettleAdapter.Type.MAINTITLE, null);
                //主标题
                details.add(titleBean);

                //分割线
                SettleActivityBean sblit0 = new SettleActivityBean(-1,
                        getString(R.string.normal_done), SettleAdapter.Type.SBLIT, "");
                details.add(sblit0);

                // The entry-point row appears only for checkIsRainseePlayer builds that are not
                // isOppo. Its label is appRoute indexed by the stored VIDEOPLAYER value.
                if (OsUtil.checkIsRainseePlayer(mContext) && !OsUtil.isOppo()) {
                    int VIDEOPLAYER = BaseMmkv.read("VIDEOPLAYER", 1);
                    SettleActivityBean yuyinzhushou = new SettleActivityBean(450,
                            "App入口", SettleAdapter.Type.SELECT, appRoute[VIDEOPLAYER], R.drawable.android_line, R.drawable.android_line_white);
                    details.add(yuyinzhushou);
                }

                // The label is chosen by indexing an array with a stored number, so a stored value
                // past the end of the chosen array throws here.
                try {
                    // Devices failing both checks index the three-entry languagesen list; others
                    // index the full languages list.
                    if (!OsUtil.checkIsGoogle(mContext) && !OsUtil.checkIsKitoGoogle()) {
                        SettleActivityBean language = new SettleActivityBean(322, getString(R.string.default_yy), SettleAdapter.Type.SELECT
                                , languagesen[BaseMmkv.read("LANGUAGE", 0)], R.drawable.language, R.drawable.language_white);
                        details.add(language);
                    } else {
                        SettleActivityBean language = new SettleActivityBean(322, getString(R.string.default_yy), SettleAdapter.Type.SELECT
                                , languages[BaseMmkv.read("LANGUAGE", 0)], R.drawable.language, R.drawable.language_white);
                        details.add(language);
                    }


                } catch (Exception e) {
                    BaseMmkv.save("LANGUAGE", 0);
                    e.printStackTrace();
                }


                SettleActivityBean uiset = new SettleActivityBean(310,
                        getString(R.string.ui_settle), SettleAdapter.Type.SELECT, "", R.drawable.palette_line, R.drawable.palette_line_white);
                details.add(uiset);

                SettleActivityBean searchSet = new SettleActivityBean(302,
                        getString(R.string.search_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_search, R.mipmap.bar_search_white);
                details.add(searchSet);


                // The core row is built only for checkIsRainsee builds.
                if (OsUtil.checkIsRainsee(mContext)) {

                    String[] provices = {getString(R.string.x5_core), getString(R.string.origin_core)};
                    try {
                        // getPreCore is read as 1-based: 1 shows provices[0] and 2 shows
                        // provices[1]. Any other value throws, and the catch below shows
                        // provices[1].
                        SettleActivityBean core = new SettleActivityBean(315, mContext.getResources().getString(R.string.item_viewpaper_one_core_text_0), SettleAdapter.Type.SELECT,
                                provices[new DataUtil(mContext).getPreCore() - 1], R.drawable.compass_line, R.drawable.compass_line_white);
                        details.add(core);
                    } catch (Exception e) {
                        SettleActivityBean core = new SettleActivityBean(315, mContext.getResources().getString(R.string.item_viewpaper_one_core_text_0), SettleAdapter.Type.SELECT,
                                provices[1], R.drawable.compass_line, R.drawable.compass_line_white);
                        details.add(core);
                    }
                }
                // custom.OsUtil is a separate class from the imported OsUtil. Its checkIsGecko
                // decides whether the plug row is added here and whether the ad-filter row is left
                // out further down.
                if (custom.OsUtil.checkIsGecko()) {
                    SettleActivityBean plugset = new SettleActivityBean(304,
                            getString(R.string.plug_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_plug, R.mipmap.bar_plug_white);
                    details.add(plugset);
                }

                // Web settings, download, password, linked-service, video and backup rows are
                // added on every build; only the rows around them vary by device check.
                SettleActivityBean websettle = new SettleActivityBean(300,
                        getString(R.string.web_visit_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_ua, R.mipmap.bar_ua_white);
                details.add(websettle);

                //分隔线=================================================================================
                SettleActivityBean sblit1 = new SettleActivityBean(-1,
                        getString(R.string.high), SettleAdapter.Type.SBLIT, "");
                details.add(sblit1);

                SettleActivityBean downloadSet = new SettleActivityBean(306,
                        getString(R.string.download_main_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_download, R.mipmap.bar_download_white);
                details.add(downloadSet);

                SettleActivityBean pw = new SettleActivityBean(102,
                        getString(R.string.page_pw_settle), SettleAdapter.Type.SELECT, "", R.drawable.lock_line, R.drawable.lock_line_white);
                details.add(pw);

                SettleActivityBean hulian = new SettleActivityBean(343,
                        getString(R.string.hulian_service), SettleAdapter.Type.SELECT, "", R.mipmap.bar_hulian, R.mipmap.bar_hulian_white);
                details.add(hulian);

                                // The complement of the plug-row condition, so a given build shows
                                // either the plug row or the ad-filter row, never both.
                                if (!custom.OsUtil.checkIsGecko()) {
                                        SettleActivityBean ad = new SettleActivityBean(380,
                                                        getString(R.string.ad_filter),
                                                        SettleAdapter.Type.SELECT, "", R.drawable.minus_circle_line, R.drawable.minus_circle_line_white);
                                        details.add(ad);
                                }

                SettleActivityBean sniffer = new SettleActivityBean(100,
                        getString(R.string.video_player),
                        SettleAdapter.Type.SELECT, "", R.drawable.video_play, R.drawable.video_play_white);
                details.add(sniffer);

                // BUTTOM rows use the same constructor as SELECT rows with an empty detail text;
                // SettleAdapter decides how each type is drawn.
                SettleActivityBean more = new SettleActivityBean(329,
                        mContext.getResources().getString(R.string.back_title), SettleAdapter.Type.BUTTOM, "", R.drawable.storage_line, R.drawable.storage_line_white);
                details.add(more);

                SettleActivityBean pw2 = new SettleActivityBean(96,
                        getString(R.string.obsession_settle), SettleAdapter.Type.BUTTOM, "", R.drawable.emoji_line, R.drawable.emoji_line_white);
                details.add(pw2);

                SettleActivityBean sblit2 = new SettleActivityBean(-1,
                        mContext.getResources().getString(R.string.filetype_5), SettleAdapter.Type.SBLIT, "");
                details.add(sblit2);

                                // Uses the imported OsUtil.isGecko, not
                                // custom.OsUtil.checkIsGecko, so the help row follows a different
                                // check from the plug and ad-filter rows.
                                if (OsUtil.isGecko()) {
                                        SettleActivityBean help = new SettleActivityBean(383,
                                                        getString(R.string.help_doc), SettleAdapter.Type.BUTTOM,
                                                        "", R.drawable.help_line, R.drawable.help_line_white);
                                        details.add(help);
                                }

                SettleActivityBean cache = new SettleActivityBean(20,
                        mContext.getResources().getString(R.string.clear_cache), SettleAdapter.Type.BUTTOM, "", R.drawable.recycle_line, R.drawable.recycle_line_white);
                details.add(cache);

                SettleActivityBean about = new SettleActivityBean(382,
                        getString(R.string.setting_4), SettleAdapter.Type.BUTTOM, "", R.drawable.information_circle_line, R.drawable.information_circle_line_white);
                details.add(about);

                // The only row built without icon resources.
                SettleActivityBean defaultBrowser = new SettleActivityBean(365,
                        getString(R.string.set_default_broser), SettleAdapter.Type.BUTTOM, "");
                details.add(defaultBrowser);

                // Replacing the shown data and touching the ListView must happen on the UI thread,
                // so these steps are posted there from the pool task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDetails is null on the first call. Later calls clear and refill the
                        // same list object, so whatever the base adapter holds keeps pointing at
                        // current data.
                        if (null == mDetails) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);

                        // Called after the list is refilled so the adapter binds the complete set
                        // of rows.
                        setAdapter();

                        // A new listener replaces the old one on every initData call. It captures
                        // the local details list, which mDetails mirrors in the same order, so
                        // positions match.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Ignores a position past the end of the captured list.
                                if (details == null || details.size() <= position) {
                                    return;
                                }
                                SettleActivityBean k = details.get(position);
                                switch (k.getPos()) {
                                    case 12:
                                        yuyin_settle();
                                        break;
                                    case 20:
                                        showCleanDialogNoTitle();
                                        break;
                                    case 21:
                                        SettleChangeEvent settleChangeEvent0 = new SettleChangeEvent();
                                        settleChangeEvent0.setTag(0);
                                        DataUtil dataUtil0 = new DataUtil(mContext);
                                        dataUtil0.setRelavantHistory(!dataUtil0.getRelavantHistory());
                                        EventBus.getDefault().postSticky(settleChangeEvent0);
                                        break;
                                    case 96:
                                        startActivity(new Intent(mContext, ObsessionSettleActivity.class));
                                        break;

                                    case 102:
                                        // The password row opens a different screen depending on
                                        // custom.OsUtil.checkIsGecko.
                                        if (custom.OsUtil.checkIsGecko()) {
                                            IntentUtil.goPassWord(mContext);
                                        } else {
                                            startActivity(new Intent(mContext, PassWordRainsActivity.class));
                                        }
                                        break;
                                    case 100:
                                        startActivity(new Intent(mContext, VideoSettleActivity.class));
                                        break;
                                    case 300:
                                        startActivity(new Intent(mContext, WebSettleActivity.class));
                                        break;
                                    case 302:
                                        startActivity(new Intent(mContext, SearchSettleActivity.class));
                                        break;
                                    case 304:
                                        startActivity(new Intent(mContext, PlugSettleActivity.class));
                                        break;
                                    case 306:
                                        startActivity(new Intent(mContext, DownloadSettleActivity.class));
                                        break;
                                    case 310:
                                        startActivity(new Intent(mContext, StyleSettleActivity.class));
                                        break;
                                    case 314:
                                        IntentUtil.goHome(mContext, "");
                                        // Posted sticky after asking to go home, so the home
                                        // screen can pick up the URL from ServiceApi.indexv2 even
                                        // if it registers with EventBus after the post.
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.indexv2()));
                                        break;
                                    case 315:
                                        mContext.startActivity(new Intent(mContext, CoreSettleActivity.class));

                                        break;
                                    case 322:
                                        languageSettle();
                                        break;
                                    case 329:
                                        mContext.startActivity(new Intent(mContext, BackupSettleActivity.class));
                                        break;
                                    case 343:
                                        mContext.startActivity(new Intent(mContext, FirefoxSettleActivity.class));
                                        break;
                                    case 365:
                                        // The system action for default apps may have no handling
                                        // activity on some devices; the failure is caught and the
                                        // tap does nothing.
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
                                            startActivity(intent);
                                        } catch (Exception ignored) {

                                        }
                                        break;
                                    case 380:
                                        com.norvanex.moduleuser.utils.IntentUtil.goAd(mContext, 0, "");
                                        break;
                                    case 382:
                                        startActivity(new Intent(mContext, AboutSettleActivity.class));
                                        break;
                                    case 383:
                                        // The target URL is ServiceApi.clubApi followed by a
                                        // category path segment and a trailing slash.
                                        IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "category/" + "帮助文档" + "/");
                                        break;
                                    case 450:
                                        app_settle();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });

                    }
                });


            }
        });


    }

    /**
     * Shows a bottom menu built from appRoute with the currently stored index passed to
     * MyUtils.chooseStringFormat. The tapped index is saved under VIDEOPLAYER, restartApp runs,
     * and initData rebuilds the list so the row shows the new label.
     */
    private void app_settle() {
        int VIDEOPLAYER = BaseMmkv.read("VIDEOPLAYER", 1);
        String[] morePressItem0 = MyUtils.chooseStringFormat(appRoute, VIDEOPLAYER);
        BottomMenu.show((AppCompatActivity) mContext, morePressItem0, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                BaseMmkv.save("VIDEOPLAYER", index);
                restartApp();
                initData();
            }
        }).setTitle("App入口");

    }

    /**
     * Offers the same label list that initData used for the row, chosen by the same two checks, so
     * a menu index always matches the stored LANGUAGE meaning.
     */
    private void languageSettle() {
        int pr = BaseMmkv.read("LANGUAGE", 0);
        String[] morePressItem0 = null;
        if (!OsUtil.checkIsGoogle(mContext) && !OsUtil.checkIsKitoGoogle()) {
            morePressItem0 = MyUtils.chooseStringFormat(languagesen, pr);
        } else {
            morePressItem0 = MyUtils.chooseStringFormat(languages, pr);
        }

        BottomMenu.show((AppCompatActivity) mContext, morePressItem0, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The index is saved before applying it, so the rebuilt row reads the new value.
                // Example: picking index 2 saves 2 and applies LanguageUtil.languagesen[1];
                // picking 0 applies the device default locale.
                BaseMmkv.save("LANGUAGE", index);
                if (index != 0) {
                    // Non-zero choices apply the language in place and post a sticky
                    // CHANGERESIDEMENU event instead of restarting.
                    LanguageUtil.setDefaultLanguage(mContext, LanguageUtil.languagesen[index - 1]);
                    //changeLanguage
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                } else {
                    // Returning to the device language restarts the app instead of posting the
                    // menu event.
                    LanguageUtil.setDefaultLanguage(mContext, Locale.getDefault());
                    restartApp();
                }
                // Runs in both branches so the language row label is rebuilt from the saved index.
                initData();
            }
        }).setTitle(mContext.getResources().getString(R.string.default_yy));


    }


    /**
     * Menu positions 0 to 7 map straight to the switch cases below. Position 6 runs the clearing
     * of positions 1, 3 and 4 together, and position 7 only gathers storage sizes and copies them.
     * All positions except 7 end with a prompt offering to quit the app.
     */
    protected void showCleanDialogNoTitle() {
        String[] morePressItem0 = {
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_clear_video_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_read_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_cookies_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_history_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_search_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.clearread),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_all),
                "copy cache message"
        };
        BottomMenu.show((AppCompatActivity) mContext, morePressItem0, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, final int position) {

                try {
                    // The wait dialog is opened on the UI thread before the clearing task starts.
                    // The 800 ms dismissal is requested at the same moment, so it is not tied to
                    // when the clearing finishes.
                    WaitDialog.show((AppCompatActivity) mContext, "loading");
                    TipDialog.dismiss(800);
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                switch (position) {
                                    case 1:
                                        // Web data and stray download files are cleared together
                                        // for this position.
                                        clearWeb();
                                        clearDownload();
                                        break;
                                    case 0:
                                        MyUtils.clearVideo(mContext);
                                        break;
                                    case 2:
                                        // Cookies are removed here on their own; clearWeb also
                                        // removes them as its last step.
                                        AllCookeManager.getInstance().removeAllCookies();
                                        break;
                                    case 3:
                                        BookmarksProviderWrapper.clearHistoryAndOrBookmarks();
                                        break;
                                    case 4:
                                        // The created instance is not kept; only the static
                                        // clearData call that follows does the clearing.
                                        new BrowserDao(mContext);
                                        BrowserDao.clearData();
                                        break;
                                    case 5:
                                        // Deletes a fixed folder under external storage, built
                                        // from getExternalStorageDirectory plus a relative path.
                                        MyUtils.deleteFile(Environment.getExternalStorageDirectory() + File.separator + "yjBrowser/yuyinshibie");
                                        break;
                                    case 6:
                                        clearWeb();
                                        clearDownload();
                                        BookmarksProviderWrapper.clearHistoryAndOrBookmarks();
                                        new BrowserDao(mContext);
                                        BrowserDao.clearData();
                                        break;
                                    // Position 7 submits its own pool task, so this outer task
                                    // finishes at once and the report is built and shown later.
                                    case 7:

                                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                StringBuilder sb = new StringBuilder();
                                                String packageName = mContext.getPackageName();
                                                // Sizes come from FilesUtil.allFiles on the app's
                                                // data directory under Environment.getDataDirectory.
                                                File providerFile = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName);
                                                long p = FilesUtil.allFiles(providerFile);
                                                // Two integer divisions give whole megabytes,
                                                // rounded down. Example: 5,500,000 bytes / 1024 =
                                                // 5371, / 1024 = 5 MB.
                                                p = p / 1024 / 1024;
                                                sb.append("根data大小:");
                                                sb.append(p);
                                                sb.append("mb");
                                                sb.append("\n");
                                                File largestDir = null;
                                                //判断所有子文件夹大小,找到最大文件夹
                                                File[] files = providerFile.listFiles();
                                                long max = 0;
                                                // Each child's size is listed while the largest is
                                                // tracked. On a tie the first child keeps the lead,
                                                // and because the comparison is strictly greater
                                                // than the starting 0, a child of size 0 never
                                                // becomes largestDir.
                                                for (File file : files) {
                                                    long size = FilesUtil.allFiles(file);
                                                    if (size > max) {
                                                        max = size;
                                                        largestDir = file;
                                                    }
                                                    sb.append(file.getName());
                                                    sb.append(":");
                                                    sb.append(size / 1024 / 1024);
                                                    sb.append("mb");
                                                    sb.append("\n");
                                                }
                                                // Skipped when every child reported 0 bytes.
                                                // Otherwise the largest child's size is computed
                                                // again and each of its own children is listed one
                                                // level down.
                                                if (largestDir != null) {
                                                    sb.append("最大子文件");
                                                    sb.append(largestDir.getName());
                                                    long largestSize = FilesUtil.allFiles(largestDir);
                                                    sb.append(largestSize / 1024 / 1024);
                                                    sb.append("mb");
                                                    sb.append("\n");
                                                    for (File file : largestDir.listFiles()) {
                                                        long size = FilesUtil.allFiles(file);
                                                        sb.append(file.getName());
                                                        sb.append(":");
                                                        sb.append(size / 1024 / 1024);
                                                        sb.append("mb");
                                                        sb.append("\n");
                                                    }
                                                }

                                                // The report is shown in an input dialog so the text
                                                // can be read and selected, and it is copied to the
                                                // clipboard right away, whichever button is pressed.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        InputDialog.show((AppCompatActivity) mContext, "xx",
                                                                        null)
                                                                .setOkButton(com.norvanex.modulebase.R.string.sure)
                                                                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                                        // The OK handler returns false and does nothing
                                                                        // else; closing is left to the dialog library.
                                                                        return false;
                                                                    }
                                                                }).setInputText(sb.toString())
                                                                .setOnDismissListener(new OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss() {

                                                                    }
                                                                }).setCancelButton(com.norvanex.modulebase.R.string.cancel)
                                                                .setCancelable(false);
                                                        ClipeBoardUtil.setClipeBoardContent(mContext, sb.toString());
                                                        ToastUtil.showShortToast(mContext, "复制成功");
                                                    }
                                                });
                                            }
                                        });


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs after both a normal finish and a caught exception, so the
                                // quit prompt appears even when clearing failed part-way. Position
                                // 7 returns early because its report replaces the prompt.
                                if (position == 7) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Quit prompt: the OK button ends the app through
                                        // BaseApplication, and the other two buttons only carry
                                        // labels with no listener attached here.
                                        MessageDialog.show((AppCompatActivity) mContext, com.norvanex.moduleuser.R.string.tip,
                                                        com.norvanex.moduleuser.R.string.restart_yic)
                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        BaseApplication.getAppContext().quit();
                                                        return false;
                                                    }
                                                }).setOtherButton(com.norvanex.moduleuser.R.string.cancel).setCancelButton(com.norvanex.moduleuser.R.string.update_1);
                                    }
                                });

                            }

                        }
                    });


                } catch (Exception e) {

                }

            }
        });


    }

    /**
     * Deletes files in the default download folder whose names match no record returned by
     * DownloadV3ProviderWrapper. Example: the folder holds a.mp4 and b.zip, and only a.mp4 is
     * recorded, so b.zip is deleted. Names are compared exactly with TextUtils.equals, and each
     * file is checked against every record.
     */
    private void clearDownload() {
        String downjpath = FileUtil.getDefaultDownload();
        ArrayList<DownloadV2Bean> list = new DownloadV3ProviderWrapper(mContext).get();
        File downl = new File(downjpath);
        if (downl.exists()) {
            File[] files = downl.listFiles();
            // listFiles returns null when the path cannot be listed; the method then stops without
            // deleting anything.
            if (files == null) {
                return;
            }
            for (File k : files) {
                String n1 = k.getName();
                boolean exist = false;
                for (DownloadV2Bean kj : list) {
                    String n2 = kj.getName();
                    if (TextUtils.equals(n1, n2)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    MyUtils.deleteFile(k);
                }
            }
        }
    }

    /**
     * Posts a sticky CLEARCACHE2 event first, then deletes app data directories, storage,
     * extension files and WebView databases in turn.
     */
    private void clearWeb() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARCACHE2, ""));

        try {
            String packageName = mContext.getPackageName();
            String filesPath[] = null;
            // checkIsGecko builds delete fifteen app_ and cache directories plus the tab cache;
            // other builds delete three plus the tab cache.
            if (custom.OsUtil.checkIsGecko()) {
                filesPath = new String[]
                        {
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/cache",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_appcache",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_webview",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_h5container",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_debugtbs",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_SGLib",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_sslcache",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_tbs",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_tbs_64",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_tbs_common_share",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_TBSqmsp",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_u4_webview",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_ucmsdk",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_x5webview",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_hws_webview",
                                FileUtil.getTabCache()};
            } else {
                filesPath = new String[]
                        {
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/cache",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_appcache",
                                Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_h5container",
                                FileUtil.getTabCache()};
            }

            for (int i = 0; i < filesPath.length; i++) {
                File providerFile = new File(filesPath[i]);
                MyUtils.deleteFile(providerFile);
            }

            // File.delete removes a directory only when it is empty, so this affects getCacheDir
            // only if the cache listed above has already been emptied.
            mContext.getCacheDir().delete();
            MyUtils.deleteFile(new File(AppAllUseUtil.getInstance().getCachePath(mContext)));

            // Storage and extension clearing sit in their own try blocks, so a failure there does
            // not skip the WebView database steps below. A failure elsewhere in the outer block
            // ends the rest of the method.
            try {
                custom.OsUtil.deleteAllData();
                WebStorage.getInstance().deleteAllData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                FileUtil.clearCrx();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears saved logins, HTTP auth credentials, form data, site icons and geolocation
            // grants, then the interceptor cache and cookies.
            WebViewDatabase.getInstance(mContext).clearUsernamePassword();
            WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(mContext).clearFormData();
            WebIconDatabase.getInstance().removeAllIcons();
            GeolocationPermissions.getInstance().clearAll();
            WebViewCacheInterceptorInst.getInstance().clearCache();
            AllCookeManager.getInstance().removeAllCookies();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a bottom dialog that lists the fixed command phrases as text chips in a FlowLayout and
     * offers two buttons that write YUYINZHUSHOUv3. Each button closes the dialog and calls
     * initData so the list is rebuilt.
     */
    protected void yuyin_settle() {

        final String[] texts = {"搜索 示例应用", "念出网页上的关键词", "前进", "后退", "向下滚动", "向上滚动", "回到主页", "收藏网页", "翻译", "朗读网页", "停止滚动", "关闭识别", "清空结果"};
        BottomDialog.show((AppCompatActivity) mContext, com.norvanex.moduleuser.R.layout.dialog_yuyin, new BottomDialog.OnBindView() {
            @Override
            public void onBind(final BottomDialog dialog, View rootView) {
                FlowLayout fl_yuyin = (FlowLayout) rootView.findViewById(com.norvanex.moduleuser.R.id.fl_yuyin);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                for (int i = 0, length = texts.length; i < length; i++) {
                    TextView textView = (TextView) inflater.inflate(com.norvanex.moduleuser.R.layout.item_text, fl_yuyin, false);
                    textView.setText(texts[i]);
                    fl_yuyin.addView(textView);
                }
                MimicryLayout ml_b1 = (MimicryLayout) rootView.findViewById(com.norvanex.moduleuser.R.id.ml_b1);
                ml_b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first button always saves 1, with no membership check.
                        BaseMmkv.save("YUYINZHUSHOUv3", 1);
                        dialog.doDismiss();
                        initData();
                    }
                });
                MimicryLayout ml_b2 = (MimicryLayout) rootView.findViewById(com.norvanex.moduleuser.R.id.ml_b3);
                ml_b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getOverdue is compared with epoch seconds: currentTimeMillis
                        // 1,700,000,000,000 / 1000 gives 1,700,000,000. A value in the past,
                        // unless it equals 8023, sends the user to log in or to VipActivity and
                        // leaves the stored value as it was.
                        if (AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000 && AppAllUseUtil.getInstance().getOverdue()!=8023) {
                            UserMsgBean userMsgBean = UserUtil.getUserInfo();
                            if (null == userMsgBean) {
                                // With no user info, a sticky LOGIN event is posted and this
                                // screen finishes, so the login flow takes over.
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, VipActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Saving 0 happens only when getOverdue is not in the past or equals
                            // 8023.
                            BaseMmkv.save("YUYINZHUSHOUv3", 0);
                        }
                        dialog.doDismiss();
                        initData();
                    }
                });
            }
        });
    }
}
