package com.example.moduledatabase.sql.model;

/**
 * A user script: its catalogue id (negative for scripts added locally), name, introduction,
 * source text, key, md5, whether it is installed by default (jsdefault "0" yes, "1" no), its
 * source address (jscourse, a user.js address for scripts that can update), its state text
 * (jseffective), its list position, and the text actually injected once wrapped
 * (dealedContent).
 */
public class JSFromNetBean {
    int id;
    String jsname;
    String jsintroduce;
    String jsconttent;
    String jskey;
    String md5;
    String jsdefault;
    String jscourse;
    String jseffective;
    int position;
    String dealedContent;
    /**
     * The pages a locally installed script runs on: its @match and @include patterns joined with
     * commas (empty: every page).
     */
    String jsmatch;

    public String getJsmatch() {
        return jsmatch;
    }

    public void setJsmatch(String jsmatch) {
        this.jsmatch = jsmatch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJsname() {
        return jsname;
    }

    public void setJsname(String jsname) {
        this.jsname = jsname;
    }

    public String getJsintroduce() {
        return jsintroduce;
    }

    public void setJsintroduce(String jsintroduce) {
        this.jsintroduce = jsintroduce;
    }

    public String getJsconttent() {
        return jsconttent;
    }

    public void setJsconttent(String jsconttent) {
        this.jsconttent = jsconttent;
    }

    public String getJskey() {
        return jskey;
    }

    public void setJskey(String jskey) {
        this.jskey = jskey;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getJsdefault() {
        return jsdefault;
    }

    public void setJsdefault(String jsdefault) {
        this.jsdefault = jsdefault;
    }

    public String getJscourse() {
        return jscourse;
    }

    public void setJscourse(String jscourse) {
        this.jscourse = jscourse;
    }

    public String getJseffective() {
        return jseffective;
    }

    public void setJseffective(String jseffective) {
        this.jseffective = jseffective;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDealedContent(String dealedContent) {
        this.dealedContent = dealedContent;
    }
}
