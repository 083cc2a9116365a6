/*
 * Builds and runs the video player settings screen as a list of rows that SimpleListActivity
 * shows. initData reads the stored preferences on a GeekThreadPools thread and builds
 * SettleActivityBean rows, each keyed by a numeric id. On the UI thread it puts them into mDetails
 * and attaches a click listener that switches on that id. Each tap saves a new value through
 * UserPreference or AppAllUseUtil, directly or from a bottom menu or input dialog, and then calls
 * initData again so the rows show the new values. The mPlayer flag, read from the launching
 * intent, decides which groups of rows are built.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.StringUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoExoSettleActivity extends SimpleListActivity {

    /**
     * True only when the launching intent's "from" extra equals "player"; TextUtils.equals returns
     * false for a missing extra. When true, the external-playback switch and play-display-mode row
     * are left out, and the decoding switches and legal links are added.
     */
    private boolean mPlayer;

    /**
     * Labels for the menu opened by videofull_settle; the chosen index is stored under
     * "USERNERSIONv2".
     */
    int[] videochoose = {
            R.string.video_fullmode_0,
            R.string.video_fullmode_1,
            R.string.video_fullmode_2,
    };

    /**
     * Casting options, indexed by the value stored under UP_DLNA. Index 0 is saved as -1 and read
     * back as 0. initData and dlna_settle replace this with a three-entry array when
     * OsUtil.checkIsRainsee returns true, so the last entry is then not offered.
     */
    int[] dlna = {R.string.choise_to,
            R.string.touping1,
            R.string.touping3,
            R.string.touping2
    };

    /**
     * Indexed by the int that AppAllUseUtil.isWebvideoAutoSmll returns, both for the row label and
     * for the menu in playmode_settle.
     */
    int[] playermode = {R.string.playmode_auto_float,
            R.string.playmode_auto_list,
            R.string.playmode_auto_hand
    };

    /**
     * Long-press speed labels, indexed by the value stored under "ONLONGSPEED". Its default of 3
     * selects "x2.0". Any stored index must stay within 0 to 5.
     */
    final String[] videoItems = {"x1.25", "x1.5", "x1.75", "x2.0", "x3.0", "x4.0"};

    /**
     * Two labels shared by the tap row (451) and the long-tap row (452). Their stored defaults
     * differ, 0 and 1, so a fresh install shows a different label on each row.
     */
    int[] closemode = {
            R.string.video_settle_0,
            R.string.video_settle_1
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.video_player);
        // The flag is set after super.onCreate, and only initData reads it, when it builds rows.
        mPlayer = TextUtils.equals(getIntent().getStringExtra("from"), "player");
    }

    @Override
    protected void initData() {
        // Preferences are read off the UI thread; the list may only be touched inside the
        // runOnUiThread block further down.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The rows are built into a fresh list here and copied into mDetails on the UI
                // thread, so each call rebuilds it instead of appending to it.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                // Uses the same substitution as dlna_settle, so the row label and the menu index
                // into arrays of the same length.
                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to,
                            R.string.touping1,
                            R.string.touping3
                    };
                }
                // A stored -1 means the first entry was picked (or nothing was saved), so it is
                // mapped to 0 before indexing dlna. For example, a stored 2 shows touping3.
                int dlna_read = UserPreference.read(UserPreference.UP_DLNA, -1);
                if (dlna_read == -1) {
                    dlna_read = 0;
                }
                // Header row with id -1; the click switch has no case for it, so tapping it only
                // triggers the refresh.
                details.add(new SettleActivityBean(-1, getString(R.string.movie_mode_0), SettleAdapter.Type.MAINTITLE, null));

                // Captured once per rebuild. Switch rows encode "0" for on and "1" for off, so row
                // 309 shows "0" while the built-in player replaces the web player.
                boolean insteadwebplayer = AppAllUseUtil.getInstance().isInsteadwebplayer();
                //外部播放
                SettleActivityBean settleActivityBean1 = new SettleActivityBean(309, getString(R.string.open_video_2), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isInsteadwebplayer() ? "0" : "1");
                settleActivityBean1.setSmallIntro(R.string.tui_video_into);
                // In player mode the row that turns off the built-in player is not shown.
                if (!mPlayer) {
                    details.add(settleActivityBean1);
                }
                int read = UserPreference.read("ONLONGSPEED", 3);

                // When the built-in player is off, only the header and row 309 are listed, and in
                // player mode only the header.
                if (insteadwebplayer) {
                    if (!mPlayer) {
                        //播放显示模式
                        details.add(new SettleActivityBean(129, getString(R.string.play_show_mode), SettleAdapter.Type.SELECT,
                                getString(playermode[AppAllUseUtil.getInstance().isWebvideoAutoSmll()])));
                    }
                    details.add(new SettleActivityBean(305, getString(R.string.longclick_settle), SettleAdapter.Type.SELECT,
                            videoItems[read]));
                    //投屏方式
                    try {
                        // If the stored index is beyond a shortened dlna array, the indexing
                        // throws. For example, a stored 3 against the three-entry array fails, and
                        // the catch falls back to dlna[0], the first label.
                        details.add(new SettleActivityBean(41, mContext.getResources().getString(R.string.dlna_select), SettleAdapter.Type.SELECT,
                                getString(dlna[dlna_read])));
                    } catch (Exception e) {
                        e.printStackTrace();
                        details.add(new SettleActivityBean(41, mContext.getResources().getString(R.string.dlna_select), SettleAdapter.Type.SELECT,
                                getString(dlna[0])));
                    }


                    //是否显示视频源探测按钮
                    details.add(new SettleActivityBean(359, getString(R.string.video_check), SettleAdapter.Type.SWITCH,
                            UserPreference.read("VIDEOCHECK", true) ? "0" : "1"));


                    //视频快进步幅
                    details.add(new SettleActivityBean(395, getString(R.string.quick_speed), SettleAdapter.Type.SELECT,
                            UserPreference.read("QUICKSPEED", 10) + "s"));

                    //悬浮窗设置
                    details.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.float_window), SettleAdapter.Type.SBLIT, ""));

                    //滑动控制音量和亮度
                    details.add(new SettleActivityBean(99, getString(R.string.scroll_light), SettleAdapter.Type.SWITCH,
                            UserPreference.read("UP_CTROL_LIGHT_GETURE", false) ? "0" : "1"));

                    //自动隐藏悬浮窗
                    details.add(new SettleActivityBean(407, getString(R.string.hide_float_control), SettleAdapter.Type.SWITCH,
                            UserPreference.read("USESCROLLCTROLLAUTOHIDE", true) ? "0" : "1"));
                    // The stored index picks one of the two closemode labels; it must be 0 or 1.
                    details.add(new SettleActivityBean(451, getString(R.string.video_settle_2), SettleAdapter.Type.SELECT,
                            getString(closemode[UserPreference.read("VIDEOCLOSEONTAP", 0)])));

                    details.add(new SettleActivityBean(452, getString(R.string.video_settle_3), SettleAdapter.Type.SELECT,
                            getString(closemode[UserPreference.read("VIDEOCLOSEONLONGTAP", 1)])));
                    // Rows for player mode only. Each PLAY_n switch defaults to true, matching the
                    // default that the click cases use when they flip it.
                    if (mPlayer) {
                        details.add(new SettleActivityBean(-1, "解码", SettleAdapter.Type.SBLIT, ""));
                        details.add(new SettleActivityBean(454, "尝试硬件解码", SettleAdapter.Type.SWITCH,
                                UserPreference.read("PLAY_1", true) ? "0" : "1"));
                        details.add(new SettleActivityBean(455, "修正长宽比", SettleAdapter.Type.SWITCH,
                                UserPreference.read("PLAY_2", true) ? "0" : "1"));
                        details.add(new SettleActivityBean(456, "校准播放位置", SettleAdapter.Type.SWITCH,
                                UserPreference.read("PLAY_3", true) ? "0" : "1"));
                        details.add(new SettleActivityBean(457, "CPU核心限制", SettleAdapter.Type.SWITCH,
                                UserPreference.read("PLAY_4", true) ? "0" : "1"));
                        details.add(new SettleActivityBean(458, "去交错", SettleAdapter.Type.SWITCH,
                                UserPreference.read("PLAY_5", true) ? "0" : "1"));

                        // The two legal rows are buttons with an empty value; taps on them are
                        // handled by ids 459 and 460.
                        details.add(new SettleActivityBean(-1, "法律信息", SettleAdapter.Type.SBLIT, ""));
                        details.add(new SettleActivityBean(459, "服务条款", SettleAdapter.Type.BUTTOM, ""));
                        details.add(new SettleActivityBean(460, "隐私政策", SettleAdapter.Type.BUTTOM, ""));
                    }

                }
                // The list and the adapter are changed only on the UI thread, after the background
                // thread has built the complete row list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the first build mDetails is still null, so the new list is used as
                        // is. Later builds clear and refill the same instance, so anything holding
                        // a reference to mDetails sees the new rows.
                        if (mDetails == null) {
                            mDetails = details;
                        } else {
                            mDetails.clear();
                            mDetails.addAll(details);
                        }
                        setAdapter();
                        // A new listener is set after each rebuild and replaces the previous one,
                        // so only one handler is active at a time.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a position that is stale after a rebuild shrank
                                // the list; the tap is then ignored without a refresh.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                // Dispatches on the row id, not the position, so rows that exist
                                // only in some modes do not shift which action runs.
                                switch (mDetails.get(position).getPos()) {

                                    // Posted as a sticky event, so a HomeActivityEvent subscriber
                                    // that registers later still receives the URL from
                                    // custom.OsUtil.getService.
                                    case 459:
                                        //服务条款
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "LightSysApp", custom.OsUtil.getService()));
                                        break;
                                    case 460:
                                        //隐私条款
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "LightSysApp", custom.OsUtil.getPrivice()));
                                        break;
                                    case 454:
                                        // Each decoding switch reads with the same default used
                                        // when building the row, then saves the opposite. An unset
                                        // key therefore goes from true to false on the first tap.
                                        UserPreference.save("PLAY_1", !UserPreference.read("PLAY_1", true));
                                        break;
                                    case 455:
                                        UserPreference.save("PLAY_2", !UserPreference.read("PLAY_2", true));
                                        break;
                                    case 456:
                                        UserPreference.save("PLAY_3", !UserPreference.read("PLAY_3", true));
                                        break;
                                    case 457:
                                        UserPreference.save("PLAY_4", !UserPreference.read("PLAY_4", true));
                                        break;
                                    case 458:
                                        UserPreference.save("PLAY_5", !UserPreference.read("PLAY_5", true));
                                        break;
                                    case 384:
                                        boolean platBackground = UserPreference.read("VIDEOPLATBACKGROUD", true);
                                        UserPreference.save("VIDEOPLATBACKGROUD", !platBackground);
                                        break;
                                    case 451:
                                        // The current choice is passed to chooseStringFormat to
                                        // build the menu. The selection callback saves the index
                                        // and rebuilds again, because the rebuild at the end of
                                        // this handler runs before the user picks.
                                        int tapIndex = UserPreference.read("VIDEOCLOSEONTAP", 0);
                                        String[] menuItems0 = MyUtils.chooseStringFormat(closemode, tapIndex);
                                        BottomMenu.show((AppCompatActivity) mContext, menuItems0
                                                , new OnMenuItemClickListener() {
                                                    @Override
                                                    public void onClick(String text, int index) {
                                                        UserPreference.save("VIDEOCLOSEONTAP", index);
                                                        initData();
                                                    }
                                                }).setTitle(getString(R.string.video_settle_2));
                                        break;
                                    case 452:
                                        // Same pattern as 451, but the default is 1, matching the
                                        // label shown for an unset key.
                                        int longTapIndex = UserPreference.read("VIDEOCLOSEONLONGTAP", 1);
                                        String[] menuItems1 = MyUtils.chooseStringFormat(closemode, longTapIndex);
                                        BottomMenu.show((AppCompatActivity) mContext, menuItems1
                                                , new OnMenuItemClickListener() {
                                                    @Override
                                                    public void onClick(String text, int index) {
                                                        UserPreference.save("VIDEOCLOSEONLONGTAP", index);
                                                        initData();
                                                    }
                                                }).setTitle(getString(R.string.video_settle_3));
                                        break;
                                    case 99:
                                        // Defaults to false here, unlike the other toggles, to
                                        // match the row's default.
                                        UserPreference.save("UP_CTROL_LIGHT_GETURE", !UserPreference.read("UP_CTROL_LIGHT_GETURE", false));
                                        break;
                                    case 410:
                                        UserPreference.save("MEDIAHELP", !UserPreference.read("MEDIAHELP", true));
                                        break;
                                    case 411:
                                        UserPreference.save("MEDIAHELPSHOW", !UserPreference.read("MEDIAHELPSHOW", true));
                                        break;
                                    case 407:
                                        UserPreference.save("USESCROLLCTROLLAUTOHIDE", !UserPreference.read("USESCROLLCTROLLAUTOHIDE", true));
                                        break;
                                    case 305:
                                        chooseSpeed();
                                        break;
                                    case 41:
                                        dlna_settle();
                                        break;
                                    case 125:
                                        videofull_settle();
                                        break;
                                    case 129:
                                        playmode_settle();
                                        break;
                                    case 395:
                                        // The entry must parse as an int of at least 0. "15" saves
                                        // 15 and the row then shows "15s". Empty or non-numeric
                                        // text, or a value too large for an int, throws and is
                                        // logged. Those cases and negative values save nothing,
                                        // and the callback returns true. Only a valid save returns
                                        // false.
                                        InputDialog.show((AppCompatActivity) mContext,
                                                mContext.getString(R.string.tip),
                                                getString(R.string.tap_speed_tip)).setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                try {
                                                    int i = Integer.parseInt(inputStr);
                                                    if (i >= 0) {
                                                        UserPreference.save("QUICKSPEED", i);
                                                        initData();
                                                        return false;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return true;
                                            }
                                        }).setInputText(UserPreference.read("QUICKSPEED", 10) + "").setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
                                        break;
                                    case 309:
                                        //切换系统播放器
                                        AppAllUseUtil.getInstance().setInsteadwebplayer(!AppAllUseUtil.getInstance().isInsteadwebplayer());
                                        restartApp();
                                        break;
                                    case 359:
                                        // Turning the detection button off needs confirmation in a
                                        // yes/no dialog, which saves and refreshes itself. Turning
                                        // it back on is saved at once.
                                        boolean read = UserPreference.read("VIDEOCHECK", true);
                                        if (read) {
                                            //弹窗
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.close_video_check, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    UserPreference.save("VIDEOCHECK", !UserPreference.read("VIDEOCHECK", true));
                                                    initData();
                                                    return false;
                                                }
                                            });
                                        } else
                                            UserPreference.save("VIDEOCHECK", !UserPreference.read("VIDEOCHECK", true));
                                        break;

                                }
                                // Runs after every tap, so switch rows show their new state. For
                                // menu and dialog rows it runs while the chooser is still open,
                                // and the chooser's callback rebuilds again after saving.
                                initData();
                            }
                        });
                    }
                });
            }
        });

    }

    private void playmode_settle() {
        // The current mode index marks the menu entry, and the picked index is written back
        // through setWebvideoAutoSmll.
        String[] menuItems = MyUtils.chooseStringFormat(playermode, AppAllUseUtil.getInstance().isWebvideoAutoSmll());
        BottomMenu.show((AppCompatActivity) mContext, menuItems
                , new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        AppAllUseUtil.getInstance().setWebvideoAutoSmll(index);
                        initData();
                    }
                }).setTitle(getString(R.string.play_show_mode));
    }

    private void dlna_settle() {
        // Repeats the array substitution from initData, so the menu offers exactly the entries the
        // row label can show.
        if (OsUtil.checkIsRainsee(mContext)) {
            dlna = new int[]{R.string.choise_to,
                    R.string.touping1,
                    R.string.touping3
            };
        }
        int dlna_read = UserPreference.read(UserPreference.UP_DLNA, -1);
        if (dlna_read == -1) {
            dlna_read = 0;
        }
        String[] menuItems = MyUtils.chooseStringFormat(StringUtil.buildStringArr(dlna), dlna_read);
        BottomMenu.show((AppCompatActivity) mContext, menuItems
                , new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Choosing the first entry stores -1, which reads back as 0. Both branches
                        // rebuild so the row label updates.
                        if (index == 0) {
                            //-1则没有
                            UserPreference.save(UserPreference.UP_DLNA, -1);
                            initData();
                        } else {
                            UserPreference.save(UserPreference.UP_DLNA, index);
                            initData();
                        }
                    }
                }).setTitle(getString(R.string.dlna_select));
    }

    private void videofull_settle() {
        // The stored display mode defaults to 0 and marks the current entry in the menu.
        String[] menuItems = MyUtils.chooseStringFormat(videochoose, UserPreference.read("USERNERSIONv2", 0));
        BottomMenu.show((AppCompatActivity) mContext, menuItems
                , new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        UserPreference.save("USERNERSIONv2", index);
                        initData();
                    }
                }).setTitle(getString(R.string.page_normal));
    }

    private void chooseSpeed() {
        // Default 3 marks "x2.0" as current.
        int read = UserPreference.read("ONLONGSPEED", 3);
        String[] menuItems = MyUtils.chooseStringFormat(videoItems, read);
        BottomMenu.show((AppCompatActivity) mContext, menuItems
                , new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // The index is saved to preferences and to AppAllUseUtil. If either call
                        // throws, the exception is logged and the list is not rebuilt.
                        try {
                            UserPreference.save("ONLONGSPEED", index);
                            AppAllUseUtil.getInstance().setOnLongSpeed(index);
                            initData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setTitle(getString(R.string.longclick_settle));
    }
}
