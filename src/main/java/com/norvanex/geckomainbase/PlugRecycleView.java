/*
 * Keeps its own copy of the extension buttons, which initData replaces and redraws, while
 * setHomePage changes only how dimmed they look. A tap first loads that whole list into the
 * extension window of the hosting activity, then runs the tapped button there by extension id. The
 * view's context must be an Activity, since the tap casts it to one.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import java.util.ArrayList;

/**
 * The extension buttons in the side menu, four to a row; a tap runs the button through the
 * extension window. On the home page there is no page for them, so they show dimmed.
 */
public class PlugRecycleView extends RecyclerView {
    /**
     * Owned copy: initData clears and refills it, so later changes to the caller's list show only
     * after another initData.
     */
    private final ArrayList<WebExtensionManager.PlugMenu> mMenus = new ArrayList<>();
    private boolean mHomePage;

    public PlugRecycleView(@NonNull Context context) {
        super(context);
        init();
    }

    public PlugRecycleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                // 8 dp in pixels; at density 2.0 this gives 16 px on each side.
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                WebExtensionManager.PlugMenu menu = mMenus.get(position);
                TextView view = (TextView) holder.itemView;
                // The label is the action's title, or the extension's name when there is no action
                // or its title is empty.
                String title = menu.getAction() == null ? null : menu.getAction().title;
                view.setText(title == null || title.isEmpty() ? menu.getExtension().metaData.name : title);
                view.setAlpha(mHomePage ? 0.5f : 1f);
                // A null callback loads the list into the window without replacing the top bar's
                // listener, and clickOne then looks the extension up by id in that list.
                view.setOnClickListener(v -> {
                    PlugWindowUtil window = PlugWindowUtil.getInstance((Activity) getContext());
                    window.getTopList(new ArrayList<>(mMenus), null);
                    window.clickOne(menu.getExtension().id);
                });
            }

            @Override
            public int getItemCount() {
                return mMenus.size();
            }
        });
    }

    /**
     * The alpha is set at bind time, so every row must be rebound for the new dimming to show.
     */
    public void setHomePage(boolean homePage) {
        mHomePage = homePage;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void initData(ArrayList<WebExtensionManager.PlugMenu> menus) {
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        // Both constructors run init, so the adapter is set here.
        getAdapter().notifyDataSetChanged();
    }
}
