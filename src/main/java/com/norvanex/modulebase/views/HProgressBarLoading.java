/*
 * Horizontal progress bar drawn by hand. onDraw fills the view with a rounded track, then draws
 * the same rounded shape cut to the done fraction in the stronger colour. Both setters store a
 * value and call invalidate, so the next draw picks it up.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal bar of a download row: a light track with the done part drawn over it.
 */
public class HProgressBarLoading extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public HProgressBarLoading(Context context) {
        this(context, null);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(0x331E88E5);
        mProgressPaint.setColor(0xFF1E88E5);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setNormalProgress(int progress) {
        // Clamps against the current mMax, so setMax should come first; with max 100, a progress
        // of 150 is stored as 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // A corner radius of half the height gives fully round ends.
        float r = h / 2;
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, r, r, mTrackPaint);
        if (mMax > 0 && mProgress > 0) {
            // Width times the done fraction: with a width of 300 and progress 25 of 100, the right
            // edge is at 75. The mMax > 0 check above prevents a division by zero.
            mRect.right = getWidth() * (float) mProgress / mMax;
            canvas.drawRoundRect(mRect, r, r, mProgressPaint);
        }
    }
}
