/*
 * Shows a grid of image URLs, each loaded center-cropped with Glide and paired with a checkbox
 * that marks it as selected. Selection lives in one set of URL strings, shared by the per-row
 * click listeners, selectAll() and callers that read it through getStringHashSet(). Each tap
 * toggles one URL, then reports to the hosting PhotoSortrActivity whether every URL is now
 * selected and how many are selected. The adapter must therefore be created with that activity as
 * its context.
 */
package com.norvanex.modulefunc.views.photosort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex2.modulefunc.R;

import java.util.Arrays;
import java.util.HashSet;

public class Image3Adapter extends RecyclerView.Adapter<Image3Adapter.ImageViewHolder> {
    private Context mContext;
    private String[] mImageUrls;
    /**
     * Because this is a set, a URL that appears twice in the array is counted once, so the
     * selected count can stay below getItemCount().
     */
    HashSet<String> mStringHashSet = new HashSet<>();
    boolean selectAll = false;

    public Image3Adapter(Context context, String[] imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image3, parent, false);
        return new ImageViewHolder(view);
    }

    public HashSet<String> getStringHashSet() {
        return mStringHashSet;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        final String imageUrl = mImageUrls[position];

        // Load failures are caught here so the click listener and checkbox below are still bound
        // for this row.
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with three URLs of which two are selected, tapping the third adds it,
                // containsAll turns true, and the activity receives true and a count of 3.
                if (mStringHashSet.contains(imageUrl)) {
                    mStringHashSet.remove(imageUrl);
                    holder.accb_save.setChecked(false);
                } else {
                    mStringHashSet.add(imageUrl);
                    holder.accb_save.setChecked(true);
                }
                selectAll = mStringHashSet.containsAll(Arrays.asList(mImageUrls));
                ((PhotoSortrActivity) mContext).updateSelectAll(selectAll);
                ((PhotoSortrActivity) mContext).updateTitle(mStringHashSet.size());
            }
        });
        // The checkbox is set from the set on every bind because a recycled holder still shows the
        // previous item's checked state.
        holder.accb_save.setChecked(mStringHashSet.contains(imageUrl));
    }

    @Override
    public int getItemCount() {
        return mImageUrls.length;
    }

    /**
     * Adds every URL and rebinds all rows so their checkboxes appear checked; unlike a tap, this
     * does not call back to the activity.
     */
    public void selectAll() {
        for (String key:mImageUrls){
            mStringHashSet.add(key);
        }
        selectAll = true;
        notifyDataSetChanged();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        AppCompatCheckBox accb_save;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            accb_save = itemView.findViewById(R.id.accb_save);
        }
    }
}
