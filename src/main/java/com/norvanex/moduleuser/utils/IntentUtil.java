package com.norvanex.moduleuser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;

/**
 * Starts the user-module screens and the home-page apps. Screens of other modules are started by
 * class name, so a screen this build lacks only shows a toast.
 */
public class IntentUtil {
    private static IntentUtil mInstance;

    public static synchronized IntentUtil getInstance() {
        if (mInstance == null) {
            mInstance = new IntentUtil();
        }
        return mInstance;
    }

    /**
     * The bookmarks and history screen, opened on its history list.
     */
    public static void openHistory(Context context) {
        Intent intent = new Intent(context, BookmarksHistoryActivity.class);
        intent.putExtra(BookmarksHistoryActivity.EXTRA_HISTORY, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The ad-block settings (its white list). The callers pass type 0 and host ""; that screen has
     * one list and no per-site page, so neither is used.
     */
    public static void goAd(Context context, int type, String host) {
        start(context, component(context, "browser.ui.activities.settle.AdSettleActivity"));
    }

    public void LightApp(Context context, String url) {
        com.norvanex.modulebase.utils.IntentUtil.goLight(context, url);
    }

    public void LightSysApp(Context context, String url) {
        com.norvanex.modulebase.utils.IntentUtil.goSysLight(context, url);
    }

    public void NewsApp(Context context) {
        start(context, component(context, "com.norvanex.modulenews.NewsV2Activity"));
    }

    public void XspApp(Context context) {
        start(context, component(context, "com.norvanex.modulenews.XspV2Activity"));
    }

    public void MusicApp(Context context) {
        start(context, component(context, "com.norvanex.modulenews.MusicActivity"));
    }

    private static Intent component(Context context, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(context, context.getString(R.string.no_such_page));
        }
    }
}
