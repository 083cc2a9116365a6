package browser.utils;

import android.app.Activity;

/**
 * Opens the bottom bar editor (BottomViewCustomUtil) over an activity, keeping one editor per
 * activity until destory() drops it.
 */
public class BottomViewUtil {
    private static BottomViewUtil mInstance;
    private final Activity mActivity;
    private BottomViewCustomUtil mCustomUtil;

    private BottomViewUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * The helper of activity. rebuild drops an editor built earlier, so the next show() reads the
     * saved bar again.
     */
    public synchronized static BottomViewUtil getInstance(Activity activity, boolean rebuild) {
        if (mInstance == null || mInstance.mActivity != activity) {
            if (mInstance != null) {
                mInstance.destory();
            }
            mInstance = new BottomViewUtil(activity);
        } else if (rebuild && mInstance.mCustomUtil != null) {
            mInstance.mCustomUtil.destory();
            mInstance.mCustomUtil = null;
        }
        return mInstance;
    }

    public void show() {
        if (mCustomUtil == null) {
            mCustomUtil = new BottomViewCustomUtil(mActivity);
        }
        mCustomUtil.show();
    }

    /**
     * Closes the editor and forgets this activity's helper.
     */
    public void destory() {
        if (mCustomUtil != null) {
            mCustomUtil.destory();
            mCustomUtil = null;
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
