package com.example.moduledatabase.sql.model;

/**
 * A subscription, stored whole as JSON and keyed by the host of its address's origin.
 */
public class DingyueBean {
    UrlBean url;

    public UrlBean getUrl() {
        return url;
    }

    public static class UrlBean {
        String origin;

        public String getOrigin() {
            return origin;
        }
    }
}
