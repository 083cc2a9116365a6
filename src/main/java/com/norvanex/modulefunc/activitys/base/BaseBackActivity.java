package com.norvanex.modulefunc.activitys.base;

import android.view.View;
import android.widget.ListView;

import com.norvanex.modulefunc.activitys.BaseActivity;

/**
 * Base of the screens with a back header over a list. mLv_main is the list the subclass looks
 * up; its scroll offset drives the header's fade over the first HEIGHTMAX pixels.
 */
public class BaseBackActivity extends BaseActivity {
    protected ListView mLv_main;
    protected final int HEIGHTMAX = 200;

    /**
     * Pixels the list has scrolled past its top, assuming rows of equal height.
     */
    public int getScrollY() {
        if (mLv_main == null) {
            return 0;
        }
        View first = mLv_main.getChildAt(0);
        if (first == null) {
            return 0;
        }
        return mLv_main.getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }
}
