/*
 * Builds a settings screen with a title row followed by switch and select rows, each tagged with a
 * numeric pos that the click handler uses as its key. initData reads current values from
 * UserPreference, BaseMmkv and AppAllUseUtil on a worker pool. It then copies the rows into
 * mDetails on the UI thread and calls setAdapter with the index passed in through the SELECTONE
 * extra. Tapping a switch row flips the stored value and reloads the list. The rotation and
 * refresh rows open bottom menus whose choice is saved, then followed by an app restart or a
 * reload. Some toggles also post a sticky home reload event or restart the app.
 */
package browser.ui.activities.settle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ObsessionSettleActivity extends SimpleListActivity {
    //当前选择的
    private int mCheckOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.obsession_settle);
        // Read once from the SELECTONE extra, -1 when absent, and passed to setAdapter on every
        // reload, so it stays the same for the life of the screen.
        mCheckOne = getIntent().getIntExtra(SELECTONE, -1);
    }

    @Override
    protected void initData() {

        // The resource-id arrays directs and freshs are instance fields set at construction, so
        // they are ready when this worker builds the select rows.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected here and copied into mDetails on the UI thread.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                // Switch rows show on as "0" and off as "1". READMODE defaults to true, so it
                // starts at "0"; one tap saves false and the next load shows "1". This title row
                // has pos -1, which matches no case in the click handler.
                details.add(new SettleActivityBean(-1,
                        ObsessionSettleActivity.this.getString(R.string.obsession_settle),
                        SettleAdapter.Type.MAINTITLE, null));

                //阅读模式
                details.add(new SettleActivityBean(97,
                        getString(R.string.recommended_enter_reading_mode),
                        SettleAdapter.Type.SWITCH,
                        UserPreference.read("READMODE", true) ? "0" : "1"));

                //所有的toast 都用系统的
                details.add(new SettleActivityBean(350,
                        getString(R.string.all_toast_use_sys), SettleAdapter.Type.SWITCH,
                        UserPreference.read("ALLTOASTUSESYS", false) ? "0" : "1"));

                //主页隐藏加号标识
                details.add(new SettleActivityBean(360,
                        getString(R.string.hide_plus),
                        SettleAdapter.Type.SWITCH,
                        UserPreference.read("HOMEHIDEVIEW", false) ? "0" : "1"));
                //方向
                details.add(new SettleActivityBean(379,
                        getString(R.string.device_rotate),
                        SettleAdapter.Type.SELECT,
                        getString(directs[BaseMmkv.read("DEVICEDIRECT", 0)])));

                //优惠券检测模式
                details.add(new SettleActivityBean(8,
                        mContext.getResources().getString(R.string.coupon_detection),
                        SettleAdapter.Type.SWITCH,
                        AppAllUseUtil.getInstance().isYouHuiProbeMode() == 0 ? "0" : "1"));



                //一键清空关闭当前
                details.add(new SettleActivityBean(406,
                        getString(R.string.clear_all_tab),
                        SettleAdapter.Type.SWITCH,
                        UserPreference.read("CLEATTABKEEPCURRENT", false) ? "0" : "1"));
                //隐藏贴士
                details.add(new SettleActivityBean(412,
                        getString(R.string.hide_tieshi),
                        SettleAdapter.Type.SWITCH,
                        UserPreference.read("HIDETIEHI", false) ? "0" : "1"));
                //切换应用后，显示返回应用提示
                details.add(new SettleActivityBean(427,
                        getString(R.string.show_back),
                        SettleAdapter.Type.SWITCH,
                        UserPreference.read(UserPrefConstant.openReturnApp, true) ? "0" : "1"));

                //刷新方式
                details.add(new SettleActivityBean(447,
                        getString(R.string.fresh_tip),
                        SettleAdapter.Type.SELECT,
                        getString(freshs[UserPreference.read(UserPrefConstant.FRESHTYPE, 1)])));

                // RESUMETXT defaults to true here, and case 453 toggles it with the same key and
                // default, so both sides agree on an unset value.
                details.add(new SettleActivityBean(453,
                        getString(R.string.ne_show_txt),
                        SettleAdapter.Type.SWITCH,
                        UserPreference.read(UserPrefConstant.RESUMETXT, true) ? "0" : "1"));

                //开启下载检测
                details.add(new SettleActivityBean(466,
                        getString(R.string.detect_download),
                        SettleAdapter.Type.SWITCH,
                        (!UserPreference.read("DETECTDOWNLOADFILE", true)) ? "1" : "0"));


                // The adapter is only rebuilt here on the UI thread, after the worker has finished
                // the whole row list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        // The same mCheckOne is passed on every reload, not just the first.
                        setAdapter(mCheckOne);
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a position that the refilled list no longer
                                // has.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                // Cases match the row's pos, not its list position, so rows can be
                                // reordered as long as each keeps its pos.
                                switch (mDetails.get(position).getPos()) {
                                    // Posted as sticky so the home screen still receives
                                    // RELOADHOME if it registers with EventBus after this toggle.
                                    case 97:
                                        UserPreference.save("READMODE",
                                                !UserPreference.read("READMODE", true));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                        break;
                                    // The setter gets true when the current mode is non-zero and
                                    // false when it is zero, while the row displays "0" for mode
                                    // zero.
                                    case 8:
                                        //开启、禁止 优惠券检测
                                        AppAllUseUtil.getInstance().setYouHuiProbeMode(AppAllUseUtil.getInstance().isYouHuiProbeMode() != 0);
                                        break;
                                    case 350:
                                        UserPreference.save("ALLTOASTUSESYS",
                                                !UserPreference.read("ALLTOASTUSESYS", false));
                                        break;
                                    case 360:
                                        UserPreference.save("HOMEHIDEVIEW",
                                                !UserPreference.read("HOMEHIDEVIEW", false));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                        break;
                                    // This only opens a menu; the initData call after the switch
                                    // runs at once, before any choice is made.
                                    case 379:
                                        showDevideRotate();
                                        break;
                                    case 406:
                                        UserPreference.save("CLEATTABKEEPCURRENT",
                                                !UserPreference.read("CLEATTABKEEPCURRENT", false));
                                        break;
                                    // A changed tips setting is applied through restartApp right
                                    // after the save.
                                    case 412:
                                        UserPreference.save("HIDETIEHI",
                                                !UserPreference.read("HIDETIEHI", false));
                                        restartApp();
                                        break;
                                    case 427:
                                        UserPreference.save(UserPrefConstant.openReturnApp,
                                                !UserPreference.read(UserPrefConstant.openReturnApp, true));
                                        break;
                                    case 447:
                                        chooseFreshType();
                                        break;
                                    case 453:
                                        UserPreference.save(UserPrefConstant.RESUMETXT,
                                                !UserPreference.read(UserPrefConstant.RESUMETXT, true));
                                        break;
                                    case 466:
                                        UserPreference.save("DETECTDOWNLOADFILE",
                                                !UserPreference.read("DETECTDOWNLOADFILE", true));
                                        break;
                                    default:
                                        break;
                                }
                                // Every tap, including those that only open a menu, rebuilds the
                                // whole list so each row shows the value just saved.
                                initData();
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * DEVICEDIRECT stores an index from 0 to 2 into these labels, and the row label is looked up
     * with that stored index.
     */
    int[] directs = new int[]{R.string.play_sniff_v_0, R.string.hozizon, R.string.vertical};


    private void showDevideRotate() {
        // The stored index, defaulting to 0, is passed with the labels to
        // MyUtils.chooseStringFormat to build the menu entries.
        int checkOne = BaseMmkv.read("DEVICEDIRECT", 0);
        String choosen[] = MyUtils.chooseStringFormat(directs, checkOne);
        BottomMenu.show(((AppCompatActivity) mContext), choosen, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                BaseMmkv.save("DEVICEDIRECT", index);
                // Index 1 requests landscape, 2 portrait, and any other index, including 0, leaves
                // orientation unspecified. For example, picking the second entry saves 1 and locks
                // landscape before the restart.
                if (index == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (index == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

                // The app restarts after every choice, even when the same direction is picked
                // again.
                restartApp();
            }
        }).setTitle(getString(R.string.device_rotate));
    }

    /**
     * FRESHTYPE holds an index into these two labels and defaults to 1, the second label.
     */
    int[] freshs = new int[]{R.string.fresh_tip_1, R.string.fresh_tip_2};

    /**
     * Unlike the rotation menu, a refresh choice is saved and followed only by initData, with no
     * restart.
     */
    private void chooseFreshType() {
        int checkOne = UserPreference.read(UserPrefConstant.FRESHTYPE, 1);
        String choosen[] = MyUtils.chooseStringFormat(freshs, checkOne);
        BottomMenu.show(((AppCompatActivity) mContext), choosen, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save(UserPrefConstant.FRESHTYPE, index);
                initData();
            }
        }).setTitle(getString(R.string.fresh_tip));
    }

}
