package com.norvanex.modulebase.utils;

/**
 * Numbers of the bottom bar's keys and of the gestures a function can be bound to. A binding is
 * stored under "CUTOMBOTTOM_" + key + "_" + gesture, so these values must not change.
 * -3 to -7 belong to the bar's positions (see FunCutomUtil.getNewTag) and are not used here.
 */
public class BottomTools {
    public static final int key_back = 1;
    public static final int key_menu = 2;
    public static final int key_center = 3;
    public static final int key_muti = 4;
    public static final int key_home = 5;
    public static final int key_home_down = 6;

    public static final int settle_up = 2;
    public static final int settle_down = 3;
    public static final int settle_left = 4;
    public static final int settle_right = 5;
}
