package browser.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import browser.fragment.home.base.BaseHome;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A web page of the user's choice as the home page. The page shows in place; a link followed on
 * it opens in the browser's tab like any typed address. It has no search box or icon grid.
 */
public class WebTheme extends BaseHome {
    private final String mUrl;
    private SysWebView mWebView;

    public WebTheme(String url) {
        mUrl = url;
    }

    /**
     * Shows the page as on a desktop computer (pc) or as on a phone.
     */
    public void setPc(boolean pc) {
        if (mWebView == null) {
            return;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(pc ? UaCustomProviderWrapper.getSelectString() : null);
        settings.setUseWideViewPort(pc);
        settings.setLoadWithOverviewMode(pc);
        mWebView.reload();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page_web, container, false);
            mWebView = mRootview.findViewById(R.id.wv_home);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request.isRedirect() || !request.hasGesture()) {
                        return false;
                    }
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, request.getUrl().toString()));
                    return true;
                }
            });
            setPc(UaCustomProviderWrapper.isPc());
            mWebView.loadUrl(mUrl);
        }
        return mRootview;
    }

    /**
     * Nothing of the search-box pages to set up here.
     */
    @Override
    public void initView() {
    }

    /**
     * This page has no icon grid to fill.
     */
    @Override
    public void initGridViewdb() {
    }

    @Override
    public void changeToNight(boolean isnight) {
    }

    @Override
    public void resume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onHide() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
