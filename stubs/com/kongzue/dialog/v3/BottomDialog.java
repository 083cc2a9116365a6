/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** A dialog at the bottom of the screen that shows a layout, with an optional OK button. */
public class BottomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(BottomDialog dialog, View v);
    }

    private OnDialogButtonClickListener okListener;

    private BottomDialog(AppCompatActivity activity) {
        super(activity);
        gravity = Gravity.BOTTOM;
    }

    /** Inflates layoutId, hands it to onBindView to fill, and shows it. */
    public static BottomDialog show(AppCompatActivity activity, int layoutId, OnBindView onBindView) {
        BottomDialog dialog = new BottomDialog(activity);
        View view = LayoutInflater.from(activity).inflate(layoutId, dialog.body, false);
        dialog.body.addView(view);
        if (onBindView != null) onBindView.onBind(dialog, view);
        dialog.showDialog();
        return dialog;
    }

    public BottomDialog setOkButton(int text, OnDialogButtonClickListener listener) {
        okListener = listener;
        setButton(OK, activity.getString(text));
        return this;
    }

    public BottomDialog setTitle(CharSequence title) {
        setTitleText(title);
        return this;
    }

    public BottomDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }

    @Override
    protected boolean onButtonClick(int index, View v) {
        return okListener != null && okListener.onClick(this, v);
    }
}
