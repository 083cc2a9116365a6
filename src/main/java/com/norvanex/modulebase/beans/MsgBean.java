package com.norvanex.modulebase.beans;

/**
 * An entry of a message list: a title and the address it opens.
 */
public class MsgBean {
    String title;
    String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
