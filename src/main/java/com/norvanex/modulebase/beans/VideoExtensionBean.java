package com.norvanex.modulebase.beans;

/**
 * A video reported by the page-side video extension (JSON): its address, file name, page title and
 * address, size in bytes, where on the page it was found, the request headers as a JSON array of
 * {name, value}, and the m3u8 playlist text when there is one.
 */
public class VideoExtensionBean {
    String url;
    String name;
    String title;
    String pageurl;
    long sizelong;
    String place;
    String headers;
    String m3u8Content;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPageurl() {
        return pageurl;
    }

    public long getSizelong() {
        return sizelong;
    }

    public String getPlace() {
        return place;
    }

    public String getHeaders() {
        return headers;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }
}
