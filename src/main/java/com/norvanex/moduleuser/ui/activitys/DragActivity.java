package com.norvanex.moduleuser.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.moduleuser.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Puts the home shortcuts in order: a row is dragged to its new place, and the order is saved at
 * once; on leaving, the home grid is rebuilt if anything moved. The "selectid" extra marks the
 * shortcut the user came from.
 */
public class DragActivity extends BaseBackActivity {
    private ArrayList<LauncherIconBean> mList;
    private int mSelectId;
    private boolean mMoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag);
        SettingHeader sh_top = findViewById(R.id.sh_top);
        sh_top.setTitle(getString(R.string.lightappsettle));
        sh_top.setBackListener(v -> finish());
        if (BaseApplication.getAppContext().isNightMode()) {
            sh_top.changeToNight();
        }
        mSelectId = getIntent().getIntExtra("selectid", -1);
        mList = MyUtils.sortData(LauncherProviderWrapper.getStockLuncher());
        findViewById(R.id.tv_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        IconAdapter adapter = new IconAdapter();
        rv_list.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                move(from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rv_list);
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == mSelectId) {
                rv_list.scrollToPosition(i);
            }
        }
    }

    /**
     * Moves the shortcut at from to to and saves the new order.
     */
    void move(int from, int to) {
        if (from < 0 || to < 0 || from >= mList.size() || to >= mList.size() || from == to) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(mList, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mList, i, i - 1);
        }
        MyUtils.saveOrder(mList);
        mMoved = true;
    }

    @Override
    protected void onDestroy() {
        if (mMoved) {
            DataListUtil.getInstance(this).clearcache();
            EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
        }
        super.onDestroy();
    }

    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.list_power_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LauncherIconBean bean = mList.get(position);
            boolean night = BaseApplication.getAppContext().isNightMode();
            TextView tv_name = holder.itemView.findViewById(R.id.tv_name);
            TextView tv_intro = holder.itemView.findViewById(R.id.tv_intro);
            ImageView iv_icon = holder.itemView.findViewById(R.id.iv_icon);
            String title = bean.getTitle() != null ? bean.getTitle().getTitle() : "";
            tv_name.setText(TextUtils.isEmpty(title) ? bean.getUrl() : title);
            tv_name.setTextColor(night ? Color.WHITE : Color.BLACK);
            tv_intro.setText(bean.getUrl());
            iv_icon.setImageResource(R.drawable.drag_handle);
            holder.itemView.setBackgroundColor(bean.getId() == mSelectId ? 0x331E88E5 : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
