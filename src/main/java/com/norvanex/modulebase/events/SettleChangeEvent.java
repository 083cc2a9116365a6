package com.norvanex.modulebase.events;

/**
 * Tells the main screen that a setting changed; tag says which group it belongs to.
 */
public class SettleChangeEvent {
    int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
