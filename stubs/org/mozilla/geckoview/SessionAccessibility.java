/*
 * Stand-in for the session accessibility object of GeckoView (org.mozilla.geckoview): the engine
 * is served by no registry here, so this plain version keeps whether the browser's own
 * accessibility access is allowed, as the project sets it.
 */
package org.mozilla.geckoview;

public class SessionAccessibility {
    private boolean mFromBrowserAccessible = true;

    SessionAccessibility() {
    }

    public void setFromBrowserAccesible(boolean accessible) {
        mFromBrowserAccessible = accessible;
    }
}
