/*
 * Stand-in for GeckoView's PanZoomController (org.mozilla.geckoview): the engine is served by no
 * registry here and its renderer is not rebuilt. This plain version scrolls its session's
 * (empty) page and reports touch results for a page with nothing to scroll.
 */
package org.mozilla.geckoview;

public class PanZoomController {
    static final int INPUT_RESULT_UNHANDLED = 0;
    static final int SCROLLABLE_FLAG_NONE = 0;
    static final int OVERSCROLL_FLAG_HORIZONTAL = 1 << 0;
    static final int OVERSCROLL_FLAG_VERTICAL = 1 << 1;

    private final GeckoSession mSession;

    PanZoomController(GeckoSession session) {
        mSession = session;
    }

    /** Moves the page to the given offset; the session reports the new position. */
    public void scrollTo(ScreenLength x, ScreenLength y, int behavior) {
        mSession.scrollPageTo((int) x.mPixels, (int) y.mPixels);
    }

    /** How the engine dealt with one touch event. */
    public static class InputResultDetail {
        private final int mHandledResult;
        private final int mScrollableDirections;
        private final int mOverscrollDirections;

        InputResultDetail(int handledResult, int scrollableDirections, int overscrollDirections) {
            mHandledResult = handledResult;
            mScrollableDirections = scrollableDirections;
            mOverscrollDirections = overscrollDirections;
        }

        public int handledResult() {
            return mHandledResult;
        }

        public int scrollableDirections() {
            return mScrollableDirections;
        }

        public int overscrollDirections() {
            return mOverscrollDirections;
        }
    }

    /** An empty page takes no touch itself, cannot scroll, and may overscroll both ways. */
    static InputResultDetail emptyPageResult() {
        return new InputResultDetail(INPUT_RESULT_UNHANDLED, SCROLLABLE_FLAG_NONE,
                OVERSCROLL_FLAG_HORIZONTAL | OVERSCROLL_FLAG_VERTICAL);
    }
}
