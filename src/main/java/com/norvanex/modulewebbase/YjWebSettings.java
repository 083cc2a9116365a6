/*
 * Engine-neutral page settings, as a page hands them out through getMySetting.
 */
package com.norvanex.modulewebbase;

/**
 * Settings of one page, whatever its engine.
 */
public interface YjWebSettings {
    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setTextZoom(int textZoom);

    void setSupportMultipleWindows(boolean support);

    boolean getLoadsImagesAutomatically();

    void setLoadsImagesAutomatically(boolean load);

    void setJavaScriptEnabled(boolean enabled);

    void setDomStorageEnabled(boolean enabled);

    String getUserAgentString();

    void setUserAgentString(String ua);

    /**
     * Takes an int mode, not an on/off flag.
     */
    void setForceDark(int forceDark);
}
