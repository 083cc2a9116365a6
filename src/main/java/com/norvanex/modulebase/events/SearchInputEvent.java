package com.norvanex.modulebase.events;

/**
 * Words or an address typed on the home page, to search for or open.
 */
public class SearchInputEvent {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
