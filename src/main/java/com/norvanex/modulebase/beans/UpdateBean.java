package com.norvanex.modulebase.beans;

/**
 * A row of a choice list: versioncode (used as an icon resource id by the core list), msg as the
 * title and info as the description.
 */
public class UpdateBean {
    int versioncode;
    String msg;
    String info;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
