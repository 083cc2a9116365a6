package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;

/**
 * The bar at the top of the screen. Besides its buttons it shows a button per extension that asks
 * for one (its label's first letter); a tap on it reports the extension's id.
 */
public class TopViewOrignal extends CustomBottom {
    public interface CallBack {
        void clickOne(String id);
    }

    public TopViewOrignal(Context context) {
        super(context);
    }

    public TopViewOrignal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the button of extension item, unless it is already shown. */
    public void addPlugView(PlugStatusList item, CallBack callBack) {
        if (findViewWithTag(plugTag(item)) != null) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setTag(plugTag(item));
        view.setGravity(Gravity.CENTER);
        String name = item.getName();
        view.setText(TextUtils.isEmpty(name) ? "?" : name.substring(0, 1));
        view.setContentDescription(name);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        view.setOnClickListener(v -> callBack.clickOne(item.getId()));
        addView(view, new LayoutParams(size, LayoutParams.MATCH_PARENT));
    }

    public void removePlugView(PlugStatusList item) {
        View view = findViewWithTag(plugTag(item));
        if (view != null) {
            removeView(view);
        }
    }

    /** Removes every extension button. */
    protected void removePlugViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof String && ((String) tag).startsWith("plug:")) {
                removeViewAt(i);
            }
        }
    }

    private static String plugTag(PlugStatusList item) {
        return "plug:" + item.getId();
    }
}
