package com.norvanex.modulecommon;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulefunc.activitys.BaseApplication;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * Bottom sheet over the current activity. A subclass builds its content view into
 * mMDrawercontentView in init() and then calls parepMenu(), which wraps that view in a layer that
 * slides up from the bottom. init() runs on the first show. After each dismissal the content is
 * detached and a fresh layer is built around it, so the same sheet can be shown again.
 */
public abstract class BaseBottomDialog {
    /**
     * The sheet a subclass keeps as its shared instance, if it keeps one.
     */
    protected static BaseBottomDialog mInstance;

    protected Context mContext;
    protected View mMDrawercontentView;
    protected DialogLayer mBuild;
    protected CallBack mCb;

    public interface CallBack {
        void dismiss();
    }

    /**
     * Builds mMDrawercontentView and calls parepMenu().
     */
    public abstract void init();

    public Context getContext() {
        return mContext;
    }

    /**
     * The callback runs every time the sheet has been dismissed.
     */
    public void setDissmiss(CallBack cb) {
        mCb = cb;
    }

    /**
     * Colours of the sheet follow night mode.
     */
    protected boolean isNight() {
        return BaseApplication.getAppContext().isNightMode();
    }

    public void parepMenu() {
        mBuild = AnyLayer.dialog(mContext)
                .gravity(Gravity.BOTTOM)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View content) {
                        return AnimatorHelper.createBottomAlphaInAnim(content);
                    }

                    @Override
                    public Animator createOutAnimator(View content) {
                        return AnimatorHelper.createBottomOutAnim(content);
                    }
                })
                .backgroundColorInt(Color.parseColor("#370C0C0C"));
        mBuild.contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack_2(true);
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
            }

            @Override
            public void onDismissed(Layer layer) {
                try {
                    if (mCb != null) {
                        mCb.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A view can have one parent only; the next layer takes the same content view.
                if (mMDrawercontentView.getParent() != null) {
                    ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                }
                parepMenu();
            }
        });
    }

    public void show() {
        show(false);
    }

    /**
     * forInput: the sheet holds a text field, so it stays above the soft keyboard while shown.
     */
    public void show(boolean forInput) {
        if (mBuild == null) {
            init();
        }
        // Picked on every show, so a change of night mode between shows is applied.
        mMDrawercontentView.setBackgroundResource(isNight() ? R.drawable.ignore_night : R.drawable.ignore);
        mBuild.compatSoftInput(forInput);
        mBuild.show();
    }

    public void dismiss() {
        if (mBuild != null) {
            mBuild.dismiss();
        }
    }

    /**
     * True while the sheet is on screen.
     */
    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }

    /**
     * Closes the sheet; a subclass that keeps a shared instance drops it here as well.
     */
    public void destory() {
        if (mBuild != null && mBuild.isShown()) {
            mBuild.dismiss();
        }
    }
}
