package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import android.graphics.drawable.Drawable;

/**
 * The centre button of the bottom bar (the title / search box) on top of the assembly contract.
 */
public interface CenterBaseButton extends assemblyImpl {
    CharSequence getText();

    void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom);

    void setCenter(boolean center);

    void setFull(boolean full);
}
