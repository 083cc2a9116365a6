package com.example.modulewebExposed.views;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.modulewebExposed.R;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.example.modulewebExposed.utils.SourceEditUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sources (news sites, or search engines for a keyword) as a bar of tabs over the chosen source's
 * page. It puts itself into the parent it is given. Each source's page is made when its tab is
 * first chosen and kept until the sources change. The bar also opens the source editor (whose
 * saving goes to the callback's saveCache) and the host's settings (onSettle). In search mode,
 * "%s" in a source's address is the keyword.
 */
public class NewV2View {

    public interface CallBack {
        void saveCache(ArrayList<NewsV2Bean> list);

        /**
         * A tab was tapped; the host normally answers with selectOne(pos).
         */
        void selectOne(int pos);

        /**
         * Loading progress of the shown page.
         */
        void onProgress(int pro);

        void onSettle();
    }

    private final ViewGroup mParent;
    private final Context mContext;
    private final CallBack mCb;
    private final View mRoot;
    private final View mBar;
    private final LinearLayout mTabs;
    private final ViewGroup mWebContainer;
    private final SparseArray<CustWebView> mWebs = new SparseArray<>();

    private ArrayList<NewsV2Bean> mList = new ArrayList<>();
    private ArrayList<NewsV2Bean> mNet = new ArrayList<>();
    private String mWd;
    private int mCurrent = -1;
    private boolean isSearch;
    private boolean isForceNight;

    public NewV2View(ViewGroup parent, Context context, CallBack cb) {
        mParent = parent;
        mContext = context;
        mCb = cb;
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_newv2, parent, false);
        mBar = mRoot.findViewById(R.id.ll_bar);
        mTabs = mRoot.findViewById(R.id.ll_tabs);
        mWebContainer = mRoot.findViewById(R.id.fl_web);
        mRoot.findViewById(R.id.iv_edit).setOnClickListener(v -> {
            SourceEditUtil sourceEditUtil = new SourceEditUtil(mContext, mList, mNet, mCb);
            sourceEditUtil.show();
            sourceEditUtil.setIsSearch(isSearch);
        });
        mRoot.findViewById(R.id.iv_settle).setOnClickListener(v -> mCb.onSettle());
        parent.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setNight();
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public void setForceNight(boolean forceNight) {
        isForceNight = forceNight;
        setNight();
    }

    public void setBarHide() {
        mBar.setVisibility(View.GONE);
    }

    public void setDataSource(ArrayList<NewsV2Bean> list, ArrayList<NewsV2Bean> net) {
        setDataSource(list, net, null);
    }

    /**
     * Shows the sources of list (net is the server's full list, for the editor) for keyword wd,
     * opening the first one.
     */
    public void setDataSource(ArrayList<NewsV2Bean> list, ArrayList<NewsV2Bean> net, String wd) {
        clearWebs();
        mList = list == null ? new ArrayList<>() : list;
        mNet = net == null ? new ArrayList<>() : net;
        mWd = wd;
        mCurrent = -1;
        mTabs.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            int pos = i;
            TextView tab = new TextView(mContext);
            tab.setText(mList.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> mCb.selectOne(pos));
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!mList.isEmpty()) {
            selectOne(0);
        }
        setNight();
    }

    /**
     * Shows the page of source pos, making it on first use.
     */
    public void selectOne(int pos) {
        if (pos < 0 || pos >= mList.size()) {
            return;
        }
        CustWebView current = getCurrentWeb();
        if (current != null) {
            current.getmInnerView().setVisibility(View.GONE);
        }
        mCurrent = pos;
        CustWebView web = mWebs.get(pos);
        if (web == null) {
            web = new CustWebView(mContext, null, null, true);
            web.setWebChromeClient(new CustWebViewChromeClient() {
                @Override
                public void onProgressChanged(CustInnerWebViewImpl webView, int newProgress) {
                    if (webView == getCurrentWeb()) {
                        mCb.onProgress(newProgress);
                    }
                }
            });
            web.setDayOrNight(!isNight());
            mWebs.put(pos, web);
            mWebContainer.addView(web.getmInnerView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            web.loadUrl(address(mList.get(pos)));
        }
        web.getmInnerView().setVisibility(View.VISIBLE);
        setNight();
    }

    private String address(NewsV2Bean bean) {
        String url = bean.getUrl();
        if (isSearch && url.contains("%s")) {
            String wd = mWd == null ? "" : mWd;
            try {
                wd = URLEncoder.encode(wd, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = url.replace("%s", wd);
        }
        return url;
    }

    /**
     * The shown source's page, or null before one is shown.
     */
    public CustWebView getCurrentWeb() {
        return mCurrent < 0 ? null : mWebs.get(mCurrent);
    }

    public void fresh() {
        CustWebView web = getCurrentWeb();
        if (web != null) {
            web.reload();
        }
    }

    public boolean canCurrentWebGoBack() {
        CustWebView web = getCurrentWeb();
        return web != null && web.canGoBack();
    }

    public void goMainWebBack() {
        CustWebView web = getCurrentWeb();
        if (web != null) {
            web.goBack();
        }
    }

    /**
     * Back inside the view: the shown page's history first, then the first source. False when
     * there is nothing to go back to.
     */
    public boolean goBack() {
        if (canCurrentWebGoBack()) {
            goMainWebBack();
            return true;
        }
        if (mCurrent > 0) {
            selectOne(0);
            return true;
        }
        return false;
    }

    public boolean isFirstTab() {
        return mCurrent <= 0;
    }

    public boolean isLastTab() {
        return mCurrent == mList.size() - 1;
    }

    public void pause() {
        CustWebView web = getCurrentWeb();
        if (web != null && web.getmInnerView() instanceof WebView) {
            ((WebView) web.getmInnerView()).onPause();
        }
    }

    public void resume() {
        CustWebView web = getCurrentWeb();
        if (web != null && web.getmInnerView() instanceof WebView) {
            ((WebView) web.getmInnerView()).onResume();
        }
    }

    private boolean isNight() {
        return isForceNight || BaseApplication.getAppContext().isNightMode();
    }

    /**
     * Colours the bar and the pages for day or night; the shown tab is bold.
     */
    public void setNight() {
        boolean night = isNight();
        mBar.setBackgroundColor(night ? Color.BLACK : Color.WHITE);
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(night ? Color.WHITE : Color.BLACK);
            tab.getPaint().setFakeBoldText(i == mCurrent);
            tab.invalidate();
        }
        for (int i = 0; i < mWebs.size(); i++) {
            mWebs.valueAt(i).setDayOrNight(!night);
        }
    }

    private void clearWebs() {
        for (int i = 0; i < mWebs.size(); i++) {
            CustWebView web = mWebs.valueAt(i);
            mWebContainer.removeView(web.getmInnerView());
            web.destroy();
        }
        mWebs.clear();
    }

    /**
     * Destroys the pages and takes the view out of its parent.
     */
    public void detory() {
        clearWebs();
        mParent.removeView(mRoot);
    }
}
