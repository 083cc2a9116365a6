/*
 * Hosts the browser home page: it picks a theme subclass, fills the launcher icon grid and the
 * light-app list, and wires up the search bar, the logo and the edge-swipe back gesture.
 * onViewCreated looks up views on the UI thread and then runs initGridViewdb on a worker pool. The
 * DataListUtil callback either builds the icon lists or installs ready-made ones, and both paths
 * end in init_sc_GridView. The first time that runs, it creates the adapter, wires listeners and,
 * one second later, calls waitInit, which registers with EventBus so the @Subscribe handlers start
 * receiving. The overflow icons and the light-app list live in static lists shared by every
 * instance, and subclasses fill in empty hooks such as getNetMiniProgram, afterViewBind,
 * searchByEdit and reloadSome.
 */
package browser.fragment.home.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import browser.adapter.HomePageSearchdapter;
import browser.fragment.home.ChromeTheme;
import browser.fragment.home.NeTheme;
import browser.fragment.home.OldTheme;
import browser.fragment.home.QuarkTheme;
import browser.fragment.home.ViaTheme;
import browser.fragment.home.WebTheme;
import browser.ui.activities.HomeActivity;
import browser.utils.MyUtils;
import browser.view.PadThreeScrollView;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.MiniProgProviderWrapper;
import com.example.moduledatabase.sql.model.CollectDetailBean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.events.SearchInputEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.impls.HomePageImpl;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulecommon.activitys.LightApp;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulecommon.views.MoreIconPopupWindow;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.moduletheme.views.HomeRootView;
import com.norvanex.moduletheme.views.NoFreshGridView;
import com.norvanex.moduleuser.ui.activitys.DragActivity;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Concrete home pages are subclasses returned by create. The RemoveListener callback removeItem is
 * implemented with an empty body.
 */
public class BaseHome extends Fragment implements SlideCutListView.RemoveListener, HomePageImpl {

    /**
     * Created on the first tap of the "more" icon and reused afterwards; initGridViewdb pushes the
     * new overflow list into it when it already exists.
     */
    private MoreIconPopupWindow mIconPopupVipWindow;
    /**
     * Root of the inflated layout; initView, setHengping and the gesture code read child ids from
     * it. setBackAnim casts it to ConstraintLayout. onDestroyView sets it to null, and the methods
     * that check it stop early after that.
     */
    public View mRootview;
    public SlideCutListView lt1;
    public HomePageSearchdapter adapter;
    public ImageView losefocus_bt;
    /**
     * Icon grid; its column count also sets how many icons fit before initGridViewdb moves the
     * rest into the "more" list.
     */
    public NoFreshGridView mSc_app;
    /**
     * Stays null until init_sc_GridView first runs, and that null check decides whether listeners
     * get wired. onDestroyView resets it, so a recreated view gets a fresh adapter and wiring.
     */
    public BaseAdapter mScGirdViewCardAdapter;
    /**
     * Set in onAttach before super. Many methods cast it to HomeActivity, so the host activity is
     * expected to be one.
     */
    public Context mContext;
    public ImageView v_left;
    public ImageView v_right;
    public EditText mSearchTextAtHome;
    /**
     * Grid contents on the UI side; besides stored icons it can hold synthetic entries with id -1,
     * such as the "more" tile and the "add" tile toggled by grid touches.
     */
    public ArrayList<LauncherIconBean> dataSourceList_sc = new ArrayList<>();
    /**
     * Static, so every home instance sees the same overflow icons; it is cleared and refilled in
     * place on the UI thread.
     */
    public static ArrayList<LauncherIconBean> dataSourceList_sc_more = new ArrayList<>();
    /**
     * Static light-app list, rebuilt by initGridViewdb and by the UpdateLightAppEvent case; its
     * size decides between getNetMiniProgram and afterViewBind.
     */
    public static ArrayList<MiniProgramEvent> mMiniLists = new ArrayList<>();
    /**
     * When true, a tap on v_right runs searchByEdit; otherwise it posts a QR code event.
     */
    public boolean isgosurf;
    /**
     * Set by onSearch and cleared by resumeText.
     */
    public boolean startsurf = false;
    /**
     * Magnitude of the pull progress, 0 to 1; isDownAnim holds its direction and getDownAnim
     * recombines the two into a signed value.
     */
    float downAnim = 1;
    boolean isDownAnim = false;
    //返回手势动画
    private ImageView mLeftRefreshView;
    private ImageView mRightRefreshView;
    /**
     * Flips on each ACTION_DOWN on the grid, alternating between showing and hiding the "add" tile
     * and the dot view.
     */
    boolean addButtonIsShow = false;

    /**
     * Hook for subclasses; waitInit and the UpdateLightAppEvent case call it when the light-app
     * list is short.
     */
    protected void getNetMiniProgram() {

    }

    /**
     * Only a HomeRootView root gets a back reference to this fragment; any other root type is left
     * alone.
     */
    public void bindAima() {
        if (mRootview instanceof HomeRootView) {
            ((HomeRootView) mRootview).setHome(this);
        }
    }

    /**
     * Returns the signed progress, for example downAnim 0.4 with an upward pull gives -0.4;
     * setDownAnim compares against it to skip repeated values.
     */
    public float getDownAnim() {
        return isDownAnim ? downAnim : -downAnim;
    }

    public boolean isDownAnim() {
        return isDownAnim;
    }

    /**
     * Edge view tracked by the current gesture; null between gestures. It is chosen only while
     * null, so the side picked by the first call of a gesture stays fixed until releaseLeftRight.
     */
    View captureView = null;

    /**
     * Moves the left or right edge view by progress f. A first call with f > 0 picks the left
     * view; any other first value, zero included, picks the right view. The left view is anchored
     * with its right edge on the parent's left edge and shifted by w * (1 - f). With w = 80 and f
     * = 0.25 it moves 60 px; at f = 0 it moves the full 80 px, which is the position
     * releaseLeftRight treats as complete. A value of the opposite sign after capture leaves the
     * view where it is.
     */
    public void setBackAnim(float f) {
        Log.e("setBackAnim", f + "");
        if (captureView == null) {
            if (f > 0) {
                // The root must be a ConstraintLayout for this cast and for the ConstraintSet
                // below.
                ConstraintLayout rootview = ((ConstraintLayout) mRootview);
                if (mLeftRefreshView == null) {
                    mLeftRefreshView = new ImageView(getContext());
                    mLeftRefreshView.setTag("left");
                    // A fixed resource id is required because ConstraintSet constraints are keyed
                    // by view id.
                    mLeftRefreshView.setId(R.id.home_left);
                    ((ViewGroup) mRootview).addView(mLeftRefreshView);
                    // The set is cloned only after addView, so it includes the new child, and
                    // applyTo then positions it with the rest of the layout.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootview);
                    constraintSet.connect(mLeftRefreshView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.LEFT);
                    constraintSet.connect(mLeftRefreshView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
                    constraintSet.connect(mLeftRefreshView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                    mLeftRefreshView.setBackgroundResource(R.drawable.bg_left);
                    constraintSet.applyTo(rootview);
                }
                captureView = mLeftRefreshView;
            } else {
                if (mRightRefreshView == null) {
                    mRightRefreshView = new ImageView(getContext());
                    mRightRefreshView.setTag("right");
                    mRightRefreshView.setId(R.id.home_right);
                    ((ViewGroup) mRootview).addView(mRightRefreshView);
                    ConstraintLayout rootview = ((ConstraintLayout) mRootview);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootview);
                    constraintSet.connect(mRightRefreshView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.RIGHT);
                    constraintSet.connect(mRightRefreshView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
                    constraintSet.connect(mRightRefreshView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
                    mRightRefreshView.setBackgroundResource(R.drawable.bg_right);
                    constraintSet.applyTo(rootview);
                }
                captureView = mRightRefreshView;
            }
        }
        // Width is read on each call; before the new view's first layout pass it is 0, so the
        // first frame applies no shift.
        int w = captureView.getWidth();
        // Reaching zero vibrates only when the go-back mode is 1 and the vibration setting is on;
        // bingOne limits how often that fires.
        if (f == 0) {
            if (AppAllUseUtil.getInstance().getGoBackMode() == 1 && AppAllUseUtil
                    .getInstance().isGobackBong()) {
                bingOne();
            }
        }
        if (captureView == mLeftRefreshView && f >= 0) {
            captureView.setTranslationX(w * (1 - f));
        } else if (captureView == mRightRefreshView && f <= 0) {
            captureView.setTranslationX(-w * (1 + f));
        }


    }

    long sysBingTime;
    private Vibrator mVibrator;

    /**
     * Vibrates at most once per 1000 ms: a second call 400 ms after the first returns without
     * vibrating. The pattern {0, 100} starts at once and vibrates for 100 ms. The Vibrator comes
     * from getContext, which falls back to the application context when the fragment is detached.
     */
    public void bingOne() {
        long curTiem = System.currentTimeMillis();
        if (curTiem - sysBingTime < 1000) {
            return;
        }
        sysBingTime = curTiem;
        if (mVibrator == null) {
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] mPattern = new long[]{0, 100};
        mVibrator.vibrate(mPattern, -1); // 第二个参数-1表示不重复

    }

    /**
     * Ends a gesture. If the captured view's offset is within 10 px of its width, for example 75
     * against 80, it posts a DIFINEDFUC event with "15" for the left view or "14" for the right.
     * An offset of 60 against 80 posts nothing. Either way the view snaps back and captureView is
     * cleared, so the next gesture picks its side again.
     */
    public void releaseLeftRight() {
        if (captureView == null) {
            return;
        }
        if (Math.abs(Math.abs(captureView.getTranslationX()) - captureView.getWidth()) < 10) {
            if (captureView == mLeftRefreshView) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "15"));
            } else {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "14"));
            }
        }
        captureView.setTranslationX(0);
        captureView = null;
    }

    /**
     * The sign of d sets the direction, but 0 keeps the previous one; the magnitude drives alpha
     * and scale. For d = -0.5: direction becomes up, alpha 0.5, scale 0.9 + 0.05 = 0.95, and
     * ll_view moves -120 * 0.5 = -60 px. At d = 1 everything is opaque, full size and unshifted.
     */
    public void setDownAnim(float d) {
        if (getDownAnim() == d) {
            return;
        }
        if (d != 0) {
            isDownAnim = d > 0;
        }
        d = Math.abs(d);
        downAnim = d;
        if (d >= 0) {
            losefocus_bt.setAlpha(d);
            mSc_app.setAlpha(downAnim);
        }
        float scale = 0.9f + 0.1f * d;
        losefocus_bt.setScaleX(scale);
        losefocus_bt.setScaleY(scale);
        mSc_app.setScaleX(scale);
        mSc_app.setScaleY(scale);
        // The layout must contain ll_view; it slides up to 120 px, downward or upward according to
        // isDownAnim.
        View ll_view = mRootview.findViewById(R.id.ll_view);
        if (isDownAnim) {
            ll_view.setTranslationY(120f * (1 - d));
        } else {
            ll_view.setTranslationY(-120f * (1 - d));
        }
    }


    /**
     * Any URL other than the bundled homepage asset gets a WebTheme for that URL. For the asset,
     * the stored home theme state picks the subclass, and NEWMIMICRY or any unrecognised state
     * yields NeTheme.
     */
    public static BaseHome create(String url) {
        if (!TextUtils.equals("file:///android_asset/pages/homepage.html", url)) {
            return new WebTheme(url);
        }
        if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.NEWMIMICRY.getState()) {
            return new NeTheme();
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.OLD.getState()) {
            return new OldTheme();
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.QUARK.getState()) {
            return new QuarkTheme();
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.CHROME.getState()) {
            return new ChromeTheme();
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.VIA.getState()) {
            return new ViaTheme();
        }
        return new NeTheme();
    }

    /**
     * Runs on the main thread once waitInit has registered the fragment. Colour messages carry an
     * int in decimal text, so a value of "-16777216" becomes opaque black (0xFF000000), and
     * non-numeric text throws NumberFormatException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeFragmentChange(HomeFragmentChange homeFragmentChange) {

        switch (homeFragmentChange.getTp()) {
            case THINKCOLOR:
                if (adapter != null) {
                    adapter.setTextColor(Integer.parseInt(homeFragmentChange.getMsg()));
                }
                break;
            // Unlike USERINPUTCOLOR below, this case only recolours and leaves empty text empty.
            case USERINPUTCOLORSIMPLE:
                mSearchTextAtHome.setTextColor(Integer.parseInt(homeFragmentChange.getMsg()));
                break;
            // If the box is empty, it is filled with a fixed sample text before recolouring, so
            // the new colour is visible.
            case USERINPUTCOLOR:
                if (mSearchTextAtHome == null) {
                    return;
                }
                if (TextUtils.isEmpty(mSearchTextAtHome.getText().toString())) {
                    mSearchTextAtHome.setText("晴空");
                }
                mSearchTextAtHome.setTextColor(Integer.parseInt(homeFragmentChange.getMsg()));
                break;
            // Any message other than "show" hides the logo with INVISIBLE, so it still takes up
            // layout space.
            case LOGOSHOW:
                if (TextUtils.equals(homeFragmentChange.getMsg(), "show")) {
                    losefocus_bt.setVisibility(View.VISIBLE);
                } else {
                    losefocus_bt.setVisibility(View.INVISIBLE);
                }
                break;
            // Only the id -1 entries (mini-program icons and synthetic tiles) get the new title
            // colour. DataListUtil's cache is then cleared, the same step updategridF takes before
            // a reload.
            case LIGHTFONTCOLOR:
                for (int i = 0; i < dataSourceList_sc.size(); i++) {
                    if (dataSourceList_sc.get(i).getId() == -1) {
                        dataSourceList_sc.get(i).getTitle().setColortitle(Integer.parseInt(homeFragmentChange.getMsg()));
                    }
                }
                DataListUtil.getInstance(mContext).clearcache();
                mScGirdViewCardAdapter.notifyDataSetChanged();
                break;
            case KUANCOLOR:
                resetKuanColor();
                break;
            // NEWMIMICRY homes skip the activity's background reset; every other theme delegates
            // it to HomeActivity.initBg.
            case BGTRANS:
                if (BaseApplication.getAppContext().getHomeTheme() != HomeTheme.NEWMIMICRY.getState()) {
                    ((HomeActivity) mContext).initBg();
                }
                break;
            // Rebuilds the static light-app list from the provider. It stops at the first entry
            // without an event and skips place 0 entries, which initGridViewdb shows as grid icons
            // instead. Size is checked before adding, so at most 16 entries are kept.
            case UpdateLightAppEvent:
                mMiniLists.clear();
                ArrayList<MiniProgramLists> miniProgramListsArrayList = MiniProgProviderWrapper.get();
                for (MiniProgramLists keyitem : miniProgramListsArrayList) {
                    MiniProgramEvent event = keyitem.getMiniProgramEvent();
                    if (event == null) {
                        break;
                    }
                    if (keyitem.getPlace() == 0) {
                        continue;
                    }
                    if (mMiniLists.size() > 15) {
                        break;
                    }
                    mMiniLists.add(event);
                }
                if (mMiniLists.size() < 20) {
                    getNetMiniProgram();
                } else {
                    afterViewBind();
                }
                break;
            // Ignored on a pad while the three-pane view is shown. The message is a
            // LauncherIconBean in JSON. Number 0 opens the item through onitemclick; any other
            // number opens DragActivity with the icon id as "selectid", using a slide-up
            // transition.
            case onItemClick:
                if (BaseApplication.getAppContext().isPad() && PadThreeScrollView.getInstance
                        ((HomeActivity) mContext).isShow()) {
                    return;
                }
                String homeitemstr = homeFragmentChange.getMsg();
                int clicktype = homeFragmentChange.getNumber();
                Gson gson = AppAllUseUtil.getInstance().getGson();
                LauncherIconBean bean = gson.fromJson(homeitemstr, LauncherIconBean.class);
                if (clicktype == 0) {
                    onitemclick(bean);
                } else {
                    int iconId = bean.getId();
                    Intent intent = new Intent(mContext, DragActivity.class);
                    intent.putExtra("selectid", iconId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim
                            .animal_alpha_dismiss);
                }
                break;
        }
    }

    /**
     * Hook for the KUANCOLOR message.
     */
    public void resetKuanColor() {

    }

    /**
     * Writes nothing to outState and skips super, so the fragment saves no state of its own here.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so fields such as the lists and the
        // popup outlive the view; onDestroyView clears the view-bound parts.
        setRetainInstance(true);
    }


    /**
     * View lookups happen synchronously, and any exception from them is shown as a long toast. The
     * grid load runs on the worker pool, so its exceptions are not caught by this try.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            try {
                initView();
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        initGridViewdb();
                    }
                });
            } catch (Exception e) {
                ToastUtil.showLongToast(mContext, e.getMessage());
            }
        }
    }

    /**
     * Renders the host's frame layout to a bitmap on the calling thread, then saves it on a worker
     * at quality 100. The file name joins the MD5 of the homepage asset URL, the home theme and
     * "night" or "default", so each theme and mode keeps its own snapshot. Recycled or null
     * bitmaps are skipped.
     */
    public void capture() {
        Bitmap bitmap = MyUtils.viewConversionBitmap(((HomeActivity) mContext).mframeLayout);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        String name = Md5Util.MD5("file:///android_asset/pages/homepage.html") + UserPreferenceDefault.getHomeTheme() +
                                (BaseApplication.getAppContext().isNightMode() ? "night" : "default");
                        BitmapUtil.saveBmpToSd(name, bitmap, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs once, from init_sc_GridView when the adapter is first created. v_left opens the engine
     * chooser, a tap on v_right searches or scans depending on isgosurf, and a long press on
     * v_right posts QRCODE_LONG and consumes the touch. The logo is then looked up again and
     * loaded; the notice check is skipped when the OsUtil check returns true, and errors in either
     * are only logged.
     */
    public void initView2() {
        v_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnigineMsgUtil.getInstance(mContext).setEnigne(mContext, v_left, null);
            }
        });


        v_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isgosurf) {
                    searchByEdit();
                    //insure we always hide soft keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchTextAtHome.getWindowToken(), 0);
                } else {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
                }

            }


        });
        //长按扫描图标
        v_right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE_LONG));
                return true;
            }
        });
        if (mRootview != null) {
            losefocus_bt = mRootview.findViewById(R.id.losefocus_bt);
        }
        try {
            initBgandLogo();
            if (!OsUtil.checkIsGoogleYjOrKito(mContext)) {
                initNotice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a worker, compares the saved "NEWVERSION" code with the installed versionCode. The
     * current code is stored only when they differ, the view still exists and THEMEONCE (default
     * true) is set. Lookup errors are ignored.
     */
    private void initNotice() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int newversioncode = UserPreference.read("NEWVERSION", -1);
                boolean showYinsi = BaseMmkv.read(UserPreferenceDefault.THEMEONCE, true);
                try {
                    PackageManager pm = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext()
                            .getPackageManager();
                    String pk = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getPackageName();
                    PackageInfo pi = pm.getPackageInfo(pk, 0);
                    int curversion = pi.versionCode;
                    if (newversioncode == curversion) {
                        return;
                    }
                    if (mRootview == null) {
                        return;
                    }
                    if (!showYinsi) {
                        return;
                    }
                    UserPreference.save("NEWVERSION", curversion);
                } catch (Exception ignored) {
                }
            }
        });
    }


    /**
     * Hook run when v_right is tapped while isgosurf is true.
     */
    public void searchByEdit() {
    }

    /**
     * Registration is guarded so repeat calls don't register twice. With 12 or fewer light apps it
     * calls getNetMiniProgram, otherwise afterViewBind.
     */
    public void waitInit() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mMiniLists.size() <= 12) {
            getNetMiniProgram();
        } else {
            afterViewBind();
        }

        // Each touch calls hideList. ACTION_DOWN toggles the "add" tile unless HOMEHIDEVIEW is
        // set. The listener returns false, so the grid still scrolls and handles item clicks.
        mSc_app.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideList();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!UserPreference.read("HOMEHIDEVIEW",
                                false)) {
                            View iv_points = mRootview
                                    .findViewById(R.id.iv_points);
                            // Without the dot view in the layout the toggle is skipped, and
                            // addButtonIsShow is left unchanged.
                            if (iv_points == null) {
                                return false;
                            }
                            //显示浮动圆点
                            if (addButtonIsShow) {
                                // Removes only the first "add" entry and stops, so the loop never
                                // keeps stepping through indices that shifted after removal.
                                addButtonIsShow = false;
                                iv_points.setVisibility(View.INVISIBLE);
                                mSc_app.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            for (int i = 0; i < dataSourceList_sc.size(); i++) {
                                                if (!TextUtils.equals(dataSourceList_sc.get(i).getUrl(), "add")) {
                                                    continue;
                                                }
                                                dataSourceList_sc.remove(i);
                                                getActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (mScGirdViewCardAdapter != null) {
                                                                    mScGirdViewCardAdapter
                                                                            .notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                // The dot shows only when CEBIANSHUQIAN is true (its default), but
                                // the flag flips either way, so the next touch hides again.
                                if (BaseMmkv
                                        .read("CEBIANSHUQIAN",
                                                true)) {
                                    iv_points.setVisibility(View.VISIBLE);
                                }
                                addButtonIsShow = true;
                                mSc_app.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            boolean have = false;
                                            // The whole list is scanned for an existing tile, so
                                            // repeated touches never add a second "add" entry; a
                                            // new one goes at the end in the user's font colour.
                                            for (int i = 0; i < dataSourceList_sc.size(); i++) {
                                                if (TextUtils.equals(dataSourceList_sc.get(i).getUrl(), "add")) {
                                                    have = true;
                                                }
                                            }
                                            if (!have) {
                                                int xscolor = UserPreferenceDefault.getFontsColor();
                                                dataSourceList_sc.add(createAddIcon(xscolor));
                                                getActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (mScGirdViewCardAdapter != null) {
                                                                    mScGirdViewCardAdapter
                                                                            .notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                        }
                        break;
                }
                return false;
            }

        });
        // The layout must contain ll_bg; tapping it drops focus from the search box and hides the
        // soft keyboard.
        if (mRootview == null) {
            return;
        }
        ConstraintLayout ll_bg = mRootview.findViewById(R.id.ll_bg);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchTextAtHome.clearFocus();
                InputTools.HideKeyboard(mSearchTextAtHome);
            }
        });

    }

    private void hideList() {

    }


    /**
     * The root is detached from its parent and the adapter dropped, so a later view gets new
     * wiring from init_sc_GridView. Unregistering here stops events from reaching views that no
     * longer exist; waitInit registers again for the next view.
     */
    @Override
    public void onDestroyView() {
        if (mRootview != null && mRootview.getParent() != null) {
            ((ViewGroup) mRootview.getParent()).removeView(mRootview);
        }
        mScGirdViewCardAdapter = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mRootview = null;
        super.onDestroyView();
    }

    /**
     * Landscape uses 8 columns and a logo at 20% of the width; portrait uses the theme's column
     * count and 40%. The column count also sets the overflow threshold at the next grid load.
     * Views are looked up again, and errors, such as a missing root, are only logged.
     */
    public synchronized void setHengping(boolean b) {
        try {
            mSc_app = mRootview.findViewById(R.id.sc_app);
            losefocus_bt = mRootview
                    .findViewById(R.id.losefocus_bt);
            if (b) {
                mSc_app.setNumColumns(8);
                ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) losefocus_bt
                        .getLayoutParams());
                lp.matchConstraintPercentWidth = 0.2f;
                losefocus_bt.setLayoutParams(lp);
            } else {
                mSc_app.setNumColumns(ThemeAppUtil.getInstance().getHomePageMoreIconSize2());
                ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) losefocus_bt
                        .getLayoutParams());
                lp.matchConstraintPercentWidth = 0.4f;
                losefocus_bt.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isRegistered check makes this a no-op when onDestroyView or destory has already
     * unregistered.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Lets callers outside the lifecycle stop event delivery; it can be called repeatedly without
     * effect.
     */
    public void destory() {
        //取消对EventBus的注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Hook called when the light-app list is large enough that no network fetch is needed.
     */
    public void afterViewBind() {

    }

    /**
     * mRootview and mContext must be set before this runs. Night mode colours the search text with
     * a fixed resource colour; otherwise the saved user input colour is used.
     */
    public void initView() {
        v_left = mRootview
                .findViewById(R.id.fl_left);
        v_right = mRootview.findViewById(R.id.homepage_go);
        mSearchTextAtHome = mRootview.findViewById(R.id.homepage_tx);
        if (BaseApplication.getAppContext().isNightMode()) {
            mSearchTextAtHome.setTextColor(mContext.getResources().getColor(R
                    .color.left_fonts_color));
        } else {
            int readtrantag = UserPreferenceDefault.getUserInputColor();
            mSearchTextAtHome.setTextColor(readtrantag);
        }

        mSc_app = mRootview
                .findViewById(R.id.sc_app);
    }

    /**
     * A disabled logo is hidden with GONE. Otherwise a worker reads the saved logo value: text
     * starting with "http" is loaded by Glide, anything else is decoded as a file path, and all
     * view updates are posted back to the logo view.
     */
    private void initBgandLogo() {
        if (!UserPreferenceDefault.getLogoShow()) {
            if (losefocus_bt != null) {
                losefocus_bt.setVisibility(View.GONE);
            }
        } else {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    String readlogo64 = UserPreferenceDefault.getLogo();
                    if (!TextUtils.isEmpty(readlogo64)) {
                        try {
                            if (readlogo64.startsWith("http")) {
                                if (losefocus_bt != null) {
                                    losefocus_bt.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(mContext).load(readlogo64).into(losefocus_bt);
                                        }
                                    });
                                }
                            } else {
                                String filepath = readlogo64;
                                // 下面2行 只解析图片边沿
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;

                                BitmapFactory.decodeFile(filepath, options);
                                int imageWidth = options.outWidth; // 获得图片的实际高和宽
                                int imageHeight = options.outHeight;
                                System.out.println("picture " + imageWidth + " "
                                        + imageHeight);
                                Display dpDisplay = getActivity().getWindowManager()
                                        .getDefaultDisplay(); // 获得屏幕的高和宽
                                int windowWidth = dpDisplay.getWidth();
                                int windowHeight = dpDisplay.getHeight();
                                int dx = imageWidth / windowWidth; // 计算缩放比
                                int dy = imageHeight / windowHeight;
                                int scale = 1;
                                if (dx >= dy && dx >= 1) {
                                    scale = dx;
                                } else if (dx < dy && dy >= 1) {
                                    scale = dy;
                                }
                                // 设置缩放比例
                                options.inSampleSize = scale;
                                options.inJustDecodeBounds = false;

                                // decodeFile returns null for an unreadable file, and setting that
                                // clears the logo image.
                                final Bitmap myBitmap = BitmapFactory.decodeFile(readlogo64, options);
                                if (losefocus_bt != null) {
                                    losefocus_bt.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            losefocus_bt.setImageBitmap(myBitmap);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no saved logo only night mode loads the white default; in day mode
                        // the image from the layout stays.
                        if (BaseApplication.getAppContext().isNightMode()) {
                            if (losefocus_bt != null) {
                                losefocus_bt.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (losefocus_bt != null) {
                                            Glide.with(losefocus_bt.getContext())
                                                    .load(R.mipmap.home_top_white)
                                                    .into(losefocus_bt);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the worker pool, from onViewCreated and updategridF. A one-time flag resets the home
     * cache setting and two feature prefs on the first run. DataListUtil then calls back either
     * bk, which builds the lists, or bk2, which hands over three ready lists; both finish through
     * init_sc_GridView.
     */
    public void initGridViewdb() {
        if (BaseMmkv.read("5.6.6once", true)) {
            BaseMmkv.save("5.6.6once", false);
            BaseMmkv.save(UserPreferenceDefault.USERPREFER_HOMECACHE, false);
            UserPreferenceDefault.setMovie(false);
            UserPreferenceDefault.setWangp(false);
        }
        DataListUtil.getInstance(mContext).Loghtapp(mContext, new DataListUtil.CallBack() {
            @Override
            public void bk(ArrayList<LauncherIconBean> preDataSourceList_sc, int xscolor) {
                //将miniprogram转换为LauncherIconBean
                ArrayList<MiniProgramLists> miniProgramListsArrayList = MiniProgProviderWrapper.get();
                // Walks the provider list in order and stops entirely at the first entry without
                // an event. Place 0 entries become grid icons with id -1. The rest go to the
                // static mMiniLists, which is cleared first. Size is checked before adding, so
                // the list stops at 16 entries.
                mMiniLists.clear();
                for (MiniProgramLists keyitem : miniProgramListsArrayList) {
                    MiniProgramEvent event = keyitem.getMiniProgramEvent();
                    if (event == null) {
                        break;
                    }
                    if (keyitem.getPlace() == 0) {
                        preDataSourceList_sc.add(new LauncherIconBean()
                                .setTitle(new LauncherIconTitleBean().setTitle(event.getName())
                                        .setMode(1).setImg(event.getImg())
                                        .setStitle(event.getTopcoler())
                                        .setColorbg(0)
                                        .setColortitle(xscolor)).setId(-1).setUrl(event.getUrl()));
                    } else {
                        if (mMiniLists.size() > 15) {
                            break;
                        }
                        mMiniLists.add(event);
                    }
                }


                // Stock launcher icons are appended after the mini-program icons, and sortData
                // then orders the combined list.
                ArrayList<LauncherIconBean> targetList = LauncherProviderWrapper.getStockLuncher();
                preDataSourceList_sc.addAll(targetList);
                ArrayList<LauncherIconBean> sortDialist = com.norvanex.moduleuser.utils.MyUtils.sortData(preDataSourceList_sc);
                ArrayList<LauncherIconBean> gridList = new ArrayList<>();
                ArrayList<LauncherIconBean> moreList = new ArrayList<>();
                // With N = getHomePageMoreIconSize(columns) and more than N items, the first N - 1
                // stay in the grid, the rest go to moreList, and a "more" tile fills the last
                // cell. For N = 10 and 14 items, indices 0 to 8 plus "more" make 10 cells and
                // indices 9 to 13 overflow. Exactly N items all stay and get no tile.
                if (sortDialist.size() > ThemeAppUtil.getInstance().getHomePageMoreIconSize(mSc_app.getNumColumns())) {
                    for (int i = 0; i < sortDialist.size(); i++) {
                        if (i < ThemeAppUtil.getInstance().getHomePageMoreIconSize(mSc_app.getNumColumns()) - 1) {
                            gridList.add(sortDialist.get(i));
                        } else {
                            //超出部分放入更多弹窗显示
                            moreList.add(sortDialist.get(i));
                        }
                    }
                    //添加一个"更多"图标到末尾
                    LauncherIconBean dashSerach = new LauncherIconBean();
                    dashSerach.setId(-1);
                    dashSerach.setUrl("more");
                    LauncherIconTitleBean titleBean = new LauncherIconTitleBean();
                    titleBean.setTitle(getResources().getString(R.string.more));
                    titleBean.setMode(1);
                    titleBean.setImg("more_icon");
                    titleBean.setColorbg(0);
                    titleBean.setColortitle(xscolor);
                    dashSerach.setTitle(titleBean);
                    gridList.add(dashSerach);
                } else {
                    gridList.addAll(sortDialist);
                }

                //缓存
                DataListUtil.getInstance(mContext).saveHomeCache(gridList, moreList, mMiniLists);

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataSourceList_sc.clear();
                        dataSourceList_sc.addAll(gridList);
                        dataSourceList_sc_more.clear();
                        dataSourceList_sc_more.addAll(moreList);
                        if (mIconPopupVipWindow != null) {
                            mIconPopupVipWindow.notifyDataSetChanged(dataSourceList_sc_more);
                        }
                    }
                });

                // Called from the worker after the swap has been queued; init_sc_GridView queues
                // its own UI work behind it, so the adapter sees the swapped lists.
                init_sc_GridView();

            }

            @Override
            public void bk2(ArrayList<LauncherIconBean> l1, ArrayList<LauncherIconBean> l2, ArrayList<MiniProgramEvent> l3) {
                // The static light-app list is replaced on the calling thread and the grid lists
                // on the UI thread. Unlike bk, this path leaves an existing popup as it was.
                mMiniLists.clear();
                mMiniLists.addAll(l3);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataSourceList_sc.clear();
                        dataSourceList_sc_more.clear();
                        dataSourceList_sc.addAll(l1);
                        dataSourceList_sc_more.addAll(l2);
                    }
                });
                init_sc_GridView();
            }
        });
    }

    /**
     * Builds the synthetic "add" tile: id -1, url "add", no title, "home_icon_add" image and the
     * given title colour. Tapping it reaches the "add" branch of onitemclick.
     */
    public LauncherIconBean createAddIcon(int xscolor) {
        LauncherIconBean dashSerach = new LauncherIconBean();
        dashSerach.setId(-1);
        dashSerach.setUrl("add");
        LauncherIconTitleBean titleBean = new LauncherIconTitleBean();
        titleBean.setTitle("");
        titleBean.setMode(1);
        titleBean.setImg("home_icon_add");
        titleBean.setColorbg(0);
        titleBean.setColortitle(xscolor);
        dashSerach.setTitle(titleBean);
        return dashSerach;
    }

    /**
     * The engine icon is refreshed on the calling thread, and the rest runs on the UI thread. The
     * first call creates the theme's adapter over dataSourceList_sc, wires listeners and schedules
     * waitInit after 1000 ms. Later calls only notify, since the list is refilled in place.
     */
    private void init_sc_GridView() {
        EnigineMsgUtil.getInstance(mContext).icon(v_left);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mScGirdViewCardAdapter == null) {
                    mScGirdViewCardAdapter = ThemeAppUtil.getInstance().getHomeAdapter(mContext, dataSourceList_sc);
                    mSc_app.setAdapter(mScGirdViewCardAdapter);
                    initView2();
                    onlistener();
                    mSc_app.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waitInit();
                        }
                    }, 1000);
                } else {
                    mScGirdViewCardAdapter.notifyDataSetChanged();
                }
            }
        });


    }


    /**
     * Chat-host URLs open the chat screen first. Id -1 items carry a code or a URL in their url:
     * "0" does nothing, fixed codes open built-in screens, "more" and "add" handle the synthetic
     * tiles, and any other value opens as a light app. Other ids are stored entries whose url may
     * be plain text or CollectDetailBean JSON, and their link goes to onSearch.
     */
    public void onitemclick(LauncherIconBean bean) {
        if (bean.getUrl().startsWith("https://ai.browser.example/")) {
            IntentUtil.goChat(mContext);
            return;
        }
        if (bean.getId() == -1) {
            String url = bean.getUrl();
            if (!bean.getUrl().equals("0")) {
                if (bean.getUrl().equals("2")) {
                    browser.Customizedwebview.detect.util.IntentUtil.getInstance().TranslateApp(mContext);

                } else if (bean.getUrl().equals("1")) {
                    // Codes "1" and "7" clear a feature flag on a worker. When the navigation URL
                    // is the bundled homepage, they also clear the cache and post
                    // UpdateGridFirstEvent, so updategridF rebuilds the grid.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            BaseMmkv.save("NEW_YOUHUIv3", false);
                            if (TextUtils.equals(com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance()
                                            .getDaohangUrl(),
                                    "file:///android_asset/pages/homepage.html")) {
                                DataListUtil.getInstance(mContext).clearcache();
                                EventBus.getDefault().post(new UpdateGridFirstEvent());
                            }
                        }
                    });

                    if (OsUtil.isGecko()) {
                        com.norvanex.moduleuser.utils.IntentUtil.getInstance().LightSysApp(mContext, ServiceApi.youhuiQuanHome() + "/index.php/m/");
                    } else {
                        com.norvanex.moduleuser.utils.IntentUtil.getInstance().LightApp(mContext, ServiceApi.youhuiQuanHome() + "/index.php/m/");
                    }
                } else if (bean.getUrl().equals("7")) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            BaseMmkv.save("NEW_NEWSv2", false);
                            if (TextUtils.equals(com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance()
                                            .getDaohangUrl(),
                                    "file:///android_asset/pages/homepage.html")) {
                                DataListUtil.getInstance(mContext).clearcache();
                                EventBus.getDefault().post(new UpdateGridFirstEvent());
                            }
                        }
                    });
                    com.norvanex.moduleuser.utils.IntentUtil.getInstance().NewsApp(mContext);
                } else if (bean.getUrl().equals("10")) {
                    com.norvanex.moduleuser.utils.IntentUtil.getInstance().XspApp(mContext);
                } else if (bean.getUrl().equals("8")) {
                    com.norvanex.moduleuser.utils.IntentUtil.getInstance().MusicApp(mContext);
                } else if (bean.getUrl().equals("12")) {
                    int nightmode = BaseApplication.getAppContext().isNightMode() ? 1 : 0;
                    int theme = BaseApplication.getAppContext().isNeTheme() ? 0 : 1;
                    url = String.format("https://anime.browser.example/", nightmode + "", theme + "");
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
                } else if (bean.getUrl().equals("13")) {
                    IntentUtil.goPlug(mContext, 9999);
                } else if (bean.getUrl().equals("9")) {
                    // Without a logged-in user a sticky LOGIN event is posted; otherwise
                    // VipActivity opens.
                    UserMsgBean bean2 = UserUtil.getUserInfo();
                    if (bean2 == null) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                    } else {
                        Context context = getContext();
                        Intent intentv = new Intent(context, VipActivity.class);
                        startActivity(intentv);
                    }

                } else if (TextUtils.equals(bean.getUrl(), "more")) {
                    // The popup is built once over the shared overflow list; later taps only
                    // refresh its background before showing it.
                    if (mIconPopupVipWindow == null) {
                        mIconPopupVipWindow = new MoreIconPopupWindow(
                                (Activity) mContext, ((HomeActivity) mContext).mStatusBarHeight, dataSourceList_sc_more);
                    } else {
                        mIconPopupVipWindow.updateBg();
                    }
                    mIconPopupVipWindow.showPopupWindow();
                } else if (bean.getUrl().equals("add")) {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB,
                            ServiceApi.clubApi() + "collect.html"));

                } else if (bean.getUrl().equals("523")) {
                    IntentUtil.goChat(mContext);
                } else {
                    // The light app receives the url, title and top colour. NEW_DOCUMENT with
                    // MULTIPLE_TASK gives each launch its own task in recents.
                    Intent intent = new Intent(mContext, LightApp.class);
                    MiniProgramEvent event = new MiniProgramEvent();
                    event.setUrl(bean.getUrl());
                    event.setName(bean.getTitle().getTitle());
                    event.setTopcoler(bean.getTitle().getStitle());
                    intent.putExtra("program", event);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                }
            }
        } else {
            // Empty urls are ignored. If the url doesn't parse as CollectDetailBean JSON, the raw
            // string is searched.
            String orurl = bean.getUrl();
            if (TextUtils.isEmpty(orurl)) {
                return;
            }
            String url = orurl;
            try {
                CollectDetailBean bean2 = new Gson().fromJson(orurl, CollectDetailBean.class);
                url = bean2.getUrl();
            } catch (Exception e) {
            }
            onSearch(url);

        }
    }

    /**
     * Tap and long press on the logo both post EDITUIDIALOG, and both are suppressed on a pad
     * while the three-pane view is shown. The long press returns true so the tap handler doesn't
     * fire as well.
     */
    public void onlistener() {
        if (losefocus_bt != null) {
            losefocus_bt.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (BaseApplication.getAppContext().isPad() && PadThreeScrollView
                            .getInstance((HomeActivity) mContext).isShow()) {
                        return true;
                    }
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
                    return true;
                }
            });

            losefocus_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseApplication.getAppContext().isPad() && PadThreeScrollView
                            .getInstance((HomeActivity) mContext).isShow()) {
                        return;
                    }
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
                }
            });
        }

    }


    /**
     * The context is stored before super so that getContext has it early. The frame layout asks
     * its ancestors not to intercept touches; a host that isn't a HomeActivity only logs the cast
     * failure.
     */
    public void onAttach(Context context) {
        mContext = context;
        try {
            if (((HomeActivity) context).mframeLayout != null) {
                ((HomeActivity) context).mframeLayout.requestDisallowInterceptTouchEvent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    /**
     * Falls back to the application context when mContext is unset, so system service lookups
     * still get a Context.
     */
    public Context getContext() {
        if (mContext == null) {
            return BaseApplication.getAppContext();
        }
        return mContext;
    }

    public void initdapter() {

    }

    /**
     * Sticky, so an event posted before waitInit registers the fragment is delivered on
     * registration. The main-thread handler hands work to the pool, which clears the cache,
     * reloads the grid and then calls reloadSome with the night flag.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updategridF(UpdateGridFirstEvent updateGridFirstEvent) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                DataListUtil.getInstance(mContext).clearcache();
                initGridViewdb();
                reloadSome(updateGridFirstEvent.isFromNight());
            }
        });

    }

    /**
     * Hook run after a grid reload; the flag comes from UpdateGridFirstEvent.isFromNight.
     */
    public void reloadSome(boolean IsnightOrchange) {
    }


    /**
     * Fills the search box only for non-empty names; an empty name leaves the current text.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onUpdateEvent(UpdateInputEvent updateInputEvent) {
        if (!TextUtils.isEmpty(updateInputEvent.getName())) {
            mSearchTextAtHome.setText(updateInputEvent.getName());
        }
    }

    /**
     * Sets the shared list height to half the display height, for example 2340 gives 1170; errors
     * are only logged.
     */
    public void hengping() {
        try {
            WindowManager wm1 = ((Activity) mContext).getWindowManager();
            int height1 = wm1.getDefaultDisplay().getHeight();
            com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setListheight(height1 / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Night mode uses a fixed search colour and loads the white default logo only when there is no
     * custom logo and the theme is NeTheme or no custom background is set. Day mode restores the
     * saved input colour and the default logo when there is no custom logo. The notice text turns
     * white in night mode and gray in day mode, if it exists.
     */
    public void changeToNight(boolean isnight) {
        TextView tv_update_notice = mRootview == null ? null : mRootview.findViewById(R.id.tv_update_notice);
        if (isnight) {
            try {
                if (mRootview != null) {
                    mSearchTextAtHome = mRootview.findViewById(R.id.homepage_tx);
                    mSearchTextAtHome.setTextColor(mContext.getResources().getColor(R.color.left_fonts_color));
                    String readlogo64 = UserPreferenceDefault.getLogo();
                    String readbg64 = UserPreferenceDefault.getBg();
                    if (TextUtils.isEmpty(readlogo64) && (this instanceof NeTheme
                            || TextUtils.isEmpty(readbg64))) {
                        Glide.with(losefocus_bt.getContext()).load(R.mipmap.home_top_white).into(losefocus_bt);
                    }
                    if (tv_update_notice != null) {
                        tv_update_notice.setTextColor(0xffffffff);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (mRootview != null) {
                    mSearchTextAtHome = mRootview.findViewById(R.id.homepage_tx);
                    int readtrantag = UserPreferenceDefault.getUserInputColor();
                    mSearchTextAtHome.setTextColor(readtrantag);
                    String readlogo64 = UserPreferenceDefault.getLogo();
                    if (TextUtils.isEmpty(readlogo64)) {
                        Glide.with(losefocus_bt.getContext()).load(R.mipmap.home_top).into(losefocus_bt);
                    }
                    if (tv_update_notice != null) {
                        tv_update_notice.setTextColor(mContext.getResources().getColor(R.color.nightgraytext));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Gives the grid focus, looks up v_left again and refreshes the engine icon on a worker. With
     * no root, the lookup throws and the error is only logged.
     */
    public void resume() {
        try {
            if (mSc_app != null) {
                mSc_app.requestFocus();
            }
            v_left = mRootview
                    .findViewById(R.id.fl_left);

            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    EnigineMsgUtil.getInstance(mContext).icon(v_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default for themes without their own back history; goBack and onHide below are empty hooks.
     */
    public boolean canGoBack() {
        return false;
    }

    public void goBack() {

    }

    public void onHide() {

    }

    /**
     * Empty text is ignored. Otherwise it marks surfing, hands the text to HomeActivity as a
     * SearchInputEvent and, unless the OsUtil check is true, records a "search" analytics event
     * keyed by the current time. Analytics errors are swallowed.
     */
    public void onSearch(String mSearchtext) {
        if (TextUtils.isEmpty(mSearchtext)) {
            return;
        }
        startsurf = true;
        SearchInputEvent searchInputEvent = new SearchInputEvent();
        searchInputEvent.setUrl(mSearchtext);
        ((HomeActivity) mContext).onsearchEvent(searchInputEvent);
        try {
            if (!OsUtil.checkIsGoogleYjOrKito(mContext)) {
                Map<String, Object> music = new HashMap<String, Object>();
                music.put("key", "" + System.currentTimeMillis());
                MobclickAgent.onEventObject(mContext, "search", music);
            }
        } catch (Exception e) {

        }


    }

    /**
     * The search text is cleared only when RESUMETXT is true (its default); startsurf resets
     * regardless.
     */
    public void resumeText() {
        if (mSearchTextAtHome != null && UserPreference.read(UserPrefConstant.RESUMETXT,
                true)) {
            mSearchTextAtHome.setText("");
            mSearchTextAtHome.clearFocus();
        }
        startsurf = false;
    }

    /**
     * Required by SlideCutListView.RemoveListener; swiping an item away has no effect here.
     */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int
            position) {

    }
}
