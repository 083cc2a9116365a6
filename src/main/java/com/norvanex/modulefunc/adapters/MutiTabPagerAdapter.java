package com.norvanex.modulefunc.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvanex.modulefunc.fragment.TabLocalFragment;
import com.norvanex.modulefunc.fragment.TabOtherFragment;

/**
 * The two pages of the tabs panel: this phone's tabs (0) and the tabs of the user's other devices
 * (1). Each page is null until the pager has created it.
 */
public class MutiTabPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private TabLocalFragment mTabLocalFragment;
    private TabOtherFragment mTabOtherFragment;

    public MutiTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            mTabLocalFragment = new TabLocalFragment((Activity) mContext);
            return mTabLocalFragment;
        }
        mTabOtherFragment = new TabOtherFragment((Activity) mContext);
        return mTabOtherFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public TabLocalFragment getTabLocalFragment() {
        return mTabLocalFragment;
    }

    public TabOtherFragment getTabOtherFragment() {
        return mTabOtherFragment;
    }
}
