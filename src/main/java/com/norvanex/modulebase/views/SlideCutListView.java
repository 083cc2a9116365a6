/*
 * ListView with swipe-to-remove and pull-down detection. dispatchTouchEvent records where each
 * gesture starts and which row lies there. Once the move passes the touch slop, onTouchEvent
 * decides a single time per gesture whether it is a sideways slide of that row or a downward pull
 * from the top. From then on it either moves the row itself or leaves the events to the list.
 * finishSlide animates the row off or back, and the RemoveListener is called only after the exit
 * animation, so the adapter data changes only in that listener.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows are removed by sliding them sideways: a row dragged past a third of the
 * list's width leaves the screen and the RemoveListener gets its position and direction, a
 * shorter drag springs back. A downward pull while the list is at its top reports onDown.
 */
public class SlideCutListView extends ListView {
    private final int mTouchSlop;
    private RemoveListener mRemoveListener;
    private SlideCallBack mDownCb;
    /**
     * Start point of the current gesture; every dx and dy is measured from here.
     */
    private float mDownX, mDownY;
    /**
     * Adapter position under the finger at ACTION_DOWN, or INVALID_POSITION over empty space.
     */
    private int mSlidePosition = INVALID_POSITION;
    private View mItemView;
    /**
     * At most one of mSliding and mPulling is set per gesture, and both are reset on each
     * ACTION_DOWN.
     */
    private boolean mSliding;
    private boolean mPulling;

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    public interface SlideCallBack {
        void onDown();
    }

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    public void setDownCb(SlideCallBack downCb) {
        mDownCb = downCb;
    }

    private boolean atTop() {
        // True when the list is empty, or when the first row is shown and its top has not scrolled
        // above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded in dispatch rather than in onTouchEvent, so it runs for every gesture whichever
        // view ends up handling the down event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSliding = false;
            mPulling = false;
            mSlidePosition = pointToPosition((int) mDownX, (int) mDownY);
            // pointToPosition gives an adapter position; the child index is that position minus
            // the first visible position.
            mItemView = mSlidePosition == INVALID_POSITION ? null
                    : getChildAt(mSlidePosition - getFirstVisiblePosition());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSliding && !mPulling) {
                    // Sideways wins only when it passes the slop and beats the vertical move: dx
                    // 30 and dy 10 with a slop of 16 start a slide. A row must lie under the start
                    // point.
                    if (mItemView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSliding = true;
                        // Stops the list's own press and scroll handling for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (dy > mTouchSlop && dy > Math.abs(dx) && atTop()) {
                        // A pull does not take over the events; the list keeps receiving them, and
                        // only the release is checked.
                        mPulling = true;
                    }
                }
                if (mSliding) {
                    mItemView.setTranslationX(dx);
                    // Returning true without calling super keeps the list from scrolling while the
                    // row follows the finger.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    // Only a real release can remove a row; a CANCEL always springs it back.
                    finishSlide(dx, ev.getAction() == MotionEvent.ACTION_UP);
                    return true;
                }
                if (mPulling) {
                    mPulling = false;
                    // The pull must go past a sixth of the height: on a 1200 px list, more than
                    // 200 px down.
                    if (ev.getAction() == MotionEvent.ACTION_UP && dy > getHeight() / 6f && mDownCb != null) {
                        mDownCb.onDown();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void finishSlide(float dx, boolean released) {
        // Copied into finals because the end action runs later, when another gesture may already
        // have changed the fields.
        final View itemView = mItemView;
        final int position = mSlidePosition;
        // A third of the width: on a 900 px list, the row must move more than 300 px either way.
        if (released && Math.abs(dx) > getWidth() / 3f) {
            final RemoveDirection direction = dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT;
            itemView.animate().translationX(dx > 0 ? getWidth() : -getWidth()).setDuration(150)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The row view is recycled, so it is put back before the list changes.
                            itemView.setTranslationX(0);
                            if (mRemoveListener != null) {
                                mRemoveListener.removeItem(direction, position);
                            }
                        }
                    }).start();
        } else {
            itemView.animate().translationX(0).setDuration(150).start();
        }
    }
}
