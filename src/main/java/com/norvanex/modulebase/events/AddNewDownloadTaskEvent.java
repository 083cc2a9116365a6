package com.norvanex.modulebase.events;

/**
 * Asks the download side to start a task: file name, address, target folder and extra headers
 * (the text "null" when there are none).
 */
public class AddNewDownloadTaskEvent {
    String name;
    String url;
    String path;
    String headers;

    public AddNewDownloadTaskEvent(String name, String url, String path, String headers) {
        this.name = name;
        this.url = url;
        this.path = path;
        this.headers = headers;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getHeaders() {
        return headers;
    }
}
