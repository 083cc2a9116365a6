package com.norvanex.modulebase.sniffer.models;

/**
 * A sniffed resource as listed to the user: file name, size in bytes, duration in seconds (m3u8),
 * whether it is blocked, and whether its site is on the sniff white list.
 */
public class VideoInfo extends DetectedVideoInfo {
    String fileName;
    long size;
    double duration;
    boolean blocked;
    boolean white;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }
}
