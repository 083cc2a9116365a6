package com.example.modulewebExposed.ctrollers;

import android.webkit.CookieManager;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;

import org.mozilla.geckoview.GeckoRuntime;

/**
 * Cookies of both engines.
 */
public class AllCookeManager {
    /**
     * GeckoView's StorageController.ClearFlags.COOKIES.
     */
    private static final long GECKO_COOKIES = 1L;
    private static AllCookeManager instance;

    public static synchronized AllCookeManager getInstance() {
        if (instance == null) {
            instance = new AllCookeManager();
        }
        return instance;
    }

    /**
     * Removes the system WebView's cookies, the gecko runtime's (when it runs) and the cookies kept
     * per host for gecko pages.
     */
    public void removeAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        Object runtime = BaseApplication.getAppContext().getCeckoRuntime();
        if (runtime != null) {
            ((GeckoRuntime) runtime).getStorageController().clearData(GECKO_COOKIES);
        }
        if (AppAllUseUtil.getInstance().getCookieMap() != null) {
            AppAllUseUtil.getInstance().getCookieMap().evictAll();
        }
    }
}
