/*
 * Sorts the active connection into a small int code. The constants are private, so callers compare
 * the result with 0, 1 or 2 directly.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_MOBILE = 1;
    private static final int NETWORK_WIFI = 2;

    /**
     * The kind of the active connection: NETWORK_NONE (0), NETWORK_MOBILE (1, anything that is
     * not Wi-Fi) or NETWORK_WIFI (2).
     */
    public static int isNetworkAvailable2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet and other non-Wi-Fi types get the mobile code.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
