package com.norvanex.modulewebbase.impls;

import android.view.MotionEvent;

/**
 * The view-shaped part of an inner page. A page that is itself an android View already has these;
 * a page controller that only drives a shared view (the gecko page) supplies them itself.
 */
public interface InnerWebViewImpls {
    void setVisibility(int visibility);

    int getHeight();

    void scrollTo(int x, int y);

    int getScrollY();

    void setDrawingCacheEnabled(boolean b);

    void destroyDrawingCache();

    void setVerticalScrollBarEnabled(boolean b);

    boolean onInterceptTouchEvent(MotionEvent event);
}
