package browser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.settle.WebMenuSettleActivity;

import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * Rows of a page menu being edited: each entry's title, a box that shows or hides it, and a handle
 * that starts dragging the row to reorder it.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {
    private final ArrayList<FruitVegetableBean> mList;

    public MenuItemAdapter(ArrayList<FruitVegetableBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_sort, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FruitVegetableBean bean = mList.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        holder.cb_visible.setOnCheckedChangeListener(null);
        holder.cb_visible.setChecked(bean.isVisible());
        holder.cb_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setVisible(isChecked);
            }
        });
        holder.iv_drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Context context = v.getContext();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && context instanceof WebMenuSettleActivity) {
                    ((WebMenuSettleActivity) context).onMove(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        CheckBox cb_visible;
        ImageView iv_drag;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            cb_visible = itemView.findViewById(R.id.cb_visible);
            iv_drag = itemView.findViewById(R.id.iv_drag);
        }
    }
}
