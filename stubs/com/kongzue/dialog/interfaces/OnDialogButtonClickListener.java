/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** A dialog button was pressed. Returning true keeps the dialog open. */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
