/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.util;

/** Dialog look settings. */
public class DialogSettings {
    /** STYLE_MIUI places a message dialog at the bottom of the screen. */
    public enum STYLE {
        STYLE_MIUI
    }
}
