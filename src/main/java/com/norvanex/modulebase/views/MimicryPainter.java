package com.norvanex.modulebase.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the raised card behind a mimicry layout: a light shadow to the top left, a dark one to the
 * bottom right and the inner colour on top, inset from the view's edges by the inner paddings.
 */
class MimicryPainter {
    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    int innerColor = 0xFFF0F0F0;
    int innerPadding;
    int innerPaddingY;
    float radius;

    MimicryPainter(View view) {
        mView = view;
        float density = view.getResources().getDisplayMetrics().density;
        innerPadding = (int) (8 * density);
        innerPaddingY = (int) (8 * density);
        radius = 12 * density;
        // Shadow layers are drawn only in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setWillNotDraw(false);
    }

    void draw(Canvas canvas) {
        mRect.set(innerPadding, innerPaddingY, mView.getWidth() - innerPadding, mView.getHeight() - innerPaddingY);
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        float offset = Math.min(innerPadding, innerPaddingY) / 2f;
        mPaint.setColor(innerColor);
        mPaint.setShadowLayer(offset, -offset / 2, -offset / 2, lighter(innerColor));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setShadowLayer(offset, offset / 2, offset / 2, darker(innerColor));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.clearShadowLayer();
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    private static int lighter(int color) {
        return Color.argb(Color.alpha(color), Math.min(255, Color.red(color) + 40),
                Math.min(255, Color.green(color) + 40), Math.min(255, Color.blue(color) + 40));
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color), Math.max(0, Color.red(color) - 40),
                Math.max(0, Color.green(color) - 40), Math.max(0, Color.blue(color) - 40));
    }
}
