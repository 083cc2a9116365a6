/*
 * Adapts a list of HistoryGroupBean groups and their HistoryChildBean entries to an expandable
 * RecyclerView. Group names carry a "${pc}" or "${mobile}" marker: the marker picks the group icon
 * and is removed from the shown text. Child rows load a favicon through Glide with a rounded
 * transform and fall back to a local drawable. All text colors and icons follow isDark, which is
 * read on every bind.
 */
package com.norvanex.modulefunc.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class HulianDeviceAdapter extends BaseExpandableRecyclerViewAdapter<
        HistoryGroupBean,
        HistoryChildBean,
        HulianDeviceAdapter.GroupVH,
        HulianDeviceAdapter.ChildVH> {


    /**
     * Holds the caller's list itself, and getList returns that same object, so changes on either
     * side show here.
     */
    protected List<HistoryGroupBean> mList;
    protected final HashSet<String> mSelectTitle;
    public List<HistoryGroupBean> getList() {
        return mList;
    }
    protected final HashSet<Long> mSelectChild;
    boolean edit = false;


    public HulianDeviceAdapter(List<HistoryGroupBean> data) {
        mList = data;
        mSelectTitle = new HashSet<>();
        mSelectChild = new HashSet<>();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }//返回数据的个数

    @Override
    public HistoryGroupBean getGroupItem(int groupAdapterPosition) {
        return mList.get(groupAdapterPosition);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_muti_history_group, parent, false));
    }//组件的加载

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_muti_history_title, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, HistoryGroupBean sampleGroupBean, boolean expanding) {
        // Removes both markers for display; for example "Laptop${pc}" is shown as "Laptop".
        holder.nameTv.setText(sampleGroupBean.getName().replace("${pc}","").replace("${mobile}",""));
        // change state
        if (sampleGroupBean.isExpandable()) {
            holder.iv_arrow.setVisibility(View.VISIBLE);
            // Uses the same rotation values as onExpandStatusChanged, 270 when expanded and 90
            // when collapsed, so bind and toggle agree.
            holder.iv_arrow.setRotation(expanding ? 270 : 90);
        } else {
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        }
        if (isDark())
            holder.nameTv.setTextColor(Color.WHITE);
        else {
            holder.nameTv.setTextColor(Color.BLACK);
        }

        // Lowercases the name before checking, so any case of "${mobile}" selects the phone icon;
        // every other name gets the computer icon.
        if (sampleGroupBean.getName().toLowerCase().contains("${mobile}")) {
            holder.iv_left.setImageResource(   isDark() ? R.drawable.mobile_2_white : R.drawable.mobile_2);
        } else {
            holder.iv_left.setImageResource(  isDark() ? R.drawable.pc_white : R.drawable.pc);
        }



        long time = sampleGroupBean.getTime();
        // If formatting throws, the stack trace is printed and tv_time keeps whatever text the
        // recycled holder showed before.
        try {
            String timeFormat = TimeUil.format(new Date(time));
            holder.tv_time.setText(timeFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
  }

    /**
     * The dark style applies in night mode and also whenever isOpenIncognitog returns a non-zero
     * value.
     */
    protected static boolean isDark() {
        return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, HistoryGroupBean groupBean, HistoryChildBean sampleChildBean) {
        // The same drawable serves as placeholder and error image, and the round transform uses
        // radius 100.
        int placeHolderDrawableId = R.drawable.net;
        if (isDark()) placeHolderDrawableId = R.drawable.net_white;
        RequestOptions roundedCornerBitmapOption = new RequestOptions()
                .placeholder(placeHolderDrawableId)
                .error(placeHolderDrawableId)
                .transform(new GlideRoundTransform(holder.iv_icon.getContext(), 100));
        String favico = sampleChildBean.getFavicon();
         // An empty favicon loads the placeholder drawable through Glide anyway, so it gets the
         // same rounded transform as loaded icons.
         if (!TextUtils.isEmpty(favico)) {
            Glide
                    .with(holder.iv_icon.getContext())
                    .load(favico)
                    .apply(roundedCornerBitmapOption)
                    .into(holder.iv_icon);
         } else {
            Glide
                    .with(holder.iv_icon.getContext())
                    .load(placeHolderDrawableId)
                    .apply(roundedCornerBitmapOption)
                    .into(holder.iv_icon);
        }
        holder.tv_title.setText(sampleChildBean.getTitle());
         // Exceptions while setting the description or URL are printed, and binding continues with
         // the colors.
         try {
            holder.tv_time.setText(sampleChildBean.getDescData());
             holder.tv_url.setText(sampleChildBean.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isDark()) {
            holder.tv_title.setTextColor(Color.WHITE);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        } else {
            holder.tv_title.setTextColor(Color.BLACK);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        }
    }

    static class GroupVH extends BaseGroupViewHolder {

        TextView nameTv;
        TextView tv_time;
        ImageView iv_left;
        ImageView iv_arrow;

        GroupVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_head_title);
            iv_left = itemView.findViewById(R.id.iv_left);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Rotates only the arrow when a group is toggled, without a full rebind.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanding) {
            // change state
            iv_arrow.setRotation(expanding ? 270 : 90);
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_url;
        TextView tv_time;
        ImageView iv_icon;

        ChildVH(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_url = (TextView) itemView.findViewById(R.id.tv_url);
          }

    }


}
