package com.example.moduledatabase.enums.theme;

/**
 * Styles of the bottom bar; the state is the stored setting value.
 */
public enum BottomTheme {
    OLD(0),
    NEWMIMICRY(1),
    LINE(2),
    SMALL(3),
    NEORDER(4),
    OLDORDER(5),
    CUSTOM(6);

    private final int state;

    BottomTheme(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
