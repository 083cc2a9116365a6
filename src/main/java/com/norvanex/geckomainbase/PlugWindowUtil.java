package com.norvanex.geckomainbase;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;

import java.util.ArrayList;

/**
 * The extension window of the browser window: the extensions that have a tool button, one tap
 * runs the button. It also gives the top bar its list of extension buttons.
 */
public class PlugWindowUtil {
    private static PlugWindowUtil sInstance;

    private final Activity mActivity;
    private final ArrayList<WebExtensionManager.PlugMenu> mMenus = new ArrayList<>();
    private BottomMenu mMenu;
    private CallBack mTopCallBack;
    private boolean mRuning = true;

    public interface CallBack {
        void sendList(ArrayList<PlugStatusList> list);
    }

    private PlugWindowUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * The window of activity; a new one after the last was destroyed or for another activity.
     */
    public static synchronized PlugWindowUtil getInstance(Activity activity) {
        if (sInstance == null || !sInstance.mRuning || sInstance.mActivity != activity) {
            sInstance = new PlugWindowUtil(activity);
        }
        return sInstance;
    }

    public boolean isRuning() {
        return mRuning;
    }

    public boolean isResideShow() {
        return mMenu != null;
    }

    /**
     * Shows the extension buttons of menus.
     */
    public void show(ArrayList<WebExtensionManager.PlugMenu> menus) {
        dismiss();
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        if (mMenus.isEmpty()) {
            com.norvanex.modulebase.utils.ToastUtil.show(R.string.no_plug_button);
            return;
        }
        String[] titles = new String[mMenus.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = title(mMenus.get(i));
        }
        final ArrayList<WebExtensionManager.PlugMenu> shown = new ArrayList<>(mMenus);
        mMenu = BottomMenu.show((AppCompatActivity) mActivity, titles, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                shown.get(index).getAction().click();
            }
        });
        final BottomMenu menu = mMenu;
        menu.setOnDismissListener(() -> {
            if (mMenu == menu) {
                mMenu = null;
            }
        });
    }

    /**
     * The extensions changed while the window is shown: shows them again; callBack, when given,
     * gets the new button list too.
     */
    public void updateList(ArrayList<WebExtensionManager.PlugMenu> menus, CallBack callBack) {
        if (isResideShow()) {
            show(menus);
        }
        if (callBack != null) {
            getTopList(menus, callBack);
        }
    }

    /**
     * Runs the tool button of extension id.
     */
    public void clickOne(String id) {
        for (WebExtensionManager.PlugMenu menu : new ArrayList<>(mMenus)) {
            if (TextUtils.equals(menu.getExtension().id, id)) {
                menu.getAction().click();
                return;
            }
        }
    }

    /**
     * The buttons for the top bar, one per extension of menus, told to callBack; without one,
     * the top bar that asked last stays the one told of changes.
     */
    public void getTopList(ArrayList<WebExtensionManager.PlugMenu> menus, CallBack callBack) {
        if (callBack != null) {
            mTopCallBack = callBack;
        }
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        ArrayList<PlugStatusList> list = new ArrayList<>();
        for (WebExtensionManager.PlugMenu menu : mMenus) {
            list.add(new PlugStatusList(menu.getExtension().id, title(menu)));
        }
        if (callBack != null) {
            callBack.sendList(list);
        }
    }

    /**
     * The extensions changed: the top bar that asked last gets its buttons again.
     */
    public void updateOutList(ArrayList<WebExtensionManager.PlugMenu> menus) {
        if (mTopCallBack != null) {
            mActivity.runOnUiThread(() -> getTopList(menus, mTopCallBack));
        }
    }

    public void destory() {
        dismiss();
        mRuning = false;
        mTopCallBack = null;
    }

    private void dismiss() {
        if (mMenu != null) {
            BottomMenu menu = mMenu;
            mMenu = null;
            menu.doDismiss();
        }
    }

    private static String title(WebExtensionManager.PlugMenu menu) {
        String title = menu.getAction() == null ? null : menu.getAction().title;
        return TextUtils.isEmpty(title) ? menu.getExtension().metaData.name : title;
    }
}
