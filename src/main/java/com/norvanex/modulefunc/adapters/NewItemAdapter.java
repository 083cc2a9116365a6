/*
 * Binds detected media items (VideoInfo) to ListView rows, reusing each row's views through a
 * tagged ViewHolder. A row shows the page title or the file name, struck through when the item is
 * blocked, plus the URL. Pictures get a thumbnail, while videos get a play icon with either a
 * duration or a file size. setData replaces the contents of the held list in place and then
 * refreshes the view.
 */
package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.TimeUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import java.util.ArrayList;

public class NewItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference, so setData changes the list that the constructor's caller passed in.
     */
    private ArrayList<VideoInfo> foundVideoInfoMap;
    Context mmct;

    public NewItemAdapter(Context context, ArrayList<VideoInfo> foundVideoInfoMap) {
        this.mInflater = LayoutInflater.from(context);
        this.foundVideoInfoMap = foundVideoInfoMap;
        mmct = context;
    }

    @Override
    public int getCount() {
        return foundVideoInfoMap.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return this.foundVideoInfoMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; new rows are inflated once and
        // tagged.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_new_item, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.tv_videotime = (TextView) convertView.findViewById(R.id.tv_videotime);
            holder.cl_viewer = convertView.findViewById(R.id.cl_viewer);
            holder.iv_viewer = (ImageView) convertView.findViewById(R.id.iv_viewer);

            convertView.setTag(holder);
        }
        VideoInfo dependentApp = this.foundVideoInfoMap.get(position);
        if (dependentApp != null) {


            // Falls back to the file name when the source page title is null or empty.
            holder.tv_name.setText(TextUtils.isEmpty(dependentApp.getSourcePageTitle()) ? dependentApp.getFileName() : dependentApp.getSourcePageTitle());
            // Sets or clears only the strike-through bit. A recycled row that showed a blocked
            // item does not keep the line for an unblocked one.
            if (dependentApp.isBlocked())
                holder.tv_name.setPaintFlags(holder.tv_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else holder.tv_name.setPaintFlags(holder.tv_name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            if (dependentApp.getType() == DetectedVideoInfo.ResourceType.PICTURE) {
                // Loads the resource URL itself as the thumbnail, and the time label is cleared.
                GlideLoadUtils.getInstance().glideLoad(holder.iv_viewer.getContext(), dependentApp.getUrl(), holder.iv_viewer, 6);
                holder.cl_viewer.setVisibility(View.VISIBLE);
                holder.tv_videotime.setText("");
            } else {
                if (dependentApp.getType() == DetectedVideoInfo.ResourceType.VIDEO) {
                    // A file name containing "m3u8" shows the duration, cast to int seconds-style
                    // input for TimeUtil.formatTime; any other video shows its formatted size.
                    if (dependentApp.getFileName().contains("m3u8")) {
                        holder.tv_videotime.setText(TimeUtil.formatTime((int) dependentApp.getDuration()));
                    } else {
                        holder.tv_videotime.setText(FileUtil.getFormatedFileSize(dependentApp.getSize()));
                    }
                    holder.iv_viewer.setImageResource(R.mipmap.play_icon);
                    holder.cl_viewer.setBackgroundResource(R.drawable.ignore_black_small);
                    holder.cl_viewer.setVisibility(View.VISIBLE);
                } else {
                    // Resource 0 clears the image, and the preview area is removed from layout.
                    holder.iv_viewer.setImageResource(0);
                    holder.cl_viewer.setVisibility(View.GONE);
                    holder.tv_videotime.setText("");
                }

            }
            holder.tv_url.setText(dependentApp.getUrl());
        } else {
            // Only the name is set for a null item; the other views keep whatever the recycled row
            // held.
            holder.tv_name.setText("unknow");
        }
        return convertView;
    }

    /**
     * Clears and refills the same list object rather than replacing the reference, then notifies
     * the ListView to redraw.
     */
    public void setData(ArrayList<VideoInfo> mfoundVideoForShow) {
        foundVideoInfoMap.clear();
        foundVideoInfoMap.addAll(mfoundVideoForShow);
        notifyDataSetChanged();
    }

    public ArrayList<VideoInfo> getList() {
        return foundVideoInfoMap;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_url;
        TextView tv_videotime;
        RelativeLayout cl_viewer;
        ImageView iv_viewer;
    }
}
