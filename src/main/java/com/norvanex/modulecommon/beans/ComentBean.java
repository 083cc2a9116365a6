package com.norvanex.modulecommon.beans;

/**
 * One comment on a page: who wrote it (title and icon address) and what was written (msg).
 */
public class ComentBean {
    private String title;
    private String msg;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getIcon() {
        return icon;
    }
}
