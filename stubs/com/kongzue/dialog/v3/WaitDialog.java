/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

/** A tip dialog with a spinning progress wheel that stays until TipDialog.dismiss(). */
public class WaitDialog extends TipDialog {

    protected WaitDialog(AppCompatActivity activity) {
        super(activity, true);
    }

    public static WaitDialog show(AppCompatActivity activity, CharSequence message) {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.setMessage(message);
        dialog.showNoAutoDismiss();
        return dialog;
    }

    public static WaitDialog show(AppCompatActivity activity, int message) {
        return show(activity, activity.getString(message));
    }

    @Override
    public WaitDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }
}
