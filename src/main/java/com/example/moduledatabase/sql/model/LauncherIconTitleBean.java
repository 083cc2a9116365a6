/*
 * Serializable description of a launcher tile: an image source chosen by mode, title and subtitle
 * with their colors, a background color and a URL. Every setter except setNew returns this so
 * calls can be chained, e.g. new LauncherIconTitleBean().setTitle(t).setMode(1).setImg(u).
 */
package com.example.moduledatabase.sql.model;

import android.graphics.Color;

import java.io.Serializable;

/**
 * All fields are ints, booleans or Strings, so default Java serialization covers the whole object.
 */
public class LauncherIconTitleBean implements Serializable {


    public int getMode() {
        return mode;
    }

    public LauncherIconTitleBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getHttpurl() {
        return httpurl;
    }

    public LauncherIconTitleBean setHttpurl(String httpurl) {
        this.httpurl = httpurl;
        return this;
    }

    int mode = 0;//0 为本地图片，1 为网络图片
    public String getImg() {
        return img;
    }

    public LauncherIconTitleBean setImg(String img) {
        this.img = img;
        return this;
    }

    /**
     * The String fields start empty rather than null, so their getters return non-null until a
     * setter is passed null.
     */
    String img = "";
    public String getTitle() {
        return title;
    }

    public LauncherIconTitleBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getStitle() {
        return stitle;
    }

    public LauncherIconTitleBean setStitle(String stitle) {
        this.stitle = stitle;
        return this;
    }

    public int getColortitle() {
        return colortitle;
    }

    public LauncherIconTitleBean setColortitle(int colortitle) {
        this.colortitle = colortitle;
        return this;
    }

    public int getColorstitle() {
        return colorstitle;
    }

    public LauncherIconTitleBean setColorstitle(int colorstitle) {
        this.colorstitle = colorstitle;
        return this;
    }

    String title = "";
    String stitle = "";
    String httpurl = "";
    /**
     * Title and background default to white, while colorstitle has no initializer and starts at 0,
     * which as an ARGB int is fully transparent.
     */
    int colortitle = Color.WHITE;
    int colorstitle;

    public int getColorbg() {
        return colorbg;
    }

    public LauncherIconTitleBean setColorbg(int colorbg) {
        this.colorbg = colorbg;
        return this;
    }

    int colorbg = Color.WHITE;

    public boolean isNew() {
        return false;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    boolean isNew = false;

}
