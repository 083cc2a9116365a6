/*
 * Static launch helpers that open screens across the app's modules through an explicit
 * ComponentName. The ComponentName is mostly built from this app's package name and a class-name
 * string, so callers need no compile-time reference to the target class. Most helpers build an
 * Intent, attach extras that the target reads by key, and call startActivity. Several cast the
 * Context to Activity and so require one. Some routes also hand data over through EventBus sticky
 * events, which stay stored and reach a subscriber that registers later, so a screen that has just
 * opened still receives them. A class name the manifest does not declare makes startActivity throw
 * ActivityNotFoundException; only goBigBong and goFloatSettle catch it.
 */
package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntentUtil {
    public static String HOPOS = "ho_pos";

    public static String VERPOS = "ver_pos";

    /**
     * Opens the main screen and, when value is non-empty, posts a sticky TOURL HomeActivityEvent
     * carrying it. Posting after startActivity still works because the sticky event waits until
     * the main screen's subscriber registers. The Context must be an Activity or the cast throws
     * ClassCastException.
     */
    public static void goHome(Context mct, String value) {

        OsUtil.checkIsRainsee(mct);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "cn.yujian.MainActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
        if (!TextUtils.isEmpty(value)) {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value));
        }
    }

    public static void goPlugSettle(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(),
                "browser.ui.activities.settle.PlugSettleActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);

    }

    /**
     * media_url is attached only for a non-empty value, so for null or "" the target gets no such
     * extra at all. The Context must be an Activity.
     */
    public static void goDlna(Context mct, String value) {
        OsUtil.checkIsRainsee(mct);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "com.yujian.hapdlna.MainActivity");
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra("media_url", value);
        }
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    public static void goSetting(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "browser.ui.activities.SettingsActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }


    /**
     * Tracked activities whose local class name contains ReadFullscreenActivity are finished and
     * removed from the application's activity list before the new reader starts, so a new reader
     * replaces an old one rather than stacking on it.
     */
    public static void openBook(Context mContext, String url, String ua, boolean play) {

        List<WeakReference<Activity>> task = BaseApplication.getAppContext().getActivities();
        for (int i = 0; i < task.size(); i++) {
            if (task.get(i).get().getLocalClassName().contains("ReadFullscreenActivity")) {
                task.get(i).get().finish();
                BaseApplication.getAppContext().removeActivity(task.get(i).get());
            }
        }
        
        Intent intent = new Intent();
        // Built from the Context itself rather than a package-name string; play is added only when
        // true and ua only when non-empty.
        ComponentName componentName = new ComponentName(mContext,
                "com.norvanex.modulefunc.activitys.ReadFullscreenActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        if (play)
            intent.putExtra("play", true);
        if (!TextUtils.isEmpty(ua)) {
            intent.putExtra("ua", ua);
        }
        mContext.startActivity(intent);

    }

    /**
     * Starts no activity: it only posts a sticky NEWINTENT HomeActivityEvent with a fixed value
     * and leaves a HomeActivityEvent subscriber to act on it. A later sticky post of the same
     * event type replaces this one.
     */
    public static void goDingyueSearch(Context context) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "dingyue"));

    }

    public static void openCollect(Context ctx) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(ctx.getPackageName(),
                "com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity");
        intent.setComponent(componentName);
        ctx.startActivity(intent);
    }


    /**
     * UrlUtils.isUrl decides the extra key: input it accepts travels as url and anything else as
     * programstring, so the target must check both keys.
     */
    public static void goLight(Context context, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "com.norvanex.modulecommon.activitys.LightApp");
        intent.setComponent(componentName);
        if (UrlUtils.isUrl(url)) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("programstring", url);
        }
        context.startActivity(intent);
    }

    /**
     * Same url/programstring split as goLight, aimed at the LightSysApp screen instead.
     */
    public static void goSysLight(Context context, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "com.norvanex.modulecommon.activitys.LightSysApp");
        intent.setComponent(componentName);
        if (UrlUtils.isUrl(url)) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("programstring", url);
        }
        context.startActivity(intent);
    }

    /**
     * Targets another installed app by its own package and launch class rather than this app's
     * package. If that app is absent, startActivity throws ActivityNotFoundException, which is not
     * caught here.
     */
    public static void goXunLei(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.LaunchActivity");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    /**
     * Delegates with fromautocopy set to false.
     */
    public static void goBigBong(Context context, String encode) {
        goBigBong(context, encode, false);
    }

    /**
     * Any exception from building or starting the intent, including a missing target, is caught
     * and only printed, so callers get no sign of failure.
     */
    public static void goBigBong(Context context, String encode, boolean fromautocopy) {
        try {
            Intent intent1 = new Intent();
            ComponentName componentName = new ComponentName(
                    context.getPackageName(),
                    "com.baoyz.bigbang.core.BigBangActivity");
            intent1.setComponent(componentName);
            intent1.putExtra("extra", encode);
            intent1.putExtra("fromautocopy", fromautocopy);
            context.startActivity(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * NEW_DOCUMENT together with MULTIPLE_TASK makes every call open a fresh task with its own
     * entry in recents, instead of bringing back an existing one.
     */
    public static void goDuoLa(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.luntan.DuoLaActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same new-task-per-call flags as goDuoLa and passes url through unchecked.
     */
    public static void goQlVideo(Context mContext, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleplayer.activitys.VideoTogetherActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    /**
     * setFlags replaces any existing flags with NEW_TASK, which also lets a non-Activity Context
     * start it; full is always false from this helper.
     */
    public static void goVideo(Context mContext, String url, String name) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleplayer.activitys.VideoActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("full", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Clears AppAllUseUtil's plugCanPause flag and schedules it back to true 1000 ms later on the
     * application handler, so the flag is off for about one second from this call whether or not
     * the launch succeeds. goPlug(Context, String) and goPlugShop repeat this sequence;
     * goPlug(Context, int) leaves the flag untouched.
     */
    public static void goPlug(Context mContext) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Same one-second plugCanPause window as goPlug(Context), adding the id under plugudi.
     */
    public static void goPlug(Context mContext, String id) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("plugudi", id);
        mContext.startActivity(intent);
    }

    /**
     * Sends the id under plugid with type fixed at 2, after the same one-second plugCanPause
     * window.
     */
    public static void goPlugShop(Context mContext, String id) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("plugid", id);
        intent.putExtra("type", 2);
        mContext.startActivity(intent);
    }

    /**
     * Passes only the type and does not change plugCanPause.
     */
    public static void goPlug(Context mContext, int type) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * NEW_TASK lets this start from any Context, not only an Activity.
     */
    public static void goPassWord(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "com.norvanex.geckomainbase.PassWordActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goBottomCustomSettleActivity(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.BottomCustomSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goVideoSetting(AppCompatActivity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.VideoExoSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goHelpVideoSetting(AppCompatActivity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.VideoHelpSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens the system screen for this app's permission to draw over other apps; the
     * package:<name> data URI picks this app. If no activity handles the action, the exception is
     * caught and a toast asks the user to enable it in settings manually.
     */
    public static void goFloatSettle(Context context) {

        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showEventBus("拉起悬浮窗管理界面失败，请手动前往设置开启");
            e.printStackTrace();
        }
    }

    public static void goPcBookMark(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.PcBookMarkActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goHulianSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.YunSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * url is put under importUrl even when it is null or empty.
     */
    public static void goBackUp(Activity mContext, String url) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.BackupSettleActivity");
        intent.setComponent(componentName);
        intent.putExtra("importUrl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goBookSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.BookmarkSettleActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    /**
     * Starts the detail screen with a shared-element transition that matches sharedView to the
     * target view whose transition name is baseline, so that name must agree in the target layout.
     * makeSceneTransitionAnimation needs an Activity, hence the cast.
     */
    public static void goNetCodeActivity(Context mct, String id, View sharedView) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(),
                "com.norvanex.moduleuser.ui.NetCodeDetailActivity");
        intent.setComponent(componentName);
        intent.putExtra("id", id);
        String transitionName = "baseline";
        ActivityOptions transitionActivityOptions =
                ActivityOptions.makeSceneTransitionAnimation((Activity) mct, sharedView, transitionName);
        mct.startActivity(intent, transitionActivityOptions.toBundle());

    }


    public static void goChat(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "com.norvanex.modulechat.ui.ChatActivity");
        intent.setComponent(componentName);
        mct.startActivity(intent);
    }

    public static void goHuLian(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.FirefoxSettleActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    /**
     * fromRecovery is always true from this helper.
     */
    public static void goWebSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.WebSettleActivity");
        intent.setComponent(componentName);
        intent.putExtra("fromRecovery", true);
        mContext.startActivity(intent);
    }

    public static void goWebMenu(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.WebMenuSettleActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    /**
     * Starts for a result with request code 1, so the calling Activity's onActivityResult receives
     * the answer under that code. The caller's simple class name goes in as class, and the Context
     * must be an Activity.
     */
    public static void goSinglePowerActivity(Context mContext, String host) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "browser.ui.activities.settle.SinglePowerActivity");
        intent.setComponent(componentName);
        intent.putExtra("host", host);
        intent.putExtra("class", mContext.getClass().getSimpleName());
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * The sticky SearchActivityEvent is posted before launching so the search screen finds it when
     * it registers. overridePendingTransition must follow startActivity directly to replace the
     * default animation with the two given.
     */
    public static void startSearch(Context mContext, String url) {
        EventBus.getDefault().postSticky(new SearchActivityEvent(url));
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "com.norvanex.moduleuser.ui.activitys.SearchActivity");
        intent.setComponent(componentName);
        ((Activity) mContext).startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.animal_alpha_show, R.anim.animal_alpha_dismiss);
    }

    /**
     * A non-empty url becomes a one-element array shown at index 0. Null or "" passes a null
     * array, so no imgurl extra is sent.
     */
    public static void goPhotoSort(Context mContext, String url) {
        if (!TextUtils.isEmpty(url))
            goPhotoSort(mContext, new String[]{url}, 0);
        else
            goPhotoSort(mContext, null, 0);
    }

    /**
     * Delegates with no refer.
     */
    public static void goPhotoSort(Context mContext, String[] urls, int index) {
        goPhotoSort(mContext, urls, index, null);
    }

    /**
     * imgurl is set only for a non-null array, position always, and refer only when non-empty.
     * index is not checked against the array length, and the Context must be an Activity.
     */
    public static void goPhotoSort(Context mContext, String[] urls, int index, String refer) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(),
                "com.norvanex.modulefunc.views.photosort.PhotoSortrActivity");
        intent.setComponent(componentName);
        if (urls != null) {
            intent.putExtra("imgurl", urls);
        }
        intent.putExtra("position", index);
        if (!(TextUtils.isEmpty(refer)))
            intent.putExtra("refer", refer);
        ((Activity) mContext).startActivity(intent);
    }

}
