/*
 * Stand-in for the jeffmony video downloader library (com.jeffmony.downloader), which no package
 * registry here serves. Written from this project's calls to it: only the members they use.
 */
package com.jeffmony.downloader.model;

import java.util.Locale;

/** One video download: what to fetch, where it goes, and how far it has come. */
public class VideoTaskItem {
    private final String url;
    private final String title;
    private final String fileName;
    private volatile String saveDir;
    private volatile String filePath;
    private volatile float percent;
    private volatile long downloadSize;
    private volatile float speed;

    /** coverUrl: a picture of the video (not kept); fileName: the name the app keeps the download under. */
    public VideoTaskItem(String url, String coverUrl, String title, String fileName) {
        this.url = url;
        this.title = title;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    /** The folder of the task's segments and joined file. */
    public String getSaveDir() {
        return saveDir;
    }

    /** The joined video file, once the download has succeeded. */
    public String getFilePath() {
        return filePath;
    }

    /** 0 to 100: the share of segments saved. */
    public float getPercent() {
        return percent;
    }

    /** Bytes saved so far, e.g. "1.5 MB". */
    public String getDownloadSizeString() {
        return size(downloadSize);
    }

    /** Speed over the last segment, e.g. "512.0 KB/s". */
    public String getSpeedString() {
        return size((long) speed) + "/s";
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    private static String size(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", bytes / 1024f / 1024f);
        return String.format(Locale.US, "%.2f GB", bytes / 1024f / 1024f / 1024f);
    }
}
