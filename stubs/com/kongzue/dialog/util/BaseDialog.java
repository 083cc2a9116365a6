/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

/**
 * Common part of the dialogs: an {@link AlertDialog} with a title line, a body that the dialog
 * fills, and up to three buttons (OK, cancel, other). Title and buttons can be changed while the
 * dialog shows, since the callers often set them after show(...).
 */
public abstract class BaseDialog {
    protected static final int OK = 0, CANCEL = 1, OTHER = 2;
    private static final int[] WHICH = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};

    protected final Activity activity;
    protected final AlertDialog dialog;
    protected final TextView titleView;
    protected final LinearLayout body;
    private final CharSequence[] buttonTexts = new CharSequence[3];
    protected boolean cancelable = true;
    protected int gravity = Gravity.CENTER;
    protected boolean fullScreen;
    protected int buttonOrientation = -1;
    protected OnShowListener onShowListener;
    protected OnDismissListener onDismissListener;
    protected OnBackClickListener onBackClickListener;

    protected BaseDialog(Activity activity) {
        this(activity, null);
    }

    /** items: a list shown under the title; a click on row i reaches {@link #onItemClick}, then the dialog closes. */
    protected BaseDialog(Activity activity, ListAdapter items) {
        this.activity = activity;
        int pad = dp(20);
        titleView = new TextView(activity);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, dp(12), pad, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(titleView).setView(body);
        if (items != null) {
            builder.setAdapter(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    onItemClick(which);
                }
            });
        }
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (onShowListener != null) onShowListener.onShow(BaseDialog.this);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismissed();
                if (onDismissListener != null) onDismissListener.onDismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || onBackClickListener == null) return false;
                if (event.getAction() == KeyEvent.ACTION_UP && !onBackClickListener.onBackClick() && cancelable) {
                    dialog.cancel();
                }
                return true;
            }
        });
    }

    /** Closes the dialog if it shows. */
    public void doDismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    protected int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    protected void setButton(int index, CharSequence text) {
        buttonTexts[index] = text;
        refreshButtons();
    }

    /** The text that button index shows now, or null when it is hidden. */
    protected CharSequence buttonText(int index) {
        return buttonTexts[index];
    }

    /** Button index was pressed; true keeps the dialog open. */
    protected boolean onButtonClick(int index, View v) {
        return false;
    }

    protected void onItemClick(int position) {
    }

    /** Runs once the dialog has gone, whatever closed it. */
    protected void onDismissed() {
    }

    protected void applyCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        dialog.setCancelable(cancelable);
    }

    protected void showDialog() {
        dialog.setCancelable(cancelable);
        for (int i = 0; i < 3; i++) {
            CharSequence text = buttonText(i);
            if (text != null) dialog.setButton(WHICH[i], text, (DialogInterface.OnClickListener) null);
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            if (fullScreen) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (gravity != Gravity.CENTER) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        refreshButtons();
    }

    /** Puts the current texts and click handling on the buttons of a created dialog. */
    protected void refreshButtons() {
        for (int i = 0; i < 3; i++) {
            Button button = dialog.getButton(WHICH[i]);
            if (button == null) continue;
            CharSequence text = buttonText(i);
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (text != null) {
                // the button bar is left out of the layout when no button had text at creation
                for (ViewParent p = button.getParent(); p instanceof View; p = p.getParent()) {
                    ((View) p).setVisibility(View.VISIBLE);
                }
            }
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onButtonClick(index, v)) doDismiss();
                }
            });
        }
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonOrientation >= 0 && ok != null && ok.getParent() instanceof LinearLayout) {
            ((LinearLayout) ok.getParent()).setOrientation(buttonOrientation);
        }
    }
}
