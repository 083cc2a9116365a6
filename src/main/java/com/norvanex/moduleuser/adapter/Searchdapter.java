/*
 * Binds the search history to rows of item_search_history, reading each row's entry by position
 * from the shared list. A row counts as a visited page when its URL is non-empty: it then shows
 * the URL line and the page icon, otherwise the history icon with the URL hidden. The fill arrow
 * hands the entry's name to the CallBack. Text colour follows night mode as it is when the row is
 * bound.
 */
package com.norvanex.moduleuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;

import java.util.List;

/**
 * Rows of the search screen's suggestion list: earlier searches and visited pages (with their
 * address under the name). The arrow at the end puts the row's words into the search box.
 */
public class Searchdapter extends BaseAdapter {
    private final Context mContext;
    private final List<HomeHistoryBean> mList;
    private final CallBack mCb;

    public interface CallBack {
        void setEditText(String name);
    }

    /**
     * list is kept, not copied: the caller changes it and calls notifyDataSetChanged.
     */
    public Searchdapter(Context context, List<HomeHistoryBean> list, CallBack cb) {
        mContext = context;
        mList = list;
        mCb = cb;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HomeHistoryBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every field is set below, including the hidden URL text
        // and the arrow listener, so no value from the previous row carries over.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.item_search_history, null);
        HomeHistoryBean item = mList.get(position);
        boolean night = BaseApplication.getAppContext().isNightMode();
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_url = view.findViewById(R.id.tv_url);
        ImageView iv_type = view.findViewById(R.id.iv_type);
        tv_name.setText(item.getName());
        tv_name.setTextColor(night ? Color.WHITE : Color.BLACK);
        boolean page = !TextUtils.isEmpty(item.getUrl());
        tv_url.setVisibility(page ? View.VISIBLE : View.GONE);
        tv_url.setText(page ? item.getUrl() : "");
        iv_type.setImageResource(page ? R.drawable.search_page : R.drawable.search_history);
        // The listener captures the item of this bind, so if the list changes the arrow uses the
        // entry shown at the last bind until the row is bound again.
        view.findViewById(R.id.iv_fill).setOnClickListener(v -> {
            if (mCb != null) {
                mCb.setEditText(item.getName());
            }
        });
        return view;
    }
}
