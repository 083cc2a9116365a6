/*
 * Binds a list of setting beans to reused row views for a ListView. getView inflates one layout
 * per new row and caches its child views in a ViewHolder tag, then styles the row from the bean's
 * type, the night flag from SettleAdapterCtrol and the highlighted pos. The list is held by
 * reference, so callers change it or swap it and then call a notify method to redraw.
 */
package com.norvanex.modulebase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.SettleActivityBean;

import java.util.ArrayList;

/**
 * Rows of a settings list. Each row is drawn by its type: MAINTITLE is the page's big title,
 * SBLIT a section heading, SWITCH a title with a switch (data "0" is on), SELECT a title with its
 * current value, BUTTOM a plain title that acts when tapped. A row may also show an icon and a
 * short explanation under the title; a row that is not enabled is dimmed and takes no taps.
 */
public class SettleAdapter extends BaseAdapter {
    /**
     * May be null, which getCount reports as zero rows. getSettleActivityBeans hands out this same
     * list, not a copy.
     */
    private ArrayList<SettleActivityBean> mList;
    private final Context mContext;
    private final SettleAdapterCtrol mCtrol;
    /**
     * Matched against each bean's getPos(), not the row's index in the list, so the highlight
     * follows the setting even if rows move.
     */
    private final int mCheckOne;

    public enum Type {
        SWITCH, SELECT, BUTTOM, SBLIT, MAINTITLE
    }

    /**
     * Asked again on every getView call, so a mode change shows after the next redraw. A null
     * controller means day colours.
     */
    public interface SettleAdapterCtrol {
        boolean isNight();
    }

    public SettleAdapter(ArrayList<SettleActivityBean> list, Context context, SettleAdapterCtrol ctrol) {
        this(list, context, ctrol, -1);
    }

    /**
     * checkOne: pos of a row to highlight, -1 for none.
     */
    public SettleAdapter(ArrayList<SettleActivityBean> list, Context context, SettleAdapterCtrol ctrol, int checkOne) {
        mList = list;
        mContext = context;
        mCtrol = ctrol;
        mCheckOne = checkOne;
    }

    public ArrayList<SettleActivityBean> getSettleActivityBeans() {
        return mList;
    }

    /**
     * Shows the given list from now on; it is kept, not copied.
     */
    public void notifyDataSetChanged(ArrayList<SettleActivityBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list never calls getItem or getView while there is
        // no data.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SettleActivityBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A false here stops the list from sending taps to the row. getView also dims such a row
        // to 0.3 alpha.
        return getItem(position).isEnable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view keeps the previous row's visibility, colours and highlight. That is why
        // each branch below sets both the shown and the hidden case.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_settle_adapter, parent, false);
            vh = new ViewHolder();
            vh.iv_icon = convertView.findViewById(R.id.iv_icon);
            vh.tv_name = convertView.findViewById(R.id.tv_name);
            vh.tv_intro = convertView.findViewById(R.id.tv_intro);
            vh.tv_data = convertView.findViewById(R.id.tv_data);
            vh.sc_switch = convertView.findViewById(R.id.sc_switch);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SettleActivityBean bean = getItem(position);
        boolean night = mCtrol != null && mCtrol.isNight();
        int textColor = night ? Color.WHITE : Color.BLACK;
        // A bean without a type is drawn as a plain BUTTOM row.
        Type type = bean.getType() == null ? Type.BUTTOM : bean.getType();

        vh.tv_name.setText(bean.getName());
        vh.tv_name.setTextColor(type == Type.SBLIT ? Color.GRAY : textColor);
        // The title is 26sp for MAINTITLE, 13sp (and grey) for SBLIT, and 16sp for every other
        // type.
        vh.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == Type.MAINTITLE ? 26 : type == Type.SBLIT ? 13 : 16);

        int icon = night ? bean.getIcon_night() : bean.getIcon();
        // A zero icon means none. Headings and main titles never show an icon, even when one is
        // set.
        if (icon != 0 && (type == Type.SELECT || type == Type.SWITCH || type == Type.BUTTOM)) {
            vh.iv_icon.setVisibility(View.VISIBLE);
            vh.iv_icon.setImageResource(icon);
        } else {
            vh.iv_icon.setVisibility(View.GONE);
        }

        if (bean.getSmallIntro() != 0) {
            vh.tv_intro.setVisibility(View.VISIBLE);
            vh.tv_intro.setText(bean.getSmallIntro());
        } else {
            vh.tv_intro.setVisibility(View.GONE);
        }

        // A SELECT row whose data is null or empty shows only its title.
        if (type == Type.SELECT && !TextUtils.isEmpty(bean.getData())) {
            vh.tv_data.setVisibility(View.VISIBLE);
            vh.tv_data.setText(bean.getData());
        } else {
            vh.tv_data.setVisibility(View.GONE);
        }

        if (type == Type.SWITCH) {
            vh.sc_switch.setVisibility(View.VISIBLE);
            // Only the exact text "0" turns the switch on; "1", null or any other value leaves it
            // off.
            vh.sc_switch.setChecked("0".equals(bean.getData()));
        } else {
            vh.sc_switch.setVisibility(View.GONE);
        }

        convertView.setAlpha(bean.isEnable() ? 1f : 0.3f);
        // With mCheckOne at -1 no row is highlighted. Otherwise the matching row gets a
        // translucent white tint at night or a faint blue tint by day. Every other row is reset to
        // transparent to clear a recycled highlight.
        convertView.setBackgroundColor(mCheckOne != -1 && bean.getPos() == mCheckOne
                ? (night ? 0x33FFFFFF : 0x1A1E88E5) : Color.TRANSPARENT);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_intro;
        TextView tv_data;
        SwitchCompat sc_switch;
    }
}
