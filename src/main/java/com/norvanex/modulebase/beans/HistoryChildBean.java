/*
 * Holds one history row: an id, title, url, favicon data and a long passed in as data, plus a
 * description text and url that can be set afterwards. HistoryGroupBean takes the first child's
 * getData value as its group time.
 */
package com.norvanex.modulebase.beans;

public class HistoryChildBean {

    protected long mId;

    public void setTitle(String title) {
        mTitle = title;
    }

    String descData;



    public String getDescData() {
        return descData;
    }

    public void setDescData(String descData) {
        this.descData = descData;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    protected String descUrl;

    public long getData() {
        return mData;
    }

    private long mData;

    /**
     * Package-private with no accessor here, so only same-package code reads or flips it; it
     * starts false.
     */
    boolean selected = false;




    protected String mTitle;
    protected String mUrl;
    protected String mFavicon;


    public HistoryChildBean(long id, String title, String url, String faviconData,long data) {
        this.mId = id;
        this.mTitle = title;
        this.mUrl = url;
        this.mFavicon = faviconData;
        this.mData = data;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFavicon() {
        return mFavicon;
    }


}
