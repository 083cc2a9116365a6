package com.norvanex.modulefunc.views.photosort;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * All images one below the other, each the full width of the list ("see all" mode).
 */
public class Image2Adapter extends RecyclerView.Adapter<Image2Adapter.FullHolder> {
    private final Context mContext;
    private final String[] mImageUrls;

    public Image2Adapter(Context context, String[] imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @NonNull
    @Override
    public FullHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAdjustViewBounds(true);
        return new FullHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FullHolder holder, int position) {
        Glide.with(mContext).load(mImageUrls[position]).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mImageUrls.length;
    }

    static class FullHolder extends RecyclerView.ViewHolder {
        FullHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
