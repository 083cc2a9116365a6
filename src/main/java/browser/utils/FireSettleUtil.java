/*
 * Shows Firefox account sync settings as a list inside a bottom dialog, with rows built on a pool
 * thread and bound on the UI thread. One shared instance lives in safeUtil from getInstance until
 * destory clears it. init builds the views, and show registers an account status callback before
 * rendering, so init must run before gosafe touches mLl_safe or mMDrawercontentView. Every status
 * callback and every row tap re-renders through initData and gosafe. Switch rows persist to
 * UserPreference, and action rows call FireFoxAccountHelper or post EventBus events.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulecommon.BaseIncoBottomDialog;
import com.norvanex.modulecommon.beans.ComentBean;
import com.norvanex.modulecommon.views.IconPopupVipWindow;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.adapters.EngineAdapter;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import custom.AccountManagerUtil;
import custom.FireFoxAccountHelper;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class FireSettleUtil extends BaseIncoBottomDialog {


    /**
     * Shared instance created by getInstance and reset to null by destory, so the next getInstance
     * call after destory builds a fresh dialog.
     */
    public static FireSettleUtil safeUtil = null;
    /**
     * Backing data for CommentAdapter, read live by its count and row methods; the dismiss hook in
     * init empties it.
     */
    ArrayList<ComentBean> commentlists = new ArrayList<>();
    private RecyclerView mRl_search;
    private EngineAdapter mWebviewLeftAdapter;
    private LinearLayout mLl_engine;
    private LinearLayout mLl_safe;
    private LinearLayout mLl_intro;
    private ListView mLv_coment;
    private CommentAdapter mCommentAdapter;
    private TextView mSafe_title;
    public IconPopupVipWindow mIconPopupWindow;
    private LinearLayout mLl_write;
    /**
     * Text of the page_status row, set by the account callback; it starts empty, so a render
     * before any callback shows a blank value.
     */
    String status = "";
    /**
     * Added to FireFoxAccountHelper in show and removed by the dismiss hook, so status events only
     * redraw while the dialog is up.
     */
    private AccountManagerUtil.MyCallback mMyCallback;

    public interface CallBack2 {

    }

    /**
     * Lazily creates the single instance under the class lock; once one exists, the context passed
     * on later calls is ignored and the first context stays in use.
     */
    public static synchronized FireSettleUtil getInstance(Context context) {
        if (safeUtil == null) {
            safeUtil = new FireSettleUtil(context);
        }
        return safeUtil;
    }

    /**
     * Only stores the context and builds the callback; views are created later in init, so no view
     * field is usable right after construction.
     */
    public FireSettleUtil(Context context) {
        this.mContext = context;
        mMyCallback = new AccountManagerUtil.MyCallback() {
            @Override
            public void onSuccess(String from) {
                // Known event names become localized text, e.g. "onIdle" becomes the sync_success
                // string; any other name is kept as-is and shown verbatim in the status row.
                if (TextUtils.equals("onSyncStarted", from)) {
                    from = mContext.getString(R.string.sync_start);
                } else if (TextUtils.equals("onIdle", from)) {
                    from = mContext.getString(R.string.sync_success);
                } else if (TextUtils.equals("onAuthenticationProblems", from)) {
                    from = mContext.getString(R.string.firefox_msg_error);
                }
                status = from;
                // Rebuilds the whole list so the status row picks up the new text.
                initData();
            }

            @Override
            public void onFunction(String from) {
                // Only "onLoggedOut" is handled: a toast is shown and the dialog closes; other
                // names do nothing.
                if (TextUtils.equals("onLoggedOut", from)) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.login_fail));
                    FireSettleUtil.this.dismiss();
                }
            }

            @Override
            public void onProfileUpdated(String from, String from1, String from2) {
            }

            // The helper receives the activity through this method, so mContext must be an
            // AppCompatActivity or the cast throws ClassCastException.
            @Override
            public AppCompatActivity getContext() {
                return (AppCompatActivity) mContext;
            }
        };


    }


    @Override
    public void init() {
        initView();
        parepMenu();
        // On dismiss the listener added in show() is removed. Any exception is swallowed so
        // dismissal itself never fails.
        setDissmiss(new BaseBottomDialog.CallBack() {
            @Override
            public void dismiss() {
                try {
                    commentlists.clear();
                    FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).removeListen(mMyCallback);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Inflates the panel and sets up the horizontal engine strip; it runs once per init, and
     * gosafe depends on the views it stores.
     */
    private void initView() {
        LayoutInflater
                inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(com.norvanex.modulefunc.R.layout.safe_layout, null);
        mRl_search = (RecyclerView) mMDrawercontentView.findViewById(com.norvanex.modulefunc.R.id.rl_search);
        mLl_engine = (LinearLayout) mMDrawercontentView.findViewById(com.norvanex.modulefunc.R.id.ll_engine);
        mLl_safe = (LinearLayout) mMDrawercontentView.findViewById(com.norvanex.modulefunc.R.id.ll_safe);
        mLl_intro = (LinearLayout) mMDrawercontentView.findViewById(com.norvanex.modulefunc.R.id.ll_intro);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRl_search.setLayoutManager(layoutManager);
        // The engine list is copied first so the removal below changes only this dialog's copy,
        // not the list held by EnigineMsgUtil.
        ArrayList<SearchEnigneBean> searchEnigneBeans = EnigineMsgUtil.getInstance(mContext).getEngineList();
        ArrayList<SearchEnigneBean> mlist = new ArrayList<>(searchEnigneBeans);
        // Drops the last engine; an empty engine list gives index -1 here and throws
        // IndexOutOfBoundsException.
        mlist.remove(mlist.size() - 1);
        mWebviewLeftAdapter = new EngineAdapter(mlist, mContext);
        mRl_search.setAdapter(mWebviewLeftAdapter);
        mCommentAdapter = new CommentAdapter();

    }

    public void show(String url) {
        super.show();
        // Registering here pairs with the removal in the dismiss hook, so each show adds the
        // callback once and each dismiss takes it away.
        FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).addStatusCallBack(mMyCallback);
        gosafe();
    }

    public void initData() {
        gosafe();
    }

    /**
     * Makes the settings panel the only visible one, then rebuilds every row from current
     * preferences and status, replacing the adapter and click listener on each call.
     */
    public void gosafe() {
        mLl_safe.setVisibility(View.VISIBLE);
        mLl_engine.setVisibility(View.GONE);
        mLl_intro.setVisibility(View.GONE);
        mLv_coment = (ListView) mMDrawercontentView.findViewById(com.norvanex.modulefunc.R.id.lv_coment);
        // Preference reads and row building run on a pool thread; creating the adapter and
        // attaching it to the ListView is posted back with runOnUiThread because views must be
        // touched on the main thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<SettleActivityBean> mDetails = new ArrayList<>();

                // Title and section rows use id -1, which no case in the click switch matches, so
                // tapping them only triggers the redraw.
                mDetails.add(new SettleActivityBean(-1, getString(R.string.firefox_settle), SettleAdapter.Type.MAINTITLE, null));

                String t = "";
                // A stored time of 0 means no sync has happened and shows the no_sys text; any
                // other value is treated as epoch milliseconds and formatted.
                long l = UserPreference.read("FIREFOXSYNCTIME", 0L);
                if (l == 0) {
                    t = mContext.getString(com.norvanex.modulefunc.R.string.no_sys);
                } else
                    t = TimeUil.format(new Date(l));

                // The sync row and the page-status row both use id 415, so tapping either one
                // starts syncNow.
                SettleActivityBean sync = new SettleActivityBean(415, getString(R.string.sync), SettleAdapter.Type.SELECT, t);
                sync.setSmallIntro(R.string.sync_soom);
                mDetails.add(sync);


                mDetails.add(new SettleActivityBean(415, getString(R.string.page_status), SettleAdapter.Type.SELECT,
                        status));
                // The stored device name wins; without one, the default text depends on
                // OsUtil.checkIsKito.
                String deviceName = UserPreference.read("FIREFOXDEVICENAME",
                        OsUtil.checkIsKito(mContext) ? "KitoBrowser on Mobile" : "RainseeBrowser on Mobile");
                mDetails.add(new SettleActivityBean(416, getString(R.string.device_name_2), SettleAdapter.Type.SELECT, deviceName));
                mDetails.add(new SettleActivityBean(417, getString(R.string.quitlogin), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(423, mContext.getString(R.string.user_manage), SettleAdapter.Type.BUTTOM, ""));

                mDetails.add(new SettleActivityBean(-1, getString(R.string.action), SettleAdapter.Type.SBLIT, null));
                mDetails.add(new SettleActivityBean(424, mContext.getString(R.string.send_wp), SettleAdapter.Type.BUTTOM, ""));

                mDetails.add(new SettleActivityBean(-1, getString(R.string.select_sync), SettleAdapter.Type.SBLIT, null));
                // Switch rows carry "0" when the preference is true and "1" when false; with
                // FIRESETTLE_BOOKS never saved, the default true gives "0".
                SettleActivityBean book = new SettleActivityBean(418, getString(R.string.bookmark), SettleAdapter.Type.SWITCH,
                        UserPreference.read(UserPrefConstant.FIRESETTLE_BOOKS, true) ? "0" : "1");
                book.setSmallIntro(R.string.book_intro);
                mDetails.add(book);

                SettleActivityBean history = new SettleActivityBean(419, getString(R.string.cl3), SettleAdapter.Type.SWITCH,
                        UserPreference.read("FIRESETTLE_HISTORY", true) ? "0" : "1");
                history.setSmallIntro(com.norvanex.modulefunc.R.string.wuhen_no_upload);

                mDetails.add(history);
                SettleActivityBean tabs = new SettleActivityBean(420, getString(R.string.open_tabs), SettleAdapter.Type.SWITCH,
                        UserPreference.read("FIRESETTLE_TAB", true) ? "0" : "1");
                tabs.setSmallIntro(com.norvanex.modulefunc.R.string.wuhen_no_upload);

                mDetails.add(tabs);
                // The account password switch (id 421) is added only when OsUtil.checkIsRainsee is
                // false, so case 421 is unreachable otherwise.
                if (!OsUtil.checkIsRainsee(mContext)) {

                    mDetails.add(new SettleActivityBean(421, getString(R.string.account_pw), SettleAdapter.Type.SWITCH,
                            UserPreference.read("FIRESETTLE_PW", true) ? "0" : "1"));
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isNight reports true in night mode or whenever isOpenIncognitog returns
                        // a nonzero value.
                        SettleAdapter mMAdapter = new SettleAdapter(mDetails, mContext,
                                new SettleAdapter.SettleAdapterCtrol() {
                                    @Override
                                    public boolean isNight() {
                                        return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
                                    }
                                }
                        );
                        mLv_coment.setAdapter(mMAdapter);
                        mLv_coment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The guard keeps a stale position from indexing past mDetails.
                                if (mDetails != null && mDetails.size() > position) {
                                    switch (mDetails.get(position).getPos()) {
                                        case 415:
                                            FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).syncNow();
                                            break;
                                        case 416:
                                            // The input dialog is prefilled with the device name
                                            // read when this list was built.
                                            InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.device_name_2)).setOkButton(getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                    // Empty input saves nothing and returns true.
                                                    // Non-empty input saves the name, pushes it to the
                                                    // account, redraws, schedules a sync 1000 ms later
                                                    // on the app handler, and returns false.
                                                    if (!TextUtils.isEmpty(inputStr)) {
                                                        UserPreference.save("FIREFOXDEVICENAME", inputStr);
                                                        FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).setDeviceDisplayName(inputStr, mContext);
                                                        initData();
                                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).syncNow();
                                                            }
                                                        }, 1000);
                                                        ToastUtil.showEventBus(getString(R.string.name_change));
                                                        return false;
                                                    } else {
                                                        return true;
                                                    }
                                                }
                                            }).setInputText(deviceName);
                                            break;
                                        case 417:
                                            FireFoxAccountHelper.getInstance((AppCompatActivity)mContext).loginOut();
                                            break;
                                        case 418:
                                            // Each switch flips its stored boolean, using the same
                                            // default of true as the row builder; the redraw below
                                            // then shows the flipped "0"/"1".
                                            UserPreference.save(UserPrefConstant.FIRESETTLE_BOOKS, !UserPreference.read(UserPrefConstant.FIRESETTLE_BOOKS, true));
                                            break;
                                        case 419:
                                            UserPreference.save("FIRESETTLE_HISTORY", !UserPreference.read("FIRESETTLE_HISTORY", true));
                                            break;
                                        case 420:
                                            UserPreference.save("FIRESETTLE_TAB", !UserPreference.read("FIRESETTLE_TAB", true));
                                            break;
                                        case 421:
                                            UserPreference.save("FIRESETTLE_PW", !UserPreference.read("FIRESETTLE_PW", true));
                                            break;
                                        // Both this dialog and the MutiUtil dialog are closed
                                        // before the sticky event opens the account settings page
                                        // in a new tab. A stored FIREFOXLOGINSERVIC of 0 chooses
                                        // the .com host, and any other value chooses .com.cn.
                                        case 423:
                                            FireSettleUtil.this.dismiss();
                                            MutiUtil.getInstance((Activity) mContext).dismiss();
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB,
                                                    UserPreference.read("FIREFOXLOGINSERVIC", 0) == 0 ? "https://accounts.firefox.com/settings" : "https://accounts.firefox.com.cn/settings"));
                                            break;
                                        case 424:
                                            // Sending the current tab happens only when the
                                            // context is a HomeActivityImpl that can report its
                                            // URL; otherwise the tap just redraws.
                                            if (mContext instanceof HomeActivityImpl) {
                                                HomeActivityImpl mhome = (HomeActivityImpl) mContext;
                                                String currenturl = mhome.getCurrenturl();
                                                FireFoxAccountHelper.getInstance((AppCompatActivity) mContext).sendTab(currenturl);
                                            }
                                            break;
                                    }
                                    // Every handled tap ends with a full rebuild, including ids
                                    // with no case, so displayed values always match the
                                    // preferences just written.
                                    initData();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Resolves a string resource through the dialog's stored context.
     */
    private String getString(int firefox_settle) {
        return mContext.getString(firefox_settle);
    }

    /**
     * Clearing the shared reference before the base teardown means a later getInstance call cannot
     * return this torn-down dialog.
     */
    @Override
    public void destory() {
        safeUtil = null;
        super.destory();
    }


    /**
     * Serves rows straight from the outer commentlists, so its count and content change as soon as
     * that list changes and notifyDataSetChanged is called.
     */
    public class CommentAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        /**
         * One holder field is reused and reassigned on every getView call; it is only valid within
         * the call that set it.
         */
        private ViewHolder vh;

        public CommentAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return commentlists.size();
        }

        @Override
        public Object getItem(int i) {
            return commentlists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated and tagged with its holder only when no recycled view is
            // given; recycled rows reuse the holder stored in the tag.
            if (view == null) {
                view = mInflater.inflate(com.norvanex.modulefunc.R.layout.comment_item, null);
                vh = new ViewHolder();
                vh.tv_name = (TextView) view.findViewById(com.norvanex.modulefunc.R.id.tv_name);
                vh.tv_msg = (TextView) view.findViewById(com.norvanex.modulefunc.R.id.tv_msg);
                vh.iv_icon = (ImageView) view.findViewById(com.norvanex.modulefunc.R.id.iv_icon);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.tv_name.setText(commentlists.get(i).getTitle());
            vh.tv_msg.setText(commentlists.get(i).getMsg());
            // Each icon loads through the shared Glide helper into the row's ImageView, so
            // recycled rows get the new icon requested for their position.
            GlideLoadUtils.getInstance().
                    glideLoad(mContext, commentlists.get(i).getIcon(), vh.iv_icon, 10);
            return view;
        }
    }

    /**
     * Holds one row's child views so getView does not repeat findViewById for recycled rows.
     */
    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_msg;
    }
}
