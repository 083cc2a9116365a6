package com.norvanex.modulewebgecko.beans;

import java.util.HashSet;

/**
 * desc.txt of an extension backup: the name of the profile folder the extensions were copied
 * from, the ids switched off at backup time, and the saved GECKOID2CRXID and newtabkv
 * preferences (both JSON maps as text).
 */
public class BackUpDesc {
    private String path;
    private HashSet<String> disableList;
    private String gecko2crx;
    private String homekv;

    public BackUpDesc(String path, HashSet<String> disableList, String gecko2crx, String homekv) {
        this.path = path;
        this.disableList = disableList;
        this.gecko2crx = gecko2crx;
        this.homekv = homekv;
    }

    public String getPath() {
        return path;
    }

    /** Never null, so a desc.txt without the list reads as "nothing switched off". */
    public HashSet<String> getDisableList() {
        if (disableList == null) {
            disableList = new HashSet<>();
        }
        return disableList;
    }

    public String getGecko2crx() {
        return gecko2crx;
    }

    public String getHomekv() {
        return homekv;
    }
}
