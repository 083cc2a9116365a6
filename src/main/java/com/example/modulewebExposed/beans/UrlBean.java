package com.example.modulewebExposed.beans;

/**
 * A tab saved for restoring: its URL, title, when it was last shown (ms) and the path of its
 * snapshot image.
 */
public class UrlBean {
    private String url;
    private String title;
    private long time;
    private String image;

    public UrlBean(String url, String title, long time) {
        this.url = url;
        this.title = title;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
