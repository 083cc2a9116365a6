/*
 * Builds and runs a settings screen for appearance and layout options. A pool thread collects the
 * setting rows, and the UI thread hands them to the list and installs a click handler. Each click
 * is dispatched on the row's numeric id and saves a preference, opens another screen, or shows a
 * picker or menu. Many changes are also sent as sticky EventBus events so other screens can apply
 * them later. Which rows appear depends on whether BrowserApp reports pad mode, and the list is
 * rebuilt after every click so it shows the saved values.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.BottomViewUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;

import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StyleSettleActivity extends SimpleListActivity {

    /**
     * Kept as a field so every colour picker created in case 336 shares this listener. The chosen
     * colour is stored under the same "PROGRESSCOLOR" key that case 336 reads as its starting
     * colour, and a sticky PROGRESS event is posted for the home screen. The dialog id is ignored,
     * and dismissing the dialog does nothing.
     */
    ColorPickerDialogListener pickerDialogListener = new ColorPickerDialogListener() {
        @Override
        public void onColorSelected(int dialogId, int color) {
            BaseMmkv.save("PROGRESSCOLOR", color);
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.PROGRESS));
        }

        @Override
        public void onDialogDismissed(int dialogId) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set only after super.onCreate has run, and mSh_top is used at that point.
        mSh_top.setTitle(R.string.ui_settle);
    }

    @Override
    protected void initData() {
        // The rows are built on a pool thread, and the shared list and adapter are updated only on
        // the UI thread.
        // Every click handler calls initData again, so the whole screen is rebuilt after each
        // change.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Rows are collected in a local list first. The shared list keeps the same
                // instance that the adapter was given earlier and is refilled on the UI thread.
                final ArrayList details = new ArrayList();
                // The first argument is the id that the click switch matches. Title and separator
                // rows use -1, which has no case, so clicking them only rebuilds the list.
                details.add(new SettleActivityBean(-1, getString(R.string.ui_settle), SettleAdapter.Type.MAINTITLE, null));
                details.add(new SettleActivityBean(308, getString(R.string.ui_home), SettleAdapter.Type.SELECT, ""));
                details.add(new SettleActivityBean(51, getString(R.string.menu_01), SettleAdapter.Type.SELECT, ""));
                // Switch rows get "0" when the option is on and "1" when it is off, and every
                // switch row below follows this rule.
                details.add(new SettleActivityBean(11, mContext.getResources().getString(R.string.HomeActivity_fullscreenmode_settles), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isFullScreenMode() ? "0" : "1"));
                details.add(new SettleActivityBean(336, getString(R.string.progress_color), SettleAdapter.Type.BUTTOM, ""));
                // The stored night-theme index selects a label from night_theme_color.
                // chooseNightColor writes a menu index over that same two-entry array.
                int themeNight = BaseMmkv.read(UserPreferenceDefault.THEMENIGHT, 0);
                details.add(new SettleActivityBean(469, getString(R.string.night_theme_color), SettleAdapter.Type.SELECT, getString(night_theme_color[themeNight])));

                // The check here and the one at 99 test the same flag with opposite results, so
                // only one branch runs. As a result, ids 55 and 403 appear at most once each, even
                // though both branches build them.
                if (!BrowserApp.getInstance().isPad()) {
                    details.add(new SettleActivityBean(-1, getString(R.string.select_you_like), SettleAdapter.Type.SBLIT, ""));
                    details.add(new SettleActivityBean(311, getString(R.string.custom_bottom_view), SettleAdapter.Type.SELECT, ""));
                    details.add(new SettleActivityBean(339, getString(R.string.shodw_result), SettleAdapter.Type.SWITCH, UserPreference.read(UserPrefConstant.LONGCLICKVER, true) ? "0" : "1"));
                    details.add(new SettleActivityBean(55, getString(R.string.auto_hide_func), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isTouchHideBottom() ? "0" : "1"));
                    // The float-control row appears only while touch-hide is on. Toggling id 55
                    // and then rebuilding makes this row appear or disappear at once.
                    if (AppAllUseUtil.getInstance().isTouchHideBottom()) {
                        SettleActivityBean activityBean = new SettleActivityBean(403, getString(R.string.use_float_ctrol), SettleAdapter.Type.SWITCH, UserPreference.read("USERFLOATSHOWBOTTOM", true) ? "0" : "1");
                        activityBean.setSmallIntro(R.string.use_float_ctrol_1);
                        details.add(activityBean);
                    }
                }
                details.add(new SettleActivityBean(-1, getString(R.string.pad_mode), SettleAdapter.Type.SBLIT, ""));
                // The switch value comes from the stored UserPreferenceDefault.isPad(). The choice
                // of branches at 86 and 99 uses BrowserApp's isPad() instead.
                details.add(new SettleActivityBean(312, getString(R.string.pad_mode), SettleAdapter.Type.SWITCH, UserPreferenceDefault.isPad() ? "0" : "1"));
                if (BrowserApp.getInstance().isPad()) {
                    // The point count from AppAllUseUtil is shown as a plain number, for example
                    // "4".
                    details.add(new SettleActivityBean(340, getString(R.string.muti_points), SettleAdapter.Type.SELECT, AppAllUseUtil.getInstance().getPadPoint() + ""));
                    details.add(new SettleActivityBean(375, getString(R.string.use_pc_tab), SettleAdapter.Type.SWITCH, BaseMmkv.read("PADUSERPCPAGE", true) ? "0" : "1"));
                    // This row uses id 55 like the phone row at 90, so both labels toggle the same
                    // touch-hide flag.
                    details.add(new SettleActivityBean(55, getString(R.string.scroll_hide_top), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isTouchHideBottom() ? "0" : "1"));
                    if (AppAllUseUtil.getInstance().isTouchHideBottom()) {
                        SettleActivityBean activityBean = new SettleActivityBean(403, getString(R.string.use_float_ctrol), SettleAdapter.Type.SWITCH, UserPreference.read("USERFLOATSHOWBOTTOM", true) ? "0" : "1");
                        activityBean.setSmallIntro(R.string.use_float_ctrol_1);
                        details.add(activityBean);
                    }
                    // The stored "SEARCHSTYLEPAD" value indexes the two-entry searchStyle array.
                    // choosePadSearchMode writes that value from a menu index.
                    details.add(new SettleActivityBean(446, getString(R.string.search_style), SettleAdapter.Type.SELECT, mContext.getString(searchStyle[UserPreference.read("SEARCHSTYLEPAD", 0)])));
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDetails is null only on the first build. After that it is cleared and
                        // refilled in place, so the list instance already given to the adapter
                        // stays the same.
                        if (mDetails == null)
                            mDetails = new ArrayList();
                        else
                            mDetails.clear();
                        mDetails.addAll(details);
                        setAdapter();
                        // A new listener is installed on every rebuild and replaces the previous
                        // one.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                // Clicks at positions past the end of the current list are
                                // ignored.
                                if (mDetails == null || mDetails.size() <= position)
                                    return;
                                // Dispatch uses the row id, not the row position, so rows can move
                                // or be hidden without changing these cases.
                                switch (((SettleActivityBean) mDetails.get(position)).getPos()) {
                                    case 11:
                                        // On Gecko, turning full screen on first shows a
                                        // confirmation. The toggle and a rebuild happen only in
                                        // that dialog's button callback. The break still reaches
                                        // the rebuild at the end, so the list is rebuilt once
                                        // immediately and again after confirmation.
                                        if (OsUtil.checkIsGecko() && !AppAllUseUtil.getInstance().isFullScreenMode()) {
                                            ApplicationUtils.showYesNoDialog(mContext, -1,
                                                    R.string.tip, R.string.kt_full_tip, new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            hideTopBar();
                                                            initData();
                                                            return false;
                                                        }
                                                    });
                                            break;
                                        }
                                        hideTopBar();
                                        break;
                                    case 308:
                                        startActivity(new Intent(mContext, HomeSettleActivity.class));
                                        break;
                                    case 51:
                                        startActivity(new Intent(mContext, MenuSettleActivity.class));
                                        break;
                                    case 311:
                                        // This gets the same BottomViewUtil instance, with the
                                        // same arguments, that onDestroy later destroys.
                                        BottomViewUtil.getInstance((Activity) mContext, false).show();
                                        break;
                                    case 312:
                                        // Switching pad mode shows a wait dialog and posts a
                                        // sticky PADMODE event. After 800 ms the list is rebuilt
                                        // so the branches at 86 and 99 read the new pad state, and
                                        // then the dialog is closed. The rebuild at the end also
                                        // runs at once with the old state.
                                        WaitDialog.show((AppCompatActivity) mContext, "loading...");
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.PADMODE, ""));
                                        mLv_main.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                initData();
                                                TipDialog.dismiss();
                                            }
                                        }, 800);
                                        break;
                                    case 336:
                                        // colorAccent is the default when no progress colour has
                                        // been saved yet.
                                        int color = BaseMmkv.read("PROGRESSCOLOR",
                                                getResources().getColor(R.color.colorAccent));
                                        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                                                .setColor(color)
                                                .setDialogTitle(R.string.editcolor)
                                                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                                                .setShowAlphaSlider(true)
                                                .setDialogId(129294)
                                                .setAllowPresets(false)
                                                .create();
                                        colorPickerDialog.setColorPickerDialogListener(pickerDialogListener);
                                        colorPickerDialog.show(((Activity) mContext).getFragmentManager(), "color-picker-dialog");
                                        break;
                                    case 375:
                                        // The flag is toggled and saved before restartApp is
                                        // called, so the app starts again with the new value.
                                        BaseMmkv.save("PADUSERPCPAGE", !BaseMmkv.read("PADUSERPCPAGE", true));
                                        restartApp();
                                        break;
                                    case 340:
                                        mutipoint_settle();
                                        break;
                                    case 469:
                                        chooseNightColor();
                                        break;
                                    case 446:
                                        choosePadSearchMode();
                                        break;
                                    case 403:
                                        // Toggles the float-control flag and posts a SHOWBOTTOM
                                        // event. The same event follows the touch-hide toggle in
                                        // case 55.
                                        UserPreference.save("USERFLOATSHOWBOTTOM", !UserPreference.read("USERFLOATSHOWBOTTOM", true));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                                        break;
                                    case 55:
                                        AppAllUseUtil.getInstance().setTouchHideBottom(!AppAllUseUtil.getInstance().isTouchHideBottom());
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                                        break;
                                    case 339:
                                        UserPreference.save(UserPrefConstant.LONGCLICKVER, !UserPreference.read(UserPrefConstant.LONGCLICKVER, true));
                                        break;
                                    case 52:
                                        BaseMmkv.save("PADNEEDCOLLECT", !BaseMmkv.read("PADNEEDCOLLECT", true));
                                        restartApp();
                                        break;
                                    case 25:
                                        BaseMmkv.save("withsys", !BaseMmkv.read("withsys", true));
                                        break;
                                }
                                // Every handled click reaches this rebuild, including clicks that
                                // open another screen, a dialog or a menu. The row values
                                // therefore reflect whatever was saved synchronously.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Both arrays are indexed by stored preference values, so the stored values must stay within
     * their lengths: 0 to 1 for each.
     */
    int[] searchStyle = new int[]{R.string.search_in_window, R.string.page_search};
    int[] night_theme_color = new int[]{R.string.night_theme_color_0, R.string.night_theme_color_1,};

    /**
     * Shows the two search styles with the current index passed to chooseStringFormat. The tapped
     * menu index is stored as it is and the list is rebuilt, so picking "page search" stores 1.
     */
    private void choosePadSearchMode() {
        int read = UserPreference.read("SEARCHSTYLEPAD", 0);
        String[] strings = MyUtils.chooseStringFormat(searchStyle, read);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save("SEARCHSTYLEPAD", index);
                initData();
            }
        }).setTitle(getString(R.string.search_style));
    }

    /**
     * Stores the tapped index as the night-theme value, rebuilds the list, and then calls
     * restartApp.
     */
    private void chooseNightColor() {
        int read = BaseMmkv.read(UserPreferenceDefault.THEMENIGHT, 0);
        String[] strings = MyUtils.chooseStringFormat(night_theme_color, read);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                BaseMmkv.save(UserPreferenceDefault.THEMENIGHT, index);
                initData();
                restartApp();
            }
        }).setTitle(getString(R.string.night_theme_color));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BottomViewUtil instance that case 311 may have shown.
        BottomViewUtil.getInstance((Activity) mContext, false).destory();
    }

    /**
     * Below API 23 a toast is shown, but the full-screen flag is still toggled. A sticky
     * SettleChangeEvent with tag 1 is then posted for listeners elsewhere.
     */
    protected void hideTopBar() {
        if (Build.VERSION.SDK_INT < 23) {
            ToastUtil.showShortToast(mContext, getResources().getString(com.norvanex.moduleuser.R.string.android_low));
        }
        AppAllUseUtil.getInstance().setFullScreenMode(!AppAllUseUtil.getInstance().isFullScreenMode(), true);
        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
        settleChangeEvent.setTag(1);
        EventBus.getDefault().postSticky(settleChangeEvent);
    }

    /**
     * The menu offers 3, 4 and 5, and the current point count minus 3 gives its menu index: a
     * stored 4 maps to index 1. Choosing index 2 parses "5" and saves 5 points before rebuilding
     * the list.
     */
    private void mutipoint_settle() {
        String[] sharesprovices = new String[]{"3", "4", "5"};
        String[] drwpics = MyUtils.chooseStringFormat(sharesprovices, AppAllUseUtil.getInstance().getPadPoint() - 3);
        BottomMenu.show((AppCompatActivity) mContext, drwpics, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                AppAllUseUtil.getInstance().setPadPoint(Integer.parseInt(sharesprovices[index]));
                initData();
            }
        }).setTitle(getString(com.norvanex.moduleuser.R.string.muti_points));

    }


}
