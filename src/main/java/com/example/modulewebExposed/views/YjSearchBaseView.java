package com.example.modulewebExposed.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.norvanex.modulebase.events.YjsearchEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * One tab of the built-in search (MutiYjSearchView): one engine's results for the query, shown as
 * the engine's page. The page is made by the first search or recovery; until then notInit() is
 * true. The addresses shown for the query are kept for restore(). Scrolling the page down asks the
 * search view to hide its toolbar, scrolling up to show it (YjsearchEvent 1 and 0).
 */
public abstract class YjSearchBaseView extends FrameLayout {
    /**
     * Opens the n-th result (0-based) of the page: its links that lead away from the engine's host.
     */
    private static final String CHOOSE_JS = "(function(n){var a=[];for(var i=0;i<document.links.length;i++){var l=document.links[i];"
            + "if(l.hostname&&l.hostname!=location.hostname)a.push(l.href);}if(n<a.length)location.href=a[n];})(%d)";

    private final YjSearchAdapter.Callback mCb;
    private CustWebView mWeb;
    private String mWd;
    private String[] mWordList;
    private ArrayList<String> mResults = new ArrayList<>();
    private int mBg = -1;
    private int mToolbarDirect;

    public YjSearchBaseView(Context context, YjSearchAdapter.Callback cb) {
        super(context);
        mCb = cb;
    }

    /**
     * The engine's address for the query, wdEncode being its words URL-encoded.
     */
    protected abstract String searchUrl(String wdEncode);

    /**
     * What restore() saves this tab as.
     */
    protected abstract SaveYjSearchBean.TYPE getType();

    /**
     * Shows the engine's results for wd, unless they are shown already.
     */
    public void search(String wd, String wdEncode) {
        if (TextUtils.isEmpty(wd) || (mWeb != null && wd.equals(mWd))) {
            return;
        }
        mWd = wd;
        mResults = new ArrayList<>();
        load(searchUrl(wdEncode != null ? wdEncode : Uri.encode(wd)));
    }

    /**
     * Shows a saved tab again: the last of its addresses.
     */
    public void recovery(String wd, SaveYjSearchBean.SaveYjSearchBeanItem item) {
        mWd = wd;
        mResults = new ArrayList<>(item.getResultLists());
        load(mResults.get(mResults.size() - 1));
    }

    public SaveYjSearchBean.SaveYjSearchBeanItem restore() {
        return new SaveYjSearchBean.SaveYjSearchBeanItem(getType(), new ArrayList<>(mResults));
    }

    private void load(String url) {
        if (mWeb == null) {
            mWeb = new CustWebView(getContext(), null, null, true);
            mWeb.setWebChromeClient(new CustWebViewChromeClient() {
                @Override
                public void onProgressChanged(CustInnerWebViewImpl webView, int newProgress) {
                    if (webView != mWeb) {
                        return;
                    }
                    mCb.onProgress(newProgress);
                    if (newProgress == 100) {
                        addResult(mWeb.getUrl());
                    }
                }
            });
            mWeb.getmInnerView().setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                int direct = y > oldY ? 1 : 0;
                if (y != oldY && direct != mToolbarDirect) {
                    mToolbarDirect = direct;
                    EventBus.getDefault().post(new YjsearchEvent(direct));
                }
            });
            addView(mWeb.getmInnerView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mBg >= 0) {
                setBg(mBg);
            }
        }
        mWeb.loadUrl(url);
        addResult(url);
    }

    private void addResult(String url) {
        if (!TextUtils.isEmpty(url) && (mResults.isEmpty() || !url.equals(mResults.get(mResults.size() - 1)))) {
            mResults.add(url);
        }
    }

    public boolean notInit() {
        return mWeb == null;
    }

    /**
     * The query's words as the segmenter split them.
     */
    public void setWordList(String[] word) {
        mWordList = word;
    }

    public String[] getWd_lists() {
        return mWordList;
    }

    /**
     * Opens the result at position, counted from 1.
     */
    public void chooseItem(String position) {
        try {
            int index = Integer.parseInt(position.trim()) - 1;
            if (mWeb != null && index >= 0) {
                mWeb.evaluateJavascript(String.format(CHOOSE_JS, index), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A spoken choice: the position of the result to open.
     */
    public void voiceCtrol(String position) {
        chooseItem(position);
    }

    /**
     * 0 is night, 2 white (app theme 0), 1 light grey, as MutiYjSearchView.setBg maps them.
     */
    public void setBg(int alpha) {
        mBg = alpha;
        int color = alpha == 0 ? Color.parseColor("#202327") : alpha == 2 ? Color.WHITE : Color.parseColor("#f5f5f5");
        setBackgroundColor(color);
        if (mWeb != null) {
            mWeb.setBackgroundColor(color);
            mWeb.setDayOrNight(alpha != 0);
        }
    }

    public void pause() {
        if (mWeb != null) {
            ((WebView) mWeb.getmInnerView()).onPause();
        }
    }

    public void resume() {
        if (mWeb != null) {
            ((WebView) mWeb.getmInnerView()).onResume();
        }
    }

    public boolean canGoBack() {
        return mWeb != null && mWeb.canGoBack();
    }

    public void goback() {
        if (mWeb != null) {
            mWeb.goBack();
        }
    }

    public void reload() {
        if (mWeb != null) {
            mWeb.reload();
        }
    }

    /**
     * Down by one screen.
     */
    public void scrollPage() {
        if (mWeb != null) {
            View inner = mWeb.getmInnerView();
            inner.scrollBy(0, inner.getHeight());
        }
    }

    public void scrollPageTop() {
        scroll(0, 0);
    }

    public void scroll(int l, int t) {
        if (mWeb != null) {
            mWeb.getmInnerView().scrollTo(l, t);
        }
    }

    /**
     * May be called off the main thread: the page is destroyed on it.
     */
    public void destory() {
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mWeb != null) {
                    removeView(mWeb.getmInnerView());
                    mWeb.destroy();
                    mWeb = null;
                }
            }
        });
    }
}
