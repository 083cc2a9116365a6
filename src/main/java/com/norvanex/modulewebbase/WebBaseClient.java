package com.norvanex.modulewebbase;

import android.net.Uri;
import android.text.TextUtils;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;

/**
 * Navigation callbacks of the pages of a tab, whatever their engine.
 */
public class WebBaseClient {
    /**
     * URL each page of the tab was opened with, in page order: the page pool adds it and the tab
     * drops the last one when it pops a page.
     */
    public ArrayList<String> urlLists = new ArrayList<>();

    /**
     * Schemes a page loads itself; any other scheme (an app link such as "tel:" or "intent:") is
     * not loaded in the page.
     */
    private static final String[] PAGE_SCHEMES = {"http", "https", "file", "about", "data", "javascript", "blob", "content"};

    public void onPageStarted(YjWebViewImpls web, String url) {
        web.notifyPageStarted();
        web.setShouldChargeBlock(url);
    }

    public void onPageFinished(YjWebViewImpls web, String url) {
        web.notifyPageFinished(url);
    }

    /**
     * True when the page must not load the URL.
     */
    public boolean shouldOverrideUrlLoading(YjWebViewImpls web, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        for (String pageScheme : PAGE_SCHEMES) {
            if (pageScheme.equalsIgnoreCase(scheme)) {
                return false;
            }
        }
        return true;
    }
}
