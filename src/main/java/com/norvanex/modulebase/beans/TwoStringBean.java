package com.norvanex.modulebase.beans;

/**
 * A pair of strings, e.g. a user agent's name (key) and its text (value).
 */
public class TwoStringBean {
    String key;
    String value;

    public TwoStringBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
