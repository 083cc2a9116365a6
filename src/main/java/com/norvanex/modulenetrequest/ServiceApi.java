package com.norvanex.modulenetrequest;

/**
 * Addresses of the browser's own server: the web site (help pages, agreements), the API, file
 * icons and images. All come from one setting, the system property HOST_PROPERTY, so that a run
 * or a test can point them at a server of its own; without it they point at this machine.
 */
public class ServiceApi {
    public static final String HOST_PROPERTY = "modulenetrequest.host";
    private static final String DEFAULT_HOST = "http://localhost:8080/";

    public static String host() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    /** The web site; callers append a page such as "single.html". */
    public static String clubApi() {
        return host() + "club/";
    }

    /** The JSON API that NetRequestUtil calls. */
    public static String api() {
        return host() + "api/";
    }

    /** The coupon site; callers append its path. */
    public static String youhuiQuanHome() {
        return host() + "quan";
    }

    /** The plain search page loaded into an empty floating window. */
    public static String sinpleSearch() {
        return host() + "search.html";
    }

    /** The web site's start page. */
    public static String indexv2() {
        return host() + "index.html";
    }

    /** The icon of a file type, e.g. "apk" or "zip". */
    public static String getQiNiuFile(String type) {
        return host() + "icons/" + type + ".png";
    }

    /** An image of the browser's own, e.g. "guide_video.png". */
    public static String getBrowserImg(String name) {
        return host() + "img/" + name;
    }
}
