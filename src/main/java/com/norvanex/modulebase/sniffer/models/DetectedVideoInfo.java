package com.norvanex.modulebase.sniffer.models;

import java.util.HashMap;

/**
 * A media resource found while a page loads: its address, the page it came from, its kind, and the
 * request headers needed to fetch it again.
 */
public class DetectedVideoInfo {
    /**
     * Where the detection came from. BROWSERSURE: the engine itself reported a playing media source.
     */
    public enum OriginType {
        BROWSERSURE
    }

    /**
     * Kind of a sniffed resource. OTHER covers anything that is neither a video nor a picture.
     */
    public enum ResourceType {
        VIDEO,
        PICTURE,
        OTHER
    }

    String url;
    String sourcePageUrl;
    String sourcePageTitle;
    ResourceType type = ResourceType.OTHER;
    HashMap<String, String> headers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public void setSourcePageUrl(String sourcePageUrl) {
        this.sourcePageUrl = sourcePageUrl;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }

    public void setSourcePageTitle(String sourcePageTitle) {
        this.sourcePageTitle = sourcePageTitle;
    }

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }
}
