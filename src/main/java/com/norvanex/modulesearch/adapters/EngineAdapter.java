/*
 * Binds a list of search engines to icon-and-title rows and, on a tap, repeats the current tab's
 * search with the chosen engine. search casts the stored context to UIController to reach the tab
 * model, reads the current tab's search keyword and loads the engine's URL template with %s
 * replaced by the encoded keyword. The engine list is kept by reference, not copied. A tap does
 * nothing when there is no tab model, no current tab or no keyword.
 */
package com.norvanex.modulesearch.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;

/**
 * A row of search engines under a search result page. A tap searches the current tab's keyword
 * again with that engine, in the same tab. The context must be the tabs screen (UIController).
 */
public class EngineAdapter extends RecyclerView.Adapter<EngineAdapter.EngineHolder> {
    private final ArrayList<SearchEnigneBean> mEngines;
    private final Context mContext;

    public EngineAdapter(ArrayList<SearchEnigneBean> engines, Context context) {
        mEngines = engines;
        mContext = context;
    }

    @NonNull
    @Override
    public EngineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EngineHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple_icon_txt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EngineHolder holder, int position) {
        SearchEnigneBean engine = mEngines.get(position);
        holder.title.setText(engine.getTitle());
        if (TextUtils.isEmpty(engine.getIcon())) {
            // Clears any Glide load still bound to a recycled row, so a late image from an earlier
            // engine cannot replace the placeholder.
            Glide.with(mContext).clear(holder.icon);
            holder.icon.setImageResource(R.drawable.fav_icn_unknown);
        } else {
            Glide.with(mContext).load(engine.getIcon()).error(R.drawable.fav_icn_unknown).into(holder.icon);
        }
        holder.itemView.setOnClickListener(v -> search(engine));
    }

    private void search(SearchEnigneBean engine) {
        TabsManagerImpls tabs = ((UIController) mContext).getTabModel();
        YjWebViewImpls web = tabs == null ? null : tabs.getCurrentTab();
        if (web == null) {
            return;
        }
        String keyword = web.getSearchTitle();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Uri.encode escapes spaces and reserved characters, so the keyword a b&c turns a template
        // ending in q=%s into one ending in q=a%20b%26c; String.replace substitutes every %s in
        // the template.
        web.loadUrl(engine.getUrl().replace("%s", Uri.encode(keyword)));
    }

    @Override
    public int getItemCount() {
        return mEngines.size();
    }

    static class EngineHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        EngineHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tv_icon);
            title = itemView.findViewById(R.id.tv_txt);
        }
    }
}
