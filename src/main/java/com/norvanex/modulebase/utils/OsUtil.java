/*
 * Device and build checks: package-name substring tests, a property test that runs getprop as a
 * shell process, a reflection test and Build field tests. It also reports the current locale as a
 * language-country string and keeps a static gecko flag that setGecko writes and isGecko reads.
 * The package tests swallow every exception and answer false. isHuaWei and isOppo return fixed
 * values without inspecting the device.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class OsUtil {


    /**
     * Starts false and changes only through setGecko; being static, one value is shared across the
     * whole process.
     */
    static boolean isGecko = false;


    /**
     * True when the queried system property reads non-empty; an unset property yields an empty or
     * null line, and both give false here.
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuaWei() {
        return false;
    }

    public static boolean isOppo() {
        return true;
    }


    /**
     * getMethod never returns null: it throws NoSuchMethodException when the method is absent, and
     * the catch turns that into false. The result is therefore whether Build declares hasSmartBar.
     */
    public static boolean isFlyme() {
        try {
            // Flyme builds expose Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Runs getprop with the name appended and returns only the first line of output, or null on
     * IOException or when nothing is printed. The finally block closes the reader, the process's
     * error and output streams, and then destroys the process, so no child process or stream is
     * left open.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (p != null) {
                try {
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Package-name substring test, the pattern every check* method below follows. Any exception,
     * such as one from a null context, yields false. Example: a package name containing kito
     * anywhere returns true.
     */
    public static boolean checkIsKito(Context mct) {
        try {
            if (mct.getPackageName().contains("kito")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkIsKitoHide() {
        return checkIsKitoGoogle();
    }

    /**
     * Compares two fixed literals, so the result is set by those literals alone and never depends
     * on the device or the app.
     */
    public static boolean checkIsKitoGoogle() {
        try {
            return TextUtils.equals("YOUR_KITO_GOOGLE_APP_KEY", "YOUR_APP_KEY");
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkIsYujian(Context mct) {
        try {
            if (mct.getPackageName().contains("ResideMenuDemo")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkIsRainsee(Context mct) {
        try {
            if (mct.getPackageName().contains("rainsee")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkIsGoogle(Context mct) {
        try {
            if (mct.getPackageName().contains("com.norvanex.internet")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * True if the package name contains com.norvanex.internet or checkIsKitoGoogle returns true.
     */
    public static boolean checkIsGoogleYjOrKito(Context mct) {
        return checkIsGoogle(mct) || checkIsKitoGoogle();
    }

    public static boolean checkIsPlay(Context mct) {
        try {
            if (mct.getPackageName().contains("com.yujian.lineght")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean checkIsRainseePlayer(Context mct) {
        try {
            if (mct.getPackageName().contains("com.ktllq.play")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static String getPackName() {

        String packageName = BaseApplication.getAppContext().getPackageName();
        return packageName;

    }


    /**
     * On API 24 and above, takes the first entry of the user's locale list, else the JVM default,
     * and joins language and country with a hyphen. So zh_CN gives zh-CN, while a locale with no
     * country, such as plain en, gives en- with a trailing hyphen. Any exception yields an empty
     * string.
     */
    public static String getLanguage() {
        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String language = locale.getLanguage() + "-" + locale.getCountry();
            return language;
        } catch (Exception e) {

        }
        return "";
    }

    public static boolean isGecko() {
        return isGecko;
    }

    public static void setGecko(boolean gecko) {
        isGecko = gecko;
    }

    /**
     * Lowercases Build.BRAND and compares it with one fixed brand name; a null brand returns
     * false.
     */
    public static boolean isVivo() {
        try {
            String brand = Build.BRAND;
            if (brand != null && brand.toLowerCase().equals("vivo")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
