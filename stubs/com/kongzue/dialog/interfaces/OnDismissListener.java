/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.interfaces;

/** The dialog has closed, by a button, back, a touch outside or from code. */
public interface OnDismissListener {
    void onDismiss();
}
