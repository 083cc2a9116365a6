package com.norvanex.modulewebbase.impls;

import android.app.Activity;

import java.util.List;

/**
 * The tabs of the browser window (com.example.modulewebExposed.ctrollers.TabsManager).
 */
public interface TabsManagerImpls {

    interface TabNumberChangedListener {
        void tabNumberChanged(int newNumber);
    }

    void setTabNumberChangedListener(TabNumberChangedListener listener);

    void initializeTabs(Activity activity, String url, YjWebViewImpls.WebAddCallback mcb);

    /**
     * Opens a tab; core -1 takes the default engine, noIndex appends it at the end.
     */
    YjWebViewImpls newTab(Activity activity, String url, int core, YjWebViewImpls.WebAddCallback mcb, boolean noIndex);

    /**
     * As newTab, returning what the tab's first page add returned (a gecko session), or null.
     */
    Object newTab2(Activity activity, String url, int core, YjWebViewImpls.WebAddCallback mcb, boolean noIndex);

    boolean deleteTab(int position);

    YjWebViewImpls switchToTab(int position);

    YjWebViewImpls getCurrentTab();

    YjWebViewImpls getTabAtPosition(int position);

    List<YjWebViewImpls> getTabList();

    int indexOfCurrentTab();

    int indexOfTab(YjWebViewImpls tab);

    int size();

    int last();

    void swap(int fromPosition, int toPosition);

    void changeUA(String ua);
}
