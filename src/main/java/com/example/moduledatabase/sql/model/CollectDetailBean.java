package com.example.moduledatabase.sql.model;

/**
 * A collected item kept as JSON in a shortcut's address; only its address is read.
 */
public class CollectDetailBean {
    String url;

    public String getUrl() {
        return url;
    }
}
