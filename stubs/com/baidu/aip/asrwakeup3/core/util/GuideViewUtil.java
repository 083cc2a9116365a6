/*
 * Stand-in for the guide view of the Baidu speech SDK (com.baidu.aip.asrwakeup3), which no
 * package registry here serves. The speech engine is not present, so this plain stand-in shows
 * nothing.
 */
package com.baidu.aip.asrwakeup3.core.util;

import android.app.Activity;

public class GuideViewUtil {
    private static GuideViewUtil instance;

    public static synchronized GuideViewUtil getInstance(Activity activity) {
        if (instance == null) instance = new GuideViewUtil();
        return instance;
    }

    /** Would open the speech input guide over the activity; without the engine it does nothing. */
    public void setGuideView() {
    }
}
