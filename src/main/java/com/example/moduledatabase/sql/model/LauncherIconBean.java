package com.example.moduledatabase.sql.model;

import java.io.Serializable;

/**
 * One home-screen shortcut: its row id (-1 for tiles made on the fly such as "more" and "add"),
 * its address and its title/icon look. Setters return this so calls can be chained.
 */
public class LauncherIconBean implements Serializable {
    int id;
    String url;
    LauncherIconTitleBean title;

    public int getId() {
        return id;
    }

    public LauncherIconBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public LauncherIconBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public LauncherIconTitleBean getTitle() {
        return title;
    }

    public LauncherIconBean setTitle(LauncherIconTitleBean title) {
        this.title = title;
        return this;
    }
}
