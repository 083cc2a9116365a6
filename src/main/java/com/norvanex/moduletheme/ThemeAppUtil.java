package com.norvanex.moduletheme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * What the current home style (HomeTheme) decides: the home page's shortcut grid (columns, how
 * many icons before the "more" tile, the tiles) and the layout of the aggregated search.
 */
public class ThemeAppUtil {
    private static ThemeAppUtil mInstance;

    public static synchronized ThemeAppUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ThemeAppUtil();
        }
        return mInstance;
    }

    private static boolean isMimicry() {
        return BaseApplication.getAppContext().getHomeTheme() == HomeTheme.NEWMIMICRY.getState();
    }

    /** Columns of the shortcut grid in portrait: 4 for the mimicry style's larger cards, else 5. */
    public int getHomePageMoreIconSize2() {
        return isMimicry() ? 4 : 5;
    }

    /**
     * Icons the grid holds with columns columns: two full rows. Until the grid is measured it
     * answers -1 columns, and the theme's own column count is taken.
     */
    public int getHomePageMoreIconSize(int columns) {
        return (columns > 0 ? columns : getHomePageMoreIconSize2()) * 2;
    }

    /** The layout of the aggregated search view for the current style. */
    public int getMuti() {
        return isMimicry() ? R.layout.muti_yj_search_mimicry : R.layout.muti_yj_search;
    }

    /**
     * The tiles of the shortcut grid: icon and title of each shortcut. A tap posts
     * HomeFragmentChange onItemClick with the shortcut as JSON and number 0, a long press number 1.
     */
    public BaseAdapter getHomeAdapter(Context context, ArrayList<LauncherIconBean> list) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.item_home_icon, parent, false);
                LauncherIconBean bean = list.get(position);
                LauncherIconTitleBean title = bean.getTitle();
                ImageView icon = view.findViewById(R.id.iv_icon);
                TextView name = view.findViewById(R.id.tv_title);
                String img = null;
                if (title != null) {
                    name.setText(title.getTitle());
                    img = title.getMode() == 1 ? title.getHttpurl() : title.getImg();
                    name.setTextColor(title.getColortitle() != 0 ? title.getColortitle()
                            : BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
                } else {
                    name.setText(bean.getUrl());
                }
                if (TextUtils.isEmpty(img)) {
                    Glide.with(context).clear(icon);
                    icon.setImageResource(R.drawable.fav_icn_unknown);
                } else {
                    Glide.with(context).load(img).error(R.drawable.fav_icn_unknown).into(icon);
                }
                view.setOnClickListener(v -> post(bean, 0));
                view.setOnLongClickListener(v -> {
                    post(bean, 1);
                    return true;
                });
                return view;
            }
        };
    }

    private static void post(LauncherIconBean bean, int kind) {
        EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.onItemClick,
                new Gson().toJson(bean), kind));
    }
}
