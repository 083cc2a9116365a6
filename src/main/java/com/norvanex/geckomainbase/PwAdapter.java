/*
 * Supplies rows for a list of saved logins, each showing its site, username and a masked password,
 * with a checkbox used while editing. The caller owns three pieces of state that drive each row:
 * inEdit shows the checkboxes, checkSets holds the ticked entries, and showMap holds the row
 * positions whose passwords are shown in full; the list must be refreshed after changing them.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.ArrayList;
import java.util.HashSet;

import org.mozilla.geckoview.Autocomplete;

public class PwAdapter extends BaseAdapter {
    ArrayList<Autocomplete.LoginEntry> loginEntries;
    Activity mContext;
    /**
     * Ticked entries; membership uses the entries' equals and hashCode, so a ticked entry shows as
     * checked in whatever row it lands in.
     */
    public HashSet<Autocomplete.LoginEntry> checkSets = new HashSet<>();
    private final CallBack mMcb;

    public boolean inEdit = false;
    /**
     * Positions, not entries, whose password is unmasked; if the list order changes, revealed
     * state stays with the positions.
     */
    HashSet<Integer> showMap = new HashSet<>();


    public PwAdapter(Activity context, ArrayList<Autocomplete.LoginEntry> l, CallBack cb) {
        this.mContext = context;
        this.loginEntries = l;
        mMcb = cb;
    }


    @Override
    public int getCount() {
        return loginEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the login entry; callers use getList to reach the
        // entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so views are only looked up when a
        // row is inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, com.norvanex.modulemain.R.layout.item_pw_settle_v2, null);
            holder = new ViewHolder();
            holder.tv_url = (TextView) convertView.findViewById(com.norvanex.modulemain.R.id.tv_url);
            holder.sb_checked = (AppCompatCheckBox) convertView.findViewById(com.norvanex.modulemain.R.id.sb_checked);
            holder.tv_nickname = convertView.findViewById(com.norvanex.modulemain.R.id.tv_nickname);
            holder.tv_pw = convertView.findViewById(com.norvanex.modulemain.R.id.tv_pw);
            convertView.setTag(holder);
        }
        try {

            Autocomplete.LoginEntry l = loginEntries.get(position);
            String url = l.formActionOrigin;
            // The form action origin is preferred; when it is null or empty the entry's origin is
            // shown.
            if (TextUtils.isEmpty(url)) {
                url = l.origin;
            }
            holder.sb_checked.setVisibility(inEdit ? View.VISIBLE : View.GONE);
            holder.sb_checked.setChecked(checkSets.contains(l));
            holder.tv_url.setText(url);
            holder.tv_nickname.setText(l.username);
            String pw = l.password;
            // Masking keeps the first and last characters and puts a fixed five asterisks between
            // them whatever the length, e.g. "secret" becomes "s*****t" and "abc" becomes
            // "a*****c"; passwords of two characters or fewer are shown as they are.
            if (!showMap.contains(position) && pw.length() > 2) {
                StringBuilder s = new StringBuilder(pw);
                s.replace(1, pw.length() - 1, "*****");
                pw = String.valueOf(s);
            }
            holder.tv_pw.setText(pw);
            if (BaseApplication.getAppContext().isNightMode()) {
                holder.tv_nickname.setTextColor(Color.WHITE);
                holder.tv_url.setTextColor(Color.WHITE);
            }
        } catch (Exception ignored) {
        }
        return convertView;
    }

    public ArrayList<Autocomplete.LoginEntry> getList() {
        return loginEntries;
    }

    public HashSet<Integer> getShowMap() {
        return showMap;
    }

    public interface CallBack {

    }

    private static class ViewHolder {
        TextView tv_url;
        AppCompatCheckBox sb_checked;
        TextView tv_nickname;
        TextView tv_pw;

    }
}
