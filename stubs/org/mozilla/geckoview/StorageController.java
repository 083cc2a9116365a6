/*
 * Stand-in for GeckoView's StorageController (org.mozilla.geckoview): the engine is served by no
 * registry here. This stand-in stores no site data (no cookies, cache or storage), so clearing
 * finds nothing to remove and completes at once.
 */
package org.mozilla.geckoview;

public final class StorageController {
    StorageController() {
    }

    public GeckoResult<Void> clearData(long flags) {
        return GeckoResult.fromValue(null);
    }

    public GeckoResult<Void> clearDataFromHost(String host, long flags) {
        return GeckoResult.fromValue(null);
    }
}
