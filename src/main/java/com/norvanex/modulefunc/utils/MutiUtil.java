/*
 * Builds and shows a multi-tab switcher panel inside an AnyLayer layer: a popup anchored to the
 * pad header view on pads, or a centered dialog otherwise, whose content is a two-page ViewPager
 * of local tabs and other tabs. One shared instance is handed out by getInstance. init inflates
 * the content and builds the layer, and show calls it lazily on first use. Each show syncs the
 * light or dark look, opens the layer and refreshes both fragments. Dismissing the layer detaches
 * the content view and rebuilds the layer for the next show. createSnapView lays a snapshot card
 * over a given view inside the same content root.
 */
package com.norvanex.modulefunc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.adapters.MutiTabPagerAdapter;
import com.norvanex.modulefunc.fragment.TabLocalFragment;
import com.norvanex.modulefunc.fragment.TabOtherFragment;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.io.File;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class MutiUtil extends HuLianMutiUtl {
    /**
     * Shared instance; it stays in place until destory() clears it.
     */
    private static MutiUtil mInstance = null;
    /**
     * Theme state for the fragments: 1 for light, 0 for night. It starts at 1, so a changetoLight
     * call before any night switch does nothing.
     */
    private int mType = 1;
    /**
     * Set at the end of init(); changetoNight and changetoLight return early until it is true.
     */
    private boolean init = false;
    boolean isTouch = false;
    private DialogLayer mBuild;
    /**
     * Last applied theme code (1 dark, 2 light). It starts at -1, which matches neither code, so
     * the first show always applies the theme.
     */
    int lastDark = -1;
    /**
     * Snapshot card inflated once by createSnapView and reused on every later call.
     */
    private View mV_snap;
    TextView mTvysmsg;
    private LinearLayout mLl_bg;
    /**
     * Style switch button; it is shown on page 0 and hidden on page 1.
     */
    private View mIv_switch;

    public MutiUtil(Activity context) {
        mContext = context;
    }

    /**
     * Only the first call uses its Activity argument. Later calls return the same instance, still
     * bound to that first Activity, until destory() is called.
     */
    public static synchronized MutiUtil getInstance(Activity mContext) {

        if (mInstance == null) {
            mInstance = new MutiUtil(mContext);
        }
        return mInstance;
    }

    /**
     * Drops only the shared reference, so the next getInstance builds a new instance. It does not
     * dismiss a layer that is showing.
     */
    public static void destory() {
        mInstance = null;
    }


    /**
     * initView must run first, because parepMenu sets mMDrawercontentView as the layer's content
     * view.
     */
    public void init() {
        initView();
        parepMenu();
        init = true;
    }

    public void parepMenu() {
        boolean isSetYet = false;
        boolean pad = UserPreferenceDefault.isPad();
        if (pad) {
            // The cast runs only on pads. The popup is anchored to the header view when that view
            // exists.
            View capPad = ((HomeActivityImpl) mContext).getPadHeadMutiView();
            if (capPad != null) {
                mBuild = AnyLayer.popup(capPad)
                        .contentAnimator(new Layer.AnimatorCreator() {
                            @Override
                            public Animator createInAnimator(@NonNull View content) {
                                return AnimatorHelper.createTopAlphaInAnim(content);
                            }

                            @Override
                            public Animator createOutAnimator(@NonNull View content) {
                                return AnimatorHelper.createTopAlphaOutAnim(content);
                            }
                        }).backgroundColorInt(0);
                isSetYet = true;
            }
        }
        // Reached on phones, and also on pads whose header view is null; both get a centered
        // dialog.
        if (!isSetYet) {
            boolean dark = isDark();
            mBuild = AnyLayer.dialog(mContext)
                    .gravity(Gravity.CENTER)
                    .backgroundColorInt(!dark ? BaseApplication.getAppContext().getResources().getColor(R.color.tipTextColor2) : AppAllUseUtil.getInstance().getNightColor());
        }

        mBuild.contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(@NonNull View content) {
                        if (pad) {
                            return AnimatorHelper.createTopAlphaInAnim(content);
                        }
                        // The "drwpic" preference defaults to true unless checkIsRainsee or
                        // checkIsKitoHide is true. True gives a 200 ms fade; false gives a 200 ms
                        // slide from the bottom. Pads always use the top fade checked above.
                        if (UserPreference.read("drwpic",
                                !(OsUtil.checkIsRainsee(mContext) || OsUtil.checkIsKitoHide()))) {
                            return AnimatorHelper.createAlphaInAnim(content).setDuration(200);
                        } else {
                            return AnimatorHelper.createBottomInAnim(content).setDuration(200);
                        }

                    }

                    @Override
                    public Animator createOutAnimator(@NonNull View content) {
                        if (pad) {
                            return AnimatorHelper.createTopAlphaOutAnim(content);
                        }
                        // Must mirror the in-animator choice so the panel leaves the way it came
                        // in.
                        if (UserPreference.read("drwpic",
                                !(OsUtil.checkIsRainsee(mContext) || OsUtil.checkIsKitoHide()))) {
                            return AnimatorHelper.createAlphaOutAnim(content).setDuration(200);
                        } else {
                            return AnimatorHelper.createBottomOutAnim(content).setDuration(200);
                        }
                    }
                })
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack_2(true);
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(@NonNull Layer layer) {
                // On non-pad devices only, the home activity restarts its current web animation as
                // the panel starts closing.
                if (mContext instanceof HomeActivityImpl) {
                    if (!UserPreferenceDefault.isPad())
                        ((HomeActivityImpl) mContext).startCurrentWebAnimal();
                }

            }

            @Override
            public void onDismissed(@NonNull Layer layer) {
                // Resets translation and alpha in case the out-animation left the view moved or
                // faded. An Android view can have only one parent, so it is detached before being
                // added to the rebuilt layer.
                mMDrawercontentView.setTranslationY(0);
                mMDrawercontentView.setAlpha(1);
                if (mMDrawercontentView.getParent() != null) {
                    ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                }
                // rebuild the layer so the next show starts from a fresh state
                parepMenu();
            }
        });

    }

    /**
     * Places a snapshot card at the screen position and measured size of source. It requires
     * mMDrawercontentView to be an AbsoluteLayout and source to be already measured; a source that
     * has not been measured yields a zero-size card.
     */
    public View createSnapView(View source, YjWebViewImpls bean, String bitmapPath, String bitmapTitlePath,
                               Bitmap bitmap) {

        AbsoluteLayout fl_rootview = (AbsoluteLayout) mMDrawercontentView;

        // Detaching the reused card first avoids adding a view that already has a parent.
        // Inflation happens only on the first call.
        if (mV_snap != null) {
            fl_rootview.removeView(mV_snap);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            mV_snap = layoutInflater.inflate(R.layout.yj_search_web_list_normal, null);
        }

        ImageView iv_full = mV_snap.findViewById(R.id.iv_full);
        TextView tv_title = mV_snap.findViewById(R.id.tv_title);
        tv_title.setText(bitmapTitlePath);
        boolean dark = BaseApplication.getAppContext().isNightMode();
        // For the bundled home page, the card loads a cached image from the tab cache. The file
        // name is that constant followed by getHomeTheme() and then "night" or "default". If the
        // file is missing, a bundled drawable for the current mode is used.
        if (TextUtils.equals(bean.getUrl(), "file:///android_asset/pages/homepage.html")) {
            String path4 = com.norvanex.modulebase.utils.FileUtil.getTabCache()
                    + "/81602fac78bdc5a8060ba9c43853c1a2" + UserPreferenceDefault.getHomeTheme() + (BaseApplication.getAppContext().isNightMode() ? "night" : "default");
            File file = new File(path4);
            if (file.exists()) {
                GlideLoadUtils.getInstance().glideLoadNoan(iv_full.getContext(), path4, iv_full, 0);
            } else {
                iv_full.setImageResource(dark ? R.drawable.flat_home_night : R.drawable.flat_home);
            }
        } else {
            iv_full.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.black : R.color.daygray));
            String s = bean.getExtraTitleImagePath();
            // Image priority: a non-empty bitmapPath comes first. Within it, the "revovery" marker
            // shows the recovery drawable; otherwise an in-memory bitmap wins over the path. Next
            // comes the tab's extra title image path, with the same marker rule. Failing both, the
            // image is cleared.
            if (!TextUtils.isEmpty(bitmapPath)) {
                if (!TextUtils.equals("revovery", bitmapPath)) {
                    if (bitmap != null) {
                        GlideLoadUtils.getInstance().glideLoadNoan(iv_full.getContext(), bitmap, iv_full, 0);
                    } else {
                        GlideLoadUtils.getInstance().glideLoadNoan(iv_full.getContext(), bitmapPath, iv_full, 0);
                    }
                } else {
                    GlideLoadUtils.getInstance().glideLoadNoan(iv_full.getContext(), com.norvanex.modulebase.R.drawable.muti_recovery, iv_full, 0);
                }
            } else if (!TextUtils.isEmpty(s)) {
                if (!TextUtils.equals("revovery", s)) {
                    GlideLoadUtils.getInstance().glideLoadNoan(iv_full.getContext(), s, iv_full, 0);
                } else {
                    GlideLoadUtils.getInstance().glideLoadNoan(iv_full.getContext(), com.norvanex.modulebase.R.drawable.muti_recovery, iv_full, 0);
                }
            } else {
                iv_full.setImageResource(0);
            }
        }
        int width = source.getMeasuredWidth();
        int height = source.getMeasuredHeight();

        int[] location = new int[2];
        source.getLocationOnScreen(location);

        int statusBarHeight = UiUtil.getStatusBarHeight(mContext);
        // Subtracts the status bar height from the screen y. For example, a source at screen y 300
        // with a 72 px status bar is placed at y 228 in the root.
        int y = location[1] - statusBarHeight;
        int x = location[0];

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        fl_rootview.addView(mV_snap, params);
        mV_snap.setVisibility(View.VISIBLE);
        return mV_snap;
    }


    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        // The pad and phone layouts must both contain the ids looked up below, or findViewById
        // returns null and later calls fail.
        if (UserPreferenceDefault.isPad()) {
            mMDrawercontentView = layoutInflater.inflate(R.layout.muti_layout_normal_pad, null);

        } else {
            mMDrawercontentView = layoutInflater.inflate(R.layout.muti_layout_normal, null);
        }
        mViewPager = mMDrawercontentView.findViewById(R.id.viewPager);
        // The context must be an AppCompatActivity, because the adapter needs its support fragment
        // manager.
        mAdapter = new MutiTabPagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager(), mContext);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side alive, so swiping between the two pages does not
        // recreate their fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On page 0, the title is highlighted and the switch button slides in. On page 1,
                // the other label is highlighted, the switch slides out, and setDataToOtherTabs
                // runs 300 ms later on the main handler. Exceptions from that call are printed
                // instead of thrown.
                if (position == 0) {
                    selectTextView(mTv_title);
                    unselectTextView(mTv_other);
                    if (mIv_switch != null) {
                        mIv_switch.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
                        mIv_switch.startAnimation(animation);
                    }
                } else {
                    selectTextView(mTv_other);
                    unselectTextView(mTv_title);
                    if (mIv_switch != null) {
                        mIv_switch.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
                        mIv_switch.startAnimation(animation);
                    }

                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setDataToOtherTabs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
            }
        });

        mTvysmsg = mMDrawercontentView.findViewById(R.id.tv_ysmsg);
        mLl_bg = mMDrawercontentView.findViewById(R.id.ll_bg);
        initPcView();


        View cl_guide = mMDrawercontentView.findViewById(R.id.cl_guide);
        // The guide defaults to visible. Tapping either tv_iknow or the switch stores false, so
        // later inflations keep it hidden.
        boolean read = UserPreference.read("MUTIGUIDESHOW", true);
        if (read) {
            cl_guide.setVisibility(View.VISIBLE);
        }

        mMDrawercontentView.findViewById(R.id.tv_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference.save("MUTIGUIDESHOW", false);
                cl_guide.setVisibility(View.GONE);
            }
        });
        mIv_switch = mMDrawercontentView.findViewById(R.id.iv_switch);
        mIv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference.save("MUTIGUIDESHOW", false);
                cl_guide.setVisibility(View.GONE);
                // Returns null if the local fragment has not been created yet, in which case the
                // style toggle is skipped.
                TabLocalFragment myFragment = mAdapter.getTabLocalFragment();
                if (myFragment != null) {
                    myFragment.switchStyle();
                }
            }
        });
    }


    /**
     * Does nothing if the layer was never built or is not showing.
     */
    public void dismiss() {
        if (mBuild != null && mBuild.isShown()) {
            mBuild.dismiss();
        }
    }

    /**
     * Order matters: the action mode is closed, the layer is built on first use, the theme is
     * synced, the layer is shown, and only then are the fragments refreshed and the incognito
     * message set. Each step catches its own exceptions, so one failure does not stop the rest.
     */
    public void show(String url, Bitmap bitmap) {
        try {
            if (((HomeActivityImpl) mContext).getActionMode() != null) {
                ((HomeActivityImpl) mContext).getActionMode().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isInit = false;
        if (mBuild == null) {
            init();
            isInit = true;
        }

        try {
            boolean dark = isDark();

            // Maps dark to 1 and light to 2 and compares with the last applied code. For example,
            // dark, dark, then light gives -1→1 (applied), 1 (skipped), then 1→2 (applied).
            int darknow = (dark ? 1 : 2);
            if (darknow != lastDark) {
                lastDark = darknow;
                // Pads colour mLl_bg with a drawable because their popup backdrop is transparent.
                // Phones recolour the dialog backdrop instead.
                if (UserPreferenceDefault.isPad()) {
                    mLl_bg.setBackgroundResource(!dark ? com.norvanex.modulecommon.R.drawable.ignore : com.norvanex.modulecommon.R.drawable.ignore_night);
                } else {
                    mBuild.backgroundColorInt(!dark ? BaseApplication.getAppContext().getResources().getColor(R.color.tipTextColor2) : AppAllUseUtil.getInstance().getNightColor());
                }

                TextView tv_other = mMDrawercontentView.findViewById(R.id.tv_other);
                TextView tv_title = mMDrawercontentView.findViewById(R.id.tv_title);
                try {
                    // Page 0 highlights tv_title. Otherwise tv_other is highlighted.
                    if (mViewPager.getCurrentItem() == 0) {
                        tv_title.setTextColor(!dark ? Color.BLACK : Color.WHITE);
                        tv_other.setTextColor(Color.GRAY);
                    } else {
                        tv_title.setTextColor(Color.GRAY);
                        tv_other.setTextColor(!dark ? Color.BLACK : Color.WHITE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These methods keep their own guard on mType, so the fragments are notified only
                // on a real mode change.
                if (dark) {
                    changetoNight();

                } else {
                    changetoLight();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mBuild.show();

        // Skipped on the first show, when init() has only just created the adapter.
        if (!isInit) {
            try {
                List<YjWebViewImpls> mWebViews = ((UIController) mContext).getTabModel().getTabList();
                TabLocalFragment myFragment = mAdapter.getTabLocalFragment();
                if (myFragment != null) {
                    myFragment.reloadData(mWebViews, url, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            fillCacheData();
            fillData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TabLocalFragment myFragment = mAdapter.getTabLocalFragment();
            if (myFragment != null) {
                // Passes the tab manager's current tab index to the local fragment.
                myFragment.onShow(getTabsManager().indexOfCurrentTab());
                try {
                    // rvReinit runs on a GeekThreadPools worker after a 200 ms sleep, not on the
                    // thread that called show.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                myFragment.rvReinit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TabOtherFragment myFragment = mAdapter.getTabOtherFragment();
            if (myFragment != null) {
                try {
                    myFragment.onShow();
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                myFragment.rvReinit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This cast uses the HomeActivityImpl from modulefunc.impls, not the imported one. A
            // failed cast is caught below.
            String ysMsg = ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).getYsMsg();

            // The message is hidden when isOpenIncognitog() returns 0 or the message is empty;
            // otherwise it is shown with the given text.
            if (BaseApplication.getAppContext().isOpenIncognitog() == 0 || TextUtils.isEmpty(ysMsg)) {
                mTvysmsg.setVisibility(View.GONE);
            } else {
                mTvysmsg.setVisibility(View.VISIBLE);
                mTvysmsg.setText(ysMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False before the first show has built the layer.
     */
    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }

    /**
     * Assumes the context is a UIController; otherwise the cast throws.
     */
    private TabsManagerImpls getTabsManager() {
        return ((UIController) mContext).getTabModel();
    }

    /**
     * Returns early before init() has run, or when already in night mode. Otherwise it asks both
     * fragments to rebind their lists, and any exception is silently dropped.
     */
    public void changetoNight() {
        if (!init) {
            return;
        }
        if (mType == 0) {
            return;
        }
        mType = 0;
        try {
            if (mMDrawercontentView != null && mAdapter != null) {
                TabOtherFragment othermyFragment = mAdapter.getTabOtherFragment();
                if (othermyFragment != null) {
                    othermyFragment.notifyDataSetChanged();
                }
                TabLocalFragment myFragment = mAdapter.getTabLocalFragment();
                if (myFragment != null) {
                    myFragment.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Same as changetoNight but for light mode, without a try block, so exceptions reach the
     * caller; show catches them.
     */
    public void changetoLight() {
        if (!init) {
            return;
        }
        if (mType == 1) {
            return;
        }
        mType = 1;
        if (mMDrawercontentView != null) {
            TabOtherFragment othermyFragment = mAdapter.getTabOtherFragment();
            if (othermyFragment != null) {
                othermyFragment.notifyDataSetChanged();
            }
            TabLocalFragment myFragment = mAdapter.getTabLocalFragment();
            if (myFragment != null) {
                myFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the pager to page 1 with animation, which triggers the deferred setDataToOtherTabs
     * call.
     */
    @Override
    public void showPcTab() {
        mViewPager.setCurrentItem(1, true);
    }

    /**
     * Callback that receives a position to refresh.
     */
    public interface CallBack2 {
        void fresh(int position);
    }
}
