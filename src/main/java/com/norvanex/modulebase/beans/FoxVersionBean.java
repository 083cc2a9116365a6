package com.norvanex.modulebase.beans;

/**
 * Newest version of an extension as the server knows it, the address to update from, and rebuild:
 * 1 sends the user to updateurl, any other value lets the engine install it.
 */
public class FoxVersionBean {
    String version;
    String updateurl;
    int rebuild;

    public String getVersion() {
        return version;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public int getRebuild() {
        return rebuild;
    }
}
