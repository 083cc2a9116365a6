package browser.utils;

import android.view.View;

/**
 * The home screen's function menu as the engine side sees it.
 */
public interface ResideUtilImpl {
    void dismiss();

    boolean isResideShow();

    /**
     * The menu's content; its ll_plug area takes the extensions' menu.
     */
    View getRootView();
}
