/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.interfaces;

/** Back was pressed while the dialog showed. Returning true keeps the dialog open. */
public interface OnBackClickListener {
    boolean onBackClick();
}
