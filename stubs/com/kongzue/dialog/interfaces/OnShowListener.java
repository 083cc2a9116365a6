/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.interfaces;

import com.kongzue.dialog.util.BaseDialog;

/** The dialog is now on screen. */
public interface OnShowListener {
    void onShow(BaseDialog dialog);
}
