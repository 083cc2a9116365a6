package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulefunc.activitys.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * A function button of the bottom bar: the icon of function tag (see FunCutomUtil); a tap runs
 * the function, swipes run the functions bound to its bar key. Tag -2 is the centre button,
 * whose kind follows the bar style (HomeTheme NEWMIMICRY, OLD, QUARK).
 */
public class PowerViewButton extends MutiFunImageView implements assemblyImpl {
    /** The tag of the centre (title / search) button. */
    public static final int CENTER = -2;

    private final int mTag;
    private final SettleActivityBean mBean;
    private float mWeight = 1;
    private boolean mActive;
    private boolean mNight;

    public PowerViewButton(Context context, int tag, SettleActivityBean bean) {
        super(context);
        mTag = tag;
        mBean = bean;
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mNight = BaseApplication.getAppContext().isNightMode();
        showIcon();
        seAction(FunCutomUtil.getNewTag(tag));
        setOnClickListener(v -> EventBus.getDefault().post(
                new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, String.valueOf(mTag))));
    }

    /**
     * The button of tag for bar style theme, or null when this build has no function tag.
     */
    public static View create(int tag, Context context, int theme) {
        if (tag == CENTER) {
            if (theme == HomeTheme.NEWMIMICRY.getState()) {
                return new CenterNeButton(context);
            } else if (theme == HomeTheme.QUARK.getState()) {
                return new CenterQuarkButton(context);
            }
            return new CenterButton(context);
        }
        SparseArray<SettleActivityBean> functions = FunCutomUtil.getArray(context);
        SettleActivityBean bean = functions.get(tag);
        if (bean == null) {
            return null;
        }
        return new PowerViewButton(context, tag, bean);
    }

    /**
     * Adds the buttons of tags to parent in order (draggable when parent is a
     * ParentLinerlayout); tags this build does not know are skipped.
     */
    public static void createAll(int[] tags, LinearLayout parent, Context context, int theme) {
        for (int tag : tags) {
            View view = create(tag, context, theme);
            if (view == null) {
                continue;
            }
            if (parent instanceof ParentLinerlayout) {
                ((ParentLinerlayout) parent).addDragView(view, view);
            } else {
                parent.addView(view);
                ((assemblyImpl) view).afterAddParent();
            }
        }
    }

    private void showIcon() {
        int icon = mNight ? mBean.getIcon_night() : mBean.getIcon();
        if (mActive && mBean.getIcon_active() != 0) {
            icon = mBean.getIcon_active();
        }
        setImageResource(icon);
    }

    @Override
    public int getTagId() {
        return mTag;
    }

    @Override
    public String getTagName() {
        return mBean.getName();
    }

    @Override
    public void changeToNight() {
        mNight = true;
        showIcon();
    }

    @Override
    public void changeToDay() {
        mNight = false;
        showIcon();
    }

    @Override
    public void setActive(boolean active, int originType) {
        mActive = active;
        showIcon();
    }

    @Override
    public void setParent(CustomBottom customButton) {
    }

    @Override
    public void afterAddParent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.width = 0;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.weight = mWeight;
        setLayoutParams(lp);
    }

    @Override
    public float getWeight() {
        return mWeight;
    }

    @Override
    public void setWeight(float weight) {
        mWeight = weight;
    }
}
