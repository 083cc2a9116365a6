/*
 * Draws the player's bottom bar in code and keeps it in step with the ControlWrapper it is
 * attached to. The play button and seek bar send commands through the wrapper, while the player
 * calls back onPlayStateChanged to swap the play/pause icon and setProgress to move the seek bar
 * and time text. attach must run before any touch on the seek bar, because its tracking callbacks
 * use the wrapper without a null check. The bar starts hidden and then follows
 * onVisibilityChanged.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvanex.moduleplayer.R;

import java.util.Locale;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The bar at the bottom of the player: play/pause, position, and (not for live streams) a seek
 * bar and the duration.
 */
public class ControlBarView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private final ImageView mPlay;
    private final TextView mTime;
    private final SeekBar mSeek;
    private final boolean mLive;

    public ControlBarView(Context context, boolean isLive) {
        super(context);
        mLive = isLive;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        // 40 dp in pixels, used both as the play button's size and as the bar's height.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        mPlay = new ImageView(context);
        mPlay.setId(R.id.iv_play);
        mPlay.setImageResource(R.drawable.player_play);
        mPlay.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
        bar.addView(mPlay, new LinearLayout.LayoutParams(size, size));
        mSeek = new SeekBar(context);
        mSeek.setVisibility(isLive ? GONE : VISIBLE);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mControlWrapper != null) {
                    long duration = mControlWrapper.getDuration();
                    // Maps seek bar progress back to milliseconds, for example max 100, progress
                    // 25 and duration 240000 ms seek to 60000; the long duration is multiplied
                    // before dividing so the result keeps its precision.
                    mControlWrapper.seekTo(duration * progress / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Progress updates stop while dragging so setProgress does not move the thumb
                // under the finger, and the controls stay on screen; both resume when the finger
                // lifts.
                mControlWrapper.stopProgress();
                mControlWrapper.stopFadeOut();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mControlWrapper.startProgress();
                mControlWrapper.startFadeOut();
            }
        });
        bar.addView(mSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTime = new TextView(context);
        mTime.setTextColor(Color.WHITE);
        bar.addView(mTime, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Buffered counts as playing, so the pause icon shows and progress updates restart once
        // buffering ends.
        boolean playing = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_BUFFERED;
        mPlay.setImageResource(playing ? R.drawable.player_pause : R.drawable.player_play);
        if (playing) {
            mControlWrapper.startProgress();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        if (!mLive && duration > 0) {
            // Position is widened to long so position times max cannot overflow int, for example
            // position 60000, max 100 and duration 240000 give 25; a duration of 0 or less leaves
            // the bar where it is and avoids dividing by zero.
            mSeek.setProgress((int) ((long) position * mSeek.getMax() / duration));
        }
        // Live streams show only the elapsed time, such as 01:05; other videos add the duration,
        // such as 01:05 / 04:00.
        mTime.setText(mLive ? time(position) : time(position) + " / " + time(duration));
    }

    private static String time(int ms) {
        // Whole seconds; the hour part appears only from one hour on, so 3725000 ms gives 3725 s
        // and 1:02:05, while 65000 ms gives 01:05.
        int s = ms / 1000;
        return s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
