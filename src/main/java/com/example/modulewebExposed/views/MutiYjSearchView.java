/*
 * Hosts a search-results screen in one of two modes, chosen by the persisted "YUJIANSEARCHTYPEv2"
 * flag (default true). In v2 mode it builds a NewV2View, fetches the engine list from the network,
 * merges it with a locally cached list and hands both lists to that view after 500 ms. Otherwise
 * it inflates a themed layout with a tab strip and a ViewPager holding a web tab and a picture
 * tab, which search() fills from a pool thread. The view registers on EventBus when built and on
 * resume and unregisters on pause, so toolbar slide events arrive only while it is active.
 * mCurrentView is the shared target that the scroll, reload and back-navigation methods forward
 * to, and restore()/recovery() save and rebuild the query state.
 */
package com.example.modulewebExposed.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.geek.thread.GeekThreadPools;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.YjsearchEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MySegmenter;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.moduletheme.beans.ItemTabPager;
import com.norvanex.moduletheme.views.TabsView;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.adapters.CnViewPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MutiYjSearchView extends LinearLayout {
    /**
     * Non-null only in v2 mode, so many public methods test it to decide which mode is active.
     */
    NewV2View newV2View;

    /**
     * The single toolbar translation animator; a running one is cancelled before a new one
     * replaces it.
     */
    private ObjectAnimator animtor;
    private TabsView mTablayout;
    private ViewPager mTabPager;
    private CnViewPagerAdapter mTabAdapter;
    /**
     * Backs both the pager adapter and the tab strip: index 0 is the web tab and index 1 the
     * picture tab, in the order ininData adds them. It stays empty in v2 mode, so the per-tab
     * loops in pause, resume and setWordList do nothing there.
     */
    private List<ItemTabPager> mTabList = new ArrayList<>();
    private YjSearchView mHomeView;
    private YjSearchPicView mPicView;
    /**
     * Page that scroll, reload and goback forward to. It is set by page selection, search and
     * recovery, and stays null in v2 mode because no tab pages exist there.
     */
    private YjSearchBaseView mCurrentView;

    /**
     * Receives page start, progress and finish notifications; it is called without null checks, so
     * the constructor argument must be non-null.
     */
    private YjSearchAdapter.Callback mCb;

    /**
     * Current query with any "#target" suffix removed; mWd1_encode holds its UTF-8 URL-encoded
     * form, which the tab pages also receive.
     */
    public String mWd1;
    private String mWd1_encode;
    private int mBg;
    // 当前选中的选项卡
    private int cutTabPisiton;
    private FlexboxLayout mFlexboxLayout;
    private View mView;
    private View mTv_dingyue;
    private View mLl_root;
    /**
     * Height of this view before the toolbar was hidden. It starts at -1, is measured on the first
     * hide and is reset to 0 on page change, so the next hide measures it again.
     */
    private int mViewpagerHeight = -1;

    public MutiYjSearchView(Context context, YjSearchAdapter.Callback cb, String wd) {
        super(context);
        mCb = cb;
        // Builds the whole UI at once, including the network request in v2 mode.
        ininView(wd);
    }

    // -1表示当前选中的选项卡的对象，其他指定某个view的位置
    public YjSearchBaseView getCurrentView(int type) {
        // -1 resolves to the pager's current item, so this needs tabbed mode, where mTabPager
        // exists. An index outside mTabList throws.
        if (type == -1) {
            type = mTabPager.getCurrentItem();
        }
        View view = mTabList.get(type).getView();
        // Pages that are not YjSearchBaseView yield null, which callers such as chooseItem check.
        if (view instanceof YjSearchBaseView) {
            YjSearchBaseView item = (YjSearchBaseView) view;
            return item;
        } else {
            return null;
        }
    }

    public void chooseItem(String position) {
        YjSearchBaseView yjSearchBaseView = getCurrentView(-1);
        if (yjSearchBaseView != null) {
            // Acts only on the selected page, and only when it is a YjSearchBaseView.
            yjSearchBaseView.chooseItem(position);
        }
    }

    public void voiceCtrol(String position) {
        // No-op while mCurrentView is unset, as in v2 mode.
        if (mCurrentView != null)
            mCurrentView.voiceCtrol(position);
    }

    //0显示，1隐藏
    public void toobarAnim(int type) {
        // Cancelling first keeps two animations from competing for translationY. Only types 0 and
        // 1 create a new animator.
        if (animtor != null && animtor.isRunning()) {
            animtor.cancel();
        }
        if (type == 0) {
            mLl_root.setVisibility(View.VISIBLE);
            // Show: slide from minus the header height back to 0, then restore the layout height
            // once the animation ends.
            animtor = ObjectAnimator.ofFloat(this, "translationY", -mLl_root.getHeight(), 0);
            animtor.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mViewpagerHeight > 0) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                        // Shrinks back to the stored height, plus 55 dp when the bottom bar hides
                        // on touch. For example, 1200 px stored and 55 dp at density 3 (165 px)
                        // give 1365 px. getLayoutParams is cast, so the parent must be a
                        // FrameLayout.
                        lp.height = mViewpagerHeight + (AppAllUseUtil.getInstance().isTouchHideBottom() ? ViewUtil.dp2px(55) : 0);
                        setLayoutParams(lp);
                    }
                    super.onAnimationEnd(animation);
                }
            });
        } else if (type == 1) {
            // Hide: keep the pre-collapse height once, then grow by the header height before
            // sliding up by that amount so the content still reaches the bottom. For example, 1200
            // px with a 150 px header becomes 1350 px (plus the bottom-bar extra) while translated
            // by -150.
            if (mViewpagerHeight <= 0)
                mViewpagerHeight = getMeasuredHeight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.height = mViewpagerHeight + mLl_root.getMeasuredHeight() + (AppAllUseUtil.getInstance().isTouchHideBottom() ? ViewUtil.dp2px(55) : 0);
            setLayoutParams(lp);
            animtor =  ObjectAnimator.ofFloat(this, "translationY", 0, -mLl_root.getHeight());
        }
        animtor.start();

    }

    /**
     * Engine lists from the latest request (net) and from the preference cache (local); the v2
     * success callback merges them.
     */
    ArrayList<NewsV2Bean> net;
    ArrayList<NewsV2Bean> local;

    /**
     * Runs from the constructor and again from the saveCache callback, which rebuilds the v2
     * screen after its list is edited.
     */
    private void ininView(String wd) {
        // The guard avoids a second registration when ininView runs again to rebuild.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        boolean usev2 = BaseMmkv.read("YUJIANSEARCHTYPEv2", true);

        // Any earlier v2 view is torn down before a replacement is created.
        if (newV2View != null) {
            newV2View.detory();
        }
        if (usev2) {
            setBackgroundColor(0);
            newV2View = new NewV2View(this, getContext(), new NewV2View.CallBack() {
                @Override
                public void saveCache(ArrayList<NewsV2Bean> list) {
                    UserPreference.save("SEARCHV2LOCALCACHEv2", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(list));
                    if (newV2View != null) {
                        newV2View.detory();
                        newV2View = null;
                    }
                    ininView(wd);
                }

                @Override
                public void onProgress(int pro) {
                    mCb.onProgress(pro);
                    // Progress 100 also counts as the page having finished.
                    if (pro == 100) {
                        mCb.onpageFinish();
                    }
                }

                @Override
                public void onSettle() {
                    settle();
                }

                @Override
                public void selectOne(int type) {
                    newV2View.selectOne(type);
                }
            });
            // The list request starts only after the view exists. The failure callback is empty,
            // so on failure no data source is ever set.
            newV2View.setIsSearch(true);
            NetRequestUtil.getInstance().getYjSearchV2(new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object object) {
                    net = (ArrayList<NewsV2Bean>) object;
                    // The cache falls back to the server list when it is empty, cannot be parsed,
                    // or parses to null.
                    String s = UserPreference.read("SEARCHV2LOCALCACHEv2", "");
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            local = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(s, new TypeToken<ArrayList<NewsV2Bean>>() {
                            }.getType());
                        } catch (Exception e) {
                            local = net;
                            e.printStackTrace();
                        }
                        if (local == null) {
                            local = net;
                        }
                    } else {
                        local = net;
                    }

                    if (local == null) {
                        local = net;
                    }

                    // Merge: each server entry updates the first cached entry with the same netId
                    // (title, icon, url) and is flagged localHave. Cached entries with no server
                    // match are kept as they are. This loop needs net to be non-null.
                    for (NewsV2Bean bean : net) {
                        int netId = bean.getNetId();
                        for (NewsV2Bean mi : local) {
                            if (mi.getNetId() == netId) {
                                mi.setTitle(bean.getTitle());
                                mi.setIcon(bean.getIcon());
                                mi.setUrl(bean.getUrl());
                                bean.setLocalHave(true);
                                break;
                            }
                        }
                    }

                    // Every cached entry ends with localHave false, so the flag stays set only on
                    // server entries that matched.
                    for (NewsV2Bean incNew : local) {
                        incNew.setLocalHave(false);
                    }
                    // Migration gated by the "NEWSV2CHANGEBAIDUv15" flag (default true) and a
                    // device language containing "zh"; any exception inside it falls through to
                    // the general delivery below with local as it stands then.
                    boolean isZh = UserPreference.read("NEWSV2CHANGEBAIDUv15", true) && OsUtil.getLanguage().contains("zh");
                    if (isZh) {
                        try {
                            boolean isHaveMita = false;
                            // Renumbers entries by host substring in the URL: the first host
                            // becomes netId 0 and the second becomes 2. It also records whether an
                            // entry for the third host already exists.
                            for (NewsV2Bean m : local) {
                                if (m.getUrl().contains("m.baidu.com")) {
                                    m.setNetId(0);
                                } else if (m.getUrl().contains("wap.sogou.com")) {
                                    m.setNetId(2);
                                } else if (m.getUrl().contains("metaso.cn")) {
                                    isHaveMita = true;
                                }
                            }

                            // Candidate entry with netId 60, added only when no cached entry has
                            // the third host.
                            NewsV2Bean mita_v1 = new NewsV2Bean();
                            mita_v1.setTitle("秘塔AI");
                            mita_v1.setUrl("https://metaso.cn?q=%s&s=REFERRER_ID&referrer_s=REFERRER_ID");
                            mita_v1.setNetId(60);
                            // An empty cached list throws here, and the outer catch then sends
                            // local unchanged to the view.
                            NewsV2Bean first = local.get(0);
                            // When the first entry is not the netId-0 host, a new list is built:
                            // that host's entry first (taken from the server list or created),
                            // then the candidate if none existed, then the remaining cached
                            // entries minus both hosts. For example, cached [A, H0, C] becomes
                            // [H0, candidate, A, C].
                            if (!first.getUrl().contains("m.baidu.com")) {
                                NewsV2Bean baidu = null;
                                for (NewsV2Bean m : net) {
                                    if (m.getUrl().contains("m.baidu.com")) {
                                        baidu = m;
                                        break;
                                    }
                                }
                                if (baidu == null) {
                                    baidu = new NewsV2Bean();
                                    baidu.setTitle("百度");
                                    baidu.setUrl("https://m.baidu.com/s?from=PARTNER_ID&word=%s");
                                }
                                baidu.setNetId(0);
                                ArrayList<NewsV2Bean> nl = new ArrayList<>();

                                nl.add(baidu);
                                if (!isHaveMita) {
                                    try {
                                        nl.add(mita_v1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                for (NewsV2Bean m : local) {
                                    if (m.getUrl().contains("m.baidu.com")) {
                                        continue;
                                    }
                                    if (m.getUrl().contains("metaso.cn")) {
                                        continue;
                                    }
                                    nl.add(m);
                                }
                                UserPreference.save("SEARCHV2LOCALCACHEv2", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(nl));
                                // Delivers after 500 ms on the app handler. The return skips the
                                // general save and delivery below, and it leaves the migration
                                // flag set, so the check runs again on the next load.
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        newV2View.setDataSource(nl, net, wd);
                                    }
                                }, 500);

                                return;
                            } else {
                                // First entry is already the netId-0 host: the candidate is
                                // inserted at index 1, which is valid because get(0) succeeded.
                                // Clearing the flag afterwards makes this branch run once.
                                if (!isHaveMita) {
                                    try {
                                        local.add(1, mita_v1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                UserPreference.save("SEARCHV2LOCALCACHEv2", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(local));
                                UserPreference.save("NEWSV2CHANGEBAIDUv15", false);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    else {
                        // Without the migration, the merged cache is persisted as is.
                        UserPreference.save("SEARCHV2LOCALCACHEv2", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(local));
                    }

                    // Sends the merged local list, the server list and the query to the v2 view
                    // after 500 ms.
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newV2View.setDataSource(local, net, wd);
                        }
                    }, 500);
                }

                @Override
                public void onFaiRequestFinish() {

                }
            });

        } else {
            // Tabbed mode inflates the themed layout directly into this view.
            mView = View.inflate(getContext(), ThemeAppUtil.getInstance().getMuti(), this);
            mLl_root = mView.findViewById(R.id.mll_root);
            mTv_dingyue = findViewById(R.id.tv_dingyue);
            // Opens the subscription search screen.
            mTv_dingyue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.goDingyueSearch(getContext());
                }
            });
            findViewById(R.id.iv_settle).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same settings dialog is reached from v2 mode through onSettle.
                    settle();
                }
            });
            //订阅源
            initDingyueList();
            // Tab strip and pager are wired both ways: tab clicks move the pager, and page
            // selection highlights the tab.
            mTablayout = (TabsView) mView.findViewById(R.id.tablayout);
            mTabPager = (ViewPager) mView.findViewById(R.id.viewpager);
            mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // A new page may have a different height, so the next hide measures it again.
                    mViewpagerHeight = 0;
                    YjSearchBaseView view = getCurrentView(i);
                    // Runs the current query on the newly shown page.
                    if (view != null)
                        view.search(mWd1, mWd1_encode);
                    // The subscription row and its flexbox list show only on tab 0, the web tab.
                    if (i == 0) {
                        mFlexboxLayout.setVisibility(VISIBLE);
                        mTv_dingyue.setVisibility(VISIBLE);
                    } else {
                        mFlexboxLayout.setVisibility(GONE);
                        mTv_dingyue.setVisibility(GONE);
                    }
                    // This cast assumes every tab view is a YjSearchBaseView.
                    mCurrentView = (YjSearchBaseView) mTabList.get(i).getView();
                    mTablayout.setCurrentTab(i, true);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            mTablayout.setOnTabsItemClickListener(new TabsView.OnTabsItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Moving the pager triggers onPageSelected, which starts the search on that
                    // page.
                    setTabPosition(position);
                }
            });

            // The adapter must exist before ininData, because ininWeb and ininPic call
            // notifyDataSetChanged on it.
            mTabAdapter = new CnViewPagerAdapter(mTabList);
            mTabPager.setAdapter(mTabAdapter);
            ininData();
        }

        // The argument is not used; setBg picks colors from night mode and the app theme.
        setBg(0);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates to LinearLayout.
        super.setVisibility(visibility);
    }

    private void setView(View v, int title, int des, String leftImgv, String rightImgv) {
        // Fills one dialog entry: title and subtitle from string resources, text colored by night
        // mode, and two images loaded by Glide from the given URLs.
        int textColor;
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.BLACK;
        }
        TextView tv_title = (TextView) v.findViewById(com.example.modulewebExposed.R.id.tv_title);
        tv_title.setText(title);
        tv_title.setTextColor(textColor);
        TextView tv_sub = (TextView) v.findViewById(com.example.modulewebExposed.R.id.tv_subtitle);
        tv_sub.setTextColor(textColor);
        tv_sub.setText(des);

        ImageView iv_0 = (ImageView) v.findViewById(com.example.modulewebExposed.R.id.iv_img_0);
        Glide.with(iv_0.getContext()).load(leftImgv).into(iv_0);

        ImageView iv_1 = (ImageView) v.findViewById(com.example.modulewebExposed.R.id.iv_img_1);
        Glide.with(iv_1.getContext()).load(rightImgv).into(iv_1);
    }

    private void changeToSearchV2(View v1, View v2, boolean position) {
        // Persists the chosen mode flag and shows the tick on the chosen option only: true marks
        // v1, false marks v2.
        TextView t1 = (TextView) v1.findViewById(com.example.modulewebExposed.R.id.tv_chose);
        TextView t2 = (TextView) v2.findViewById(com.example.modulewebExposed.R.id.tv_chose);
        BaseMmkv.save("YUJIANSEARCHTYPEv2", position);
        if (position) {
            t1.setVisibility(View.VISIBLE);
            t2.setVisibility(View.GONE);
        } else {
            t1.setVisibility(View.GONE);
            t2.setVisibility(View.VISIBLE);
        }
    }

    private void settle() {
        Context mContext = getContext();
        // Shows a bottom dialog, which needs the context to be an AppCompatActivity because of the
        // cast.
        BottomDialog.show(((AppCompatActivity) mContext), com.example.modulewebExposed.R.layout.dialog_yjintro, new BottomDialog.OnBindView() {
            @Override
            public void onBind(BottomDialog dialog, View v) {

                LinearLayout ll = (LinearLayout) v.findViewById(com.example.modulewebExposed.R.id.ll_cantain);
                View v1 = LayoutInflater.from(mContext).inflate(com.example.modulewebExposed.R.layout.item_dialog_yjintro, null);
                //是否开启gpt模式

                CheckBox cb_chatgpt = (CheckBox) v1.findViewById(com.example.modulewebExposed.R.id.cb_chatgpt);
                // The "GPTOEPN" option defaults to on. The isPressed check saves only changes made
                // by a user tap, and the v2 list is then refreshed.
                cb_chatgpt.setChecked(UserPreference.read("GPTOEPN", true));
                cb_chatgpt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            UserPreference.save("GPTOEPN", isChecked);
                            if (newV2View != null) {
                                newV2View.fresh();
                            }
                        }
                    }
                });

                //是否以新的窗口打开地址
                CheckBox cb_user_newpage = (CheckBox) v1.findViewById(com.example.modulewebExposed.R.id.cb_user_newpage);
                // The "YJSEARCHNEW" option defaults to off and likewise persists only on a user
                // tap.
                cb_user_newpage.setChecked(UserPreference.read("YJSEARCHNEW", false));
                cb_user_newpage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            UserPreference.save("YJSEARCHNEW", isChecked);
                        }
                    }
                });

                if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                    cb_chatgpt.setTextColor(Color.WHITE);
                    cb_user_newpage.setTextColor(Color.WHITE);
                }

                ll.addView(v1);
                setView(v1, com.example.modulewebExposed.R.string.dialog_yjintro_text_0, com.example.modulewebExposed.R.string.dialog_yjintro_text_2, "https://files.example/img%2Fsearch_v2_0_.jpg", "https://files.example/img%2Fsearch_v2_1_.jpg");

            }
        }).setOkButton(com.example.modulewebExposed.R.string.sure, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // Posts a sticky event that reopens the in-app search URL for mWd1 only when the
                // persisted mode and the built mode differ: the flag is set but no v2 view exists,
                // or the flag is cleared but one does. The screen is then rebuilt in the chosen
                // mode.
                if (useV2()) {
                    if (newV2View == null) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "yjsearch://go?q=" + mWd1));
                    }
                } else {
                    if (newV2View != null) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "yjsearch://go?q=" + mWd1));
                    }
                }

                return false;
            }
        }).setTitle(getContext().getString(com.example.modulewebExposed.R.string.welcome_co)).setCancelable(false);

    }

    private void initDingyueList() {
        // Subscription chips are laid out in rows.
        mFlexboxLayout = (FlexboxLayout) findViewById(com.example.modulewebExposed.R.id.flexbox_layout);
        mFlexboxLayout.setFlexDirection(FlexDirection.ROW);
    }

    /**
     * Delivered on the main thread because it animates views, and only while registered, that is
     * between construction or resume and pause. The event direction is passed straight through: 0
     * shows and 1 hides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onaddTabEvent(YjsearchEvent downloadEvent) {
        int type = downloadEvent.getDirect();
        toobarAnim(type);
    }

    private void ininData() {
        // Order fixes the indices: web tab 0, picture tab 1, and the tab strip is set last from
        // the filled list.
        ininWeb();
        ininPic();
        mTablayout.setTabs(mTabList);
    }

    //设置当前位置
    public void setTabPosition(int position) {
        // Moving the pager fires onPageSelected, which searches and updates mCurrentView.
        cutTabPisiton = position;
        mTabPager.setCurrentItem(position);
        mTabPager.setVerticalScrollbarPosition(cutTabPisiton);
    }

    private void ininWeb() {
        // Each page shares mCb, so page progress reaches the same callback.
        mHomeView = new YjSearchView(getContext(), mCb);
        mTabList.add(new ItemTabPager(mHomeView, getContext().getString(R.string.search_web)));
        mTabAdapter.notifyDataSetChanged();
    }

    private void ininPic() {
        mPicView = new YjSearchPicView(getContext(), mCb);
        mTabList.add(new ItemTabPager(mPicView, getContext().getString(R.string.search_pic)));
        mTabAdapter.notifyDataSetChanged();
    }

    /**
     * Unregistering stops toolbar events while paused. Each tab page is cast and paused, as is the
     * v2 view.
     */
    public void pause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (int m = 0; m < mTabList.size(); m++) {
            View nextView = mTabList.get(m).getView();
            YjSearchBaseView view = (YjSearchBaseView) nextView;
            view.pause();
        }
        if (newV2View != null) {
            newV2View.pause();
        }
    }

    public void resume() {
        // Mirrors pause: registers again if needed and resumes every page and the v2 view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        for (int m = 0; m < mTabList.size(); m++) {
            View nextView = mTabList.get(m).getView();
            YjSearchBaseView view = (YjSearchBaseView) nextView;
            view.resume();
        }
        if (newV2View != null) {
            newV2View.resume();
        }
    }

    public void search(String wd1) {
        String target = "home";
        // Splits "word#target". For example, "cats#pic" gives query "cats" and target "pic". For
        // "cats#" the split yields one element, so wdm[1] throws after wd1 is already "cats", and
        // the target stays "home".
        if (wd1.contains("#")) {
            try {
                String[] wdm = wd1.split("#");
                wd1 = wdm[0];
                target = wdm[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String finalWd1 = wd1;
        mWd1 = finalWd1;
        // Only tabbed mode searches here; in v2 mode only mWd1 is updated.
        boolean usev2 = BaseMmkv.read("YUJIANSEARCHTYPEv2", true);
        String finalTarget = target;
        UserPreference.ensureIntializePreference(getContext());
        if (!usev2) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Encoding runs on a pool thread and falls back to the raw query if it fails.
                    mWd1_encode = finalWd1;
                    try {
                        mWd1_encode = URLEncoder.encode(mWd1, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // postDelayed on this view runs the page switch on the UI thread after 200 ms.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCb.onpageStart();
                            switch (finalTarget) {
                                case "pic":
                                    mCurrentView = mPicView;
                                    mPicView.search(mWd1, mWd1_encode);
                                    // ViewPager clamps 5 to its last index, which with two tabs is
                                    // 1, the picture tab.
                                    mTabPager.setCurrentItem(5);
                                    break;
                                default:
                                    mCurrentView = mHomeView;
                                    mHomeView.search(mWd1, mWd1_encode);
                                    // Switching only when not already on 0 avoids a second search
                                    // from onPageSelected.
                                    if (mTabPager.getCurrentItem() != 0) {
                                        mTabPager.setCurrentItem(0);
                                    }
                                    break;
                            }
                        }
                    }, 200);
                    try {
                        //加载词性
                        String res = URLDecoder.decode(finalWd1, "utf-8");
                        // Segments the decoded query when the segmenter is available, and sends
                        // the resulting words to every tab through setWordList.
                        if (MySegmenter.getMySegmenterSingleton() != null) {
                            MySegmenter.getMySegmenterSingleton().getResultDeal(res, new MySegmenter.CallBack() {
                                @Override
                                public void onFinish(String word[]) {
                                    setWordList(word);
                                }
                            });
                        }

                        // Waits 1 s on the pool thread before reporting finish; any exception,
                        // including an interrupt, is ignored.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                    // Called on the pool thread, not the UI thread.
                    mCb.onpageFinish();
                }
            });
        }
    }

    private void setWordList(String word[]) {
        // Each tab view is cast to YjSearchBaseView before receiving the words.
        for (int m = 0; m < mTabList.size(); m++) {
            View nextView = mTabList.get(m).getView();
            YjSearchBaseView view = (YjSearchBaseView) nextView;
            view.setWordList(word);
        }
    }

    /**
     * The argument is ignored. Night mode gives a dark color and alpha level 0, theme 0 gives
     * white and 2, and any other theme gives light grey and 1.
     */
    public void setBg(int color) {
        int alpha;
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            mBg = Color.parseColor("#202327");
            alpha = 0;
        } else if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getAppTheme() == 0) {
            mBg = Color.WHITE;
            alpha = 2;
        } else {
            mBg = Color.parseColor("#f5f5f5");
            alpha = 1;
        }
        View ll_bg = findViewById(R.id.ll_bg);
        if (ll_bg != null) {
            // The inner background is cleared so the root color shows through.
            ll_bg.setBackgroundColor(0);
        }

        // An exact class check, so subclasses of MimicryLayout are not tinted.
        if (mLl_root != null && mLl_root.getClass() == MimicryLayout.class) {
            MimicryLayout mimicryLayout = (MimicryLayout) mLl_root;
            mimicryLayout.setInnerColor(mBg);
        }

        // Pages that are not yet initialised are skipped.
        if (mHomeView != null && !mHomeView.notInit()) {
            mHomeView.setBg(alpha);
        }

        if (mPicView != null && !mPicView.notInit()) {
            mPicView.setBg(alpha);
        }
        if (newV2View != null) {
            newV2View.setNight();
        }
    }

    public void destory() {
        // Tab pages are destroyed on a pool thread, and the v2 view through the app's main
        // handler. EventBus registration is left to pause.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mHomeView != null && !mHomeView.notInit()) {
                    mHomeView.destory();
                }
                if (mPicView != null && !mPicView.notInit()) {
                    mPicView.destory();
                }
            }
        });
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (newV2View != null) {
                    newV2View.detory();
                }
            }
        });
    }

    public void onSave() {
        // Saving releases the same resources as destroying.
        destory();
    }

    public boolean canGoBack() {
        // Off tab 0 the answer is always true, because goback then returns to tab 0. On tab 0, or
        // in v2 mode where mTabPager is null, it depends on mCurrentView's own history, which is
        // false when mCurrentView is null.
        if (mTabPager == null || mTabPager.getCurrentItem() == 0) {
            if (mCurrentView != null && mCurrentView.canGoBack()) {
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean showNoShowBack() {
        // In v2 mode it returns false while the web view has history, and otherwise true unless on
        // the first tab.
        if (newV2View != null) {
            boolean cangoback = newV2View.canCurrentWebGoBack();
            if (cangoback) {
                return false;
            }
            return !newV2View.isFirstTab();
        }

        // In tabbed mode it returns true only away from tab 0.
        if (mTabPager == null || mTabPager.getCurrentItem() == 0) {
            return false;
        }
        return true;
    }

    public boolean isLastTab() {
        if (newV2View != null) {
            if (newV2View.isLastTab()) {
                return true;
            }
            return false;
        }
        // Compares against the pager's attached child count, not the adapter's page count.
        return mTabPager != null && mTabPager.getCurrentItem() == mTabPager.getChildCount() - 1;

    }

    public boolean isNewsV2CanGoBack() {
        if (newV2View != null) {
            // Always false in tabbed mode.
            if (newV2View.canCurrentWebGoBack()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void recovery(SaveYjSearchBean content_json) {
        try {
            // Rebuilds the query, its encoded form and the split words. Only WEB items with
            // results go to mHomeView, so picture items are skipped. Any exception, for example
            // from a null item list, is caught so the finish callback below still runs.
            ArrayList<SaveYjSearchBean.SaveYjSearchBeanItem> item = content_json.getMitem();
            mWd1 = content_json.getWd();
            try {
                mWd1_encode = URLEncoder.encode(mWd1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setWordList(content_json.getSplit());
            for (SaveYjSearchBean.SaveYjSearchBeanItem beane : item) {
                if (beane.getResultLists().size() == 0) {
                    continue;
                }
                if (beane.getMtype() == SaveYjSearchBean.TYPE.WEB)
                    mHomeView.recovery(content_json.getWd(), beane);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports the page finished 1 s later, whether or not restoring succeeded.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mCb.onpageFinish();
            }
        }, 1000);
        mCurrentView = mHomeView;

    }

    private boolean useV2() {
        // Re-reads the flag on each call, so it sees a change made in the settings dialog before
        // the screen is rebuilt.
        return BaseMmkv.read("YUJIANSEARCHTYPEv2", true);
    }

    public SaveYjSearchBean restore() {

        boolean usev2 = useV2();
        // v2 mode saves only the query.
        if (usev2) {
            SaveYjSearchBean yjSearchBean = new SaveYjSearchBean();
            yjSearchBean.setWd(mWd1);
            return yjSearchBean;
        }
        // Tabbed mode saves the query, split words, and items in [web, picture] order, which
        // recovery reads back by type.
        SaveYjSearchBean yjSearchBean = new SaveYjSearchBean();
        yjSearchBean.setWd(mWd1);
        yjSearchBean.setSplit(mHomeView.getWd_lists());
        SaveYjSearchBean.SaveYjSearchBeanItem homeView = mHomeView.restore();
        SaveYjSearchBean.SaveYjSearchBeanItem picView = mPicView.restore();
        ArrayList<SaveYjSearchBean.SaveYjSearchBeanItem> data = new ArrayList<SaveYjSearchBean.SaveYjSearchBeanItem>();
        data.add(homeView);
        data.add(picView);
        yjSearchBean.setMitem(data);
        return yjSearchBean;
    }

    public void scrollPage() {
        // The scroll and reload forwarders do nothing while mCurrentView is null, as in v2 mode.
        if (mCurrentView != null)
            mCurrentView.scrollPage();
    }

    public void scrollPageTop() {
        if (mCurrentView != null)
            mCurrentView.scrollPageTop();
    }

    public void scroll(int l, int t) {
        if (mCurrentView != null)
            mCurrentView.scroll(l, t);
    }

    public void reload() {
        // Prefers the tab page; in v2 mode it refreshes the v2 list instead.
        if (mCurrentView != null)
            mCurrentView.reload();
        else if (newV2View != null) {
            newV2View.fresh();
        }
    }

    public void goback() {
        // Back order: the current page's history first, then the v2 web view's history, then
        // returning to tab 0.
        if (mCurrentView != null && mCurrentView.canGoBack()) {
            mCurrentView.goback();
            return;
        }
        if (newV2View != null && newV2View.canCurrentWebGoBack()) {
            newV2View.goMainWebBack();
        } else if (mTabPager != null) {
            mTabPager.setCurrentItem(0);
        }

    }

    protected void setStatus_indongjie(boolean b) {
        // true pauses and false resumes the view.
        if (b)
            pause();
        else
            resume();

    }

    public void loadOnLongJs(String url) {
        // Runs the string as JavaScript in the v2 view's current web view, ignoring the result; it
        // does nothing in tabbed mode or when that view has no web view.
        if (newV2View != null) {
            CustWebView webView2 = newV2View.getCurrentWeb();
            if (webView2 != null)
                webView2.evaluateJavascript(url, null);
        }

    }

}
