package com.norvanex.modulebase.beans;

/**
 * Server answer to an extension version check. version_type "1": the server hosts the extension;
 * status "2": the local copy is already the newest; download: address of the new package.
 */
public class FoxUpdateBean {
    String version_type;
    String status;
    String download;

    public String getVersion_type() {
        return version_type;
    }

    public String getStatus() {
        return status;
    }

    public String getDownload() {
        return download;
    }
}
