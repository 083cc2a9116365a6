package com.norvanex.modulewebgecko.beans;

import org.mozilla.geckoview.Image;

/**
 * One row of the installed-extension list: what the list shows of a WebExtension, copied out of
 * it so the row can be changed (switched on or off) without waiting for the runtime.
 */
public class LikeWebExtension {
    public String id;
    public String name;
    public String version;
    public String description;
    public Image icon;
    public boolean enabled;
    public boolean allowedInPrivateBrowsing;
}
