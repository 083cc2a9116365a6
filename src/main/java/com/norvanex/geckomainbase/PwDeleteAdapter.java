/*
 * Each row inflates item_pw_block and shows one host in tv_url, with its text colour taken from
 * the app's night mode each time the row is bound.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.ArrayList;

/**
 * Rows of the sites where logins are never saved, one host a row; the screen removes a host from
 * the list it gave and refreshes.
 */
public class PwDeleteAdapter extends BaseAdapter {
    private final Activity mContext;
    /**
     * The caller's own list, not a copy, so its removals change the count once the screen
     * refreshes.
     */
    private final ArrayList<String> mHosts;

    public PwDeleteAdapter(Activity context, ArrayList<String> hosts) {
        mContext = context;
        mHosts = hosts;
    }

    @Override
    public int getCount() {
        return mHosts.size();
    }

    @Override
    public String getItem(int position) {
        return mHosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so text and colour are set on every bind to replace another
        // host's values.
        if (convertView == null) {
            convertView = View.inflate(mContext, com.norvanex.modulemain.R.layout.item_pw_block, null);
        }
        TextView tvUrl = convertView.findViewById(com.norvanex.modulemain.R.id.tv_url);
        tvUrl.setText(mHosts.get(position));
        // White in night mode, black otherwise; a mode change shows only after the rows are
        // rebound.
        tvUrl.setTextColor(BaseApplication.getAppContext().isNightMode() ? 0xFFFFFFFF : 0xFF000000);
        return convertView;
    }
}
