/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

/**
 * A message dialog, shown at once, whose OK button counts down: it reads "OK (5)", "OK (4)"...
 * and only acts once the count has reached zero. getBuild() gives the dialog to change.
 */
public class CutdownDialog {
    private static final int SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MessageDialog build;
    private CharSequence okText;
    private int left = SECONDS;

    public CutdownDialog(AppCompatActivity activity, String message, final OnDialogButtonClickListener okListener) {
        okText = activity.getString(android.R.string.ok);
        build = MessageDialog.build(activity).setMessage(message);
        build.setOkButton(label(), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return left > 0 || (okListener != null && okListener.onClick(baseDialog, v));
            }
        });
        build.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                left--;
                build.setOkButton(label());
                if (left > 0) handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public MessageDialog getBuild() {
        return build;
    }

    public void setOkText(String okText) {
        this.okText = okText;
        build.setOkButton(label());
    }

    private CharSequence label() {
        return left > 0 ? okText + " (" + left + ")" : okText;
    }
}
