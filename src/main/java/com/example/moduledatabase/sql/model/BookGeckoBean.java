package com.example.moduledatabase.sql.model;

import java.util.ArrayList;

/**
 * A bookmark tree node in the shape extensions expect from the bookmarks API (serialized with
 * Gson, so the field names are the JSON names): type "folder" or "bookmark", a folder has no url
 * and may carry children.
 */
public class BookGeckoBean {
    String id;
    String parentId;
    int index;
    String url;
    String title;
    long dateAdded;
    long dateGroupModified;
    String type;
    ArrayList<BookGeckoBean> children;

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateGroupModified(long dateGroupModified) {
        this.dateGroupModified = dateGroupModified;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChildren(ArrayList<BookGeckoBean> children) {
        this.children = children;
    }

    public String getType() {
        return type;
    }

    public ArrayList<BookGeckoBean> getChildren() {
        return children;
    }
}
