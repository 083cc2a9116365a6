/*
 * Carries a read-aloud status string with one or two integer values, all set once through a
 * constructor.
 */
package com.eltetec.txtreaderlib.events;

public class TtsAloudEvent {
    String status;
    int v;
    int v2;

    /**
     * Leaves v2 at Java's default of zero.
     */
    public TtsAloudEvent(String read_aloud_start, int value) {
        this.status = read_aloud_start;
        this.v = value;
    }

    public TtsAloudEvent(String read_aloud_start, int value, int extraValue) {
        this.status = read_aloud_start;
        this.v = value;
        this.v2 = extraValue;
    }

    public String getStatus() {
        return status;
    }

    public enum Status {
        PLAY, STOP, PAUSE
        , NEXT, LAST
    }
}
