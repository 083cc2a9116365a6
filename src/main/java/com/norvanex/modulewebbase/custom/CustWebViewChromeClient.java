package com.norvanex.modulewebbase.custom;

import com.norvanex.modulewebbase.impls.YjJsResult;

/**
 * Page callbacks of a CustWebView (a page shown outside the tabs). The defaults do nothing and
 * leave page dialogs to the engine.
 */
public class CustWebViewChromeClient {

    /**
     * Told when a page's full-screen view is closed.
     */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public void onReceivedTitle(CustInnerWebViewImpl webView, String title) {
    }

    public void onProgressChanged(CustInnerWebViewImpl webView, int newProgress) {
    }

    /**
     * Returns true when the confirm was answered here.
     */
    public boolean onJsConfirm(CustInnerWebViewImpl webView, String url, String message, YjJsResult result) {
        return false;
    }
}
