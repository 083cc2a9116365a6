/*
 * Hosts a Gecko page view that follows each touch gesture to drive app-wide swipe, pull and
 * long-press behaviour, and sends some controls to a web-extension port. A touch-down records the
 * start point and asks Gecko, asynchronously, which edges can overscroll. It also schedules a
 * long-press check. Move events track the vertical direction and may inject a go-back script or
 * mark a left/right edge swipe. Up or cancel ends tracking and may arm forced scaling. The scale
 * listener and mHandler share onTouchUpShow, isFourceScale, powserScale and mLastScaleZoom: they
 * switch forced user scaling on in the shared Gecko runtime, then switch it off once the zoom
 * settles.
 */
package com.norvanex.modulewebgecko;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.DebounceTask;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebgecko.delegate.InputResultDetail;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.PanZoomController;
import org.mozilla.geckoview.ScreenLength;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

/**
 * onInterceptTouchEvent records the down point first, then onTouchEvent runs. For every action
 * except down, onTouchEvent passes the event to the fast scroller, then the scale detector, then
 * GeckoView, unless the fast scroller consumes it.
 */
public class GeckoInnerWeb extends GeckoView {


    /**
     * Down position in whole pixels, used only for the TOUCH_SLOP test that marks a gesture as
     * moved.
     */
    private int mLastMotionX;
    /**
     * Set once the go-back script has been injected in the current gesture, so it runs at most
     * once per gesture; cleared on down, and read on up to run the cleanup script.
     */
    public boolean mLoadGoBackJs;
    /**
     * Raw screen X of the last plain down, captured in onInterceptTouchEvent and put into the
     * go-back script.
     */
    public int touchX;
    private int mLastMotionY;

    /**
     * Y of the last down in view coordinates (getY, not raw), put into the go-back script.
     */
    public int touchY;
    /**
     * Whether the session reported an active selection at the last down; while true, no go-back
     * script is injected.
     */
    private boolean mInselectText;


    /**
     * Handles message 1, which the scale listener posts 3 s after forced scaling starts. If the
     * zoom is now within 0.3 of mLastScaleZoom, the scale flags are cleared and forced user
     * scaling is turned off. Otherwise the check is posted again 1 s later. Example: recorded zoom
     * 1.0 and current zoom 1.2 give a difference of 0.2, so everything resets; a current zoom of
     * 1.5 gives another check.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Any exception here, such as a runtime or session of another type, is swallowed,
                // so a failed check is simply dropped.
                GeckoRuntime mGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
                TabSession ts = (TabSession) getSession();
                if (ts != null) {
                    float scale = ts.getLastZoom();
                    if (Math.abs(mLastScaleZoom - scale) < 0.3) {
                        onTouchUpShow = false;
                        isFourceScale = false;
                        powserScale = false;
                        mGeckoRuntime.getSettings().setForceUserScalableEnabled(false);
                    } else {
                        // Clearing all pending messages before posting again keeps at most one
                        // zoom check queued.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(1, 1 * 1000);

                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Set on the touch-up that shows the keep-scale toast and cleared on every other up. While
     * set, the next pinch may turn forced scaling on.
     */
    boolean powserScale = false;


    /**
     * Distance in raw pixels (not dp) the pointer must travel from the down point before the
     * gesture counts as moved, which cancels the long press.
     */
    private final static int TOUCH_SLOP = 20;
    private final ScaleGestureDetector mGestureDetector;
    private VelocityTracker velocityTracker;


    /**
     * Snapshot of mScrollY at each down.
     */
    float lastScrollY;
    /**
     * Down position as floats; used for swipe direction and distance. Go-back also needs lastY to
     * lie in the lower half of the view.
     */
    float lastX;
    float lastY;
    /**
     * Owning wrapper, set by setGeckoWebViewCorol or setPSession. It may be null, and every use is
     * guarded.
     */
    GeckoWebView mParent;
    FastScrollerHelper mFastScroller;


    /**
     * The final fields mLongPressRunnable, mTask and mGestureDetector must all be assigned here.
     * The handler is registered with the shared helper before any gesture can post to it.
     */
    public GeckoInnerWeb(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        AppAllUseUtil.getInstance().addHandlerList(mHandler);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
         // Back-width bounds are converted from dp once, so they scale with screen density.
         canBackwidthPx = ViewUtil.dp2px(1230);
        canBackwidthMaxPx = ViewUtil.dp2px(2000);
        // A horizontal move past 46 dp counts as a swipe. A vertical move past 34 dp, reached
        // before that, breaks the straight-line check.
        mHorizlTestWidth = ViewUtil.dp2px(46);
        mVercalTestHeight = ViewUtil.dp2px(34);
        mFastScroller = new FastScrollerHelper(this);

        // Each down increments mCounter and posts this runnable; each run decrements it. Only the
        // run for the latest down reaches zero. Example: two quick downs make the counter 2. The
        // first run lowers it to 1 and returns; the second lowers it to 0 and goes on, but only if
        // the finger is still down and has not moved.
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                mCounter--;
                if (mCounter > 0 || isReleased) {
                    return;
                }
                if (isMoved) {
                    return;
                }
                if (mFastScroller != null) {
                    if (mFastScroller.isShowing()) {
                        return;
                    }
                }
                // Needs fewer than two pointers and page-menu setting 0 or 1 before asking the
                // parent for the DOM element under the finger.
                if (mParent != null && mPointerCount < 2) {
                    if (UserPreference.readPageMenu() == 0 || UserPreference.readPageMenu() == 1) {
                        mParent.getDomLong(0, null);
                    }
                }
            }
        };
        // Runs updateHeight through a 2000 ms debounce; it is triggered on every up or cancel.
        mTask = DebounceTask.build(new Runnable() {
            @Override
            public void run() {
                updateHeight();
            }
        }, 2000);
        mGestureDetector = new ScaleGestureDetector(getContext(), new MyScaleGestureListener());
    }


    /**
     * Shortcuts apply only while the KEYBOARD preference is true, which is its default. Ctrl is
     * tested before Alt, so Ctrl+Alt+D takes the Ctrl branch. A matched key posts a home-activity
     * event with its code and is consumed; any other key falls through to GeckoView.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyboard = UserPreference.read("KEYBOARD", true);
        if (keyboard) {
            if (event.isCtrlPressed()) {
                if (keyCode == KeyEvent.KEYCODE_F) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "46"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_N || keyCode == KeyEvent.KEYCODE_T) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "13"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_R) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "11"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_D) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "47"));
                    return true;
                }
                // Page and arrow keys are intercepted only together with Ctrl; without it they
                // reach the page.
                if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "16"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "17"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_E) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "21"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_W) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "54"));
                    return true;
                }
            } else if (event.isAltPressed()) {
                if (keyCode == KeyEvent.KEYCODE_D) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_E) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "26"));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Exceptions from GeckoView's attach are printed, not thrown, so attaching this view never
     * fails.
     */
    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On MIUI the input type is overwritten after super has filled outAttrs, so the keyboard sees
     * a plain web text field with no suggestions. Setting it before super would let super
     * overwrite it.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (OsUtil.isMIUI()) {
            InputConnection connection = super.onCreateInputConnection(outAttrs);
            outAttrs.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                    | InputType.TYPE_CLASS_TEXT;

            return connection;
        }
        return super.onCreateInputConnection(outAttrs);
    }


    /**
     * Raised by the scale listener during a pinch while forced scaling is off; on up it triggers
     * the keep-scale toast and sets powserScale.
     */
    boolean onTouchUpShow = false;
    /**
     * True while this view has turned forced user scaling on; cleared by mHandler once the zoom
     * settles.
     */
    boolean isFourceScale = false;
    /**
     * Set by setOnTouchUpShow and cleared on each down. While set, a pinch does not raise
     * onTouchUpShow.
     */
    boolean isNoNeedForce = false;

    public void setOnTouchUpShow(boolean onTouchUpShow) {
        this.onTouchUpShow = onTouchUpShow;
        this.isNoNeedForce = true;
    }

    /**
     * Sets only the parent; setPSession also adopts the parent's session.
     */
    public void setGeckoWebViewCorol(GeckoWebView t3GeckoWebView) {
        mParent = t3GeckoWebView;

    }

    public GeckoWebView getParentCtrol() {
        return mParent;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Super runs first so the fast scroller sees the new offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroller != null) {
            mFastScroller.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Reset on every down and set only from outside this class.
     */
    boolean longPressDealed;

    public void setLongPressDealed(boolean longPressDealed) {
        this.longPressDealed = longPressDealed;
    }

    public int getPointerCount() {
        return mPointerCount;
    }

    /**
     * Pointer count from the last down or pointer-down. Any pointer-up resets it to 0, even while
     * other fingers remain; the long press requires fewer than 2.
     */
    int mPointerCount;

    long down_time;


    private int mHorizontalScrollOffset;
    private int mVerticalScrollRange;

    /**
     * True only while the latest vertical direction is upward on screen, i.e. y decreasing.
     */
    public boolean getAbsY() {
        return absY == 1;
    }

    /**
     * -1 means no vertical move yet, 1 means moving up, 2 means moving down. Once 2, it stays 2
     * for the gesture. Example: y 500 → 480 → 490 gives 1, then 2.
     */
    int absY = -1;
    float lastMoveY = -1f;
    /**
     * 屏幕高度
     */
    int mViewHeight = 0;
    /**
     * Cached 7/8 of the screen height; -1 until a positive value is computed.
     */
    int mTouchHieght = -1;


    private boolean isChecked;
    /**
     * Starts true on each down and becomes false if vertical travel passes 34 dp before horizontal
     * travel passes 46 dp.
     */
    private boolean isDirectLine;

    /**
     * Read by the long-press runnable: released means up or cancel has arrived, moved means
     * TOUCH_SLOP was passed.
     */
    private boolean isReleased, isMoved;

    private int mCounter;

    private final DebounceTask mTask;
    /**
     * Replaced with a fresh instance on every up or cancel, then filled asynchronously with
     * Gecko's answer for the next down.
     */
    InputResultDetail inputResultDetail = InputResultDetail.Companion.newInstance(true);
    /**
     * Whether Gecko reported left or right overscroll at the down. A rightward swipe needs left,
     * and a leftward swipe needs right, to set the left/right edge flag.
     */
    boolean firstClick_left = false;
    boolean firstClick_right = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to ints; the float lastX/lastY keep the fractions.
        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mParent != null) {
                    mParent.setTrueouchByUser(true);
                }
                // Screen height is read once; the cast requires the context to be an Activity.
                if (mViewHeight <= 0) {
                    mViewHeight = ViewUtil.getSceenHeight((Activity) getContext());
                }
                absY = -1;
                // A new tracker for each gesture, recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                mPointerCount = event.getPointerCount();
                longPressDealed = false;
                down_time = System.currentTimeMillis();

                // Pull interception is turned on at every down; updateInputResult later turns it
                // off if Gecko reports top overscroll.
                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPullInterept(true);
                mLoadGoBackJs = false;

                lastX = event.getX();
                lastY = event.getY();
                lastMoveY = lastY;

                lastScrollY = mScrollY;

                velocityTracker.addMovement(event);
                mLastMotionX = x;
                mLastMotionY = y;
                // Must pair with the single postDelayed below so the long-press counter stays
                // balanced.
                mCounter++;
                isReleased = false;
                isMoved = false;
                isNoNeedForce = false;


                isDirectLine = true;
                isChecked = false;


                // Touches below 7/8 of the screen height count as bottom. Example: a 2000 px
                // screen gives a threshold of 1750, so y 1800 is bottom. The view-relative y is
                // compared with screen height.
                if (y > getSpecialTouchHeight()) {
                    updateInputResult(event, true);
                } else {
                    updateInputResult(event, false);
                }


                try {
                    GeckoSession session = getSession();
                    if (null != session && session instanceof TabSession) {
                        mInselectText = ((TabSession) session).isInSelect();
                    } else {
                        mInselectText = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //长按
                postDelayed(mLongPressRunnable, 700);

                // Returning here means a down skips the fast scroller, the scale detector and
                // GeckoView's onTouchEvent. Gecko still receives it through
                // onTouchEventForDetailResult in updateInputResult.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Marks the gesture released, so a pending long-press run returns early.
                isReleased = true;
                updateHeight();
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                }
                inputResultDetail = InputResultDetail.Companion.newInstance(true);
                if (mTask != null) {
                    mTask.run();
                }

                mPointerCount = 0;

                powserScale = false;

                // The toast needs three things: a pinch happened while forcing was off, this view
                // has not forced scaling, and FORCESCALE is true (its default). POWERSMALLWEBMSG
                // only hides the toast; powserScale is still set.
                boolean keepfocus = UserPreference.read(UserPrefConstant.FORCESCALE, true);
                if (onTouchUpShow && !isFourceScale && keepfocus) {
                    try {
                        boolean nowarn = BaseMmkv.read("POWERSMALLWEBMSG", false);
                        if (!nowarn) {
                            ToastUtil.showEventBus(this.getContext().getString(R.string.keep_scale), 600);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    powserScale = true;

                    onTouchUpShow = false;
                }
                try {
                    // Once the go-back script ran in this gesture, the two window-held style
                    // elements it may leave are removed when the finger lifts.
                    if (mLoadGoBackJs) {
                        if (mParent != null) {
                            String js = "if(window.yujianstyleElement){window.yujianstyleElement.remove();}" +
                                    "if(window.yujianstyleDiv){window.yujianstyleDiv.remove();}";

                            mParent.evaluateJavascript("javascript:(function() {" + js + "})()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // (int) y is compared with the float lastMoveY, so any change that survives
                    // truncation counts.
                    if (((int) y) != lastMoveY) {
                        if (absY == -1) {
                            if (y < lastMoveY) {
                                absY = 1;
                            } else {
                                absY = 2;
                            }
                        } else {
                            if (absY == 1) {
                                if (y > lastMoveY) {
                                    absY = 2;
                                }
                            }
                        }
                    }
                    lastMoveY = y;
                } catch (Exception e) {

                }

                // Only go-back mode 1 runs the go-back script and the edge-swipe check.
                if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGoBackMode() == 1) {
                    try {
                        int h = getHeight();
                        // Requires all of these: scroll X under 10, horizontal travel over 10 px
                        // and greater than vertical travel, no script yet, one pointer, no
                        // selection, and a start in the lower half. Example: height 1600 and down
                        // at y 900 (above 800), then moving x +30, y +5, injects the script with
                        // left true.
                        if (mScrollX < 10 && Math.abs(x - lastX) > 10 && Math.abs(x - lastX) > Math.abs(y - lastY) && !mLoadGoBackJs
                                && event.getPointerCount() == 1 && !mInselectText && lastY > h / 2) {

                            mLoadGoBackJs = true;
                            // Fills the script's placeholders; the left flag is true for a
                            // rightward swipe. If the context is not a HomeActivityImpl, the cast
                            // throws and the catch swallows it.
                            String goBackJS = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getYujianGobackjs()
                                    .replace("#GECKOTOUCHX#", touchX + "")
                                    .replace("#GECKOWIDTH#", getWidth() + "")
                                    .replace("#GECKOTOUCHY#", touchY + "")
                                    .replace("#GECKOHEIGHT#", getHeight() + "")
                                    .replace("#GECKOLEFT#", ((x - lastX) > 0) + "");
                            ((HomeActivityImpl) getContext()).loadGeckoJS(goBackJS);
                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPullInterept(true);

                        }
                    } catch (Exception e) {

                    }


                    // Once horizontal travel passes 46 dp, a gesture that is still straight may
                    // set the left/right edge flag.
                    if (Math.abs(x - lastX) > mHorizlTestWidth) {
                        //check is direct line
                        if (isDirectLine && !isChecked) {

                            boolean isSwipeToRight = ((int) x > lastX);

                            try {
                                TabSession ts = (TabSession) getSession();
                                // Zoom must be below 2. A null session makes getLastZoom throw,
                                // and the catch ends the check.
                                boolean left_right = ts.getLastZoom() < 2;
                                if (((isSwipeToRight && firstClick_left) || (!isSwipeToRight && firstClick_right))) { //swip from left to right or from right to left
                                    if (left_right) {
                                        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(true);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    } else if (Math.abs(y - lastY) > mVercalTestHeight) {
                        isDirectLine = false;
                    }

                }
                // Once moved, the gesture stays moved until the next down.
                if (isMoved || Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPointerCount = event.getPointerCount();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resets the count to 0 on any pointer-up, not just the last one.
                mPointerCount = 0;
                break;
        }
        // If the fast scroller consumes a move, up or pointer event, the scale detector and
        // GeckoView never see it.
        if (mFastScroller != null) {
            boolean ret = mFastScroller.onTouchEvent(event);
            if (ret) {
                return true;
            }
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only a positive result is cached, so a zero screen height is computed again on the next
     * call. Example: height 2000 gives 1750.
     */
    private int getSpecialTouchHeight() {
        if (mTouchHieght > 0) {
            return mTouchHieght;
        }
        int h = ViewUtil.getSceenHeight((Activity) getContext()) * 7 / 8;
        if (h > 0) {
            mTouchHieght = h;
        }
        return h;
    }

    WebExtension.Port mPort;

    /**
     * Sends a FRESHHEIGHT message to the extension; nothing is sent before setPort supplies a
     * port.
     */
    private void updateHeight() {
        if (mPort != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "FRESHHEIGHT");
                mPort.postMessage(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends a CAPTURELONGPIC message to the extension; without a port the call does nothing.
     */
    public void captureLongPic() {
        if (mPort != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "CAPTURELONGPIC");
                mPort.postMessage(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from GeckoView are reported as consumed (true), so the event is not offered to
     * other handlers.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        try {
            return super.onGenericMotionEvent(event);
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * The edge flag starts out equal to the loading state in go-back mode 1, and the direction
     * starts at -1. Gecko's answer is applied later on the UI thread, so these fields and
     * firstClick_left/right may change after move events for this gesture have already been
     * handled.
     */
    private void updateInputResult(MotionEvent event, boolean isBottom) {

        if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGoBackMode() == 1) {
            boolean isloading = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isLoading();
            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(isloading);
        }

        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setDirection(-1);
        // Hands the down event to Gecko and registers a consumer for its detail result.
        super.onTouchEventForDetailResult(event).accept(new GeckoResult.Consumer<PanZoomController.InputResultDetail>() {
            @Override
            public void accept(PanZoomController.InputResultDetail it) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A null answer passes null for all three parts into the copy.
                        inputResultDetail = inputResultDetail.copy(
                                it == null ? null : it.handledResult(),
                                it == null ? null : it.scrollableDirections(),
                                it == null ? null : it.overscrollDirections());
                        if (inputResultDetail.canOverscrollTop()) {
                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPullInterept(false);
                        }

                        if (!inputResultDetail.canOverscrollLeft() && !inputResultDetail.canOverscrollRight()) {

                        }

                        // Direction is 2 when both sides can overscroll, 0 when only left, and 1
                        // when only right; it stays -1 when neither side can.
                        firstClick_left = inputResultDetail.canOverscrollLeft();
                        firstClick_right = inputResultDetail.canOverscrollRight();
                        if (inputResultDetail.canOverscrollLeft() && inputResultDetail.canOverscrollRight()) {
                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setDirection(2);
                        } else {
                            if (inputResultDetail.canOverscrollLeft()) {
                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setDirection(0);
                            } else if (inputResultDetail.canOverscrollRight()) {
                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setDirection(1);
                            }
                        }
                        // In go-back mode 1, a touch in the bottom eighth always enables the edge
                        // flag, whatever Gecko reported.
                        if (isBottom && com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGoBackMode() == 1) {
                            com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setLeftrightEdge(true);
                        }
                    }
                });
            }
        });
    }


    /**
     * The fast scroller gets the first look; if it claims the event, this method returns false
     * without recording the touch point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        if (mFastScroller != null && mFastScroller.onInterceptTouchEvent(ev)) {
            return false;
        }

        // The action is not masked, so only a first-pointer down matches; secondary pointers leave
        // touchX and touchY unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    touchX = (int) ev.getRawX();
                    touchY = (int) ev.getY();
                    ;
                } catch (Exception e) {

                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setVerticalScrollRange(int verticalScrollRange) {
        mVerticalScrollRange = verticalScrollRange;
    }

    /**
     * Does not call super. The flag goes to the extension as a SCROLLBAR message under the key
     * "visiable" and is dropped without a port.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (mPort != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "SCROLLBAR");
                jsonObject.put("visiable", enabled);
                mPort.postMessage(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * gw must be non-null; the view adopts its session as well as the parent link.
     */
    public void setPSession(GeckoWebView gw) {
        mParent = gw;
        setSession(gw.getSession());

    }

    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);
    }

    /**
     * Scrolls through Gecko's pan-zoom controller, not View scrolling, and passes behaviour value
     * 1 unchanged. It reads mSession directly, so a null session makes this throw.
     */
    @Override
    public void scrollTo(int x, int y) {
        PanZoomController panZoomController = mSession.getPanZoomController();
        if (panZoomController != null) {
            panZoomController.scrollTo(ScreenLength.fromPixels(x), ScreenLength.fromPixels(y), 1);
        }
    }


    @Override
    public boolean gatherTransparentRegion(Region region) {
        try {
            return super.gatherTransparentRegion(region);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    public int getVerticalScrollRange() {
        return mVerticalScrollRange;
    }

    /**
     * Scroll offsets stored by outside callers through setMyScrollY and setScrollX; the go-back
     * check requires mScrollX under 10.
     */
    int mScrollY;
    int mScrollX = 0;

    public int getMyScrollY() {
        return mScrollY;
    }

    @Override
    public void setScrollX(int mScrollX) {
        this.mScrollX = mScrollX;
    }

    int canBackwidthPx;
    int canBackwidthMaxPx;

    public int getHorizontalScrollOffset() {
        return mHorizontalScrollOffset;
    }

    public void setMyScrollY(int mScrollY) {
        this.mScrollY = mScrollY;
    }

    final private Runnable mLongPressRunnable;

    /**
     * All extension messages in this class go through this port until it is replaced.
     */
    public void setPort(WebExtension.Port mPort) {
        this.mPort = mPort;
    }

    /**
     * Lets the fit-to-text script run at most once per 800 ms of zoom-in.
     */
    boolean canRegisterScale = true;

    private final int mHorizlTestWidth;
    private final int mVercalTestHeight;

    /**
     * Detaches this view from its current parent; failures are printed, not thrown.
     */
    public void clearParent() {
        try {
            ViewParent parent = this.getParent();
            if (parent != null) {
                ((ViewGroup) this.getParent()).removeView(GeckoInnerWeb.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Zoom recorded when forced scaling starts; mHandler compares later zooms with it.
     */
    private float mLastScaleZoom;

    /**
     * Trace: in pinch one, with forcing off, the first callback raises onTouchUpShow. Its up shows
     * the toast, sets powserScale and clears onTouchUpShow. In pinch two, the first callback
     * raises onTouchUpShow again and the next callback records the zoom and turns forcing on.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float sc = detector.getScaleFactor();

            try {
                // While in video state, pinches are consumed before any scale state changes.
                boolean isvideoState = ((HomeActivityImpl) getContext()).isVideoState();
                if (isvideoState) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            GeckoRuntime mGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;

            // Despite its name, this is true when forced user scaling is currently on.
            boolean forceNoScaleenable = mGeckoRuntime.getSettings().getForceUserScalableEnabled();

            if (!forceNoScaleenable && !onTouchUpShow) {
                if (!isNoNeedForce) {
                    onTouchUpShow = true;
                }
            } else if (!forceNoScaleenable && onTouchUpShow) {

                if (powserScale) {

                    TabSession ts = (TabSession) getSession();
                    if (null != ts) {
                        mLastScaleZoom = ts.getLastZoom();
                    }

                    mGeckoRuntime.getSettings().setForceUserScalableEnabled(true);
                    isFourceScale = true;
                }
            }

            // Each scale callback during forced scaling pushes the settle check 3 s further out.
            if (isFourceScale) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(1, 3 * 1000);
            }

            // Zoom-in only: if SCALEFITXTXT is on, the parent runs the cached script or the
            // default one, then further runs are blocked for 800 ms on the app handler.
            if (sc > 1f && canRegisterScale) {
                boolean fitscale = UserPreference.read("SCALEFITXTXT", false);
                if (fitscale) {
                    GeckoWebView ggtp = getParentCtrol();
                    if (null != ggtp) {
                        ggtp.evaluateJavascript(UserPreference.read("SCALEFITXTXTCACHE", Constants.AUTOSCALEJS), null);
                    }
                    canRegisterScale = false;
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canRegisterScale = true;
                        }
                    }, 800);
                }
            }
            return true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
