/*
 * Builds the center slot of a bottom bar as a LinearLayout wrapping one bold, single-line
 * MutiFunTextview that starts with the homepage label. Values read from BaseMmkv set it up when it
 * is built: BOTTOMWEIGHT seeds the weight, BOTTOMCENTER picks the text gravity and BOTTOMMATCH
 * picks whether the label fills the width. Once the button sits in a LinearLayout parent,
 * afterAddParent must be called so it gets a zero width and a weight of one plus the stored
 * weight. Text, drawables and day/night colors are passed on to the inner label.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunTextview;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class CenterButton extends LinearLayout implements assemblyImpl, CenterBaseButton {
    private Context mContext;

    /**
     * Read once per instance when the field initializer runs, before the constructor body; 0.6
     * applies when BOTTOMWEIGHT was never stored.
     */
    float weight = BaseMmkv.read("BOTTOMWEIGHT", 0.6f);

    /**
     * Inner label that holds all text, drawables and colors; it is created in initView, so every
     * method here relies on a constructor having run first.
     */
    private MutiFunTextview mTv_web_title;

    @Override
    public CharSequence getText() {
        return mTv_web_title.getText();
    }

    /**
     * The try/catch means a failing setText or requestLayout only prints a stack trace;
     * requestLayout lets a WRAP_CONTENT label remeasure for the new text length.
     */
    public void setText(CharSequence text) {
        try {
            mTv_web_title.setText(text);
            mTv_web_title.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands out the inner label itself, so callers can change it directly instead of going through
     * this wrapper's setters.
     */
    public TextView getView() {
        return mTv_web_title;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mTv_web_title.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }


    public CenterButton(Context context) {
        super(context);
        initView(context);
    }

    public CenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Changes only the inner label's width; the cast holds because initView added the label to
     * this LinearLayout with LinearLayout params.
     */
    public void setFull(boolean full) {
        if (full) {
            LayoutParams layoutParams = (LayoutParams) mTv_web_title.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            mTv_web_title.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = (LayoutParams) mTv_web_title.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            mTv_web_title.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setCenter(boolean center) {
        // When true the text is centered both ways; otherwise it stays vertically centered and
        // sits against the left edge.
        if (center) {
            mTv_web_title.setGravity(Gravity.CENTER);
        } else {
            mTv_web_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void initView(Context context) {
        // Night mode is checked only here, for the starting color; later theme changes arrive
        // through changeToNight and changeToDay.
        boolean isNightMode = BaseApplication.getAppContext().isNightMode();
        mContext = context;
        mTv_web_title = new MutiFunTextview(context);
        mTv_web_title.setBackgroundResource(R.drawable.ignore_gray);
        mTv_web_title.seAction(BottomTools.key_center);
        // The container centers its child, while the label's vertical-only gravity set next is
        // replaced by setCenter further down.
        setGravity(Gravity.CENTER);
        mTv_web_title.setGravity(Gravity.CENTER_VERTICAL);
        mTv_web_title.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        mTv_web_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Keeps the label's current typeface family and only adds bold.
        mTv_web_title.setTypeface(mTv_web_title.getTypeface(), Typeface.BOLD);

        // paddingV (10dp) becomes this container's side padding and the drawable gap, and paddingH
        // (15dp) becomes the label's side padding.
        int paddingV = ViewUtil.dp2px(10);
        int paddingH = ViewUtil.dp2px(15);
        mTv_web_title.setPadding(paddingH, 0, paddingH, 0);
        setPadding(paddingV, 0, paddingV, 0);
        mTv_web_title.setSingleLine(true);
        mTv_web_title.setText(R.string.homepage);
        // The other center-button variants set this same id.
        setId(R.id.returnHomeTabBtn);
        mTv_web_title.setCompoundDrawablePadding(paddingV);
        boolean BOTTOMCENTER = BaseMmkv.read("BOTTOMCENTER", false);
        setCenter(BOTTOMCENTER);
        boolean BOTTOMMATCH = BaseMmkv.read("BOTTOMMATCH", false);
        // Height always matches the container; width fills it only when BOTTOMMATCH is stored as
        // true, and setFull can change it later.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BOTTOMMATCH ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mTv_web_title, layoutParams);
    }

    @Override
    public void setActive(boolean active, int originType) {
    }

    @Override
    public void setParent(CustomBottom customButton) {

    }

    @Override
    public void afterAddParent() {
        // The cast needs the view to be inside a LinearLayout already. Width 0 plus weight splits
        // free space: with the default 0.6 the weight is 1.6, so beside a weight-1 sibling this
        // button gets 1.6/2.6, about 62%, of the width left after the 7dp side margins.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        int paddingH = ViewUtil.dp2px(7);
        layoutParams.setMargins(paddingH, 0, paddingH, 0);
        layoutParams.weight = 1 + getWeight();
        layoutParams.width = 0;
        layoutParams.height = ViewUtil.dp2px(30);
        setLayoutParams(layoutParams);
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public void setWeight(float width) {
        this.weight = width;
    }

    /**
     * Returns a fixed -2; getTagName returns the search box string, not the homepage text shown in
     * the label.
     */
    @Override
    public int getTagId() {
        return -2;
    }

    @Override
    public String getTagName() {
        return getContext().getString(R.string.search_box);
    }


    /**
     * Only the text color changes; the gray background set in initView stays the same in both
     * modes.
     */
    @Override
    public void changeToNight() {
        mTv_web_title.setTextColor(Color.WHITE);
    }

    @Override
    public void changeToDay() {
        mTv_web_title.setTextColor(Color.BLACK);
    }
}
