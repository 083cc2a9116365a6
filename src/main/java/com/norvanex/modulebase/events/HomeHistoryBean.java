package com.norvanex.modulebase.events;

/**
 * A search-history or suggestion row: the words shown (name) and, for a visited page, its address.
 */
public class HomeHistoryBean {
    public String name;
    public String url;

    public HomeHistoryBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
