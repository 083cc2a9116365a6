/*
 * Builds a fresh list of check boxes on each show call. Local sources come first, ticked; then
 * each server source whose netId matches no local one, unticked. A LinkedHashMap from box to
 * source keeps screen order, so the saved list follows it. On OK the ticked sources are gathered:
 * an empty choice keeps the dialog open with a toast, otherwise the list goes to saveCache and the
 * dialog closes. The context must be an AppCompatActivity because the dialog is built on it.
 */
package com.example.modulewebExposed.utils;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modulewebExposed.R;
import com.example.modulewebExposed.views.NewV2View;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.beans.NewsV2Bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user choose the sources (news or search) that a NewV2View shows: the sources in use,
 * ticked and in their order, then the server's other sources, unticked. Saving hands the ticked
 * ones, in that order, to the callback's saveCache.
 */
public class SourceEditUtil {
    private final Context mContext;
    private final ArrayList<NewsV2Bean> mLocal;
    private final ArrayList<NewsV2Bean> mNet;
    private final NewV2View.CallBack mCb;
    private MessageDialog mDialog;
    private boolean isSearch;

    public SourceEditUtil(Context context, ArrayList<NewsV2Bean> local, ArrayList<NewsV2Bean> net, NewV2View.CallBack cb) {
        mContext = context;
        // Null lists count as empty, so show can still build a dialog.
        mLocal = local == null ? new ArrayList<>() : local;
        mNet = net == null ? new ArrayList<>() : net;
        mCb = cb;
    }

    public void show() {
        // Insertion order is the saved order. For local A and B and server C, all ticked,
        // saveCache gets A, B, C.
        Map<CheckBox, NewsV2Bean> boxes = new LinkedHashMap<>();
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        for (NewsV2Bean bean : mLocal) {
            boxes.put(box(list, bean, true), bean);
        }
        for (NewsV2Bean bean : mNet) {
            // Duplicates are matched by netId. A server source with netId 3 when a local one has
            // netId 3 gets no second box.
            if (!inLocal(bean)) {
                boxes.put(box(list, bean, false), bean);
            }
        }
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(list);
        mDialog = MessageDialog.build((AppCompatActivity) mContext)
                .setTitle(title())
                .setCustomView(scroll)
                .setCancelButton(R.string.cancel)
                .setOkButton(R.string.sure, (baseDialog, v) -> {
                    ArrayList<NewsV2Bean> chosen = new ArrayList<>();
                    for (Map.Entry<CheckBox, NewsV2Bean> entry : boxes.entrySet()) {
                        if (entry.getKey().isChecked()) {
                            chosen.add(entry.getValue());
                        }
                    }
                    if (chosen.isEmpty()) {
                        ToastUtil.showShortToast(mContext, mContext.getString(R.string.source_keep_one));
                        // Returning true keeps the dialog open so the user can tick a source.
                        return true;
                    }
                    mCb.saveCache(chosen);
                    return false;
                });
        mDialog.show();
    }

    private CheckBox box(LinearLayout list, NewsV2Bean bean, boolean checked) {
        CheckBox box = new CheckBox(mContext);
        box.setText(bean.getTitle());
        box.setChecked(checked);
        list.addView(box);
        return box;
    }

    private boolean inLocal(NewsV2Bean bean) {
        for (NewsV2Bean item : mLocal) {
            if (item.getNetId() == bean.getNetId()) {
                return true;
            }
        }
        return false;
    }

    private int title() {
        return isSearch ? R.string.edit_search_source : R.string.edit_news_source;
    }

    /**
     * Search sources and news sources differ only in the dialog's title.
     */
    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
        // setIsSearch may come before or after show; after show it updates the title the dialog
        // already shows.
        if (mDialog != null) {
            mDialog.setTitle(title());
        }
    }
}
