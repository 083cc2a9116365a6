/*
 * Builds a full-screen player from an intent URL and ties its playback to the activity lifecycle.
 * onCreate asks the overridable videoUrl and videoTitle hooks for the source and title, puts a
 * GeckoWebVideoController into a SuperPlayerView and starts playback. onPause, onResume,
 * onBackPressed and onDestroy all forward to that same player. mPlayer stays null when the screen
 * finishes early, so each later callback checks it first.
 */
package com.norvanex.moduleplayer.activitys;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;

/**
 * Plays the video of the "togetherurl" extra full screen, to watch it together on one phone.
 * Without a URL the screen closes.
 */
public class ToogetherPlayActivity extends AppCompatActivity {
    private SuperPlayerView mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks are read here, so subclasses change the source and title by overriding
        // videoUrl and videoTitle rather than onCreate.
        String url = videoUrl();
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mPlayer = new SuperPlayerView(this);
        setContentView(mPlayer);
        GeckoWebVideoController controller = new GeckoWebVideoController(this);
        controller.addDefaultControlComponent(videoTitle(url), false, url, url);
        mPlayer.setVideoController(controller);
        mPlayer.setUrl(url);
        mPlayer.start();
    }

    /** The video to play. */
    protected String videoUrl() {
        return getIntent().getStringExtra("togetherurl");
    }

    /** What the title bar shows. */
    protected String videoTitle(String url) {
        return url;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle Back; the activity closes only when it
        // reports false or there is no player.
        if (mPlayer == null || !mPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }
}
