/*
 * Manages the extensions installed in the app's GeckoView runtime. It switches them off and on for
 * each visited page, freezes and unfreezes them in bulk, restarts them, updates them one at a
 * time, installs new ones with a follow-up dialog, and backs up or restores the profile's
 * extension files. Changes go through the runtime's WebExtensionController, usually posted to the
 * application handler after an asynchronous list() call returns the current extensions. State is
 * shared through preference keys (TEMPFROZZ, ALLCLOSEDCRXv4, newtabkv, GECKOID2CRXID and the
 * restore keys) and through static fields: isUpdate, mSize and mBuildSize link updateAll,
 * startUpdate and install, and isRecovery links recoveryBack to syncUuidCache. A restore runs in
 * two stages: recoveryBack unpacks files and stores pending work in preferences, then
 * syncUuidCache rewrites prefs.js, reinstalls the extensions that were present before, and
 * disables the ones the backup recorded as disabled.
 */
package com.norvanex.modulewebgecko.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.BackUpDesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

public class PlugUtil {
    /**
     * Extension ids that unFroz never re-enables. Inside unFroz's loop, a disabled extension whose
     * id equals one of these entries is skipped, so it stays as it is.
     */
    public final static String[] SYSTEMPLUG = {"openfresh@norvanex.com", "openfreshpower@norvanex.com",
            "openvideo@norvanex.com","open@norvanex.com", "addon@darkreader.org","ttfhelper@norvanex.com",
            "ttfhelpersys@norvanex.com","opentrans@norvanex.com"};
    /**
     * True while an update sequence runs. updateAll sets it, and it is cleared 2000 ms after
     * startUpdate reaches the end of the list or after repairPlugAfter installs its last file.
     * install reads it and skips its success toast or dialog while it is true.
     */
    public static boolean isUpdate = false;
    /**
     * Total used as the denominator of the progress text in startUpdate. The value -1 means the
     * denominator falls back to the size of the listed extensions.
     */
    public static int mSize = -1;
    /**
     * Number of extensions skipped so far in the current update run because they are built in or
     * disabled. updateAll resets it to 0, and startUpdate subtracts it from the position so the
     * progress counter only counts extensions that are actually checked.
     */
    public static int mBuildSize = 0;

    /**
     * Sets of extension ids keyed by host, read by resumePause as a host's block list. It holds at
     * most 5 hosts once created; LruCache drops the least recently used host when a sixth is
     * added.
     */
    static LruCache<String, HashSet> customRunCaches;

    /**
     * Lazily creates the cache on first use with capacity 5 and returns the same instance on every
     * later call.
     */
    public static LruCache<String, HashSet> getCustomRunCaches() {
        if (customRunCaches == null) {
            customRunCaches = new LruCache<>(5);
        }
        return customRunCaches;
    }

    /**
     * Decides, on a pool thread, how extensions should be set for the page at url, then applies
     * the result on the application handler. Four outcomes are possible. Mode 0 (white page)
     * disables every enabled extension. Mode 1 (host whitelisted by AdBlocker) disables enabled
     * extensions that are on the server list or the host's block list. Mode 2 (the host has a
     * block list) disables the listed ones and re-enables temporarily closed ones that are not
     * listed. Mode -1 re-enables everything in the temporary-close set. Every extension this code
     * disables is added to that set, so a later call can undo it.
     */
    public static void resumePause(String url) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                    String currentUrl = url;
                    // The host taken from the URL is the key for both the LruCache and the
                    // PLUGRUNBUHOST_ preference.
                    String host = UrlUtils.getHost(currentUrl);
                    HashSet<String> mBlockList = null;
                    final LruCache<String, HashSet> customRunCaches = getCustomRunCaches();
                    // A cached set is only a starting point. A non-empty stored preference read
                    // next replaces it.
                    if (customRunCaches.get(host) != null) {
                        mBlockList = customRunCaches.get(host);
                    }
                    // The preference holds a JSON array of extension ids for this host and takes
                    // precedence over the cache when it is non-empty.
                    final String strings = UserPreference.read("PLUGRUNBUHOST_" + host, "");
                    if (!TextUtils.isEmpty(strings)) {
                        mBlockList = AppAllUseUtil.getInstance().getGson().fromJson(strings, new TypeToken<HashSet<String>>() {
                        }.getType());
                    }
                    // When no non-empty block list was found and OsUtil.checkIsGoogle is true, the
                    // method returns here. Nothing is disabled, and temporarily closed extensions
                    // are not restored either.
                    if (!(mBlockList != null && mBlockList.size() != 0)) {
                        if (OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
                            return;
                        }
                    }
                    // The order of the checks sets the priority. A white page wins over a
                    // whitelisted host, and a whitelisted host wins over a block list. Example: a
                    // host that is whitelisted and also has block list {x} gets mode 1, not mode
                    // 2.
                    int blockMode = -1;
                    if (UrlUtils.checkIsWhitePage(currentUrl)) {
                        blockMode = 0;
                    } else if (AdBlocker.getInstance().isWhite(host)) {
                        blockMode = 1;
                    } else if (mBlockList != null && mBlockList.size() > 0) {
                        blockMode = 2;
                    }
                    // The list() call and every enable or disable are posted to the application
                    // handler instead of running on this pool thread.
                    if (blockMode != -1) {
                        int finalBlockMode = blockMode;
                        // Effectively final copies, so the anonymous classes below can capture the
                        // chosen mode and block list.
                        HashSet finalMBlockList = mBlockList;

                        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ceckoRuntime.getWebExtensionController()
                                        .list()
                                        .accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                            @Override
                                            public void accept(List<WebExtension> webExtensions) {
                                                // Mode 0: every extension enabled at the moment of
                                                // listing is recorded and then disabled, so mode -1
                                                // can later re-enable exactly these.
                                                if (finalBlockMode == 0) {
                                                    for (WebExtension item : webExtensions) {
                                                        try {
                                                            // Only enabled extensions are touched. Extensions
                                                            // that were already disabled are not recorded, so a
                                                            // later restore will not turn them on.
                                                            if (item.metaData.enabled == true) {
                                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                    public void run() {
                                                                        try {
                                                                            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                            Log.e("插件临时性关闭", item.metaData.name);
                                                                            ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                                        } catch (Exception e2) {
                                                                            e2.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                } else if (finalBlockMode == 2) {
                                                    // Works on a copy of the shared temporary-close set,
                                                    // so the contains checks below see the set as it was
                                                    // when the list arrived, even while posted runnables
                                                    // remove ids from the shared set.
                                                    final HashSet<String> foxPlugTempColse_list_or = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlugTempColse_list();
                                                    HashSet<String> foxPlugTempColse_list;
                                                    if (foxPlugTempColse_list_or == null) {
                                                        foxPlugTempColse_list = new HashSet<>();
                                                    } else {
                                                        foxPlugTempColse_list = new HashSet<>(foxPlugTempColse_list_or);
                                                    }

                                                    for (WebExtension item : webExtensions) {
                                                        try {
                                                            // True when this extension's id is on the host's
                                                            // block list. Such an extension is never re-enabled
                                                            // here.
                                                            boolean blackinthread = false;
                                                            if (finalMBlockList != null) {
                                                                //判断是否在停用的黑名单
                                                                if (finalMBlockList.contains(item.id)) {
                                                                    blackinthread = true;
                                                                }
                                                            }
                                                            // Re-enables an extension only when all three
                                                            // conditions hold: this code closed it earlier, it
                                                            // is still disabled, and it is not blocked here.
                                                            // Example: temporary set {a}, block list {b}. A
                                                            // disabled a is re-enabled, an enabled b is disabled
                                                            // (next branch), and any other extension c is left
                                                            // alone.
                                                            if (foxPlugTempColse_list.contains(item.id) && item.metaData.enabled == false && !blackinthread) {
                                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                    public void run() {
                                                                        try {
                                                                            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().removeFoxPlugTempColse_list(item.id);
                                                                            Log.e("插件临时性开启_2", item.id);
                                                                            // The enable call is posted again from inside the
                                                                            // removal runnable, so it runs only after the id has
                                                                            // left the shared set.
                                                                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        ceckoRuntime.getWebExtensionController().enable(item, 1);
                                                                                    } catch (Exception exception) {
                                                                                        exception.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                        } catch (Exception e2) {
                                                                            e2.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            } else if (item.metaData.enabled == true && blackinthread) {
                                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                    public void run() {
                                                                        try {
                                                                            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                            Log.e("插件临时性关闭_跟队设置", item.metaData.name);
                                                                            ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                                        } catch (Exception e2) {
                                                                            e2.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    // Mode 1. Enabled extensions are disabled when they
                                                    // are on the host's block list or when their id
                                                    // matches a uid in the list held by AppAllUseUtil.
                                                    List<FoxPlugBean.ListsBean> foxPlugList = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlug_list();
                                                    try {
                                                        List<FoxPlugBean.ListsBean> lists = foxPlugList;
                                                        // When getFoxPlug_list returns null, this
                                                        // constructor throws, the empty catch below ends the
                                                        // pass, and no extension is disabled, including
                                                        // block-listed ones.
                                                        ArrayList<FoxPlugBean.ListsBean> foxPlugTempList = new ArrayList<>(lists);
                                                        for (WebExtension item : webExtensions) {
                                                            String id1 = item.id;
                                                            if (item.metaData.enabled == true) {
                                                                //判断是否在停用的黑名单
                                                                if (finalMBlockList != null) {
                                                                    if (finalMBlockList.contains(id1)) {
                                                                        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                                Log.e("插件临时性关闭_跟队设置", item.metaData.name);
                                                                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                                            }
                                                                        });
                                                                        continue;
                                                                    }
                                                                }
                                                                // Linear search by uid. The break stops after the
                                                                // first match, so duplicate uids cause only one
                                                                // disable.
                                                                for (FoxPlugBean.ListsBean foxitem : foxPlugTempList) {
                                                                    String uid = foxitem.getUid();
                                                                    if (TextUtils.equals(uid, id1)) {
                                                                        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                            public void run() {
                                                                                com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                                Log.e("插件临时性关闭", item.metaData.name);
                                                                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                                            }
                                                                        });
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ex) {

                                                    }
                                                }
                                            }
                                        });
                            }
                        });
                    } else {
                        // Mode -1: no block condition applies, so every extension in the
                        // temporary-close set is turned back on. A null or empty set means there
                        // is nothing to restore.
                        final HashSet<String> orlist = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlugTempColse_list();
                        if (orlist == null) {
                            return;
                        }

                        // Iterates a copy while removing ids from the shared set, so the iterator
                        // is never changed underneath itself.
                        final HashSet<String> foxPlugTempColse_list = new HashSet<>(orlist);
                        if (foxPlugTempColse_list.size() > 0) {
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                            @Override
                                            public void accept(List<WebExtension> oriweb) {
                                                try {
                                                    // Copies the delivered list before looping, so the
                                                    // loop does not iterate the list object the runtime
                                                    // passed in.
                                                    ArrayList<WebExtension> webExtensions = new ArrayList<>(oriweb);
                                                    // Each extension is compared against every
                                                    // temporarily closed id. A match is removed from the
                                                    // shared set at once, and its enable call is posted
                                                    // to the handler.
                                                    for (WebExtension item : webExtensions) {

                                                        // 开启类型使用迭代器遍历HashSet
                                                        Iterator<String> iterator = foxPlugTempColse_list.iterator();
                                                        System.out.println("--------迭代器遍历HashSet----------");
                                                        while (iterator.hasNext()) {
                                                            String next = iterator.next();
                                                            if ((TextUtils.equals(next, item.id))) {
                                                                com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().removeFoxPlugTempColse_list(next);
                                                                Log.e("插件临时性开启", next);
                                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            ceckoRuntime.getWebExtensionController().enable(item, 1);
                                                                        } catch (Exception exception) {
                                                                            exception.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


    }

    public static void froz(Context mContext, CallBack mcb, boolean dialog) {
        froz(mContext, mcb, dialog, false, false);
    }

    /**
     * Freezes extensions: it disables every enabled extension that no exemption covers and stores
     * their ids as a JSON list under TEMPFROZZ. A non-empty TEMPFROZZ means a freeze is already
     * recorded, so the method only reports true. the180ProxyOn keeps extensions that request a
     * proxy permission running. hand ignores the SCHAWHITE whitelist. When the runtime or its
     * controller is null, the method returns without calling mcb.
     */
    public static void froz(Context mContext, CallBack mcb, boolean dialog, boolean the180ProxyOn, boolean hand) {
        // mContext must be an AppCompatActivity whenever dialog is true, because of this cast and
        // the one used for dismissal.
        if (dialog)
            WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.frozing));
        Log.e("开始冻结", "14");
        String read = UserPreference.read("TEMPFROZZ", "");
        //若获得的为空，则遍历冻结并存储
        if (TextUtils.isEmpty(read)) {
            Log.e("开始冻结", "4");
            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
            if (ceckoRuntime == null)
                return;
            Log.e("开始冻结", "5");
            if (ceckoRuntime.getWebExtensionController() == null)
                return;
            Log.e("开始冻结", "6");
            final WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                @Override
                public void accept(List<WebExtension> webExtensions) {
                    // Extensions recorded in newtabkv (id to new-tab page, filled by
                    // doCheckHomePageReplace) are exempt from freezing.
                    String read = UserPreference.read("newtabkv", "");
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    HashMap<String, String> newTabMap;
                    if (TextUtils.isEmpty(read)) {
                        newTabMap = new HashMap<>();
                    } else {
                        newTabMap = gson.fromJson(read, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    }
                    // SCHAWHITE is a user whitelist stored in MMKV as a JSON set. When hand is
                    // true it is replaced by an empty set, so whitelisted extensions are frozen
                    // too.
                    String SCHAWHITE = BaseMmkv.read("SCHAWHITE", "");
                    HashSet<String> o;
                    if (TextUtils.isEmpty(SCHAWHITE) || hand) {
                        o = new HashSet<>();
                    } else {
                        o = gson.fromJson(SCHAWHITE, new TypeToken<HashSet<String>>() {
                        }.getType());
                    }
                    ArrayList<String> strings = new ArrayList<>();
                    ArrayList<WebExtension> itemlists = new ArrayList<>();
                    for (WebExtension item : webExtensions) {
                        if (o.contains(item.id))
                            continue;
                        // These are substring tests, not equality tests, so any id that contains
                        // the fragment is exempt.
                        if (item.id.contains("norvanex"))
                            continue;
                        if (item.id.contains("addon@darkreader.org"))
                            continue;
                        if (newTabMap.containsKey(item.id)) {
                            continue;
                        }
                        if (item.id.contains("addon.dev@mail.example"))
                            continue;
                        if (item.id.contains("@ublacklist"))
                            continue;
                        // With the180ProxyOn set, an extension is kept enabled when any of its
                        // permission strings contains "proxy", for example "proxy" itself.
                        if (the180ProxyOn) {
                            boolean isProxy = false;
                            String[] permissions = item.metaData.permissions;
                            for (String permission : permissions) {
                                if (permission.contains("proxy")) {
                                    isProxy = true;
                                    break;
                                }
                            }
                            if (isProxy)
                                continue;
                        }
                        // Only currently enabled extensions are recorded and disabled. An
                        // extension that is already off is left out of TEMPFROZZ.
                        if (item.metaData.enabled) {
                            strings.add(item.id);
                            itemlists.add(item);
                        }
                    }
                    // The list is saved before the disable calls are made. Even an empty list is
                    // saved as "[]", which is non-empty text, so later froz calls skip freezing
                    // until unFroz clears the key.
                    UserPreference.save("TEMPFROZZ", gson.toJson(strings));

                    for (WebExtension item : itemlists) {
                        Log.e("开始冻结", item.metaData.name);
                        webExtensionController.disable(item, 1);
                    }
                    strings.clear();
                    itemlists.clear();
                    // The dialog is dismissed through the activity's runOnUiThread, because this
                    // consumer is not tied to a particular thread.
                    if (dialog)
                        ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                            }
                        });
                    if (mcb != null)
                        mcb.res(true);
                }
            });
        } else {
            if (mcb != null)
                mcb.res(true);
        }
    }

    /**
     * Undoes a freeze recorded in TEMPFROZZ. Every disabled extension that is not in SYSTEMPLUG
     * and not in the user's ALLCLOSEDCRXv4 set is re-enabled, about 333 ms apart. The method
     * returns false only when TEMPFROZZ is set and ALLCLOSEDCRXv4 is empty, and in that case
     * TEMPFROZZ stays set. In every other case it returns true, including when nothing was frozen.
     */
    public static boolean unFroz(Context mContext, CallBack mcb, boolean dialog) {
        if (dialog)
            WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.unfrozz));
        //若获得的不为空则恢复
        String TEMPFROZZ = UserPreference.read("TEMPFROZZ", "");

        if (!TextUtils.isEmpty(TEMPFROZZ)) {
            //提取关闭的
            String read1 = UserPreference.read("ALLCLOSEDCRXv4", "");
            // Without a stored closed set the method gives up before touching any extension, so
            // the freeze record is kept.
            if (TextUtils.isEmpty(read1)) {
                if (dialog)
                    TipDialog.dismiss();
                return false;
            }
            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
            // When the runtime is null the method returns true without dismissing the dialog or
            // calling mcb.
            if (ceckoRuntime == null)
                return true;
            if (ceckoRuntime.getWebExtensionController() == null) {
                ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        if (mcb != null)
                            mcb.res(true);
                    }
                });
                return true;
            }

            final WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            // Ids the user closed on purpose. They stay disabled during the unfreeze.
            String read = UserPreference.read("ALLCLOSEDCRXv4", "");
            HashSet<String> closeds;
            if (TextUtils.isEmpty(read)) {
                closeds = new HashSet<>();
            } else {
                Gson gson = AppAllUseUtil.getInstance().getGson();
                closeds = gson.fromJson(read, new TypeToken<HashSet<String>>() {
                }.getType());
            }
            final HashSet<String> mclosed = closeds;
            webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                @Override
                public void accept(List<WebExtension> webExtensions) {
                    // The enable loop runs on the pool because it sleeps between extensions, and
                    // the consumer's thread is not blocked during those pauses.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            for (WebExtension item : webExtensions) {
                                try {
                                    String id = item.id;
                                    // This id is handled before the enabled check. If BaseMmkv's
                                    // UserPreference_instead flag (default true) is set, the
                                    // extension is disabled after 50 ms and enabled again after
                                    // 500 ms, which restarts it. Otherwise it is left as it is.
                                    if (TextUtils.equals(id, "openvideo@norvanex.com")) {
                                        try {
                                            boolean read = BaseMmkv.read("UserPreference_instead", true);
                                            if (!read) {
                                                continue;
                                            }
                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        webExtensionController.disable(item, 1);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }, 50);
                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (webExtensionController != null)
                                                            webExtensionController.enable(item, 1);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }, 500);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        continue;
                                    }
                                    // Already enabled extensions need no action.
                                    if (item.metaData.enabled)
                                        continue;
                                    boolean isDefault = false;
                                    for (String defaultItem : SYSTEMPLUG) {
                                        if (TextUtils.equals(defaultItem, id)) {
                                            isDefault = true;
                                            break;
                                        }
                                    }
                                    if (isDefault)
                                        continue;

                                    // Example: disabled ids {x, y} and ALLCLOSEDCRXv4 {y}. Only x
                                    // is re-enabled, about 333 ms after the loop reaches it.
                                    if (!mclosed.contains(id)) {

                                        try {
                                            // 逐个启用，间隔一段时间
                                            Thread.sleep(333);
                                            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Log.e("restart", "" + System.currentTimeMillis());
                                                        webExtensionController.enable(item, 1);
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (Exception ex) {

                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Clearing TEMPFROZZ lets the next froz call freeze again. The
                            // callback runs once every enable has been posted, which can be before
                            // the handler has executed them.
                            UserPreference.save("TEMPFROZZ", "");
                            ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipDialog.dismiss();
                                    if (mcb != null)
                                        mcb.res(true);
                                }
                            });
                        }
                    });
                }
            });
            return true;
        }
        return true;
    }

    /**
     * Restarts extensions: each enabled extension is disabled and then enabled again 500 ms later.
     * The two ids named in the condition go through the same cycle even when disabled, so they end
     * up enabled. A null runtime does nothing.
     */
    public static void restartAll() {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
        if (ceckoRuntime != null) {
            WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                @Override
                public void accept(List<WebExtension> webExtensions) {
                    for (WebExtension item : webExtensions) {
                        String id = item.id;
                        if (item.metaData.enabled || TextUtils.equals(id, "open@norvanex.com") ||
                                TextUtils.equals(id, "openvideo@norvanex.com")) {
                            webExtensionController.disable(item, 1);
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (webExtensionController != null)
                                            webExtensionController.enable(item, 1);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes a backup archive of the profile's extension data and returns a message string
     * prefixed "error:" or "success:". It collects the ids of disabled extensions first, copies a
     * fixed set of profile entries and the per-extension storage folders, writes desc.txt, then
     * zips everything to aimPath, or to a dated .back file when aimPath is null. The caller blocks
     * on a latch while the handler lists extensions, so it must not run on the thread that handler
     * serves.
     */
    public static String backUp(String aimPath) throws Exception {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
        HashSet<String> disableList = new HashSet<>();
        if (ceckoRuntime != null) {
            WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            final CountDownLatch latch = new CountDownLatch(1);

            // 在主线程中执行异步操作
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    webExtensionController.list().then(new GeckoResult.OnValueListener<List<WebExtension>, Object>() {
                        @Override
                        public GeckoResult<Object> onValue(List<WebExtension> webExtensions) throws Throwable {
                            for (WebExtension item : webExtensions) {
                                // 处理异步操作的结果
                                String id = item.id;
                                WebExtension.MetaData metaData = item.metaData;
                                boolean enabled = metaData.enabled;
                                if (!enabled) {
                                    // Only disabled ids are recorded. syncUuidCache disables them
                                    // again after a restore.
                                    disableList.add(id);
                                }
                            }
                            // 调用完成，释放锁
                            latch.countDown();
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Override
                        public GeckoResult<Object> onException(Throwable exception) throws Throwable {
                            // 处理异常情况
                            // 调用完成，释放锁
                            latch.countDown();
                            return null;
                        }
                    });

                }
            });

            // 等待异步操作完成
            latch.await();
        }


        Context mContext = BaseApplication.getAppContext();

        // The profile is the entry under files/mozilla whose name contains ".default". If several
        // match, the last one in listFiles order is used.
        String mozillaPath = "/data/data/" + mContext.getPackageName() + "/files/mozilla";
        File mozillaDir = new File(mozillaPath);
        File xpiFile = null;
        if (mozillaDir.isDirectory()) {
            File[] files = mozillaDir.listFiles();
            for (File sub : files) {
                if (sub.getName().contains(".default")) {
                    xpiFile = sub;
                }
            }
        }
        if (xpiFile == null) {
            // The absence of a profile is reported as a returned string, not an exception.
            return "error:找不到拓展目录文件";
        }

        // Only these profile entries are saved. Directories are zipped to name + ".back", and
        // plain files are copied under their own name. recoveryBack uses that naming to tell them
        // apart.
        String[] fileName = new String[]{"browser-extension-data", "extensions", "extension-store",
                "addons.json", "addonStartup.json.lz4", "extension-settings.json",
                "extensions.json", "prefs.js"};

        File[] files = xpiFile.listFiles();

        // The pattern has no year and no seconds, so two backups made in the same minute write
        // into the same folder.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");
        Date curDate = new Date(System.currentTimeMillis());
        String folderName = "yjplug_" + formatter.format(curDate);

        String outPutPath = FileUtil.getOutPutPlugTemp() + "/" + folderName;
        File fileOutPutPath = new File(outPutPath);
        if (!fileOutPutPath.exists()) {
            fileOutPutPath.mkdirs();
        }
        // Each profile entry is matched against the names list. The break stops after the first
        // match, so an entry is written at most once.
        for (File sub : files) {
            for (String name : fileName) {
                if (!TextUtils.equals(sub.getName(), name)) {
                    continue;
                }
                if (sub.isDirectory()) {
                    String zipfile = outPutPath + "/" + name + ".back";
                    ZipUtils.ZipFolder(sub.getAbsolutePath(), zipfile);
                } else {
                    String zipfile = outPutPath + "/" + name;
                    File file = new File(zipfile);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileUtil.copyToFile(new FileInputStream(sub), new FileOutputStream(zipfile));
                }
                break;
            }
        }

        // Only storage folders whose names start with "moz-extension" are zipped, each to
        // storage/<name>.back. A failure in one folder is logged and the rest continue.
        File storage = new File(xpiFile.getAbsolutePath() + "/storage/default");
        File[] storageFile = storage.listFiles();
        if (storageFile == null)
            storageFile = new File[0];
        for (File sub : storageFile) {
            try {
                //只找moz-extension开头的文件夹
                if (!sub.getName().startsWith("moz-extension")) {
                    continue;
                }
                String outputStorage = outPutPath + "/storage";
                File file = new File(outputStorage);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String zipfile = outputStorage + "/" + sub.getName() + ".back";
                ZipUtils.ZipFolder(sub.getAbsolutePath(), zipfile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // desc.txt holds the profile folder name, the disabled ids, and the raw GECKOID2CRXID and
        // newtabkv preference values. recoveryBack needs it to rebuild paths and settings.
        String desc = FileUtil.getOutPutPlugTemp() + "/" + folderName + "/desc.txt";
        File file = new File(desc);
        if (!file.exists()) {
            file.createNewFile();
        }
        BackUpDesc backUpDesc = new BackUpDesc(xpiFile.getName(), disableList,
                UserPreference.read("GECKOID2CRXID", ""),
                UserPreference.read("newtabkv", ""));
        Gson gson = AppAllUseUtil.getInstance().getGson();
        String backUpJson = gson.toJson(backUpDesc);
        FileUtil.saveText(file, backUpJson);

        if (aimPath == null) {
            aimPath = FileUtil.getOutPutPlugTemp() + "/" + folderName + ".back";
        }
        // The staging folder is removed once its contents are in the archive, so only the .back
        // file remains.
        ZipUtils.ZipFolder(outPutPath, aimPath);
        MyUtils.deleteFile(new File(outPutPath));
        return "success:备份成功，备份文件路径为" + aimPath;
    }

    /**
     * Starts a sequential update of all listed extensions. It sets isUpdate, stores size as the
     * progress total (-1 uses the list size) and resets the skip counter. It then shows the wait
     * dialog and calls startUpdate at index 0 on the UI thread. If the runtime reports no
     * extensions, no dialog appears and startUpdate is never called.
     */
    public static void updateAll(Activity mact, int size) {
        isUpdate = true;
        mSize = size;
        mBuildSize = 0;
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        // Passed down through every step to showUpdateSuccess, which treats an empty builder as
        // "nothing was updated".
        StringBuilder stringBuilder = new StringBuilder();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                if (webExtensions.size() > 0) {
                    mact.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.show((AppCompatActivity) mact, R.string.update);
                            startUpdate(0, stringBuilder, webExtensions, mact);
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles one extension per call and moves on by calling itself with index + 1. The call is
     * direct for skipped extensions, and for checked ones it comes from the network callbacks.
     * When index equals the list size, the result dialog is shown and isUpdate is cleared 2000 ms
     * later. Built-in and disabled extensions are skipped and counted in mBuildSize. A run of
     * consecutive skips therefore recurses on the same stack.
     */
    static void startUpdate(int index, StringBuilder stringBuilder, List<WebExtension> webExtensions, Activity mact) {
        if (index == (webExtensions.size())) {
            mact.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateSuccess(stringBuilder, mact);
                }
            });

            // isUpdate stays true for 2000 ms after the last step. install reads it to decide
            // whether to show its own dialog.
            int time = 2000;


            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUpdate = false;
                }
            }, time);
            return;
        }
        int next = index + 1;
        WebExtension webExtension = webExtensions.get(index);
        //跳过系统级的扩展
        if (webExtension.isBuiltIn || !webExtension.metaData.enabled) {
            mBuildSize++;
            Log.e("拓展更新", "" + mBuildSize);
            startUpdate(next, stringBuilder, webExtensions, mact);
            return;
        }
        mact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("拓展更新", webExtension.metaData.name);
                    // Progress text. Example: index 4, mBuildSize 2, mSize -1 and 10 extensions
                    // gives (4 + 1 − 2) = 3, so "3/10 name".
                    String s = (index + 1 - mBuildSize) + "/" + (mSize == -1 ? webExtensions.size() : mSize) + " " + webExtension.metaData.name;
                    // Reuses the open wait dialog when TipDialog still holds one. Otherwise a new
                    // one is shown.
                    if (TipDialog.waitDialogTemp != null) {
                        TipDialog.waitDialogTemp.setMessage(s);
                    } else {
                        WaitDialog.show((AppCompatActivity) mact, s);
                    }
                    GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
                    // Any exception thrown while starting the check moves the chain to the next
                    // index, so one failure does not stop the run.
                    updateByUrl(index, stringBuilder, webExtensions, mact);
                } catch (Exception ex) {
                    startUpdate(next, stringBuilder, webExtensions, mact);
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows the outcome of an update run. An empty builder gives a yes/no tip dialog. Otherwise
     * the updated names appear in a message and the activity is refreshed. In that case mact must
     * implement DetailSettingView.DetailSettingCallBack, or the cast throws.
     */
    private static void showUpdateSuccess(StringBuilder stringBuilder, Activity mact) {
        TipDialog.dismiss();
        if (stringBuilder == null || stringBuilder.length() == 0) {
            ApplicationUtils.showYesNoDialog(((Activity) mact), -1, R.string.tip, R.string.open_ed_checked,
                    new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    });
        } else {
            MessageDialog.show((AppCompatActivity) mact, mact.getString(R.string.tip), mact.getString(R.string.have_update) +
                    stringBuilder.toString() + " " + ((Activity) mact).getString(R.string.just_opened));
            ((DetailSettingView.DetailSettingCallBack) mact).fresh();
        }

    }

    /**
     * Asks the server whether a newer version exists for this extension's id and version.
     * ExtensionUpdateCallback receives next and the list, so it can continue the chain at index +
     * 1.
     */
    private static void updateByUrl(int index, StringBuilder stringBuilder, List<WebExtension> webExtensions, Activity mact) {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
        WebExtension web = webExtensions.get(index);
        int next = index + 1;
        // the check answers a FoxVersionBean, which ExtensionUpdateCallback reads
        NetRequestUtil.getInstance().checkFoxVersion(web.id, web.metaData.version,
                new ExtensionUpdateCallback(web, mact, stringBuilder, next, webExtensions, ceckoRuntime));
    }

    /**
     * Update path for extensions that came from Chrome-style packages. The Gecko id is mapped to
     * its crx id through gecko2CrxIdMap and the server is queried. The reply's
     * response.updatecheck[0].status decides what happens: "noupdate" in any letter case moves on,
     * and anything else installs the codebase URL. Every path, including request failure and parse
     * errors, ends in startUpdate(next), so the chain always advances.
     */
    static void updateByCrxInnerUpdateInfo(HashMap<String, String> gecko2CrxIdMap, String creatorUrl,
                                           WebExtension web, Activity mact, StringBuilder stringBuilder,
                                           int next, List<WebExtension> webExtensions) {
        // The value is null when the id has no entry in the map. It is passed to the request as it
        // is.
        String crxid = gecko2CrxIdMap.get(web.id);
        NetRequestUtil.getInstance().getCrxUpdateMsg(crxid, web.metaData.version, creatorUrl,
                new NetRequestUtil.RequestCallBack() {
                    @Override
                    public void onSucRequestFinish(Object obj) {
                        org.json.JSONObject original = null;
                        try {
                            original = new org.json.JSONObject(String.valueOf(obj));

                            org.json.JSONObject response = original.optJSONObject("response");
                            org.json.JSONArray updatecheck = response.optJSONArray("updatecheck");
                            // A reply without response or updatecheck throws here. The catch below
                            // treats that like "no update".
                            org.json.JSONObject updateCheckChild = (org.json.JSONObject) updatecheck.get(0);
                            String status = updateCheckChild.optString("status");
                            if (status.toLowerCase().equals("noupdate")) {
                                startUpdate(next, stringBuilder, webExtensions, mact);
                                return;
                            }
                            String codebase = updateCheckChild.optString("codebase");
                            // The next step starts after install reports back, whether it
                            // succeeded or failed.
                            install(mact, codebase, new CallBack() {
                                @Override
                                public void res(boolean msg) {
                                    startUpdate(next, stringBuilder, webExtensions, mact);
                                }
                            });
                        } catch (Exception e) {
                            startUpdate(next, stringBuilder, webExtensions, mact);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFaiRequestFinish() {
                        startUpdate(next, stringBuilder, webExtensions, mact);
                    }
                });
    }


    /**
     * True only when SCHAWHITE holds a JSON set containing id. The set is parsed from storage on
     * every call, and an empty preference gives false.
     */
    public static boolean isSchaWhite(String id) {
        String read = BaseMmkv.read("SCHAWHITE", "");
        Gson gson = AppAllUseUtil.getInstance().getGson();
        if (TextUtils.isEmpty(read)) {
            return false;
        }
        HashSet<String> o = gson.fromJson(read, new TypeToken<HashSet<String>>() {
        }.getType());
        if (o.contains(id)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the profile directory: the last entry under files/mozilla whose name contains
     * ".default". It returns null when that directory is absent or nothing matches. backUp,
     * recoveryBack, repairPlug and syncUuidCache all locate the profile through this lookup or the
     * same inline loop.
     */
    public static File getXpiDoc() {
        Context mContext = BaseApplication.getAppContext();
        String mozillaPath = "/data/data/" + mContext.getPackageName() + "/files/mozilla";
        File mozillaDir = new File(mozillaPath);
        File xpiFile = null;
        if (mozillaDir.isDirectory()) {
            File[] files = mozillaDir.listFiles();
            for (File sub : files) {
                if (sub.getName().contains(".default")) {
                    xpiFile = sub;
                }
            }
        }
        return xpiFile;
    }


    /**
     * Returns the entries of the profile's extensions folder, meant to be passed to
     * repairPlugAfter. With no profile it returns an empty array. If the extensions folder itself
     * is absent, listFiles gives null.
     */
    public static File[] repairPlug(Context mContext) {
        File xpiFile = getXpiDoc();
        if (xpiFile == null) {
            return new File[0];
        }
        StringBuilder stringBuilder = new StringBuilder();

        String path = xpiFile.getAbsolutePath() + "/extensions";
        File file = new File(path);
        File[] files = file.listFiles();
        return files;
    }

    public static void repairPlugAfter(CallBack mcb, int index, File[] lists) {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().install("file://" + lists[index].getAbsolutePath())
                .accept(new GeckoResult.Consumer<WebExtension>() {
                    @Override
                    public void accept(WebExtension webExtension) {
                        if (index < lists.length - 1) {
                            repairPlugAfter(mcb, index + 1, lists);
                        } else {
                            if (mcb != null) {
                                mcb.res(true);
                            }
                            int time = 2000;
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isUpdate = false;
                                }
                            }, time);
                        }

                    }
                });
    }


    /**
     * Reads the Gecko-id to crx-id map stored under GECKOID2CRXID. Gson is tried first. If it
     * throws, parseJsonToHashMap builds the map, converting each value to a string. If both fail,
     * or the preference is empty, an empty map is returned.
     */
    public static HashMap<String, String> getGecko2CrxIdMap() {
        String read = UserPreference.read("GECKOID2CRXID", "");
        HashMap<String, String> gecko2crxLocal = new HashMap<>();
        if (!TextUtils.isEmpty(read)) {
            try {
                gecko2crxLocal = AppAllUseUtil.getInstance().getGson().fromJson(read, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                try {
                    return parseJsonToHashMap(read);
                } catch (Exception e2) {
                    e.printStackTrace();
                    e.printStackTrace();
                }
            }
        }
        return gecko2crxLocal;
    }

    /**
     * Copies each top-level key of a JSON object into a map, using getString, so non-string values
     * become text. Example: {"a":1} gives a → "1".
     */
    public static HashMap<String, String> parseJsonToHashMap(String json) throws JSONException {
        HashMap<String, String> hashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);
            hashMap.put(key, value);
        }
        return hashMap;
    }

    /*
        这里进行恢复处理
     */
    public static String recoveryBack(String pathFromURI, int type) throws Exception {
        // Restores an archive made by backUp into the current profile and returns a message
        // string. The archive is unzipped into a cache folder, then desc.txt is read and saved for
        // syncUuidCache. The newtabkv and id-map settings are merged, and each entry is put back
        // by kind. type 1 also restores extension storage and the prefs.js lines. Extensions
        // installed before the import are queued for reinstalling, and the app has to restart for
        // syncUuidCache to finish the work.
        File xpiFile = getXpiDoc();
        if (xpiFile == null) {
            return "找不到拓展目录文件";
        }
        String clearCache = FileUtil.getClearCache() + "/plug";
        File clearCacheDir = new File(clearCache);
        if (!clearCacheDir.exists()) {
            clearCacheDir.mkdirs();
        }

        // The archive's top level is unpacked straight into the cache folder, so desc.txt and the
        // .back entries sit side by side.
        ZipUtils.upZipFile(new File(pathFromURI), clearCache + "/");
        File file = new File(clearCache);
        File[] backUpFiles = file.listFiles();

        File desc = new File(clearCache + "/desc.txt");
        if (!desc.exists()) {
            return "描述文件丢失，导入失败";
        }

        String descTxt = FileUtil.getString(new FileInputStream(desc));
        // The raw description is kept so that syncUuidCache can disable the extensions the backup
        // had disabled.
        UserPreference.save(UserPrefConstant.desc_txt, descTxt);
        BackUpDesc backUpDesc = AppAllUseUtil.getInstance()
                .getGson().fromJson(descTxt, BackUpDesc.class);


        HashMap<String, String> gecko2crxLocal = getGecko2CrxIdMap();

        //服务于newtabkv
        try {
            String homekv = backUpDesc.getHomekv();
            if (!TextUtils.isEmpty(homekv)) {
                String read = UserPreference.read("newtabkv", "");
                Gson gson = AppAllUseUtil.getInstance().getGson();
                HashMap<String, String> map;
                if (TextUtils.isEmpty(read)) {
                    map = new HashMap<>();
                } else {
                    map = gson.fromJson(read, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
                HashMap<String, String> homeMap = gson.fromJson(homekv, new TypeToken<HashMap<String, String>>() {
                }.getType());
                // Entries from the backup overwrite local entries that use the same extension id.
                for (Map.Entry<String, String> entry : homeMap.entrySet()) {
                    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    map.put(entry.getKey(), entry.getValue());
                }
                UserPreference.save("newtabkv", gson.toJson(map));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        String gecko2crx = backUpDesc.getGecko2crx();
        HashMap<String, String> gecko2crxBack = new HashMap<>();
        if (!TextUtils.isEmpty(gecko2crx)) {
            gecko2crxBack = AppAllUseUtil.getInstance().getGson().fromJson(gecko2crx, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        // Local entries are added last, so they win. Example: backup {a: X} and local {a: Y} give
        // a → Y, and a backup-only key b is kept.
        gecko2crxBack.putAll(gecko2crxLocal);
        UserPreference.save("GECKOID2CRXID", AppAllUseUtil.getInstance().getGson().toJson(gecko2crxBack));

        // This check comes after the two merges above, which are already saved when this message
        // is returned.
        if (TextUtils.isEmpty(backUpDesc.getPath())) {
            return "描述文件异常，导入失败";
        }
        // Set before any file is changed. It makes syncUuidCache return at once for the rest of
        // the process, and nothing in this class resets it.
        isRecovery = true;
        String path = backUpDesc.getPath();

        String extensionsDir = xpiFile.getAbsolutePath() + "/extensions";
        File extensionsFile = new File(extensionsDir);
        // The list of installed files is taken before the backup is unpacked. These paths are
        // saved below as wait_reinstall so syncUuidCache reinstalls them.
        File[] installedFiles = extensionsFile.listFiles();
        if (installedFiles == null)
            installedFiles = new File[0];
        for (File sub : backUpFiles) {
            String subName = sub.getName();
            if (subName.endsWith(".back")) {
                String outpath;
                //只有一个点的是目录备份，解压到同名目录
                if (!(subName.indexOf(".") != subName.lastIndexOf("."))) {
                    outpath = xpiFile.getAbsolutePath() + "/" + sub.getName().replace(".back", "");
                } else {
                    outpath = xpiFile.getAbsolutePath();
                }
                File outFile = new File(outpath);
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }
                ZipUtils.upZipFile(sub, outpath + "/");
            } else if (TextUtils.equals("storage", subName)) {
                // Extension storage is restored only for type 1. Other types keep the current
                // storage.
                if (type != 1) {
                    continue;
                }
                File[] storageSubFiles = sub.listFiles();
                for (File storageSub : storageSubFiles) {
                    String stoaragePath = xpiFile.getAbsolutePath() + "/storage/default/" + storageSub.getName().replace(".back", "");
                    File storageSubFile = new File(stoaragePath);
                    if (!storageSubFile.exists()) {
                        storageSubFile.mkdirs();
                    }
                    ZipUtils.upZipFile(storageSub, stoaragePath + "/");
                }
            } else if (TextUtils.equals("prefs.js", subName)) {
                if(type != 1) {
                    continue;
                }
                // prefs.js is not copied over. Only its uuid and telemetry-id lines are stored,
                // and syncUuidCache merges them into the live file later.
                HashMap<String, String> prefs = analyPrefs(sub);
                UserPreference.save(UserPrefConstant.prefs_js, AppAllUseUtil.getInstance().getGson().toJson(prefs));
            } else if (TextUtils.equals("extensions.json", subName)) {
                File addonsFile = new File(xpiFile.getAbsolutePath() + "/extensions.json");
                FileInputStream addonsFileInput = new FileInputStream(addonsFile);
                String plugs = FileUtil.getString(addonsFileInput);
                JSONArray addonsArray = new JSONArray();

                JSONObject newaddonsJson = new JSONObject(plugs);
                JSONArray newaddons = newaddonsJson.getJSONArray("addons");

                FileInputStream addonsFileInputBack = new FileInputStream(sub);
                String newplugs = FileUtil.getString(addonsFileInputBack);
                JSONObject addonsJson = new JSONObject(newplugs);
                JSONArray addons = addonsJson.getJSONArray("addons");
                int length = addons.length();
                HashSet<String> existed = new HashSet<>();
                // The merged list starts with every backup entry. A current entry is added only
                // when its id does not appear in the backup, so the backup's version wins for
                // shared ids.
                for (int i = 0; i < length; i++) {
                    addonsArray.put(addons.get(i));
                    existed.add(addons.getJSONObject(i).getString("id"));
                }

                length = newaddons.length();
                for (int i = 0; i < length; i++) {
                    String id = newaddons.getJSONObject(i).getString("id");
                    if (!existed.contains(id)) {
                        addonsArray.put(newaddons.get(i));
                    }
                }
                addonsJson.put("addons", addonsArray);
                newplugs = addonsJson.toString();
                // Paths recorded in the backup name the old profile folder. Replacing it with the
                // current folder's name makes them point into this profile.
                newplugs = newplugs.replaceAll(path, xpiFile.getName());
                FileUtil.saveText(addonsFile, newplugs);
            } else if (TextUtils.equals("addons.json", subName)) {
                // Merged the same way as extensions.json, but no folder-name replacement is done
                // here.
                File addonsFile = new File(xpiFile.getAbsolutePath() + "/addons.json");
                FileInputStream addonsFileInput = new FileInputStream(addonsFile);
                String plugs = FileUtil.getString(addonsFileInput);
                JSONArray addonsArray = new JSONArray();

                JSONObject newaddonsJson = new JSONObject(plugs);
                JSONArray newaddons = newaddonsJson.getJSONArray("addons");

                FileInputStream addonsFileInputBack = new FileInputStream(sub);
                String newplugs = FileUtil.getString(addonsFileInputBack);
                JSONObject addonsJson = new JSONObject(newplugs);
                JSONArray addons = addonsJson.getJSONArray("addons");
                int length = addons.length();
                HashSet<String> existed = new HashSet<>();
                for (int i = 0; i < length; i++) {
                    addonsArray.put(addons.get(i));
                    existed.add(addons.getJSONObject(i).getString("id"));
                }

                length = newaddons.length();
                for (int i = 0; i < length; i++) {
                    String id = newaddons.getJSONObject(i).getString("id");
                    if (!existed.contains(id)) {
                        addonsArray.put(newaddons.get(i));
                    }
                }
                addonsJson.put("addons", addonsArray);
                newplugs = addonsJson.toString();
                FileUtil.saveText(addonsFile, newplugs);
            } else {
                // Every other plain file, for example extension-settings.json, replaces the
                // profile's copy outright.
                File aimFile = new File(xpiFile.getAbsolutePath() + "/" + sub.getName());
                if (aimFile.exists()) {
                    aimFile.delete();
                }
                aimFile.createNewFile();
                FileUtil.copyToFile(new FileInputStream(sub), new FileOutputStream(aimFile));
            }
        }
        ArrayList<String> localPlugs = new ArrayList<>();
        for (File sub : installedFiles) {
            localPlugs.add(sub.getAbsolutePath());
        }
        if (localPlugs.size() > 0) {
            UserPreference.save(UserPrefConstant.wait_reinstall, AppAllUseUtil.getInstance().getGson().toJson(localPlugs));
        }
        return "导入成功，请重启App使配置生效";
    }

    /**
     * Reads a backed-up prefs.js and keeps the whole lines that mention the uuid map or the cached
     * telemetry client id, keyed by those names. If a key appears on several lines, the last line
     * wins. It returns null when the file cannot be read.
     */
    private static HashMap<String, String> analyPrefs(File sub) {
        try {
            String[] strings = FileUtil.getString(new FileInputStream(sub))
                    .split("\n");
            HashMap<String, String> objects = new HashMap<>();
            for (String item : strings) {
                if (item.contains("extensions.webextensions.uuids")) {
                    objects.put("extensions.webextensions.uuids", item);
                } else if (item.contains("toolkit.telemetry.cachedClientID")) {
                    objects.put("toolkit.telemetry.cachedClientID", item);
                }
            }
            return objects;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a prefs.js user_pref line for the uuid map back into a map. The call prefix and the
     * closing ");" are stripped, escaped quotes are unescaped, and the remaining JSON object is
     * parsed. It returns null when parsing fails.
     */
    private static HashMap<String, String> analyPrefsUuids(String item) {
        try {
            HashMap<String, String> objects = new HashMap<>();
            String substring = item.replace("user_pref(\"extensions.webextensions.uuids\", \"", "")
                    .replace(");", "")
                    .replace("\\\"", "\"");
            JSONObject jsonObject = new JSONObject(substring);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                objects.put(key, value);
            }
            return objects;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Paths of extensions waiting to be reinstalled after a restore. It is filled in syncUuidCache
     * and read by the runnable that syncUuidCache posts.
     */
    public static JSONArray sJsonArray;

    /**
     * Set by recoveryBack. While it is true, syncUuidCache does nothing.
     */
    static boolean isRecovery = false;

    /**
     * Finishes a restore that recoveryBack prepared. The uuid line in prefs.js is merged with
     * backup entries winning, and the telemetry line is replaced. Extensions queued in
     * wait_reinstall are reinstalled, the backup's disabled ids are added to ALLCLOSEDCRXv4 and
     * disabled, and each pending preference is cleared once used. Without stored prefs_js, or
     * without a profile, it returns before any step.
     */
    public static void syncUuidCache() {
        if (isRecovery)
            return;
        String read = UserPreference.read(UserPrefConstant.prefs_js, "");
        if (TextUtils.isEmpty(read)) {
            return;
        }
        HashMap<String, String> prefs =
                AppAllUseUtil.getInstance()
                        .getGson().fromJson(read, new TypeToken<HashMap<String, String>>() {
                        }.getType());

        File xpiFile = getXpiDoc();
        if (xpiFile == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();

        String path = xpiFile.getAbsolutePath() + "/prefs.js";

        String[] strings = FileUtil.readFile(path).split("\n");
        for (String item : strings) {
            // Each line is compared against both stored keys. The first key found replaces the
            // line, and lines that match no key are written back unchanged.
            for (String key : prefs.keySet()) {
                if (item.contains(key)) {
                    if (item.contains("extensions.webextensions.uuids")) {
                        HashMap<String, String> systemuuids = analyPrefsUuids(item);
                        HashMap<String, String> backupuuids = analyPrefsUuids(prefs.get(key));
                        HashMap<String, String> finals = new HashMap<>();
                        // Current uuids go in first and backup uuids second, so an id present in
                        // both keeps the backup's uuid.
                        finals.putAll(systemuuids);
                        //备份中的uuid优先
                        finals.putAll(backupuuids);

                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        String json = gson.toJson(finals);
                        // Every quote in the JSON is written as \" so the map fits inside the
                        // quoted string argument of user_pref.
                        String finalJson = json.replaceAll("\"", "\\\\\\\"");
                        item = "user_pref(\"extensions.webextensions.uuids\", \""
                                + finalJson + "\");";
                    } else {
                        item = prefs.get(key);
                    }
                    break;
                }
            }
            stringBuilder.append(item);
            stringBuilder.append("\n");
        }

        FileUtil.saveText(new File(path), stringBuilder.toString());
        // Clearing the key makes the prefs.js rewrite happen only once per restore.
        UserPreference.save(UserPrefConstant.prefs_js, "");
        String wait_reinstall = UserPreference.read(UserPrefConstant.wait_reinstall, "");
        if (!TextUtils.isEmpty(wait_reinstall)) {
            try {
                sJsonArray = new JSONArray(wait_reinstall);
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                            ArrayList<String> objects = new ArrayList<>();
                            for (int i = 0; i < sJsonArray.length(); i++) {
                                String string = sJsonArray.getString(i);
                                objects.add(string);
                            }
                            for (int i = 0; i < objects.size(); i++) {
                                try {
                                    String string = objects.get(i);
                                    // The file whose path contains this xpi name is never
                                    // reinstalled from the queue.
                                    if (string.contains("addon@darkreader.org.xpi"))
                                        continue;
                                    int finalI = i;
                                    ceckoRuntime.getWebExtensionController().install("file://" + string)
                                            .accept(new GeckoResult.Consumer<WebExtension>() {
                                                @Override
                                                public void accept(WebExtension webExtension) {
                                                    sJsonArray.remove(finalI);
                                                }
                                            });
                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The queue is cleared right after the reinstall is posted, so a later call will not
            // reinstall the same paths again.
            UserPreference.save(UserPrefConstant.wait_reinstall, "");
        }

        try {
            // The calling thread waits 1300 ms after posting the reinstalls before the disable
            // step below.
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //去除备份文件关闭的东西
        String desc_txt = UserPreference.read(UserPrefConstant.desc_txt, "");
        if (!TextUtils.isEmpty(desc_txt)) {

            BackUpDesc backUpDesc = AppAllUseUtil.getInstance().getGson().fromJson(desc_txt, BackUpDesc.class);
            HashSet<String> disableList = backUpDesc.getDisableList();
            boolean nightMode = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
            // In night mode one fixed extension id is added to the disable list as well.
            if (nightMode) {
                disableList.add("addon@darkreader.org");
            }
            String ALLCLOSEDCRX = UserPreference.read("ALLCLOSEDCRXv4", "");
            Gson gson = AppAllUseUtil.getInstance().getGson();
            HashSet<String> mhash;
            if (TextUtils.isEmpty(ALLCLOSEDCRX)) {
                mhash = new HashSet<>();
            } else {
                mhash = gson.fromJson(ALLCLOSEDCRX, new TypeToken<HashSet<String>>() {
                }.getType());
            }
            // Adding the backup's disabled ids to ALLCLOSEDCRXv4 makes unFroz leave them disabled.
            mhash.addAll(disableList);
            String s = gson.toJson(mhash);
            UserPreference.save("ALLCLOSEDCRXv4", s);
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                public void run() {
                    try {
                        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                            @Override
                            public void accept(List<WebExtension> webExtensions) {
                                for (WebExtension item : webExtensions) {
                                    if (disableList.contains(item.id)) {
                                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e("禁用", item.id);
                                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            UserPreference.save(UserPrefConstant.desc_txt, "");
        }
    }


    /**
     * Returns the manifest.json directly inside file, or null. Subfolders are not searched, and
     * file must be a directory, or listFiles gives null.
     */
    public static File findManifest(File file) {
        File[] filesubs = file.listFiles();
        for (int m = 0; m < filesubs.length; m++) {
            String name = filesubs[m].getName();
            if (TextUtils.equals("manifest.json", name)) {
                return filesubs[m];
            }
        }
        return null;
    }

    /**
     * On a pool thread, reads the just-installed extension's package. The profile's
     * extensions/<id>.xpi is unzipped into a folder of the same name under the crx temp path. If
     * the manifest declares chrome_url_overrides.newtab, that page is recorded in newtabkv (froz
     * then exempts the extension). The largest icon is copied to img/<id>.png. If the profile or
     * the xpi is absent, nothing happens.
     */
    public static void doCheckHomePageReplace(WebExtension value) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                Context mContext = BaseApplication.getAppContext();
                String xpipath = null;
                {
                    String mozillaPath = "/data/data/" + mContext.getPackageName() + "/files/mozilla";
                    File mozillaDir = new File(mozillaPath);
                    if (mozillaDir.isDirectory()) {
                        File[] files = mozillaDir.listFiles();
                        for (File sub : files) {
                            if (sub.getName().contains(".default")) {
                                xpipath = sub.getName();
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(xpipath)) {
                    return;
                }
                File file = new File("/data/data/" + mContext.getPackageName() + "/files/mozilla/" + xpipath
                        + "/extensions/" + value.id + ".xpi");
                if (file.exists()) {
                    try {
                        String lastName = value.id + ".xpi";
                        File checkhave = new File(FileUtil.getCrxTemp() + "/" + lastName);
                        String outPath = FileUtil.getCrxTemp() + "/" + lastName;
                        // An earlier extraction is deleted first, so files from an older version
                        // of the package do not remain next to the new ones.
                        if (checkhave.exists()) {
                            MyUtils.deleteFile(checkhave);
                        }
                        if (!checkhave.exists()) {
                            File outFile = new File(outPath);
                            if (!outFile.exists()) {
                                outFile.mkdirs();
                            }
                            ZipUtils.upZipFile(file, outPath + "/");
                        } else {
                            Log.e("文件存在了", "文件存在了");
                        }
                        //获取manifest
                        File manifest = findManifest(checkhave);
                        if (manifest == null) {
                            return;
                        }
                        String newtab = null;
                        try {
                            String s = FileUtil.readFile(manifest);
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.has("chrome_url_overrides")) {
                                JSONObject chrome_url_overrides = jsonObject.getJSONObject("chrome_url_overrides");
                                newtab = chrome_url_overrides.getString("newtab");
                            }

                            //找寻最高分辨率图标
                            {
                                try {
                                    JSONObject icons = jsonObject.getJSONObject("icons");
                                    Iterator<String> iconitem = icons.keys();
                                    String iconurl = "";
                                    int iconlong = 0;
                                    while (iconitem.hasNext()) {
                                        // The icon keys are treated as pixel sizes and the largest
                                        // is chosen. Example: keys "16", "48" and "128" pick
                                        // "128". A non-numeric key throws, and the empty catch
                                        // then skips the icon copy.
                                        String i = iconitem.next().toString();
                                        int l = Integer.parseInt(i);
                                        if (l > iconlong) {
                                            iconlong = l;
                                            iconurl = i;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(iconurl)) {
                                        String np = icons.getString(iconurl);
                                        // Icon paths in the manifest are relative to the package
                                        // root, here the extracted folder.
                                        np = checkhave.getAbsolutePath() + "/" + np;
                                        try {
                                            String path = FileUtil.getCrxTemp() + File.separator + "img";
                                            path = path + File.separator + value.id + ".png";
                                            File filePath = new File(FileUtil.getCrxTemp() + File.separator + "img");
                                            if (!filePath.exists()) {
                                                filePath.mkdirs();
                                            }
                                            FileOutputStream fileOutputStream = new FileOutputStream(path);
                                            FileInputStream fis = new FileInputStream(np);
                                            FileUtil.copyToFile(fis, fileOutputStream);
                                            fis.close();
                                            fileOutputStream.close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } catch (Exception ex) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!TextUtils.isEmpty(newtab)) {
                                String read = UserPreference.read("newtabkv", "");
                                Gson gson = AppAllUseUtil.getInstance().getGson();
                                HashMap<String, String> newtabMap;
                                if (TextUtils.isEmpty(read)) {
                                    newtabMap = new HashMap<>();
                                } else {
                                    newtabMap = gson.fromJson(read, new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                                }
                                // The id is stored with its new-tab page. An existing entry for
                                // the same id is overwritten.
                                newtabMap.put(value.id, newtab);
                                UserPreference.save("newtabkv", gson.toJson(newtabMap));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Installs an extension from the URL or path in msg while a wait dialog shows. On success, and
     * unless isUpdate is set, it shows a toast or a dialog that can open the extension's options
     * or home page. It always records new-tab and icon data and restarts the extension (disable
     * after 500 ms, enable 1000 ms later). On failure it shows the error text. mContext must be an
     * AppCompatActivity, and cb must not be null.
     */
    public static void install(Context mContext, String msg, CallBack cb) {
        WaitDialog.show((AppCompatActivity) mContext, R.string.loding_wait);
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().install(msg)
                .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                    @Override
                    public GeckoResult<Object> onValue(WebExtension value) throws Throwable {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                                if (!isUpdate) {
                                    try {
                                        // The plain toast is used when the extension has neither
                                        // an options page nor a homepage. Otherwise the dialog
                                        // offers to open one of them.
                                        if (TextUtils.isEmpty(value.metaData.optionsPageUrl) && TextUtils.isEmpty(value.metaData.homepageUrl)) {
                                            ToastUtil.showEventBus(mContext.getString(R.string.plug_success));
                                        } else {
                                            MessageDialog.show((AppCompatActivity) mContext, R.string.tip,
                                                    R.string.plug_ok).setCustomView(R.layout.switch_notress, new MessageDialog.OnBindView() {
                                                @Override
                                                public void onBind(MessageDialog dialog, View v) {
                                                    SwitchCompat switchCompat = v.findViewById(R.id.sc_notress);
                                                    if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                                                        switchCompat.setTextColor(Color.WHITE);
                                                        switchCompat.setBackgroundResource(R.drawable.ignore_gray_small_trans);
                                                    }
                                                    switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getCeckoRuntime();
                                                            // The switch allows or forbids the extension in
                                                            // private browsing. The returned result is accepted
                                                            // but not used.
                                                            GeckoResult<WebExtension> webExtensionGeckoResult = ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(value, isChecked);
                                                            webExtensionGeckoResult.accept(new GeckoResult.Consumer<WebExtension>() {
                                                                @Override
                                                                public void accept(WebExtension w) {
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    try {
                                                        IntentUtil.goHome(mContext, null);
                                                        // The options page takes priority over the homepage.
                                                        // The sticky events are delivered to the home screen
                                                        // after goHome.
                                                        if (!TextUtils.isEmpty(value.metaData.optionsPageUrl))
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value.metaData.optionsPageUrl));
                                                        else if (!TextUtils.isEmpty(value.metaData.homepageUrl)) {
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value.metaData.homepageUrl));
                                                        }
                                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWPLUG));

                                                    } catch (Exception ex) {

                                                    }
                                                    return false;
                                                }
                                            }).setCancelButton(R.string.cancel)
                                                    .setOkButton(R.string.go);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                                doCheckHomePageReplace(value);
                                //安装后把扩展停用再启用一次
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ceckoRuntime.getWebExtensionController().disable(value, 1);
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ceckoRuntime.getWebExtensionController().enable(value, 1);
                                                // FRESHFOX is posted only after the extension has
                                                // been enabled again, about 1500 ms after install
                                                // succeeded.
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                            }
                                        }, 1000);
                                    }
                                }, 500);
                                // Reports success right after the restart is scheduled, before the
                                // disable and enable calls have run.
                                cb.res(true);
                            }
                        });


                        return null;
                    }
                }, new GeckoResult.OnExceptionListener<Object>() {
                    @Override
                    public GeckoResult<Object> onException(Throwable exception) throws Throwable {
                        String s = MyUtils.getStringPlugError(exception.toString(), mContext);
                        TipDialog.dismiss();
                        MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), s)
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });
                        // Failure is reported after the error dialog is shown.
                        cb.res(false);
                        return null;
                    }
                });
    }

    /**
     * Tells the user that a required extension is absent. The first button opens the extension
     * page with type 2. Cancel does nothing and cb is not called. The extra button stores
     * HANDLEINSTALLSCRIPT, so checkYhGlqHave skips every later check, and reports true.
     */
    private void alert(AppCompatActivity mContext, CallBack cb) {
        MessageDialog.show(mContext, R.string.tip,
                R.string.need_a_glq)
                .setOkButton(R.string.godown)
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        IntentUtil.goPlug(mContext, 2);
                        return false;
                    }
                })
                .setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                })
                .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        UserPreference.save("HANDLEINSTALLSCRIPT", true);
                        cb.res(true);
                        return false;
                    }
                }).setOtherButton(mContext.getString(R.string.i_install_ed));
    }

    //提醒油猴脚本
    public void checkYhGlqHave(CallBack cb, AppCompatActivity mContext) {
        // Reports true at once when the user has already confirmed installation through alert.
        // Otherwise it lists the extensions. With at most one extension it shows alert without a
        // request. With more, it fetches the type-2 list and reports true if any installed id
        // equals a listed uid, and shows alert otherwise. A failed request calls neither cb nor
        // alert.
        boolean read = UserPreference.read("HANDLEINSTALLSCRIPT", false);
        if (read) {
            cb.res(true);
            return;
        }
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                if (webExtensions.size() <= 1) {
                    alert(mContext, cb);
                } else {
                    NetRequestUtil.getInstance().getFoxByType(2, new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            if (obj == null) {
                                alert(mContext, cb);
                            } else {
                                FoxPlugBean obj1 = (FoxPlugBean) obj;
                                List<FoxPlugBean.ListsBean> lists = obj1.getLists();
                                for (WebExtension item : webExtensions) {
                                    String id1 = item.id;
                                    for (FoxPlugBean.ListsBean subitem : lists) {
                                        String id = subitem.getUid();
                                        if (TextUtils.equals(id, id1)) {
                                            cb.res(true);
                                            return;
                                        }
                                    }
                                }
                                alert(mContext, cb);
                            }
                        }

                        @Override
                        public void onFaiRequestFinish() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Single-result callback shared by the freeze, install, repair and check methods. true means
     * the step finished or passed, and false is sent when install fails.
     */
    public interface CallBack {
        void res(boolean msg);
    }
}
