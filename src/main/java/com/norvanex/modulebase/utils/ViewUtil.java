package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtil {

    /**
     * dp to pixels with the system density, so no Context is needed. Rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Full height of the activity's display in pixels, system bars included.
     */
    public static int getSceenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        if (metrics.heightPixels > 0) {
            return metrics.heightPixels;
        }
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A rounded frame: a line of width lineWidth in color, with corners of radius radius and a
     * transparent inside.
     */
    public static ShapeDrawable createRadiuLineView(int lineWidth, int radius, int color) {
        float[] outer = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        float inner = Math.max(0, radius - lineWidth);
        float[] innerRadii = new float[]{inner, inner, inner, inner, inner, inner, inner, inner};
        RectF inset = new RectF(lineWidth, lineWidth, lineWidth, lineWidth);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outer, inset, innerRadii));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * A picture of the activity's window as it is drawn now, or null when it has no size yet.
     */
    public static Bitmap onCut(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
