/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/** A dialog over the whole screen that shows a layout under a title, with a closing OK button. */
public class FullScreenDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(FullScreenDialog dialog, View rootView);
    }

    private FullScreenDialog(AppCompatActivity activity) {
        super(activity);
        fullScreen = true;
    }

    /** Inflates layoutId, hands it to onBindView to fill, and shows it. */
    public static FullScreenDialog show(AppCompatActivity activity, int layoutId, OnBindView onBindView) {
        FullScreenDialog dialog = new FullScreenDialog(activity);
        View view = LayoutInflater.from(activity).inflate(layoutId, dialog.body, false);
        dialog.body.addView(view);
        if (onBindView != null) onBindView.onBind(dialog, view);
        dialog.showDialog();
        return dialog;
    }

    public FullScreenDialog setOkButton(int text) {
        setButton(OK, activity.getString(text));
        return this;
    }

    public FullScreenDialog setTitle(CharSequence title) {
        setTitleText(title);
        return this;
    }
}
