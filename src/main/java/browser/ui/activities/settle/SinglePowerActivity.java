/*
 * Shows and edits the per-site settings of one host, passed in by Intent extras, as a list of
 * rows. onCreate reads the extras before calling super, and initData builds the rows on a pool
 * thread from the host's stored PowerBean, the ad-block whitelist and two JSON string lists kept
 * in UserPreference under "NOHISTORY" and "NOFRESHLIST". The list and click handler are then set
 * on the UI thread. Each click changes stored state for mHost and calls initData again, so the
 * list is always rebuilt from storage rather than patched in place.
 */
package browser.ui.activities.settle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class SinglePowerActivity extends SimpleListActivity {

    /**
     * Set from the "class" extra; the value "PowerActivity" hides the more button, drops the
     * "other settings" section and makes the reset row finish with a result instead of rebuilding.
     */
    private String mAClass;
    /**
     * Host whose settings are shown; used as the key for the PowerBean lookup, the whitelist and
     * both preference lists.
     */
    private String mHost;
    /**
     * When true, initData builds only the single row with id 439 and no headers or reset row.
     */
    private boolean mJustOutHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, whose initData reads them on a pool thread.
        Intent i = getIntent();
        mHost = i.getStringExtra("host");
        //class maybe from PowerActivity,to judge,don't add some options
        mAClass = i.getStringExtra("class");
        mJustOutHost = i.getBooleanExtra("justOutHost", false);
        super.onCreate(savedInstanceState);
        // The title shows the host in parentheses, e.g. a host "a.com" gives the web-settings
        // title followed by "(a.com)".
        mSh_top.setTitle(getString(R.string.web_settle) + "(" + mHost + ")");
        titleAlwayShow = true;
        mSh_top.setProgress(1.0f);
        // Opened from anywhere except PowerActivity, the more button becomes visible and opens
        // PowerActivity.
        if (!TextUtils.equals(mAClass, "PowerActivity")) {
            mSh_top.getIv_more().setVisibility(View.VISIBLE);
            mSh_top.getIv_more().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, PowerActivity.class));
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The rows are built on a pool thread. The list, adapter and click listener are set back
        // on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                // The item is dereferenced at once, so each of its getters must return a status;
                // getIndex turns each status into the row's value.
                PowerBean item = PowerProviderWrapper.getItem(mHost);
                PowerBean.Status status = PowerBean.Status.ask;
                // Only the one row is built here, so the click handler can reach only the status
                // branch with case 439.
                if (mJustOutHost) {
                    details.add(new SettleActivityBean(439, getString(R.string.powser_3), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getOut())));
                } else {
                    // Rows with id -1 and type SBLIT are section headers with an empty value; no
                    // click branch matches -1 except the final else, where the switch leaves
                    // status as ask and key_name empty.
                    details.add(new SettleActivityBean(-1, getString(R.string.prohibit), SettleAdapter.Type.SBLIT,  ""));
                    // Ids 431 to 439 are used by the click handler's switch to pick the matching
                    // getter and the entry at the same index in getKey_lists and status_lists.
                    details.add(new SettleActivityBean(431, getString(R.string.powser_0), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getApp())));
                    details.add(new SettleActivityBean(432, getString(R.string.auto_player), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getPace())));
                    details.add(new SettleActivityBean(433, getString(R.string.powser_4), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getAlert())));
                    details.add(new SettleActivityBean(434, getString(R.string.powser_5), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getDownload())));
                    details.add(new SettleActivityBean(435, getString(R.string.auto_game_mode), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getFir())));
                    details.add(new SettleActivityBean(436, getString(R.string.powser_7), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getTwo())));
                    details.add(new SettleActivityBean(437, getString(R.string.web_request_media), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getAudio())));
                    details.add(new SettleActivityBean(438, getString(R.string.powser_1), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getCopy())));
                    details.add(new SettleActivityBean(439, getString(R.string.powser_3), SettleAdapter.Type.SELECT,
                            PowerProviderWrapper.getIndex(mContext, item.getOut())));
                    if (!TextUtils.equals(mAClass, "PowerActivity")) {
                        details.add(new SettleActivityBean(-1, getString(R.string.other_settle), SettleAdapter.Type.SBLIT, ""));
                        // The ad-block row is added only when OsUtil.checkIsGecko() returns false,
                        // so its id 444 can be absent from the list.
                        if (!OsUtil.checkIsGecko()) {
                            details.add(new SettleActivityBean(444, getString(R.string.no_block_ad), SettleAdapter.Type.SWITCH,
                                    AdBlocker.getInstance().isWhite(mHost) ? "0" : "1"));
                        }
                        details.add(new SettleActivityBean(441, getString(R.string.duli_ua3), SettleAdapter.Type.BUTTOM, ""));
                        details.add(new SettleActivityBean(442, getString(R.string.save_history), SettleAdapter.Type.SWITCH,
                                isSaveHistory() == false ? "0" : "1"));

                        SettleActivityBean settleActivityBean = new SettleActivityBean(443, getString(R.string.force_no_fresh), SettleAdapter.Type.SWITCH,
                                !checkFreshList(mHost) ? "1" : "0");
                        settleActivityBean.setSmallIntro(R.string.reload_tip);
                        details.add(settleActivityBean);
                    }
                    details.add(new SettleActivityBean(-1, getString(R.string.action), SettleAdapter.Type.SBLIT, ""));
                    details.add(new SettleActivityBean(440, getString(R.string.godefault), SettleAdapter.Type.BUTTOM, ""));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled rather than replaced when it exists, so
                        // the same ArrayList object is kept across rebuilds.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();
                        // A new listener is set on each rebuild, replacing the one from the
                        // previous initData call.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // mDetails is refilled on the UI thread by every initData call; a
                                // position the refilled list no longer has is ignored.
                                if (mDetails == null || mDetails.size() <= i) {
                                    return;
                                }
                                // The item is read again at click time so the status shown in the
                                // menu and the id used for writes come from storage, not from when
                                // the rows were built.
                                PowerBean item = PowerProviderWrapper.getItem(mHost);
                                if (mDetails.get(i).getPos() == 440) {
                                    // An id of -1 means no stored row exists for the host, so
                                    // there is nothing to delete.
                                    if (item.getId() != -1) {
                                        PowerProviderWrapper.delete(item.getId());
                                    }
                                    if (TextUtils.equals(mAClass, "PowerActivity")) {
                                        // From PowerActivity the reset ends the screen with result
                                        // code 501 instead of rebuilding the list.
                                        setResult(501);
                                        SinglePowerActivity.this.finish();
                                    } else {
                                        {
                                            // Reset also takes the host out of the NOHISTORY set
                                            // and the no-refresh list. The set is saved and the
                                            // rebuild event is posted even when the host was not
                                            // in it.
                                            HashSet<String> noHistoryList = getNoHistoryList();
                                            String url = mHost;
                                            if (!TextUtils.isEmpty(url)) {
                                                if (noHistoryList.contains(url)) {
                                                    noHistoryList.remove(url);
                                                }
                                                UserPreference.save("NOHISTORY", AppAllUseUtil.getInstance().getGson().toJson(noHistoryList));
                                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.rebuildNoHistoryList, ""));
                                            }

                                            if (checkFreshList(mHost)) {
                                                delete(mHost);
                                            }
                                        }
                                        initData();
                                    }
                                } else if (mDetails.get(i).getPos() == 441) {
                                    // Posts a DIFINEDFUC event with the argument "48" and closes
                                    // this screen.
                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "48"));
                                    finish();
                                } else if (mDetails.get(i).getPos() == 444) {
                                    // The whitelist is changed both in AdBlocker's memory and in
                                    // WhiteProviderWrapper's storage, so both stay in step for the
                                    // host.
                                    if (AdBlocker.getInstance().isWhite(mHost)) {
                                        //移除白名单
                                        AdBlocker.getInstance().deleteWhite(mHost);
                                        WhiteProviderWrapper.deleteByHost(mHost);
                                    } else {
                                        AdBlocker.getInstance().addWhite(mHost);
                                        new WhiteProviderWrapper(mContext).set(mHost);
                                    }
                                    initData();
                                } else if (mDetails.get(i).getPos() == 442) {
                                    try {
                                        // Toggles the host in the NOHISTORY set. When adding it,
                                        // BookmarksProviderWrapper.deleteLike is also called with
                                        // the host. The set is written back as JSON, and
                                        // rebuildNoHistoryList is posted so other screens reload
                                        // it.
                                        HashSet<String> noHistoryList = getNoHistoryList();
                                        String url = mHost;
                                        if (!TextUtils.isEmpty(url)) {
                                            if (noHistoryList.contains(url)) {
                                                noHistoryList.remove(url);
                                            } else {
                                                noHistoryList.add(url);
                                                BookmarksProviderWrapper.deleteLike(url);
                                            }
                                            UserPreference.save("NOHISTORY", AppAllUseUtil.getInstance().getGson().toJson(noHistoryList));
                                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.rebuildNoHistoryList, ""));
                                        }
                                        initData();

                                    } catch (Exception e) {

                                    }
                                } else if (mDetails.get(i).getPos() == 443) {
                                    try {
                                        // Toggles the host in the no-refresh list: delete when
                                        // present, addNoFreshList when absent.
                                        if (checkFreshList(mHost)) {
                                            delete(mHost);
                                        } else {
                                            addNoFreshList(mHost);
                                        }
                                        initData();
                                    } catch (Exception e) {

                                    }
                                } else {
                                    PowerBean.Status status = PowerBean.Status.ask;
                                    String key_name = "";
                                    String intro = "";
                                    // Indices 0 to 8 of lists and status_lists follow ids 431 to
                                    // 439 in order, e.g. 433 uses getAlert, lists[2] as the menu
                                    // title and status_lists[2] as the key.
                                    String[] lists = PowerProviderWrapper.getKey_lists(mContext);
                                    switch (mDetails.get(i).getPos()) {
                                        case 431:
                                            status = item.getApp();
                                            intro = lists[0];
                                            key_name = PowerProviderWrapper.status_lists[0];
                                            break;
                                        case 432:
                                            status = item.getPace();
                                            intro = lists[1];
                                            key_name = PowerProviderWrapper.status_lists[1];
                                            break;
                                        case 433:
                                            status = item.getAlert();
                                            intro = lists[2];
                                            key_name = PowerProviderWrapper.status_lists[2];
                                            break;
                                        case 434:
                                            status = item.getDownload();
                                            intro = lists[3];
                                            key_name = PowerProviderWrapper.status_lists[3];
                                            break;
                                        case 435:
                                            status = item.getFir();
                                            intro = lists[4];
                                            key_name = PowerProviderWrapper.status_lists[4];
                                            break;
                                        case 436:
                                            status = item.getTwo();
                                            intro = lists[5];
                                            key_name = PowerProviderWrapper.status_lists[5];
                                            break;
                                        case 437:
                                            status = item.getAudio();
                                            intro = lists[6];
                                            key_name = PowerProviderWrapper.status_lists[6];
                                            break;
                                        case 438:
                                            status = item.getCopy();
                                            intro = lists[7];
                                            key_name = PowerProviderWrapper.status_lists[7];
                                            break;
                                        case 439:
                                            status = item.getOut();
                                            intro = lists[8];
                                            key_name = PowerProviderWrapper.status_lists[8];
                                            break;
                                    }
                                    // Menu order is allow, deny, ask; the menu index chosen is
                                    // later passed to setStatus unchanged.
                                    String[] xx = new String[]{mContext.getString(com.norvanex.moduleuser.R.string.yunxu), mContext.getString(com.norvanex.moduleuser.R.string.deny), mContext.getString(com.norvanex.moduleuser.R.string.ask)};
                                    // Maps the current status to its place in that order: ask
                                    // gives 2, allow gives 0 and any other status gives 1, e.g. a
                                    // denied status gives 1.
                                    int ypos = status == PowerBean.Status.ask ? 2 : (status == PowerBean.Status.allow ? 0 : 1);
                                    xx = MyUtils.chooseStringFormat(xx, ypos);
                                    // Copied into an effectively final local because the anonymous
                                    // menu listener captures it.
                                    String finalKey_name = key_name;
                                    BottomMenu.show((AppCompatActivity) mContext, xx, new OnMenuItemClickListener() {
                                        @Override
                                        public void onClick(String text, int index) {
                                            //防止为数据库之前没有一项数据
                                            if (item.getId() == -1) {
                                                // The new row id returned as a long is narrowed to
                                                // int and stored on the captured item, so setStatus
                                                // writes to the row just created.
                                                long ll = PowerProviderWrapper.add(mHost, mHost, "APP", 2);
                                                item.setId((int) ll);
                                            }
                                            // Stores the chosen index under the key of the clicked
                                            // row for this item, then rebuilds the list to show
                                            // the new value.
                                            PowerProviderWrapper.setStatus(item.getId(), finalKey_name, index, item.getHost());
                                            initData();
                                        }
                                    }).setTitle(intro);
                                    initData();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public HashSet<String> getNoHistoryList() {
        // An empty or missing NOHISTORY value gives a new empty set without calling Gson.
        String data = UserPreference.read("NOHISTORY", "");
        if (TextUtils.isEmpty(data)) {
            return new HashSet<>();
        }
        // Gson parses the stored JSON array into a HashSet<String>, so duplicate hosts collapse
        // into one entry.
        HashSet<String> o = AppAllUseUtil.getInstance().getGson()
                .fromJson(data, new TypeToken<HashSet<String>>() {
                }.getType());
        return o;
    }

    public static boolean checkFreshList(String data) {
        // Scans the no-refresh list one entry at a time with TextUtils.equals, which also matches
        // two nulls; an empty list gives false.
        ArrayList<String> freshList = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getNoFreshList();
        for (String s : freshList) {
            if (TextUtils.equals(s, data)) return true;
        }
        return false;
    }

    public static void addNoFreshList(String data) {
        // A host already in the list only shows a toast and returns without saving, so the list
        // never holds a duplicate added here.
        if (checkFreshList(data)) {
            ToastUtil.showEventBus(BaseApplication.getAppContext().getString(com.norvanex.modulefunc.R.string.contain_tip));
            return;
        }
        ArrayList<String> freshList = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getNoFreshList();
        // The host is appended to the list returned by getNoFreshList, and the whole list is then
        // saved as JSON under NOFRESHLIST.
        freshList.add(data);
        UserPreference.save("NOFRESHLIST", AppAllUseUtil.getInstance().getGson().toJson(freshList));
    }

    public static void delete(String data) {
        ArrayList<String> freshList = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getNoFreshList();
        // ArrayList.remove(Object) takes out only the first equal entry. The list is saved even
        // when nothing was removed.
        freshList.remove(data);
        UserPreference.save("NOFRESHLIST", AppAllUseUtil.getInstance().getGson().toJson(freshList));
    }

    /**
     * Returns true unless NOHISTORY is non-empty and contains mHost, e.g. a stored set ["a.com"]
     * with host "a.com" gives false.
     */
    private boolean isSaveHistory() {
        boolean isNoHistory = false;
        String data = UserPreference.read("NOHISTORY", "");
        if (!TextUtils.isEmpty(data)) {
            HashSet<String> noHistoryList = getNoHistoryList();
            if (noHistoryList.contains(mHost)) {
                isNoHistory = true;
            }
        }
        return !isNoHistory;
    }
}
