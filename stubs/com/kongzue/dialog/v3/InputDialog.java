/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.InputInfo;

/** A message dialog with a text field; its button listeners get the text typed. */
public class InputDialog extends MessageDialog {

    private final EditText inputView;
    private final OnInputDialogButtonClickListener[] inputListeners = new OnInputDialogButtonClickListener[3];

    protected InputDialog(AppCompatActivity activity) {
        super(activity);
        inputView = new EditText(activity);
        body.addView(inputView);
    }

    public static InputDialog build(AppCompatActivity activity) {
        return new InputDialog(activity);
    }

    public static InputDialog show(AppCompatActivity activity, CharSequence title, CharSequence message) {
        InputDialog dialog = build(activity).setTitle(title).setMessage(message);
        dialog.show();
        return dialog;
    }

    public InputDialog setInputText(String text) {
        inputView.setText(text);
        inputView.setSelection(inputView.getText().length());
        return this;
    }

    public InputDialog setHintText(CharSequence hint) {
        inputView.setHint(hint);
        return this;
    }

    public InputDialog setHintText(int hint) {
        return setHintText(activity.getString(hint));
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        inputView.setInputType(inputInfo.getInputType());
        return this;
    }

    /** Puts the focus in the text field and opens the soft keyboard for it. */
    public void showKeyBord(Activity activity) {
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    public InputDialog setOkButton(CharSequence text, OnInputDialogButtonClickListener listener) {
        setInputListener(OK, listener);
        return setOkButton(text);
    }

    public InputDialog setOkButton(int text, OnInputDialogButtonClickListener listener) {
        return setOkButton(activity.getString(text), listener);
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        return setInputListener(OK, listener);
    }

    public InputDialog setOnCancelButtonClickListener(OnInputDialogButtonClickListener listener) {
        return setInputListener(CANCEL, listener);
    }

    public InputDialog setOnOtherButtonClickListener(OnInputDialogButtonClickListener listener) {
        return setInputListener(OTHER, listener);
    }

    public InputDialog setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
        return this;
    }

    @Override
    public InputDialog setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public InputDialog setTitle(int title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public InputDialog setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public InputDialog setMessage(int message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public InputDialog setOkButton(CharSequence text) {
        super.setOkButton(text);
        return this;
    }

    @Override
    public InputDialog setOkButton(int text) {
        super.setOkButton(text);
        return this;
    }

    @Override
    public InputDialog setCancelButton(CharSequence text) {
        super.setCancelButton(text);
        return this;
    }

    @Override
    public InputDialog setCancelButton(int text) {
        super.setCancelButton(text);
        return this;
    }

    @Override
    public InputDialog setOtherButton(CharSequence text) {
        super.setOtherButton(text);
        return this;
    }

    @Override
    public InputDialog setOtherButton(int text) {
        super.setOtherButton(text);
        return this;
    }

    @Override
    public InputDialog setCustomView(View view) {
        super.setCustomView(view);
        return this;
    }

    @Override
    public InputDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public InputDialog setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    private InputDialog setInputListener(int index, OnInputDialogButtonClickListener listener) {
        inputListeners[index] = listener;
        refreshButtons();
        return this;
    }

    @Override
    protected boolean hasListener(int index) {
        return inputListeners[index] != null || super.hasListener(index);
    }

    @Override
    protected boolean onButtonClick(int index, View v) {
        if (inputListeners[index] != null) {
            return inputListeners[index].onClick(this, v, inputView.getText().toString());
        }
        return super.onButtonClick(index, v);
    }
}
