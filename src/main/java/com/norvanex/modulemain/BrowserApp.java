package com.norvanex.modulemain;

import com.example.moduledatabase.sp.BaseMmkv;
import com.liulishuo.okdownload.OkDownload;
import com.norvanex.modulebase.utils.LanguageUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The browser's Application (named in the manifest). At start it gives the settings stores their
 * Context and applies the language the user chose; init() does the rest once the main screen is
 * about to browse.
 */
public class BrowserApp extends BaseApplication {
    private static BrowserApp sInstance;

    /**
     * Hosts that downloads were started from in this run.
     */
    public final Set<String> mSslHost = Collections.synchronizedSet(new HashSet<String>());

    private boolean mInit = false;

    public static BrowserApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        BaseMmkv.init(this);
        applyLanguage();
    }

    /**
     * The stored LANGUAGE is a menu index: 0 keeps the device language, n uses
     * LanguageUtil.languagesen[n - 1]. An index out of range also keeps the device language.
     */
    void applyLanguage() {
        int index = BaseMmkv.read("LANGUAGE", 0);
        if (index > 0 && index <= LanguageUtil.languagesen.length) {
            LanguageUtil.setDefaultLanguage(this, LanguageUtil.languagesen[index - 1]);
        }
    }

    /**
     * One-time set-up done when the main screen first prepares its page engine: the download
     * engine gets this Context. Later calls do nothing.
     */
    public synchronized void init() {
        if (mInit) {
            return;
        }
        mInit = true;
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException alreadySet) {
            // the download engine was already set up (e.g. by its own content provider)
        }
    }
}
