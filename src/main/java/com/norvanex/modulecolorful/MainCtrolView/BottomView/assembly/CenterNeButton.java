/*
 * Provides a center bottom-bar button drawn by MimicryLayout, with an inner colored area around a
 * MutiFunTextview inflated from the center_ne_button layout. The inner color and text color are
 * chosen from the night-mode flag when it is built and switched later by changeToNight and
 * changeToDay. BOTTOMWEIGHT and BOTTOMCENTER come from BaseMmkv as in the other center buttons.
 * afterAddParent must run after the view is placed in a LinearLayout, so it takes a weight of one
 * plus the stored weight, full height and no margins.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunTextview;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class CenterNeButton extends MimicryLayout implements assemblyImpl, CenterBaseButton {
    private Context mContext;

    /**
     * 0.8 applies when nothing is stored, which afterAddParent turns into a weight of 1.8.
     */
    float weight = BaseMmkv.read("BOTTOMWEIGHT", 0.8f);

    private MutiFunTextview mTv_web_title;

    @Override
    public CharSequence getText() {
        return mTv_web_title.getText();
    }

    /**
     * Unlike the other variants there is no requestLayout and no exception guard; text goes
     * straight to the label.
     */
    public void setText(CharSequence text) {
        mTv_web_title.setText(text);
    }


    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mTv_web_title.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public CenterNeButton(Context context) {
        super(context);
        initView(context);
    }

    public CenterNeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CenterNeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }


    public TextView getView() {
        return mTv_web_title;
    }

    @Override
   public void setFull(boolean full){

   
    }

    @Override
    public void setCenter(boolean center) {
        if (center) {
            mTv_web_title.setGravity(Gravity.CENTER);
        } else {
            mTv_web_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void initView(Context context) {
        mContext = context;
        setId(R.id.returnHomeTabBtn);
        boolean isNightMode = BaseApplication.getAppContext().isNightMode();
        // The inner fill uses the day or night gray resource, and the view's own background is
        // then made transparent.
        setInnerColor(context.getResources().getColor(isNightMode ? R.color.nightgray : R.color.daygray));
        setBackgroundColor(Color.TRANSPARENT);

        int paddingV = ViewUtil.dp2px(10);
        setPadding(paddingV, 0, paddingV, 0);
        // The inner padding setters get 10dp and 13dp, separate from the 10dp outer side padding
        // set just above.
        setInnerpadding(ViewUtil.dp2px(10));
        setInnerpaddingY(ViewUtil.dp2px(13));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attach true adds the layout's children straight into this view, so
        // center_ne_button must hold a MutiFunTextview with id tv_web_title or the cast below
        // fails.
        inflater.inflate(R.layout.center_ne_button, this, true);

        mTv_web_title = (MutiFunTextview) findViewById(R.id.tv_web_title);
        // Day text uses a dark gray ARGB value rather than black, and changeToDay sets the same
        // value again.
        mTv_web_title.setTextColor(isNightMode ? Color.WHITE : 0xff515151);
        mTv_web_title.seAction(BottomTools.key_center);
        boolean BOTTOMCENTER = BaseMmkv.read("BOTTOMCENTER", false);
        setCenter(BOTTOMCENTER);
    }

    @Override
    public void afterAddParent() {
        // Unlike the other variants, margins are zero and the height fills the parent; the cast
        // still needs a LinearLayout parent. Width 0 with weight 1.8 by default gives 1.8/2.8,
        // about 64%, of the free width next to a weight-1 sibling.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        int paddingH = ViewUtil.dp2px(7);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.weight = 1 + getWeight();
        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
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

    @Override
    public int getTagId() {
        return -2;
    }

    @Override
    public String getTagName() {
        return getContext().getString(R.string.search_box);
    }


    @Override
    public void changeToNight() {
        // The night fill comes from a shared app color rather than the nightgray resource read in
        // initView.
        setInnerColor(AppAllUseUtil.getInstance().getNightColor());
        mTv_web_title.setTextColor(Color.WHITE);
    }

    @Override
    public void changeToDay() {
        // mContext, saved in initView, supplies the resources for the day gray.
        setInnerColor(mContext.getResources().getColor(R.color.daygray));
        mTv_web_title.setTextColor(0xff515151);
    }

    @Override
    public void setActive(boolean active, int originType) {
    }

    @Override
    public void setParent(CustomBottom customButton) {

    }

}
