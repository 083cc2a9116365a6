package com.norvanex.modulebase.beans;

/**
 * An icon resource id (key) with its label (value).
 */
public class IntStringBean {
    int key;
    String value;

    public IntStringBean(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
