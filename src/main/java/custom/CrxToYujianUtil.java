/*
 * Converts a packed extension archive into an .xpi package that PlugUtil can install. The archive
 * is unzipped into a fresh folder under the crx temp directory and its manifest is parsed into a
 * YuJianCrxBean. Two helper scripts from assets are then copied in and wired into every HTML page,
 * the manifest is rewritten toward manifest version 2 with gecko settings, and the folder is
 * zipped into an .xpi beside it. start moves the work onto the GeekThreadPools pool, and install
 * hands the .xpi to PlugUtil through the application handler, deleting the temp files once
 * PlugUtil reports back. Archives whose manifest cannot be analysed go to PlugUtil unchanged.
 */
package custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.YuJianCrxBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebbase.utils.YuJianCrxMainFestUtil;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CrxToYujianUtil {
    /**
     * Asset name of the first helper script; the same string is the asset path under testmenu/,
     * the copied file name in the extension root, the src of the injected script tag and the entry
     * prepended to manifest script and resource arrays.
     */
    static String BOOKMARK = "bookmark.js";

    /**
     * Local-file entry: no shop callback, so results show only as event-bus toasts, and the shop
     * lookup in startInstall applies unless PlugUtil.isUpdate is set.
     */
    public static void start(String finalPathFromURI, Context mContext) {
        start(finalPathFromURI, false, mContext, null);
    }

    /**
     * crxSign is always passed as null here, so installs started through start never record a
     * gecko-to-crx id mapping in buildXpi.
     */
    public static void start(String fromPath, boolean noNeedId, Context mContext, CallBack isFromShop) {
        // Extraction and conversion run on the pool thread. Exceptions are printed and reported to
        // the shop callback as a failure.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    startInstall(fromPath, isFromShop, mContext, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isFromShop != null) {
                        isFromShop.installed(false);
                    }
                }
            }
        });
    }

    /**
     * Unzips, analyses and routes the archive. Returns true only when unzipping throws, after
     * reporting failure by callback or toast. Other completed paths return false, including when
     * the extracted folder does not exist, where nothing is reported. Installs run asynchronously,
     * so false does not mean the install failed or succeeded.
     */
    static boolean startInstall(String finalPathFromURI, CallBack isFromShop, Context mContext, String crxSign) throws Exception {
        File file = null;
        try {
            file = upZip(finalPathFromURI);
        } catch (Exception e) {
            if (isFromShop != null) {
                //下载失败的回调
                isFromShop.installed(false);
            } else {
                ToastUtil.showEventBus(mContext.getString(R.string.jieya_error));
                e.printStackTrace();
            }
            return true;
        }
        if (file != null && file.exists()) {
            // A null bean means no manifest was found or it could not be analysed; the else branch
            // then installs the original file directly.
            YuJianCrxBean analy = analy(file);
            if (analy != null) {
                // file is assigned twice above, so it is not effectively final; this copy lets the
                // anonymous callback below capture it.
                File finalFile = file;
                //云同步的时候直接安装
                if (PlugUtil.isUpdate) {
                    // Cloud sync and shop downloads skip the shop lookup and keep the caller's
                    // callback and crxSign.
                    install(analy, finalFile, mContext, isFromShop, crxSign);
                } else if (isFromShop != null) {
                    //如果是下载的
                    install(analy, finalFile, mContext, isFromShop, crxSign);
                } else {
                    // Manual installs first ask the server whether the same name and version is in
                    // the shop. When res reports false, the package is installed without a
                    // callback; when true, only a toast is shown.
                    NetRequestUtil.getInstance().getShopHave(analy.getName(), analy.getVersion(), new NetRequestUtil.ICallbackResult() {
                        @Override
                        public void res(boolean success) {
                            // buildXpi copies files, rewrites HTML and zips, so the install is
                            // dispatched onto the pool rather than run inside the network
                            // callback.
                            GeekThreadPools.executeWithGeekThreadPool(() -> {
                                if (!success) {
                                    install(analy, finalFile, mContext, crxSign);
                                } else {
                                    ToastUtil.showEventBus(mContext.getString(R.string.hasplugname4ershou));
                                }
                            });
                        }
                    });

                }
            } else {
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PlugUtil.install(mContext, "file://" + finalPathFromURI,
                                new PlugUtil.CallBack() {
                                    @Override
                                    public void res(boolean success) {
                                        if (isFromShop != null) {
                                            isFromShop.installed(success);
                                        }
                                    }
                                });
                    }
                });
            }
        }
        return false;
    }


    /**
     * Overload without a callback, used for manual installs after the shop lookup.
     */
    public static void install(YuJianCrxBean analy, File file, Context mContext, String crxid) {
        install(analy, file, mContext, null, crxid);
    }

    /**
     * 1.根据名字，建立temp文件夹
     * 2.解压后建立manifest.json、bookmark.js
     * 3.将manifest.json更改（更改主页、其他路径、文件类型和名字）
     * 4.打包为xpi文件，进行安装
     *
     * @param mcb      用于仓库商店下载是的回调函数
     */
    public static void install(YuJianCrxBean analy, File file, Context mContext, CallBack mcb, String crxid) {
        // Every failure path here shows the crx_error toast and, when mcb exists, posts
        // installed(false) to the application handler. Exceptions thrown by buildXpi before
        // zipping land in the catch below.
        try {
            String s = buildXpi(analy, file, crxid);
            // buildXpi returns null only when zipping fails; errors during the manifest edit are
            // printed there and still yield a path.
            if (s == null) {
                ToastUtil.showEventBus(mContext.getString(R.string.crx_error));
                if (mcb != null) {
                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(() -> mcb.installed(false));
                }
                return;
            }
            // Cleanup is chained into PlugUtil's result callback rather than done here, so the
            // .xpi exists for the whole install call.
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PlugUtil.install(mContext, "file://" + s,
                            new PlugUtil.CallBack() {
                                @Override
                                public void res(boolean success) {
                                    if (mcb != null) {
                                        mcb.installed(success);
                                    }
                                    // Deletion runs on the pool after mcb has been notified and
                                    // removes both the .xpi at s and the extracted folder recorded
                                    // in the bean's path; errors are ignored.
                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                //一定要延迟删除
                                                MyUtils.deleteFile(s);
                                                MyUtils.deleteFile(new File(analy.getPath()));
                                            } catch (Exception e) {

                                            }

                                        }
                                    });
                                }
                            });
                }
            });
        } catch (Exception e) {
            // Reports unexpected exceptions the same way as a null buildXpi result.
            ToastUtil.showEventBus(mContext.getString(R.string.crx_error));
            if (mcb != null) {
                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(() -> mcb.installed(false));
            }
        }
    }

    public static File upZip(String file) throws Exception {
        String replace = file.replace("file://", "");
        String lastName = FileUtil.getName(replace);
        File checkhave = new File(FileUtil.getCrxTemp() + "/" +
                lastName);
        String outPath = FileUtil.getCrxTemp() + "/" +
                lastName;
        //解压文件
        if (checkhave.exists()) {
            MyUtils.deleteFile(new File(outPath));
        }
        File outFile = new File(outPath);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        File FILE = new File(replace);
        ZipUtils.upZipFile(FILE, outPath + "/");
        return checkhave;
    }

    /**
     * Returns null when YuJianCrxMainFestUtil finds no manifest in the folder or analyzeMainFest
     * returns null; startInstall treats null as a package to install as is.
     */
    public static YuJianCrxBean analy(File checkhave) throws Exception {
        File find = YuJianCrxMainFestUtil.findManifest(checkhave);
        File locals = YuJianCrxMainFestUtil.findLocales(checkhave);
        if (find != null) {
            String crx_mainfest = FileUtil.readFile(find);
            YuJianCrxBean yuJianCrxBean = YuJianCrxMainFestUtil.analyzeMainFest(crx_mainfest, locals);
            if (yuJianCrxBean != null) {
                // buildXpi uses this absolute folder path as the copy target for the helper
                // scripts, and install uses it for cleanup.
                yuJianCrxBean.setPath(checkhave.getAbsolutePath());
                yuJianCrxBean.setManifestString(crx_mainfest);
                Log.e("ss", yuJianCrxBean.getName());
                return yuJianCrxBean;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 建立xpi
     * 1.将bookmark.js、contentmenuyj.js复制到插件文件夹
     * 2.在插件的html中加入这两个脚本
     * 3.修改manifest.json
     * 4.打包为xpi文件，返回其路径
     */
    public static String buildXpi(YuJianCrxBean yuJianCrxBean, File file, String crxid) {
        // The manifest, locale file and HTML pages are looked up again from the folder, and the
        // manifest is edited in place on disk.
        File find = YuJianCrxMainFestUtil.findManifest(file);
        File locals = YuJianCrxMainFestUtil.findLocales(file);
        ArrayList<File> htmls = YuJianCrxMainFestUtil.findHtml(file);
        Context mContext = BaseApplication.getAppContext();

        // Both helpers are copied into the extension root before addPlugFile makes the pages
        // reference them by root-absolute src paths.
        FileUtil.copyFileFromAssets(mContext, "testmenu/" + BOOKMARK, yuJianCrxBean.getPath(),BOOKMARK);
        FileUtil.copyFileFromAssets(mContext, "testmenu/" + "contentmenuyj.js", yuJianCrxBean.getPath(),"contentmenuyj.js");
        addPlugFile(htmls);

        // The first HTML file whose name contains options becomes the fallback options page. Its
        // path is made root-relative by removing the folder prefix, e.g. folder /t/ext and file
        // /t/ext/pages/options.html give /pages/options.html.
        String strUrl = null;
        for (File item : htmls) {
            if (item.getName().contains("options")) {
                strUrl = item.getAbsolutePath();
                break;
            }
        }
        try {
            String geckoId = null;
            // The returned gecko id is stored only when a crx id is supplied: PlugUtil's map gets
            // geckoId → crxid, and the whole map is saved as JSON under GECKOID2CRXID. Without an
            // id, the manifest is still edited and the id is discarded.
            if (!TextUtils.isEmpty(crxid)) {
                geckoId = editMainFest(find, locals, strUrl == null ? null : strUrl.replace(file.getAbsolutePath(), ""));
                HashMap<String, String> gecko2CrxIdMap = PlugUtil.getGecko2CrxIdMap();
                gecko2CrxIdMap.put(geckoId, crxid);
                UserPreference.save("GECKOID2CRXID", AppAllUseUtil.getInstance().getGson().toJson(gecko2CrxIdMap));
            } else {
                editMainFest(find, locals, strUrl == null ? null : strUrl.replace(file.getAbsolutePath(), ""));
            }
        } catch (Exception e) {
            // A failed edit is only printed; packing continues with whatever manifest is on disk.
            e.printStackTrace();
        }
        // Removes the recommendation JSON file at the extension root, if present, before packing.
        File file_ = new File(file.getAbsolutePath() + "/mozilla-recommendation.json");
        if (file_.exists()) {
            file_.delete();
        }
        try {
            // The .xpi is written as a sibling of the extraction folder, crxTemp/<folder>.xpi, so
            // it does not end up inside the folder being zipped.
            String s = FileUtil.getCrxTemp() + "/" + file.getName() + ".xpi";
            ZipUtils.ZipFolder(file.getAbsolutePath(), s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receives the final install result; install posts its own failure calls to the application
     * handler and passes PlugUtil's success value through as reported.
     */
    public interface CallBack {
        public void installed(boolean success);
    }

    /**
     * Rewrites each HTML page in place so the two helper scripts load before any script the page
     * declares in head.
     */
    private static void addPlugFile(ArrayList<File> htmls) {
        for (File item : htmls) {
            String s = FileUtil.readFile(item);
            //使用jsoup
            Document parse = Jsoup.parse(s);
            Elements head = parse.getElementsByTag("head");
            if (head.size() > 0) {
                Elements elements = head.get(0).getElementsByTag("script");
                if (elements.size() > 0) {
                    // Node.before returns the same element, so the second call inserts
                    // contentmenuyj.js between the first tag and the original script; the
                    // resulting order is bookmark.js, contentmenuyj.js, then the page's first
                    // script.
                    elements.get(0).before("<script src=\"/" + BOOKMARK + "\"></script>")
                            .before("<script src=\"/" + "contentmenuyj.js" + "\"></script>");
                    ;
                } else {
                    // With no script in head, both tags are appended at the end of head in the
                    // same order.
                    head.get(0).append("<script src=\"/" + BOOKMARK + "\"></script>" )
                            .append("<script src=\"/" + "contentmenuyj.js" + "\"></script>")
                    ;                }
            } else {
                parse.append("<head><script src=\"/" + BOOKMARK + "\"></script><script src=\"/"+"contentmenuyj.js" + "\"></script></head>");
            }
            // parse.html() writes Jsoup's normalised markup, so pages come back with html, head
            // and body elements even if the source omitted them.
            FileUtil.saveText(item, parse.html());
        }
    }

    /**
     * Builds a new array with the helpers first, each added only if its quoted name does not
     * already occur in the array's JSON text, followed by all original entries in order. For
     * example ["bg.js"] becomes ["bookmark.js","contentmenuyj.js","bg.js"], and
     * ["bookmark.js","bg.js"] becomes ["contentmenuyj.js","bookmark.js","bg.js"]. On an exception,
     * the partly built array is returned.
     */
    private static JSONArray buildArray(JSONArray scripts) {
        JSONArray scripts_new = new JSONArray();
        try {
            if (!scripts.toString().contains("\"" + BOOKMARK + "\""))
                scripts_new.put(BOOKMARK);
            if (!scripts.toString().contains("\"contentmenuyj.js\""))
                scripts_new.put( "contentmenuyj.js");
            for (int i = 0; i < scripts.length(); i++) {
                scripts_new.put(scripts.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return scripts_new;
    }

    /**
     * 修改插件的manifest.json，返回其gecko id
     */
    private static String editMainFest(File find, File locals, String optionUrl) {
        // A parse error, or a missing manifest_version or name, ends in the outer catch, which
        // returns null without writing the file.
        String s = FileUtil.readFile(find);
        try {
            JSONObject mainFestObj = new JSONObject(s);
            int manifest_version = mainFestObj.getInt("manifest_version");
            // Taken before any rewrite; if the service_worker branch replaces background, later
            // checks on this variable still see the original object.
            JSONObject background = null;
            if (mainFestObj.has("background")) {
                background = mainFestObj.getJSONObject("background");
            }
            //以下配置尽量多适配
            boolean web_accessible_resources_edit = false;
            // Set only in the conversion branch when background.type is module; it then forces
            // every non-helper background script to load as a module further down.
            boolean moduleBackground = false;
            // Version 2 manifests only gain a default CSP allowing eval when none exists. Other
            // versions are converted to version 2 unless they already carry
            // browser_specific_settings.gecko; those keep their version and get only the steps
            // after this block.
            if (manifest_version == 2) {
                if (!mainFestObj.has("content_security_policy")) {
                    mainFestObj.put("content_security_policy", "script-src 'self' 'unsafe-eval'; object-src 'self'");
                }
            } else if (!(mainFestObj.has("browser_specific_settings") && mainFestObj
                    .getJSONObject("browser_specific_settings")
                    .has("gecko"))) {
                mainFestObj.remove("manifest_version");
                mainFestObj.put("manifest_version", 2);

                if (background != null) {
                    boolean hasType = background.has("type");
                    if (hasType) {
                        moduleBackground = TextUtils.equals(background.getString("type"), "module");
                    }

                    // A service worker becomes a background scripts list with the helpers first,
                    // e.g. service_worker sw.js gives background
                    // {"scripts":["bookmark.js","contentmenuyj.js","sw.js"]}. Other background
                    // keys such as type go with the old object.
                    if (background.has("service_worker")) {
                        String service_worker = background.getString("service_worker");
                        mainFestObj.remove("background");
                        JSONArray scripts = new JSONArray();
                        scripts.put(BOOKMARK);
                        scripts.put("contentmenuyj.js");
                        scripts.put(service_worker);
                        JSONObject scripts_ = new JSONObject();
                        scripts_.put("scripts", scripts);
                        mainFestObj.put("background", scripts_);
                    }
                }

                // A placeholder browser_action is added when none exists; the action copy below
                // overwrites it when the manifest has action.
                if (!mainFestObj.has("browser_action")) {
                    JSONObject browser_action = new JSONObject();
                    browser_action.put("default_title", "popup");
                    mainFestObj.put("browser_action", browser_action);
                }
                // Object-form entries are flattened into one string array of their resources, e.g.
                // [{"resources":["a.png"],"matches":[...]},{"resources":["b.js"]}] becomes
                // ["a.png","b.js"]. The matches are dropped, and the flag tells the later step
                // that the array now holds plain strings.
                if (mainFestObj.has("web_accessible_resources")) {
                    JSONArray web_accessible_resources_new = new JSONArray();
                    JSONArray web_accessible_resources = mainFestObj.getJSONArray("web_accessible_resources");
                    for (int i = 0; i < web_accessible_resources.length(); i++) {
                        JSONObject object = web_accessible_resources.getJSONObject(i);
                        JSONArray resources = object.getJSONArray("resources");
                        for (int o = 0; o < resources.length(); o++) {
                            web_accessible_resources_new.put(resources.get(o));
                        }
                    }
                    mainFestObj.put("web_accessible_resources", web_accessible_resources_new);
                    web_accessible_resources_edit = true;

                }
                if (mainFestObj.has("action")) {
                    mainFestObj.put("browser_action", mainFestObj.get("action"));
                }
                if (!mainFestObj.has("content_security_policy")) {
                    mainFestObj.put("content_security_policy", "script-src 'self' 'unsafe-eval'; object-src 'self'");
                } else {
                    // An object-form CSP is replaced by its extension_pages string. A CSP that is
                    // already a string makes getJSONObject throw, which is printed and leaves it
                    // unchanged.
                    try {
                        JSONObject secObj = mainFestObj.getJSONObject("content_security_policy");
                        if (secObj.has("extension_pages")) {
                            mainFestObj.put("content_security_policy", secObj.getString("extension_pages"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Prepends the helpers to an existing scripts list on the original background object,
            // which is still the manifest's background unless the service_worker branch replaced
            // it.
            if (background != null && background.has("scripts")) {
                JSONArray scripts = background.getJSONArray("scripts");
                background.put("scripts", buildArray(scripts));
            }

            // Removed from the manifest but kept for merging into permissions below.
            JSONArray optional_permissions = null;
            if (mainFestObj.has("optional_permissions")) {
                optional_permissions = mainFestObj.getJSONArray("optional_permissions");
                mainFestObj.remove("optional_permissions");
            }
            if (mainFestObj.has("incognito")) {
                mainFestObj.remove("incognito");
            }
            // The options page found by buildXpi is used only when the manifest declares no
            // options_ui.
            if (!mainFestObj.has("options_ui")) {
                if (!TextUtils.isEmpty(optionUrl)) {
                    JSONObject osettings = new JSONObject();
                    osettings.put("page", optionUrl);
                    mainFestObj.put("options_ui", osettings);
                }
            }
            // An options_ui object with no keys is removed; a non-object value makes getJSONObject
            // throw and is left as is.
            try {
                if (mainFestObj.has("options_ui")) {
                    JSONObject options_ui = mainFestObj.getJSONObject("options_ui");
                    if (options_ui.length() == 0) {
                        mainFestObj.remove("options_ui");
                    }
                }
            } catch (Exception e) {
            }
            // The update_url value is copied into developer.name, overwriting any existing name
            // and creating developer when absent; update_url itself stays.
            try {
                if (mainFestObj.has("update_url")) {
                    String update_url = mainFestObj.getString("update_url");
                    if (mainFestObj.has("developer")) {
                        JSONObject developer = mainFestObj.getJSONObject("developer");
                        developer.put("name", update_url);
                    } else {
                        JSONObject developerBean = new JSONObject();
                        developerBean.put("name", update_url);
                        mainFestObj.put("developer", developerBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The resolved name is used only to derive a generated gecko id; the manifest's name
            // field is written back unchanged. A __MSG_key__ name is looked up in the locale file,
            // e.g. __MSG_appName__ with {"appName":{"message":"Notes"}} gives Notes. Keys compare
            // case-sensitively, and a failed lookup keeps the placeholder.
            String name = mainFestObj.getString("name");
            try {
                if (name != null && name.startsWith("__MSG_") && locals != null) {
                    String locales = FileUtil.readFile(locals);
                    JSONObject localobj = new JSONObject(locales);
                    for (Iterator it = localobj.keys(); it.hasNext(); ) {
                        String localkey = it.next().toString();
                        String test = "__MSG_" + localkey + "__";
                        if (TextUtils.equals(name, test)) {
                            name = localobj.getJSONObject(localkey).getString("message");
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Each content script's js list gets the helpers prepended and an empty
            // exclude_matches removed. An entry without js throws inside the loop and only that
            // entry is skipped.
            if (mainFestObj.has("content_scripts")) {
                JSONArray content_scripts = mainFestObj.getJSONArray("content_scripts");
                for (int i = 0; i < content_scripts.length(); i++) {
                    try {
                        JSONObject object = content_scripts.getJSONObject(i);
                        JSONArray js = object.getJSONArray("js");
                        js = buildArray(js);
                        object.put("js", js);

                        try {
                            if (object.has("exclude_matches")) {
                                JSONArray exclude_matches = object.getJSONArray("exclude_matches");
                                if (exclude_matches.length() == 0) {
                                    object.remove("exclude_matches");
                                }
                            }
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (mainFestObj.has("permissions")) {
                JSONArray permissions = mainFestObj.getJSONArray("permissions");
                boolean hasalltrue = false;
                for (int i = 0; i < permissions.length(); i++) {
                    String permission = permissions.getString(i);
                    if (TextUtils.equals(permission, "<all_urls>")) {
                        hasalltrue = true;
                    }
                }
                if (!hasalltrue) {
                    permissions.put("<all_urls>");
                }
                hasalltrue = false;
                for (int i = 0; i < permissions.length(); i++) {
                    String permission = permissions.getString(i);
                    if (TextUtils.equals(permission, "*://*/*")) {
                        hasalltrue = true;
                    }
                }
                if (!hasalltrue) {
                    permissions.put("*://*/*");
                }
                //额外再加一遍参数
                try {
                    if (optional_permissions != null && optional_permissions.length() > 0) {
                        for (int i = 0; i < optional_permissions.length(); i++) {
                            String permission = optional_permissions.getString(i);
                            permissions.put(permission);
                        }

                    }
                }catch (Exception ee){
                    ee.printStackTrace();
                }

            } else {
                // Without permissions, a new list holds the two host patterns plus the saved
                // optional permissions.
                JSONArray permissions = new JSONArray();
                permissions.put("<all_urls>");
                permissions.put("*://*/*");
                if (optional_permissions != null) {
                    try {
                    if (optional_permissions.length() > 0) {
                        for (int i = 0; i < optional_permissions.length(); i++) {
                            String permission = optional_permissions.getString(i);
                            permissions.put(permission);
                        }

                    }}catch (Exception e){
                        e.printStackTrace();
                    }
                }
                mainFestObj.put("permissions", permissions);
            }
            try {
                // Object-form entries remain only when the version is not 2 and the array was not
                // flattened, which means manifests that already had gecko settings; each of their
                // entries gets the helpers prepended to resources. Otherwise the array holds plain
                // strings and goes through buildArray.
                if (mainFestObj.has("web_accessible_resources")) {
                    if (manifest_version != 2 && !web_accessible_resources_edit) {
                        JSONArray web_accessible_resources = mainFestObj.getJSONArray("web_accessible_resources");
                        for (int i = 0; i < web_accessible_resources.length(); i++) {
                            JSONObject object = web_accessible_resources.getJSONObject(i);
                            JSONArray resources = object.getJSONArray("resources");
                            JSONArray new_resources = new JSONArray();
                            new_resources.put(BOOKMARK);//其他的看情况而定
                            new_resources.put("contentmenuyj.js");//其他的看情况而定
                            for (int o = 0; o < resources.length(); o++) {
                                new_resources.put(resources.getString(o));
                            }
                            object.put("resources", new_resources);
                        }
                    } else {
                        JSONArray web_accessible_resources = mainFestObj.getJSONArray("web_accessible_resources");
                        web_accessible_resources = buildArray(web_accessible_resources);
                        mainFestObj.put("web_accessible_resources", web_accessible_resources);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject new_GeckoObj = new JSONObject();
            // The id is taken from browser_specific_settings.gecko.id or applications.gecko.id,
            // the latter winning if both exist. Otherwise a braced id is built from a fixed
            // prefix, the first twelve characters of the Md5Util.MD5 value of the resolved name in
            // three groups of four, and a fixed suffix. A value starting 0123456789ab yields
            // {2f67aecb-0123-4567-89ab-0ac4f2bedc9c}, and the same name always gives the same id.
            String md5 = Md5Util.MD5(name);
            String substring = "";
            boolean has_geko = false;
            try {
                if (mainFestObj.has("browser_specific_settings")
                        && mainFestObj.getJSONObject("browser_specific_settings")
                        .has("gecko")
                        && mainFestObj.getJSONObject("browser_specific_settings").getJSONObject("gecko")
                        .has("id")
                ) {
                    has_geko = true;
                    substring = mainFestObj.getJSONObject("browser_specific_settings")
                            .getJSONObject("gecko")
                            .getString("id");

                    //判断是否存在strict_min_version，有则去掉
                    try {
                        // Any strict_min_version is removed from an existing gecko block.
                        if (mainFestObj.getJSONObject("browser_specific_settings")
                                .getJSONObject("gecko")
                                .has("strict_min_version")) {
                            mainFestObj.getJSONObject("browser_specific_settings")
                                    .getJSONObject("gecko")
                                    .remove("strict_min_version");
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
                if (mainFestObj.has("applications")
                        && mainFestObj.getJSONObject("applications")
                        .has("gecko")
                        && mainFestObj.getJSONObject("applications").getJSONObject("gecko")
                        .has("id")
                ) {
                    has_geko = true;
                    substring = mainFestObj.getJSONObject("applications").getJSONObject("gecko").getString("id");
                }

            } catch (Exception e) {
            }
            // The generated block replaces the whole browser_specific_settings object, dropping
            // its other keys; this also happens when gecko exists without an id.
            if (!has_geko) {
                String geko_id_by_name = "{2f67aecb-" + md5.substring(0, 4) + "-"
                        + md5.substring(4, 8) + "-"
                        + md5.substring(8, 12) + "-0ac4f2bedc9c}";
                new_GeckoObj.put("id", geko_id_by_name);
                substring = geko_id_by_name;
                JSONObject applications_settings_Obj = new JSONObject();
                applications_settings_Obj.put("gecko", new_GeckoObj);
                mainFestObj.put("browser_specific_settings", applications_settings_Obj);
            }
            try {
                // Reads background.scripts after the edits above. A manifest without it throws
                // here, which is printed and skips the module step.
                JSONArray scripts = mainFestObj.getJSONObject("background").getJSONArray("scripts");
                final HashSet<String> es6name = new HashSet<>();
                if (scripts.length() > 0) {
                    boolean es6 = false;
                    for (int i = 0; i < scripts.length(); i++) {
                        String sn = scripts.getString(i);
                        if (TextUtils.equals(BOOKMARK, sn)) {
                            continue;
                        }
                        if (TextUtils.equals("contentmenuyj.js", sn)) {
                            continue;
                        }
                        // Script paths are resolved against the folder that holds the manifest.
                        String targetFile, content = find.getParentFile().getAbsolutePath();
                        File mf = new File(content, sn);
                        targetFile = mf.getAbsolutePath();
                        // Only text in each background script is searched for import forms. Any
                        // match, or a background declared as a module, makes it a module. The two
                        // helper scripts are skipped because they are copied from assets.
                        String es6content = FileUtil.readFile(targetFile);
                        if (moduleBackground || (es6content.contains("import '") || es6content.contains("import \"")
                                || es6content.contains("import{") || es6content.contains("import {"))) {
                            es6 = true;
                            es6name.add(scripts.getString(i));
                        }
                    }
                    // yjes6index.html lists every background script in the original order, helpers
                    // included, with type module on the marked ones; an existing file of that name
                    // is kept unchanged. background.page then points at it and scripts is removed.
                    if (es6) {
                        File parentFile = find.getParentFile();
                        File yujian_es6_html = new File(parentFile.getAbsolutePath(), "yjes6index.html");
                        if (!yujian_es6_html.exists()) {
                            yujian_es6_html.createNewFile();
                            StringBuilder sh = new StringBuilder();
                            sh.append("<html><head><meta charset=\"utf-8\"></head>\n");
                            sh.append("<body>\n");
                            for (int x = 0; x < scripts.length(); x++) {
                                if (es6name.contains(scripts.getString(x))) {
                                    sh.append("    <script type=\"module\" src=\"");
                                } else {
                                    sh.append("    <script type=\"text/javascript\" src=\"");
                                }
                                sh.append(scripts.getString(x));
                                sh.append("\"></script>\n");
                            }
                            sh.append("\n");
                            sh.append("</body></html>");
                            FileUtil.saveText(yujian_es6_html, sh.toString());
                        }
                        mainFestObj.getJSONObject("background").put("page", "yjes6index.html");
                        mainFestObj.getJSONObject("background").remove("scripts");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The rewritten manifest overwrites the original file, and the gecko id is returned
            // for buildXpi's id mapping.
            s = mainFestObj.toString();
            FileUtil.saveText(find, s);
            return substring;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
