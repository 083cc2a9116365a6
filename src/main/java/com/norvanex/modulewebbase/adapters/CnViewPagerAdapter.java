package com.norvanex.modulewebbase.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvanex.moduletheme.beans.ItemTabPager;

import java.util.List;

/**
 * Pages of a ViewPager, one view per tab, titled by the tab. The list is the caller's: after
 * changing it, the caller calls notifyDataSetChanged.
 */
public class CnViewPagerAdapter extends PagerAdapter {
    private final List<ItemTabPager> mList;

    public CnViewPagerAdapter(List<ItemTabPager> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mList.get(position).getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getTitle();
    }

    /**
     * Pages may be added or removed, so a page no longer in the list is dropped.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getView() == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
