package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.adapters.MutiTabPagerAdapter;
import com.norvanex.modulefunc.fragment.TabOtherFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of the tabs panel that shows the tabs of the user's other devices (PC link): the two
 * page titles (this phone / other devices) and the other devices' tabs, shown at once from the
 * last copy (HULIANTABS) and then fetched again while linked.
 */
public abstract class HuLianMutiUtl {
    static final String CACHE = "HULIANTABS";

    protected Activity mContext;
    protected View mMDrawercontentView;
    protected ViewPager mViewPager;
    protected MutiTabPagerAdapter mAdapter;
    protected TextView mTv_title, mTv_other;
    private List<HistoryGroupBean> mDevices = new ArrayList<>();

    /** A device and its tabs as the server sends them. */
    static class Device {
        String name;
        List<Tab> tabs;
    }

    static class Tab {
        String title;
        String url;
        String favicon;
        long time;
    }

    /** Opens the other devices' page. */
    public abstract void showPcTab();

    protected boolean isDark() {
        return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
    }

    /** The page titles: tapping one turns the pager to its page. */
    protected void initPcView() {
        mTv_title = mMDrawercontentView.findViewById(R.id.tv_title);
        mTv_other = mMDrawercontentView.findViewById(R.id.tv_other);
        mTv_title.setOnClickListener(v -> mViewPager.setCurrentItem(0, true));
        mTv_other.setOnClickListener(v -> mViewPager.setCurrentItem(1, true));
        selectTextView(mTv_title);
        unselectTextView(mTv_other);
    }

    protected void selectTextView(TextView textView) {
        textView.setTextColor(isDark() ? Color.WHITE : Color.BLACK);
        textView.setTypeface(null, Typeface.BOLD);
    }

    protected void unselectTextView(TextView textView) {
        textView.setTextColor(Color.GRAY);
        textView.setTypeface(null, Typeface.NORMAL);
    }

    /** The other devices' tabs as last fetched. */
    protected void fillCacheData() {
        mDevices = parse(UserPreference.read(CACHE, ""));
        setDataToOtherTabs();
    }

    /** Fetches the other devices' tabs while linked, keeps them and shows them. */
    protected void fillData() {
        String token = HlUtil.token;
        if (token == null || token.isEmpty()) {
            return;
        }
        NetRequestUtil.getInstance().getHlTabs(token, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                String json = (String) obj;
                List<HistoryGroupBean> devices = parse(json);
                UserPreference.save(CACHE, json);
                mContext.runOnUiThread(() -> {
                    mDevices = devices;
                    setDataToOtherTabs();
                });
            }

            @Override
            public void onFaiRequestFinish() {
            }
        });
    }

    /** Hands the devices to the other devices' page, when it exists. */
    protected void setDataToOtherTabs() {
        TabOtherFragment fragment = mAdapter == null ? null : mAdapter.getTabOtherFragment();
        if (fragment != null && fragment.getView() != null) {
            fragment.setData(mDevices);
        }
    }

    static List<HistoryGroupBean> parse(String json) {
        List<HistoryGroupBean> groups = new ArrayList<>();
        List<Device> devices = null;
        try {
            devices = new Gson().fromJson(json, new TypeToken<List<Device>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (devices == null) {
            return groups;
        }
        long id = 0;
        for (Device device : devices) {
            List<HistoryChildBean> children = new ArrayList<>();
            if (device.tabs != null) {
                for (Tab tab : device.tabs) {
                    children.add(new HistoryChildBean(id++, tab.title, tab.url, tab.favicon, tab.time));
                }
            }
            groups.add(new HistoryGroupBean(children, device.name == null ? "" : device.name));
        }
        return groups;
    }
}
