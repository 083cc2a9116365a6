/*
 * Shows a settings list for the media helper and writes each choice to UserPreference. initData
 * builds the rows on a GeekThreadPools worker, then on the UI thread refills the shared mDetails
 * list, calls setAdapter and installs a fresh click listener. A click dispatches on the row's pos
 * id and either flips a stored flag or opens a BottomMenu chooser whose tapped index is stored. It
 * then calls initData again so the rows show the new values. The array fields hold the option
 * labels that the choosers index into.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.StringUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class VideoHelpSettleActivity extends SimpleListActivity {
    /**
     * Option label ids; the index stored by videofull_settle is a position in this array, so it
     * must stay within 0..2.
     */
    int[] videochoose = {R.string.video_fullmode_0, R.string.video_fullmode_1, R.string.video_fullmode_2};
    /**
     * Resource ids for the DLNA chooser, where index 0 stands for no choice and is stored as -1 by
     * dlna_settle; it is replaced by a three-entry array when OsUtil.checkIsRainsee is true.
     */
    int[] dlna = {R.string.choise_to, R.string.touping1, R.string.touping3, R.string.touping2};
    int[] playermode = {R.string.playmode_auto_float, R.string.playmode_auto_list, R.string.playmode_auto_hand};
    /**
     * Speed labels indexed by the stored ONLONGSPEED value; the default 3 selects "x2.0".
     */
    final String[] videoItems = {"x1.25", "x1.5", "x1.75", "x2.0", "x3.0", "x4.0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.video_player);
    }

    @Override
    protected void initData() {

        // Only the row building runs on the worker; mDetails and the views are updated inside
        // runOnUiThread, since views may only be touched on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected here; the existing list is cleared and refilled on the UI
                // thread rather than replaced.
                final ArrayList<SettleActivityBean> rows = new ArrayList<>();

                // Drops the last DLNA option on this device; the field is shared with dlna_settle,
                // which applies the same check before building its menu.
                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }

                UserPreference.read(UserPreference.UP_DLNA, -1);

                // Header row with pos -1, which matches no case in the click switch.
                rows.add(new SettleActivityBean(-1, getString(R.string.media_helper), SettleAdapter.Type.MAINTITLE, null));

                boolean showhelp = UserPreference.read("MEDIAHELP", true);
                // Switch rows carry "0" when the setting is on and "1" when it is off; MEDIAHELP
                // defaults to on.
                SettleActivityBean mediaHelp = new SettleActivityBean(410, getString(R.string.media_help_open), SettleAdapter.Type.SWITCH, showhelp ? "0" : "1");
                mediaHelp.setSmallIntro(R.string.media_help_top2);
                rows.add(mediaHelp);
                // The display sub-option appears only while the helper itself is on, so toggling
                // 410 adds or removes row 411 on the next rebuild.
                if (showhelp) {
                    rows.add(new SettleActivityBean(411, getString(R.string.custom_show), SettleAdapter.Type.SWITCH, UserPreference.read("MEDIAHELPSHOW", true) ? "0" : "1"));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDetails is created only on the first run and after that is cleared and
                        // refilled in place.
                        if (mDetails == null)
                            mDetails = new ArrayList<>();
                        else
                            mDetails.clear();
                        mDetails.addAll(rows);
                        setAdapter();
                        // A new listener is set on each rebuild and replaces the previous one on
                        // the ListView.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Skips a click whose position no longer exists after a rebuild
                                // shrank the list.
                                if (mDetails == null || mDetails.size() <= position) return;
                                SettleActivityBean bean = (SettleActivityBean) mDetails.get(position);
                                int pos = bean.getPos();
                                // Cases are keyed by the bean's pos id, not the list position, so
                                // rows can be shown or hidden without renumbering.
                                switch (pos) {
                                    case 41:
                                        dlna_settle();
                                        break;
                                    case 125:
                                        videofull_settle();
                                        break;
                                    case 129:
                                        playmode_settle();
                                        break;
                                    case 305:
                                        chooseSpeed();
                                        break;
                                    case 309:
                                        // Flips the web-player replacement flag, then restarts the
                                        // app through restartApp.
                                        AppAllUseUtil.getInstance().setInsteadwebplayer(!AppAllUseUtil.getInstance().isInsteadwebplayer());
                                        restartApp();
                                        break;
                                    case 99:
                                        UserPreference.save("UP_CTROL_LIGHT_GETURE", !UserPreference.read("UP_CTROL_LIGHT_GETURE", false));
                                        break;
                                    case 359:
                                        // Turning the check off asks for confirmation first, and
                                        // the dialog's callback both toggles the flag and rebuilds
                                        // the list; turning it back on toggles at once without a
                                        // dialog.
                                        if (UserPreference.read("VIDEOCHECK", true)) {
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.close_video_check, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    UserPreference.save("VIDEOCHECK", !UserPreference.read("VIDEOCHECK", true));
                                                    initData();
                                                    return false;
                                                }
                                            });
                                        } else {
                                            UserPreference.save("VIDEOCHECK", !UserPreference.read("VIDEOCHECK", true));
                                        }
                                        break;
                                    case 384:
                                        // Each boolean toggle reads with the same default it is
                                        // saved against, so an unset key flips from true to false
                                        // on the first click.
                                        boolean read = UserPreference.read("VIDEOPLATBACKGROUD", true);
                                        UserPreference.save("VIDEOPLATBACKGROUD", !read);
                                        break;
                                    case 407:
                                        UserPreference.save("USESCROLLCTROLLAUTOHIDE", !UserPreference.read("USESCROLLCTROLLAUTOHIDE", true));
                                        break;

                                    case 410:
                                        UserPreference.save("MEDIAHELP", !UserPreference.read("MEDIAHELP", true));
                                        break;
                                    case 411:
                                        UserPreference.save("MEDIAHELPSHOW", !UserPreference.read("MEDIAHELPSHOW", true));
                                        break;

                                }
                                // Rebuilds after every click, right after the case returns; the
                                // chooser cases also rebuild from their own menu callback once an
                                // item is picked.
                                initData();
                            }
                        });
                    }
                });

            }
        });

    }

    private void playmode_settle() {
        // Passes the current auto-small value from AppAllUseUtil as the index of the current
        // choice; the tapped index is written back through setWebvideoAutoSmll.
        String[] p = MyUtils.chooseStringFormat(playermode, AppAllUseUtil.getInstance().isWebvideoAutoSmll());
        BottomMenu.show((AppCompatActivity) mContext, p, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                AppAllUseUtil.getInstance().setWebvideoAutoSmll(index);
                initData();
            }
        }).setTitle(getString(R.string.play_show_mode));

    }

    /**
     * Applies the same Rainsee trim as initData, so the menu shows three or four entries.
     */
    private void dlna_settle() {
        if (OsUtil.checkIsRainsee(mContext)) {
            dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
        }

        // A stored -1 means no DLNA target and maps to entry 0: stored -1 shows entry 0 as
        // current, and picking entry 2 stores 2.
        int dlna_i = UserPreference.read(UserPreference.UP_DLNA, -1);
        dlna_i = dlna_i == -1 ? 0 : dlna_i;
        String[] s = StringUtil.buildStringArr(dlna);
        String[] p = MyUtils.chooseStringFormat(s, dlna_i);
        BottomMenu.show((AppCompatActivity) mContext, p, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // Entry 0 is saved as -1 rather than 0, so -1 stays the single encoding of no
                // choice.
                if (index == 0) {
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
        // USERNERSIONv2 holds the tapped index directly, 0 by default.
        int index = UserPreference.read("USERNERSIONv2", 0);
        String[] p = MyUtils.chooseStringFormat(videochoose, index);
        BottomMenu.show((AppCompatActivity) mContext, p, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save("USERNERSIONv2", index);
                initData();
            }
        }).setTitle(getString(R.string.page_normal));
    }

    private void chooseSpeed() {
        // Stored index into videoItems, default 3, which is "x2.0".
        int speed = UserPreference.read("ONLONGSPEED", 3);
        String[] p = MyUtils.chooseStringFormat(videoItems, speed);
        BottomMenu.show((AppCompatActivity) mContext, p, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The index goes both to UserPreference and to the AppAllUseUtil singleton; if
                // either throws, the error is printed and initData is skipped.
                try {
                    UserPreference.save("ONLONGSPEED", index);
                    AppAllUseUtil.getInstance().setOnLongSpeed(index);
                    initData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).setTitle(getString(R.string.longclick_settle));

    }
}
