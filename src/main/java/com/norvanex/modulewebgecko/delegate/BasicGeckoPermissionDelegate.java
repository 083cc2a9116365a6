package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;

import org.mozilla.geckoview.GeckoSession;

/**
 * Answers a tab page's permission requests (location, camera, notifications) in its activity.
 * The engine stand-in asks for none, so the engine's defaults stand.
 */
public class BasicGeckoPermissionDelegate implements GeckoSession.PermissionDelegate {
    protected final Activity mActivity;

    public BasicGeckoPermissionDelegate(Activity activity) {
        mActivity = activity;
    }
}
