package com.norvanex.modulewebgecko.delegate;

import android.content.Context;

import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebgecko.GeckoWebView;

import custom.YjWebView;

import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

/**
 * Load progress of one Gecko page, told to the tab's clients as the system WebView's page tells
 * them (page started, progress, page finished); the page keeps its address, progress and last
 * saved history.
 */
public class YjProgressDelegate implements GeckoSession.ProgressDelegate {
    private final GeckoWebView mGeckoWebView;
    private final WebChromeBaseClient mWebChromeClient;
    private final WebBaseClient mWebViewClient;
    private final YjWebView mYjWebView;

    public YjProgressDelegate(Context context, GeckoWebView geckoWebView, WebChromeBaseClient webChromeClient,
                              WebBaseClient webViewClient, YjWebView yjWebView) {
        mGeckoWebView = geckoWebView;
        mWebChromeClient = webChromeClient;
        mWebViewClient = webViewClient;
        mYjWebView = yjWebView;
    }

    @Override
    public void onPageStart(GeckoSession session, String url) {
        if (session instanceof TabSession) {
            ((TabSession) session).setUrl(url);
            ((TabSession) session).setProgress(0);
        }
        if (mWebViewClient != null) {
            mWebViewClient.onPageStarted(mYjWebView, url);
        }
    }

    @Override
    public void onProgressChange(GeckoSession session, int progress) {
        if (session instanceof TabSession) {
            ((TabSession) session).setProgress(progress);
        }
        if (mWebChromeClient != null) {
            mWebChromeClient.onProgressChanged(mYjWebView, progress);
        }
    }

    @Override
    public void onPageStop(GeckoSession session, boolean success) {
        String url = mGeckoWebView.getUrl();
        if (mWebViewClient != null) {
            mWebViewClient.onPageFinished(mYjWebView, url);
        }
        if (mWebChromeClient != null) {
            mWebChromeClient.onPageFinished(mYjWebView, url);
        }
    }

    /** The page's history, kept so a killed page can be restored (see YjContentDelegate). */
    @Override
    public void onSessionStateChange(GeckoSession session, GeckoSession.SessionState sessionState) {
        mGeckoWebView.setSessionState(sessionState);
    }
}
