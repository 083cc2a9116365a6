package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;

/**
 * The row of bar buttons in the bar editor. A long press on a button's handle lifts the button;
 * moving the finger sideways moves it to the slot under the finger, so the buttons can be
 * reordered.
 */
public class ParentLinerlayout extends LinearLayout {
    private View mDragging;

    public ParentLinerlayout(Context context) {
        super(context);
    }

    public ParentLinerlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds view at the end of the row; a long press on handle starts dragging view.
     */
    public void addDragView(View view, View handle) {
        addView(view);
        if (view instanceof assemblyImpl) {
            ((assemblyImpl) view).afterAddParent();
        }
        handle.setOnLongClickListener(v -> {
            mDragging = view;
            view.setAlpha(0.5f);
            return true;
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragging != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDragging == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = indexAt(ev.getX());
                int from = indexOfChild(mDragging);
                if (target >= 0 && target != from) {
                    removeView(mDragging);
                    addView(mDragging, target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging.setAlpha(1f);
                mDragging = null;
                return true;
            default:
                return true;
        }
    }

    /** The index of the child under x, or -1. */
    private int indexAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return -1;
    }
}
