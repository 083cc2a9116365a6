/*
 * Builds a rounded vertical list of text rows inside a focusable PopupWindow and shows it at once
 * from the constructor. Colours come from the app's night-mode flag. Each row's click closes the
 * popup and then reports the row index to the callback.
 */
package com.norvanex.modulebase.views.pullListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * Small popup list of choices anchored to a view; it opens as soon as it is built. A tap reports
 * the chosen index and closes the menu. By default the menu opens below the anchor;
 * position ABOVE (2) opens it above, for anchors near the bottom of the screen.
 */
public class FloatMenu {
    /**
     * Any position value other than ABOVE opens the menu below the anchor.
     */
    private static final int BELOW = 1;
    private static final int ABOVE = 2;

    private final PopupWindow mPopupWindow;

    public interface CallBack {
        void clickOne(int position);
    }

    public FloatMenu(View anchor, String[] items, CallBack callBack) {
        this(anchor, items, callBack, BELOW);
    }

    public FloatMenu(View anchor, String[] items, final CallBack callBack, int position) {
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Falls back to day colours when the application context is not available.
        boolean night = BaseApplication.getAppContext() != null && BaseApplication.getAppContext().getNightModeParent();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(night ? 0xFF303030 : Color.WHITE);
        bg.setCornerRadius(8 * density);
        list.setBackground(bg);
        // The last argument makes the popup focusable, so it takes key input such as back while it
        // is open.
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setElevation(6 * density);
        // Converted from dp, so at density 2 rows get 40 px side and 24 px top and bottom padding.
        int padH = (int) (20 * density), padV = (int) (12 * density);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextColor(night ? Color.WHITE : Color.BLACK);
            item.setTextSize(15);
            item.setPadding(padH, padV, padH, padV);
            // A final copy of the loop index, so each listener reports its own row.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the callback runs, so a callback that opens
                    // another menu is not covered by this one.
                    mPopupWindow.dismiss();
                    if (callBack != null) {
                        callBack.clickOne(index);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (position == ABOVE) {
            // The list has not been laid out yet, so it is measured here to learn its natural
            // height.
            list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // A drop-down sits under the anchor, so shifting it up by the anchor height plus the
            // list height puts its bottom at the anchor's top. For example, a 48 px anchor and a
            // 200 px list give a y offset of -248.
            mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - list.getMeasuredHeight(), Gravity.START);
        } else {
            mPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
        }
    }
}
