package com.norvanex.modulewebbase.utils;

/**
 * Sends the app's HTTP and HTTPS traffic through a proxy by the standard java proxy properties,
 * which the network stack and the system web view read, and puts the earlier values back.
 */
public class ProxyUtils {
    private static final String[] KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    /**
     * Values before the first setProxy; null when no proxy was set since the last revert.
     */
    private static String[] saved;

    public static synchronized void setProxy(String host, int port) {
        if (saved == null) {
            saved = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                saved[i] = System.getProperty(KEYS[i]);
            }
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    public static synchronized void revertBackProxy() {
        if (saved == null) {
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            String value = saved == null ? null : saved[i];
            if (value == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], value);
            }
        }
        saved = null;
    }
}
