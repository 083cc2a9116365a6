/*
 * Mutable record of one stored login entry: a type string, host, login URL, user name, password,
 * an update time and a string id. The getters and setters read and write the fields unchanged, and
 * the two extra strings have setters only.
 */
package com.example.moduledatabase.sql.model;

public class AutoFillBean {

    /**
     * Fields have no access modifier, so classes in this package can read and write them directly
     * without the setters.
     */
    int id;
    String auto_fill_type;
    String host;
    String login_url;
    String login_name;
    /**
     * Kept as given in a plain String, with no transformation in the setter.
     */
    String password;
    /**
     * Both extras start as empty strings rather than null, so an unset extra is never null.
     */
    String EXTRA = "";
    String EXTRA1 = "";
    /**
     * Defaults to 0 until set; no time unit is fixed by this class.
     */
    long update_at;
    String s_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuto_fill_type() {
        return auto_fill_type;
    }

    public void setAuto_fill_type(String auto_fill_type) {
        this.auto_fill_type = auto_fill_type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEXTRA(String EXTRA) {
        this.EXTRA = EXTRA;
    }

    public void setEXTRA1(String EXTRA1) {
        this.EXTRA1 = EXTRA1;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }
}
