package com.norvanex.modulefunc.utils;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from one screen to the next (too large for an intent extra).
 */
public class ModelStorage {
    private static final ModelStorage INSTANCE = new ModelStorage();
    private Bitmap bitmap;

    public static ModelStorage getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
