package com.norvanex.modulebase.events;

/**
 * A message to show as a toast on the main thread.
 */
public class ShowToastMessageEvent {
    String message;

    public ShowToastMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
