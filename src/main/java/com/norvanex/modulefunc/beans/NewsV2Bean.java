package com.norvanex.modulefunc.beans;

/**
 * One entry of a server list of sites (news, short videos, quick search, search sources):
 * title, icon and url under the server's id netId. localHave is set on the client while merging
 * the server list into the stored one.
 */
public class NewsV2Bean {
    private int netId;
    private String title;
    private String icon;
    private String url;
    private boolean localHave;

    public int getNetId() {
        return netId;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLocalHave() {
        return localHave;
    }

    public void setLocalHave(boolean localHave) {
        this.localHave = localHave;
    }
}
