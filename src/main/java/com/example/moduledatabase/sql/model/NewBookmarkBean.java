package com.example.moduledatabase.sql.model;

/**
 * One row of the bookmark tree table: a folder (empty url) or a bookmark, with its parent folder
 * id ("0" the root), its position among its siblings and its dates (epoch milliseconds, stored as
 * text; the getters parse them and throw NumberFormatException for a value that is not a number).
 */
public class NewBookmarkBean {
    String id;
    String parentId;
    String title;
    String url;
    int index;
    String dateAdded;
    String dateGroupModified;

    public NewBookmarkBean(String id, String parentId, String title, String url, int index,
                           String dateAdded, String dateGroupModified) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.url = url;
        this.index = index;
        this.dateAdded = dateAdded;
        this.dateGroupModified = dateGroupModified;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public long getDateAdded() {
        return Long.parseLong(dateAdded);
    }

    public long getDateGroupModified() {
        return Long.parseLong(dateGroupModified);
    }
}
