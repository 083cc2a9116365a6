package com.norvanex.modulebase.events;

/**
 * Asks the home page to rebuild its shortcut grid; fromNight when a night-mode switch caused it.
 */
public class UpdateGridFirstEvent {
    boolean fromNight;

    public boolean isFromNight() {
        return fromNight;
    }
}
