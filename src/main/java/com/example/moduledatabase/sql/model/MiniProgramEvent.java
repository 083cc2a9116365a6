package com.example.moduledatabase.sql.model;

import java.io.Serializable;

/**
 * A light app (mini program): its address, name, icon and the colour of its top bar. Handed to
 * the light-app activity as an Intent extra.
 */
public class MiniProgramEvent implements Serializable {
    String url;
    String name;
    String img;
    String topcoler;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public String getTopcoler() {
        return topcoler;
    }

    public void setTopcoler(String topcoler) {
        this.topcoler = topcoler;
    }
}
