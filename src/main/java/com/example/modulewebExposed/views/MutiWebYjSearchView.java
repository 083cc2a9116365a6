package com.example.modulewebExposed.views;

import android.content.Context;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.norvanex.modulewebbase.HomeView;

import java.net.URLEncoder;

/**
 * The aggregated search (MutiYjSearchView) as a page of a tab's stack. Like the home page it runs
 * no engine of its own; it answers the search address "yjsearch://go?q=" with its words, and the
 * words as its title.
 */
public class MutiWebYjSearchView extends HomeView {
    private final MutiYjSearchView mSearchView;
    private final String mWord;

    public MutiWebYjSearchView(Context context, YjSearchAdapter.Callback cb, String q) {
        super(context);
        mWord = q;
        mSearchView = new MutiYjSearchView(context, cb, q);
        addView(mSearchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSearchView.search(q);
    }

    @Override
    public String getUrl() {
        try {
            return "yjsearch://go?q=" + URLEncoder.encode(mWord, "utf-8");
        } catch (Exception e) {
            return "yjsearch://go?q=" + mWord;
        }
    }

    @Override
    public String getOutUrl(String defaultUrl) {
        return getUrl();
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return getUrl();
    }

    @Override
    public String getTitle() {
        return mWord;
    }

    @Override
    public void destory() {
        mSearchView.destory();
    }
}
