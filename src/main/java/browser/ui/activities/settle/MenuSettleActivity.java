/*
 * Settings screen for the page menu, laid out in two modes: left mode, forced on tablets, and
 * right mode. onCreate adds a two-icon selector that saves "RESIDEMODE", posts a sticky
 * CHANGERESIDEMENU event and rebuilds the rows. initData builds the row beans on a pool thread and
 * swaps them into mDetails on the UI thread. Each row's numeric code is matched by the click
 * switch. A click toggles a stored flag or opens a dialog, and then initData runs again so every
 * value shown is re-read from storage. Numeric dialogs store only positive integers.
 */
package browser.ui.activities.settle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.ResideSettleActivity;
import browser.ui.activities.settle.base.SimpleListActivity;
import browser.view.SelectHorzView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SelectHorAdapter;
import com.norvanex.modulebase.adapters.SettleAdapter.Type;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.DataUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MenuSettleActivity extends SimpleListActivity {

    private View mHome_select;
    /**
     * Labels for the stored reside-menu index: index 0 gives reside_left and 1 gives reside_right,
     * the same order reside_pos_settle saves.
     */
    int[] menustring = {R.string.reside_left, R.string.reside_right};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.menu_01);
        mHome_select = getLayoutInflater().inflate(R.layout.view_settle_menu, null);
        if (BaseApplication.getAppContext().isNightMode())
            ((TextView) mHome_select.findViewById(R.id.tv_main)).setTextColor(Color.WHITE);
        // The selector starts on icon 0 in left mode and on icon 1 otherwise, so on a tablet it
        // always opens on icon 0.
        boolean homeTheme = getIsLeftMode();
        SelectHorzView rv_icons = mHome_select.findViewById(R.id.rv_icons);
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.menu_0, getString(R.string.menu_02)));
        mLists.add(new IntStringBean(R.drawable.menu_1, getString(R.string.menu_03)));
        rv_icons.setData(mLists, homeTheme ? 0 : 1, new SelectHorAdapter.CallBack() {
            @Override
            public boolean select(int pos) {
                // Icon 0 saves true (left mode) and icon 1 saves false; on a tablet getIsLeftMode
                // still returns true either way.
                BaseMmkv.save("RESIDEMODE", pos == 0);
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                ToastUtil.showEventBus(getString(R.string.change_success2));
                // Rebuilding is needed because the row set differs between the two modes.
                initData();
                return true;
            }
        });
    }

    /**
     * A tablet counts as left mode whatever the stored reside mode is.
     */
    private boolean getIsLeftMode() {
        return UserPreferenceDefault.getResideMode(mContext)|| BaseApplication.getAppContext().isPad();
    }

    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected here and copied into mDetails on the UI thread.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                // The mode is read once per rebuild and decides both which rows appear and which
                // storage keys they show.
                boolean left = getIsLeftMode();
                if (!left) {
                    // Switch rows carry "0" when the stored flag is true and "1" when it is false.
                    // Here MENUDEFAULTSHOWCOLOR, defaulting to true, shows "0" on first use.
                    details.add(new SettleActivityBean(398, getString(R.string.color_button_show), Type.SWITCH, BaseMmkv.read("MENUDEFAULTSHOWCOLOR", true) ? "0" : "1"));
                }
                if (left) {
                    //左主题-----------------------------
                    int read = BaseMmkv.read(UserPreferenceDefault.USERPREFER_RESIDEMENU, 0);
                    if (!BaseApplication.getAppContext().isPad())
                        details.add(new SettleActivityBean(313, getString(R.string.reside_menu_position), Type.SELECT, getString(menustring[read])));
                    details.add(new SettleActivityBean(341, getString(R.string.about_his), Type.SWITCH, new DataUtil(mContext).getRelavantHistory() ? "0" : "1"));
                }
                //按钮菜单
                details.add(new SettleActivityBean(-1, getString(R.string.muti_fun), Type.SBLIT, ""));
                if (left) {
                    // Left mode reads its own keys and defaults, 3 rows by 4 columns, while right
                    // mode defaults to 2 by 4. inputHang and inputLie use the same keys and
                    // defaults.
                    details.add(new SettleActivityBean(354, getString(R.string.page_hang), Type.SELECT, "" + BaseMmkv.read("PAGEHANG_RIGHTv2", 3)));
                    details.add(new SettleActivityBean(355, getString(R.string.page_lie), Type.SELECT, "" + BaseMmkv.read("PAGELIE_RIGHT", 4)));
                } else {
                    details.add(new SettleActivityBean(354, getString(R.string.page_hang), Type.SELECT, "" + BaseMmkv.read("PAGEHANGv2", 2)));
                    details.add(new SettleActivityBean(355, getString(R.string.page_lie), Type.SELECT, "" + BaseMmkv.read("PAGELIE", 4)));
                }
                details.add(new SettleActivityBean(353, getString(R.string.hide_indicator), Type.SWITCH, UserPreference.read("INDICATORSHOW", true) ? "0" : "1"));
                // Row 408 also carries a short intro line under its title.
                SettleActivityBean bean = new SettleActivityBean(408, getString(R.string.reset_menu_place), Type.SWITCH, UserPreference.read("MENUINDICATORSHOW", false) ? "0" : "1");
                bean.setSmallIntro(R.string.first_page_show);
                details.add(bean);
                details.add(new SettleActivityBean(352, getString(R.string.sort_edit_button), Type.SELECT, ""));
                // The plugin section appears only on Gecko builds and not on tablets.
                if (OsUtil.isGecko() && !BaseApplication.getAppContext().isPad()) {
                    details.add(new SettleActivityBean(-1, getString(R.string.plug_show), Type.SBLIT, ""));
                    int read = BaseMmkv.read("xiaoqiuposv2", 0);
                    // This switch shows "1" only when xiaoqiuposv2 is exactly 2. Any other stored
                    // value, including the default 0, shows "0".
                    details.add(new SettleActivityBean(394, getString(R.string.show_in_menu), Type.SWITCH, read == 2 ? "1" : "0"));
                    // While the value is 2 the column, max-line and icon-only rows are left out.
                    if (read != 2) {
                        details.add(new SettleActivityBean(396, getString(R.string.page_lie), Type.SELECT, "" + BaseMmkv.read("PAGEHANG_PLUG", 4)));
                        details.add(new SettleActivityBean(397, getString(R.string.max_line), Type.SELECT, "" + BaseMmkv.read("PAGEMAXLINE_PLUG", 2)));
                        details.add(new SettleActivityBean(445, getString(R.string.just_icon), Type.SWITCH, UserPreference.read("SHOWICON_PLUG", false) ? "0" : "1"));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDetails is only replaced here on the UI thread, so the adapter never
                        // sees a half-built list.
                        if (mDetails == null)
                            mDetails = new ArrayList<>();
                        else
                            mDetails.clear();
                        mDetails.addAll(details);
                        setAdapter();
                        // initData runs after every click and dialog save, and the parent check
                        // keeps the header from being added to the list a second time.
                        if (mHome_select.getParent() == null)
                            mLv_main.addHeaderView(mHome_select);
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SettleActivityBean bean;
                                try {
                                    bean = (SettleActivityBean) parent.getAdapter().getItem(position);
                                } catch (Exception e) {
                                    return;
                                }
                                // the header view has no bean behind it
                                if (bean == null) return;
                                // Row codes match those given in initData. Divider rows use -1,
                                // match no case, and fall through to the rebuild.
                                switch (bean.getPos()) {
                                    case 313:
                                        reside_pos_settle();
                                        // It returns without rebuilding because the selection flow
                                        // ends in an app restart.
                                        return;
                                    case 341:
                                        DataUtil dataUtil = new DataUtil(mContext);
                                        dataUtil.setRelavantHistory(!dataUtil.getRelavantHistory());
                                        break;
                                    case 352:
                                        startActivity(new Intent(mContext, ResideSettleActivity.class));
                                        break;
                                    case 353:
                                        UserPreference.save("INDICATORSHOW", !UserPreference.read("INDICATORSHOW", true));
                                        break;
                                    case 354:
                                        inputHang();
                                        break;
                                    case 355:
                                        inputLie();
                                        break;
                                    case 396:
                                        inputLie2();
                                        break;
                                    case 397:
                                        inputMaxLine();
                                        break;
                                    case 398:
                                        BaseMmkv.save("MENUDEFAULTSHOWCOLOR", !BaseMmkv.read("MENUDEFAULTSHOWCOLOR", true));
                                        break;
                                    case 408:
                                        UserPreference.save("MENUINDICATORSHOW", !UserPreference.read("MENUINDICATORSHOW",false));
                                        break;
                                    case 394:
                                        // Only an exact 2 is switched back to 0; any other value,
                                        // such as 1, becomes 2. Either way the app restarts.
                                        if(BaseMmkv.read("xiaoqiuposv2", 0) == 2){
                                            BaseMmkv.save("xiaoqiuposv2", 0);
                                        }else{
                                            BaseMmkv.save("xiaoqiuposv2", 2);
                                        }
                                        restartApp();
                                        break;
                                    case 445:
                                        UserPreference.save("SHOWICON_PLUG", !UserPreference.read("SHOWICON_PLUG", false));
                                        break;
                                }
                                // The rebuild re-reads every key, so each toggled switch shows its
                                // new "0"/"1" value.
                                initData();
                            }
                        });
                    }
                });
            }
        });

    }

    private void inputLie2() {

        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.page_lie))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        //保存数据
                        try {
                            // For example, "0" fails the positive check and "abc" throws
                            // NumberFormatException; both end at return true with nothing saved.
                            int value = Integer.parseInt(inputStr);
                            if (value > 0) {
                                //刷新当前设置项目
                                BaseMmkv.save("PAGEHANG_PLUG", value);
                                // The rows are rebuilt before the restart so the list shows the
                                // new column count.
                                initData();
                                restartApp();
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on any invalid input: nothing is stored and no restart happens.
                        return true;
                    }
                })
                .setInputText("" + BaseMmkv.read("PAGEHANG_PLUG", 4))
                .setInputInfo(new InputInfo()
                        .setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    private void inputMaxLine() {

        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.max_line))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        //保存数据
                        try {
                            // Same rules as the column dialog: only a positive integer is saved to
                            // PAGEMAXLINE_PLUG, and a save restarts the app.
                            int value = Integer.parseInt(inputStr);
                            if (value > 0) {
                                //刷新当前设置项目
                                BaseMmkv.save("PAGEMAXLINE_PLUG", value);
                                initData();
                                restartApp();
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                })
                .setInputText("" + BaseMmkv.read("PAGEMAXLINE_PLUG", 2))
                .setInputInfo(new InputInfo()
                        .setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    /**
     * Unlike the plugin dialogs, a successful save posts CHANGERESIDEMENU for the home screen
     * instead of restarting the app.
     */
    private void inputHang() {
        boolean left = getIsLeftMode();

        // The key is chosen once, when the dialog opens; the OK handler stores under it even if
        // the mode changes while the dialog is shown.
        String key = left ? "PAGEHANG_RIGHTv2" : "PAGEHANGv2";
        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.page_hang))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        //保存数据
                        try {
                            // A blank or non-numeric entry throws here and is caught below, which
                            // leaves the stored row count unchanged.
                            int value = Integer.parseInt(inputStr);
                            if (value > 0) {
                                //刷新当前设置项目
                                BaseMmkv.save(key, value);
                                initData();
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                })
                .setInputText("" + BaseMmkv.read(key, left ? 3 : 2))
                .setInputInfo(new InputInfo()
                        .setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    private void inputLie() {
        boolean left = getIsLeftMode();

        // The column count has a default of 4 in both modes; only the key differs.
        String key = left ? "PAGELIE_RIGHT" : "PAGELIE";
        int startnum = 4;
        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.page_lie))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        //保存数据
                        try {
                            int value = Integer.parseInt(inputStr);
                            // Zero and negative values are rejected, so the stored column count is
                            // always at least 1.
                            if (value > 0) {
                                //刷新当前设置项目
                                BaseMmkv.save(key, value);
                                initData();
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                })
                .setInputText("" + BaseMmkv.read(key, startnum))
                .setInputInfo(new InputInfo()
                        .setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    /**
     * Asks for the reside menu side in a bottom menu, then confirms with a message dialog before
     * saving, because the change takes effect only after a restart.
     */
    protected void reside_pos_settle() {
        int read = BaseMmkv.read(UserPreferenceDefault.USERPREFER_RESIDEMENU, 0);
        // The current index is passed along with the two labels so the option list can reflect the
        // present choice.
        String[] strings = MyUtils.chooseStringFormat(new String[]{getString(com.norvanex.moduleuser.R.string.reside_left), getString(com.norvanex.moduleuser.R.string.reside_right)}, read);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                MessageDialog.show((AppCompatActivity) mContext, com.norvanex.moduleuser.R.string.tip, com.norvanex.moduleuser.R.string.you_reload_o).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The menu index is stored as-is: 0 for left and 1 for right, matching the
                        // menustring lookup in initData.
                        BaseMmkv.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, index);
                        restartApp();
                        return false;
                    }
                }).setCancelButton(com.norvanex.moduleuser.R.string.cancel);
            }
        }).setTitle(getString(com.norvanex.moduleuser.R.string.select_pos));
    }


}
