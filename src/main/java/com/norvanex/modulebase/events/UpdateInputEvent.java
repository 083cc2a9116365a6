package com.norvanex.modulebase.events;

/**
 * New text for the home page's input box.
 */
public class UpdateInputEvent {
    String name;

    public UpdateInputEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
