/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * A title, a message, an optional custom view and up to three buttons: OK (always shown),
 * cancel and other (shown once they have a text or a listener). Each button calls its listener
 * and then closes the dialog, unless the listener returns true.
 */
public class MessageDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(MessageDialog dialog, View v);
    }

    protected final TextView messageView;
    protected final FrameLayout customHolder;
    private final OnDialogButtonClickListener[] listeners = new OnDialogButtonClickListener[3];

    protected MessageDialog(AppCompatActivity activity) {
        super(activity);
        messageView = new TextView(activity);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setVisibility(View.GONE);
        body.addView(messageView);
        customHolder = new FrameLayout(activity);
        body.addView(customHolder);
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message) {
        return show(activity, title, message, null, null, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okText) {
        return show(activity, title, message, okText, null, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okText,
                                     CharSequence cancelText) {
        return show(activity, title, message, okText, cancelText, null);
    }

    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okText,
                                     CharSequence cancelText, CharSequence otherText) {
        MessageDialog dialog = build(activity).setTitle(title).setMessage(message);
        if (okText != null) dialog.setOkButton(okText);
        if (cancelText != null) dialog.setCancelButton(cancelText);
        if (otherText != null) dialog.setOtherButton(otherText);
        dialog.show();
        return dialog;
    }

    public static MessageDialog show(AppCompatActivity activity, int title, int message) {
        return show(activity, activity.getString(title), activity.getString(message));
    }

    public static MessageDialog show(AppCompatActivity activity, int title, int message, int okText, int cancelText) {
        return show(activity, activity.getString(title), activity.getString(message), activity.getString(okText),
                activity.getString(cancelText));
    }

    public static MessageDialog show(AppCompatActivity activity, int title, int message, int okText, int cancelText,
                                     int otherText) {
        return show(activity, activity.getString(title), activity.getString(message), activity.getString(okText),
                activity.getString(cancelText), activity.getString(otherText));
    }

    public void show() {
        showDialog();
    }

    public MessageDialog setTitle(CharSequence title) {
        setTitleText(title);
        return this;
    }

    public MessageDialog setTitle(int title) {
        return setTitle(activity.getString(title));
    }

    public MessageDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setMessage(int message) {
        return setMessage(activity.getString(message));
    }

    public MessageDialog setOkButton(CharSequence text) {
        setButton(OK, text);
        return this;
    }

    public MessageDialog setOkButton(int text) {
        return setOkButton(activity.getString(text));
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener listener) {
        return setListener(OK, listener);
    }

    public MessageDialog setOkButton(CharSequence text, OnDialogButtonClickListener listener) {
        setListener(OK, listener);
        return setOkButton(text);
    }

    public MessageDialog setOkButton(int text, OnDialogButtonClickListener listener) {
        return setOkButton(activity.getString(text), listener);
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        return setListener(OK, listener);
    }

    public MessageDialog setCancelButton(CharSequence text) {
        setButton(CANCEL, text);
        return this;
    }

    public MessageDialog setCancelButton(int text) {
        return setCancelButton(activity.getString(text));
    }

    public MessageDialog setCancelButton(OnDialogButtonClickListener listener) {
        return setListener(CANCEL, listener);
    }

    public MessageDialog setCancelButton(CharSequence text, OnDialogButtonClickListener listener) {
        setListener(CANCEL, listener);
        return setCancelButton(text);
    }

    public MessageDialog setCancelButton(int text, OnDialogButtonClickListener listener) {
        return setCancelButton(activity.getString(text), listener);
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        return setListener(CANCEL, listener);
    }

    public MessageDialog setOtherButton(CharSequence text) {
        setButton(OTHER, text);
        return this;
    }

    public MessageDialog setOtherButton(int text) {
        return setOtherButton(activity.getString(text));
    }

    public MessageDialog setOtherButton(OnDialogButtonClickListener listener) {
        return setListener(OTHER, listener);
    }

    public MessageDialog setOtherButton(CharSequence text, OnDialogButtonClickListener listener) {
        setListener(OTHER, listener);
        return setOtherButton(text);
    }

    public MessageDialog setOtherButton(int text, OnDialogButtonClickListener listener) {
        return setOtherButton(activity.getString(text), listener);
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        return setListener(OTHER, listener);
    }

    /** Shows view under the message, in place of any earlier custom view. */
    public MessageDialog setCustomView(View view) {
        customHolder.removeAllViews();
        if (view != null) customHolder.addView(view);
        return this;
    }

    /** Inflates layoutId under the message and hands it to onBindView to fill. */
    public MessageDialog setCustomView(int layoutId, OnBindView onBindView) {
        View view = LayoutInflater.from(activity).inflate(layoutId, customHolder, false);
        setCustomView(view);
        if (onBindView != null) onBindView.onBind(this, view);
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }

    public MessageDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public MessageDialog setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
        return this;
    }

    /** LinearLayout.HORIZONTAL or LinearLayout.VERTICAL for the button row. */
    public MessageDialog setButtonOrientation(int orientation) {
        buttonOrientation = orientation;
        refreshButtons();
        return this;
    }

    /** Aligns the message to the start instead of centring it. */
    public MessageDialog setTextAlain() {
        messageView.setGravity(Gravity.START);
        return this;
    }

    public MessageDialog setStyle(DialogSettings.STYLE style) {
        // Only the window's gravity changes in this stub; in DialogV3 a style also swaps the
        // dialog's layout and look, not just where it sits on screen.
        gravity = style == DialogSettings.STYLE.STYLE_MIUI ? Gravity.BOTTOM : Gravity.CENTER;
        return this;
    }

    private MessageDialog setListener(int index, OnDialogButtonClickListener listener) {
        listeners[index] = listener;
        refreshButtons();
        return this;
    }

    /** Whether button index has a listener, which makes it show with a default text. */
    protected boolean hasListener(int index) {
        return listeners[index] != null;
    }

    @Override
    protected CharSequence buttonText(int index) {
        CharSequence text = super.buttonText(index);
        if (text != null) return text;
        if (index == OK) return activity.getString(android.R.string.ok);
        if (index == CANCEL && hasListener(CANCEL)) return activity.getString(android.R.string.cancel);
        return null;
    }

    @Override
    protected boolean onButtonClick(int index, View v) {
        return listeners[index] != null && listeners[index].onClick(this, v);
    }
}
