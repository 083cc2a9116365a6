package com.norvanex.modulebase.views.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page load bar: the coloured part slides to each new progress value, and at 100 the bar fades
 * out; a lower value after that shows it again from the start.
 */
public class AnimatedProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private float mDrawnFraction;
    private ValueAnimator mAnimator;

    public AnimatedProgressBar(Context context) {
        this(context, null);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1E88E5);
    }

    public void setProgress(int progress) {
        progress = Math.max(0, Math.min(progress, 100));
        if (progress < mProgress || getAlpha() < 1f) {
            // A new load: start from the left edge, fully visible.
            animate().cancel();
            setAlpha(1f);
            mDrawnFraction = 0;
        }
        mProgress = progress;
        setVisibility(VISIBLE);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mDrawnFraction, progress / 100f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDrawnFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        if (progress == 100) {
            animate().alpha(0f).setStartDelay(200).setDuration(300).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mDrawnFraction, getHeight(), mPaint);
    }
}
