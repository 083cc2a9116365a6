package com.norvanex.moduleplayer.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.component.ControlBarView;
import com.norvanex.moduleplayer.videocontroller.component.GestureView;
import com.norvanex.moduleplayer.videocontroller.component.TitleBarView;

import java.util.LinkedHashMap;

import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * The controls of the app's player: title, play bar and gesture feedback. Holding a finger on the
 * video plays it at 3x speed (mTv_speed_3x shows meanwhile) until the finger lifts.
 */
public class GeckoWebVideoController extends GestureVideoController {
    public TextView mTv_speed_3x;
    private float mSpeedBeforeLongPress = 1f;

    public GeckoWebVideoController(Context context) {
        super(context);
    }

    public GeckoWebVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        mTv_speed_3x = new TextView(getContext());
        mTv_speed_3x.setId(R.id.tv_speed_3x);
        mTv_speed_3x.setText("3x >>");
        mTv_speed_3x.setTextColor(Color.WHITE);
        mTv_speed_3x.setBackgroundColor(0x99000000);
        mTv_speed_3x.setVisibility(GONE);
        addView(mTv_speed_3x, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Adds the title bar (title), the play bar (without seek bar when isLive) and the gesture
     * feedback. url is the video, webUrl the page it comes from; the title bar shows the title.
     */
    public void addDefaultControlComponent(String title, boolean isLive, String url, String webUrl) {
        addControlComponent(new TitleBarView(getContext(), title), new ControlBarView(getContext(), isLive),
                new GestureView(getContext()));
    }

    public LinkedHashMap<IControlComponent, Boolean> getmControlComponents() {
        return mControlComponents;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (mControlWrapper != null && mControlWrapper.isPlaying()) {
            mSpeedBeforeLongPress = mControlWrapper.getSpeed();
            mControlWrapper.setSpeed(3f);
            mTv_speed_3x.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mTv_speed_3x.getVisibility() == VISIBLE) {
            mControlWrapper.setSpeed(mSpeedBeforeLongPress);
            mTv_speed_3x.setVisibility(GONE);
        }
        return super.onTouch(v, event);
    }
}
