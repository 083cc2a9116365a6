/*
 * Static helpers for web addresses. They test which schemes the browser accepts, take hosts,
 * domains, paths and last path segments apart with java.net.URL or plain string cuts, and build
 * favicon addresses. Several checks match an address against lists read from the shared settings
 * held by AppAllUseUtil. Most helpers catch their own exceptions and fall back to the input, "",
 * false or null, so callers get a value instead of an exception.
 */
package com.norvanex.modulebase.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.equals("file:///android_asset/pages/homepage.html") ||
                url.equals("file:///android_asset/pages/homepage.html") ||
                url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("file://") ||
                url.startsWith("moz-extension://") ||
                url.startsWith("yj-extension://") ||
                url.startsWith("view-source:") ||
                url.startsWith("about:") ||
                url.startsWith("data:") ||
                url.startsWith("content://") ||
                url.startsWith("yjsearch://go?q=");
    }

    public static String getHost(String url) {
        try {
            // Anything not starting with "http" gives "" before parsing. A null url throws inside
            // the try, so it also ends as "".
            if (!url.startsWith("http")) {
                return "";
            }
            URL url_ = new URL(url);
            return url_.getHost();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHostAndPath(String url) {
        try {
            URL url_ = new URL(url);
            return url_.getHost() + url_.getPath();
        } catch (Exception e) {
            return url;
        }
    }

    // 获取域名
    public static String getDomain(String url) {
        String domain = url.replace("http://", "").replace("https://", "");
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'));
        }
        return domain;
    }

    // 获取域名带http
    public static String getDomainwithttp(String url) {
        String http = url.contains("http://") ? "http://" : "https://";
        String domain = url.replace("http://", "").replace("https://", "");
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'));
        }
        return http + domain;
    }

    public static String getIcon(String url) throws MalformedURLException {
        URL url_ = new URL(url);
        String head = "http://";
        // The favicon address always uses http, even when the page is https.
        return head + url_.getHost() + "/favicon.ico";
    }

    public static String getLastName(String url_content) {
        String def_url = url_content;
        try {
            URL url_ = new URL(url_content);
            String url = url_.getPath();
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            if (url.contains("/")) {
                url = url.substring(url.lastIndexOf("/") + 1);
            }

            if (!TextUtils.isEmpty(url)) {
                def_url = url;
            }
        } catch (Exception ignored) {

        }
        return def_url;
    }

    public static boolean checkIsWhitePage(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // A match is a plain substring test against each configured entry. Any exception,
                // such as missing settings, is printed and gives false.
                ArrayList<String> movies_url = AppAllUseUtil.getInstance().getSettleBean().getNoplugpage();
                for (int i = 0; i < movies_url.size(); i++) {
                    if (url.contains(movies_url.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean checkIsVideoNetwork_d(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Works the same way as checkIsWhitePage, but against the configured white-video
                // list.
                ArrayList<String> movies_url = AppAllUseUtil.getInstance().getSettleBean().getWhitevideo();
                for (int i = 0; i < movies_url.size(); i++) {
                    if (url.contains(movies_url.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public static String getProtocolAndHost(String urlString) {
        try {
            URL url = new URL(urlString);

            String protocol = url.getProtocol();
            String host = url.getHost();
            return protocol + "://" + host;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other helpers, a parse failure here returns null rather than "".
            return null;
        }
    }

    public static String getIconByUrlNet(String url) {
        try {
            String head = getHost(url);
            // Special pages are mapped to fixed icon hosts before the template lookup. Other hosts
            // keep the value from getHost, which is "" for non-http addresses.
            if (url.startsWith("chrome://")) {
                if (url.contains("://bookmarks"))
                    head = "bookmarks2.browser.example";
                else if (url.contains("://download"))
                    head = "download.browser.example";
                else if (url.contains("://history"))
                    head = "history.browser.example";
            } else {
                if (url.contains("://bookmarks"))
                    head = "bookmarks.browser.example";
                else if (url.contains("://download"))
                    head = "download.browser.example";
                else if (url.contains("://history"))
                    head = "history.browser.example";
            }
            String realhead = head;

            String protocol = null;
            try {
                URL uri = new URL(url);
                protocol = uri.getProtocol();
                int port = uri.getPort();
                if (port != -1)
                    realhead = head + ":" + port;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String iconurl = AppAllUseUtil.getInstance().getSettleBean().getIcon();
            String iconurl_end = String.format(iconurl, realhead);
            if (TextUtils.equals(protocol, "https"))
                iconurl_end = iconurl_end.replace("=http://", "=https://");
            return iconurl_end;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null template or a bad format, falls back to this fixed icon
            // service.
            return "http://icon.browser.example/get.php?url=" + url;
        }
    }

    public static boolean isIP(String addr) {

        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {

            return false;

        }

        /**

         * 判断IP格式和范围

         */

        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);

        boolean ipAddress = mat.matches();

        return ipAddress;

    }


    public static String getSingledianHost(String url) {
        String url_ = null;
        try {
            url_ = new URL(url).getHost();
            // IP hosts are returned as they are, so no octets are cut off.
            if (isIP(url_)) {
                return url_;
            }
        } catch (Exception e) {
        }
        try {
            // Up to two leading labels are dropped while more than one dot remains.
            // "a.b.example.com" becomes "b.example.com" and then "example.com". If parsing failed,
            // url_ is null and the result is "".
            if (url_.indexOf(".") != url_.lastIndexOf("."))
                url_ = url_.substring(url_.indexOf(".") + 1);
            if (url_.indexOf(".") != url_.lastIndexOf("."))
                url_ = url_.substring(url_.indexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
        return url_;
    }

    public static boolean checkIsGreasyWhite(String currenturl) {
        try {
            // A null current URL or missing settings throws inside the try and gives false.
            ArrayList<String> name = AppAllUseUtil.getInstance().getSettleBean().getJswhite();
            for (String subitem : name) {
                if (currenturl.contains(subitem))
                    return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

}
