/*
 * Holds one user-script list row, filled entirely through setters. open is text and must be
 * compared with equals, not ==. run is a separate flag, so a script can be installed yet not
 * running. position is text here and has no getter, so nothing shown reads it back.
 */
package com.example.moduledatabase.sql.model;

/**
 * One row of the user-script list: a catalogue entry or a locally stored script, with its open
 * flag ("0" installed, "1" not) and whether it runs (run).
 */
public class JSForListViewNetBean {
    int id;
    String jsname;
    String jscourse;
    String jsintroduce;
    String jseffective;
    String md5;
    /**
     * "0" means installed and "1" means not; any other text matches neither.
     */
    String open;
    String position;
    /**
     * Defaults to false until setRun is called, so a new row starts as not running.
     */
    boolean run;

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

    public String getJscourse() {
        return jscourse;
    }

    public void setJscourse(String jscourse) {
        this.jscourse = jscourse;
    }

    public String getJsintroduce() {
        return jsintroduce;
    }

    public void setJsintroduce(String jsintroduce) {
        this.jsintroduce = jsintroduce;
    }

    public String getJseffective() {
        return jseffective;
    }

    public void setJseffective(String jseffective) {
        this.jseffective = jseffective;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }
}
