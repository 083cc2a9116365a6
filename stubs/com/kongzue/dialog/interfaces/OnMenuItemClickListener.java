/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.interfaces;

/** A menu item was chosen: its text and its position in the list. */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
