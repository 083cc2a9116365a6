package com.norvanex.moduleuser.ui.activitys;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.KwThinkUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the settings screens built on it (the guide): the choice dialogs their rows open. A
 * choice is saved at once and initData is called to show it. A choice that needs a new start calls
 * restartApp, which by default asks to restart now; a screen may override setRestart to ask later.
 */
public class SettleActivity extends BaseActivity {

    /**
     * Fills the rows again; the screen overrides it.
     */
    protected void initData() {
    }

    protected void restartApp() {
        setRestart();
    }

    /**
     * Asks to restart the app: OK quits it, the other button leaves it for later.
     */
    protected void setRestart() {
        MessageDialog.show((AppCompatActivity) mContext, getString(R.string.tip), getString(R.string.change_success_app))
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    moveTaskToBack(true);
                    BaseApplication.getAppContext().getHandler().postDelayed(() -> BaseApplication.getAppContext().quit(), 500);
                    return false;
                })
                .setOtherButton(getString(R.string.reload_later))
                .setCancelable(false);
    }

    /**
     * Switches full screen (no top bar) on or off.
     */
    protected void hideTopBar() {
        if (Build.VERSION.SDK_INT < 23) {
            ToastUtil.showShortToast(mContext, getString(R.string.android_low));
        }
        AppAllUseUtil.getInstance().setFullScreenMode(!AppAllUseUtil.getInstance().isFullScreenMode(), true);
        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
        settleChangeEvent.setTag(1);
        EventBus.getDefault().postSticky(settleChangeEvent);
        initData();
    }

    /**
     * Side menu on the left (0) or the right (1); takes effect after a restart.
     */
    protected void reside_pos_settle() {
        int read = BaseMmkv.read(UserPreferenceDefault.USERPREFER_RESIDEMENU, 0);
        String[] strings = MyUtils.chooseStringFormat(new String[]{getString(R.string.reside_left), getString(R.string.reside_right)}, read);
        BottomMenu.show((AppCompatActivity) mContext, strings, (text, index) -> {
            BaseMmkv.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, index);
            initData();
            restartApp();
        }).setTitle(getString(R.string.select_pos));
    }

    /**
     * Menu as a side menu (RESIDEMODE true) or as the bottom menu.
     */
    protected void reside_tyle_settle() {
        boolean reside = UserPreferenceDefault.getResideMode(mContext);
        String[] strings = MyUtils.chooseStringFormat(new String[]{getString(R.string.reside_style_side), getString(R.string.reside_style_bottom)}, reside ? 0 : 1);
        BottomMenu.show((AppCompatActivity) mContext, strings, (text, index) -> {
            BaseMmkv.save(UserPreferenceDefault.RESIDEMODE, index == 0);
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
            initData();
        }).setTitle(getString(R.string.reside_style));
    }

    /**
     * Voice assistant on (YUYINZHUSHOUv3 0) or off (1). Switching it on needs a membership in
     * force: without one the user is sent to log in or to the membership screen.
     */
    protected void yuyin_settle() {
        String[] strings = MyUtils.chooseStringFormat(new String[]{getString(R.string.open_yuyin), getString(R.string.close_yuyin)}, BaseMmkv.read("YUYINZHUSHOUv3", 1));
        BottomMenu.show((AppCompatActivity) mContext, strings, (text, index) -> {
            if (index == 1) {
                BaseMmkv.save("YUYINZHUSHOUv3", 1);
            } else if (AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000 && AppAllUseUtil.getInstance().getOverdue() != 8023) {
                if (UserUtil.getUserInfo() == null) {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(), "com.norvanex.modulecommon.activitys.VipActivity"));
                    startActivity(intent);
                }
            } else {
                BaseMmkv.save("YUYINZHUSHOUv3", 0);
            }
            initData();
        }).setTitle(getString(R.string.yuyin_ass));
    }

    /**
     * Chooses the browser identity (user agent) among the built-in and the user's own.
     */
    protected void showUADialogNoTitle() {
        ArrayList<TwoStringBean> uas = UaCustomProviderWrapper.read(mContext);
        // The last entry adds a new agent, which the web settings screen does; it is left out here.
        String[] names = new String[uas.size() - 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = uas.get(i).getKey();
        }
        BottomMenu.show((AppCompatActivity) mContext, MyUtils.chooseStringFormat(names, UaCustomProviderWrapper.getSelectOne()), (text, index) -> {
            String value = UaCustomProviderWrapper.setSelectOne(index);
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, value));
            initData();
        }).setTitle(getString(R.string.ua_settle));
    }

    /**
     * Clears browsing history, search history, cookies, or all three.
     */
    protected void showCleanDialogNoTitle() {
        String[] items = {getString(R.string.HomeActivity_history_cache), getString(R.string.HomeActivity_search_cache),
                getString(R.string.HomeActivity_cookies_cache), getString(R.string.HomeActivity_all)};
        BottomMenu.show((AppCompatActivity) mContext, items, (text, index) -> {
            if (index == 2 || index == 3) {
                CookieManager.getInstance().removeAllCookies(null);
            }
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                if (index == 0 || index == 3) {
                    BookmarksProviderWrapper.clearHistoryAndOrBookmarks();
                }
                if (index == 1 || index == 3) {
                    BrowserDao.clearData();
                    KwThinkUtil.getInstance().clear();
                }
                ToastUtil.showEventBus(getString(R.string.clear_success));
            });
        }).setTitle(getString(R.string.clear_cache));
    }

    /**
     * What the tabs of the last run do at start: the index is stored as autostorev2.
     */
    protected void resume_settle() {
        String[] qidongs = {getString(R.string.qidong_0), getString(R.string.qidong_1), getString(R.string.qidong_2), getString(R.string.Automatically_recover_to_background)};
        BottomMenu.show((AppCompatActivity) mContext, MyUtils.chooseStringFormat(qidongs, BaseMmkv.read("autostorev2", 0)), (text, index) -> {
            BaseMmkv.save("autostorev2", index);
            initData();
        }).setTitle(getString(R.string.restore_tab_at_startup));
    }

    /**
     * Which data clearing the cache removes (cl0 to cl4).
     */
    protected void mutiSettleCache() {
        String[] items = {getString(R.string.cl0), getString(R.string.cl1), getString(R.string.cl2), getString(R.string.cl3), getString(R.string.cl4)};
        UserPreferenceUa.ensureIntializePreference(mContext);
        boolean[] checked = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checked[i] = UserPreferenceUa.read("cl" + i, i == 0);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.cl6)
                .setMultiChoiceItems(items, checked, (DialogInterface dialog, int i, boolean b) -> UserPreferenceUa.save("cl" + i, b))
                .setPositiveButton(R.string.sure, (dialog, i) -> dialog.dismiss())
                .create().show();
    }

    /**
     * The search engine settings screen.
     */
    protected void engine_settle() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "browser.ui.activities.settle.SearchSettleActivity"));
        startActivity(intent);
    }

    /**
     * Which downloader takes downloads: the index is stored as DOWNLOADDEFAULT.
     */
    protected void download_settle() {
        String[] downloaders = {getString(R.string.iner_download), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
        BottomMenu.show((AppCompatActivity) mContext, MyUtils.chooseStringFormat(downloaders, UserPreference.read(Constants.DOWNLOADDEFAULT, 0)), (text, index) -> {
            UserPreference.save(Constants.DOWNLOADDEFAULT, index);
            initData();
        }).setTitle(getString(R.string.download_settle));
    }
}
