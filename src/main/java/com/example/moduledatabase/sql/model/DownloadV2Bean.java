/*
 * Holds one download row in memory. Constructor parameters follow the downloadv4 column order, so
 * a cursor can be read column by column. The no-argument constructor leaves every field at its
 * Java default. id, taskid, DATE, ua and weburl have getters only and are fixed once built. The
 * other fields have setters, so progress, status, file location and headers can change while a
 * download runs.
 */
package com.example.moduledatabase.sql.model;

/**
 * One download record of the downloadv4 table. Every value but the row id and the start time
 * (DATE, epoch seconds) is kept as text: percent, length (bytes), status ("running",
 * "taskComplete", "taskStop", ...), extra (request headers as JSON) and speed.
 */
public class DownloadV2Bean {
    int id;
    String taskid;
    /**
     * Kept as text, as stored, so arithmetic needs parsing first.
     */
    String percent;
    /**
     * Seconds fit in an int until early 2038, after which this value overflows.
     */
    int DATE;
    String url;
    String ua;
    /**
     * A byte count stored as text, like percent and speed, so it must be parsed before comparing
     * sizes.
     */
    String length;
    String path;
    String status;
    String name;
    String extra;
    String weburl;
    String speed;

    public DownloadV2Bean() {
    }

    public DownloadV2Bean(int id, String taskid, String percent, int DATE, String url, String ua,
                          String length, String path, String status, String name, String extra,
                          String weburl, String speed) {
        this.id = id;
        this.taskid = taskid;
        this.percent = percent;
        this.DATE = DATE;
        this.url = url;
        this.ua = ua;
        this.length = length;
        this.path = path;
        this.status = status;
        this.name = name;
        this.extra = extra;
        this.weburl = weburl;
        this.speed = speed;
    }

    public int getId() {
        return id;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getDATE() {
        return DATE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUa() {
        return ua;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
