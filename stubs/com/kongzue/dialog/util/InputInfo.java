/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.util;

import android.text.InputType;

/** How the input field of an InputDialog takes text. */
public class InputInfo {
    private int inputType = InputType.TYPE_CLASS_TEXT;

    /** One of the {@link InputType} values, e.g. TYPE_CLASS_NUMBER for digits only. */
    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getInputType() {
        return inputType;
    }
}
