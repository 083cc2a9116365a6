package com.norvanex.modulebase.beans;

/**
 * Saved-password backup as written to a ".back" file: data holds the encoded password list.
 */
public class BackUpBean {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
