package com.norvanex.modulebase.events;

/**
 * Opens the search screen with the current page address.
 */
public class SearchActivityEvent {
    String url;

    public SearchActivityEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
