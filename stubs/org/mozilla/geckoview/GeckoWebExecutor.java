/*
 * Stand-in for GeckoView's GeckoWebExecutor (org.mozilla.geckoview): the engine is served by no
 * registry here and this stand-in loads no network, so every fetch fails at once with an
 * IOException, and callers take their fallback path.
 */
package org.mozilla.geckoview;

import java.io.IOException;

public class GeckoWebExecutor {
    public GeckoWebExecutor(GeckoRuntime runtime) {
    }

    public GeckoResult<WebResponse> fetch(WebRequest request) {
        return GeckoResult.fromException(
                new IOException("No network in the engine stand-in: " + request.uri));
    }
}
