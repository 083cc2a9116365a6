/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * A notice at the top of the screen with an icon, a title and a message, that leaves the page
 * usable and closes itself after its duration.
 */
public class Notification extends BaseDialog {

    public interface OnBindView {
        void onBind(Notification notification, View v);
    }

    /** How long a notice stays. */
    public enum DURATION_TIME {
        LONG(5000);

        final long millis;

        DURATION_TIME(long millis) {
            this.millis = millis;
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            doDismiss();
        }
    };

    private Notification(Activity activity) {
        super(activity);
        gravity = Gravity.TOP;
    }

    public static Notification show(Activity activity, CharSequence title, CharSequence message, int iconRes) {
        Notification notification = new Notification(activity);
        notification.setTitleText(title);
        notification.titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        notification.titleView.setCompoundDrawablePadding(notification.dp(8));
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        notification.body.addView(messageView);
        notification.showDialog();
        Window window = notification.dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        HANDLER.postDelayed(notification.autoDismiss, 2000);
        return notification;
    }

    public Notification setDurationTime(DURATION_TIME durationTime) {
        HANDLER.removeCallbacks(autoDismiss);
        HANDLER.postDelayed(autoDismiss, durationTime.millis);
        return this;
    }

    /** Inflates layoutId under the message and hands it to onBindView to fill. */
    public Notification setCustomView(int layoutId, OnBindView onBindView) {
        View view = LayoutInflater.from(activity).inflate(layoutId, body, false);
        body.addView(view);
        if (onBindView != null) onBindView.onBind(this, view);
        return this;
    }

    public Notification setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void dismiss() {
        doDismiss();
    }

    @Override
    protected void onDismissed() {
        HANDLER.removeCallbacks(autoDismiss);
    }
}
