package com.norvanex.modulewebgecko.delegate;

import android.content.Context;

import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebgecko.GeckoWebView;

import custom.YjWebView;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

/**
 * Navigation of one Gecko page: a load the tab's client refuses (an address the page does not
 * load itself, such as an app link) is denied, as the system WebView's page does, and the page's
 * session follows its address. Back and forward state are the page's (GeckoWebView) to keep.
 */
public class YjNavigationDelegate implements GeckoSession.NavigationDelegate {
    private final WebBaseClient mWebViewClient;
    private final YjWebView mYjWebView;
    private final TabSession mSession;

    public YjNavigationDelegate(Context context, GeckoWebView geckoWebView, WebChromeBaseClient webChromeClient,
                                WebBaseClient webViewClient, YjWebView yjWebView, TabSession session) {
        mWebViewClient = webViewClient;
        mYjWebView = yjWebView;
        mSession = session;
    }

    @Override
    public GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session, LoadRequest request) {
        if (mWebViewClient != null && mWebViewClient.shouldOverrideUrlLoading(mYjWebView, request.uri)) {
            return GeckoResult.deny();
        }
        return GeckoResult.allow();
    }

    @Override
    public void onLocationChange(GeckoSession session, String url) {
        mSession.onLocationChange(url);
    }
}
