package com.norvanex.modulecommon;

import com.norvanex.modulefunc.activitys.BaseApplication;

/**
 * Bottom sheet about the current page, which takes dark colours in incognito browsing as well as
 * in night mode.
 */
public abstract class BaseIncoBottomDialog extends BaseBottomDialog {

    @Override
    protected boolean isNight() {
        return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
    }
}
