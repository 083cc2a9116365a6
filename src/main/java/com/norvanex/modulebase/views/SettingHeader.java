/*
 * Custom header bar that inflates its layout into itself and lets callers set its back button,
 * title, divider and "more" icon. Both constructors run initView, which fills the view fields that
 * every other method uses. setProgress fades the title and divider together, and changeToNight
 * swaps to white variants.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.R;

public class SettingHeader extends ConstraintLayout {
    private ImageView mIv_goback;
    public TextView mTv_title;
    private ImageView mIv_more;
    private View mV_line;

    public ImageView getIv_more() {
        return mIv_more;
    }

    private void initView(Context context) {
        //LayoutInflater加载xml布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_settle_header, this);
        mIv_goback = (ImageView) view.findViewById(R.id.iv_goback);
        mTv_title = (TextView) view.findViewById(R.id.tv_title);
        mV_line = view.findViewById(R.id.v_line);
        mIv_more = (ImageView) view.findViewById(R.id.iv_more);
    }

    public void setBackListener(OnClickListener listener) {
        mIv_goback.setOnClickListener(listener);
    }

    /**
     * Alpha runs from 0 (hidden) to 1 (opaque); 0.5 leaves title and line half-transparent, while
     * both icons stay unchanged.
     */
    public void setProgress(float progress) {
        mV_line.setAlpha(progress);
        mTv_title.setAlpha(progress);
    }

    /**
     * Nothing here switches back to day styling.
     */
    public void changeToNight() {
        mTv_title.setTextColor(Color.WHITE);
        mIv_goback.setImageResource(R.drawable.download_back_white);
        mIv_more.setImageResource(R.drawable.dianmore_white);
    }


    public SettingHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The style attribute is dropped, so inflation happens only once, in the two-argument
     * constructor.
     */
    public SettingHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setTitle(int settle) {
        mTv_title.setText(settle);
    }

    public void setTitle(String settle) {
        mTv_title.setText(settle);
    }
}
