package com.norvanex.modulewebgecko;

import org.mozilla.geckoview.MediaSession;

/**
 * Video control of one Gecko page: the page's active media session and whether the app's player
 * control for it is shown. The page freezes ("dongjie") when its tab goes to the background or
 * another page covers it, which hides the control, and thaws again on resume.
 */
public class VideoCtrol implements com.norvanex.modulewebbase.impls.VideoCtrolImpls {
    private MediaSession mMediaSession;
    private boolean mPlayerShown;
    private boolean mFrozen;
    private boolean mTabchangeHide;

    public VideoCtrol(GeckoWebView web) {
    }

    /** The page's media started (non-null) or ended (null); a started one gets the control. */
    public void setMediaSession(MediaSession mediaSession) {
        mMediaSession = mediaSession;
        if (mediaSession != null) {
            showPlayer();
        } else {
            removePlayer();
        }
    }

    @Override
    public MediaSession getMediaSession() {
        return mMediaSession;
    }

    public boolean isPlayerShown() {
        return mPlayerShown;
    }

    /** The control is not laid over the page's video, so page scrolling does not move it. */
    public void onScrollChanged(int scrollY) {
    }

    @Override
    public void pauseAll() {
        if (mMediaSession != null) {
            mMediaSession.pause();
        }
    }

    /** Shows the control again, when there is media and the page is not frozen. */
    @Override
    public void showPlayer() {
        mPlayerShown = mMediaSession != null && !mFrozen;
    }

    public void removePlayer() {
        mPlayerShown = false;
    }

    /** True while the page is hidden by a tab change; its media is then kept, not dropped. */
    public boolean isTabchangeHide() {
        return mTabchangeHide;
    }

    /** Frozen in the background (media may go on playing). */
    public void dongjie() {
        mFrozen = true;
        removePlayer();
    }

    /** Frozen for a pause of the page's video only. */
    public void dongjie2() {
        dongjie();
    }

    /** Hidden (true) or shown again (false) by a tab change. */
    public void dongjie3(boolean hide) {
        mTabchangeHide = hide;
        if (hide) {
            dongjie();
        } else {
            resume();
        }
    }

    /** Hidden by a new page opened over it: its media is paused too. */
    public void dongjie4(boolean hide) {
        if (hide) {
            pauseAll();
        }
        dongjie3(hide);
    }

    public void resume() {
        mFrozen = false;
        showPlayer();
    }

    /** The page is closed: its media and control go. */
    public void clearVideo() {
        mMediaSession = null;
        mTabchangeHide = false;
        removePlayer();
    }
}
