package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;

/**
 * A button of the bottom bar: its function tag, its name, day/night colours, its active state,
 * the bar that holds it and its share of the bar's width.
 */
public interface assemblyImpl {
    int getTagId();

    String getTagName();

    void changeToNight();

    void changeToDay();

    void setActive(boolean active, int originType);

    void setParent(CustomBottom customButton);

    void afterAddParent();

    float getWeight();

    void setWeight(float weight);
}
