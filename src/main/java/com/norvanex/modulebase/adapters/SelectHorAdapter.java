/*
 * Each IntStringBean gives a drawable resource as key and a label as value. mSelect is the index
 * of the marked row. A tap reads the row's current position, asks the CallBack, and on approval
 * rebinds only the old and new marked rows.
 */
package com.norvanex.modulebase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.IntStringBean;

import java.util.ArrayList;

/**
 * Horizontal strip of pictured choices (icon and label), one of them marked as chosen. Tapping a
 * choice asks the CallBack; only when it returns true does the mark move there.
 */
public class SelectHorAdapter extends RecyclerView.Adapter<SelectHorAdapter.VH> {
    private final Context mContext;
    private final ArrayList<IntStringBean> mList;
    private final CallBack mCallBack;
    /**
     * Any value outside 0 to size minus 1, such as -1, marks no row.
     */
    private int mSelect;

    public interface CallBack {
        boolean select(int pos);
    }

    public SelectHorAdapter(Context context, ArrayList<IntStringBean> list, int select, CallBack callBack) {
        mContext = context;
        mList = list;
        mSelect = select;
        mCallBack = callBack;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mContext).inflate(R.layout.item_select_hor, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        IntStringBean bean = mList.get(position);
        holder.iv_icon.setImageResource(bean.getKey());
        holder.tv_title.setText(bean.getValue());
        boolean selected = position == mSelect;
        // Resource 0 clears the background, so a recycled row loses an old mark.
        holder.iv_icon.setBackgroundResource(selected ? R.drawable.select_hor_checked : 0);
        holder.tv_title.setTextColor(selected ? mContext.getResources().getColor(R.color.dialogButtonIOSNormal) : Color.GRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows can move after binding;
                // NO_POSITION means the row is being removed or laid out.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Without a CallBack, taps never move the mark.
                if (mCallBack != null && mCallBack.select(pos)) {
                    int old = mSelect;
                    mSelect = pos;
                    // With the mark at 2 and a tap on 5, rows 2 and 5 are rebound and no others.
                    notifyItemChanged(old);
                    notifyItemChanged(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mList == null ? 0 : mList.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;

        VH(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
