package com.example.modulewebExposed.ctrollers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.example.modulewebExposed.R;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

/**
 * What the browser window does with its tabs: show the chosen one, change the agent of all, keep
 * the screen on. The activity must be the home activity (a UIController and a HomeActivityImpl).
 */
public class BrowserPresenter {
    private final Activity mActivity;

    public BrowserPresenter(Activity activity) {
        mActivity = activity;
    }

    private TabsManagerImpls getTabs() {
        return ((UIController) mActivity).getTabModel();
    }

    /**
     * Shows tab and hides the others. animate fades it in; newPage puts the home page on it.
     */
    public void onTabChanged(YjWebViewImpls tab, boolean animate, boolean newPage) {
        if (tab == null) {
            return;
        }
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setCurrentWeb(tab);
        for (YjWebViewImpls item : getTabs().getTabList()) {
            if (item != tab) {
                item.getView().setVisibility(View.GONE);
            }
        }
        if (animate) {
            tab.animVisiable(View.VISIBLE);
        } else {
            tab.getView().setVisibility(View.VISIBLE);
        }
        tab.setForegroundTab(true);
        tab.resume();
        if (newPage) {
            tab.addHomeView();
        }
        ((HomeActivityImpl) mActivity).updateUI(tab.getTitle(), tab.getUrl());
    }

    /**
     * Gives every tab the agent and reloads the shown one.
     */
    public void changeUA(String ua) {
        getTabs().changeUA(ua);
        YjWebViewImpls current = getTabs().getCurrentTab();
        if (current != null) {
            current.reload();
        }
    }

    /**
     * Switches keeping the screen on, remembers the choice and says which way it went.
     */
    public void alwayLightMode(Context context) {
        boolean on = !AppAllUseUtil.getInstance().isAlwayLight();
        AppAllUseUtil.getInstance().setAlwayLight(on, true);
        if (on) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ToastUtil.showShortToast(context, context.getString(on ? R.string.always_light_on : R.string.always_light_off));
    }
}
