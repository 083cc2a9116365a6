/*
 * Builds and drives a settings screen for browser extensions: initData assembles the rows on a
 * pool thread, then on the UI thread swaps them into mDetails, rebinds the adapter and installs a
 * click listener that maps each row's id to a preference toggle, a confirm dialog or a sub-menu.
 * Every click ends by calling initData again, so the list is rebuilt from the stored preferences
 * rather than patched in place. plugFromPath handles the position picker, whose chosen index is
 * kept in BaseMmkv under "xiaoqiuposv2" and shared with the home screen through sticky EventBus
 * events.
 */
package browser.ui.activities.settle;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PlugSettleActivity extends SimpleListActivity {

    /**
     * Label resources for the position picker, indexed by the value stored under "xiaoqiuposv2";
     * that value must stay within 0 to 2. For example, a stored 1 makes the select row show
     * plugsettle_1.
     */
    int[] anims = {
            R.string.plugsettle_0,
            R.string.plugsettle_1,
            R.string.plugsettle_2
    };

    /**
     * Only sets the title here; the rows come from initData, which the SimpleListActivity base is
     * expected to call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar view comes from SimpleListActivity and must already exist, so this runs
        // after super.onCreate.
        mSh_top.setTitle(R.string.plug_settle);
    }


    @Override
    protected void initData() {

        // The rows are built into a new list on a pool thread and copied into mDetails on the UI
        // thread, so every call starts from just the main title.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                // A local list keeps the pool thread from touching mDetails, which only the UI
                // thread changes.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                // The id -1 marks rows that have no click action; the switch below has no case for
                // it.
                details.add(new SettleActivityBean(-1, PlugSettleActivity.this.getString(R.string.plug_settle), SettleAdapter.Type.MAINTITLE, null));

                // All rows except the title appear only when OsUtil.checkIsGecko() is true, so
                // otherwise the screen shows only its heading.
                if (OsUtil.checkIsGecko()) {

                    // Switch rows carry "0" when the preference is on and "1" when it is off. The
                    // same mapping is used for every switch below.
                    details.add(new SettleActivityBean(394, PlugSettleActivity.this.getString(R.string.plug_settle_pos), SettleAdapter.Type.SELECT, PlugSettleActivity.this.getString(anims[BaseMmkv.read("xiaoqiuposv2", 0)])));
                    details.add(new SettleActivityBean(356, PlugSettleActivity.this.getString(R.string.download_auto_install), SettleAdapter.Type.SWITCH, UserPreference.read("AUTOCRX", true) ? "0" : "1"));


                    details.add(new SettleActivityBean(-1, PlugSettleActivity.this.getString(R.string.scha_settle), SettleAdapter.Type.SBLIT, ""));
                    // The default of true must match the default used when this key is toggled in
                    // case 109, or the row and the toggle would disagree on a fresh install.
                    SettleActivityBean bean1 = new SettleActivityBean(109, PlugSettleActivity.this.getString(R.string.sleep_1), SettleAdapter.Type.SWITCH, UserPreference.read("ZHINENGDIAODU", true) ? "0" : "1");
                    bean1.setSmallIntro(R.string.sleep_in_back);
                    details.add(bean1);

                    details.add(new SettleActivityBean(362, PlugSettleActivity.this.getString(R.string.sleep_list), SettleAdapter.Type.BUTTOM, ""));


                    // Row 464 flips RESTARTPLUG in the click handler with the same default of
                    // true.
                    SettleActivityBean bean = new SettleActivityBean(464, PlugSettleActivity.this.getString(R.string.restart), SettleAdapter.Type.SWITCH, UserPreference.read("RESTARTPLUG", true) ? "0" : "1");
                    bean.setSmallIntro(R.string.reastart_in_back);
                    details.add(bean);
                    // 禁止

                    details.add(new SettleActivityBean(-1, PlugSettleActivity.this.getString(R.string.prohibit), SettleAdapter.Type.SBLIT, ""));
                    SettleActivityBean bean2 = new SettleActivityBean(351, PlugSettleActivity.this.getString(R.string.plug_error_block_2), SettleAdapter.Type.SWITCH, UserPreference.read("WEBEXTENSIONPB", true) ? "0" : "1");
                    bean2.setSmallIntro(R.string.err_type_1);
                    details.add(bean2);
                    // 测试
                    details.add(new SettleActivityBean(-1, PlugSettleActivity.this.getString(R.string.testingroom), SettleAdapter.Type.SBLIT, ""));

                    // The menu-injection switch (id 361) is added only on API level 24 and above,
                    // so clicks for it cannot occur on older systems.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        details.add(new SettleActivityBean(361, PlugSettleActivity.this.getString(R.string.allow_plug_menu_inject), SettleAdapter.Type.SWITCH, UserPreference.read("ENABLEPLUGMENNU", false) ? "0" : "1"));
                    }

                }

                // The adapter and the list view may only be touched on the UI thread, so the
                // finished rows are handed over here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the same list object across rebuilds
                        // instead of replacing it.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();

                        // The listener is replaced on each rebuild. It reads mDetails when a click
                        // happens, so it always sees the latest rows.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a click that arrives for a position no longer
                                // present after a rebuild.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                switch (mDetails.get(position).getPos()) {

                                    // Turning the option off needs confirmation, and the
                                    // preference flips only in the dialog callback. Turning it on
                                    // flips at once. Both paths reach the initData call after the
                                    // switch, which runs before the dialog is answered; the
                                    // callback rebuilds again once the user confirms.
                                    case 109: {
                                        boolean zhinengdiaodu = UserPreference.read("ZHINENGDIAODU", true);
                                        if (zhinengdiaodu) {
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.shut_yh_tio, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                                                    initData();
                                                    return false;
                                                }
                                            });
                                        } else {
                                            UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                                        }
                                        break;
                                    }

                                    // Plain toggles flip the stored boolean and rely on the
                                    // initData call after the switch to redraw the row.
                                    case 351: {
                                        UserPreference.save("WEBEXTENSIONPB", !UserPreference.read("WEBEXTENSIONPB", true));
                                        break;
                                    }
                                    case 356: {
                                        UserPreference.save("AUTOCRX", !UserPreference.read("AUTOCRX", true));
                                        break;
                                    }
                                    // Enabling runs OsUtil.openMenu on a pool thread behind a wait
                                    // dialog. Any exception it throws is ignored, and the
                                    // preference is still saved. The UI thread then rebuilds the
                                    // list, dismisses the dialog and restarts the app. Disabling
                                    // only saves the preference and does not restart.
                                    case 361: {
                                        boolean read = UserPreference.read("ENABLEPLUGMENNU", false);
                                        if (!read) {


                                            WaitDialog.show((AppCompatActivity) mContext, getString(R.string.please_wait));

                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        OsUtil.openMenu();
                                                    } catch (Exception e) {

                                                    }
                                                    // The lambda captures read, so this always stores
                                                    // true on this path.
                                                    UserPreference.save("ENABLEPLUGMENNU", !read);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            initData();
                                                            TipDialog.dismiss();
                                                            restartApp();
                                                        }
                                                    });
                                                }
                                            });

                                        } else {
                                            UserPreference.save("ENABLEPLUGMENNU", !read);

                                        }
                                        break;
                                    }


                                    // The scheduling list opens only after confirmation, through
                                    // IntentUtil.goPlug with the "any" argument.
                                    case 362: {
                                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.scha_msg, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                IntentUtil.goPlug(mContext, "any");
                                                return false;
                                            }
                                        });
                                        break;
                                    }
                                    case 363: {
                                        boolean ENABLEPLUGMENNU = BaseMmkv.read("ENABLEPLUGMENNU", false);
                                        if (ENABLEPLUGMENNU) {
                                            BaseMmkv.save("ENABLEPLUGMENNU", false);
                                            restartApp();
                                        } else {
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.xianshang_bug, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    BaseMmkv.save("ENABLEPLUGMENNU", true);
                                                    restartApp();
                                                    return false;
                                                }
                                            });

                                        }
                                        break;
                                    }
                                    // The picker is a bottom menu. The initData call after the
                                    // switch runs as soon as the menu is shown, not after a choice
                                    // is made.
                                    case 394: {
                                        plugFromPath();
                                        break;
                                    }

                                    case 464: {
                                        UserPreference.save("RESTARTPLUG", !UserPreference.read("RESTARTPLUG", true));
                                        break;
                                    }
                                }
                                // This shared rebuild is the only one for cases 135, 139 and 212,
                                // so removing it would leave their switches showing stale values.
                                initData();

                            }
                        });
                    }
                });

            }
        });


    }


    /**
     * The current index is passed along with the labels so that MyUtils.chooseStringFormat can
     * build the menu entries from it. Choices 0 and 1 depend on the bottom bar theme, while choice
     * 2 restarts the app.
     */
    private void plugFromPath() {
        int read = BaseMmkv.read("xiaoqiuposv2", 0);
        final String[] strings = MyUtils.chooseStringFormat(anims, read);
        BottomMenu.show((AppCompatActivity) mContext,
                strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Indexes 0 and 1 are accepted directly only when the bottom theme is
                        // NEWMIMICRY, OLD, LINE or CUSTOM. With any other theme the choice is held
                        // back until the dialog is answered.
                        if (index == 1 || index == 0) {
                            int theme = UserPreferenceDefault.getBottomTheme();
                            if (theme == BottomTheme.NEWMIMICRY.getState() || theme == BottomTheme.OLD.getState() || theme == BottomTheme.LINE.getState() || theme == BottomTheme.CUSTOM.getState()) {

                            } else {
                                MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.dibu_tip).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // Accepting switches the bottom theme to OLD and posts a
                                        // sticky reload event before the index is saved. It then
                                        // posts setPic, so the home screen picks up both changes
                                        // even if it is not yet listening.
                                        BaseApplication.getAppContext().setBottomTheme(BottomTheme.OLD.getState(), true);
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                                        BaseMmkv.save("xiaoqiuposv2", index);
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.setPic));
                                        return false;
                                    }
                                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // Cancelling leaves both the theme and the stored index
                                        // unchanged.
                                        return false;
                                    }
                                }).setCancelButton(R.string.cancel);
                                // Returning here skips the save below. The OK path stores the
                                // index itself but does not call initData, so the row label
                                // updates on the next rebuild.
                                return;
                            }
                        }
                        BaseMmkv.save("xiaoqiuposv2", index);

                        // For example, index 0 saves 0, posts setPic and rebuilds. Index 1 only
                        // saves and rebuilds. Index 2 saves and then restarts without rebuilding.
                        if(index == 0){
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.setPic));
                        }else if(index ==2){
                            restartApp();
                            return;
                        }
                        initData();
                    }
                }).setTitle(mContext.getString(R.string.plug_settle_pos));
    }
}
