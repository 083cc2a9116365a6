package com.example.modulewebExposed.utils;

import android.app.Activity;
import android.content.Context;

import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.JavaBridgeImpl;

import custom.InJavaScriptLocalYuJianObj;
import custom.YjWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Makes the tabs of the browser window. All tabs of one window share the window's clients: the
 * chrome and navigation clients made here, the window itself as download listener and, when it
 * serves the page bridge, one script bridge object.
 */
public class WebViewPool {
    private static WebViewPool instance;

    private final Context mContext;
    private final WebChromeBaseClient mWebChromeClient;
    private final WebBaseClient mWebViewClient;
    private final DownloadBaseListener mDownloadListener;
    private final InJavaScriptLocalYuJianObj mJavaScriptObj;
    private final ArrayList<WeakReference<YjWebView>> mMade = new ArrayList<>();

    private WebViewPool(Context context) {
        mContext = context;
        mWebChromeClient = new WebChromeBaseClient((Activity) context);
        mWebViewClient = new WebBaseClient();
        mDownloadListener = context instanceof DownloadBaseListener ? (DownloadBaseListener) context : null;
        mJavaScriptObj = context instanceof JavaBridgeImpl ? new InJavaScriptLocalYuJianObj((JavaBridgeImpl) context) : null;
    }

    /**
     * The pool of the window context; a new window gets a new pool.
     */
    public static synchronized WebViewPool getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new WebViewPool(context);
        }
        return instance;
    }

    /**
     * A tab on the default engine.
     */
    public YjWebView getWebView() {
        return getWebView(-1);
    }

    /**
     * A tab whose first page runs on the engine core (a WebViewType state; -1 for the default).
     */
    public synchronized YjWebView getWebView(int core) {
        YjWebView web = new YjWebView(mContext, mWebChromeClient, mWebViewClient, mDownloadListener, mJavaScriptObj, core);
        mMade.add(new WeakReference<>(web));
        return web;
    }

    /**
     * Puts every tab back in place after a sideways slide.
     */
    public synchronized void reloadTranslationX() {
        Iterator<WeakReference<YjWebView>> it = mMade.iterator();
        while (it.hasNext()) {
            YjWebView web = it.next().get();
            if (web == null) {
                it.remove();
            } else {
                web.setTranslationX(0);
            }
        }
    }
}
