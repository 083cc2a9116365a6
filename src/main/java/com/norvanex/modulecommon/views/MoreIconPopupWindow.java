/*
 * Shows the overflow home shortcuts as a five-column grid inside a focusable full-screen popup.
 * The window and its adapter share one list reference, and notifyDataSetChanged swaps that list
 * and redraws. Night mode is read at each bind, and updateBg repaints the root and rebinds every
 * row so the text colours follow. Tapping an icon decodes its stored address, closes the panel and
 * posts the address for the home screen to open.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sql.model.CollectDetailBean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecommon.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Full-screen panel, below the status bar, with the home shortcuts that do not fit on the home
 * page. Tapping one closes the panel and opens its page.
 */
public class MoreIconPopupWindow {
    private static final int COLUMNS = 5;
    private final Activity mActivity;
    private final int mStatusBarHeight;
    private final PopupWindow mPopupWindow;
    private final View mRoot;
    private final IconAdapter mAdapter;
    /**
     * Replaced whole by notifyDataSetChanged; a null list shows an empty grid.
     */
    private ArrayList<LauncherIconBean> mList;

    public MoreIconPopupWindow(Activity activity, int statusBarHeight, ArrayList<LauncherIconBean> list) {
        mActivity = activity;
        mStatusBarHeight = statusBarHeight;
        mList = list;
        mRoot = LayoutInflater.from(activity).inflate(R.layout.popup_more_icon, null);
        RecyclerView rv_icons = mRoot.findViewById(R.id.rv_icons);
        rv_icons.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        mAdapter = new IconAdapter();
        rv_icons.setAdapter(mAdapter);
        mRoot.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This call must stay after mAdapter is assigned, because updateBg notifies the adapter.
        updateBg();
    }

    private boolean isNight() {
        return BaseApplication.getAppContext().isNightMode();
    }

    /**
     * Colours the panel for the current day or night mode.
     */
    public void updateBg() {
        mRoot.setBackgroundColor(isNight() ? 0xFF212121 : Color.WHITE);
        mAdapter.notifyDataSetChanged();
    }

    public void showPopupWindow() {
        // Gravity.TOP with a y offset of the status bar height puts the panel's top edge just
        // under the status bar: with 72 px, the panel starts 72 px down.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, mStatusBarHeight);
    }

    public void notifyDataSetChanged(ArrayList<LauncherIconBean> list) {
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A stored address may be a saved page in JSON form; its url is then the page to open.
     */
    private void open(LauncherIconBean bean) {
        String url = bean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A plain address is not a JSON object, so Gson throws and the address is kept as it
            // is. JSON without a url also keeps the raw string.
            CollectDetailBean detail = new Gson().fromJson(url, CollectDetailBean.class);
            if (detail != null && !TextUtils.isEmpty(detail.getUrl())) {
                url = detail.getUrl();
            }
        } catch (Exception ignored) {
        }
        mPopupWindow.dismiss();
        // The panel closes first. The event is sticky, so the home screen still gets the address
        // if it subscribes after the post.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
    }

    private class IconAdapter extends RecyclerView.Adapter<IconAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(mActivity).inflate(R.layout.item_more_icon, parent, false));
        }

        @Override
        public void onBindViewHolder(final VH holder, int position) {
            final LauncherIconBean bean = mList.get(position);
            // A missing title gives an empty label and a null image, so only the placeholder icon
            // shows.
            holder.tv_title.setText(bean.getTitle() == null ? "" : bean.getTitle().getTitle());
            // The colour is chosen at bind time, which is why updateBg has to rebind the rows.
            holder.tv_title.setTextColor(isNight() ? Color.WHITE : Color.BLACK);
            String img = bean.getTitle() == null ? null : bean.getTitle().getImg();
            Glide.with(holder.iv_icon).load(img).placeholder(R.drawable.more_icon_placeholder).into(holder.iv_icon);
            // The listener is set again at each bind, so a recycled holder opens its current bean,
            // not the one it held before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the grid shows nothing rather than failing.
            return mList == null ? 0 : mList.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final ImageView iv_icon;
            final TextView tv_title;

            VH(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
