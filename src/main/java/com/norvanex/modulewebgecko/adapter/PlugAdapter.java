/*
 * Binds each LikeWebExtension row from the shared list. A switch flip or a row tap first finds the
 * live WebExtension with the same id through the runtime's extension controller, and only then
 * acts on it. A flip writes the new state into the row's copy at once, then hands the found
 * extension to the activity. Icons load asynchronously at 40 dp into the shared LruCache, and the
 * ImageView's tag holds the bound id so that a late bitmap is drawn only on a row still showing
 * that extension.
 */
package com.norvanex.modulewebgecko.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.util.ArrayList;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

/**
 * Rows of the installed extensions: icon, name, version, description and an on/off switch. The
 * switch and a click on the row go to the runtime's extension of that id: the switch through the
 * activity (a DetailSettingView.DetailSettingCallBack), the click opens its detail sheet. Icons
 * are kept by extension id in the cache the activity gives.
 */
public class PlugAdapter extends RecyclerView.Adapter<PlugAdapter.Holder> {
    public interface CallBack {
        void done(WebExtension item);
    }

    private final Activity mContext;
    private final ArrayList<LikeWebExtension> mList;
    private final LruCache<String, Bitmap> mBitmapCache;

    public PlugAdapter(Activity context, ArrayList<LikeWebExtension> list, LruCache<String, Bitmap> bitmapCache) {
        mContext = context;
        mList = list;
        mBitmapCache = bitmapCache;
    }

    /** The adapter's own list; changes to it show after notifyDataSetChanged. */
    public ArrayList<LikeWebExtension> getList() {
        return mList;
    }

    /** Finds the runtime's extension of the row; cb hears on the UI thread, and only if found. */
    public void getWebExtensionById(LikeWebExtension item, CallBack cb) {
        // When the application holds no runtime, the lookup ends here and cb is never called.
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        if (runtime == null) {
            return;
        }
        // list() answers asynchronously, and the loop stops at the first matching id, so only one
        // extension per id reaches cb.
        runtime.getWebExtensionController().list().accept(extensions -> {
            for (WebExtension extension : extensions) {
                if (TextUtils.equals(extension.id, item.id)) {
                    // The answer's thread is not relied on, so cb is posted to the UI thread,
                    // where it touches views and the activity.
                    mContext.runOnUiThread(() -> cb.done(extension));
                    return;
                }
            }
        });
    }

    public void showDetailBottom(WebExtension item) {
        new DetailSettingView(mContext, item, PlugUtil.getGecko2CrxIdMap());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_plug, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LikeWebExtension item = mList.get(position);
        holder.tvName.setText(item.name);
        holder.tvVersion.setText(item.version);
        holder.tvDesc.setText(item.description);
        holder.tvDesc.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        bindIcon(holder, item);
        // The listener is cleared before setChecked; otherwise a recycled holder's old listener
        // would fire for the new row's state and switch the wrong extension.
        holder.scEnable.setOnCheckedChangeListener(null);
        holder.scEnable.setChecked(item.enabled);
        holder.scEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Written into the row copy before the runtime answers, so a rebind keeps showing the
            // new state.
            item.enabled = isChecked;
            // The cast assumes mContext implements DetailSettingView.DetailSettingCallBack; any
            // other activity throws here.
            getWebExtensionById(item, extension ->
                    ((DetailSettingView.DetailSettingCallBack) mContext).setEnableExten(isChecked, extension));
        });
        holder.itemView.setOnClickListener(v -> getWebExtensionById(item, this::showDetailBottom));
    }

    private void bindIcon(Holder holder, LikeWebExtension item) {
        holder.ivIcon.setTag(item.id);
        Bitmap cached = mBitmapCache.get(item.id);
        // A cached bitmap is shown directly. With no icon and no cache entry, null clears whatever
        // the recycled view showed.
        if (cached != null || item.icon == null) {
            holder.ivIcon.setImageBitmap(cached);
            return;
        }
        // Cleared before loading so the recycled view does not show another extension's icon
        // meanwhile; load errors leave it blank.
        holder.ivIcon.setImageBitmap(null);
        item.icon.getBitmap(ViewUtil.dp2px(40)).accept(bitmap -> {
            if (bitmap == null) {
                return;
            }
            // Cached before the tag check, so later binds of this id reuse the bitmap even when
            // this row has moved on.
            mBitmapCache.put(item.id, bitmap);
            mContext.runOnUiThread(() -> {
                // The row may show another extension by now.
                if (TextUtils.equals((String) holder.ivIcon.getTag(), item.id)) {
                    holder.ivIcon.setImageBitmap(bitmap);
                }
            });
        }, error -> {
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the row views once per inflated layout, so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvVersion;
        final TextView tvDesc;
        final SwitchCompat scEnable;

        Holder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvVersion = itemView.findViewById(R.id.tv_version);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            scEnable = itemView.findViewById(R.id.sc_enable);
        }
    }
}
