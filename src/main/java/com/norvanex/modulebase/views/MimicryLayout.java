package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that sits on a raised "soft" card of its inner colour; the card is inset from the edges by
 * the inner paddings so its shadows stay inside the view.
 */
public class MimicryLayout extends FrameLayout {
    private final MimicryPainter mPainter;

    public MimicryLayout(Context context) {
        this(context, null);
    }

    public MimicryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPainter = new MimicryPainter(this);
    }

    public void setInnerColor(int color) {
        mPainter.innerColor = color;
        invalidate();
    }

    public void setInnerpadding(int padding) {
        mPainter.innerPadding = padding;
        invalidate();
    }

    public void setInnerpaddingY(int padding) {
        mPainter.innerPaddingY = padding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPainter.draw(canvas);
        super.onDraw(canvas);
    }
}
