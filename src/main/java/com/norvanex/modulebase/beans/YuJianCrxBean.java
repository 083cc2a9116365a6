package com.norvanex.modulebase.beans;

import java.io.File;

/**
 * A Chrome extension read from its manifest: id, name, version, description, icon path (relative to
 * the extension folder), the folder it was unpacked to, and the manifest text.
 */
public class YuJianCrxBean {
    String ID;
    String name;
    String version;
    String description;
    String icons;
    String path;
    String manifestString;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getManifestString() {
        return manifestString;
    }

    public void setManifestString(String manifestString) {
        this.manifestString = manifestString;
    }

    /**
     * Address of a file of this extension given relative to its folder, e.g. "img/icon.png" gives
     * "file:///path/img/icon.png". Empty input or an unknown folder gives null.
     */
    public String getBaseUrl(String relative) {
        if (relative == null || relative.isEmpty() || path == null) {
            return null;
        }
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return "file://" + new File(path, relative).getAbsolutePath();
    }
}
