package com.example.modulewebExposed;

import android.os.Bundle;

import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

/**
 * Base of the screens that show only a page: the page takes the whole window below a status bar
 * in the page's day or night colour.
 */
public class FullScreenAcitivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar(true, BaseApplication.getAppContext().isNightMode()
                ? AppAllUseUtil.getInstance().getNightColor() : getResources().getColor(R.color.daygray));
    }
}
