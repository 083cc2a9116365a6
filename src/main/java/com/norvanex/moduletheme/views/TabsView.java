package com.norvanex.moduletheme.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.moduletheme.beans.ItemTabPager;

import java.util.List;

/**
 * A row of tab titles, one per page; the current tab is bold and dark, the others grey. A tap on a
 * tab is passed to the listener, which turns the pager; the pager then calls setCurrentTab.
 */
public class TabsView extends LinearLayout {
    private OnTabsItemClickListener mListener;
    private int mCurrent = -1;

    public interface OnTabsItemClickListener {
        void onClick(View view, int position);
    }

    public TabsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        mListener = listener;
    }

    public void setTabs(List<ItemTabPager> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mCurrent = -1;
        setCurrentTab(0, false);
    }

    /**
     * Marks tab position as the current one; animate fades the change in.
     */
    public void setCurrentTab(int position, boolean animate) {
        if (position < 0 || position >= getChildCount() || position == mCurrent) {
            return;
        }
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(selected ? Color.BLACK : Color.GRAY);
            if (selected && animate) {
                tab.setAlpha(0.4f);
                tab.animate().alpha(1f).setDuration(200).start();
            }
        }
    }
}
