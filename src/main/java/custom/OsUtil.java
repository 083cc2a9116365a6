/*
 * Static helpers for a Gecko-based browser build. They pick the privacy, service and changelog
 * page URLs by app flavor and device brand, back up and restore plugins, passwords and settings,
 * and rebuild installed extension packages in parallel. They also switch font extensions through
 * the GeckoRuntime extension controller and reconcile locally stored logins with a synced list of
 * Login objects. The extension helpers are asynchronous: two act in GeckoResult callbacks after
 * the method has returned, and openMenu waits on a latch for a thread pool only up to a time
 * limit. The password helpers read DES-encrypted JSON lists from UserPreference and write new ones
 * through PassWordUtil.
 */
package custom;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.CustSetting;
import com.geek.thread.GeekThreadPools;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebgecko.utils.PassWordUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mozilla.components.browser.storage.sync.Tab;
import mozilla.components.browser.storage.sync.TabEntry;
import mozilla.components.concept.storage.Login;
import mozilla.components.concept.storage.LoginEntry;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

public class OsUtil extends com.norvanex.modulebase.utils.OsUtil {
    /**
     * Engine checks: this build answers no for UC and X5 and yes for Gecko.
     */
    public static boolean checkIsUcCore() {
        return false;
    }

    public static boolean checkX5Core(Context context) {
        return false;
    }

    public static boolean checkIsGecko() {
        // Besides answering true, this sets the base class's Gecko flag, so calling the check
        // changes shared state.
        com.norvanex.modulebase.utils.OsUtil.setGecko(true);
        return true;
    }

    /**
     * Flavors are tested in a fixed order and the first match wins: RainseePlayer returns an
     * absolute URL, Kito splits on Huawei, Play splits on MIUI, then Vivo, then any other brand,
     * and everything else gets the default page under clubApi. For example, a Play build on a Vivo
     * device yields clubApi() + "playjdzprivate.html", even if a later check would also match.
     */
    public static String getPrivice() {
        if (com.norvanex.modulebase.utils.OsUtil.checkIsRainseePlayer(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            return "https://admin.vendor.example/h5/pages/rainsplayer/privacy/privacy";
        }

        if (com.norvanex.modulebase.utils.OsUtil.checkIsKito(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            //华为用另外一个地址
            if (com.norvanex.modulebase.utils.OsUtil.isHuaWei())
                return ServiceApi.clubApi() + "ktprivate.html";
            else
                return ServiceApi.clubApi() + "ktmyprivate.html";
        }

        if (com.norvanex.modulebase.utils.OsUtil.checkIsPlay(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            if (com.norvanex.modulebase.utils.OsUtil.isMIUI()) {
                return ServiceApi.clubApi() + "playqzprivate.html";
            } else if (com.norvanex.modulebase.utils.OsUtil.isVivo()) {
                return ServiceApi.clubApi() + "playjdzprivate.html";
            } else {
                return ServiceApi.clubApi() + "playscyprivate.html";
            }
        }
        return ServiceApi.clubApi() + "yjprivate.html";
    }


    /**
     * Uses the same flavor order and brand split as getPrivice but returns service-terms pages,
     * with service.html as the fallback.
     */
    public static String getService() {
        if (com.norvanex.modulebase.utils.OsUtil.checkIsRainseePlayer(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            return "https://admin.vendor.example/h5/pages/rainsplayer/service/service";
        }

        if (com.norvanex.modulebase.utils.OsUtil.checkIsKito(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            //华为用另外一个地址
            if (com.norvanex.modulebase.utils.OsUtil.isHuaWei())
                return ServiceApi.clubApi() + "ktservice.html";
            else
                return ServiceApi.clubApi() + "ktmyservice.html";
        }


        if (com.norvanex.modulebase.utils.OsUtil.checkIsPlay(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            if (com.norvanex.modulebase.utils.OsUtil.isMIUI()) {
                return ServiceApi.clubApi() + "playqzservice.html";
            } else if (com.norvanex.modulebase.utils.OsUtil.isVivo()) {
                return ServiceApi.clubApi() + "playjdzservice.html";
            } else {
                return ServiceApi.clubApi() + "playscyservice.html";
            }
        }
        return ServiceApi.clubApi() + "service.html";
    }

    /**
     * Play is checked before Kito here, the reverse of the two methods above, and a context
     * matching neither gets the archives path.
     */
    public static String getUpdateLog() {
        if (com.norvanex.modulebase.utils.OsUtil.checkIsPlay(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            return ServiceApi.clubApi() + "single.html";
        }
        if (com.norvanex.modulebase.utils.OsUtil.checkIsKito(com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())) {
            return ServiceApi.clubApi() + "kito.html";
        }
        return ServiceApi.clubApi() + "archives/13/";


    }

    /**
     * Clears all WebStorage data and every origin's geolocation grant held by the android.webkit
     * singletons.
     */
    public static void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
        GeolocationPermissions.getInstance().clearAll();
    }

    /**
     * Writes the plugin backup to outPutPath/plug.back. PlugUtil can report a failure as a
     * returned string containing "error" as well as by throwing, so both paths show a toast.
     */
    public static void backPlug(String outPutPath) {
        try {
            String s = PlugUtil.backUp(outPutPath + "/" + "plug" + ".back");
            if (s.contains("error")) {
                ToastUtil.showEventBus("plug back error1:" + s);
            }

        } catch (Exception e) {
            ToastUtil.showEventBus("plug back error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Serialises the stored passwords to path/password.back and creates the file first if it is
     * absent. Only IOException is caught, so any other exception from PassWordUtil reaches the
     * caller.
     */
    public static void backPassWord(String path) {
        try {
            String dataString = PassWordUtil.getDataString();
            File file = new File(path + "/" + "password" + ".back");
            if (!file.exists())
                file.createNewFile();
            FileUtil.saveText(file, dataString);

        } catch (IOException e) {
            ToastUtil.showEventBus("password back error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The same JSON text is parsed twice: first as a BackUpBean for PassWordUtil.docode, then as a
     * list of CustSetting. Any exception is only logged, so if the settings parse fails after
     * docode has run, the password part of the import has already taken effect.
     */
    public static void importPassword(File file) {
        try {
            String txt = FileUtil.getString(new FileInputStream(file));
            BackUpBean backUpBean = AppAllUseUtil.getInstance().getGson().fromJson(txt, BackUpBean.class);
            PassWordUtil.docode(backUpBean);

            //处理设置
            ArrayList<CustSetting> newDatas = AppAllUseUtil.getInstance().getGson().fromJson(txt, new TypeToken<ArrayList<CustSetting>>() {
            }.getType());
            for (CustSetting item : newDatas) {
                String key = item.key;
                Object value = item.value;
                int storage = item.storage;
                // A storage of 0 sends the setting to UserPreferenceDefault, and any other number
                // sends it to UserPreference.
                if (storage == 0)
                    UserPreferenceDefault.save(key, value);
                else
                    UserPreference.save(key, value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recoveryBack(String absolutePath) throws Exception {
        // Passes 1 as the second argument to PlugUtil, and any exception propagates to the caller.
        PlugUtil.recoveryBack(absolutePath, 1);
    }

    /**
     * Rebuilds each file in the extensions folder of the xpi directory: CrxToYujianUtil unzips,
     * analyses and rebuilds it on the GeekThreadPools pool. Returns at once when there is no xpi
     * directory or the folder cannot be listed.
     */
    public static void openMenu() {

        File xpiFile = PlugUtil.getXpiDoc();
        if (xpiFile != null) {
            String extensions = xpiFile.getAbsolutePath() + "/extensions";
            File fileextensions = new File(extensions);
            File[] files1 = fileextensions.listFiles();
            if (files1 == null) {
                return;
            }
            // One latch count per file. Each task counts down in finally, so converted, skipped
            // and failed files all release it.
            CountDownLatch latch = new CountDownLatch(files1.length);
            for (File item : files1) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String absolutePath = item.getAbsolutePath();
                            File file = CrxToYujianUtil.upZip(absolutePath);
                            if (file != null && file.exists()) {
                                String s = CrxToYujianUtil.buildXpi(CrxToYujianUtil.analy(file), file, "");
                                // An empty result from buildXpi means no build was produced, and
                                // the original file stays in place.
                                if (!TextUtils.isEmpty(s)) {
                                    File file1 = new File(s);
                                    // The converted build is copied beside the original first,
                                    // then the original is deleted and the copy takes its path,
                                    // so the extension keeps its file name.
                                    File tmp = new File(absolutePath + ".tmp");
                                    FileUtils.copyFile(file1, tmp);
                                    item.delete();
                                    tmp.renameTo(new File(absolutePath));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                        }

                    }
                });
            }
            try {
                // The wait is capped at 30 seconds, so this method can return while some
                // conversions are still running. Failed conversions are only logged and their
                // files left as they were.
                latch.await(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Asks Gecko for the installed extensions. When the list arrives, the options page of the
     * first extension with the font-helper id is posted as a sticky HomeActivityEvent to open in a
     * new tab. Sticky means the event stays with EventBus for subscribers that register later. If
     * no id matches, nothing is posted.
     */
    public static void goFontSettle() {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                for (WebExtension item : webExtensions) {
                    if (TextUtils.equals(item.id, "ttfhelper@norvanex.com")) {
                        String optionsPageUrl = item.metaData.optionsPageUrl;
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, optionsPageUrl));
                        break;
                    }
                }
            }
        });
    }

    /**
     * Reads the local login store. MKWVLIST holds a JSON array of ids. Each id's logins sit under
     * "MKWVL" + id, DES-encrypted with that key plus "moujiji", and decrypt to a JSON array of
     * LoginEntry. For example, id 42 is read from MKWVL42 and decrypted with MKWVL42moujiji.
     */
    private static ArrayList<Autocomplete.LoginEntry> getPWDbData() {
        //取出PWDb里面的信息
        ArrayList<Autocomplete.LoginEntry> loginEntries = new ArrayList<>();
        Gson gson = AppAllUseUtil.getInstance().getGson();
        String keylist = UserPreference.read("MKWVLIST", "");
        ArrayList<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(keylist)) {
            ArrayList<String> o = (ArrayList<String>) gson.fromJson(keylist, new TypeToken<ArrayList<String>>() {
            }.getType());
            strings.addAll(o);
        }
        // A HashSet removes duplicate ids, so no entry is loaded twice, but the order the ids are
        // read in becomes unspecified.
        Set set = new HashSet<String>(strings);
        strings = new ArrayList<>(set);

        for (String item : strings) {
            String key = "MKWVL" + item;
            String read = UserPreference.read(key, "");
            if (!TextUtils.isEmpty(read)) {
                // An entry that fails to decrypt or parse is logged and skipped, and the remaining
                // ids still load.
                try {
                    read = new DesUtils(key + "moujiji").decrypt(read);
                    ArrayList<Autocomplete.LoginEntry> o = (ArrayList<Autocomplete.LoginEntry>) gson.fromJson(read, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    loginEntries.addAll(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return loginEntries;
    }


    /**
     * Returns the local logins that have no match in list, converted to the sync LoginEntry type.
     * Two logins match when password, username and form origin are equal, where an empty
     * formActionOrigin is replaced by origin on both sides. For example, a local entry with an
     * empty formActionOrigin and origin A matches a Login whose formActionOrigin is A. The nested
     * loops cost local size times list size comparisons.
     */
    public static ArrayList<LoginEntry> uploadPassWord(List<Login> list) {
        ArrayList<LoginEntry> needUpload = new ArrayList<>();
        try {
            //需要比对是否已经保存,先取出

            ArrayList<Autocomplete.LoginEntry> loginEntries = getPWDbData();
            for (Autocomplete.LoginEntry item : loginEntries) {
                String fromOrigin = item.formActionOrigin;
                if (TextUtils.isEmpty(fromOrigin))
                    fromOrigin = item.origin;
                boolean have = false;
                for (Login item2 : list) {
                    String formActionOrigin = item2.getFormActionOrigin();
                    if (TextUtils.isEmpty(formActionOrigin))
                        formActionOrigin = item2.getOrigin();
                    String password = item2.getPassword();
                    String username = item2.getUsername();
                    if (TextUtils.equals(item.password, password)
                            && TextUtils.equals(fromOrigin, formActionOrigin)
                            && TextUtils.equals(item.username, username)) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    // The stored formActionOrigin is kept as it is, not the origin fallback used
                    // for matching, and the two middle arguments are empty strings.
                    LoginEntry loginEntry = new
                            LoginEntry(item.origin, item.formActionOrigin, item.httpRealm, "", "", item.username, item.password);
                    needUpload.add(loginEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needUpload;
    }


    /**
     * Copies each synced Login, guid included, into a GeckoView Autocomplete.LoginEntry. Only
     * entries that PassWordUtil.checkHave reports as absent are added, so running it again with
     * the same list adds nothing more.
     */
    public static void syncPassWord(List<Login> list) {
        List<Autocomplete.LoginEntry> credentials = new ArrayList<>();
        for (Login item : list) {
            String guid = item.getGuid();
            String formActionOrigin = item.getFormActionOrigin();
            String password = item.getPassword();
            String origin = item.getOrigin();
            String httpRealm = item.getHttpRealm();
            String username = item.getUsername();
            Autocomplete.LoginEntry loginEntry = new Autocomplete.LoginEntry.Builder().origin(origin).username(username)
                    .formActionOrigin(formActionOrigin).password(password).httpRealm(httpRealm).guid(guid).build();
            credentials.add(loginEntry);
        }
        int success = 0;
        for (Autocomplete.LoginEntry item : credentials) {
            boolean b = PassWordUtil.checkHave(item);
            if (b) continue;
            success++;
            PassWordUtil.addPw(item);
        }
    }

    public static void reGisterFirefoxSo() {

    }

    /**
     * The history list is passed through as given, together with fixed 0 and false arguments and
     * the current epoch millis.
     */
    public static Tab createTab(List<TabEntry> tabEntrys) {
        return new Tab(tabEntrys, 0, System.currentTimeMillis(), false);
    }

    /**
     * Reads the bold toggle, which is on when unset, before the asynchronous list call, and the
     * callback uses that captured value. On true the system font-helper extension is enabled and
     * allowed in private browsing. On false it is only disabled, and its private-browsing
     * permission is left as it was. Both calls pass 1 as their second argument.
     */
    public static void openFontBold() {
        //获取是否打开强制字体加粗功能
        boolean read = BaseMmkv.read("FONTESETTLE_POWER_FONT_BOLD", true);
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                // Controller exceptions are caught and logged inside the callback, because nothing
                // waits on this result.
                try {
                    for (WebExtension item : webExtensions) {
                        if (TextUtils.equals(item.id, "ttfhelpersys@norvanex.com")) {
                            if (read) {
                                ceckoRuntime.getWebExtensionController().enable(item, 1);
                                ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(item, true);
                            } else
                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
