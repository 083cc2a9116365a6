/*
 * Floating mini-player overlay drawn over a SuperPlayerView that turns touches into Callback
 * events for moving, resizing, closing and collapsing a host window. Positions are computed, not
 * applied: the "wmparams_x"/"wmparams_y" preferences read when a gesture starts are offset by the
 * finger's travel and passed to onFloatPositionChange. Sizes are passed to updateViewSizw.
 * onInterceptTouchEvent decides per gesture whether the frame takes the touch to drag or leaves it
 * to child views, using flags set on ACTION_DOWN and cleared on ACTION_UP. A quick tap animates a
 * 30dp bottom bar in or out to match the player controller, and music mode shrinks everything to
 * one 50dp button.
 */
package com.norvanex.moduleplayer.sysplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleplayer.videocontroller.impl.IGestureComponentExt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class TCControllerFloat extends RelativeLayout implements View.OnClickListener {
    /**
     * Host that receives close, move, resize and visibility events; null until setCallback, and
     * goMusic and quitMusic call it without checking.
     */
    private Callback mControllerCallback2;
    /**
     * Bottom bar whose height showBottom and hideBottom animate between 0 and 30dp.
     */
    private ViewGroup mLl_bottom;
    /**
     * First-use hint, shown while preference "VIDEOFLOATYINDAOv2" is true and dismissed for good
     * on the first real resize drag.
     */
    private View mTv_record;
    boolean isMusic = false;
    /**
     * Once set during a gesture, onInterceptTouchEvent returns true for every later event until
     * onTouchEvent's ACTION_UP clears it, so the frame drags instead of the children.
     */
    boolean isVertailLineBlock = false;
    /**
     * Reset to true on each ACTION_DOWN; cleared when a move is judged mostly horizontal, which
     * then stops a vertical move in the same gesture from starting a drag.
     */
    boolean isVertailLine = true;
    /**
     * Close button shown only while the bottom bar is hidden; showBottom and hideBottom swap it.
     */
    private ImageView mIv_close2;
    /**
     * Only visible view in music mode; its parent is the container whose other children goMusic
     * hides, and clicking it calls quitMusic.
     */
    private CardView mIv_full;
    /**
     * True when ACTION_DOWN lands in the bottom 30dp; the rest of that gesture is left to the
     * children.
     */
    boolean isTouchBottom = false;
    /**
     * Player being controlled; set only by the SuperPlayerView constructor and dereferenced by the
     * seek buttons, taps and isLongPress.
     */
    private SuperPlayerView mSuperPlayerView1;
    /**
     * 手指按下去
     */
    private long downtime;

    /**
     * 上一次触屏位置 X
     */
    private float xLastInScreen;

    /**
     * 上一次触屏位置 Y
     */
    private float yLastInScreen;
    /**
     * 当前触屏位置 X
     */
    private float xInScreen;

    /**
     * 当前触屏位置 Y
     */
    private float yInScreen;
    /**
     * Window position read from preferences at the start of a drag; updateViewPosition adds the
     * finger offset to it.
     */
    private int mRead_y;
    private int mRead_x;
    /**
     * Frame size captured on the resize handle's ACTION_DOWN, the base that each move's offset is
     * added to.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Cached status bar height; 0 means not fetched yet, so a failed fetch is retried on the next
     * call.
     */
    private int statusBarHeight;

    /**
     * Raw screen point of the resize handle's ACTION_DOWN, reset to 0 on ACTION_UP.
     */
    int startrawX, startrawY;

    public boolean isMusic() {
        return isMusic;
    }

    /**
     * Collapses to music mode: hides every sibling of the full button, clears the root background,
     * asks the host for a 50x50dp window and shows the button; setCallback must have run first.
     */
    public void goMusic() {
        isMusic = true;
        ViewGroup viewParent = (ViewGroup) mIv_full.getParent();
        int childCount = viewParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewParent.getChildAt(i);
            if (childAt != mIv_full) {
                viewParent.getChildAt(i).setVisibility(GONE);
            }
        }
        setBackgroundResource(0);
        mControllerCallback2.updateViewSizw(ViewUtil.dp2px(50), ViewUtil.dp2px(50), false);
        mIv_full.setVisibility(VISIBLE);
    }

    /**
     * Redirects backgrounds to the inflated ll_root child, so the frame itself keeps none; 0
     * clears it.
     */
    @Override
    public void setBackgroundResource(int resid) {
        findViewById(R.id.ll_root).setBackgroundResource(resid);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * Undoes goMusic: shows the first child and every child of the full button's parent, hides the
     * button, and asks the host for the saved "wmparams_widthv3v" by "wmparams_heightv3v" size
     * (defaults 200 and 100).
     */
    private void quitMusic() {
        getChildAt(0).setVisibility(View.VISIBLE);
        ViewGroup viewParent = (ViewGroup) mIv_full.getParent();
        int childCount = viewParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewParent.getChildAt(i).setVisibility(VISIBLE);
        }
        mIv_full.setVisibility(View.GONE);

        int wmParamsWidthv3v = UserPreference.read("wmparams_widthv3v", 200);
        int wmParamsHeightv3v = UserPreference.read("wmparams_heightv3v", 100);
        UserPreference.read("wmparams_y", 0);
        UserPreference.read("wmparams_x", 0);
        mControllerCallback2.updateViewSizw(wmParamsWidthv3v, wmParamsHeightv3v, false);
        // Cleared last, so onInterceptTouchEvent keeps taking touches until the restore is done.
        isMusic = false;
    }

    /**
     * Chooses the preference by press type, then maps 0 to onClose(false) and any other value to
     * onClose(true); with defaults a long press gives true and a tap gives false.
     */
    public void clickClose(boolean longPress) {
        int float_close;
        if (longPress) {
            float_close = UserPreference.read("VIDEOCLOSEONLONGTAP", 1);
        } else {
            float_close = UserPreference.read("VIDEOCLOSEONTAP", 0);
        }
        if (float_close == 0) {
            if (mControllerCallback2 != null) {
                mControllerCallback2.onClose(false);
            }
        } else {
            if (mControllerCallback2 != null) {
                mControllerCallback2.onClose(true);
            }
        }
    }

    /**
     * Implemented by the window host; every event this view raises goes through it.
     */
    public interface Callback {

        void onClose(boolean countLevel);

        /**
         * Receives an absolute position, the stored start position plus the drag offset.
         */
        void onFloatPositionChange(int xInScreen, int yInScreen);

        void onVisibilityChanged(boolean isVisible);

        /**
         * isInnerTouch is true only for resize-handle drags and false for music-mode size changes.
         */
        void updateViewSizw(int width, int height, boolean isInnerTouch);
    }

    public TCControllerFloat(Context context) {
        super(context);
        initView(context);
    }

    public TCControllerFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TCControllerFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only constructor that sets the player, so it is the one under which seeking and tap handling
     * can work.
     */
    public TCControllerFloat(Context context, SuperPlayerView superPlayerView) {
        super(context);
        this.mSuperPlayerView1 = superPlayerView;
        initView(context);
    }

    /**
     * Inflates the layout into this frame before any lookup, then wires close, music, seek, resize
     * and drag handlers onto the inflated children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vod_controller_float, this);
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_close.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickClose(true);
                return false;
            }
        });

        mIv_full = findViewById(R.id.iv_full);
        mIv_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitMusic();
            }
        });

        mIv_close2 = findViewById(R.id.iv_close2);
        mIv_close2.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickClose(true);
                return false;
            }
        });
        mIv_close2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose(false);
            }
        });
        mLl_bottom = findViewById(R.id.ll_bottom);
        ImageView iv_size = findViewById(R.id.iv_size);

        mTv_record = findViewById(R.id.tv_record);
        // The hint and its triangle are made visible only when the flag is still true (default
        // true).
        boolean showTip = UserPreference.read("VIDEOFLOATYINDAOv2", true);
        if (showTip) {
            mTv_record.setVisibility(VISIBLE);
            findViewById(R.id.iv_triangle).setVisibility(VISIBLE);
        }

        // Seeks back by "QUICKSPEED" seconds, default 10 and 0 treated as 10; position 65000 with
        // speed 10 seeks to 55000.
        findViewById(R.id.iv_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int speed = UserPreference.read("QUICKSPEED", 10);
                if (speed == 0) {
                    speed = 10;
                }
                long current_position = mSuperPlayerView1.getCurrentPosition();
                current_position = current_position - speed * 1000;
                mSuperPlayerView1.seekTo(current_position);
                BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
                // Only a GeckoWebVideoController gets the skip indicator, shown on each of its
                // IGestureComponentExt components.
                if (mediaController instanceof GeckoWebVideoController) {
                    LinkedHashMap<IControlComponent, Boolean> mControlComponents = ((GeckoWebVideoController) mediaController).getmControlComponents();
                    Iterator<Map.Entry<IControlComponent, Boolean>> iterator =
                            mControlComponents.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<IControlComponent, Boolean> next = iterator.next();
                        IControlComponent key = next.getKey();
                        if (key instanceof IGestureComponentExt) {
                            ((IGestureComponentExt) key).showLeftSpeed();
                        }
                    }
                }
            }
        });
        // Mirror of the back button: position 65000 with speed 10 seeks to 75000.
        findViewById(R.id.iv_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int speed = UserPreference.read("QUICKSPEED", 10);
                if (speed == 0) {
                    speed = 10;
                }
                long current_position = mSuperPlayerView1.getCurrentPosition();
                current_position = current_position + speed * 1000;
                mSuperPlayerView1.seekTo(current_position);
                BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
                if (mediaController instanceof GeckoWebVideoController) {
                    LinkedHashMap<IControlComponent, Boolean> mControlComponents = ((GeckoWebVideoController) mediaController).getmControlComponents();
                    Iterator<Map.Entry<IControlComponent, Boolean>> iterator =
                            mControlComponents.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<IControlComponent, Boolean> next = iterator.next();
                        IControlComponent key = next.getKey();
                        if (key instanceof IGestureComponentExt) {
                            ((IGestureComponentExt) key).showRightSpeed();
                        }
                    }
                }
            }
        });
        // Resize handle: new size is the size at ACTION_DOWN plus the finger offset, so a 400x225
        // frame dragged 30px right and 10px up asks for 430x215.
        iv_size.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        startrawX = (int) event.getRawX();

                        startrawY = (int) event.getRawY();


                        mWidth = TCControllerFloat.this.getWidth();
                        mHeight = TCControllerFloat.this.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int moveX = (int) event.getRawX();

                        int moveY = (int) event.getRawY();


                        int disX = moveX - startrawX;

                        int disY = moveY - startrawY;
                        // A MOVE with no offset from the down point neither resizes nor dismisses
                        // the hint.
                        if (disX == 0 && disY == 0) {
                            break;
                        }

                        // The first real resize saves the flag false, so the hint stays hidden on
                        // later runs.
                        if (mTv_record.getVisibility() == VISIBLE) {
                            UserPreference.save("VIDEOFLOATYINDAOv2", false);
                            mTv_record.setVisibility(GONE);
                            findViewById(R.id.iv_triangle).setVisibility(GONE);
                        }
                        updateViewSizw(mWidth + disX, mHeight + disY, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        int Xabs = Math.abs(upX - startrawX);
                        int Yads = Math.abs(upY - startrawY);
                        // Under 10px travel on both axes counts as a tap: the window closes with
                        // onClose(false) and video settings open, which needs the context to be an
                        // AppCompatActivity.
                        if (Xabs < 10 && Yads < 10) {
                            if (mControllerCallback2 != null) {
                                mControllerCallback2.onClose(false);
                            }
                            IntentUtil.goVideoSetting((AppCompatActivity) context);
                        }
                        startrawY = 0;
                        startrawX = 0;

                        break;

                }

                return true;
            }
        });

        // Drag handle with the same anchor and move logic as onTouchEvent; it consumes every
        // event, so its taps never reach the frame.
        View iv_ctrol = findViewById(R.id.iv_ctrol);
        iv_ctrol.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downtime = System.currentTimeMillis();
                        xLastInScreen = event.getRawX();
                        yLastInScreen = event.getRawY();
                        mRead_x = UserPreference.read("wmparams_x", 0);
                        mRead_y = UserPreference.read("wmparams_y", 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY();
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap means under 20px travel on each axis and under 200ms; it only
                        // shows a tip toast.
                        if (Math.abs(xLastInScreen - event.getRawX()) < 20 && Math.abs(yLastInScreen - event.getRawY()) < 20
                                && (System.currentTimeMillis() - downtime < 200)) {
                            ToastUtil.showShortToast(getContext(), getContext().getString(R.string.float_click_tip));
                        }
                        break;
                }
                return true;
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            clickClose(false);
        }
    }


    /**
     * Decides per gesture who gets the touch; returning true from a MOVE would steal it from the
     * children, so the drag flags set below take effect from the next event on.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //如果music真接拦截
        if (isMusic) {
            return true;
        }
        //前边已经截住了，就不需要拦截了，后边的逻辑管他呢
        if (isVertailLineBlock) {
            return true;
        }
        // A gesture that began in the bottom strip passes through untouched, and its ACTION_UP
        // resets the flag for the next gesture.
        if (isTouchBottom) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isTouchBottom = false;
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, used to measure travel since the down point.
                xInView = event.getRawX();
                yInView = event.getRawY();
                isTouchBottom = false;
                if (event.getY() > getHeight() - ViewUtil.dp2px(30)) {
                    isTouchBottom = true;
                }
                downtime = System.currentTimeMillis();
                isVertailLineBlock = false;
                isVertailLine = true;
                firstLongCheck = true;
                longPressBlock = false;
                // Snapshot of the bar's visibility at ACTION_DOWN; it picks which move rule below
                // applies for the whole gesture.
                bottomIsShow = mLl_bottom.getVisibility() == VISIBLE;
                isInTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                longPressBlock = false;
                isInTouch = false;
                try {
                    // A quick tap on a child (same 20px and 200ms test) reads the controller 300ms
                    // later: if it is showing and the bar is gone the bar slides in, and if it is
                    // hidden the bar slides out.
                    if (Math.abs(xInView - event.getRawX()) < 20 && Math.abs(yInView - event.getRawY()) < 20
                            && (System.currentTimeMillis() - downtime < 200)) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
                                    int value = ViewUtil.dp2px(30);
                                    if (mediaController.isShowing()) {
                                        if (mLl_bottom.getVisibility() == GONE) {
                                            showBottom(value);
                                        }
                                    } else {
                                        hideBottom(value);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float xLast = event.getRawX();
                float yLast = event.getRawY();

                // With the bar shown, only a vertical travel over 80px starts a drag, and only if
                // no horizontal move was seen, no long-press speed-up is active and
                // "UP_CTROL_LIGHT_GETURE" is false.
                if (bottomIsShow) {
                    //判是垂直方向or水平
                    if (Math.abs(yLast - yInView) > 80) {
                        //没有长按的前提下才能继续
                        if (isVertailLine && !isLongPress()) {

                            if (!UserPreference.read("UP_CTROL_LIGHT_GETURE", false)) {
                                isVertailLineBlock = true;
                                xLastInScreen = event.getRawX();
                                yLastInScreen = event.getRawY();
                                mRead_x = UserPreference.read("wmparams_x", 0);
                                mRead_y = UserPreference.read("wmparams_y", 0);
                            }


                        }
                    } else {
                        // Travel over 5px vertically but less than horizontally marks the gesture
                        // horizontal for the rest of its life.
                        if (Math.abs(yLast - yInView) > 5 && Math.abs(yLast - yInView) < Math.abs(xLast - xInView)) {
                            isVertailLine = false;

                        }
                    }
                } else {
                    // With the bar hidden any move drags; the anchor is reset here because
                    // onTouchEvent never sees the ACTION_DOWN of an intercepted gesture.
                    xLastInScreen = event.getRawX();
                    yLastInScreen = event.getRawY();
                    mRead_x = UserPreference.read("wmparams_x", 0);
                    mRead_y = UserPreference.read("wmparams_y", 0);

                    // the top-right corner is left to the child views
                    if (!(event.getX() > getWidth() - ViewUtil.dp2px(50) && event.getY() < ViewUtil.dp2px(50))) {
                        isVertailLineBlock = true;
                    }
                }

                break;
        }
        return false;
    }

    /**
     * Treats a visible 3x speed label as a running long-press speed-up; any failure counts as no
     * long press.
     */
    private boolean isLongPress() {
        try {
            BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
            if (mediaController instanceof GeckoWebVideoController) {
                if (((GeckoWebVideoController) mediaController).mTv_speed_3x.getVisibility() == VISIBLE) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True from the intercepted ACTION_DOWN to ACTION_UP; a hideBottom call during that time is
     * skipped once and clears the flag.
     */
    boolean isInTouch = false;


    /**
     * Animates the bar from value to 0 and scales rl_movie's top margin with it, from 7dp down to
     * 0; at 3x density value is 90, 7dp is 21 and height 45 gives a margin of 45*21/90 = 10. At 0
     * the bar is removed, the background cleared and the small close button shown.
     */
    private void hideBottom(int value) {
        if (isInTouch) {
            isInTouch = false;
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(value, 0);
        View rl_movie = findViewById(R.id.rl_movie);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLl_bottom.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                mLl_bottom.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) rl_movie.getLayoutParams();
                layoutParams2.topMargin = layoutParams.height * ViewUtil.dp2px(7) / value;
                rl_movie.setLayoutParams(layoutParams2);
                if (layoutParams.height == 0) {
                    mLl_bottom.setVisibility(GONE);
                    setBackgroundResource(0);
                    mIv_close2.setVisibility(VISIBLE);
                }

            }
        });
        valueAnimator.start();
    }

    /**
     * Reverse of hideBottom: background, bar and button swap at once, then height and margin grow
     * from 0 to value and 7dp.
     */
    private void showBottom(int value) {
        mLl_bottom.setVisibility(VISIBLE);
        mIv_close2.setVisibility(GONE);

        setBackgroundResource(R.drawable.ignore_black_small);
        View rl_movie = findViewById(R.id.rl_movie);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, value);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLl_bottom.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                mLl_bottom.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) rl_movie.getLayoutParams();
                layoutParams2.topMargin = layoutParams.height * ViewUtil.dp2px(7) / value;
                rl_movie.setLayoutParams(layoutParams2);

            }
        });
        valueAnimator.start();
    }

    /**
     * Handles touches on the frame itself and gestures intercepted from children, returning true
     * so the whole gesture stays here; ACTION_UP clears the drag flags set in
     * onInterceptTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downtime = System.currentTimeMillis();
                    xLastInScreen = event.getRawX();
                    yLastInScreen = event.getRawY();
                    mRead_x = UserPreference.read("wmparams_x", 0);
                    mRead_y = UserPreference.read("wmparams_y", 0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();
                    updateViewPosition();
                    break;

                case MotionEvent.ACTION_UP:
                    isVertailLineBlock = false;
                    longPressBlock = false;
                    isTouchBottom = false;
                    if (Math.abs(xLastInScreen - event.getRawX()) < 20 && Math.abs(yLastInScreen - event.getRawY()) < 20
                            && (System.currentTimeMillis() - downtime < 200)) {
                        // A tap in music mode first restores the full window, then shows the bar
                        // without touching the controller.
                        if (isMusic) {
                            quitMusic();
                            int value = ViewUtil.dp2px(30);
                            showBottom(value);
                            return true;
                        }

                        // Otherwise a tap shows the player controller and slides the bar in.
                        BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
                        mediaController.show();
                        int value = ViewUtil.dp2px(30);
                        showBottom(value);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Raw screen coordinates of the intercepted ACTION_DOWN, not view-local ones.
     */
    float xInView, yInView;
    boolean firstLongCheck = false;
    /**
     * Reset on each down and up; bottomIsShow holds the bar's visibility snapshot for the current
     * gesture.
     */
    boolean longPressBlock = false;
    boolean bottomIsShow = false;


    /**
     * Fetches the height once and reuses the cached value on later calls.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                statusBarHeight = UiUtil.getStatusBarHeight(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Driven by the controller's visibility; when "USESCROLLCTROLLAUTOHIDE" is on (default) a
     * hidden controller collapses the bar, and a shown one changes nothing here.
     */
    public void onVisibilityChanged(boolean isVisible) {
        boolean UseCTroll = UserPreference.read("USESCROLLCTROLLAUTOHIDE", true);
        if (!UseCTroll) {
            return;
        }
        if (!isVisible) {
            int value = ViewUtil.dp2px(30);
            hideBottom(value);
        }
    }


    /**
     * Must be called before music mode is used, since goMusic and quitMusic need a host.
     */
    public void setCallback(Callback callback) {
        mControllerCallback2 = callback;
    }


    /**
     * Offsets the stored start by the finger's travel: start (100,300) with the finger going from
     * (500,800) to (540,760) sends (140,260); nothing is saved back to preferences here.
     */
    private void updateViewPosition() {
        int x = (int) (xInScreen - xLastInScreen);
        int y = (int) (yInScreen - yLastInScreen);
        if (mControllerCallback2 != null) {
            mControllerCallback2.onFloatPositionChange(mRead_x + x, mRead_y + y);
        }
    }

    /**
     * Forwards to the host and does nothing while no callback is set.
     */
    private void updateViewSizw(int width, int height, boolean isInnerTouch) {
        if (mControllerCallback2 != null) {
            mControllerCallback2.updateViewSizw(width, height, isInnerTouch);
        }
    }


}
