/*
 * Carries a status code, detail text and cookie string; it has getters only, no setters.
 */
package com.norvanex.modulebase.beans;

public class LoginMsgBean {
    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    int status;
    String detail;

    public String getCookie() {
        return cookie;
    }

    String cookie;
}
