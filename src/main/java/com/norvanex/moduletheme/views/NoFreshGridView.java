package com.norvanex.moduletheme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that does not scroll by itself: it takes the full height of its rows, so that it can sit
 * in a scrolling page.
 */
public class NoFreshGridView extends GridView {
    public NoFreshGridView(Context context) {
        super(context);
    }

    public NoFreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
