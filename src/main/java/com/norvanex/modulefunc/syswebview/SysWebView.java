package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plain system web view for the app's own pages (agreements, update log, licences): scripts and
 * DOM storage on, links open inside it unless a caller sets its own WebViewClient.
 */
public class SysWebView extends WebView {
    public SysWebView(Context context) {
        super(context);
        init();
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }
}
