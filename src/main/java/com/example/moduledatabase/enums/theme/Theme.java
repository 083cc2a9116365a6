package com.example.moduledatabase.enums.theme;

/**
 * App-wide look; the state is the stored setting value.
 */
public enum Theme {
    FLAT(0),
    NEWMIMICRY(1);

    private final int state;

    Theme(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
