/*
 * A RecyclerView meant to sit inside a paging parent: on touch-down it asks its ancestors not to
 * intercept the gesture, and on finger-up it lets them intercept again, so a scroll that starts
 * inside this list stays with the list.
 */
package com.norvanex.modulefunc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 简介：放在 viewpager 里的 recyclerview，按下时禁止父控件拦截触摸事件，抬起时恢复
 */

public class ViewpageInnerRecyclerView extends RecyclerView {
    // 按下时的坐标
    private float startX, startY;

    public ViewpageInnerRecyclerView(Context context) {
        super(context);
    }

    public ViewpageInnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewpageInnerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();
                // 按下时禁止父控件拦截事件
                try {
                    // getParent() is null while the view is detached, so the catch stops the
                    // resulting exception from escaping touch handling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 重置Parent的滑动拦截事件，接受外层控件处理
                try {
                    // Clearing the flag on finger-up lets the next gesture be intercepted by the
                    // parent again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
        // Whether this view intercepts is still decided by RecyclerView; this override only
        // changes the parent's flag.
        return super.onInterceptTouchEvent(e);
    }
}
