/*
 * Immutable title/url pair whose fields are final and set only in the constructor; being
 * Serializable, it can travel inside FirefoxTabBean lists.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;

public class FirefoxTabHistoryBean implements Serializable {

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    private final String mTitle;
    private final String mUrl;

    public FirefoxTabHistoryBean(String title, String url) {
        mTitle = title;
        mUrl = url;
    }
}
