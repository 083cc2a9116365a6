/*
 * Rows are built in getView from the bean list. The install button is enabled only for an
 * extension that is not local and has a download address. A successful install marks the bean
 * local, then, on the UI thread, redraws the rows and asks the activity to refresh its installed
 * list.
 */
package com.norvanex.modulewebgecko.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the extension shop: icon, name, version, description and an install button, which
 * reads "installed" for an extension already in the runtime. Installing goes through PlugUtil;
 * once done the activity (a DetailSettingView.DetailSettingCallBack) reloads its installed list.
 */
public class PlugShopAdapter extends BaseAdapter {
    private final Activity mContext;
    private ArrayList<FoxPlugBean.ListsBean> mList;

    public PlugShopAdapter(Activity context, List<FoxPlugBean.ListsBean> list) {
        mContext = context;
        // A copy, so later changes to the caller's list do not show here; setList, by contrast,
        // keeps the list it is given.
        mList = new ArrayList<>(list);
    }

    public ArrayList<FoxPlugBean.ListsBean> getList() {
        return mList;
    }

    public void setList(ArrayList<FoxPlugBean.ListsBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FoxPlugBean.ListsBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, so every view below is reset on each call, the icon
        // and click listener included.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_plug_shop, null);
        }
        FoxPlugBean.ListsBean item = mList.get(position);
        ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvVersion = convertView.findViewById(R.id.tv_version);
        TextView tvDesc = convertView.findViewById(R.id.tv_desc);
        TextView tvInstall = convertView.findViewById(R.id.tv_install);
        tvName.setText(item.getName());
        tvVersion.setText(item.getVersion());
        tvDesc.setText(item.getDesc());
        // An empty icon address clears the image, so a reused row does not keep the previous
        // extension's icon.
        if (!TextUtils.isEmpty(item.getIcon())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.getIcon(), ivIcon, 4);
        } else {
            ivIcon.setImageDrawable(null);
        }
        tvInstall.setText(item.isLocalHave() ? R.string.plug_installed : R.string.plug_install);
        // For example, localHave false with an empty download address shows "install" but
        // disabled.
        tvInstall.setEnabled(!item.isLocalHave() && !TextUtils.isEmpty(item.getDownloadurl()));
        // The result's thread is not relied on, so the redraw is posted to the UI thread; a failed
        // install changes nothing.
        tvInstall.setOnClickListener(v -> PlugUtil.install(mContext, item.getDownloadurl(), ok -> {
            if (ok) {
                item.setLocalHave(true);
                mContext.runOnUiThread(() -> {
                    // The cast that follows assumes the activity implements
                    // DetailSettingView.DetailSettingCallBack.
                    notifyDataSetChanged();
                    ((DetailSettingView.DetailSettingCallBack) mContext).fresh();
                });
            }
        }));
        return convertView;
    }
}
