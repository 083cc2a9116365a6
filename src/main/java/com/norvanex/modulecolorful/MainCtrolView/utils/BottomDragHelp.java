/*
 * Turns a drag that starts on a bound view into one of three directional actions (up, left,
 * right), showing a floating indicator icon while the finger moves. `bind` installs a touch
 * listener. `ACTION_DOWN` records the start point, the first move past 5 px commits a direction if
 * that side is enabled, and later moves pass a 0..1 progress to `dragView`, which fades and slides
 * the icon and vibrates at full progress. On `ACTION_UP` or `ACTION_CANCEL`, `releaseView` hides
 * the icon and runs the action if the drag was committed and nearly complete. All gesture state
 * lives in one shared instance, so every bound view uses the same fields and the same indicator.
 */
package com.norvanex.modulecolorful.MainCtrolView.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulecolorful.R;

public class BottomDragHelp {
    static BottomDragHelp mInstance;


    /**
     * Lazily creates the single shared instance; `synchronized` makes concurrent first callers get
     * the same object.
     */
    public synchronized static BottomDragHelp getInstance() {
        if (mInstance == null) {
            mInstance = new BottomDragHelp();
        }
        return mInstance;
    }

    /**
     * Drops the shared reference, so the next `getInstance` starts with null state and adds a
     * fresh indicator on its first drag.
     */
    public static void destory() {
        mInstance = null;
    }


    /*** 按下屏幕的初始位置坐标**/
    int startY = 0;
    int startX = 0;

    int direction = -1;//上左右 012
    /**
     * Becomes true once a direction is committed for the current gesture; reset on every
     * `ACTION_DOWN` and on cancel.
     */
    boolean isGrag = false;
    /**
     * Pixel distance for full progress on a sideways drag; upward drags need `max * 1.8`, e.g. if
     * `max` were 60 px, 60 px sideways or 108 px up.
     */
    float max = ViewUtil.dp2px(20);
    /**
     * Created on the first committed drag, then reused and only hidden between gestures, never
     * removed from the window.
     */
    ImageView dragView = null;

    private void releaseView(int mAction) {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);

            // Alpha equals the clamped progress, so any drag that reached at least 0.92 of the
            // full distance fires; a shorter one just hides the icon.
            if (isGrag && dragView.getAlpha() >= 0.92) {
                //接近完全不透明才可触发
                MutiFunImageView.Mode mode = null;
                // Any direction other than 0 or 1 maps to `RIGHT`; `isGrag` being true guarantees
                // direction is not -1 here.
                if (direction == 0)
                    mode = MutiFunImageView.Mode.UP;
                else if (direction == 1)
                    mode = MutiFunImageView.Mode.LEFT;
                else
                    mode = MutiFunImageView.Mode.RIGHT;
                doFunction(mode, mAction);
            }


        }
    }



    /**
     * Maps the mode to the matching `BottomTools` slot for this action; `NONE` only logs and runs
     * nothing.
     */
    public void doFunction(MutiFunImageView.Mode newMode, int mAction) {
        switch (newMode) {
            case UP:
                FunCutomUtil.doFunc(mAction, BottomTools.settle_up);
                break;
            case LEFT:
                FunCutomUtil.doFunc(mAction, BottomTools.settle_left);
                break;
            case RIGHT:
                FunCutomUtil.doFunc(mAction, BottomTools.settle_right);
                break;
            case NONE:
                Log.i("phoneTest", "响应NONE操作");
                break;

        }
    }

    /**
     * Progress 0 sets up and positions the icon; later calls scale alpha and offset from that
     * position.
     */
    private void dragView(float progress, final int direction, final Context mContext, int mAction,View mutiFunImageView) {
        Log.e("dragView", progress + "::" + direction);
        if (dragView == null) {
            dragView = new ImageView(mContext);
            int en = ViewUtil.dp2px(15);
            dragView.setPadding(en, en, en, en);
            // The context must be an `Activity`, otherwise this cast throws; the icon is attached
            // to that window's decor view.
            Window window = ((Activity) mContext).getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            int viewSize = ViewUtil.dp2px(50);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewSize, viewSize);
            // Anchored at the bottom-left corner, so translations are offsets from there and
            // negative Y moves the icon up.
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            decorView.addView(dragView, layoutParams);
        }


        // Only the call made when a direction is first committed passes exactly 0, resetting the
        // icon to transparent and gray.
        if (progress == 0) {
            dragView.setVisibility(View.VISIBLE);
            dragView.setBackgroundResource(R.drawable.ignore_allgray);
            dragView.setAlpha(0f);
            if (direction == 0) {
                try {
                    // Centers the 50 dp icon over the bound view, with `w` as half its width; it
                    // falls back to the touch X if the view is null or the lookup throws.
                    int w = ViewUtil.dp2px(50) / 2;
                    if (mutiFunImageView != null) {
                        int[] location = new int[2];
                        mutiFunImageView.getLocationOnScreen(location);
                        int center = location[0] + mutiFunImageView.getWidth() / 2;
                        dragView.setTranslationX(center - w);
                    } else
                        dragView.setTranslationX(startX - w);
                } catch (Exception e) {
                    int w = ViewUtil.dp2px(50) / 2;
                    dragView.setTranslationX(startX - w);
                    e.printStackTrace();
                }
                dragView.setTranslationY(-ViewUtil.dp2px(55));
                int id = FunCutomUtil.getIconById(mAction, BottomTools.settle_up,mContext);
                dragView.setImageResource(id);
            } else if (direction == 2) {
                dragView.setTranslationX(0);
                // A rightward drag shows its icon at the left edge halfway up the screen and
                // slides it right; a leftward drag mirrors this from the right edge.
                dragView.setTranslationY(-ViewUtil.getSceenHeight((Activity) mContext) / 2);
                int id = FunCutomUtil.getIconById(mAction, BottomTools.settle_right,mContext);
                dragView.setImageResource(id);

            } else {
                dragView.setTranslationX(ViewUtil.getScreenWidth(mContext) - ViewUtil.dp2px(50));
                dragView.setTranslationY(-ViewUtil.getSceenHeight((Activity) mContext) / 2);
                int id = FunCutomUtil.getIconById(mAction, BottomTools.settle_left,mContext);
                dragView.setImageResource(id);

            }
        }

        // `&&` binds tighter than `||`. Once alpha is 1, further moves beyond full progress are
        // ignored, so the icon stays put and `doBong` is not retriggered. While alpha is below 1,
        // progress above 1 is clamped to 1.
        if (progress >= 0 && progress <= 1 || dragView.getAlpha() != 1) {
            if (progress > 1)
                progress = 1;
            if (progress == 1) {
                dragView.setBackgroundResource(R.drawable.ignore_allzi);
                doBong(mContext);
            } else
                dragView.setBackgroundResource(R.drawable.ignore_allgray);
            dragView.setAlpha(progress);

            if (direction == 0) {
                // Upward travel grows from 55 dp above the bottom by up to `1.8 * max` at full
                // progress.
                dragView.setTranslationY(-ViewUtil.dp2px(55) - (float) (max * progress * 1.8));
            } else if (direction == 2) {
                dragView.setTranslationX(0 + max * progress);
            } else
                dragView.setTranslationX(ViewUtil.getScreenWidth(mContext) - ViewUtil.dp2px(50) - max * progress);
        }
    }

    /**
     * Time of the last vibration, used for the one-second throttle.
     */
    long sysBingTime;

    private void doBong(Context mct) {
        boolean vv = UserPreference.read(UserPrefConstant.LONGCLICKVER, true);
        if (vv) {
            long tt = System.currentTimeMillis();
            // Limits vibration to once per second even if full progress is reached repeatedly.
            if (tt - sysBingTime < 1000) {
                return;
            }
            sysBingTime = tt;

            //获取系统震动服务
            Vibrator vib = (Vibrator) mct.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern of 0 ms delay then 100 ms on; repeat index -1 plays it once.
            long[] pattern = {0, 100}; // OFF/ON/OFF/ON...
            vib.vibrate(pattern, -1); //震动100毫秒，不重复
        }
    }

    /**
     * The listener shares this instance's fields, so only one gesture at a time is tracked
     * correctly across all bound views.
     */
    public void bind(View mutiFunImageView, Context mct, int mAction) {
        mutiFunImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取手指第一次按下的横坐标,当然也可以通过event.getX()获得，getRawX()返回的应该是相对于屏幕的坐标
                        // 而getX()方法返回的是相对于按钮的坐标
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        isGrag = false;
                        direction = -1;
                        Log.e("onFling-3-ACTION_DOWN", event.getRawX() + "::" + event.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int endY = (int) event.getRawY(); // 移动中
                        int endX = (int) event.getRawX(); // 移动中
                        // After commit, only movement in the committed direction updates the icon;
                        // moving back past the start leaves it at its last state.
                        if (isGrag) {
                            if (direction == 0) {
                                if (endY < startY) {
                                    int disY = Math.abs(endY - startY);
                                    // Upward progress divides by `1.8 * max`, e.g. with `max` at
                                    // 60 px a 54 px rise gives 54 / 108 = 0.5.
                                    dragView(disY / (float) (max * 1.8), direction, mct, mAction,mutiFunImageView);
                                }
                            } else if (direction == 1) {
                                if (endX < startX) {
                                    int disX = Math.abs(endX - startX);
                                    dragView(disX / max, direction, mct, mAction,mutiFunImageView);
                                }
                            } else {
                                if (endX > startX) {
                                    int disX = Math.abs(endX - startX);
                                    dragView(disX / max, direction, mct, mAction,mutiFunImageView);
                                }
                            }

                        } else {
                            int disY = Math.abs(endY - startY);
                            int disX = Math.abs(endX - startX);
                            // Movement must exceed 5 px on either axis; the larger axis wins, and
                            // a mainly downward move commits nothing.
                            if (disY > 5 || disX > 5) {
                                if (disY > disX) {
                                    if (endY < startY) {
                                        if (FunCutomUtil.doFuncEnable(mAction, BottomTools.settle_up))
                                            direction = 0;

                                    }
                                } else {
                                    if (endX > startX) {
                                        if (FunCutomUtil.doFuncEnable(mAction, BottomTools.settle_right))
                                            direction = 2;

                                    } else {
                                        if (FunCutomUtil.doFuncEnable(mAction, BottomTools.settle_left))
                                            direction = 1;

                                    }
                                }
                                // If the chosen side is disabled, direction stays -1 and the next
                                // move is evaluated again.
                                isGrag = direction != -1;
                                if (isGrag)
                                    dragView(0, direction, mct, mAction,mutiFunImageView);
                            }
                        }
                        Log.e("onFling-3-ACTION_MOVE", event.getRawX() + "::" + event.getRawY());

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.e("onFling-3-ACTION_UP", event.getRawX() + "::" + event.getRawY());
                        // Clearing `isGrag` on cancel makes `releaseView` only hide the icon
                        // without running the action.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL)
                            isGrag = false;
                        releaseView(mAction);
                        break;
                }
                // Returning false leaves the event to the view's own touch handling, so taps and
                // long presses on it still work.
                return false;
            }

        });
    }


}
