package com.norvanex.modulebase.events;

/**
 * Progress of a download task: id of its row (0 when only the url or task id is known), progress
 * 0-100 or negative for a failure, and optionally speed, file size and a new file name.
 */
public class PicInputEvent {
    long id;
    String url;
    int progress;
    String name;
    String speed;
    String fileSize;

    public PicInputEvent(long id, String url, int progress) {
        this.id = id;
        this.url = url;
        this.progress = progress;
    }

    public PicInputEvent(String url, int progress) {
        this.url = url;
        this.progress = progress;
    }

    /**
     * A finished task known by its url or task id.
     */
    public PicInputEvent(String url) {
        this.url = url;
        this.progress = 100;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
