/*
 * Shows a bottom-sheet dialog of settings for one GeckoView web extension and acts on the row the
 * user taps. The constructor inflates the layout, builds and shows the dialog, binds the views,
 * then fills the rows on the UI thread. In parallel it asks two sources whether a newer version
 * exists; either one that reports a higher version stores newVersion, updateUrl and mRebuild and
 * rebuilds the rows. Each tap is dispatched on the row's pos code, and the hosting Activity is
 * cast to DetailSettingCallBack to toggle enabling and to refresh its own list. Updating tries the
 * Gecko controller first, then falls back to installing from updateUrl, or hands that URL to the
 * home screen when mRebuild is 1.
 */
package com.norvanex.modulewebgecko;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * The constructor shows the dialog itself, so creating an instance is the whole call sequence;
 * there is no separate show method.
 */
public class DetailSettingView {


    private Activity mContext;
    private View mRootView;
    private ListView mLv_all;
    /**
     * Replaced by the WebExtension returned from each enable or private-browsing change, so later
     * rebuilds and update checks read current metadata rather than the state at construction.
     */
    WebExtension webExtension;
    DialogLayer build;
    /**
     * Written by whichever version check last finds a higher version; while newVersion is empty
     * the version row shows no newer version.
     */
    String newVersion, updateUrl;
    /**
     * A value of 1 makes both update paths open the home screen with the download URL instead of
     * installing in place. The crx check always sets 1, while the other check copies the server's
     * value.
     */
    private int mRebuild;

    /**
     * Cleared and refilled in place by initData; this same list is handed to the adapter on every
     * rebuild.
     */
    private ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
    private SettleAdapter mMAdapter;

    /**
     * Maps Gecko extension ids to crx ids so the ID row can show the crx id; it may be null, which
     * initData checks before use.
     */
    private final HashMap<String, String> mStringStringHashMap;

    /**
     * The activity must implement DetailSettingCallBack and must be an AppCompatActivity, because
     * taps cast mContext to both types.
     */
    public DetailSettingView(Activity activity, WebExtension item, HashMap<String, String> gecko2CrxIdMap) {
        this.webExtension = item;
        this.mContext = activity;
        this.mStringStringHashMap = gecko2CrxIdMap;
        // The creator name is only used as the address for the crx update query, and only when it
        // starts with "http".
        String creatorUrl = item.metaData.creatorName;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        final LinearLayout mMDrawercontentView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_theme_settle, null);
        // Kept in a local while it is configured, then stored in the build field below so dismiss
        // can close it.
        DialogLayer build = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .compatSoftInput(true)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack_2(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(@NonNull View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(@NonNull View target) {
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                });
        mRootView = mMDrawercontentView;
        // The background is picked once from night mode; switching modes while the dialog is open
        // does not repaint it.
        mRootView.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore_addpage_night : R.drawable.ignore_addpage);

        UserPreference.ensureIntializePreference(activity);
        this.build = build;
        // initView must run before any initData runnable, since that runnable calls setAdapter on
        // mLv_all.
        initView();
        // Checks the crx store off the UI thread. The rows are built on the UI thread, where the
        // adapter reads them.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The first row build is posted to the UI thread at once, so rows appear without
                // waiting for the network checks below.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                // This map is fetched fresh from PlugUtil here, separately from the map passed to
                // the constructor, which is only used for the ID row text.
                HashMap<String, String> gecko2CrxIdMap = PlugUtil.getGecko2CrxIdMap();
                // The crx query is skipped unless the extension has a crx mapping and a creator
                // name that starts with "http".
                if (gecko2CrxIdMap.containsKey(item.id) && (!TextUtils.isEmpty(creatorUrl)) && creatorUrl.startsWith("http")) {
                    String crxid = gecko2CrxIdMap.get(item.id);
                    NetRequestUtil.getInstance().getCrxUpdateMsg(crxid, item.metaData.version, creatorUrl, new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            ShopHaveBean.DetailBean webCrxDetailBean = (ShopHaveBean.DetailBean) obj;
                            String version = webCrxDetailBean.getVersion();
                            String downloadurl = webCrxDetailBean.getDownloadurl();
                            // Only a compareVersion result of 1 counts as newer; any other result
                            // leaves the update fields untouched, and the failure callback is
                            // empty.
                            if (MyUtils.compareVersion(version, item.metaData.version) == 1) {
                                newVersion = version;
                                updateUrl = downloadurl;
                                // A crx-sourced update always sets mRebuild to 1, so tapping the
                                // version row later opens the home screen with this download URL
                                // rather than installing.
                                mRebuild = 1;
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initData();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFaiRequestFinish() {

                        }

                    });
                }

            }
        });
        // Runs at the same time as the crx check, with no ordering between them; if both find a
        // newer version, whichever callback runs last decides newVersion, updateUrl and mRebuild.
        NetRequestUtil.getInstance().checkFoxVersion(item.id, item.metaData.version, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object t) {
                // A failed cast or getter is caught and printed, leaving the update fields as they
                // were.
                try {
                    FoxVersionBean obj = (FoxVersionBean) t;
                    String version = obj.getVersion();
                    if (!TextUtils.isEmpty(version)) {
                        if (MyUtils.compareVersion(version, item.metaData.version) == 1) {
                            newVersion = version;
                            updateUrl = obj.getUpdateurl();
                            mRebuild = obj.getRebuild();
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaiRequestFinish() {

            }
        });
        // The dialog is shown before any network result arrives, so the version row may change
        // while the user watches.
        build.show();
    }

    private void dismiss() {
        // Guards the case where no dialog was stored.
        if (build != null)
            build.dismiss();
    }

    /**
     * Can be called many times, from the first build, each update check and each toggle. The list
     * is cleared first so rows are never duplicated.
     */
    private void initData() {
        mDetails.clear();

        String idstring = webExtension.id;
        // When a crx id is mapped for this extension, that id replaces the Gecko id in the row
        // text and in the text copied by the ID row.
        if(mStringStringHashMap != null && mStringStringHashMap.containsKey(webExtension.id)){
            idstring = mStringStringHashMap.get(webExtension.id);
        }
        // The first argument is the pos code matched by the click switch, not the display order;
        // for example, the ID row has code 7 but is always listed first.
        mDetails.add(new SettleActivityBean(7, "ID", SettleAdapter.Type.SELECT, idstring));

        // No enable switch is offered for this one extension id, so it cannot be toggled from this
        // dialog.
        if (!TextUtils.equals(webExtension.id, "addon@darkreader.org")) {
            // Switch rows use "0" for on and "1" for off; the private-browsing and keep-awake rows
            // use the same convention.
            mDetails.add(new SettleActivityBean(0, mContext.getString(R.string.plug_detail_0), SettleAdapter.Type.SWITCH, webExtension.metaData.enabled ? "0" : "1"));
        }

        // The options-page row appears only while the extension is enabled and declares an options
        // URL, so disabling it removes the row on the next rebuild.
        if (webExtension.metaData.enabled && !TextUtils.isEmpty(webExtension.metaData.optionsPageUrl)) {
            mDetails.add(new SettleActivityBean(1, mContext.getString(R.string.plug_detail_1), SettleAdapter.Type.BUTTOM, ""));
        }

        // The text is the "current" label plus the installed version, with the newer version
        // appended in parentheses once a check has set newVersion.
        mDetails.add(new SettleActivityBean(2, mContext.getString(R.string.plug_detail_2), SettleAdapter.Type.SELECT,
                mContext.getString(R.string.currents) + webExtension.metaData.version + (TextUtils.isEmpty(newVersion) ? "" : "（最新:" + newVersion + ")")));

        mDetails.add(new SettleActivityBean(3, mContext.getString(R.string.plug_detail_3), SettleAdapter.Type.SWITCH, webExtension.metaData.allowedInPrivateBrowsing ? "0" : "1"));

        mDetails.add(new SettleActivityBean(4, mContext.getString(R.string.plug_detail_4), SettleAdapter.Type.BUTTOM, ""));

        mDetails.add(new SettleActivityBean(6, mContext.getString(R.string.not_sleep), SettleAdapter.Type.SWITCH, PlugUtil.isSchaWhite(webExtension.id) ? "0": "1"));

        if (!TextUtils.isEmpty(webExtension.metaData.homepageUrl)) {
            mDetails.add(new SettleActivityBean(5, mContext.getString(R.string.homepage), SettleAdapter.Type.BUTTOM, ""));
        }


        // A final copy is needed so the click listener can capture it for the copy-id action.
        String finalIdstring = idstring;
        // Runs at once when already on the UI thread; calls that come from a background callback
        // are posted to it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is created once; later rebuilds only notify it with the refilled
                // list.
                if (mMAdapter == null) {
                    mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                        @Override
                        public boolean isNight() {
                            return BaseApplication.getAppContext().isNightMode();
                        }
                    });
                    mLv_all.setAdapter(mMAdapter);
                } else {
                    mMAdapter.notifyDataSetChanged(mDetails);
                }
                // The listener is replaced on each rebuild so it captures the current
                // finalIdstring. It reads mDetails at tap time, so a tapped position always maps
                // to a row in the current list.
                mLv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dispatches on the pos code rather than the position, because optional
                        // rows shift positions; with no options row, position 2 holds the version
                        // row.
                        switch (mDetails.get(position).getPos()) {
                            case 0:
                                // When the extension is about to be disabled, a removal event
                                // carrying its id is posted before the host is asked to disable
                                // it.
                                if (webExtension.metaData.enabled) {
                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, webExtension.id));
                                }
                                GeckoResult<WebExtension> webExtensionGeckoResult = ((DetailSettingCallBack) mContext).setEnableExten(!webExtension.metaData.enabled, webExtension);
                                // A null result from the host means there is nothing to wait on,
                                // so no rebuild or refresh happens.
                                if (webExtensionGeckoResult != null) {
                                    webExtensionGeckoResult.accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(WebExtension w) {
                                            webExtension = w;
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initData();
                                                    ((DetailSettingCallBack) mContext).fresh();
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case 1:
                                IntentUtil.goHome(mContext, webExtension.metaData.optionsPageUrl);
                                break;
                            case 2:
                                // The settings dialog is closed before updating, so the update
                                // result is reported by toast and by the host's refresh.
                                dismiss();
                                updateOne();
                                break;
                            case 3:
                                GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                                WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
                                // Private browsing is toggled through the runtime's controller
                                // directly rather than through the host callback. The flag is
                                // inverted from the current metadata.
                                GeckoResult<WebExtension> webExtensionGeckoResult1 = webExtensionController.setAllowedInPrivateBrowsing(webExtension, !webExtension.metaData.allowedInPrivateBrowsing);
                                webExtensionGeckoResult1.accept(new GeckoResult.Consumer<WebExtension>() {
                                    @Override
                                    public void accept(WebExtension w) {
                                        webExtension = w;
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initData();
                                                ((DetailSettingCallBack) mContext).fresh();
                                            }
                                        });
                                    }
                                });
                                break;
                            case 4:
                                // Shows the extension's declared permissions in a message dialog.
                                // Both button listeners only return false, so neither choice
                                // changes any permission.
                                String permissionstring = MyUtils.PermissionStringFormat(webExtension.metaData.permissions, mContext);

                                MessageDialog.show(((AppCompatActivity) mContext), mContext.getString(R.string.tip), permissionstring
                                        , mContext.getString(R.string.yunxu), mContext.getString(R.string.deny)).setTextAlain().setTextAlain()
                                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                return false;
                                            }
                                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                return false;
                                            }
                                        });

                                break;
                            case 5:
                                IntentUtil.goLight(mContext, webExtension.metaData.homepageUrl);
                                break;
                            case 6:
                                // The keep-awake whitelist is stored as a JSON set of extension
                                // ids; an empty stored string starts a new empty set.
                                String read = BaseMmkv.read("SCHAWHITE", "");
                                Gson gson = AppAllUseUtil.getInstance().getGson();

                                HashSet<String> mData;
                                if (!TextUtils.isEmpty(read)) {
                                    mData = gson.fromJson(read, new TypeToken<HashSet<String>>() {
                                    }.getType());
                                } else {
                                    mData = new HashSet<>();
                                }
                                // Toggles membership: an id already on the list is removed and any
                                // other id is added, then the whole set is written back.
                                if (PlugUtil.isSchaWhite(webExtension.id)) {
                                    mData.remove(webExtension.id);
                                } else {
                                    mData.add(webExtension.id);
                                }
                                UserPreferenceDefault.save("SCHAWHITE", gson.toJson(mData));
                                // Called directly because click handlers already run on the UI
                                // thread.
                                initData();
                                break;
                            case 7:
                                ClipeBoardUtil.setClipeBoardContent(mContext, finalIdstring);
                                ToastUtil.show(mContext.getString(R.string.copyok));
                                break;
                        }
                    }
                });
            }
        });


    }

    /**
     * Fallback when an in-place update gives no newer version or fails. An empty updateUrl only
     * shows the failure toast.
     */
    private void updateByUrl() {
        if (TextUtils.isEmpty(updateUrl)) {
            ToastUtil.showEventBus(mContext.getString(R.string.update_fail_wait));
            return;
        }

        // Mirrors the check in updateOne so the rebuild hand-off also happens when this method is
        // reached first.
        if (mRebuild == 1) {
            IntentUtil.goHome(mContext, "");
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, updateUrl));
            return;
        }

        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        // Installs from the stored URL. The listener chain returns null, so the resulting
        // GeckoResult carries no value.
        runtime.getWebExtensionController().install(updateUrl).then(new GeckoResult.OnValueListener<WebExtension, Object>() {
            @Override
            public @Nullable
            GeckoResult<Object> onValue(WebExtension value) throws Throwable {
                // Success is reported only when the installed version differs from the current
                // one; reinstalling the same version stays silent.
                if (!TextUtils.equals(webExtension.metaData.version, value.metaData.version)) {
                    ToastUtil.showEventBus(mContext.getString(R.string.updatesuccess));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((DetailSettingCallBack) mContext).fresh();
                        }
                    });
                }
                return null;
            }
        }, new GeckoResult.OnExceptionListener<Object>() {
            @Override
            public @Nullable
            GeckoResult<Object> onException(Throwable exception) throws Throwable {
                // Any install exception is reported with the same toast used for a missing URL.
                ToastUtil.showEventBus(mContext.getString(R.string.update_fail_wait));
                return null;
            }
        });
    }

    /**
     * Tries Gecko's own update first. A null result, an unchanged version or an exception falls
     * through to updateByUrl. For example, if update returns version 1.0 for an installed 1.0 and
     * no check has found a URL, the user sees the failure toast.
     */
    private void updateOne() {
        // When a check marked the update for rebuild, no in-place update is tried; the sticky
        // event delivers updateUrl to the home screen after it opens.
        if (mRebuild == 1) {
            IntentUtil.goHome(mContext, "");
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, updateUrl));
            return;
        }
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        runtime.getWebExtensionController().update(webExtension).then(new GeckoResult.OnValueListener<WebExtension, Object>() {
            @Override
            public @Nullable
            GeckoResult<Object> onValue(WebExtension value) throws Throwable {
                // A null value counts as no update, which avoids reading metadata from a missing
                // extension.
                if (value != null && !TextUtils.equals(webExtension.metaData.version, value.metaData.version)) {
                    ToastUtil.showEventBus(mContext.getString(R.string.updatesuccess));
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((DetailSettingCallBack) mContext).fresh();
                        }
                    });

                } else {
                    updateByUrl();
                }
                return null;
            }
        }, new GeckoResult.OnExceptionListener<Object>() {
            @Override
            public @Nullable
            GeckoResult<Object> onException(Throwable exception) throws Throwable {

                updateByUrl();
                return null;
            }
        });
    }


    /**
     * Binds the list used by initData and sets the title to the extension's name once; the title
     * is not refreshed after toggles.
     */
    private void initView() {
        mLv_all = mRootView.findViewById(R.id.lv_all);
        TextView tv_top = mRootView.findViewById(R.id.tv_top);
        tv_top.setText(webExtension.metaData.name);

    }

    /**
     * Implemented by the hosting Activity. setEnableExten may return null, in which case the
     * dialog does not rebuild; fresh is called after every change that succeeds.
     */
    public interface DetailSettingCallBack {
        GeckoResult<WebExtension> setEnableExten(boolean enable, WebExtension webExtension);

        void fresh();
    }

}
