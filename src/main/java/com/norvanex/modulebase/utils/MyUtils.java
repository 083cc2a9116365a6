package com.norvanex.modulebase.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtils {

    private static final String CHECKED_MARK = "  ✓";
    private static final int REQUEST_LOCATION = 1003;

    /**
     * A copy of items whose entry at checked carries a check mark, for menus that show the
     * current choice. Out of range: no mark.
     */
    public static String[] chooseStringFormat(String[] items, int checked) {
        String[] result = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = i == checked ? items[i] + CHECKED_MARK : items[i];
        }
        return result;
    }

    /**
     * Same for string resources.
     */
    public static String[] chooseStringFormat(int[] items, int checked) {
        Context context = BaseApplication.getAppContext();
        String[] strings = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            strings[i] = context.getString(items[i]);
        }
        return chooseStringFormat(strings, checked);
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * Deletes a file or folder; one the app cannot delete directly (in a folder chosen through
     * SAF) is deleted through its document Uri.
     */
    public static void deleteFileSaf(File file) {
        boolean existed = file.exists();
        deleteFile(file);
        if (existed && !file.exists()) {
            return;
        }
        String uri = FileUtil.transPathDySafRev(file.getAbsolutePath());
        if (!TextUtils.isEmpty(uri)) {
            try {
                DocumentsContract.deleteDocument(BaseApplication.getAppContext().getContentResolver(), Uri.parse(uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the media players' caches.
     */
    public static void clearVideo(Context context) {
        deleteFile(new File(context.getCacheDir(), "video-cache"));
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteFile(new File(external, "video-cache"));
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
     * part counts as 0 and letters after a part's digits are ignored. 1 when version1 is newer,
     * -1 when older, 0 when equal.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] b = version2 == null ? new String[0] : version2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x > y) {
                return 1;
            }
            if (x < y) {
                return -1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(part);
        if (m.find()) {
            try {
                return Long.parseLong(m.group(1));
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }
        return 0;
    }

    public static boolean isContainChinese(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean isHuaWei() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whether activity is the browser's main screen (started as cn.yujian.MainActivity, see
     * IntentUtil.goHome).
     */
    public static boolean isMainAcitivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        return TextUtils.equals(activity.getComponentName().getClassName(), "cn.yujian.MainActivity")
                || TextUtils.equals(activity.getClass().getName(), "browser.ui.activities.HomeActivity");
    }

    /**
     * Whether the app operation op (24: drawing over other apps) is allowed, asked of
     * AppOpsManager for API levels without Settings.canDrawOverlays.
     */
    public static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            Object mode = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A page was allowed to know the location: ask for the app's location permission when it
     * is missing.
     */
    public static void allGeo(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    /**
     * The device's IPv4 address in the local network (Wi-Fi preferred), "127.0.0.1" when there
     * is none.
     */
    public static String getLocalIpStr(Context context) {
        String found = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        if (ni.getName().startsWith("wlan")) {
                            return address.getHostAddress();
                        }
                        if (found == null) {
                            found = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found == null ? "127.0.0.1" : found;
    }

    /**
     * The site's icon (its /favicon.ico) for a host such as "example.com"; "" without a host.
     */
    public static String getIconByUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String url = host.contains("://") ? host : "http://" + host;
        try {
            return UrlUtils.getIcon(url);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An extension's permissions, one a line.
     */
    public static String PermissionStringFormat(String[] permissions, Context context) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("• ").append(permission);
        }
        return sb.toString();
    }

    /**
     * The message for a failed extension install: the general failure text and the engine's
     * reason.
     */
    public static String getStringPlugError(String error, Context context) {
        String message = context.getString(R.string.plug_load_error);
        if (TextUtils.isEmpty(error)) {
            return message;
        }
        return message + "\n" + error;
    }

    /**
     * A user script sent by a page, as the ".user.js" file a script manager installs: the text
     * when it has a "==UserScript==" block, otherwise "".
     */
    public static String formatYouHou(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String script = value.trim();
        if (script.contains("==UserScript==") && script.contains("==/UserScript==")) {
            return script;
        }
        return "";
    }

    /**
     * Script that finds the element under a touch and calls call with it. x and y are in view
     * pixels of a view viewWidth by viewHeight; the page's size scales them to CSS pixels. The
     * script leaves the element in a, a description of it in mapdom, and defines
     * target_to_rules(element) (a CSS selector for hiding it) when the page has none.
     */
    public static String getDomByClick(String x, String y, String viewHeight, String viewWidth, String call) {
        return "(function(){"
                + "var vx=" + toNumber(x) + ",vy=" + toNumber(y) + ",vh=" + toNumber(viewHeight) + ",vw=" + toNumber(viewWidth) + ";"
                + "var cx=vw>0?vx*window.innerWidth/vw:vx,cy=vh>0?vy*window.innerHeight/vh:vy;"
                + "var a=document.elementFromPoint(cx,cy);"
                + "if(!a){return;}"
                + "if(typeof target_to_rules!=='function'){window.target_to_rules=function(e){"
                + "var p=[];while(e&&e.nodeType===1&&e.tagName.toLowerCase()!=='html'){"
                + "var s=e.tagName.toLowerCase();if(e.id){p.unshift(s+'#'+e.id);break;}"
                + "var i=1,b=e;while((b=b.previousElementSibling)){if(b.tagName===e.tagName){i++;}}"
                + "p.unshift(s+':nth-of-type('+i+')');e=e.parentElement;}"
                + "return location.hostname+'##'+p.join(' > ');};}"
                + "var mapdom={tag:a.tagName,id:a.id||'',className:(typeof a.className==='string'?a.className:''),"
                + "src:a.src||a.currentSrc||'',href:(a.closest&&a.closest('a')?a.closest('a').href:''),"
                + "text:(a.innerText||'').substring(0,200)};"
                + call + ";"
                + "})();";
    }

    private static String toNumber(String s) {
        try {
            return String.valueOf(Float.parseFloat(s.trim()));
        } catch (Exception e) {
            return "0";
        }
    }
}
