/*
 * Groups HistoryChildBean rows under a name for an expandable RecyclerView adapter, answering
 * child count, expandability and child lookup from the list it was given, which it keeps by
 * reference rather than copying.
 */
package com.norvanex.modulebase.beans;

import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class HistoryGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<HistoryChildBean> {
    private List<HistoryChildBean> mList;
    private String mName;

    public List<HistoryChildBean> getList() {
        return mList;
    }

    public long getTime() {
        return mTime;
    }

    private long mTime;




    public HistoryGroupBean(List<HistoryChildBean> list, String name) {
        this.mList = list;
        this.mName = name;
        // Time comes from the first child only, so children with data 500 and 300 give 500; a null
        // or empty list gives 0.
        this.mTime = list == null || list.size() <= 0 ? 0 : list.get(0).getData();
    }


    @Override
    public int getChildCount() {
        return mList.size();
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    public String getName() {
        return mName;
    }

    @Override
    public HistoryChildBean getChildAt(int childPosition) {
        // Positions at or past the end give null instead of throwing.
        return mList.size() <= childPosition ? null : mList.get(childPosition);
    }


}
