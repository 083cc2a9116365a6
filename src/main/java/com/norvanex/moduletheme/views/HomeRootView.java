/*
 * Turns touch gestures on a home container into progress values on an attached home page object,
 * and runs a command after a long vertical swipe. dispatchTouchEvent sees each event first. On
 * down it records the start Y, arms the gesture and may stop the activity's ViewPager from
 * intercepting. It then feeds every event to a GestureDetector whose onScroll locks one direction
 * per gesture in touchMode and pushes a 1-to-0 progress into setBackAnim or setDownAnim. On up or
 * cancel that direction picks either the horizontal release or a vertical settle animation, and
 * touchMode is then cleared.
 */
package com.norvanex.moduletheme.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.impls.HomePageImpl;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.impls.HomeActivityImpl;

public class HomeRootView extends ConstraintLayout {

    /**
     * Receives all progress and release calls; it stays null until setHome, and every use checks
     * it first.
     */
    private HomePageImpl mHomeFragment;
    private GestureDetector mGestureDetector;
    /**
     * Raw screen Y at ACTION_DOWN, used on release to measure the total vertical travel of the
     * gesture.
     */
    private int mY;

    public HomeRootView(Context context) {
        super(context);
        // All three constructors call this, and its null guard makes a repeated call harmless.
        initHomeGesture();
    }

    public HomeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHomeGesture();
    }

    public HomeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHomeGesture();
    }

    boolean homeActionAmin = true;
    /**
     * Set on each down and cleared when a second finger lands, so a multi-touch gesture neither
     * drives onScroll progress nor reaches the release handling.
     */
    boolean startHomeAmin = false;

    // Current gesture: -1 none, 0 swipe right, 1 swipe left, 2 swipe down, 3 swipe up, 99 ignored
    int touchMode = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mY = (int) ev.getRawY();
            startHomeAmin = true;
            // The context is cast to HomeActivityImpl here with no try, so this view only works
            // inside that activity.
            ViewPager viewPager = ((HomeActivityImpl) getContext()).getFrameLayout();
            // With the stored flag on (default true), interception is blocked only on page 0 and
            // only for touches starting in the left half. On a 1080px screen, a down at x=400
            // blocks the pager and x=700 lets it swipe. With the flag off, every down blocks it.
            if(BaseMmkv.read("CEBIANSHUQIAN", true)){
                if (viewPager.getCurrentItem() == 0) {
                    if (ev.getRawX() < ViewUtil.getScreenWidth(getContext()) / 2) {
                        viewPager.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }else{
                viewPager.requestDisallowInterceptTouchEvent(true);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second pointer animates the down progress from its current value back to 1 or -1,
            // as isDownAnim chooses, undoing any partial drag.
            if (homeActionAmin && mHomeFragment != null) {
                startHomeAmin = false;
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(mHomeFragment.getDownAnim(), mHomeFragment.isDownAnim() ? 1 : -1);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            if (mHomeFragment != null) {
                                mHomeFragment.setDownAnim((float) animation.getAnimatedValue());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                valueAnimator.start();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            try {
                ((HomeActivityImpl) getContext()).getFrameLayout().requestDisallowInterceptTouchEvent(false);
                if (homeActionAmin && mHomeFragment != null && startHomeAmin) {
                    // Horizontal gestures end through releaseLeftRight. Every other mode,
                    // including -1 when nothing moved, goes to the vertical settle.
                    if (touchMode == 0 || touchMode == 1) {
                        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                            // A cancelled swipe hides the indicator first, so no action fires.
                            mHomeFragment.setBackAnim(touchMode == 0 ? 1 : -1);
                        }
                        mHomeFragment.releaseLeftRight();
                    } else {
                        // Positive when the finger ended lower than where it went down.
                        float scrollY = ev.getRawY() - mY;
                        // Only a real lift past 200px runs a command. Down at y=300 and up at
                        // y=560 gives 260, so settle_down runs. Up at y=450 gives 150, and the
                        // view only animates back. A cancel never runs a command.
                        if (Math.abs(scrollY) > 200 && ev.getAction() == MotionEvent.ACTION_UP) {
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(mHomeFragment.getDownAnim(), mHomeFragment.isDownAnim() ? 1 : -1);
                            // This path uses a 100ms settle, while the short-swipe path keeps the
                            // ValueAnimator default duration.
                            valueAnimator.setDuration(100);
                            //执行指令
                            try {
                                // The command is sent before the animation starts, and any
                                // exception is swallowed so the settle still runs.
                                if (scrollY > 0) {
                                    FunCutomUtil.doFunc(BottomTools.key_home_down, BottomTools.settle_down);

                                } else {
                                    FunCutomUtil.doFunc(BottomTools.key_home_down, BottomTools.settle_up);
                                }
                            } catch (Exception e) {
                            }
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        if (mHomeFragment != null) {
                                            mHomeFragment.setDownAnim((float) animation.getAnimatedValue());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            valueAnimator.start();
                        } else {
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(mHomeFragment.getDownAnim(), mHomeFragment.isDownAnim() ? 1 : -1);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    try {
                                        if (mHomeFragment != null) {
                                            mHomeFragment.setDownAnim((float) animation.getAnimatedValue());
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    }
                }
                // Cleared so the next gesture can lock a new direction.
                touchMode = -1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The detector gets every event after the custom handling above. Its result is ignored, so
        // the return values of the listener callbacks never change dispatch.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void initHomeGesture() {
        // Keeps one detector per view.
        if (mGestureDetector != null) {
            return;
        }
        mGestureDetector = new GestureDetector(this.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2,
                                    float distanceX, float distanceY) {

                // Progress is fed only while the gesture is armed and a page is attached.
                if (mHomeFragment != null && startHomeAmin) {
                    // The axis is chosen on each scroll step from the larger delta. Once touchMode
                    // is set, a step in another direction returns early, so one gesture drives
                    // only one value.
                    if (Math.abs(distanceY) < Math.abs(distanceX)) {
                        // Horizontal progress is produced only when the go-back mode is 1.
                        if (AppAllUseUtil.getInstance().getGoBackMode() == 1) {
                            if (e2.getRawX() > e1.getRawX()) {
                                if (touchMode == -1 || touchMode == 0) {
                                    touchMode = 0;
                                } else {
                                    return false;
                                }
                                // Progress falls from 1 to 0 over 250px. A 100px drag gives 1 -
                                // 0.4 = 0.6, and 300px clamps to 0.
                                float n = (e2.getRawX() - e1.getRawX()) / 250;
                                float i = 1 - n;
                                if (i < 0) {
                                    i = 0;
                                }
                                mHomeFragment.setBackAnim(i);
                            } else {
                                // Mode 99 stays until release. Since every branch needs -1 or its
                                // own mode, the rest of that gesture feeds no progress at all.
                                if (touchMode == 99) {
                                    return false;
                                }
                                if (touchMode == -1 || touchMode == 1) {
                                } else {
                                    return false;
                                }

                                // With the stored flag on, left swipes produce no progress and are
                                // left alone for the rest of the gesture.
                                if (BaseMmkv.read("CEBIANSHUQIAN", true)) {
                                    touchMode = 99;
                                    return false;
                                }
                                touchMode = 1;
                                float n = (e1.getRawX() - e2.getRawX()) / 250;
                                float i = 1 - n;
                                if (i < 0) {
                                    i = 0;
                                }
                                // The negative sign marks a left swipe with the same magnitude.
                                mHomeFragment.setBackAnim(-i);
                            }
                        }
                    } else {
                        // Vertical drags use the same 250px scale: positive for downward, negative
                        // for upward.
                        if (e2.getRawY() > e1.getRawY()) {
                            if (touchMode == -1 || touchMode == 2) {
                            } else {
                                return false;
                            }
                            touchMode = 2;
                            float n = (e2.getRawY() - e1.getRawY()) / 250;
                            float i = 1 - n;
                            if (i < 0) {
                                i = 0;
                            }
                            mHomeFragment.setDownAnim(i);
                        } else {
                            if (touchMode == -1 || touchMode == 3) {
                            } else {
                                return false;
                            }
                            touchMode = 3;
                            float n = (e1.getRawY() - e2.getRawY()) / 250;
                            float i = 1 - n;
                            if (i < 0) {
                                i = 0;
                            }
                            // A 50px upward drag gives -(1 - 0.2) = -0.8.
                            mHomeFragment.setDownAnim(-i);
                        }
                    }
                }
                // Always false; the outcome shows only through the setters called above.
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {

                return false;
            }
        });
    }

    /**
     * Must be called before gestures have any effect; passing null turns them off.
     */
    public void setHome(HomePageImpl homePageFragment) {
        mHomeFragment = homePageFragment;
    }
}
