/*
 * Pairs a last-used long with a growable list of title/url history entries; the list starts empty
 * and its getter returns the field itself, so callers fill it in place.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class FirefoxTabBean implements Serializable {
    public long getLastUsed() {
        return mLastUsed;
    }

    public ArrayList<FirefoxTabHistoryBean> getFirefoxTabBean() {
        return firefoxTabBean;
    }

    private long mLastUsed;

    public void setLatsUsed(long lastUsed){
        this.mLastUsed=lastUsed;
    }

    ArrayList<FirefoxTabHistoryBean> firefoxTabBean = new ArrayList<>();
}
