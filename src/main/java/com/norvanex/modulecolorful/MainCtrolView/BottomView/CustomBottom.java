package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;

/**
 * The bottom bar: a row of assemblies (assemblyImpl buttons), each bound to a function tag.
 */
public class CustomBottom extends LinearLayout {
    public CustomBottom(Context context) {
        super(context);
    }

    public CustomBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the buttons of function tag as active or not (e.g. PC mode on).
     */
    public void setActive(int tag, boolean active) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof assemblyImpl && ((assemblyImpl) child).getTagId() == tag) {
                ((assemblyImpl) child).setActive(active, tag);
            }
        }
    }
}
