/*
 * A RecyclerView that builds its own small button bar, with each button an icon over a white
 * label. Each init method builds a fixed list of drawable-and-text pairs, then on the UI thread
 * installs a grid layout manager with one column per entry and a new MutiCtrolAdapter. A tap on an
 * item reports only its position to the CallBackPos set through setPosCallBack. The caller must
 * map that position to an action for whichever menu was installed last. The context must be an
 * Activity, because each init method casts it to call runOnUiThread.
 */
package com.norvanex.modulefunc.views.photosort;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex2.modulefunc.R;

import java.util.ArrayList;

public class MutiCtrolRecycleView extends RecyclerView {

    private MutiCtrolAdapter mAdapter;
    private Context mContext;

    public MutiCtrolRecycleView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * defStyle is ignored; this delegates to the two-argument constructor.
     */
    public MutiCtrolRecycleView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public MutiCtrolRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Uses four columns until one of the init methods replaces the layout manager.
        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(context, 4);
        setLayoutManager(gridLayoutManager);
        mContext = context;
    }

    /**
     * No reference to the given CallBack is kept; taps are reported only through the CallBackPos.
     */
    public void setCallBack(CallBack mCb) {
    }

    /**
     * Taps are ignored while this is null.
     */
    CallBackPos mPosCb;

    public void setPosCallBack(CallBackPos mCb) {
        this.mPosCb = mCb;
    }

    /**
     * As an inner class, the adapter reads the outer mPosCb at tap time, so a callback set after
     * the adapter is installed still receives taps.
     */
    public class MutiCtrolAdapter extends Adapter<MutiCtrolAdapter.ViewHoler> {
        private final ArrayList<IntStringBean> mYjSearchResultBeans;
        private final Context mContext;
        private final String mFrom1;

        public MutiCtrolAdapter(ArrayList<IntStringBean> data_list, Context mct, String from) {
            this.mYjSearchResultBeans = data_list;
            this.mContext = mct;
            this.mFrom1 = from;
        }

        @Override
        public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_icon_txt_small, parent, false);
            ViewHoler holder = new ViewHoler(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHoler holder, int position) {
            IntStringBean twoStringBean = mYjSearchResultBeans.get(position);
            // The key is used as a drawable resource id for the icon and the value as the label
            // text.
            holder.tv_icon.setImageResource(twoStringBean.getKey());
            holder.tv_txt.setText(twoStringBean.getValue());
            holder.tv_txt.setTextColor(Color.WHITE);

            holder.ll_root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosCb != null) {
                        // The list is never changed after the adapter is built, so the position
                        // captured at bind time still names the same entry when tapped.
                        mPosCb.clickOn(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mYjSearchResultBeans.size();
        }


        public class ViewHoler extends RecyclerView.ViewHolder {

            ImageView tv_icon;
            TextView tv_txt;
            View ll_root;

            public ViewHoler(View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.ll_root);
                tv_icon = itemView.findViewById(R.id.tv_icon);
                tv_txt = itemView.findViewById(R.id.tv_txt);
            }

        }
    }


    /**
     * Example: this menu has three entries (save, save_muti, see_all_mode), so the grid gets three
     * columns and a tap on save reports position 0.
     */
    public void initHistoryVideoData() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        // The list and its strings are built on the calling thread; only the layout and adapter
        // swap is posted to the UI thread.
        mLists.add(new IntStringBean(R.mipmap.bar_download_white, getContext().getString(R.string.save)));
        mLists.add(new IntStringBean(R.drawable.collect_selectall_white, getContext().getString(R.string.save_muti)));
        mLists.add(new IntStringBean(R.mipmap.bar_capture_white, getContext().getString(R.string.see_all_mode)));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the column count equal to the entry count keeps every button in a single
                // row.
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 3);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initHistoryData");
                setAdapter(mAdapter);
            }
        });
    }

    /**
     * Two entries in two columns: position 0 is save_muti and position 1 is single_pic_mode.
     */
    public void initHistoryVideoData2() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.collect_selectall_white, getContext().getString(R.string.save_muti)));
        mLists.add(new IntStringBean(R.drawable.pic_line_white, getContext().getString(R.string.single_pic_mode)));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 2);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initHistoryData");
                setAdapter(mAdapter);
            }
        });
    }

    /**
     * Positions are 0 for select all, 1 for save and 2 for back.
     */
    public void initEdit() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.collect_selectall_white, getContext().getString(R.string.select_all)));
        mLists.add(new IntStringBean(R.mipmap.bar_download_white, getContext().getString(R.string.save)));
        mLists.add(new IntStringBean(R.drawable.back_white, getContext().getString(R.string.back)));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 3);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initEdit");
                setAdapter(mAdapter);
            }
        });
    }

    /**
     * Matches initEdit slot for slot except that the first label reads select none, so position 0
     * keeps the same meaning when the caller switches between the two menus.
     */
    public void initEditAll() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.collect_selectall_white, getContext().getString(R.string.label_select_none)));
        mLists.add(new IntStringBean(R.mipmap.bar_download_white, getContext().getString(R.string.save)));
        mLists.add(new IntStringBean(R.drawable.back_white, getContext().getString(R.string.back)));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(getContext(), 3);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initEditAll");
                setAdapter(mAdapter);
            }
        });
    }

    public interface CallBack {

    }

    /**
     * The meaning of pos depends on which init method last installed the adapter.
     */
    public interface CallBackPos {
        void clickOn(int pos);
    }
}
