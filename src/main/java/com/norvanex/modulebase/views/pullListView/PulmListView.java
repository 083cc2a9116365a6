package com.norvanex.modulebase.views.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvanex.modulebase.R;

/**
 * ListView that loads its next page when scrolled to the end: a footer with a spinner shows while
 * the OnPullUpLoadMoreListener fetches, and onFinishLoading2 ends that load. Once a load reports
 * no more data, the end of the list no longer asks for pages.
 */
public class PulmListView extends ListView {
    private OnPullUpLoadMoreListener mListener;
    private boolean mLoading;
    private boolean mNoMore;
    private final LinearLayout mFooter;
    private final ProgressBar mFooterProgress;
    private final TextView mFooterText;

    public interface OnPullUpLoadMoreListener {
        void onPullUpLoadMore();
    }

    public PulmListView(Context context) {
        this(context, null);
    }

    public PulmListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooterProgress = new ProgressBar(context);
        mFooterText = new TextView(context);
        mFooterText.setText(R.string.loading);
        mFooterText.setPadding(pad, 0, 0, 0);
        mFooter.addView(mFooterProgress, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        mFooter.addView(mFooterText);
        mFooter.setVisibility(View.GONE);
        addFooterView(mFooter, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a list longer than the screen asks for more, so an empty or short first page
                // does not chain page loads by itself.
                if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (mLoading || mNoMore || mListener == null) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(R.string.loading);
        mFooter.setVisibility(View.VISIBLE);
        mListener.onPullUpLoadMore();
    }

    public void setOnPullUpLoadMoreListener(OnPullUpLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Ends the running load. noMore stops further page loads; showNoMoreTip then keeps the footer
     * with a "no more" line, otherwise the footer is hidden.
     */
    public void onFinishLoading2(boolean noMore, boolean showNoMoreTip) {
        mLoading = false;
        mNoMore = noMore;
        if (noMore && showNoMoreTip) {
            mFooterProgress.setVisibility(View.GONE);
            mFooterText.setText(R.string.no_more);
            mFooter.setVisibility(View.VISIBLE);
        } else {
            mFooter.setVisibility(View.GONE);
        }
    }
}
