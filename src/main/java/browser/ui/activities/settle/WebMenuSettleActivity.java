/*
 * Lets the user reorder the entries of the page menus, with one list per RadioGroup tab: links,
 * images and other. initData loads the current tab's items from WebMenuListUtil into mMenuItems
 * and shows them in a RecyclerView, where ItemTouchHelperCallback reorders them by long-press
 * drag. save writes the pos ids of visible items, in their on-screen order, under the preference
 * key of the tab given by mCheckedId. Switching tabs saves the old tab before mCheckedId changes,
 * and the OK button saves and shows a toast.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import browser.adapter.MenuItemAdapter;
import browser.utils.WebMenuListUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.Collections;

public class WebMenuSettleActivity extends BaseBackActivity {
    protected SettingHeader mSh_top;
    private RecyclerView recyclerView;
    private MenuItemAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    private ArrayList<FruitVegetableBean> mMenuItems = new ArrayList<>();
    /**
     * Selected tab, which decides both the list initData loads and the key save writes; it starts
     * on the link tab.
     */
    private int mCheckedId = R.id.rb_menu_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_menu);
        initView();
        initData();
        mSh_top.setTitle(R.string.page_menu);
    }


    private void initData() {
        ArrayList<FruitVegetableBean> lists;
        // Tab ids map to WebMenuListUtil categories 0, 1 and 2; any id other than link or images
        // falls through to 2.
        if (mCheckedId == R.id.rb_menu_link) {
            lists = WebMenuListUtil.getMenuListAllForEdit(mContext, 0);
        } else if (mCheckedId == R.id.rb_menu_imgs) {
            lists = WebMenuListUtil.getMenuListAllForEdit(mContext, 1);
        } else {
            lists = WebMenuListUtil.getMenuListAllForEdit(mContext, 2);
        }
        // mMenuItems is refilled in place, so it stays the same list object handed to the adapter
        // and used by the drag callback.
        mMenuItems.clear();
        mMenuItems.addAll(lists);
        // The adapter and touch helper are created on the first load only; later tab switches just
        // notify the existing adapter.
        if (adapter == null) {
            adapter = new MenuItemAdapter(mMenuItems);
            recyclerView.setAdapter(adapter);
            mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback());
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    private void initView() {
        mSh_top = (SettingHeader) findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
        }
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.lv_rvmain);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View view = findViewById(R.id.tv_ok);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
                ToastUtil.showEventBus(mContext.getString(R.string.doanloadsuccess));
            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(com.norvanex.moduleuser.R.id.bean_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Persist the current tab's order before switching to the newly chosen tab
                save();
                // mCheckedId changes only after save, so the old tab's order goes under the old
                // tab's key; initData then loads the new tab.
                mCheckedId = checkedId;
                initData();
            }
        });
    }

    private void save() {
        ArrayList<Integer> list = new ArrayList<>();
        // Hidden items are left out, and the order follows mMenuItems as rearranged by dragging:
        // visible items with pos 4, 1 and 9 in that order are stored as [4,1,9].
        for (FruitVegetableBean fruitVegetableBean : mMenuItems) {
            if (fruitVegetableBean.isVisible())
                list.add(fruitVegetableBean.getPos());
        }
        // The key uses the same three-way tab mapping as initData, with the fallback going to
        // MENU_OTHERv2.
        String key;
        if (mCheckedId == R.id.rb_menu_link) {
            key = "MENU_LINKSv2";
        } else if (mCheckedId == R.id.rb_menu_imgs) {
            key = "MENU_IMGLINKSv2";
        } else {
            key = "MENU_OTHERv2";
        }
        UserPreference.save(key, AppAllUseUtil.getInstance().getGson().toJson(list));

    }

    /**
     * Starts a drag for the given holder without a long press; does nothing until initData has
     * created the helper.
     */
    public void onMove(RecyclerView.ViewHolder viewHolder) {
        if (mItemTouchHelper != null)
            mItemTouchHelper.startDrag(viewHolder);
    }

    private class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can only be dragged vertically; swiping is disabled, so onSwiped has nothing to
            // handle.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Swaps the two rows in the backing list and reports the move to the adapter; a drag
            // across several rows arrives as a series of such calls.
            Collections.swap(mMenuItems, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Lets a long press on any row start a drag, in addition to the outer class's
            // onMove(ViewHolder) entry point.
            return true;
        }
    }
}
