/*
 * Hides the soft keyboard for a view's window; it does nothing for a null view, a missing input
 * method manager, or one that reports no active input.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputTools {

    /**
     * Closes the soft keyboard that serves the view's window.
     */
    public static void HideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // Flag 0 leaves out HIDE_IMPLICIT_ONLY, so a keyboard that was opened explicitly is
            // hidden too.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
