/*
 * Holds a name, url, desc and time; only name and url have getters.
 */
package com.norvanex.modulebase.beans;

public class BookShelf {

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    String name;
    String url;
    String desc;
    long time;
}
