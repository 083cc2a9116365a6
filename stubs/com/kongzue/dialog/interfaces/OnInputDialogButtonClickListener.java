/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** A button of an input dialog was pressed, with the text typed so far. Returning true keeps the dialog open. */
public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
