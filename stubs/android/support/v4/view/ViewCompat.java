/*
 * Stand-in for the old support library's android.support.v4.view.ViewCompat, which the served
 * colorpicker AAR calls; the support library is not served here. Hands on to the platform View.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
