/*
 * Stand-in for GeckoView's MediaSession (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version carries the media delegate.
 * This stand-in plays no media, so it starts no media session itself.
 */
package org.mozilla.geckoview;

public class MediaSession {
    private final GeckoSession mSession;

    MediaSession(GeckoSession session) {
        mSession = session;
    }

    /** A media session lasts while its page is open. */
    public boolean isActive() {
        return mSession.isOpen();
    }

    /** Plays the media; the session's media delegate hears of it. */
    public void play() {
        Delegate delegate = mSession.getMediaSessionDelegate();
        if (delegate != null) delegate.onPlay(mSession, this);
    }

    /** Pauses the media; the session's media delegate hears of it. */
    public void pause() {
        Delegate delegate = mSession.getMediaSessionDelegate();
        if (delegate != null) delegate.onPause(mSession, this);
    }

    public static class Metadata {
    }

    public static class PositionState {
    }

    /** The media element: its size and source address. */
    public static class ElementMetadata {
        public final String source;
        public final long width;
        public final long height;

        ElementMetadata(String source, long width, long height) {
            this.source = source;
            this.width = width;
            this.height = height;
        }
    }

    public interface Delegate {
        default void onActivated(GeckoSession session, MediaSession mediaSession) {
        }

        default void onDeactivated(GeckoSession session, MediaSession mediaSession) {
        }

        default void onMetadata(GeckoSession session, MediaSession mediaSession, Metadata meta) {
        }

        default void onFeatures(GeckoSession session, MediaSession mediaSession, long features) {
        }

        default void onPlay(GeckoSession session, MediaSession mediaSession) {
        }

        default void onPause(GeckoSession session, MediaSession mediaSession) {
        }

        default void onStop(GeckoSession session, MediaSession mediaSession) {
        }

        default void onPositionState(GeckoSession session, MediaSession mediaSession,
                                     PositionState state) {
        }

        default void onFullscreen(GeckoSession session, MediaSession mediaSession, boolean enabled,
                                  ElementMetadata meta) {
        }
    }
}
