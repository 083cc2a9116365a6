package com.norvanex.modulewebbase.custom;

import com.norvanex.modulewebbase.impls.WebResourceRequestBase;

/**
 * Navigation callbacks of a CustWebView. By default every navigation goes ahead.
 */
public class CustWebViewClient {
    /**
     * Returns true to stop the navigation. origin is true for a navigation of the main page.
     */
    public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl webView, WebResourceRequestBase request, boolean origin) {
        return false;
    }
}
