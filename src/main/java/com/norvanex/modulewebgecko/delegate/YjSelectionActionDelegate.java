package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;

import org.mozilla.geckoview.BasicSelectionActionDelegate;

/**
 * The text-selection menu of a tab page; the page view (GeckoWebView) extends it to track its
 * selection state.
 */
public class YjSelectionActionDelegate extends BasicSelectionActionDelegate {
    public YjSelectionActionDelegate(Activity activity) {
        super(activity);
    }
}
