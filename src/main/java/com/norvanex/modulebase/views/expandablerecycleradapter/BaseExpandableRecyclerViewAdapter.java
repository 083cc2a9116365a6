/*
 * Maps flat RecyclerView positions onto a two-level list of groups and their children, holding
 * only which groups are expanded. getItemCount and locate both walk the groups in order and count
 * one row per group plus the children of each expanded group. The view type, the binding and the
 * click handling all rely on that walk. The expanded set is changed before the insert or remove is
 * announced, so the row count already matches when RecyclerView asks for it.
 */
package com.norvanex.modulebase.views.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter of groups that fold out their children. Every group takes one row; an
 * expanded group is followed by a row for each of its children. Tapping an expandable group row
 * folds it in or out, and its holder hears of the change through onExpandStatusChanged.
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>,
        ChildBean,
        GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder,
        ChildVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    /**
     * Keyed by the group bean itself in a HashSet, so the bean's equals and hashCode decide
     * whether a group counts as expanded. A group whose bean changes identity comes back
     * collapsed.
     */
    private final Set<GroupBean> mExpandGroups = new HashSet<>();

    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        boolean isExpandable();

        ChildBean getChildAt(int childPosition);
    }

    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanding);
    }

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    public abstract GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(GroupVH holder, GroupBean groupBean, boolean expanding);

    public abstract void onBindChildViewHolder(ChildVH holder, GroupBean groupBean, ChildBean childBean);

    private int shownChildCount(GroupBean group) {
        // A group in the set still shows no children once isExpandable turns false.
        return group.isExpandable() && mExpandGroups.contains(group) ? group.getChildCount() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            // For example, group 0 expanded with 3 children and group 1 collapsed with 2 children
            // gives (1+3)+(1+0) = 5 rows.
            count += 1 + shownChildCount(getGroupItem(i));
        }
        return count;
    }

    /**
     * Returns {group index, child index}; the child index is -1 for the group's own row.
     */
    private int[] locate(int position) {
        int row = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            if (row == position) {
                return new int[]{i, -1};
            }
            int children = shownChildCount(getGroupItem(i));
            // Example with group 0 expanded with 3 children: position 2 is not row 0 and 2 <= 0+3,
            // so it returns {0, 1}. Position 4 passes group 0, row becomes 4, and group 1's row
            // matches as {1, -1}.
            if (position <= row + children) {
                return new int[]{i, position - row - 1};
            }
            row += 1 + children;
        }
        // Reached only for a position at or past the total row count, which equals row here.
        throw new IndexOutOfBoundsException("position " + position + " of " + row);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            // Always 0, so a subclass gets one view type for groups and one for children.
            final GroupVH holder = onCreateGroupViewHolder(parent, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because rows shift as groups fold. NO_POSITION means the
                    // holder is not currently bound to a row.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggle(holder, position);
                    }
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(parent, 0);
    }

    private void toggle(GroupVH holder, int position) {
        GroupBean group = getGroupItem(locate(position)[0]);
        if (!group.isExpandable()) {
            return;
        }
        // remove returns true only if the group was expanded, so one call both tests and collapses
        // it.
        if (mExpandGroups.remove(group)) {
            // The group's child rows start directly after its own row and number getChildCount.
            notifyItemRangeRemoved(position + 1, group.getChildCount());
            holder.onExpandStatusChanged(this, false);
        } else {
            mExpandGroups.add(group);
            notifyItemRangeInserted(position + 1, group.getChildCount());
            holder.onExpandStatusChanged(this, true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        GroupBean group = getGroupItem(at[0]);
        if (at[1] == -1) {
            // The expanding flag comes from set membership, matching what toggle reported to the
            // holder.
            onBindGroupViewHolder((GroupVH) holder, group, mExpandGroups.contains(group));
        } else {
            onBindChildViewHolder((ChildVH) holder, group, group.getChildAt(at[1]));
        }
    }
}
