/*
 * Holds one history entry whose id, title, URL, favicon and long data value are all set in the
 * constructor and exposed read-only, apart from the id.
 */
package com.example.moduledatabase.sql.model;

public class HistoryItem {

    private String mTitle, mUrl, mFavicon;
    private long mId, mData;
    public long getData(){
        return mData;
    }

    /**
     * Package-visible flag with no accessor, false on creation.
     */
    boolean selected = false;

    public HistoryItem(long pId, String pTitle, String pUrl, String pFavicon, long pData) {
        this.mId = pId;
        this.mTitle = pTitle;
        this.mUrl = pUrl;
        this.mFavicon = pFavicon;
        this.mData = pData;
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
