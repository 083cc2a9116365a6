/*
 * Screen that lists the web extensions installed in the shared GeckoView runtime and can switch to
 * a paged online plugin shop. onCreate calls initView, which ends in initInstalled; that lists the
 * extensions asynchronously, fills PlugAdapter and, on its first successful pass, calls initData.
 * initData reads the intent extras and loads the category buttons, and when a type extra is
 * present it opens the shop after 1000 ms. The shop methods share shopPage, searchWord, searchType
 * and mPlugid, and they flag each store item that is whitelisted or already installed. Picked
 * files go from onActivityResult to startInstall, which routes them by suffix to the crx, xpi, zip
 * or backup paths.
 */
package custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.kongzue.dialog.view.CutdownDialog;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.FoxPlugTypeBean;
import com.norvanex.modulebase.beans.YuJianCrxBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.CookieGetUtil;
import com.norvanex.modulefunc.utils.CrxIdGetUtilByWebView;
import com.norvanex.modulefunc.utils.DonwloadSimpleUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.adapter.PlugAdapter;
import com.norvanex.modulewebgecko.adapter.PlugShopAdapter;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

/**
 * Implements DetailSettingView.DetailSettingCallBack, so a detail view can toggle an extension
 * through setEnableExten and ask for a reload through fresh. Which of the two lists is visible
 * marks the current mode (shop or installed), and back handling, install callbacks and repair
 * callbacks all test that visibility.
 */
public class PlugActivity extends BaseBackActivity implements DetailSettingView.DetailSettingCallBack {

    /**
     * Category radio buttons, visible only in shop mode. initData fills them once per screen from
     * the server's type list.
     */
    RadioGroup mRgtype;
    /**
     * Paged shop list. onBackPressed and goBack test its visibility to decide between returning to
     * the installed list and finishing the screen.
     */
    PulmListView mPlPlug;
    /**
     * Installed-extension list. Install, import and repair callbacks reload it only while it is
     * visible, so they do not pull the screen out of shop mode.
     */
    RecyclerView mLvPlug;


    ImageView mIvSearch;
    /**
     * Created on the first successful initInstalled and kept after that; later reloads refill its
     * own list in place. fetchShop reads its list to mark store items that are already installed.
     */
    PlugAdapter adapter;
    /**
     * Created by the first shop response; later pages either replace its list (page 0) or extend a
     * copy of it.
     */
    PlugShopAdapter mPlugShopAdapter;
    /**
     * Guards initData, so the intent extras and category buttons are handled once even though
     * initInstalled runs on every reload.
     */
    boolean first = true;
    /**
     * Extension id from the intent whose detail sheet opens after the installed list loads; the
     * value "any" matches the first row. The opening task clears it after one attempt, whether or
     * not a row matched.
     */
    String plugudi;
    Context mContext;
    /**
     * True when the intent carries a type extra. The automatic unfreeze in chargeShowFroz then
     * neither reloads the list nor shows the start toast.
     */
    boolean noUnfrozReload = false;

    /**
     * Zero-based shop page. initShop and a new search reset it to 0, and the pull-up listener in
     * fetchShop is the only place that increments it.
     */
    int shopPage = 0;
    TextView mTvName;
    /**
     * Search text sent with each shop request; initShop resets it to empty for plain browsing.
     */
    String searchWord;
    /**
     * Category key for shop requests. -1 is the browse default; initData replaces it with the
     * intent's type extra, and a tapped category button sets it to that category's key.
     */
    int searchType = -1;
    /**
     * plugid extra, read once in initData and passed unchanged to every shop page request.
     */
    private String mPlugid;
    private ImageView mIv_more;
    /**
     * Icon cache shared with PlugAdapter. With the default entry-count sizing it holds at most 100
     * bitmaps, and it lives as long as the activity, not the adapter's list.
     */
    private LruCache<String, Bitmap> mBitmapCache = new LruCache<>(100);
    int recycleScrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug);
        this.mContext = this;
        // initView ends with the first initInstalled, so the extension list request is already
        // running before the intent flags below are read.
        initView();

        // -2 is the same no-extra sentinel initData uses. noUnfrozReload must be set before
        // chargeShowFroz, which reads it on its first pass.
        if (getIntent().getIntExtra("type", -2) != -2) {
            noUnfrozReload = true;
        }
        chargeShowFroz();

        // The error banner stays until the user taps it once; the tap stores PLUGERRORSHOW as
        // false, so later launches hide it right at creation.
        View ll_error = findViewById(R.id.ll_error);
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_error.setVisibility(View.GONE);
                UserPreference.save("PLUGERRORSHOW", false);
            }
        });
        // Defaults to true, so the banner shows until the preference is first written.
        boolean read = UserPreference.read("PLUGERRORSHOW", true);
        if (!read) {
            ll_error.setVisibility(View.GONE);
        }
    }

    private void chargeShowFroz() {
        // A non-empty TEMPFROZZ keeps this method re-posting itself every 1000 ms, until the value
        // reads empty again or the screen is destroyed. With PLUGTYPE 0, PlugUtil.unFroz is called on
        // each of those passes. With any other PLUGTYPE, only tv_frotip is shown.
        String read1 = UserPreference.read("TEMPFROZZ", "");
        TextView tv_frotip = findViewById(R.id.tv_frotip);
        if (TextUtils.isEmpty(read1)) {
            tv_frotip.setVisibility(View.GONE);
        } else {
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        chargeShowFroz();
                    }
                }
            }, 1000);
            if (UserPreference.read("PLUGTYPE", -1) == 0) {
                tv_frotip.setVisibility(View.GONE);
                // The false argument marks the automatic path. The returned flag gates the start
                // toast, and the callback reloads the installed list unless the screen was opened
                // with a type extra.
                boolean b = PlugUtil.unFroz(mContext, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean res) {
                        if (!noUnfrozReload) {
                            initInstalled();
                        }
                    }
                }, false);
                // Example: when unFroz returns true and there is no type extra, the toast shows.
                // When it returns true but noUnfrozReload is set, neither the toast nor the
                // callback reload happens.
                if (b && (!noUnfrozReload)) {
                    ToastUtil.showShortToast(mContext, getString(R.string.plug_in_start));
                }
            } else {
                tv_frotip.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached again on every pass. A manual tap calls unFroz with true, and
        // its callback re-runs this check and reloads the list regardless of noUnfrozReload.
        tv_frotip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugUtil.unFroz(mContext, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean res) {
                        chargeShowFroz();
                        initInstalled();
                    }
                }, true);
            }
        });
    }


    /**
     * Toggles one extension in the shared runtime and mirrors the change in ALLCLOSEDCRXv4, a JSON
     * set of ids the user has turned off. It returns the controller's pending result, or null when
     * no runtime exists, so callers must allow null. Example: disabling x when y is stored saves a
     * set of y and x; enabling x again leaves only y.
     */
    @Override
    public GeckoResult<WebExtension> setEnableExten(boolean isChecked, WebExtension extension) {
        GeckoResult<WebExtension> re = null;
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime();
        if (runtime == null) {
            ToastUtil.showEventBus(getString(R.string.plug_load_error));
            return null;
        }
        // An empty preference starts a fresh set; otherwise Gson rebuilds the stored HashSet, so
        // an id is held at most once and removing an absent id changes nothing.
        String read = UserPreference.read("ALLCLOSEDCRXv4", "");
        HashSet<String> temp_all_list;
        Gson gson = AppAllUseUtil.getInstance().getGson();
        if (TextUtils.isEmpty(read)) {
            temp_all_list = new HashSet<>();
        } else {
            temp_all_list = gson.fromJson(read,
                    new TypeToken<HashSet<String>>() {
                    }.getType());
        }
        if (isChecked) {
            re = runtime.getWebExtensionController()
                    .enable(extension, 1);
            temp_all_list.remove(extension.id);

            // The toast is shown at once, before the returned GeckoResult settles, so it reports
            // the request and not its outcome.
            ToastUtil.showEventBus(extension.metaData.name + " " + getString(R.string.have_open));
        } else {
            re = runtime.getWebExtensionController()
                    .disable(extension, 1);
            temp_all_list.add(extension.id);
            ToastUtil.showEventBus(extension.metaData.name + " " + getString(R.string.have_stoped));
        }
        // The set is written back after either branch, and only after the controller call has been
        // issued.
        UserPreference.save("ALLCLOSEDCRXv4", gson.toJson(temp_all_list));
        return re;
    }

    /**
     * Runs at most once per screen and is called from each successful initInstalled pass; the
     * first flag turns the later calls into no-ops.
     */
    private void initData() {
        if (!first)
            return;
        first = false;

        Intent intent = getIntent();

        // Both ids are read only here. plugudi is consumed by the detail-opening task that
        // initInstalled queues, and mPlugid is sent with every fetchShop request.
        plugudi = intent.getStringExtra("plugudi");
        mPlugid = intent.getStringExtra("plugid");
        searchType = intent.getIntExtra("type", -2);
        // Any type extra other than -2 opens the shop after a 1000 ms delay on the application
        // handler, filtered by that category. Without the extra the sentinel becomes -1, the
        // browse-all default.
        if (searchType != -2) {
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initShop();
                }
            }, 1000);

        } else {
            searchType = -1;
        }

        // Each category becomes a RadioButton added on the UI thread. The button whose key equals
        // searchType is checked, so an intent type shows its category preselected. A failed
        // request adds no buttons and leaves the group empty.
        NetRequestUtil.getInstance().getFoxTypeEnum(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object foxPlugBase) {
                if (foxPlugBase != null) {

                    FoxPlugTypeBean base = (FoxPlugTypeBean) foxPlugBase;
                    final List<FoxPlugTypeBean.ListsDTO> lists = base.getLists();
                    LayoutInflater inflater = LayoutInflater.from(PlugActivity.this);
                    int dimensionPixelSize = ViewUtil.dp2px(5);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Button ids are the list positions, starting at 0 for the first
                            // category.
                            int id = 0;
                            for (FoxPlugTypeBean.ListsDTO item : lists) {
                                RadioButton rg_item = (RadioButton) inflater.inflate(R.layout.rg_item, null);
                                rg_item.setText(item.getName());
                                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.bottomMargin = id;
                                layoutParams.topMargin = id;
                                layoutParams.leftMargin = id;
                                layoutParams.topMargin = id;
                                rg_item.setId(id);
                                id++;
                                rg_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        // isPressed filters out the programmatic setChecked below,
                                        // so only a user tap changes searchType and reloads page 0
                                        // of the shop.
                                        if (compoundButton.isPressed() && b) {
                                            searchType = item.getKey();
                                            initShop();
                                        }
                                    }
                                });
                                mRgtype.addView(rg_item, layoutParams);
                                if (searchType == item.getKey()) {
                                    rg_item.setChecked(true);
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onFaiRequestFinish() {

            }
        });

    }


    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Switches the header to shop mode and reloads page 0 with no search word. The close icon
     * shown after a search also calls it to return to plain browsing in the current category.
     */
    private void initShop() {
        // The consent prompt runs on each entry into the shop until it is accepted once.
        checkXieYi();

        showBottomOtherStore();

        searchWord = "";

        // In shop mode the same header icon opens the search dialog, while initInstalled points it
        // back at initShop. The function button row is hidden here, and initInstalled shows it
        // again.
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            mIvSearch.setImageResource(R.drawable.bottom_search_white);
        } else {
            mIvSearch.setImageResource(R.drawable.bottom_search_black);
        }
        findViewById(R.id.ll_func).setVisibility(View.GONE);

        mTvName.setText(R.string.tzshop);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFoxSearch();
            }
        });

        shopPage = 0;
        // fetchShop switches the visible list to the shop, so the mode change happens here and not
        // earlier in this method.
        fetchShop();
    }

    /**
     * Shows the row of external store shortcuts. Some clicks post a sticky TOURLADDTAB event
     * before goHome; EventBus keeps a sticky event for a subscriber that registers later, so the
     * page address survives the switch to the home screen.
     */
    private void showBottomOtherStore() {
        findViewById(R.id.ll_store_list).setVisibility(View.VISIBLE);
        ImageView iv_chrome = findViewById(R.id.iv_chrome);
        iv_chrome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://chrome.google.com/webstore/category/extensions"));
                IntentUtil.goHome(PlugActivity.this, "");
            }
        });

        ImageView iv_edge = findViewById(R.id.iv_edge);
        iv_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OsUtil.checkIsGoogleYjOrKito chooses between opening the store page in a new tab
                // and a search query built by EnigineMsgUtil.
                if (com.norvanex.modulebase.utils.OsUtil.checkIsGoogleYjOrKito(mContext)) {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://microsoftedge.microsoft.com/addons"));
                    IntentUtil.goHome(PlugActivity.this, "");
                } else {
                    IntentUtil.goHome(mContext, EnigineMsgUtil.getInstance(mContext).getBaidu("microsoftedge加载项"));
                }

            }
        });
        ImageView iv_fox = findViewById(R.id.iv_fox);
        iv_fox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same check chooses between the store's root address and a localized
                // extension listing; both open through goHome without a sticky event.
                if (com.norvanex.modulebase.utils.OsUtil.checkIsGoogleYjOrKito(mContext)) {
                    IntentUtil.goHome(mContext, "https://addons.mozilla.org/");
                } else {
                    IntentUtil.goHome(mContext, "https://addons.mozilla.org/zh-CN/firefox/extensions/");
                }
            }
        });
    }

    /**
     * Consent prompt, skipped once PLUGXIEYIv2 is false. OK stores false so it does not come back,
     * and the cancel button finishes the whole screen, so the shop cannot be used without
     * agreeing.
     */
    private void checkXieYi() {
        boolean read = UserPreference.read("PLUGXIEYIv2", true);
        if (!read)
            return;
        CutdownDialog cutdownDialog = new CutdownDialog(this, getString(R.string.plug_first_tip), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                UserPreference.save("PLUGXIEYIv2", false);
                return false;
            }
        });
        MessageDialog build = cutdownDialog.getBuild();
        build.setCancelButton(R.string.deny);
        cutdownDialog.setOkText(mContext.getResources().getString(R.string.isagree));
        build.setTitle(getString(R.string.plug_first_tip_2))
                .setMessage(null);
        // This second setCancelButton call attaches the finish listener; the earlier call with
        // R.string.deny sets the button label.
        build.setCancelButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                finish();
                return false;
            }
        });
    }

    /**
     * Asks for a search word, prefilled with the current one. A non-empty entry resets to page 0,
     * titles the header with the word, and turns the search icon into a close icon that returns to
     * browsing through initShop; tapping the title reopens this dialog.
     */
    private void startFoxSearch() {
        InputDialog.build((AppCompatActivity) this)
                .setTitle(R.string.tip)

                .setMessage(getString(R.string.input_you_want))
                .setInputText(searchWord)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(BaseDialog dialog) {
                        if (dialog instanceof InputDialog) {
                            InputDialog inputDialog = (InputDialog) dialog;
                            // The keyboard is requested 500 ms after the dialog shows, through the
                            // application handler, and only when the shown dialog is an
                            // InputDialog.
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputDialog.showKeyBord(PlugActivity.this);
                                }
                            }, 500);
                        }
                    }
                })
                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // Empty input only toasts; searchWord, shopPage and the list stay as they
                        // were.
                        if (TextUtils.isEmpty(inputStr)) {
                            ToastUtil.showEventBus(getString(R.string.you_no_input));
                            return false;
                        }
                        searchWord = inputStr;
                        shopPage = 0;
                        // Example: input abc gives a title made of a double quote, abc, then the
                        // R.string.about text. For page 0, fetchShop later appends the total count
                        // to this title.
                        mTvName.setText("" + '"' + inputStr + getString(R.string.about));
                        mTvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFoxSearch();
                            }
                        });
                        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                            mIvSearch.setImageResource(R.drawable.close_white);
                        } else {
                            mIvSearch.setImageResource(R.drawable.close_black);
                        }
                        mIvSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initShop();
                            }
                        });
                        fetchShop();
                        return false;
                    }
                })
                .setCancelButton(R.string.cancel)
                .setHintText(R.string.please_input)
                .setCancelable(true)
                .show();
    }

    /**
     * Puts the screen in installed mode and reloads the list from the runtime. The list call is
     * asynchronous: switchShop(false) at the end takes effect at once, while the rows, count
     * title, detail auto-open and initData follow when the result arrives. Both the first load and
     * every later refresh come through here.
     */
    final void initInstalled() {
        findViewById(R.id.ll_store_list).setVisibility(View.GONE);
        findViewById(R.id.ll_func).setVisibility(View.VISIBLE);
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            mIvSearch.setImageResource(R.drawable.crx_bus);
        } else {
            mIvSearch.setImageResource(R.drawable.crx_bus_black);
        }
        // In installed mode the header icon opens the shop.
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShop();
            }
        });
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext()
                .getCeckoRuntime();
        // Without a runtime the method only toasts and returns, so the switchShop call at the end
        // is skipped as well.
        if (runtime == null) {
            ToastUtil.showEventBus(getString(R.string.plug_load_error));
            return;
        }
        GeckoResult<List<WebExtension>> g = runtime
                .getWebExtensionController().list();

        g.accept(
                extensions -> {
                    final ArrayList<LikeWebExtension> mDetails = new ArrayList<>();

                    // Ids in this temporary-close set are shown as enabled even when the runtime
                    // reports them disabled.
                    HashSet<String> foxPlugTempColse_list = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlugTempColse_list();
                    for (WebExtension webExtension : extensions) {
                        // These six helper extension ids are left out of the rows and so of the
                        // count in the title.
                        if (TextUtils.equals(webExtension.id, "open@norvanex.com")) {
                            continue;
                        }
                        if (TextUtils.equals(webExtension.id, "openfresh@norvanex.com")) {
                            continue;
                        }
                        if (TextUtils.equals(webExtension.id, "openfreshpower@norvanex.com")) {
                            continue;
                        }
                        if (TextUtils.equals(webExtension.id, "openvideo@norvanex.com")) {
                            continue;
                        }
                        if (TextUtils.equals(webExtension.id, "ttfhelper@norvanex.com")) {
                            continue;
                        }
                        if (TextUtils.equals(webExtension.id, "ttfhelpersys@norvanex.com")) {
                            continue;
                        }
                        LikeWebExtension likeWebExtension = new LikeWebExtension();
                        likeWebExtension.name = webExtension.metaData.name;
                        likeWebExtension.version = webExtension.metaData.version;
                        String extensionId = likeWebExtension.id = webExtension.id;
                        likeWebExtension.icon = webExtension.metaData.icon;
                        likeWebExtension.description = webExtension.metaData.description;
                        likeWebExtension.allowedInPrivateBrowsing = webExtension.metaData.allowedInPrivateBrowsing;
                        // Example: an extension disabled in the runtime whose id is in the
                        // temporary-close set shows as enabled. With a null set, only
                        // metaData.enabled decides.
                        likeWebExtension.enabled = webExtension.metaData.enabled || (foxPlugTempColse_list != null && foxPlugTempColse_list.contains(extensionId));
                        mDetails.add(likeWebExtension);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The repair button is hidden once at least one listed extension
                            // exists; this code never makes it visible again.
                            if (mDetails.size() > 0) {
                                View tv_rrepair = findViewById(R.id.tv_rrepair);
                                if (tv_rrepair != null) {
                                    tv_rrepair.setVisibility(View.GONE);
                                }
                            }
                            // The title is the mytoolcount format filled with the number of rows
                            // after filtering. Example: five extensions, two of them helper ids,
                            // give 3.
                            String count = String.format(getString(R.string.mytoolcount), mDetails.size());
                            mTvName.setText(count);
                            mLvPlug.setLayoutManager(new WrapContentLinearLayoutManager(PlugActivity.this));
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLvPlug.getLayoutManager();
                            final int scrollY = linearLayoutManager.findFirstVisibleItemPosition();
                            // The first load gives the adapter a copy of the rows. Later loads
                            // clear and refill the adapter's own list and notify it, so the
                            // adapter keeps one list object; the wait dialog shown here is
                            // dismissed 400 ms later.
                            if (adapter == null) {
                                adapter = new PlugAdapter(PlugActivity.this, new ArrayList<>(mDetails), mBitmapCache);
                                mLvPlug.setAdapter(adapter);
                            } else {
                                WaitDialog.show(PlugActivity.this, "loading...");
                                TipDialog.dismiss(400);
                                ArrayList<LikeWebExtension> list = adapter.getList();
                                list.clear();
                                list.addAll(mDetails);
                                adapter.notifyDataSetChanged();
                            }

                            //安装后 直接显示插件详情
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(plugudi)) {

                                        try {
                                            Thread.sleep(300);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (adapter != null) {
                                            ArrayList<LikeWebExtension> list = adapter.getList();
                                            for (int i = 0; i < list.size(); i++) {
                                                LikeWebExtension likeWebExtension = list.get(i);
                                                if (TextUtils.equals(likeWebExtension.id, plugudi)
                                                        || TextUtils.equals("any", plugudi)) {
                                                    final int finalI = i;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mLvPlug.smoothScrollToPosition(finalI);
                                                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    adapter.getWebExtensionById(likeWebExtension, new PlugAdapter.CallBack() {
                                                                        @Override
                                                                        public void done(WebExtension item) {
                                                                            adapter.showDetailBottom(item);
                                                                        }
                                                                    });
                                                                }
                                                            }, 300);
                                                        }
                                                    });
                                                    break;
                                                }
                                            }
                                        }
                                        plugudi = null;
                                    }
                                }
                            });
                            // Called on every successful reload, but only the first call does
                            // anything because of the first flag.
                            initData();
                        }
                    });

                },
                throwable -> {
                    Log.e("accept", throwable.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<WebExtension> plugListCache = (List<WebExtension>) AppAllUseUtil.getInstance().getPlugListCache();
                            if (plugListCache != null && plugListCache.size() > 0) {
                                final WebExtension current = plugListCache.get(plugListCache.size() - 1);
                                MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), getString(R.string.plug_run_fail) + current.metaData.name)
                                        .setCancelButton(mContext.getString(R.string.item_appsettle_text_1) + current.metaData.name, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                if (runtime == null) {
                                                    ToastUtil.showEventBus(getString(R.string.plug_load_error));
                                                    return false;
                                                }
                                                runtime.getWebExtensionController().uninstall(current);
                                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initInstalled();
                                                    }
                                                }, 1000);
                                                return false;
                                            }
                                        }).setOkButton(R.string.restart, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().quit();
                                        return false;
                                    }
                                }).show();
                            }

                        }
                    });
                }
        );
        // Runs right away, before the asynchronous list result arrives.
        switchShop(false);
    }

    /**
     * 4543 is the request code that ivMoreClick passes to the file permission helpers. On that
     * result ivMoreClick runs again to re-check; any exception from it is swallowed so that super
     * is still called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 4543 && mIv_more != null) {
                ivMoreClick();
            }
        } catch (Exception e) {

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Binds the views, wires the header buttons, builds the five action buttons and finally loads
     * the installed list. It must run before chargeShowFroz and initData, which use fields bound
     * here.
     */
    private void initView() {
        findViewById(R.id.v_top_line).setVisibility(View.GONE);
        mRgtype = findViewById(R.id.rg_type);
        mPlPlug = findViewById(R.id.pl_plug);
        mLvPlug = findViewById(R.id.lv_plug);
        mIvSearch = findViewById(R.id.iv_search);
        ImageView iv_settle = findViewById(R.id.iv_settle);
        iv_settle.setVisibility(View.VISIBLE);
        iv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goPlugSettle(mContext);
            }
        });
        mTvName = findViewById(R.id.tv_name);
        mIv_more = findViewById(R.id.iv_more);
        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMoreClick();
            }
        });
        // The more icon starts hidden, though its click handler stays attached.
        mIv_more.setVisibility(View.GONE);
        ImageView iv_back = findViewById(R.id.iv_back);
        // Night mode switches the header icons and title to white; in day mode the layout's
        // defaults stay.
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
            mTvName.setTextColor(Color.WHITE);
            iv_back.setImageResource(R.drawable.download_back_white);
            mIv_more.setImageResource(R.drawable.more_white);
            iv_settle.setImageResource(R.drawable.header_settle_white);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        LinearLayout ll_func = findViewById(R.id.ll_func);
        // Order matters: the click switch below dispatches on the array index, so 0 is update, 1
        // import, 2 back up, 3 script and 4 repair. Inserting an entry shifts every case.
        String[] funcs = new String[]{
                mContext.getString(R.string.update),
                mContext.getString(R.string.imports),
                mContext.getString(R.string.back_up),
                mContext.getString(R.string.script_js),
                getString(R.string.repair)
        };
        int dimensionPixelSize = ViewUtil.dp2px(6);

        for (int j = 0; j < funcs.length; j++) {
            String item = funcs[j];
            TextView textView = new TextView(mContext);
            textView.setTextColor(Color.WHITE);
            // Only the repair button gets the red background and the tv_rrepair id that
            // initInstalled hides once extensions exist.
            if (j == 4) {
                textView.setBackgroundResource(R.drawable.ignore_all_red);
                textView.setId(R.id.tv_rrepair);
            } else {
                textView.setBackgroundResource(R.drawable.ignore_all_blue);
            }

            textView.setTextSize(12);
            // With the 6 dp unit converted to pixels, padding is 12 dp horizontally and 6 dp
            // vertically. Weight 1 on wrap-content buttons spreads the row's spare width across
            // them.
            textView.setPadding(dimensionPixelSize * 2, dimensionPixelSize, dimensionPixelSize * 2, dimensionPixelSize);
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
            layoutParams.weight = 1;
            ll_func.addView(textView, layoutParams);
            int finalJ = j;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (finalJ) {
                        // Update counts the extensions that are enabled and not built in, then
                        // passes that count to PlugUtil.updateAll on the UI thread. The cast holds
                        // because mContext is this activity. Exceptions thrown while starting the
                        // list request, such as a null runtime, are only printed.
                        case 0:
                            try {
                                GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                                runtime
                                        .getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                            @Override
                                            public void accept(List<WebExtension> webExtensions) {
                                                int size = 0;
                                                for (WebExtension webExtension : webExtensions) {
                                                    if (webExtension.metaData.enabled
                                                            && !webExtension.isBuiltIn) {
                                                        size++;
                                                    }
                                                }
                                                int finalSize = size;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PlugUtil.updateAll((Activity) mContext, finalSize);
                                                    }
                                                });
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            // Opens the import menu: download from a URL or pick a file.
                            importPlug("xpi");
                            break;
                        case 2:
                            IntentUtil.goBackUp((Activity) mContext, "");
                            break;
                        case 3:
                            // The script page opens only when checkYhGlqHave reports true. A
                            // sticky TOURL event carries the page address built from
                            // ServiceApi.clubApi, and goHome then switches to the home screen.
                            new PlugUtil().checkYhGlqHave(new PlugUtil.CallBack() {
                                @Override
                                public void res(boolean b) {
                                    if (b) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "yjtzk.html"));
                                        IntentUtil.goHome(PlugActivity.this, "");
                                    }
                                }
                            }, PlugActivity.this);
                            break;
                        case 4:
                            // Repair asks for confirmation, then runs PlugUtil.repairPlug on a
                            // pool thread. A null or empty result only toasts; otherwise a dialog
                            // shows how many files were found. OK sets PlugUtil.isUpdate, calls
                            // repairPlugAfter with 0 and the files, and when it finishes dismisses
                            // the wait dialog and reloads if the installed list is visible.
                            ApplicationUtils.showYesNoDialog(mContext, -1,
                                    R.string.tip,
                                    R.string.code_review,
                                    new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final File[] files = PlugUtil.repairPlug(mContext);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (files == null || files.length == 0) {
                                                                ToastUtil.show(getString(R.string.no_repair_plug));
                                                            } else {
                                                                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), mContext.getString(R.string.repair_num) + files.length, mContext.getString(R.string.repair), mContext.getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                                        WaitDialog.show((AppCompatActivity) mContext, "loading...");
                                                                        if (files != null) {
                                                                            PlugUtil.isUpdate = true;
                                                                            PlugUtil.repairPlugAfter(new PlugUtil.CallBack() {
                                                                                @Override
                                                                                public void res(boolean res) {
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            TipDialog.dismiss();
                                                                                            if (mLvPlug.getVisibility() == View.VISIBLE) {
                                                                                                initInstalled();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }, 0, files);
                                                                        }
                                                                        return false;
                                                                    }
                                                                }).setCancelButton(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                                        return false;
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            return false;
                                        }
                                    });
                            break;

                    }
                }
            });

        }

        // Loading here makes the installed list the mode the screen opens in.
        initInstalled();
    }

    /**
     * When file permission is missing, the first attempt records PLUGPERMISSION and requests
     * permission with code 4543. Later attempts show an explanation dialog instead; confirming it
     * clears the flag and calls this again, which requests once more.
     */
    private void ivMoreClick() {
        boolean b = FileUtil.checkFilePermission(mContext, 4543);
        if (!b) {
            boolean read = UserPreference.read("PLUGPERMISSION", false);
            if (!read) {
                UserPreference.save("PLUGPERMISSION", true);
                FileUtil.getFilePermissionV6WithCode(mContext, 4543);
                return;
            }
            ApplicationUtils.showYesNoDialog(mContext, -1,
                    R.string.tip,
                    R.string.fun_need_permission,
                    new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save("PLUGPERMISSION", false);
                            ivMoreClick();
                            return false;
                        }
                    });
            return;
        }

    }

    /**
     * Shows a two-item bottom menu. Index 0 downloads a crx from an entered URL; any other index
     * opens the system file picker, whose result arrives in onActivityResult.
     */
    private void importPlug(String filetype) {
        String[] idsItems = {getString(R.string.dowload_tip_0), getString(R.string.dowload_tip_1)};
        BottomMenu.show(this, getString(R.string.import_crx_xpi), idsItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    InputDialog.build((AppCompatActivity) mContext)
                            .setTitle(R.string.tip)

                            .setMessage(getString(R.string.plug_01))
                            .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, final String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        // A UUID-named temp file under the cache directory
                                        // receives the download, which runs on a pool thread. A
                                        // file that does not exist afterwards counts as a failed
                                        // download and ends with a toast.
                                        final String path = FileUtil.getClearCache() + "/temp" + UUIDUtil.genUUID() + ".crx";
                                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    new DonwloadSimpleUtil().donwloadImg(mContext, path, s, null);
                                                    File file = new File(path);
                                                    if (!file.exists()) {
                                                        ToastUtil.showEventBus(mContext.getString(R.string.plug_down_error));
                                                        TipDialog.dismiss();
                                                        return;
                                                    }
                                                    // CrxToYujianUtil.start installs the downloaded
                                                    // file; the list is reloaded afterwards only while
                                                    // the installed view is showing.
                                                    CrxToYujianUtil.start(path, true, mContext, new CrxToYujianUtil.CallBack() {
                                                        @Override
                                                        public void installed(boolean res) {
                                                            if (mLvPlug.getVisibility() == View.VISIBLE) {
                                                                initInstalled();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {
                                        // Empty input only toasts, and no download starts.
                                        ToastUtil.show(R.string.cannotnull);
                                    }
                                    return false;
                                }
                            }).setCancelButton(R.string.cancel).setCancelable(true)
                            .show();
                } else {
                    FileUtil.selectAllFile((Activity) mContext);
                }
            }
        });
    }

    /**
     * Back from the shop returns to the installed list instead of closing; back from the installed
     * list finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mPlPlug.getVisibility() == View.VISIBLE) {
            initInstalled();
        } else {
            finish();
        }
    }

    /**
     * The header back icon follows the same rule as the system back button.
     */
    private void goBack() {
        if (mPlPlug.getVisibility() == View.VISIBLE) {
            initInstalled();
        } else {
            finish();
        }
    }

    /**
     * Exactly two view states: shop shows the paged list and the category buttons, installed shows
     * only the extension list. Other methods read these visibilities to know the current mode.
     */
    private void switchShop(boolean shop) {
        if (shop) {
            mLvPlug.setVisibility(View.GONE);
            mPlPlug.setVisibility(View.VISIBLE);
            mRgtype.setVisibility(View.VISIBLE);
        } else {
            mLvPlug.setVisibility(View.VISIBLE);
            mPlPlug.setVisibility(View.GONE);
            mRgtype.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onPause() {
        // Each pause, including the one before finishing, posts a sticky FRESHFOX event, which
        // EventBus keeps for subscribers that register later.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
        super.onPause();
    }

    int currentPos = 0;

    /**
     * Requests one page for the current shopPage, searchWord, searchType and mPlugid. Page 0
     * replaces the list and appends the total count to the title, and later pages append to a copy
     * of the current list. Null, empty or failed pages pass true as the first onFinishLoading2
     * argument; non-empty pages pass false.
     */
    private void fetchShop() {

        switchShop(true);
        WaitDialog.show(this, "loading");
        currentPos = 1;
        if (mPlPlug != null) {
            // The list scrolls back to the top on every request, later pages included.
            mPlPlug.smoothScrollToPosition(0);
        }

        NetRequestUtil.getInstance().getFoxByPage(shopPage, searchWord, searchType, mPlugid, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object foxPlugBase) {
                try {
                    // A null response or a missing list ends loading with nothing added, so the
                    // current rows stay.
                    if (foxPlugBase == null || ((FoxPlugBean) foxPlugBase).getLists() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                                mPlPlug.onFinishLoading2(true, false);
                            }
                        });
                        return;
                    }

                    FoxPlugBean mFoxPlugBean = (FoxPlugBean) foxPlugBase;
                    int counts = mFoxPlugBean.getCounts();
                    // Store items whose uid appears in the shared foxPlug_list are marked white,
                    // and items whose uid equals an installed row's id are marked as present
                    // locally. Both checks are nested scans; example: a 20-item page against 5
                    // installed rows takes 100 comparisons.
                    List<FoxPlugBean.ListsBean> foxPlug_list = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getFoxPlug_list();

                    List<FoxPlugBean.ListsBean> lists = mFoxPlugBean.getLists();
                    if (foxPlug_list != null) {
                        for (int i = 0; i < lists.size(); i++) {
                            final FoxPlugBean.ListsBean item = lists.get(i);
                            for (FoxPlugBean.ListsBean subitem : foxPlug_list) {
                                if (TextUtils.equals(item.getUid(), subitem.getUid())) {
                                    lists.get(i).setWhite(true);
                                }
                            }
                        }
                    }

                    ArrayList<LikeWebExtension> locallist = adapter.getList();
                    for (int i = 0; i < lists.size(); i++) {
                        final FoxPlugBean.ListsBean item = lists.get(i);
                        for (LikeWebExtension subitem : locallist) {
                            if (TextUtils.equals(item.getUid(), subitem.id)) {
                                lists.get(i).setLocalHave(true);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TipDialog.dismiss();
                                // Only page 0 appends the coting text and the count to whatever
                                // the title holds, so a search title becomes the quoted word
                                // followed by the total.
                                if (shopPage == 0) {
                                    mTvName.setText(mTvName.getText() + " " + getString(R.string.coting) + counts);
                                }

                                // The first response builds the adapter directly on this page's
                                // list object.
                                if (mPlugShopAdapter == null) {


                                    mPlugShopAdapter = new PlugShopAdapter(PlugActivity.this,
                                            lists);
                                    mPlPlug.setAdapter(mPlugShopAdapter);
                                } else {
                                    ArrayList<FoxPlugBean.ListsBean> list = mPlugShopAdapter.getList();
                                    ArrayList<FoxPlugBean.ListsBean> listsBeans = null;
                                    // Page 0 starts from an empty list, which drops the rows of an
                                    // earlier browse or search; later pages copy the current rows
                                    // and append to them.
                                    if (shopPage == 0) {
                                        listsBeans = new ArrayList<>();
                                    } else {
                                        listsBeans = new ArrayList<>(list);
                                    }
                                    listsBeans.addAll(lists);
                                    mPlugShopAdapter.setList(listsBeans);
                                    mPlugShopAdapter.notifyDataSetChanged();
                                }
                                if (lists.size() == 0) {
                                    mPlPlug.onFinishLoading2(true, false);
                                } else {
                                    mPlPlug.onFinishLoading2(false, false);
                                }

                                // The listener is set again after every page; a pull-up advances
                                // shopPage by one and fetches the next page.
                                mPlPlug.setOnPullUpLoadMoreListener(new PulmListView.OnPullUpLoadMoreListener() {
                                    @Override
                                    public void onPullUpLoadMore() {
                                        shopPage++;
                                        fetchShop();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onFaiRequestFinish() {
                // A failed request ends loading like a null response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        mPlPlug.onFinishLoading2(true, false);
                    }
                });
            }
        });

    }

    /**
     * Handles the picker result from importPlug. The picked content is copied into the cache
     * directory under a guessed file name, and startInstall routes it by that name's suffix.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS && data != null) {
            final Uri uri = data.getData();
            if (uri != null) {
                try {
                    ContentResolver resolver = mContext.getContentResolver();
                    InputStream inStream = resolver.openInputStream(uri);
                    String guessFileName = URLUtil.guessFileName(uri.toString(), null, null);
                    try {
                        // A name guessed as .bin is guessed again from the resolved file path; if
                        // no path resolves, it becomes temo, the current time in milliseconds,
                        // then .crx. A failure inside this block keeps the first guess.
                        if (guessFileName.endsWith(".bin")) {
                            String s = FileUtil.getPathFromURI(mContext, uri);
                            if (!TextUtils.isEmpty(s)) {
                                guessFileName = URLUtil.guessFileName(s, null, null);
                            } else {
                                guessFileName = "temo" + System.currentTimeMillis() + ".crx";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final File file = new File(FileUtil.getClearCache() + "/" + guessFileName);
                    // The copy runs on the calling thread and must finish before startInstall
                    // reads the file.
                    FileUtil.copyToFile(inStream, new FileOutputStream(file));
                    startInstall(file.getAbsolutePath());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startInstall(final String originPath) {
        try {
            final String pathFromURI = "file://" + originPath;
            if (pathFromURI.endsWith(".zip")) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The current time in milliseconds names the unpack folder, so each
                            // unzip gets its own directory under the cache.
                            String uuid = System.currentTimeMillis() + "";
                            String local = FileUtil.getClearCache() + "/" + uuid + "/";
                            // The zip is unpacked into its own cache folder. The first entry in that
                            // folder's listing is installed only if it ends in .crx or .xpi, by
                            // recursing into startInstall. Any other first entry is ignored
                            // without a message.
                            ZipUtils.upZipFile(new File(originPath), local);
                            File file = new File(local);
                            File[] files = file.listFiles();
                            if (files.length > 0) {
                                File finalFile = files[0];
                                String filePath = finalFile.getAbsolutePath();
                                if (filePath.toLowerCase(Locale.ROOT).endsWith(".crx") ||
                                        filePath.toLowerCase(Locale.ROOT).endsWith(".xpi")) {
                                    startInstall(filePath);
                                }
                            } else {
                                // An empty folder toasts plug_10; an exception while unpacking or
                                // listing toasts plug_11.
                                ToastUtil.showEventBus(getString(R.string.plug_10));
                            }

                        } catch (Exception e) {
                            ToastUtil.showEventBus(getString(R.string.plug_11));
                            e.printStackTrace();
                        }
                    }
                });
            } else if (pathFromURI.endsWith(".xpi") || pathFromURI.endsWith(".crx")) {
                final String finalPathFromURI = pathFromURI;
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A crx needs an id first: CrxIdGetUtilByWebView runs on the UI
                            // thread, and its callback hands that id on. An xpi goes straight on
                            // with an empty id.
                            if (pathFromURI.endsWith(".crx")) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CrxIdGetUtilByWebView().get(mContext, new File(finalPathFromURI.replace("file://", "")), new CookieGetUtil.CallBack() {
                                            @Override
                                            public void bk(String s) {
                                                try {
                                                    installAfterGetCrxId(finalPathFromURI, s);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                                return;
                            }
                            installAfterGetCrxId(finalPathFromURI, "");


                        } catch (Exception e) {
                            ToastUtil.showEventBus(getString(R.string.crx_error));
                            e.printStackTrace();
                        }
                    }
                });
            } else if (pathFromURI.endsWith(".back")) {
                // Backup restore: index 0 restores at once on a pool thread, and index 1 asks for
                // confirmation first. Both pass the index to PlugUtil.recoveryBack and show its
                // message through restart, whose OK quits the app.
                BottomMenu.show(this, new String[]{getString(R.string.just_reovery_plug), getString(R.string.all_reovery_plug)}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        try {
                            if (index == 1) {
                                ApplicationUtils.showYesNoDialog(mContext, -1,
                                        R.string.tip,
                                        R.string.reback_plug_tip,
                                        new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            String msg = PlugUtil.recoveryBack(pathFromURI.replace("file://",
                                                                    ""), index);
                                                            restart(msg);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                return false;
                                            }
                                        });
                            } else {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String msg = PlugUtil.recoveryBack(pathFromURI.replace("file://",
                                                    ""), index);
                                            restart(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ToastUtil.showEventBus(getString(R.string.houzhui_tip));
            }
        } catch (Exception e) {
            // Only exceptions thrown while routing land here; failures inside the background tasks
            // have their own handlers.
            ToastUtil.showEventBus(getString(R.string.read_fail));
        }

    }

    /**
     * Unpacks the crx and reads its metadata, stopping without a message when either step yields
     * nothing. It then asks the server about this name and version: a null response or code 2
     * installs the local file, code 0 offers the store copy with cancel doing nothing, and any
     * other code offers the store copy while cancel still installs the local one. A failed request
     * does nothing.
     */
    final void installAfterGetCrxId(String finalPathFromURI, String s) throws Exception {
        File file = CrxToYujianUtil.upZip(finalPathFromURI);
        if (file.exists()) {
            final YuJianCrxBean analy = CrxToYujianUtil.analy(file);
            if (analy != null) {
                NetRequestUtil.getInstance().getShopHave(analy.getName(),
                        analy.getVersion(),
                        new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object resultVersionO) {
                                final ShopHaveBean resultVersion = (ShopHaveBean) resultVersionO;
                                if (resultVersion == null
                                        || resultVersion.getCode() == 2) {
                                    install(analy, file, s);
                                } else if (resultVersion.getCode() == 0) {
                                    MessageDialog.show((AppCompatActivity) mContext,
                                            mContext.getResources().getString(R.string.tip),
                                            getString(R.string.plug_138))
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(
                                                        BaseDialog baseDialog,
                                                        View v) {
                                                    // The store copy installs from the detail's download
                                                    // address, and its result is ignored.
                                                    PlugUtil.install(mContext, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                        @Override
                                                        public void res(boolean res) {

                                                        }
                                                    });
                                                    return false;
                                                }
                                            }).setOnCancelButtonClickListener(
                                            new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            }
                                    ).setOkButton(getString(R.string.install_shop));
                                } else {
                                    MessageDialog.show((AppCompatActivity) mContext,
                                            mContext.getResources().getString(R.string.tip),
                                            getString(R.string.plug_09))
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {

                                                @Override
                                                public boolean onClick(
                                                        BaseDialog baseDialog,
                                                        View v) {
                                                    PlugUtil.install(mContext, resultVersion.getDetail().getDownloadurl(), new PlugUtil.CallBack() {
                                                        @Override
                                                        public void res(boolean res) {
                                                        }
                                                    });
                                                    return false;
                                                }
                                            }).setOnCancelButtonClickListener(
                                            new OnDialogButtonClickListener() {

                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    // Cancel here still installs the local file, unlike
                                                    // the code 0 dialog, where cancel does nothing.
                                                    install(analy, file, s);
                                                    return false;
                                                }
                                            }
                                    ).setCancelButton(R.string.cancel);
                                }
                            }

                            @Override
                            public void onFaiRequestFinish() {
                            }

                        });

            }
        }
    }


    /**
     * Shows the message on the UI thread in a dialog that cannot be cancelled, so it is safe to
     * call from pool threads; OK quits the app.
     */
    private void restart(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), s)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().quit();
                                return false;
                            }
                        }).setCancelable(false);
            }
        });
    }

    /**
     * Builds an xpi from the analysed crx and the id s, then installs it from the application
     * handler. Afterwards, whatever the result, it reloads the list if the installed view is
     * visible, and a pool thread deletes both the built xpi and the unpacked folder at analy's
     * path.
     */
    public void install(final YuJianCrxBean analy, final File file, String s) {
        final String pathFromURI = CrxToYujianUtil.buildXpi(analy, file, s);
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                PlugUtil.install(mContext, "file://" + pathFromURI, new PlugUtil.CallBack() {
                    @Override
                    public void res(boolean res) {
                        if (mLvPlug.getVisibility() == View.VISIBLE) {
                            initInstalled();
                        }
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                MyUtils.deleteFile(pathFromURI);
                                MyUtils.deleteFile(new File(analy.getPath()));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * DetailSettingView callback: reloads the installed list, which also puts the screen back in
     * installed mode.
     */
    @Override
    public void fresh() {
        initInstalled();
    }

}
