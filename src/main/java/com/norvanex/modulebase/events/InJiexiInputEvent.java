/*
 * A plain holder filled through its setters. url ties the reported progress to its download, and
 * neither value is checked or clamped here.
 */
package com.norvanex.modulebase.events;

/**
 * Progress (0-100) of decoding a download's source at url.
 */
public class InJiexiInputEvent {
    String url;
    int progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
