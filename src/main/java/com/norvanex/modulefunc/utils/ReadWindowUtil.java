package com.norvanex.modulefunc.utils;

import android.app.Activity;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;

public class ReadWindowUtil {
    private static ReadWindowUtil mInstance = null;
    private int mType = 1;
    private boolean init = false;
    boolean isConnect = false;
    private final Activity mContext;
    private DialogLayer mBuild;


    public ReadWindowUtil(Activity context) {
        mContext = context;

    }

    /**
     * Returns the instance bound to the given Activity; a call with a different Activity replaces
     * the instance so the previous Activity is no longer held.
     */
    public static synchronized ReadWindowUtil getInstance(Activity activity) {
        if (mInstance == null || mInstance.mContext != activity) {
            mInstance = new ReadWindowUtil(activity);
        }
        return mInstance;
    }


    /**
     * False while no layer is set.
     */
    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }
}
