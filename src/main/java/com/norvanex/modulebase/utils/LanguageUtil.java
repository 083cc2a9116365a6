/*
 * Holds a fixed list of locales and applies a chosen one both as the process default and to the
 * resource configuration.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Eighteen locales, starting with zh_CN and English; entries built from a language code alone
     * carry no country.
     */
    public static Locale[] languagesen = {
            new Locale("zh", "CN"),
            Locale.ENGLISH,
            new Locale("af"),
            new Locale("am"),
            new Locale("ar"),
            Locale.GERMANY,
            new Locale("eu"),
            Locale.FRANCE,
            new Locale("id", "ID"),
            Locale.ITALIAN,
            Locale.JAPAN,
            new Locale("pt"),
            new Locale("ru"),
            new Locale("sq"),
            new Locale("th"),
            new Locale("bn"),
            new Locale("vi"),
            new Locale("tr"),
    };

    /**
     * Sets the default Locale, then changes the context's Configuration object in place. It pushes
     * that configuration to both the calling context's resources and the application's, so strings
     * loaded through either resolve in loc.
     */
    public static void setDefaultLanguage(Context context, Locale loc) {
        Locale.setDefault(loc);
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        configuration.setLocale(loc);
        context.getResources().updateConfiguration(configuration, dm);
        BaseApplication.getAppContext().getResources().updateConfiguration(configuration, dm);
    }

}
