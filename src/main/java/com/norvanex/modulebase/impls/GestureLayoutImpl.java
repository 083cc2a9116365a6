/*
 * Gives access to whichever View currently serves as the web view.
 */
package com.norvanex.modulebase.impls;

import android.view.View;

public interface GestureLayoutImpl {
    public View getCurrentWebViewv();
}
