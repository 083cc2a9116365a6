package com.norvanex.modulewebbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Floating overlay window that hosts a tab: the tab goes into its gesture_layout, the bar on top
 * drags the window and the close button ends it. The keep-life window is only a tiny window that
 * keeps a playing page alive in the background, so it has neither bar nor button.
 */
public class WebFloat extends FrameLayout {

    public interface Callback {
        /**
         * The window was dragged to x, y.
         */
        void onFloatPositionChange(int x, int y);

        void onClose();
    }

    private final WindowManager.LayoutParams mParams;
    private Callback mCallback;
    private float mDownX, mDownY;
    private int mStartX, mStartY;

    public WebFloat(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        this(context, params, windowManager, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public WebFloat(Context context, WindowManager.LayoutParams params, WindowManager windowManager, boolean keepLife) {
        super(context);
        mParams = params;
        LayoutInflater.from(context).inflate(R.layout.web_float, this, true);
        View bar = findViewById(R.id.v_move);
        View close = findViewById(R.id.iv_close);
        if (keepLife) {
            bar.setVisibility(GONE);
            close.setVisibility(GONE);
            return;
        }
        close.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onClose();
            }
        });
        bar.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mCallback != null) {
                        mCallback.onFloatPositionChange(mStartX + (int) (event.getRawX() - mDownX), mStartY + (int) (event.getRawY() - mDownY));
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
