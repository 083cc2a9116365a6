package com.example.moduledatabase.sql.model;

/**
 * A stored user script (row of the myspt table): row id, catalogue id (uid, negative for scripts
 * added locally), md5, the script itself (detail) and its open flag (extra: "0" installed, "1"
 * not).
 */
public class MySptBean {
    int id;
    int uid;
    String md5;
    JSFromNetBean detail;
    String extra;

    public MySptBean(int id, int uid, String md5, JSFromNetBean detail, String extra) {
        this.id = id;
        this.uid = uid;
        this.md5 = md5;
        this.detail = detail;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getMd5() {
        return md5;
    }

    public JSFromNetBean getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }
}
