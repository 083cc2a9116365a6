package com.norvanex.modulefunc.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.norvanex.modulefunc.R;

/**
 * The window of the AI text tool: opened while the page's text is read out of the page (through
 * the page bridge) and passed on.
 */
public class AItxtWindowUtil {
    private static AItxtWindowUtil mInstance;
    private final Activity mActivity;
    private AlertDialog mDialog;

    private AItxtWindowUtil(Activity activity) {
        mActivity = activity;
    }

    /** The instance is bound to the Activity of the call; a new Activity gets a new instance. */
    public static synchronized AItxtWindowUtil getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity || mInstance.mActivity.isFinishing()) {
            mInstance = new AItxtWindowUtil(activity);
        }
        return mInstance;
    }

    public void show() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.ai_txt)
                .setMessage(R.string.ai_txt_reading)
                .setNegativeButton(R.string.close, null)
                .show();
    }

    /**
     * The page's text, as the page script sent it, shown in the window while it is open.
     */
    public void addHtml(String txt) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(txt);
        }
    }
}
