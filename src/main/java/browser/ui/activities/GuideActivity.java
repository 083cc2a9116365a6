/*
 * Runs a four-page guide in a ViewPager, covering the browser core, the home and menu style, a
 * video feature demo and a short settings list. It opens either on first run or from settings; an
 * HOPOS extra of zero or more selects the settings mode, which jumps straight to the settings
 * page. The pages are inflated 100 ms after onCreate. The settings rows are built on a pool thread
 * in initData, copied into mDetails on the UI thread and shown by one SettleAdapter. A tap on a
 * row switches on its pos id, writes a preference or opens a dialog, posts sticky EventBus events
 * for the home screen and then calls initData again so the labels match the saved values. finish()
 * marks the guide as seen and asks for a restart when setRestart has shown the restart notice.
 */
package browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewpager.widget.ViewPager;

import browser.adapter.MyPagerAdapter;
import browser.ui.activities.settle.VideoSettleActivity;
import browser.utils.BottomViewUtil;
import browser.utils.StringUtil;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.NetworkUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecomom.DlnaViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleuser.ui.activitys.SettleActivity;
import com.norvanex.moduleuser.ui.view.PdfPopupWindow;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.moduleuser.utils.DataUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.ProxyUtils;

import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

/**
 * Extends SettleActivity and overrides initData, setRestart and finish. The dialog helpers it
 * calls without defining them here, such as reside_pos_settle, resume_settle, hideTopBar,
 * restartApp, showCleanDialogNoTitle and mutiSettleCache, come from its superclass chain.
 */
public class GuideActivity extends SettleActivity {
    /**
     * Set in onCreate when the HOPOS extra is 0 or more. When true, Next and Back both jump to the
     * last page, the button labels change and initData adds the extra settings rows.
     */
    boolean fromSettle;
    TextView tv_next;
    Context mContext;
    private ArrayList<View> viewArrayList;
    private MyPagerAdapter myPagerAdapter;
    private ViewPager vpGuiding;
    /**
     * String ids for the cast-target menu; menu index 0 is stored as -1 and any other index is
     * stored as is. initData replaces this array with a three-entry list when checkIsRainsee is
     * true.
     */
    int[] dlna = {R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};
    /**
     * These arrays hold string resource ids in menu order. The index the user picks is the value
     * that gets stored, so the order here must match the meaning the stored index has elsewhere.
     */
    int[] videochoose = {R.string.zidong_0, R.string.video_2};
    int[] caidans = {R.string.caidan_0, R.string.caidan_1, R.string.caidan_2};
    int[] fhbczs = {R.string.fhbczs_0, R.string.just_search_wise, R.string.fhbczs_2};
    int[] imgs = {R.string.normal, R.string.wifi_pic, R.string.all_noimg};
    /**
     * Stays false until the user taps a home style on page 1. While it is false, Next will not
     * leave that page and no home style is highlighted.
     */
    boolean homeSelect = false;

    /**
     * Root of the settings page, set by initSettleView before initData runs, because setAdapter
     * and the scroll task look up lv_settle inside it.
     */
    View v_four;
    /**
     * Null until initVideo first runs; page changes pause it and onDestroy releases it.
     */
    SuperPlayerView spv_video;
    /**
     * Demo clip shared by the inline preview, the floating window, the together-play screen and
     * the cast picker.
     */
    String testVideoUrl = "https://static.example/sample.mp4";

    /**
     * qidongs is indexed by the stored "autostorev2" value (default 0). newpages is indexed by
     * "autostoresettle" (default 4, its last entry).
     */
    int[] qidongs = {R.string.qidong_0, R.string.qidong_1, R.string.qidong_2, R.string.Automatically_recover_to_background};
    int[] newpages = {R.string.newpages_1, R.string.newpages_2, R.string.newpages_3, R.string.newpages_4, R.string.recoveryAll};

    @Override
    public void onBackPressed() {
        // The adapter is attached only after the delayed page build. If Back comes earlier,
        // getAdapter() is null and the exception is caught, so the normal back runs. Example in
        // settings mode with 4 pages: on page 1 Back jumps to page 3, and on page 3 it falls
        // through to super.
        try {
            if (fromSettle) {
                int size = vpGuiding.getAdapter().getCount();
                int cu = vpGuiding.getCurrentItem();
                if (cu + 1 != size) {
                    vpGuiding.setCurrentItem(size - 1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The default of -1 means a plain first-run launch, so fromSettle stays false.
        int pos = getIntent().getIntExtra(IntentUtil.HOPOS, -1);
        fromSettle = pos > -1;
        vpGuiding = findViewById(R.id.main_vpGuiding);
        mContext = this;
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vpGuiding != null) {
                    int cu = vpGuiding.getCurrentItem();
                    int size = vpGuiding.getAdapter().getCount();
                    // Index 1 is the theme page, the second view added. Leaving it without a home
                    // choice shows a toast and the tv_select_tip hint instead of moving on.
                    if (cu == 1 && !homeSelect) {
                        try {
                            ToastUtil.showEventBus(getString(R.string.select_home_style));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.tv_select_tip).setVisibility(View.VISIBLE);
                        return;
                    }
                    // Example with 4 pages: from pages 0 to 2 the button advances one page (or
                    // jumps to 3 in settings mode), and on page 3 it calls the overridden
                    // finish(), which may ask for a restart.
                    if (cu + 1 <= size - 1) {
                        if (fromSettle) {
                            vpGuiding.setCurrentItem(size - 1);
                        } else
                            vpGuiding.setCurrentItem(cu + 1);
                    } else {
                        finish();
                    }
                }
            }
        });

        // The pages are built 100 ms later on the application handler, so vpGuiding has no adapter
        // until that runnable runs.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPagerNormalLookLike();
            }
        }, 100);

    }

    @Override
    protected void setRestart() {
        // This is the only place that makes tv_restartmsg visible, and finish() reads that
        // visibility to decide whether to ask for a restart.
        findViewById(R.id.tv_restartmsg).setVisibility(View.VISIBLE);
    }


    @Override
    public void finish() {
        View view1 = findViewById(R.id.tv_restartmsg);
        // The guide is marked as seen before any dialog, so leaving through any button still keeps
        // it from showing again.
        BaseMmkv.save("SHOWGUIDE", false);
        if (view1 != null && view1.getVisibility() == View.VISIBLE) {
            // OK saves the flag again and quits the whole application. Cancel only closes the
            // dialog and the guide stays open. The other button closes just this screen.
            MessageDialog.show((AppCompatActivity) mContext, R.string.tip,
                            R.string.hexin_reatsart)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            BaseMmkv.save("SHOWGUIDE", false);
                            BaseApplication.getAppContext().quit();
                            return false;
                        }
                    }).setCancelButton(R.string.cancel).setOtherButton(R.string.gnore_this_tip).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // Calls the superclass finish directly, because calling finish() here
                            // would re-enter this override and show the same dialog again while
                            // the notice is still visible.
                            GuideActivity.super.finish();
                            return false;
                        }
                    });
        } else {
            super.finish();
        }


    }


    /**
     * Pages are added in this order: index 0 is the core choice (one), 1 the home and menu style
     * (third), 2 the video demo (second), 3 the settings list (four). The variable names do not
     * follow the positions. initSettleView must run before the settings-mode block below, which
     * uses v_four.
     */
    public void viewPagerNormalLookLike() {
        viewArrayList = new ArrayList<>();
        // 引导页
        LayoutInflater mInflater = LayoutInflater.from(this);
        View one;
        // The Gecko layout has no core choice, so initCoreChange is wired only for the other
        // layout.
        if (OsUtil.checkIsGecko())
            one = mInflater.inflate(R.layout.item_viewpaper_one_gecko, null, false);
        else {
            one = mInflater.inflate(R.layout.item_viewpaper_one, null, false);
            initCoreChange(one);
        }
        initOne(one);
        viewArrayList.add(one);


        View third = mInflater.inflate(R.layout.item_viewpaper_third, null, false);
        initThirdTheme(third);
        viewArrayList.add(third);

        View second = mInflater.inflate(R.layout.item_viewpaper_second, null, false);
        initSecondVideo(second);
        viewArrayList.add(second);


        View four = mInflater.inflate(R.layout.item_viewpaper_four, null, false);
        initSettleView(four);
        viewArrayList.add(four);

        myPagerAdapter = new MyPagerAdapter(viewArrayList);
        vpGuiding.setAdapter(myPagerAdapter);
        vpGuiding.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last page shows a start label (or back-to-settings in settings mode);
                // earlier pages show continue (or back-to-settings).
                if (position == viewArrayList.size() - 1) {
                    if (fromSettle) {
                        tv_next.setText(R.string.back_sttle2);
                    } else
                        tv_next.setText(R.string.startuse);
                } else {
                    if (fromSettle) {
                        tv_next.setText(R.string.back_settle);
                    } else
                        tv_next.setText(R.string.resume2);
                }
                // Swiping to any page pauses the demo video, unless it has moved to the small
                // floating window, which keeps playing.
                if (spv_video != null && spv_video.isPlaying() && !spv_video.isTinyInScreen()) {
                    spv_video.pause();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Settings mode opens directly on the settings page and hides its guide title and
        // subtitle.
        if (fromSettle) {
            vpGuiding.setCurrentItem(viewArrayList.size() - 1);
            v_four.findViewById(R.id.tv_title).setVisibility(View.GONE);
            v_four.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
        }
        try {
            // In night mode every TextView inflated so far is turned white. The ListView rows are
            // created later by the adapter and are not walked here; the adapter gets night mode
            // through isNight.
            boolean night = BaseApplication.getAppContext().isNightMode();
            if (night) {
                getAllChildViews(one);
                getAllChildViews(second);
                getAllChildViews(third);
                getAllChildViews(four);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first walk. TextView subclasses such as Button, CheckBox and Switch also match and
     * turn white, ViewGroups are searched through their children, and all other views are left
     * alone.
     */
    private void getAllChildViews(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); ++i) {
                View viewchild = vp.getChildAt(i);
                getAllChildViews(viewchild);
            }
        }
    }


    private void initThirdThemeHome(View third) {
        // Each tap on iv_more scrolls the style strip 200 px to the right of its current offset,
        // for example 0 to 200 to 400, with HorizontalScrollView keeping the result within its
        // scroll range.
        HorizontalScrollView scv_home = third.findViewById(R.id.scv_home);
        ImageView iv_more = third.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int x = scv_home.getScrollX();
                scv_home.smoothScrollTo(x + 200, 0);
            }
        });
        LinearLayout ll_home = third.findViewById(R.id.ll_home);
        // Read once per call. The child index is compared with this stored value, so the child
        // order in ll_home must match the HomeTheme state numbers.
        int theme = UserPreferenceDefault.getHomeTheme();
        for (int i = 0; i < ll_home.getChildCount(); i++) {
            // The cast assumes every child of ll_home is an ImageView.
            ImageView tv = (ImageView) ll_home.getChildAt(i);
            final int finalpos = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeSelect = true;
                    findViewById(R.id.tv_select_tip).setVisibility(View.GONE);
                    // Saves the chosen home style, then re-runs this method so the highlight
                    // follows the saved value; the re-run also re-attaches these listeners.
                    BaseApplication.getAppContext().setHomeTheme(finalpos, true);
                    GuideActivity.this.initThirdThemeHome(third);
                    // Keeps the app theme and bottom bar in step with the home style. Picking the
                    // NEWMIMICRY home style while on another app theme switches both to
                    // NEWMIMICRY. Picking any other style while on NEWMIMICRY switches back to
                    // FLAT and the OLD bottom bar. Both switches clear the home data cache first.
                    int theme = UserPreferenceDefault.getTheme();
                    if (theme == Theme.NEWMIMICRY.getState()) {
                        if (finalpos != HomeTheme.NEWMIMICRY.getState()) {
                            // 清除主页数据
                            DataListUtil.getInstance(mContext).clearcache();
                            //设置默认主题
                            BaseApplication.getAppContext().setAppTheme(Theme.FLAT.getState(), true);
                            //设置底部栏
                            BaseApplication.getAppContext().setBottomTheme(BottomTheme.OLD.getState(), true);
                        }
                    } else {
                        if (finalpos == HomeTheme.NEWMIMICRY.getState()) {
                            // 清除主页数据
                            DataListUtil.getInstance(mContext).clearcache();
                            BaseApplication.getAppContext().setAppTheme(Theme.NEWMIMICRY.getState(), true);
                            BaseApplication.getAppContext().setBottomTheme(BottomTheme.NEWMIMICRY.getState(), true);
                        }
                    }

                    // The events are sticky, so the home screen receives them when it registers,
                    // even though it is not in front while the guide is open.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                }
            });
            // A style is highlighted only after the user has picked one in this guide; before
            // that, every entry shows no background.
            if (homeSelect) {
                if (i == theme) {
                    tv.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
                } else {
                    tv.setBackgroundResource(0);
                }
            } else {
                tv.setBackgroundResource(0);
            }

        }
    }

    private void initThirdThemeMenu(View third) {
        LinearLayout ll_menu = third.findViewById(R.id.ll_menu);
        // True highlights child 0 and shows the tv_residepos link. INVISIBLE rather than GONE
        // keeps the link's space, so the row does not shift when it toggles.
        boolean resideby = UserPreferenceDefault.getResideMode(mContext);
        third.findViewById(R.id.tv_residepos).setVisibility(resideby ? View.VISIBLE : View.INVISIBLE);
        int pos = resideby ? 0 : 1;
        for (int i = 0; i < ll_menu.getChildCount(); i++) {
            ImageView tv = (ImageView) ll_menu.getChildAt(i);
            final int finalpos = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Child 0 stores true and any other child stores false; the re-run then moves
                    // the highlight.
                    BaseMmkv.save("RESIDEMODE", finalpos == 0);
                    initThirdThemeMenu(third);
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                    ToastUtil.showEventBus(getString(R.string.change_success2));
                }
            });
            if (i == pos)
                tv.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
            else
                tv.setBackgroundResource(0);
        }
    }

    private void initThirdTheme(View third) {
        this.initThirdThemeHome(third);
        this.initThirdThemeMenu(third);
        // Opens the inherited dialog for the side menu position.
        third.findViewById(R.id.tv_residepos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reside_pos_settle();
            }
        });
    }


    private void initCoreChange(View one) {
        // Maps the stored core to a highlight index: X5WEBVIEW gives 0 and any other value gives
        // 1. ll_yujian, at index 2, is therefore never highlighted; tapping it only opens a page.
        int core = new DataUtil(mContext).getPreCore();
        if (core == WebViewType.X5WEBVIEW.getState()) core = 0;
        else core = 1;
        // The id order must match the positions chooseCore handles: 0 X5, 1 system, 2 page link.
        int[] insniss = {R.id.ll_x5, R.id.ll_sys, R.id.ll_yujian};
        for (int i = 0; i < insniss.length; i++) {
            View vv = one.findViewById(insniss[i]);
            if (core == i) {
                vv.setBackgroundResource(R.drawable.ignore_gray_small_line);
            } else {
                vv.setBackgroundResource(R.drawable.ignore_gray_small);
            }
            final int finalI = i;
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseCore(finalI, one);
                }
            });
        }

    }

    private void initOne(View one) {
        // cl_xiutan gets a listener that does nothing. On Gecko it is hidden and the plugin row
        // texts are swapped.
        View cl_xiutan = one.findViewById(R.id.cl_xiutan);
        cl_xiutan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (OsUtil.checkIsGecko()) {
            cl_xiutan.setVisibility(View.GONE);
            ((TextView) one.findViewById(R.id.tv_plug)).setText(R.string.tzzc);
            ((TextView) one.findViewById(R.id.tv_plug_sub)).setText(R.string.enable_firefox_plug);
        }
    }

    private void chooseCore(int position, View one) {
        // Position 2 opens single.html through goLight and saves no core.
        if (position == 2) {
            IntentUtil.goLight(mContext, ServiceApi.clubApi() + "single.html");
        } else {
            if (position == 0) {
                // On API 34 (UPSIDE_DOWN_CAKE) and later, the X5 choice is refused with a toast
                // and the method returns before saving or redrawing, so the old highlight stays.
                if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ToastUtil.showEventBus("腾讯x5内核暂不支持安卓14");
                    return;
                }
                new DataUtil(mContext).setPreCore(WebViewType.X5WEBVIEW.getState());

                // The toast depends on the launch mode: settings mode gets core_set_tip and first
                // run gets next_open. The system core shows a toast only in settings mode.
                if (fromSettle) {
                    ToastUtil.showEventBus(getString(R.string.core_set_tip));
                } else {
                    ToastUtil.showEventBus(getString(R.string.next_open));
                }
            } else
            {
                new DataUtil(mContext).setPreCore(WebViewType.SYSWEBVIEW.getState());

                if (fromSettle) {
                    ToastUtil.showEventBus(getString(R.string.core_set_tip));
                }
            }

            // Redraws the highlight from the saved preference and re-attaches the click listeners.
            initCoreChange(one);

        }
    }

    private void initSecondVideo(View second) {
        Switch sb_video = second.findViewById(R.id.sb_video);
        sb_video.setChecked(AppAllUseUtil.getInstance().isInsteadwebplayer());
        sb_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed filters out changes made in code, such as the setChecked above, so
                // only a user tap writes the preference.
                if (compoundButton.isPressed()) {
                    AppAllUseUtil.getInstance().setInsteadwebplayer(b);
                }
            }
        });
        ImageView iv_video = second.findViewById(R.id.iv_video);
        // The preview image stands in for the player; tapping it builds and starts the inline
        // player through initVideo.
        GlideLoadUtils.getInstance().glideLoad(mContext, ServiceApi.getBrowserImg("guide_video.png"), iv_video, 4);
        second.findViewById(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVideo(second);
            }
        });

        second.findViewById(R.id.cl_qinglv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The together-play screen receives the demo URL under the "togetherurl" extra.
                Intent intent = new Intent(mContext, ToogetherPlayActivity.class);
                intent.putExtra("togetherurl", testVideoUrl);
                mContext.startActivity(intent);
            }
        });
        second.findViewById(R.id.cl_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the inline player if it is not set up yet, then switches it to the small
                // in-window player 500 ms later. If it was already running, initVideo does nothing
                // and only the switch happens.
                initVideo(second);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spv_video.startTinyScreenInwindow();
                    }
                }, 500);
            }
        });
        second.findViewById(R.id.cl_dlna).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DlnaViewUtil is created on every tap and shows the cast picker for the
                // demo clip.
                DlnaViewUtil dlnaViewUtil = new DlnaViewUtil();
                dlnaViewUtil.show((AppCompatActivity) mContext, testVideoUrl, "my video", "");
            }
        });
    }

    public void initVideo(View second) {
        // Set up only once; later calls do nothing, so repeated taps do not restart a clip that is
        // already playing.
        if (spv_video == null) {
            spv_video = second.findViewById(R.id.spv_video);
            GeckoWebVideoController controller = new GeckoWebVideoController(spv_video.getContext());
            controller.addDefaultControlComponent("my video", false, testVideoUrl, testVideoUrl);
            spv_video.setVideoController(controller);
            spv_video.setUrl(testVideoUrl);
            spv_video.start();
        }
    }

    private void initSettleView(View four) {
        // v_four must be stored before initData runs, because setAdapter finds lv_settle through
        // it.
        v_four = four;
        initData();
    }

    /**
     * The list the adapter holds. It is created once and then cleared and refilled, never
     * replaced.
     */
    private ArrayList<SettleActivityBean> mDetails;
    private SettleAdapter mMAdapter;

    @Override
    protected void initData() {
        // Builds the rows off the UI thread. This involves preference reads and, in settings mode,
        // a package lookup.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The rows are built into a new list on a pool thread, then copied into the same
                // list instance on the UI thread, because the adapter created in setAdapter holds
                // that list. Replacing it with a new list would leave the adapter showing stale rows.
                ArrayList<SettleActivityBean> details = new ArrayList<>();
                int core = new DataUtil(mContext).getPreCore();
                int coreint = core == WebViewType.X5WEBVIEW.getState() ? R.string.x5_core : R.string.origin_core;
                String[] ss = new String[]{mContext.getString(com.norvanex.moduleuser.R.string.moren), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
                if (com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }
                int cur = UserPreference.read(UserPreference.UP_DLNA, -1);
                // Each row is (pos id matched in the setAdapter switch, title, type, value). For
                // SWITCH rows, "0" means on and "1" means off. SBLIT rows with pos -1 are section
                // headers.
                details.add(new SettleActivityBean(3, mContext.getResources().getString(R.string.go_back_for_gesture), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isCanGoBack() ? "0" : "1"));

                // The stored index picks the label from qidongs and newpages, so the row shows the
                // current choice.
                details.add(new SettleActivityBean(7, getString(R.string.restore_tab_at_startup), SettleAdapter.Type.SELECT, getString(qidongs[BaseMmkv.read("autostorev2", 0)])));
                details.add(new SettleActivityBean(10, getString(R.string.restore_ab_ycle), SettleAdapter.Type.SELECT, getString(newpages[BaseMmkv.read("autostoresettle", 4)])));
                details.add(new SettleActivityBean(-1, getString(R.string.yinsi_safe), SettleAdapter.Type.SBLIT, ""));
                details.add(new SettleActivityBean(422, mContext.getResources().getString(R.string.clip_help), SettleAdapter.Type.SWITCH, UserPreference.read("COPYBOARD", false) ? "0" : "1"));

                details.add(new SettleActivityBean(27, getString(R.string.cache_settle), SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.setting_2), SettleAdapter.Type.SBLIT, ""));
                // Font label: "fontsizev2" defaults to 1f. Example: 1.25f gives 125 and "125%". On
                // Gecko with "fontsizewhithsys" set, the follow-system text replaces the
                // percentage.
                float size = BaseMmkv.read("fontsizev2", 1f);
                int sizei = (int) (size * 100);
                String sizeis = sizei + "%";
                if (OsUtil.checkIsGecko() && BaseMmkv.read("fontsizewhithsys", true)) {
                    sizeis = getString(com.norvanex.moduleuser.R.string.with_sys);
                }
                details.add(new SettleActivityBean(19, mContext.getResources().getString(R.string.page_font_size), SettleAdapter.Type.SELECT, sizeis));
                details.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.setting_3), SettleAdapter.Type.SBLIT, ""));
                details.add(new SettleActivityBean(54, getString(R.string.color_change), SettleAdapter.Type.SWITCH, BaseMmkv.read("STATUSCOLOR", true) ? "0" : "1"));
                // Settings mode adds a fourth section with clear-cache, privacy, service-terms,
                // version and contact rows.
                if (fromSettle) {
                    details.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.setting_4), SettleAdapter.Type.SBLIT, ""));
                    details.add(new SettleActivityBean(20, mContext.getResources().getString(R.string.clear_cache), SettleAdapter.Type.BUTTOM, ""));
                    details.add(new SettleActivityBean(22, mContext.getResources().getString(R.string.yinsi), SettleAdapter.Type.BUTTOM, ""));
                    details.add(new SettleActivityBean(23, mContext.getResources().getString(R.string.service_xy), SettleAdapter.Type.BUTTOM, ""));


                    // The version row is left out when checkIsGoogleYjOrKito is true. If the
                    // package lookup throws, the row shows an empty version.
                    if (!com.norvanex.modulebase.utils.OsUtil.checkIsGoogleYjOrKito(mContext)) {
                        String version = "";
                        try {
                            PackageManager pm = getPackageManager();
                            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
                            version = packInfo.versionName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        details.add(new SettleActivityBean(24, mContext.getResources().getString(R.string.comments), SettleAdapter.Type.SELECT, version));
                    }

                    details.add(new SettleActivityBean(114, getString(R.string.contact_us), SettleAdapter.Type.BUTTOM, ""));

                }
                // setAdapter touches the ListView, so the refill and the adapter call run on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetails == null)
                            mDetails = new ArrayList<>();
                        else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();
                    }
                });
                // A second pool task scrolls to the row whose pos equals the VERPOS extra. Example
                // for a first-run list with pos values 3, 7, 10, -1, 422, 27, -1, 19, -1, 54:
                // VERPOS 19 scrolls to index 7. A VERPOS of -1 returns early, so section headers
                // are never targets.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        if (!first) return;

                        int pos = getIntent().getIntExtra(IntentUtil.VERPOS, -1);
                        if (pos == -1) return;
                        for (int i = 0; i < details.size(); i++) {
                            if (details.get(i).getPos() == pos) {
                                int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ListView lv_settle = v_four.findViewById(R.id.lv_settle);
                                        lv_settle.smoothScrollToPosition(finalI);
                                    }
                                });
                                // Cleared only after a match. If no row has the requested pos,
                                // later initData calls search again.
                                first = false;
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Guards the one-time scroll to the VERPOS row.
     */
    boolean first = true;

    private void autorecocy_settle() {

        // Shows the newpages labels formatted with the current index (default 4). A pick saves the
        // new index and rebuilds the rows so the label updates.
        String[] strings = MyUtils.chooseStringFormat(newpages, BaseMmkv.read("autostoresettle", 4));
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        BaseMmkv.save("autostoresettle", index);
                        GuideActivity.this.initData();
                    }
                }
        ).setTitle(getString(R.string.restore_ab_ycle));
    }

    /**
     * Both are set in the font dialog's onBind and read by its OK handler, so they hold the views
     * of the dialog shown most recently.
     */
    private CheckBox mCheckBox;
    private AppCompatSeekBar mProgressTextView;

    /**
     * Reached from row 19.
     */
    protected void fonts_size_settle() {
        showRadiusView();
    }

    private void showRadiusView() {
        MessageDialog messageDialog = MessageDialog.build((AppCompatActivity) mContext);
        messageDialog.setMessage(null);
        messageDialog.setTitle(R.string.page_font_size);
        messageDialog.setCustomView(R.layout.dialog_font_size, new MessageDialog.OnBindView() {
            @Override
            public void onBind(MessageDialog dialog, View v) {
                mCheckBox = v.findViewById(R.id.cb_chexk);
                if (BaseApplication.getAppContext().isNightMode()) {
                    mCheckBox.setTextColor(Color.WHITE);
                }
                boolean withsys = BaseMmkv.read("fontsizewhithsys", true);
                // The follow-system checkbox appears only on Gecko. Elsewhere it is hidden and
                // withsys is treated as false, so the slider and preview stay visible.
                if (!OsUtil.checkIsGecko()) {
                    mCheckBox.setVisibility(View.GONE);
                    withsys = false;
                }

                TextView textView = v.findViewById(R.id.tv_inro);

                mProgressTextView = v.findViewById(R.id.sb_font);
                TextView tv_progress = v.findViewById(R.id.tv_progress);
                LinearLayout ll_all = v.findViewById(R.id.ll_all);

                float size = BaseMmkv.read("fontsizev2", 1f);
                // Progress is size × 100 and the preview is 15 × size sp. Example: 1.2f gives
                // progress 120 and an 18 sp preview.
                mProgressTextView.setProgress((int) (size * 100));
                textView.setTextSize(15 * size);
                tv_progress.setText(100f * size + "%");
                if (withsys) {
                    mCheckBox.setChecked(true);
                    textView.setVisibility(View.GONE);
                    ll_all.setVisibility(View.GONE);
                }
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Ticking the box resets "fontsizev2" to 1f at once, before OK is pressed.
                        // Unticking only shows the slider and preview again.
                        if (b) {
                            //与系统一致
                            textView.setVisibility(View.GONE);
                            ll_all.setVisibility(View.GONE);
                            BaseMmkv.save("fontsizev2", 1f);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.VISIBLE);
                        }
                    }
                });

                mProgressTextView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Reacts only to user drags. The preview size is i × 15 / 100 in integer
                        // maths. Example: i = 20 gives 3, which is skipped; i = 27 gives 4, which
                        // is applied. The percentage label updates only when the size is applied.
                        if (b) {
                            int left = i * 15 / 100;
                            if (left > 3) {
                                textView.setTextSize(left);
                                tv_progress.setText(i + "%");
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        });
        messageDialog.setOkButton(R.string.sure, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // When the box is checked, only the follow-system flag is saved. Otherwise the
                // progress divided by 100 is saved, for example 130 gives 1.3f, and the flag is
                // cleared. Both paths then notify the home screen and rebuild the rows.
                if (mCheckBox.isChecked()) {
                    BaseMmkv.save("fontsizewhithsys", true);
                } else {
                    int left = mProgressTextView.getProgress();
                    BaseMmkv.save("fontsizev2", left / 100f);
                    BaseMmkv.save("fontsizewhithsys", false);
                }
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.UPDATEFONTSIZE));
                GuideActivity.this.initData();
                return false;
            }
        }).setCancelButton(R.string.cancel, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        messageDialog.show();
    }

    private void setAdapter() {
        // Must run on the UI thread; initData calls it through runOnUiThread.
        ListView lv_settle = v_four.findViewById(R.id.lv_settle);
        // The first call creates the adapter on mDetails and attaches the click handler.
        if (mMAdapter == null) {
            mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                @Override
                public boolean isNight() {
                    return BaseApplication.getAppContext().isNightMode();
                }
            });
            lv_settle.setAdapter(mMAdapter);
            lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Dispatches on the row's pos id. Header rows (-1) match no case and go
                    // straight to the refresh after the switch.
                    int pos = mDetails.get(position).getPos();
                    switch (pos) {
                        case 101:
                            vpGuiding.setCurrentItem(0);
                            break;
                        case 51:
                            vpGuiding.setCurrentItem(1);
                            break;
                        case 52:
                            // Flips the stored flag and restarts the app.
                            BaseMmkv.save("PADNEEDCOLLECT", !BaseMmkv.read("PADNEEDCOLLECT", true));
                            restartApp();
                            break;
                        case 102:
                            IntentUtil.goPassWord(mContext);
                            break;
                        case 37:
                            InputDialog.build((AppCompatActivity) mContext)
                                    .setTitle(R.string.tip)
                                    .setMessage(getString(R.string.ip_tip2))
                                    .setInputText(BaseMmkv.read("daili", ""))
                                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            // The raw input is saved before it is checked, so
                                            // invalid text is kept as well.
                                            UserPreferenceDefault.save("daili", inputStr);
                                            // Empty input removes the proxy and shows ip_tip5.
                                            if (TextUtils.isEmpty(inputStr)) {
                                                ProxyUtils.revertBackProxy();
                                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip5, new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                                return false;
                                            } else {
                                                // Example: "host:8080" calls setProxy("host", 8080)
                                                // and shows ip_tip4. Input with no colon, with more
                                                // than one colon ("a:b:c" splits into 3 parts), or
                                                // with a non-numeric port (the NumberFormatException
                                                // is caught) shows ip_tip3 instead.
                                                if (inputStr.contains(":")) {
                                                    String[] temp = inputStr.split(":");
                                                    if (temp.length == 2) {
                                                        try {
                                                            ProxyUtils.setProxy(temp[0], Integer.parseInt(temp[1]));
                                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip4, new OnDialogButtonClickListener() {
                                                                @Override
                                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                                    return false;
                                                                }
                                                            });
                                                            return false;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip3, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            });
                                            return false;
                                        }
                                    })
                                    .setCancelButton(R.string.cancel)
                                    .setCancelable(true)
                                    .show();
                            break;
                        case 94:
                            UserPreference.save("USECOLLECT", !UserPreference.read("USECOLLECT", true));
                            break;
                        case 53:
                            if (OsUtil.checkIsGecko()) {
                                boolean newpage = BaseMmkv.read("newpage", false);
                                // New-page mode and no-refresh-back exclude each other. Turning
                                // new-page mode on while getNoFresh() is above 0 asks first: OK
                                // resets "backnofreshv2" to 0 and then enables it, and Cancel
                                // changes nothing. The break skips the direct toggle below.
                                if (!newpage && UserPreferenceDefault.getNoFresh() > 0) {
                                    MessageDialog.show((AppCompatActivity) mContext, R.string.tip,
                                                    R.string.open_page_fresh_confi2)
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    BaseMmkv.save("backnofreshv2", 0);
                                                    AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                                    GuideActivity.this.initData();
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                    return false;
                                                }
                                            }).setCancelButton(R.string.cancel)
                                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            });
                                    break;
                                }

                                //gecko走这里 外核走下面
                                AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                break;
                            } else {
                                // For the other cores the stored "newpage" flag is flipped
                                // directly.
                                BaseMmkv.save("newpage", !BaseMmkv.read("newpage", false));
                            }
                            break;
                        case 54:
                            // Flips the status-bar colour preference that row 54 displays.
                            BaseMmkv.save("STATUSCOLOR", !BaseMmkv.read("STATUSCOLOR", true));
                            break;
                        case 30:
                            UserPreference.save(UserPreference.UP_DUANSHIPIN, !UserPreference.read(UserPreference.UP_DUANSHIPIN, true));
                            break;
                        case 100:
                            startActivity(new Intent(mContext, VideoSettleActivity.class));
                            break;
                        case 31:
                            UserPreference.save(UserPreference.UP_TUKU, !UserPreference.read(UserPreference.UP_TUKU, true));
                            break;
                        case 55:
                            AppAllUseUtil.getInstance().setTouchHideBottom(!AppAllUseUtil.getInstance().isTouchHideBottom());
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                            break;
                        // Gesture back: when it is currently on, setGeckoGoBack(0, true) is
                        // called; when off, setGeckoGoBack(1, true).
                        case 3:
                            boolean is = AppAllUseUtil.getInstance().isCanGoBack();
                            if (is) {
                                AppAllUseUtil.getInstance().setGeckoGoBack(0, true);
                            } else {
                                AppAllUseUtil.getInstance().setGeckoGoBack(1, true);
                            }
                            break;
                        case 41:
                            // Cast target: index 0 stores -1 and any other index stores the menu
                            // index; both rebuild the rows.
                            BottomMenu.show((AppCompatActivity) mContext, StringUtil.buildStringArr(dlna), new OnMenuItemClickListener() {
                                        @Override
                                        public void onClick(String text, int index) {
                                            if (index == 0) {
                                                UserPreference.save(UserPreference.UP_DLNA, -1);
                                                initData();
                                            } else {
                                                if (com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext)) {
                                                    UserPreference.save(UserPreference.UP_DLNA, index);
                                                } else {
                                                    UserPreference.save(UserPreference.UP_DLNA, index);
                                                }
                                                initData();
                                            }
                                        }
                                    }
                            ).setTitle(getString(R.string.dlna_select));
                            break;
                        case 20:
                            showCleanDialogNoTitle();
                            break;
                        case 12:
                            yuyin_settle();
                            break;
                        case 13:
                            reside_pos_settle();
                            break;
                        case 42:
                            reside_tyle_settle();
                            break;
                        case 59:
                            // No-refresh-back level, shown with the current level from
                            // getNoFresh().
                            String[] strings = MyUtils.chooseStringFormat(fhbczs, UserPreferenceDefault.getNoFresh());
                            BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                                        @Override
                                        public void onClick(String text, int index) {
                                            boolean nofresh = AppAllUseUtil.getInstance().getIsNewPageCan();
                                            // Any level above 0 conflicts with new-page mode. The
                                            // confirm dialog turns new-page mode off and saves the
                                            // level; Cancel changes nothing. The return skips the
                                            // rest of this handler.
                                            if (index > 0 && nofresh) {
                                                MessageDialog.show((AppCompatActivity) mContext, R.string.tip,
                                                                R.string.open_page_fresh_confi)
                                                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                AppAllUseUtil.getInstance().setIsNewPageCan(false);
                                                                BaseMmkv.save("backnofreshv2", index);
                                                                GuideActivity.this.initData();
                                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                                return false;
                                                            }
                                                        }).setCancelButton(R.string.cancel)
                                                        .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                return false;
                                                            }
                                                        });
                                                return;
                                            }

                                            // Level 2 shows an extra warning whose buttons are
                                            // swapped. The button labelled "sure" sits in the
                                            // cancel slot and does the save; the one labelled
                                            // "cancel" only closes.
                                            if (index == 2) {
                                                MessageDialog.show((AppCompatActivity) mContext, R.string.tip,
                                                                R.string.bcz_fx_tip)
                                                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                return false;
                                                            }
                                                        }).setOkButton(R.string.cancel).setCancelButton(R.string.sure).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                BaseMmkv.save("backnofreshv2", index);
                                                                GuideActivity.this.initData();
                                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                                ToastUtil.showEventBus(mContext.getString(R.string.change_success2));
                                                                return false;
                                                            }
                                                        });

                                            } else {
                                                // Level 0, or level 1 with new-page mode already
                                                // off, is saved at once.
                                                BaseMmkv.save("backnofreshv2", index);
                                                GuideActivity.this.initData();
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                            }
                                        }
                                    }
                            ).setTitle(getString(R.string.nofreshbl));
                            break;
                        case 36:
                            // Page-menu style: saves the picked index under UP_PAGEMENU and
                            // rebuilds.
                            strings = MyUtils.chooseStringFormat(caidans, UserPreference.readPageMenu());
                            BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                                        @Override
                                        public void onClick(String text, int index) {
                                            UserPreference.save(UserPreference.UP_PAGEMENU, index);
                                            GuideActivity.this.initData();
                                        }
                                    }
                            ).setTitle(getString(R.string.page_menu));
                            break;
                        case 14:
                            PdfPopupWindow pdfPopupWindow = new PdfPopupWindow((Activity) mContext, 0, 0);
                            pdfPopupWindow.showPopupWindow();
                            break;
                        case 15:
                            showUADialogNoTitle();
                            break;
                        case 16:
                            download_settle();
                            break;
                        case 17:
                            // Three entries. The last one loads single.html on the home screen and
                            // closes the guide. The first two save the X5 or system core, rebuild
                            // the rows and restart the app.
                            String[] provices = new String[]{getString(R.string.x5intro), getString(R.string.sysintro), getString(R.string.singleintro)};
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext, R.style.MyDialog);
                            builder2.setItems(provices, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (which == provices.length - 1) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "single.html"));
                                        finish();
                                    } else {
                                        if (which == 0) {
                                            new DataUtil(mContext).setPreCore(WebViewType.X5WEBVIEW.getState());
                                        } else
                                            new DataUtil(mContext).setPreCore(WebViewType.SYSWEBVIEW.getState());
                                        GuideActivity.this.initData();
                                        restartApp();
                                    }

                                }
                            });
                            builder2.create().show();
                            break;
                        case 18:
                            engine_settle();
                            break;

                        case 19:
                            fonts_size_settle();
                            break;
                        case 21:
                            // Flips the related-history preference and posts a SettleChangeEvent
                            // with tag 0.
                            SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                            settleChangeEvent.setTag(0);
                            new DataUtil(mContext).setRelavantHistory(!new DataUtil(mContext).getRelavantHistory());
                            EventBus.getDefault().postSticky(settleChangeEvent);
                            break;
                        case 22:
                            // Privacy and service terms each open a full-screen SysWebView on the
                            // URL that OsUtil returns.
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview,
                                            new FullScreenDialog.OnBindView() {
                                                @Override
                                                public void onBind(FullScreenDialog dialog, View rootView) {
                                                    SysWebView webView = rootView.findViewById(R.id.webView);
                                                    webView.loadUrl(OsUtil.getPrivice());
                                                }
                                            })
                                    .setOkButton(R.string.close)
                                    .setTitle(getString(R.string.yinsi));
                            break;
                        case 23:
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview,
                                            new FullScreenDialog.OnBindView() {
                                                @Override
                                                public void onBind(FullScreenDialog dialog, View rootView) {
                                                    SysWebView webView = rootView.findViewById(R.id.webView);
                                                    webView.loadUrl(OsUtil.getService());
                                                }
                                            })
                                    .setOkButton(R.string.close)
                                    .setTitle(getString(R.string.service_xy));
                            break;
                        case 113:
                            // Posts a sticky TOURL event before going home, so the home screen
                            // finds the page to open once it registers.
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "wxjg.html"));
                            IntentUtil.goHome(mContext, "");
                            break;


                        case 114:
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "archives/90/"));
                            IntentUtil.goHome(mContext, "");
                            break;

                        case 24:
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview,
                                            new FullScreenDialog.OnBindView() {
                                                @Override
                                                public void onBind(FullScreenDialog dialog, View rootView) {
                                                    SysWebView webView = rootView.findViewById(R.id.webView);
                                                    // Version row: the update log opens in a web view,
                                                    // and any download it starts sends the user home to
                                                    // the archives/13/ page instead.
                                                    webView.setDownloadListener(new DownloadListener() {
                                                        @Override
                                                        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "archives/13/"));
                                                            IntentUtil.goHome(mContext, "");
                                                        }
                                                    });
                                                    webView.loadUrl(OsUtil.getUpdateLog());
                                                }
                                            })
                                    .setOkButton(R.string.close)
                                    .setTitle(getString(R.string.comments));
                            break;

                        case 25:
                            BaseMmkv.save("withsys", !BaseMmkv.read("withsys", true));
                            break;
                        case 27:
                            mutiSettleCache();
                            break;
                        case 127:
                            BaseMmkv.save("CEBIANSHUQIAN", !BaseMmkv.read("CEBIANSHUQIAN", true));
                            restartApp();
                            break;
                        case 109:
                            // Turning this off asks for confirmation first; turning it on happens
                            // at once.
                            boolean visible = UserPreference.read("ZHINENGDIAODU", true);
                            if (visible) {
                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.shut_yh_tio, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                                        GuideActivity.this.initData();
                                        return false;
                                    }
                                });
                                break;
                            }
                            UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                            break;
                        case 95:
                            // Stores the inverse of isOpenLianXiang under "openLx".
                            boolean ss = AppAllUseUtil.getInstance().isOpenLianXiang();
                            UserPreference.save("openLx", !ss);
                            break;
                        case 1:
                            AppAllUseUtil.getInstance().setInsteadwebplayer(!AppAllUseUtil.getInstance().isInsteadwebplayer());
                            break;

                        case 2:
                            AppAllUseUtil.getInstance().setUseQuick(!AppAllUseUtil.getInstance().isUseQuick());
                            break;

                        case 422:
                            UserPreference.save("COPYBOARD", !UserPreference.read("COPYBOARD", false));
                            break;

                        case 34:
                            AppAllUseUtil.getInstance().setLiShi(!AppAllUseUtil.getInstance().isUseHistory());
                            // Flips history use and shows a centred AnyLayer toast.
                            AnyLayer.toast().message(getString(R.string.huancun_no)).textColorInt(Color.WHITE).backgroundColorRes(R.color.colorPrimary).gravity(Gravity.CENTER).show();
                            break;
                        case 32:
                            AppAllUseUtil.getInstance().setCanFresh(!com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().isCanFresh(), true);
                            break;
                        case 33:
                            AppAllUseUtil.getInstance().setUserYuLan(!AppAllUseUtil.getInstance().isUseYuLan());
                            break;
                        case 8:
                            // Passes true when the current probe mode is non-zero and false when
                            // it is 0.
                            AppAllUseUtil.getInstance().setYouHuiProbeMode(AppAllUseUtil.getInstance().isYouHuiProbeMode() != 0);
                            break;
                        case 7:
                            resume_settle();
                            break;
                        case 10:
                            autorecocy_settle();
                            break;
                        case 11:
                            // On Gecko, leaving full screen happens at once while entering it asks
                            // for confirmation first. Other cores call hideTopBar directly.
                            if (OsUtil.checkIsGecko()) {
                                //gecko 全屏要提示
                                boolean cur = AppAllUseUtil.getInstance().isFullScreenMode();
                                if (cur) {
                                    hideTopBar();
                                } else {
                                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.kt_full_tip, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            hideTopBar();
                                            initData();
                                            return false;
                                        }
                                    });
                                }

                            } else
                                hideTopBar();

                            break;
                        case 35:
                            AlertDialog.Builder builderm = new AlertDialog.Builder(mContext, R.style.MyDialog);
                            builderm.setItems(StringUtil.buildStringArr(imgs), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int noImg) {
                                    // Image mode follows the imgs order: 0 normal, 1 Wi-Fi images,
                                    // 2 no images. The flag is reset to false, then set true for
                                    // mode 2, or for mode 1 when isNetworkAvailable2 returns 1.
                                    // Mode 1 also posts a tag 3 event.
                                    BaseMmkv.save("noimg", noImg);
                                    int type = NetworkUtil.isNetworkAvailable2(GuideActivity.this.mContext);
                                    AppAllUseUtil.getInstance().setNoimg(false);
                                    if (noImg == 1) {
                                        SettleChangeEvent settleChangeEvent2 = new SettleChangeEvent();
                                        settleChangeEvent2.setTag(3);
                                        EventBus.getDefault().postSticky(settleChangeEvent2);
                                    }
                                    if (noImg == 2) {
                                        AppAllUseUtil.getInstance().setNoimg(true);
                                        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                                        settleChangeEvent.setTag(2);
                                        EventBus.getDefault().postSticky(settleChangeEvent);
                                        EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_noimg)));
                                    } else if (type == 1 && noImg == 1) {
                                        AppAllUseUtil.getInstance().setNoimg(true);
                                        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                                        settleChangeEvent.setTag(2);
                                        EventBus.getDefault().postSticky(settleChangeEvent);
                                        EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_wifiimg)));
                                    }
                                    GuideActivity.this.initData();
                                }
                            });


                            builderm.create().show();
                            break;
                        case 6:
                            // Returns without the rebuild that follows the switch.
                            return;
                    }
                    // Every other case rebuilds the rows now, even when a dialog is still open;
                    // the dialog callbacks call initData again once a choice is made.
                    initData();
                }
            });
            return;
        }


        // Later calls only notify the existing adapter with the refilled list.
        mMAdapter.notifyDataSetChanged(mDetails);
    }

    @Override
    protected void onDestroy() {
        // The demo player is released before super.onDestroy; BottomViewUtil is cleaned up
        // afterwards.
        if (spv_video != null) spv_video.release();
        super.onDestroy();
        BottomViewUtil.getInstance((Activity) mContext, false).destory();
    }
}
