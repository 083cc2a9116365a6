/*
 * Builds small grids of icon-and-label action buttons for several screens and routes taps on them.
 * Each init method builds a fixed list of drawable/label pairs, using white icons when the
 * application reports night mode (and, for some lists, an incognito value above zero). On the UI
 * thread it sets a grid whose column count matches the list size and installs a new
 * MutiCtrolAdapter tagged with a string. The adapter uses that tag to pick the item layout and
 * text color, and sends each tap by position first to the CallBackPos and then to the CallBack.
 * Both callbacks are stored on the view and survive re-initialisation until replaced.
 */
package com.norvanex.modulefunc.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Its content is replaced wholesale by calling one of the init methods; each call builds a new
 * adapter, so the view shows only the most recent list.
 */
public class MutiCtrolRecycleView extends RecyclerView {

    /**
     * Kept so the init methods can cast it to Activity for runOnUiThread and pass it to the
     * adapter; a context that is not an Activity makes every init method throw ClassCastException.
     */
    private Context mContext;
    /**
     * Optional listener for positions 0 to 3; while it is null, taps reach only mPosCb.
     */
    private CallBack mMCb;
    /**
     * Package-visible position listener; initResideBottom and initQuickButton overwrite it with
     * their own event-posting handlers, and no init method sets it back to null, so a handler
     * installed for one list stays active after switching to another.
     */
    CallBackPos mPosCb;

    /**
     * Latest adapter built by an init method, reassigned inside each Runnable on the UI thread.
     */
    private MutiCtrolAdapter mAdapter;

    /**
     * Both public constructors run initView, so the view has a grid layout manager before any init
     * method is called.
     */
    public MutiCtrolRecycleView(Context context) {
        super(context);
        initView(context);
    }

    public MutiCtrolRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Default of four columns; initData, initQuickButton and initCollectData set no layout
        // manager of their own, so on a fresh view their four items fill one row of this grid,
        // while after another init method its column count stays in effect.
        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(context, 4);
        setLayoutManager(gridLayoutManager);
        mContext = context;
    }

    /**
     * Replaces any previous CallBack; passing null stops the clear/ignore/newwindow/close dispatch
     * in the adapter.
     */
    public void setCallBack(CallBack mCb) {
        this.mMCb = mCb;
    }

    /**
     * Replaces the position listener; initResideBottom and initQuickButton call this themselves
     * and overwrite whatever was set here.
     */
    public void setPosCallBack(CallBackPos mCb) {
        this.mPosCb = mCb;
    }

    /**
     * defStyle is dropped and the two-argument constructor runs, so no default style attribute is
     * applied.
     */
    public MutiCtrolRecycleView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * The adapter calls these by tapped position only: 0 calls clear, 1 ignore, 2 newwindow, 3
     * close. This happens for whichever list is showing, and a fifth item at position 4, as in
     * initCollectEditData, calls nothing.
     */
    public interface CallBack {
        void clear();

        void ignore();

        void newwindow();

        void close();

    }

    public interface CallBackPos {

        /**
         * Receives the tapped item's adapter position before the CallBack is consulted.
         */
        void clickOn(int pos);

    }

    /**
     * Window-control list whose four entries at positions 0 to 3 line up with CallBack's clear,
     * ignore, newwindow and close. The adapter's "initData" branch uses the same
     * night-or-incognito test for text color, so icons and labels switch together.
     */
    public void initData() {
        // Built on the calling thread and captured by the Runnable; it is not modified after the
        // adapter receives it, so getItemCount stays at four.
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        // isOpenIncognitog is compared as a number; any value above zero selects the white set
        // even in day mode.
        if (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            mLists.add(new IntStringBean(R.mipmap.bar_trash_white,
                    getContext().getString(R.string.clear_window)));
            mLists.add(
                    new IntStringBean(R.mipmap.bar_wuhen_white,
                            getContext().getString(R.string.ignore_mode)));
            mLists.add(new IntStringBean(R.mipmap.bar_add_white,
                    getContext().getString(R.string.new_window)));
            mLists.add(new IntStringBean(R.drawable.returnc_white,
                    getContext().getString(R.string.back)));
        } else {
            mLists.add(new IntStringBean(R.mipmap.bar_trash,
                    getContext().getString(R.string.clear_window)));
            mLists.add(
                    new IntStringBean(R.mipmap.bar_wuhen,
                            getContext().getString(R.string.ignore_mode)));
            mLists.add(new IntStringBean(R.mipmap.bar_add,
                    getContext().getString(R.string.new_window)));
            mLists.add(new IntStringBean(R.drawable.returnc,
                    getContext().getString(R.string.back)));
        }

        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and otherwise
                // posts it, so callers may invoke initData from a background thread. The
                // "initData" tag enables the incognito highlight of position 1 in
                // onBindViewHolder.
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initData");
                setAdapter(mAdapter);

            }
        });
    }

    /**
     * History edit bar with three entries (delete, select all, finish) in a 3-column grid; only
     * night mode selects the white icons, and incognito state is not checked.
     */
    public void initHistoryEditData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white,
                    getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_selectall_white,
                    getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_yes_white,
                    getContext().getString(R.string.mfinish)));

        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_trash,
                            getContext().getString(R.string.delete)));
            mLists.add(
                    new IntStringBean(R.drawable.collect_selectall,
                            getContext().getString(R.string.label_select_all)));
            mLists.add(
                    new IntStringBean(R.drawable.collect_yes,
                            getContext().getString(R.string.mfinish)));
        }
        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                                getContext(), 3);
                        setLayoutManager(gridLayoutManager);
                        // The tag passed here is "initCollectEditData", which matches no special
                        // branch in the adapter, so items get the default layout and
                        // night-mode-only text color.
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCollectEditData");
                        setAdapter(mAdapter);

                    }
                });
    }

    /**
     * Collection edit bar with five entries in a 5-column grid, so all fit in one row. With a
     * CallBack set, taps on positions 0 to 3 still call clear/ignore/newwindow/close, while
     * position 4 (more) reaches only mPosCb.
     */
    public void initCollectEditData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white,
                    getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_top_white,
                    getContext().getString(R.string.settop)));
            mLists.add(new IntStringBean(R.drawable.collect_selectall_white,
                    getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_yes_white,
                    getContext().getString(R.string.mfinish)));
            mLists.add(new IntStringBean(R.drawable.dianmore_white,
                    getContext().getString(R.string.more)));

        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_trash,
                            getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_top,
                    getContext().getString(R.string.settop)));
            mLists.add(
                    new IntStringBean(R.drawable.collect_selectall,
                            getContext().getString(R.string.label_select_all)));
            mLists.add(
                    new IntStringBean(R.drawable.collect_yes,
                            getContext().getString(R.string.mfinish)));
            mLists.add(
                    new IntStringBean(R.drawable.dianmore_black,
                            getContext().getString(R.string.more)));
        }
        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                        // The layout manager is set before the adapter, so the first layout pass
                        // already uses five columns.
                        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                                getContext(), 5);
                        setLayoutManager(gridLayoutManager);
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCollectEditData");
                        setAdapter(mAdapter);

                    }
                });
    }

    /**
     * Bottom menu of four entries in a 4-column grid; its "initResideBottom" tag selects the
     * smaller item layout in onCreateViewHolder, and text color follows night mode through the
     * adapter's default branch.
     */
    public void initResideBottom() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.mipmap.bar_settle_white,
                    getContext().getString(R.string.settle)));
            // In night mode the second entry shows a yellow moon with the closeYeJian label,
            // otherwise the plain moon with night_mode, so the label reflects the current mode.
            mLists.add(
                    new IntStringBean(R.mipmap.bar_moon_yellow,
                            getContext().getString(R.string.closeYeJian)));
            mLists.add(new IntStringBean(R.mipmap.bar_share_white,
                    getContext().getString(R.string.share)));
            mLists.add(new IntStringBean(R.mipmap.bar_quit_white,
                    getContext().getString(R.string.btn_exit)));
        } else {
            mLists.add(new IntStringBean(R.mipmap.bar_settle,
                    getContext().getString(R.string.settle)));
            mLists.add(
                    new IntStringBean(R.mipmap.bar_moon,
                            getContext().getString(R.string.night_mode)));
            mLists.add(new IntStringBean(R.mipmap.bar_share,
                    getContext().getString(R.string.share)));
            mLists.add(new IntStringBean(R.mipmap.bar_quit,
                    getContext().getString(R.string.btn_exit)));
        }
        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                                getContext(), 4);
                        setLayoutManager(gridLayoutManager);
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initResideBottom");
                        setAdapter(mAdapter);
                        // Installed inside the Runnable, so mPosCb is replaced only when the
                        // UI-thread work runs; each tap becomes a HomeActivityEvent of type
                        // DIFINEDFUC posted on the default EventBus.
                        setPosCallBack(new CallBackPos() {
                            @Override
                            public void clickOn(int pos) {
                                // Each position maps to a fixed string code: 0 posts "12", 1 posts
                                // "7", 2 posts "10" and 3 posts "39"; any other position posts
                                // nothing.
                                switch (pos) {
                                    case 3://推出应用
                                        EventBus.getDefault().post(
                                                new HomeActivityEvent(
                                                        HomeActivityEvent.Type.DIFINEDFUC,
                                                        "39"));
                                        break;
                                    case 2:
                                        EventBus.getDefault().post(
                                                new HomeActivityEvent(
                                                        HomeActivityEvent.Type.DIFINEDFUC,
                                                        "10"));
                                        break;
                                    case 1:
                                        EventBus.getDefault().post(
                                                new HomeActivityEvent(
                                                        HomeActivityEvent.Type.DIFINEDFUC,
                                                        "7"));
                                        break;
                                    case 0://设置
                                        EventBus.getDefault().post(
                                                new HomeActivityEvent(
                                                        HomeActivityEvent.Type.DIFINEDFUC,
                                                        "12"));
                                        break;

                                }
                            }
                        });

                    }
                });
    }

    /**
     * Quick-access row of four entries with no night-mode icon variants. No layout manager is set
     * here, so the current one is used, which has four columns on a fresh view.
     */
    public void initQuickButton() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        // The first label reads plug when OsUtil.checkIsGecko() returns true and script otherwise;
        // the icon is the same either way.
        mLists.add(
                new IntStringBean(R.drawable.reside_plug,
                        OsUtil.checkIsGecko() ? getContext().getString(R.string.plug)
                                : getContext().getString(R.string.script)));
        mLists.add(
                new IntStringBean(R.drawable.reside_bookmark,
                        getContext().getString(R.string.bookmark_s)));
        mLists.add(
                new IntStringBean(R.drawable.reside_download,
                        getContext().getString(R.string.download_s)));
        mLists.add(
                new IntStringBean(R.drawable.reside_history,
                        getContext().getString(R.string.hisotry)));
        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initQuickButton");
                        setAdapter(mAdapter);
                        setPosCallBack(new CallBackPos() {
                            @Override
                            public void clickOn(int pos) {
                                // Starts at -1 and is overwritten for positions 0 to 3, which
                                // covers every item in this four-entry list; an unmatched position
                                // would post "-1".
                                int settle = -1;
                                switch (pos) {
                                    case 3:
                                        settle = 3;
                                        break;
                                    case 2:
                                        settle = 8;
                                        break;
                                    case 1:
                                        settle = 2;
                                        break;
                                    case 0:
                                        settle = 37;
                                        break;
                                }
                                // Posted for every tap. For example, position 2 sets settle to 8,
                                // and string concatenation turns it into the code "8".
                                EventBus.getDefault().post(
                                        new HomeActivityEvent(
                                                HomeActivityEvent.Type.DIFINEDFUC,
                                                settle + ""));


                            }
                        });

                    }
                });
    }

    /**
     * Fullscreen player controls: always white icons in a 4-column grid, and the
     * "initCustomFullPlayer" tag forces white text whatever the night mode.
     */
    public void initCustomFullPlayer() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.mipmap.bar_quit_white,
                getContext().getString(R.string.quit_play)));
        mLists.add(
                new IntStringBean(R.drawable.flush_white,
                        getContext().getString(R.string.rotato_screen)));
        mLists.add(
                new IntStringBean(R.drawable.reside_close_white,
                        getContext().getString(R.string.close)));
        mLists.add(
                new IntStringBean(R.mipmap.bar_settle_white,
                        getContext().getString(R.string.settings)));

        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The explicit MutiCtrolRecycleView.this reaches the same view that the
                // unqualified calls in the other Runnables reach.
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                        MutiCtrolRecycleView.this.getContext(), 4);
                MutiCtrolRecycleView.this.setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCustomFullPlayer");
                MutiCtrolRecycleView.this.setAdapter(mAdapter);

            }
        });
    }

    /**
     * Two entries (delete all, edit) in a 2-column grid; the "initHistoryData" tag gets the
     * default layout and night-mode text color.
     */
    public void initHistoryVideoData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white,
                    getContext().getString(R.string.deleteall)));
            mLists.add(
                    new IntStringBean(R.drawable.editpan_white,
                            getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_trash,
                            getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.editpan,
                    getContext().getString(R.string.edit_s)));
        }

        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                                getContext(), 2);
                        setLayoutManager(gridLayoutManager);
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initHistoryData");
                        setAdapter(mAdapter);

                    }
                });
    }

    /**
     * Three entries in a 3-column grid. As in initData, white icons are chosen when night mode is
     * on or isOpenIncognitog is above zero, and the "initOtherTabData" tag makes onBindViewHolder
     * apply the same test to text color.
     */
    public void initOtherTabData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            mLists.add(new IntStringBean(
                    R.drawable.flush_white,
                    getContext().getString(R.string.tongbu)));
            mLists.add(new IntStringBean(R.drawable.reside_share_new_white,
                    getContext().getString(R.string.send_dev)));
            mLists.add(
                    new IntStringBean(R.drawable.reside_settle_new_white,
                            getContext().getString(R.string.settle)));
        } else {
            mLists.add(new IntStringBean(
                    R.drawable.flush,
                    getContext().getString(R.string.tongbu)));
            mLists.add(new IntStringBean(R.drawable.reside_share_new,
                    getContext().getString(R.string.send_dev)));
            mLists.add(
                    new IntStringBean(R.drawable.reside_settle_new,
                            getContext().getString(R.string.settle)));
        }
        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                        getContext(), 3);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initOtherTabData");
                MutiCtrolRecycleView.this.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Download list bar with two entries (add task, edit) in a 2-column grid, using white icons in
     * night mode.
     */
    public void initDownloadData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.add_white,
                    getContext().getString(R.string.add_task)));
            mLists.add(
                    new IntStringBean(R.drawable.editpan_white,
                            getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(new IntStringBean(R.drawable.add,
                    getContext().getString(R.string.add_task)));
            mLists.add(new IntStringBean(R.drawable.editpan,
                    getContext().getString(R.string.edit_s)));
        }

        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                                getContext(), 2);
                        setLayoutManager(gridLayoutManager);
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initDownloadData");
                        setAdapter(mAdapter);

                    }
                });
    }

    /**
     * Download edit bar with four entries in a 4-column grid. Because dispatch follows position
     * only, with a CallBack set a tap on position 0 (select all) still calls CallBack.clear.
     */
    public void initDownloadEditData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(
                    new IntStringBean(R.drawable.collect_selectall_white,
                            getContext().getString(R.string.label_select_all)));
            mLists
                    .add(new IntStringBean(R.drawable.collect_trash_white,
                            getContext().getString(R.string.delete)));
            // Uses the same trash icon as the entry above, so only the label tells the two apart.
            mLists.add(new IntStringBean(R.drawable.collect_trash_white,
                    getContext().getString(R.string.fragment_downloaded_text_0)));
            mLists.add(new IntStringBean(R.drawable.collect_yes_white,
                    getContext().getString(R.string.mfinish)));
        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_selectall,
                            getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_trash,
                    getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_trash,
                    getContext().getString(R.string.fragment_downloaded_text_0)));
            mLists.add(new IntStringBean(R.drawable.collect_yes,
                    getContext().getString(R.string.mfinish)));
        }

        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager gridLayoutManager =
                                new WrapContentGridLayoutManager(
                                        getContext(), 4);
                        setLayoutManager(gridLayoutManager);
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initDownloadEditData");
                        MutiCtrolRecycleView.this.setAdapter(mAdapter);
                    }
                });
    }


    /**
     * Password edit bar with three entries in a 3-column grid, ordered select all, delete, finish.
     */
    public void initPwEditData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(
                    new IntStringBean(R.drawable.collect_selectall_white,
                            getContext().getString(R.string.label_select_all)));
            mLists
                    .add(new IntStringBean(R.drawable.collect_trash_white,
                            getContext().getString(R.string.delete)));
            mLists.add(
                    new IntStringBean(R.drawable.collect_yes_white,
                            getContext().getString(R.string.mfinish)));
        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_selectall,
                            getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_trash,
                    getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_yes,
                    getContext().getString(R.string.mfinish)));
        }

        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                        getContext(), 3);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initPwEditData");
                MutiCtrolRecycleView.this.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Two entries (clear, edit) in a 2-column grid, using white icons in night mode.
     */
    public void initPwData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(
                    new IntStringBean(R.drawable.collect_trash_white,
                            getContext().getString(R.string.clear)));
            mLists.add(
                    new IntStringBean(R.drawable.editpan_white,
                            getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_trash,
                            getContext().getString(R.string.clear)));
            mLists.add(new IntStringBean(R.drawable.editpan,
                    getContext().getString(R.string.edit_s)));
        }

        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                        getContext(), 2);
                setLayoutManager(gridLayoutManager);
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initPwData");
                MutiCtrolRecycleView.this.setAdapter(mAdapter);
            }
        });
    }

    /**
     * History bar with three entries in a 3-column grid: delete all, clear_same and edit. The
     * first two share the trash icon.
     */
    public void initHistoryData() {
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white,
                    getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.collect_trash_white,
                    getContext().getString(R.string.clear_same)));
            mLists.add(
                    new IntStringBean(R.drawable.editpan_white,
                            getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(
                    new IntStringBean(R.drawable.collect_trash,
                            getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.collect_trash,
                    getContext().getString(R.string.clear_same)));
            mLists.add(new IntStringBean(R.drawable.editpan,
                    getContext().getString(R.string.edit_s)));
        }

        ((Activity) this.mContext).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        GridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(
                                getContext(), 3);
                        setLayoutManager(gridLayoutManager);
                        mAdapter = new MutiCtrolAdapter(mLists, mContext, "initHistoryData");
                        MutiCtrolRecycleView.this.setAdapter(mAdapter);

                    }
                });
    }

    /**
     * Collection bar whose first label shows sync status, worked out on the calling thread from
     * stored user and preference data before the list is built. No layout manager is set, so the
     * current one applies.
     */
    public void initCollectData() {
        // A null result is treated as not logged in and selects the nologin label.
        final UserMsgBean mUserInfo = UserUtil.getUserInfo();
        String lastText = this.getContext().getString(R.string.yun_syc);
        if (mUserInfo == null) {
            lastText = this.getContext().getString(R.string.nologin);
        } else {
            // Defaults to true, so a missing entry counts as enabled; false selects the isclose
            // label.
            boolean netopen = UserPreference
                    .read("UserPreference_cbtonet", true);
            if (!netopen) {
                lastText = this.getContext().getString(R.string.isclose);
            } else {
                // Stored as a string. "-1", which is also the default when the key is absent,
                // leaves the yun_syc label in place; any other value is read as epoch milliseconds
                // and formatted by TimeUil.
                String time = UserPreference
                        .read("LASTUPLOADBOOKTIME", "-1");
                if (!TextUtils.equals(time, "-1")) {
                    // Long.parseLong throws NumberFormatException for a non-numeric stored value,
                    // and nothing here catches it.
                    long lastTimeLong = Long.parseLong(time);
                    lastText = TimeUil.format(new Date(lastTimeLong));
                }
            }
        }

        // Position 0 carries the computed lastText instead of a resource string; the other three
        // labels are fixed.
        final ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(
                    new IntStringBean(R.drawable.flush_white,
                            lastText));
            mLists.add(new IntStringBean(R.drawable.docadd_white,
                    getContext().getString(R.string.doc_manage)));
            mLists.add(
                    new IntStringBean(R.mipmap.bar_more_white,
                            getContext().getString(R.string.reside_simple_0)));
            mLists.add(
                    new IntStringBean(R.drawable.editpan_white,
                            getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(
                    new IntStringBean(R.drawable.flush,
                            lastText));
            mLists.add(new IntStringBean(R.drawable.docadd,
                    getContext().getString(R.string.doc_manage)));
            mLists.add(
                    new IntStringBean(R.mipmap.bar_more,
                            getContext().getString(R.string.reside_simple_0)));
            mLists.add(
                    new IntStringBean(R.drawable.editpan,
                            getContext().getString(R.string.edit_s)));
        }

        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "initCollectEditData" tag gives the default layout and night-mode text
                // color.
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCollectEditData");
                MutiCtrolRecycleView.this.setAdapter(mAdapter);
            }
        });
    }


    /**
     * Shows a fixed list of IntStringBean, using getKey as the drawable resource id and getValue
     * as the label. The from tag is the only per-screen switch, and tags that no branch matches
     * get the default layout and coloring.
     */
    public class MutiCtrolAdapter extends
            RecyclerView.Adapter<MutiCtrolAdapter.ViewHoler> {

        /**
         * Held by reference; the init methods do not change the list after passing it in.
         */
        private final ArrayList<IntStringBean> mYjSearchResultBeans;
        private final Context mContext;
        /**
         * Compared with TextUtils.equals, so a null tag matches no branch and gets the defaults.
         */
        private final String mFrom1;

        public MutiCtrolAdapter(ArrayList<IntStringBean> data_list, Context mct, String from) {
            this.mYjSearchResultBeans = data_list;
            this.mContext = mct;
            this.mFrom1 = from;
        }

        /**
         * Every layout inflated by onCreateViewHolder must contain ll_root, tv_icon and tv_txt,
         * because onBindViewHolder uses them without null checks.
         */
        public class ViewHoler extends RecyclerView.ViewHolder {

            View ll_root;
            ImageView tv_icon;
            TextView tv_txt;

            public ViewHoler(View itemView) {
                super(itemView);
                ll_root = itemView.findViewById(R.id.ll_root);
                tv_icon = (ImageView) itemView.findViewById(R.id.tv_icon);
                tv_txt = (TextView) itemView.findViewById(R.id.tv_txt);
            }
        }

        /**
         * viewType is ignored, so every item in one adapter shares the layout chosen by the tag.
         * Inflating with attachToRoot false leaves attaching to the RecyclerView.
         */
        @Override
        public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate;
            if (TextUtils.equals(mFrom1, "initResideBottom")) {
                inflate =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_simple_icon_txt_small, parent, false);
            } else if (TextUtils.equals(mFrom1, "initResideCenter")) {
                inflate =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_simple_icon_txt_small_margin, parent, false);
            } else if (TextUtils.equals(mFrom1, "initQuickButton")) {
                inflate =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_simple_icon_txt_color, parent, false);
            } else {
                inflate =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_simple_icon_txt, parent, false);
            }

            ViewHoler holder = new ViewHoler(inflate);
            return holder;
        }

        /**
         * Sets icon and label, then color and background by tag, then a click listener. Branches
         * that do not highlight set the background to 0 so that a recycled view does not keep the
         * highlight from an earlier bind.
         */
        @Override
        public void onBindViewHolder(ViewHoler holder, final int position) {

            final IntStringBean twoStringBean = mYjSearchResultBeans.get(position);
            holder.tv_icon.setImageResource(twoStringBean.getKey());
            holder.tv_txt.setText(twoStringBean.getValue());

            // Uses the same night-or-incognito test as the icon choice in initData, so text and
            // icons stay consistent.
            if (TextUtils.equals(mFrom1, "initData")) {
                // The highlight applies only to position 1, the ignore entry in initData, and only
                // while isOpenIncognitog returns more than zero.
                if (position == 1 && BaseApplication.getAppContext().isOpenIncognitog() > 0) {
                    holder.ll_root.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
                } else {
                    holder.ll_root.setBackgroundResource(0);
                }
                holder.tv_txt.setTextColor(
                        (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0) ? Color.WHITE
                                : Color.BLACK);
            } else if (TextUtils.equals(mFrom1, "initCustomFullPlayer")) {
                // Always white text, matching the white-only icons that initCustomFullPlayer
                // supplies.
                holder.tv_txt.setTextColor(Color.WHITE);
            } else if (TextUtils.equals(mFrom1, "initResideCenter")) {
                // For this tag, night mode clears the background and day mode sets a gray one;
                // text color follows night mode.
                if (BaseApplication.getAppContext().isNightMode()) {
                    holder.ll_root.setBackgroundResource(0);
                } else {
                    holder.ll_root.setBackgroundResource(R.drawable.ignore_gray_small_trans);
                }

                holder.tv_txt.setTextColor(
                        BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            } else if (TextUtils.equals(mFrom1, "initOtherTabData")) {
                holder.tv_txt.setTextColor(
                        (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0) ? Color.WHITE
                                : Color.BLACK);
            } else if (TextUtils.equals(mFrom1, "initVideoPlayerData")) {
                holder.tv_txt.setTextColor(Color.WHITE);
            } else {
                // Default for all other tags, including initResideBottom, initQuickButton,
                // initHistoryData, initDownloadData, initDownloadEditData, initPwData,
                // initPwEditData and initCollectEditData: white text in night mode, black
                // otherwise.
                holder.tv_txt.setTextColor(
                        BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            }


            // position is captured from this bind call; because the list is not changed after
            // construction, it keeps pointing at the same item until the holder is bound again.
            holder.ll_root.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // mPosCb runs first. After initResideBottom or initQuickButton, one
                            // tap can both post an EventBus event and, if mMCb is set, call a
                            // CallBack method.
                            if (mPosCb != null) {
                                mPosCb.clickOn(position);
                            }

                            // Without a CallBack the tap ends here, after the position listener
                            // has run.
                            if (mMCb == null) {
                                return;
                            }


                            // Dispatch uses position only, so in lists longer than four, positions
                            // from 4 upward trigger no CallBack method.
                            switch (position) {
                                case 0:
                                    mMCb.clear();
                                    break;
                                case 1:
                                    mMCb.ignore();
                                    break;
                                case 2:
                                    mMCb.newwindow();
                                    break;
                                case 3:
                                    mMCb.close();
                                    break;
                            }
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // Equals the size of the list passed to the constructor, from two to five entries
            // depending on the init method.
            return mYjSearchResultBeans.size();
        }
    }
}
