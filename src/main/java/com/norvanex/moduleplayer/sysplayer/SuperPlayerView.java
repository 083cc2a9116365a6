package com.norvanex.moduleplayer.sysplayer;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The app's video player view (DKPlayer's VideoView). Its small window ("tiny screen") floats in
 * the corner of the current screen.
 */
public class SuperPlayerView extends VideoView {
    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The controller set with setVideoController, or null. */
    public BaseVideoController getMediaController() {
        return mVideoController;
    }

    /** Moves the playing video into the small window over the current screen. */
    public void startTinyScreenInwindow() {
        startTinyScreen();
    }

    public boolean isTinyInScreen() {
        return isTinyScreen();
    }
}
