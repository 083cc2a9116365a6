package com.norvanex.moduleplayer.videocontroller.impl;

import xyz.doikki.videoplayer.controller.IGestureComponent;

/**
 * A gesture component that can also flash the skip-back / skip-forward indicator.
 */
public interface IGestureComponentExt extends IGestureComponent {
    void showLeftSpeed();

    void showRightSpeed();
}
