package com.norvanex.moduleadblock;

import android.net.Uri;
import android.text.TextUtils;

import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.HashSet;
import java.util.Locale;

/**
 * The ad blocker's white list: hosts where blocking is off. It is read once from the white table
 * and then kept in memory; callers change the table and this list together. A listed host also
 * covers its subdomains. The browser's own server is always white (force white) and cannot be
 * removed.
 */
public class AdBlocker {
    private static AdBlocker mInstance;
    private HashSet<String> mWhite;

    public static synchronized AdBlocker getInstance() {
        if (mInstance == null) {
            mInstance = new AdBlocker();
        }
        return mInstance;
    }

    /** Whether ad blocking is on. */
    public boolean isOpne() {
        return AppAllUseUtil.getInstance().isOpenadblock();
    }

    private synchronized HashSet<String> white() {
        if (mWhite == null) {
            mWhite = new HashSet<>();
            for (String host : WhiteProviderWrapper.getAll()) {
                mWhite.add(normal(host));
            }
        }
        return mWhite;
    }

    private static String normal(String host) {
        return host == null ? "" : host.trim().toLowerCase(Locale.ROOT);
    }

    public synchronized boolean isWhite(String host) {
        if (isForceWhite(host)) {
            return true;
        }
        String h = normal(host);
        HashSet<String> white = white();
        while (!TextUtils.isEmpty(h)) {
            if (white.contains(h)) {
                return true;
            }
            int dot = h.indexOf('.');
            h = dot < 0 ? "" : h.substring(dot + 1);
        }
        return false;
    }

    public boolean isForceWhite(String host) {
        String own = Uri.parse(ServiceApi.host()).getHost();
        String h = normal(host);
        return !TextUtils.isEmpty(h) && (h.equals(own) || h.endsWith("." + own));
    }

    public synchronized void addWhite(String host) {
        white().add(normal(host));
    }

    public synchronized void deleteWhite(String host) {
        white().remove(normal(host));
    }
}
