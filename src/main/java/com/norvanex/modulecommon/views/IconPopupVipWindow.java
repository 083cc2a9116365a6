/*
 * Shows a full-screen card that adds a page to the home shortcuts. The constructor builds the
 * whole popup, and showPopupWindow centres it over the activity. "Add" trims the typed name and
 * refuses an empty one. Otherwise it writes the name into the bean, closes the card, and stores
 * the shortcut on a pool thread. The grid event, the toasts and the optional callback follow only
 * when the store succeeds.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a page to the home shortcuts: a card with the shortcut's icon and an editable name, over a
 * picture of the screen dimmed by dimPercent. "Add" stores the shortcut and has the home grid
 * reload; the CallBack, when given, hears that it was added.
 */
public class IconPopupVipWindow {
    private final Activity mActivity;
    private final LauncherIconBean mBean;
    private final CallBack mCallBack;
    private final PopupWindow mPopupWindow;
    private final EditText mEt_title;

    public interface CallBack {
        void added(LauncherIconBean bean);
    }

    public IconPopupVipWindow(Activity activity, LauncherIconBean bean, CallBack callBack, Bitmap screen, int dimPercent) {
        mActivity = activity;
        mBean = bean;
        mCallBack = callBack;
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_add_icon, null);
        ImageView iv_bg = root.findViewById(R.id.iv_bg);
        if (screen != null) {
            iv_bg.setImageBitmap(screen);
        }
        // Clamps dimPercent to 0..100 and scales it to an alpha of 0..255 with integer arithmetic:
        // 40 gives 40*255/100 = 102, -5 gives 0 and 150 gives 255. The black filter at that alpha
        // darkens the screen picture.
        int alpha = Math.max(0, Math.min(dimPercent, 100)) * 255 / 100;
        iv_bg.setColorFilter(Color.argb(alpha, 0, 0, 0));
        ImageView iv_icon = root.findViewById(R.id.iv_icon);
        // The icon is the address in the bean's title; the placeholder shows while it loads.
        Glide.with(iv_icon).load(bean.getTitle().getImg()).placeholder(R.drawable.more_icon_placeholder).into(iv_icon);
        mEt_title = root.findViewById(R.id.et_title);
        mEt_title.setText(bean.getTitle().getTitle());
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        root.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        // Focusable and as large as the parent, so the card covers the screen and takes key input.
        // The transparent background lets the dimmed picture show through.
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void add() {
        String title = mEt_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.name_can_not_be_empty));
            return;
        }
        // The edited name goes into the caller's bean before storing, so both the stored shortcut
        // and the bean handed to added() carry it.
        mBean.getTitle().setTitle(title);
        mPopupWindow.dismiss();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // A result of -1 counts as failure; then no reload event is posted and the
                // callback is not called.
                if (LauncherProviderWrapper.setToLuncher(mBean.getTitle(), mBean.getUrl()) == -1) {
                    ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.add_to_home_failed));
                    return;
                }
                // Posted sticky, so a grid subscriber that registers later still receives the
                // reload.
                EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
                ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.added_to_home));
                if (mCallBack != null) {
                    // The store ran on a pool thread, so the callback is moved to the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.added(mBean);
                        }
                    });
                }
            }
        });
    }

    public void showPopupWindow() {
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
