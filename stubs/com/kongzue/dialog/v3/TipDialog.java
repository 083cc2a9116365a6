/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/**
 * A small message box without buttons. show() closes it again after the tip time;
 * showNoAutoDismiss() leaves it until it is dismissed. One tip or wait dialog shows at a time:
 * {@link #waitDialogTemp}, which the static dismiss methods close.
 */
public class TipDialog extends BaseDialog {

    /** The tip or wait dialog that shows now, or null. */
    public static TipDialog waitDialogTemp;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final TextView messageView;
    private int tipTime = 1500;
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            doDismiss();
        }
    };

    protected TipDialog(AppCompatActivity activity, boolean waiting) {
        super(activity);
        cancelable = false;
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setPadding(dp(20), dp(20), dp(20), dp(20));
        if (waiting) body.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setPadding(dp(12), 0, 0, 0);
        body.addView(messageView);
    }

    public static TipDialog build(AppCompatActivity activity) {
        return new TipDialog(activity, false);
    }

    /** Closes the tip or wait dialog that shows now. */
    public static void dismiss() {
        TipDialog current = waitDialogTemp;
        if (current != null) current.doDismiss();
    }

    /** Closes the tip or wait dialog that shows now after delayMillis, unless it has gone already. */
    public static void dismiss(long delayMillis) {
        final TipDialog current = waitDialogTemp;
        if (current != null) HANDLER.postDelayed(current.autoDismiss, delayMillis);
    }

    public TipDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public TipDialog setMessage(int message) {
        return setMessage(activity.getString(message));
    }

    /** How long show() keeps the dialog, in milliseconds. */
    public TipDialog setTipTime(int tipTime) {
        this.tipTime = tipTime;
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }

    /** Shows the dialog (or keeps it showing) and closes it after the tip time. */
    public void show() {
        showNoAutoDismiss();
        HANDLER.postDelayed(autoDismiss, tipTime);
    }

    public void showNoAutoDismiss() {
        HANDLER.removeCallbacks(autoDismiss);
        TipDialog previous = waitDialogTemp;
        waitDialogTemp = this;
        if (previous != null && previous != this) previous.doDismiss();
        if (!dialog.isShowing()) showDialog();
    }

    @Override
    protected void onDismissed() {
        HANDLER.removeCallbacks(autoDismiss);
        if (waitDialogTemp == this) waitDialogTemp = null;
    }
}
