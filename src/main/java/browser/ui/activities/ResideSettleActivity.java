/*
 * Builds an editor for the function menu from FunCutomUtil.getMenuList, shows each entry as a row
 * with a keep checkbox, and lets rows be dragged up or down or appended through the header's add
 * button. Unticking a row never removes it from mItems; it only records the row's id in mDropped,
 * and save leaves those ids out. Saving also posts a sticky HomeActivityEvent so the home screen
 * rebuilds its menu.
 */
package browser.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import browser.utils.BottomActionUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the buttons of the function menu (the side menu in left mode, the bottom menu otherwise):
 * rows are dragged to reorder them, unticked to drop them, and the header's add button picks a
 * function to append. Saving writes the function ids, in order, as a JSON array under
 * RESIDEDATA_LEFTv2 or RESIDEDATAv3, where FunCutomUtil.getMenuList reads them.
 */
public class ResideSettleActivity extends BaseBackActivity {
    /**
     * The rows in display order. Drag swaps and picker appends change this list in place, and save
     * walks it in this order.
     */
    private final ArrayList<MenuItemBean> mItems = new ArrayList<>();
    /**
     * Ids (getPos) of unticked rows. They are keyed by id rather than position, so a row keeps its
     * tick state when it is dragged.
     */
    private final HashSet<Integer> mDropped = new HashSet<>();
    /**
     * Kept in a field so the drag callback and the picker callback can notify it of moves and
     * inserts.
     */
    private RecyclerView.Adapter<RowHolder> mAdapter;
    /**
     * Read only in onCreate. It decides both which menu is loaded and which key save writes to.
     */
    private boolean mLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_menu);
        // A pad always edits the left menu, whatever the saved mode.
        mLeft = UserPreferenceDefault.getResideMode(mContext) || BaseApplication.getAppContext().isPad();
        SettingHeader header = findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode()) {
            header.changeToNight();
        }
        header.setTitle(R.string.sort_edit_button);
        header.setBackListener(v -> finish());
        // The header's iv_more icon is reused as the add button.
        ImageView add = header.findViewById(R.id.iv_more);
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.menu_add);
        add.setOnClickListener(v -> pickFunction());
        findViewById(R.id.bean_radio_group).setVisibility(View.GONE);
        // Saving leaves the screen open, so further edits can be saved again.
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            save();
            ToastUtil.showEventBus(getString(R.string.change_success2));
        });

        // Fills mItems before the adapter exists, so the first layout already shows the rows.
        FunCutomUtil.getMenuList(mItems, mLeft, mContext);
        RecyclerView list = findViewById(R.id.lv_rvmain);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_sort, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                MenuItemBean item = mItems.get(position);
                holder.title.setText(item.getSettleActivityBean().getName());
                holder.title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
                // A recycled holder still carries the previous row's listener. Without clearing
                // it, setChecked would fire that listener and change mDropped for the wrong item.
                holder.keep.setOnCheckedChangeListener(null);
                holder.keep.setChecked(!mDropped.contains(item.getPos()));
                holder.keep.setOnCheckedChangeListener((button, checked) -> {
                    if (checked) mDropped.remove(item.getPos());
                    else mDropped.add(item.getPos());
                });
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        };
        list.setAdapter(mAdapter);
        // Rows move only up or down. The swipe flags are 0, so no row can be swiped away and
        // onSwiped stays empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // The data is swapped before notifyItemMoved, so the adapter and mItems agree when
                // the moved row is bound again.
                Collections.swap(mItems, from.getAdapterPosition(), to.getAdapterPosition());
                mAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(list);
    }

    /**
     * Offers the functions not yet in the menu; the one chosen is appended.
     */
    private void pickFunction() {
        BottomActionUtil picker = BottomActionUtil.getInstance((Activity) mContext);
        // Ids already in the menu, including unticked rows, are passed to the picker and also
        // rejected in the callback.
        HashSet<Integer> have = new HashSet<>();
        for (MenuItemBean item : mItems) {
            have.add(item.getPos());
        }
        picker.setHaveList(have);
        picker.setBottomCallBack(new BottomActionUtil.BottomCallBack() {
            @Override
            public void setData(SettleActivityBean bean) {
                // Separators (-1) and the empty choice (0) are no functions.
                if (bean.getPos() <= 0 || have.contains(bean.getPos())) {
                    return;
                }
                // The new row is appended last and shows ticked. No id in mDropped can match it,
                // because every dropped id belongs to a row still in mItems, and such ids are
                // rejected above.
                mItems.add(new MenuItemBean(bean.getSimpleName(), bean.getIcon(), bean, bean.getPos()));
                mAdapter.notifyItemInserted(mItems.size() - 1);
            }
        });
        picker.show();
    }

    private void save() {
        // Kept ids stay in list order. For example, rows [3, 7, 5] with 7 unticked save as [3,5].
        // If every row is unticked, the saved array is empty.
        ArrayList<Integer> ids = new ArrayList<>();
        for (MenuItemBean item : mItems) {
            if (!mDropped.contains(item.getPos())) {
                ids.add(item.getPos());
            }
        }
        UserPreference.save(mLeft ? "RESIDEDATA_LEFTv2" : "RESIDEDATAv3", AppAllUseUtil.getInstance().getGson().toJson(ids));
        // Posted sticky, so a subscriber that registers after this call still receives it.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox keep;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            keep = itemView.findViewById(R.id.cb_visible);
        }
    }
}
