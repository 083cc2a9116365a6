/*
 * Holds one adapter and two switches that ItemTouchHelper consults during gestures:
 * getMovementFlags sets the allowed directions, and onMove and onSwiped pass adapter positions to
 * the adapter, which changes the data itself.
 */
package com.norvanex.modulefunc.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder (after a long press) and swipe sideways to remove, for the tab lists. The
 * adapter set last gets the moves and swipes; grids drag in all four directions, lists up and down.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter mAdapter;
    private boolean mSwipeEnable = true;
    private boolean mDragEnable = true;

    /**
     * onMove receives the dragged row's position and the position it now takes; onSwipe receives
     * the position of the row swiped away.
     */
    public interface ItemTouchHelperAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwipe(int position);
    }

    public void setAdapter(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    public void setDragEnable(boolean enable) {
        mDragEnable = enable;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grid cells also have neighbours to the left and right, so they may be dragged sideways
        // as well.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // A switched-off gesture gets no directions at all, so it cannot start even through a
        // manual startDrag or startSwipe.
        return makeMovementFlags(mDragEnable ? dragFlags : 0, mSwipeEnable ? swipeFlags : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Without an adapter nothing reorders the data, so the row is reported as not moved.
        if (mAdapter == null) {
            return false;
        }
        mAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (mAdapter != null) {
            mAdapter.onSwipe(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mDragEnable;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mSwipeEnable;
    }
}
