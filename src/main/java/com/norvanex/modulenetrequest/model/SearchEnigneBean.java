package com.norvanex.modulenetrequest.model;

/**
 * A search engine: its name, its icon (an address or a file path) and its search address, in
 * which "%s" stands for the keyword.
 */
public class SearchEnigneBean {
    private String title;
    private String icon;
    private String url;

    public SearchEnigneBean(String title, String icon, String url) {
        this.title = title;
        this.icon = icon;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
