/*
 * Shows the devices given to setData in a RecyclerView, with an empty-state text when there are
 * none. The list object is shared with the adapter, so setData refills it in place and then
 * notifies. Taps are wired as rows attach: a row holding a url text opens that url through a
 * sticky event and then dismisses the panel.
 */
package com.norvanex.modulefunc.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.adapters.HulianDeviceAdapter;
import com.norvanex.modulefunc.utils.MutiUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the user's other devices: one expandable group per device, a tap on a tab opens it
 * here in a new tab and closes the panel.
 */
public class TabOtherFragment extends Fragment {
    /**
     * Comes from the constructor, or from onAttach when the fragment was built with the
     * no-argument constructor, as the system does when it re-creates fragments.
     */
    private Activity mContext;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced.
     */
    private final List<HistoryGroupBean> mDevices = new ArrayList<>();
    private RecyclerView mRv;
    private TextView mEmpty;
    private HulianDeviceAdapter mAdapter;

    public TabOtherFragment(Activity context) {
        mContext = context;
    }

    public TabOtherFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_other_tabs, container, false);
        mRv = root.findViewById(R.id.rv_other);
        mEmpty = root.findViewById(R.id.tv_empty);
        mRv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new HulianDeviceAdapter(mDevices);
        mRv.setAdapter(mAdapter);
        mRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Rows without a tv_url view get no click listener; the url is read at tap time,
                // so a reused row opens the url it shows now.
                TextView url = view.findViewById(R.id.tv_url);
                if (url != null) {
                    view.setOnClickListener(v -> open(url.getText().toString()));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        showEmpty();
        return root;
    }

    private void open(String url) {
        // Sticky, so the home screen still receives the event if it registers after the post.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
        MutiUtil.getInstance(mContext).dismiss();
    }

    /** Shows devices (replacing the ones shown). */
    public void setData(List<HistoryGroupBean> devices) {
        mDevices.clear();
        // devices must not be null; addAll would throw on it.
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Before onCreateView there is no adapter; the data is only stored and shown once the view
        // is built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            showEmpty();
        }
    }

    private void showEmpty() {
        // Needs the views from onCreateView; both callers reach it only after that.
        mEmpty.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The panel was opened: start at the top. */
    public void onShow() {
        if (mRv != null) {
            mRv.scrollToPosition(0);
        }
    }

    /** Lays the list out again (called off the main thread once the panel is up). */
    public void rvReinit() {
        if (mRv != null) {
            // post moves the layout request onto the main thread, since views may only be touched
            // there.
            mRv.post(() -> mRv.requestLayout());
        }
    }
}
