package com.norvanex.modulebase.events;

/**
 * Scroll direction for the search page's toolbar animation.
 */
public class YjsearchEvent {
    int direct;

    public YjsearchEvent(int direct) {
        this.direct = direct;
    }

    public int getDirect() {
        return direct;
    }
}
