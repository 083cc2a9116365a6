/*
 * Turns a URL into address-bar text by matching its host against known search engine names and
 * reading the first non-empty query parameter named in KEYS.
 */
package com.norvanex.modulesearch.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The text the address bar shows for a page: the keyword of a search engine's result page, else
 * the address itself.
 */
public class RealurlUtils {
    private static final String[] ENGINES = {"baidu.", "google.", "bing.", "sogou.", "so.com", "sm.cn",
            "yandex.", "duckduckgo.", "yahoo.", "toutiao.", "zhihu."};
    private static final String[] KEYS = {"wd", "word", "q", "query", "keyword", "text", "p"};

    public static String realtext(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only http and https addresses are examined; any other scheme, or a URL with no host,
        // comes back unchanged.
        if (host == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        host = host.toLowerCase(Locale.ROOT);
        boolean engine = false;
        for (String e : ENGINES) {
            // This is a substring match, so any host containing a listed name, including its
            // subdomains, counts as an engine.
            if (host.contains(e)) {
                engine = true;
                break;
            }
        }
        if (!engine || uri.isOpaque()) {
            return url;
        }
        // The order of KEYS breaks ties, so a URL with both wd and q returns wd; getQueryParameter
        // decodes the value, so q=a%20b gives a b.
        for (String key : KEYS) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return url;
    }
}
