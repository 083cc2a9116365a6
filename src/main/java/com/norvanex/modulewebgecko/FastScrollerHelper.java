package com.norvanex.modulewebgecko;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvanex.modulebase.utils.ViewUtil;

/**
 * The drag handle at the right edge of a long Gecko page. It shows while the page scrolls and
 * hides 1.5 s after the last scroll; dragging it moves the page to the same fraction of its
 * height (the height the page script reports, GeckoInnerWeb.getVerticalScrollRange).
 */
public class FastScrollerHelper {
    private static final long HIDE_DELAY = 1500;
    /** Only pages longer than this many screens get the handle. */
    private static final int MIN_SCREENS = 3;

    private final GeckoInnerWeb mWeb;
    private final View mThumb;
    private final int mThumbHeight;
    private boolean mDragging;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                mThumb.setVisibility(View.GONE);
            }
        }
    };

    public FastScrollerHelper(GeckoInnerWeb web) {
        mWeb = web;
        mThumbHeight = ViewUtil.dp2px(48);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#99888888"));
        shape.setCornerRadius(ViewUtil.dp2px(3));
        mThumb = new View(web.getContext());
        mThumb.setBackground(shape);
        mThumb.setVisibility(View.GONE);
        web.addView(mThumb, new FrameLayout.LayoutParams(ViewUtil.dp2px(6), mThumbHeight,
                Gravity.END | Gravity.TOP));
    }

    public boolean isShowing() {
        return mThumb.getVisibility() == View.VISIBLE;
    }

    /** Scrollable length of the page, or 0 when the page is too short for the handle. */
    private int scrollRange() {
        int range = mWeb.getVerticalScrollRange() - mWeb.getHeight();
        return mWeb.getHeight() > 0 && mWeb.getVerticalScrollRange() > MIN_SCREENS * mWeb.getHeight()
                ? range : 0;
    }

    private int track() {
        return Math.max(0, mWeb.getHeight() - mThumbHeight);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int range = scrollRange();
        if (range <= 0 || t == oldt) {
            return;
        }
        if (!mDragging) {
            mThumb.setTranslationY(track() * Math.min(1f, Math.max(0f, t / (float) range)));
        }
        mThumb.setVisibility(View.VISIBLE);
        mThumb.removeCallbacks(mHide);
        mThumb.postDelayed(mHide, HIDE_DELAY);
    }

    /** A press on the shown handle starts a drag, and the page gets no touch of it. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isShowing()) {
            float top = mThumb.getTranslationY();
            int slop = ViewUtil.dp2px(16);
            mDragging = ev.getX() >= mWeb.getWidth() - mThumb.getWidth() - slop
                    && ev.getY() >= top - slop && ev.getY() <= top + mThumbHeight + slop;
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && !onInterceptTouchEvent(ev)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int track = track();
                float y = Math.min(track, Math.max(0, ev.getY() - mThumbHeight / 2f));
                mThumb.setTranslationY(y);
                if (track > 0) {
                    mWeb.scrollTo(0, Math.round(scrollRange() * y / track));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mThumb.removeCallbacks(mHide);
                mThumb.postDelayed(mHide, HIDE_DELAY);
                break;
            default:
                break;
        }
        return true;
    }
}
