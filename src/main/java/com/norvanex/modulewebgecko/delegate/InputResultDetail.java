package com.norvanex.modulewebgecko.delegate;

/**
 * How the page dealt with the last touch: who handled it, which ways the page can still scroll and
 * which ways it may overscroll (so the browser may pull the toolbar or swipe back). Values are
 * those of GeckoView's PanZoomController.InputResultDetail; a fresh instance knows nothing yet
 * ("unknown"), and copy takes the engine's answer, keeping the old value for a missing or
 * out-of-range one.
 */
public class InputResultDetail {
    static final int INPUT_HANDLING_UNKNOWN = -1;
    static final int INPUT_UNHANDLED = 0;
    static final int INPUT_HANDLED_BROWSER = 1;
    static final int INPUT_HANDLED_CONTENT = 2;

    static final int SCROLL_DIRECTIONS_NONE = 0;
    static final int SCROLL_TOP = 1;
    static final int SCROLL_RIGHT = 1 << 1;
    static final int SCROLL_BOTTOM = 1 << 2;
    static final int SCROLL_LEFT = 1 << 3;
    static final int SCROLL_DIRECTIONS_ALL = SCROLL_TOP | SCROLL_RIGHT | SCROLL_BOTTOM | SCROLL_LEFT;

    static final int OVERSCROLL_DIRECTIONS_NONE = 0;
    static final int OVERSCROLL_HORIZONTAL = 1;
    static final int OVERSCROLL_VERTICAL = 1 << 1;
    static final int OVERSCROLL_DIRECTIONS_ALL = OVERSCROLL_HORIZONTAL | OVERSCROLL_VERTICAL;

    /** Kotlin-style factory holder, so callers write InputResultDetail.Companion.newInstance(..). */
    public static final Companion Companion = new Companion();

    private final int inputResult;
    private final int scrollDirections;
    private final int overscrollDirections;

    private InputResultDetail(int inputResult, int scrollDirections, int overscrollDirections) {
        this.inputResult = inputResult;
        this.scrollDirections = scrollDirections;
        this.overscrollDirections = overscrollDirections;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Before any answer; vertical overscroll (pull to refresh) may be allowed from the start. */
        public InputResultDetail newInstance(boolean verticalOverscrollInitiallyEnabled) {
            return new InputResultDetail(INPUT_HANDLING_UNKNOWN, SCROLL_DIRECTIONS_NONE,
                    verticalOverscrollInitiallyEnabled ? OVERSCROLL_VERTICAL : OVERSCROLL_DIRECTIONS_NONE);
        }
    }

    public InputResultDetail copy(Integer inputResult, Integer scrollDirections,
                                  Integer overscrollDirections) {
        int input = inputResult != null && inputResult >= INPUT_HANDLING_UNKNOWN
                && inputResult <= INPUT_HANDLED_CONTENT ? inputResult : this.inputResult;
        int scroll = scrollDirections != null && scrollDirections >= SCROLL_DIRECTIONS_NONE
                && scrollDirections <= SCROLL_DIRECTIONS_ALL ? scrollDirections : this.scrollDirections;
        int overscroll = overscrollDirections != null && overscrollDirections >= OVERSCROLL_DIRECTIONS_NONE
                && overscrollDirections <= OVERSCROLL_DIRECTIONS_ALL ? overscrollDirections : this.overscrollDirections;
        if (input == this.inputResult && scroll == this.scrollDirections
                && overscroll == this.overscrollDirections) {
            return this;
        }
        return new InputResultDetail(input, scroll, overscroll);
    }

    private boolean isKnown() {
        return inputResult != INPUT_HANDLING_UNKNOWN;
    }

    private boolean canScroll(int direction) {
        return inputResult == INPUT_HANDLED_CONTENT && (scrollDirections & direction) != 0;
    }

    /** The page is at its top edge and lets the browser take a downward pull. */
    public boolean canOverscrollTop() {
        return (overscrollDirections & OVERSCROLL_VERTICAL) != 0 && !canScroll(SCROLL_TOP);
    }

    public boolean canOverscrollLeft() {
        return isKnown() && (overscrollDirections & OVERSCROLL_HORIZONTAL) != 0 && !canScroll(SCROLL_LEFT);
    }

    public boolean canOverscrollRight() {
        return isKnown() && (overscrollDirections & OVERSCROLL_HORIZONTAL) != 0 && !canScroll(SCROLL_RIGHT);
    }
}
