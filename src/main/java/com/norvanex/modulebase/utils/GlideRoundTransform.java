/*
 * Converts the dp radius to whole pixels once, and then each transform center-crops the bitmap to
 * the requested size before rounding its corners. Equality, the hash and the disk-cache key all
 * depend only on the pixel radius, so Glide can reuse a cached result for any transform with the
 * same radius.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to the target's size (center crop) and rounds its
 * corners with a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.norvanex.modulebase.utils.GlideRoundTransform";

    private final int radiusPx;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Adding 0.5 before the cast rounds to nearest: 8 dp at density 2.75 gives 22.0 + 0.5 →
        // 22, and 3 dp gives 8.25 + 0.5 → 8.
        this.radiusPx = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Rounding after the crop puts the rounded corners at the edges of the final output size.
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must vary with radiusPx, or images with different radii would share one disk
        // cache entry.
        messageDigest.update((ID + radiusPx).getBytes(StandardCharsets.UTF_8));
    }
}
