package com.norvanex.modulewebbase.utils;

import com.norvanex.modulewebbase.impls.TabsManagerImpls;

/**
 * The screen that shows the tabs (the home activity), as the pages report to it.
 */
public interface UIController {
    TabsManagerImpls getTabModel();

    /**
     * The built-in home page was opened in the current tab.
     */
    void initHomepage(String url);

    String getCurrenturl();

    void setCurrenturl(String url);

    void onPageStarted(String url);

    void updateProgress(int progress);
}
