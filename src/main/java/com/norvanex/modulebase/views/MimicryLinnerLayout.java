/*
 * LinearLayout that draws its MimicryPainter card under its children; only the colour can be
 * changed here, while the paddings and radius keep the painter's defaults.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout version of MimicryLayout: its children sit on a raised card of the inner colour.
 */
public class MimicryLinnerLayout extends LinearLayout {
    private final MimicryPainter mPainter;

    public MimicryLinnerLayout(Context context) {
        this(context, null);
    }

    public MimicryLinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPainter = new MimicryPainter(this);
    }

    public void setInnerColor(int color) {
        mPainter.innerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The painter draws first so the card lies beneath everything the LinearLayout draws; the
        // painter's constructor switched drawing on for this layout.
        mPainter.draw(canvas);
        super.onDraw(canvas);
    }
}
