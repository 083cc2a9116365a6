package com.example.moduledatabase.enums.theme;

/**
 * Styles of the built-in home page. The first three states (up to QUARK) are also the styles of
 * the bottom bar preview; the state is the stored setting value.
 */
public enum HomeTheme {
    NEWMIMICRY(0),
    OLD(1),
    QUARK(2),
    CHROME(3),
    VIA(4);

    private final int state;

    HomeTheme(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
