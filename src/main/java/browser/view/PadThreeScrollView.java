package browser.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The pad's three-pane view: up to three panes side by side in a horizontal scroller laid over
 * the home screen. While it is shown the home page leaves its icons alone (isShow).
 */
public class PadThreeScrollView {
    private static PadThreeScrollView mInstance;
    private final Activity mActivity;
    private HorizontalScrollView mScroll;

    private PadThreeScrollView(Activity activity) {
        mActivity = activity;
    }

    public static synchronized PadThreeScrollView getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new PadThreeScrollView(activity);
        }
        return mInstance;
    }

    public boolean isShow() {
        return mScroll != null && mScroll.getParent() != null;
    }

    /**
     * Lays panes (at most three, each a third of the window wide) over the window.
     */
    public void show(View... panes) {
        dismiss();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        int width = content.getWidth() / 3;
        LinearLayout row = new LinearLayout(mActivity);
        for (int i = 0; i < panes.length && i < 3; i++) {
            row.addView(panes[i], new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mScroll = new HorizontalScrollView(mActivity);
        mScroll.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mScroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (isShow()) {
            ((ViewGroup) mScroll.getParent()).removeView(mScroll);
        }
        mScroll = null;
    }
}
