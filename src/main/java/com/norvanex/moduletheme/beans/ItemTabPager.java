package com.norvanex.moduletheme.beans;

import android.view.View;

/**
 * A page of a tab bar: its view and its tab title.
 */
public class ItemTabPager {
    private final View view;
    private final String title;

    public ItemTabPager(View view, String title) {
        this.view = view;
        this.title = title;
    }

    public View getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }
}
