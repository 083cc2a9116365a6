/*
 * Shows one centred text bubble for the player's gesture events. A slide makes it visible from
 * onStartSlide, updates its text on position, brightness or volume changes, then hides it 300 ms
 * after onStopSlide. showLeftSpeed and showRightSpeed flash a skip label for 800 ms. Both paths
 * share the mHide runnable, so a new event cancels a pending hide before showing the text again.
 * The other player callbacks do nothing.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.moduleplayer.videocontroller.impl.IGestureComponentExt;

import java.util.Locale;

import xyz.doikki.videoplayer.controller.ControlWrapper;

/**
 * Feedback of the player's gestures in its centre: the position while sliding sideways, the
 * brightness or volume while sliding up and down, and a short "-10s" / "+10s" when the float
 * window skips (QUICKSPEED seconds).
 */
public class GestureView extends FrameLayout implements IGestureComponentExt {
    private final TextView mText;

    public GestureView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setBackgroundColor(0x99000000);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mText.setVisibility(GONE);
    }

    private void flash(String text) {
        mText.setText(text);
        mText.setVisibility(VISIBLE);
        // Cancelling first restarts the timer, so quick repeated skips keep the label up until 800
        // ms after the last one.
        removeCallbacks(mHide);
        postDelayed(mHide, 800);
    }

    private final Runnable mHide = this::hideText;

    private void hideText() {
        mText.setVisibility(GONE);
    }

    private static int skipSeconds() {
        // A stored 0 falls back to 10, so the label shows +10s rather than +0s.
        int speed = UserPreference.read("QUICKSPEED", 10);
        return speed == 0 ? 10 : speed;
    }

    @Override
    public void showLeftSpeed() {
        flash("-" + skipSeconds() + "s");
    }

    @Override
    public void showRightSpeed() {
        flash("+" + skipSeconds() + "s");
    }

    @Override
    public void onStartSlide() {
        // Cancels a hide still pending from an earlier flash or slide, which would otherwise hide
        // the text in the middle of this slide.
        removeCallbacks(mHide);
        mText.setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        postDelayed(mHide, 300);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        // Minutes are not split into hours, so 3725000 ms shows as 62:05.
        int s = slidePosition / 1000, d = duration / 1000;
        mText.setText(String.format(Locale.ROOT, "%02d:%02d / %02d:%02d", s / 60, s % 60, d / 60, d % 60));
    }

    @Override
    public void onBrightnessChange(int percent) {
        mText.setText("☀ " + percent + "%");
    }

    @Override
    public void onVolumeChange(int percent) {
        mText.setText("♪ " + percent + "%");
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
