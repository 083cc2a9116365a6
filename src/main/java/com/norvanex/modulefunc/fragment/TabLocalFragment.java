/*
 * Shows the open browser tabs as thumbnails in a RecyclerView, either as a two-column grid or as a
 * list, together with a control bar whose callbacks close the panel or post sticky
 * HomeActivityEvent messages to clear tabs, add a tab or switch to incognito. onCreateView wires
 * the views and then calls buildAdapter, which attaches the touch helper and the adapter for the
 * current mode and calls reloadData. reloadData fills imageCache, the list both adapters share,
 * with one image path per tab. Paths that are not yet known are filled later: a bitmap is
 * captured, saved on a pool thread, and written back on the main thread, guarded by
 * mCacheGeneration. mContext is cast to Activity, HomeActivityImpl and UIController, so it must be
 * all three.
 */
package com.norvanex.modulefunc.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.adapters.WebviewLeftAdapter;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulefunc.views.ViewpageInnerRecyclerView;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The tab panel fragment; the parent fragment's activity and the panel's dismiss logic come from
 * MutiUtil, not from this class.
 */
public class TabLocalFragment extends Fragment {

    private ViewpageInnerRecyclerView mRl_webview;
    private MutiCtrolRecycleView mRv_settle;
    private ItemTouchHelper mMItemTouchHelper;
    private ItemTouchHelperCallback mMyItemTouchHelperCallback;
    private View mMDrawercontentView;
    private WebviewLeftAdapter mWebviewListAdapter;
    private WebviewLeftAdapter mWebviewLeftAdapter;
    /**
     * Shared with both adapters, index-aligned with the tab list: each entry is a saved image
     * path, an http path, a marker string when the saved file is gone, or null while a capture is
     * pending.
     */
    ArrayList<String> imageCache = new ArrayList<>();
    // Incremented on every full rebuild of imageCache; read and written on the main thread.
    private int mCacheGeneration;
    Context mContext;
    /**
     * True selects the two-column grid, false the list; persisted under the "drwpic" preference.
     */
    private boolean mNotListMode;

    /**
     * Sets mContext before attachment, so onAttach keeps this activity instead of the attach
     * context.
     */
    public TabLocalFragment(Activity ctx) {
        mContext = ctx;
    }

    /**
     * No-arg form for framework re-creation; mContext is then filled in by onAttach.
     */
    public TabLocalFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_local_tabs, container, false);
        // Kept so asynchronous results can be posted back to the main thread through this view.
        mMDrawercontentView = rootView;
        // initView must run first, because initData and buildAdapter both use the views it looks
        // up.
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {

        // The control bar loads its data on a pool thread while buildAdapter continues on the main
        // thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                mRv_settle.initData();
            }
        });
        buildAdapter();
    }

    private void initView(View rootView) {
        mRl_webview = rootView.findViewById(R.id.rl_webview);

        // With no saved value, grid mode is the default unless either OsUtil check returns true.
        mNotListMode = UserPreference.read("drwpic", !OsUtil.checkIsRainsee(mContext) && !OsUtil.checkIsKitoHide());

        // The back pad may be absent from the layout, hence the null check.
        View ll_backpad = rootView.findViewById(R.id.ll_backpad);
        if (ll_backpad != null) {
            ll_backpad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        mRv_settle = rootView.findViewById(R.id.rv_settle);
        // close, clear and ignore all dismiss the panel first; newwindow only posts ADDTAB and
        // leaves the panel open.
        mRv_settle.setCallBack(new MutiCtrolRecycleView.CallBack() {
            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void clear() {
                dismiss();
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARTAB, ""));
            }

            @Override
            public void newwindow() {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB, ""));
            }

            @Override
            public void ignore() {
                dismiss();
                incoginitogMode();
            }
        });

    }


    private void incoginitogMode() {
        // A sticky post stays with EventBus, so a subscriber that registers after this call still
        // receives it.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
    }


    private void dismiss() {
        MutiUtil.getInstance((Activity) mContext).dismiss();
    }

    /**
     * The touch helper and its callback are created once and reused across style switches. Each
     * mode keeps its own lazily created adapter over the same imageCache, and it is given the
     * current tab index when built. The layout manager and item animator are replaced on every
     * call.
     */
    private void buildAdapter() {


        if (mMyItemTouchHelperCallback == null) {

            mMyItemTouchHelperCallback = new ItemTouchHelperCallback();
            mMyItemTouchHelperCallback.setSwipeEnable(true);
            mMyItemTouchHelperCallback.setDragEnable(true);
        }
        if (mMItemTouchHelper == null) {
            mMItemTouchHelper = new ItemTouchHelper(mMyItemTouchHelperCallback);
        }
        mMItemTouchHelper.attachToRecyclerView(mRl_webview);
        if (mNotListMode) {
            WrapContentGridLayoutManager ms = new WrapContentGridLayoutManager(mContext, 2);
            ms.setOrientation(RecyclerView.VERTICAL);
            mRl_webview.setLayoutManager(ms);
            if (mWebviewLeftAdapter == null) {
                mWebviewLeftAdapter = new WebviewLeftAdapter(imageCache, mContext, new MutiUtil.CallBack2() {
                    @Override
                    public void fresh(int num) {

                    }
                }, (((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab()));
            }
            try {
                // A zero change duration makes notifyItemChanged swap a thumbnail in place with no
                // cross-fade.
                RecyclerView.ItemAnimator animator = new androidx.recyclerview.widget.DefaultItemAnimator();
                animator.setChangeDuration(0);
                mRl_webview.setItemAnimator(animator);
            } catch (Exception ignored) {
            }
            mRl_webview.setAdapter(mWebviewLeftAdapter);
            mMyItemTouchHelperCallback.setAdapter(mWebviewLeftAdapter);

            // Clearing first makes reloadData see an empty cache and do a full rebuild; the list
            // branch skips this, so it rebuilds only if the tab count or theme changed.
            imageCache.clear();
            reloadData(null, null, null);
        } else {
            LinearLayoutManager ms = new WrapContentLinearLayoutManager(mContext);
            ms.setOrientation(RecyclerView.VERTICAL);
            mRl_webview.setLayoutManager(ms);
            if (mWebviewListAdapter == null) {
                mWebviewListAdapter = new WebviewLeftAdapter(imageCache, mContext, new MutiUtil.CallBack2() {
                    @Override
                    public void fresh(int num) {

                    }
                }, (((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab()));
                // Marks this adapter instance as the list variant; the grid adapter keeps the
                // default.
                mWebviewListAdapter.setListType(true);
            }
            RightFlyItemAnimator rightFlyItemAnimator = new RightFlyItemAnimator();
            rightFlyItemAnimator.setChangeDuration(0);
            mRl_webview.setItemAnimator(rightFlyItemAnimator);

            mRl_webview.setAdapter(mWebviewListAdapter);
            mMyItemTouchHelperCallback.setAdapter(mWebviewListAdapter);
            reloadData(null, null, null);
        }
    }


    /**
     * Notifies both adapters, including the one that is not attached at the moment.
     */
    public void notifyDataSetChanged() {
        if (mWebviewListAdapter != null) {
            mWebviewListAdapter.notifyDataSetChanged();
        }
        if (mWebviewLeftAdapter != null) {
            mWebviewLeftAdapter.notifyDataSetChanged();
        }

    }

    public void rvReinit() {
        if (mRv_settle != null)
            mRv_settle.initData();
    }


    /**
     * Notifies only whichever adapter is attached now.
     */
    private void updateAdapter() {
        RecyclerView.Adapter adapter = mRl_webview.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * If the adapter's selection differs from the current tab, it redraws the old selected row and
     * moves the selection, then redraws position. For example, with selectPos 1, current tab 3 and
     * position 0, rows 1 and 0 are redrawn and selectPos becomes 3.
     */
    private void updateAdapterPos(int position) {
        try {
            int index = (((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab());
            if (mRl_webview != null) {
                WebviewLeftAdapter adapter = (WebviewLeftAdapter) mRl_webview.getAdapter();
                if (adapter != null) {
                    int selectPos = adapter.getSelectPos();
                    if (index != selectPos) {
                        adapter.myNotifyItemChanged(selectPos);
                        adapter.setSelectPos(index);
                    }
                    adapter.myNotifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webViews null means the tab list from UIController. A full rebuild runs when the cache is
     * empty, the tab count differs or the theme flipped; otherwise only the current tab's slot is
     * refreshed. bitmapPath and bp are optional, and bp is handed to the adapter as the current
     * bitmap.
     */
    public void reloadData(List<YjWebViewImpls> webViews, String bitmapPath, Bitmap bp) {
        try {
            List<YjWebViewImpls> mWebViews;
            if (webViews == null)
                mWebViews = ((UIController) mContext).getTabModel().getTabList();
            else
                mWebViews = webViews;


            int index = (((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab());
            boolean updateAll = false;
            // For example, 4 tabs against 3 cached entries forces a full rebuild.
            if (mWebViews.size() != imageCache.size()) {
                updateAll = true;
            }
            // Incognito counts as dark, so entering it also forces a rebuild.
            boolean isNightMode = BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
            // On the first call lastNight is -1, so the theme alone never forces a rebuild then.
            if (lastNight != -1) {
                if (lastNight != (isNightMode ? 1 : 2)) {
                    updateAll = true;
                }
            }
            lastNight = isNightMode ? 1 : 2;
            if (imageCache.size() == 0 || updateAll) {

                if (mWebviewLeftAdapter != null)
                    mWebviewLeftAdapter.setSelectPos(index);
                if (mWebviewListAdapter != null)
                    mWebviewListAdapter.setSelectPos(index);

                imageCache.clear();
                // Bumping the generation makes callbacks started by earlier rebuilds discard their
                // results.
                final int generation = ++mCacheGeneration;

                if (bp != null) {
                    try {
                        WebviewLeftAdapter adapter = (WebviewLeftAdapter) mRl_webview.getAdapter();
                        if (adapter != null) {
                            adapter.setCurrentBitmap(bp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < mWebViews.size(); i++) {
                    try {
                        YjWebViewImpls webview = mWebViews.get(i);
                        String url = webview.getUrl();
                        // The null placeholder is added first, so set(i) is valid and slots stay
                        // aligned with tabs even if a later step for this tab throws.
                        imageCache.add(null);
                        String imgpath = webview.getExtraTitleImagePath();
                        // A saved image is reused only if its path contains the MD5 of the tab's
                        // current URL, which capture paths do, or if the tab is destroyed;
                        // otherwise a fresh capture is scheduled.
                        if (!TextUtils.isEmpty(imgpath) && (imgpath.contains(Md5Util.MD5(url)) || webview.checkIsDestory())) {
                            // Local paths are checked on disk; http paths are kept as they are.
                            if (!imgpath.startsWith("http")) {
                                File file = new File(imgpath);
                                if (file.exists()) {
                                    imageCache.set(i, imgpath);
                                } else {
                                    imageCache.set(i, "revovery");
                                }
                            } else {
                                imageCache.set(i, imgpath);
                            }
                        } else {
                            // Copies for the delayed task; the 500 ms delay and the bounds check
                            // cover a tab list that shrank in the meantime.
                            List<YjWebViewImpls> finalMWebViews = mWebViews;
                            int finalI = i;
                            // capture a fresh snapshot of the tab a little later
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (finalI >= finalMWebViews.size()) return;
                                        // finalI goes in as the extra argument and comes back as
                                        // obj, which the callback treats as the slot index.
                                        finalMWebViews.get(finalI).captureBitmap(new YjWebViewImpls.Callbackinterfaceobj() {
                                            @Override
                                            public void objcallbackfun(Bitmap bitmap, Object obj) {
                                                // A null or recycled bitmap leaves the slot null.
                                                if (bitmap != null && !bitmap.isRecycled()) {
                                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The MD5 prefix lets the next rebuild match this
                                                                // file while the URL is unchanged; the UUID suffix
                                                                // gives each capture its own file.
                                                                String path = Md5Util.MD5(url) + UUIDUtil.genUUID();
                                                                String imagePath = BitmapUtil.saveBmpToSd(path, bitmap, 100);
                                                                // The slot is written on the main thread. If the
                                                                // cache was rebuilt in the meantime, the result is
                                                                // dropped.
                                                                mMDrawercontentView.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (generation != mCacheGeneration || (Integer) obj >= imageCache.size()) return;
                                                                        imageCache.set((Integer) obj, imagePath);
                                                                        updateAdapterPos((Integer) obj);
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }, finalI);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Shows the synchronously known paths and placeholders now; slots filled later are
                // redrawn one by one through updateAdapterPos.
                updateAdapter();
            } else {


                // Incremental path: only the current tab is refreshed.
                YjWebViewImpls webview = ((HomeActivityImpl) mContext).getTabsManager().getCurrentTab();
                String url = webview.getUrl();
                WebviewLeftAdapter adapter = (WebviewLeftAdapter) mRl_webview.getAdapter();

                if (adapter != null && adapter.getSelectPos() != index) {
                    updateAdapterPos(index);
                }

                try {
                    if (adapter != null) {
                        // Clears any temporary bitmap and redraws its row; an index of -1 means no
                        // row needs a redraw.
                        if (adapter.getCurrentBitmap() != null) {
                            adapter.setCurrentBitmap(null);
                            int index2 = adapter.getCurrentBitmapIndex();
                            if (index2 != -1)
                                adapter.notifyItemChanged(index2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (bitmapPath != null) {
                    // index must lie inside imageCache; otherwise set throws and the outer catch
                    // ends the call.
                    imageCache.set(index, bitmapPath);
                    if (adapter != null) {
                        adapter.setCurrentBitmap(bp);
                        adapter.notifyItemChanged(index);
                    }
                } else {
                    // Read without incrementing, so this capture is dropped if a full rebuild
                    // happens before it is saved.
                    final int generation = mCacheGeneration;
                    webview.captureBitmap(new YjWebViewImpls.Callbackinterfaceobj() {
                        @Override
                        public void objcallbackfun(Bitmap bitmap, Object obj) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String path = Md5Util.MD5(url) + UUIDUtil.genUUID();
                                        String imagePath = BitmapUtil.saveBmpToSd(path, bitmap, 100);
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (generation != mCacheGeneration || (Integer) obj >= imageCache.size()) return;
                                                imageCache.set((Integer) obj, imagePath);
                                                RecyclerView.Adapter adapter = mRl_webview.getAdapter();
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged((Integer) obj);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    /**
     * Sets a one-shot scale animation flag on both adapters, then scrolls to tab i.
     */
    public void onShow(int i) {
        if (mWebviewLeftAdapter != null)
            mWebviewLeftAdapter.setOnceAnimationScale(true);
        if (mWebviewListAdapter != null)
            mWebviewListAdapter.setOnceAnimationScale(true);
        mRl_webview.scrollToPosition(i);
    }

    // last seen theme: -1 unknown, 1 dark, 2 light
    int lastNight = -1;

    /**
     * Toggles and persists the mode under the same key initView reads. Entering grid mode then
     * clears imageCache, which forces a full rebuild.
     */
    public void switchStyle() {
        mNotListMode = !mNotListMode;
        UserPreference.save("drwpic", mNotListMode);
        buildAdapter();
    }

    /**
     * Only removal is customised: the row slides right by its own width; other animations keep the
     * defaults.
     */
    public class RightFlyItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {

        @Override
        public boolean animateRemove(final RecyclerView.ViewHolder holder) {
            final View view = holder.itemView;
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                    0f, view.getWidth());
            animator.setDuration(getRemoveDuration());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Translation is reset before the holder is released, because recycled views
                    // would otherwise reappear shifted off screen.
                    view.setTranslationX(0f);
                    dispatchRemoveFinished(holder);
                }
            });
            animator.start();
            // Returning true reports that an animation is running; dispatchRemoveFinished in the
            // listener completes it.
            return true;
        }
    }


}
