package com.norvanex.modulesearch.beans;

import java.util.ArrayList;

/**
 * A saved aggregated search: the query wd, its split words and one item per result tab.
 */
public class SaveYjSearchBean {
    private String wd;
    private String[] split;
    private ArrayList<SaveYjSearchBeanItem> mitem;

    public enum TYPE {
        WEB, PIC
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String[] getSplit() {
        return split;
    }

    public void setSplit(String[] split) {
        this.split = split;
    }

    public ArrayList<SaveYjSearchBeanItem> getMitem() {
        return mitem;
    }

    public void setMitem(ArrayList<SaveYjSearchBeanItem> mitem) {
        this.mitem = mitem;
    }

    /**
     * The results of one tab: its type and the result addresses.
     */
    public static class SaveYjSearchBeanItem {
        private TYPE mtype;
        private ArrayList<String> resultLists = new ArrayList<>();

        public SaveYjSearchBeanItem(TYPE mtype, ArrayList<String> resultLists) {
            this.mtype = mtype;
            this.resultLists = resultLists;
        }

        public TYPE getMtype() {
            return mtype;
        }

        public ArrayList<String> getResultLists() {
            return resultLists;
        }
    }
}
