/*
 * Stand-in for GeckoView's SessionFinder (org.mozilla.geckoview), find in page: the engine is
 * served by no registry here and renders no page text, so every search finds no match.
 */
package org.mozilla.geckoview;

public final class SessionFinder {
    SessionFinder() {
    }

    public GeckoResult<GeckoSession.FinderResult> find(String searchString, int flags) {
        return GeckoResult.fromValue(new GeckoSession.FinderResult(0, 0));
    }

    public void clear() {
    }
}
