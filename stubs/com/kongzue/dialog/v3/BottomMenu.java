/*
 * Stand-in for the DialogV3 dialog library (com.kongzue.dialog), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package com.kongzue.dialog.v3;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of menu items at the bottom of the screen, with a cancel button. Choosing an item
 * closes the menu and hands its text and position to the listener.
 */
public class BottomMenu extends BaseDialog {

    private final String[] items;
    private final OnMenuItemClickListener listener;
    private final MenuAdapter adapter;
    private CharSequence cancelText;
    private OnDialogButtonClickListener cancelListener;

    private BottomMenu(AppCompatActivity activity, String[] items, OnMenuItemClickListener listener, MenuAdapter adapter) {
        super(activity, adapter);
        this.items = items;
        this.listener = listener;
        this.adapter = adapter;
        gravity = Gravity.BOTTOM;
        body.setPadding(0, 0, 0, 0);
    }

    public static BottomMenu show(AppCompatActivity activity, String[] items, OnMenuItemClickListener listener) {
        return show(activity, null, items, listener);
    }

    public static BottomMenu show(AppCompatActivity activity, CharSequence title, String[] items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(activity, items, listener, new MenuAdapter(activity, items));
        menu.setTitle(title);
        menu.showDialog();
        return menu;
    }

    public BottomMenu setTitle(CharSequence title) {
        setTitleText(title);
        return this;
    }

    public BottomMenu setTitle(int title) {
        return setTitle(activity.getString(title));
    }

    public BottomMenu setCancelButtonText(int text) {
        cancelText = activity.getString(text);
        refreshButtons();
        return this;
    }

    public BottomMenu setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Shows each item whose text is a key of fontPaths in the font file at that path. */
    public BottomMenu setTypeFace(Map<String, String> fontPaths) {
        adapter.fontPaths = fontPaths;
        adapter.notifyDataSetChanged();
        return this;
    }

    public BottomMenu setCancelable(boolean cancelable) {
        applyCancelable(cancelable);
        return this;
    }

    public BottomMenu setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    @Override
    protected CharSequence buttonText(int index) {
        if (index != CANCEL) return null;
        return cancelText != null ? cancelText : activity.getString(android.R.string.cancel);
    }

    @Override
    protected boolean onButtonClick(int index, View v) {
        return cancelListener != null && cancelListener.onClick(this, v);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) listener.onClick(items[position], position);
    }

    private static class MenuAdapter extends ArrayAdapter<String> {
        Map<String, String> fontPaths;
        private final Map<String, Typeface> fonts = new HashMap<>();

        MenuAdapter(AppCompatActivity activity, String[] items) {
            super(activity, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setGravity(Gravity.CENTER);
            String path = fontPaths == null ? null : fontPaths.get(getItem(position));
            view.setTypeface(path == null ? Typeface.DEFAULT : font(path));
            return view;
        }

        private Typeface font(String path) {
            if (!fonts.containsKey(path)) {
                Typeface typeface;
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                fonts.put(path, typeface);
            }
            return fonts.get(path);
        }
    }
}
