package com.norvanex.modulebase.events;

/**
 * A video on the page began playing (PLAY) or changed its size (SIZE).
 */
public class VideoInputEvent {
    Type tp;

    public VideoInputEvent(Type tp) {
        this.tp = tp;
    }

    public Type getTp() {
        return tp;
    }

    public enum Type {
        PLAY,
        SIZE
    }
}
