package com.norvanex.modulefunc.views.photosort;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The strip of thumbnails under the image viewer; a tap reports the image's position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ThumbHolder> {
    private final String[] mImageUrls;
    private final Context mContext;
    private final CallBackPos mCallBack;

    public interface CallBackPos {
        void clickOn(int pos);
    }

    public ImageAdapter(String[] imageUrls, Context context, CallBackPos callBack) {
        mImageUrls = imageUrls;
        mContext = context;
        mCallBack = callBack;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (60 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(4, 4, 4, 4);
        view.setLayoutParams(lp);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        Glide.with(mContext).load(mImageUrls[position]).apply(new RequestOptions().centerCrop())
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> mCallBack.clickOn(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mImageUrls.length;
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
