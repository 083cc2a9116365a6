package com.norvanex.modulewebsys.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.utils.YjWebViewBase;

import java.util.Map;

/**
 * Makes the system WebView pages of one tab: each page is wired to the tab's clients, gets the
 * user's chosen agent, goes on top of the tab and loads its URL.
 */
public class SysWebPool {
    private final Context activity;
    private YjWebViewBase mParentweb;
    private WebChromeBaseClient mWebChromeClient;
    private WebBaseClient mWebViewClient;
    private DownloadBaseListener mDownloadListener;
    private Object inJextJs;

    public SysWebPool(Context context) {
        this.activity = context;
    }

    public void init(YjWebViewBase viewGroup, WebChromeBaseClient webChromeClient, WebBaseClient webViewClient, DownloadBaseListener downloadListener, Object javaScriptLocalYuJianObj) {
        mParentweb = viewGroup;
        mWebChromeClient = webChromeClient;
        mWebViewClient = webViewClient;
        mDownloadListener = downloadListener;
        inJextJs = javaScriptLocalYuJianObj;
    }

    /**
     * Adds a page to the tab and loads url in it. Empty URLs and the "newyjpage" and
     * "recoveryyjpage" marks (a page whose content comes from elsewhere) load nothing; headers are
     * sent only when there are some.
     */
    public SysInerWebView addweb(String url, Map<String, String> head) {
        SysInerWebView web = new SysInerWebView(activity, mParentweb);
        web.connect(mWebViewClient, mWebChromeClient, mDownloadListener, inJextJs);
        web.getSettings().setSupportMultipleWindows(BaseMmkv.read("newpage", false));
        String ua = UaCustomProviderWrapper.getSelectString();
        if (!TextUtils.isEmpty(ua)) {
            web.getSettings().setUserAgentString(ua);
        }
        mParentweb.addView(web);
        if (mWebViewClient != null) {
            mWebViewClient.urlLists.add(url == null ? "" : url);
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("newyjpage://url=") && !url.startsWith("recoveryyjpage://url=")) {
            if (head != null && head.size() > 0) {
                web.loadUrl(url, head);
            } else {
                web.loadUrl(url);
            }
        }
        return web;
    }

    /**
     * Takes the page out of the tab (parent, or the page's own parent when null) and destroys it.
     */
    public void removeWebView(ViewGroup parent, SysInerWebView web) {
        if (parent == null) {
            ViewParent own = web.getParent();
            if (own instanceof ViewGroup) {
                ((ViewGroup) own).removeView(web);
            }
        } else {
            parent.removeView(web);
        }
        web.destory();
    }
}
