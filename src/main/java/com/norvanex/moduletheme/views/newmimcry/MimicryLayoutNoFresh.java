package com.norvanex.moduletheme.views.newmimcry;

import android.content.Context;
import android.util.AttributeSet;

import com.norvanex.modulebase.views.MimicryLayout;

/**
 * A mimicry card that redraws only when its inner colour really changes (the home page sets the
 * colour on every refresh).
 */
public class MimicryLayoutNoFresh extends MimicryLayout {
    private Integer mInnerColor;

    public MimicryLayoutNoFresh(Context context) {
        super(context);
    }

    public MimicryLayoutNoFresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInnerColor(int color) {
        if (mInnerColor != null && mInnerColor == color) {
            return;
        }
        mInnerColor = color;
        super.setInnerColor(color);
    }
}
