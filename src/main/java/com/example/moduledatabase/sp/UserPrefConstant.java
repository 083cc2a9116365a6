/*
 * Holds settings key names as string constants, each value spelled exactly like its constant's
 * name, in upper, camel or lower case.
 */
package com.example.moduledatabase.sp;

/**
 * Names of settings keys shared by several screens.
 */
public class UserPrefConstant {
    /**
     * Each value is the key text itself, so changing a value leaves settings saved under the old
     * text unread.
     */
    public static final String AUTOINSTALLAPP = "AUTOINSTALLAPP";
    public static final String DOWNLOADREVIEW = "DOWNLOADREVIEW";
    public static final String DOWNLOADSNACKBAR = "DOWNLOADSNACKBAR";
    public static final String FIRESETTLE_BOOKS = "FIRESETTLE_BOOKS";
    public static final String FORCESCALE = "FORCESCALE";
    public static final String FRESHTYPE = "FRESHTYPE";
    public static final String GOBACKALLOW = "GOBACKALLOW";
    public static final String GOBACKWITHSH = "GOBACKWITHSH";
    public static final String HOMEAINM = "HOMEAINM";
    public static final String LONGCLICKVER = "LONGCLICKVER";
    public static final String RESUMETXT = "RESUMETXT";
    /**
     * From here the keys are camel or lower case; that case is part of the key, because keys are
     * matched as exact strings.
     */
    public static final String allowInsecureConnections = "allowInsecureConnections";
    public static final String desc_txt = "desc_txt";
    public static final String doubleTapZoomingEnabled = "doubleTapZoomingEnabled";
    public static final String inputAutoZoomEnabled = "inputAutoZoomEnabled";
    public static final String openReturnApp = "openReturnApp";
    public static final String prefs_js = "prefs_js";
    public static final String savedbundle = "savedbundle";
    public static final String savedbundlebyte = "savedbundlebyte";
    public static final String wait_reinstall = "wait_reinstall";
}
