/*
 * Builds a self-sizing popup from the popup_pdf layout, coloured for night or day mode, with intro
 * text naming the download folder; the constructor prepares everything, showPopupWindow displays
 * it, and the confirm button or a touch outside closes it.
 */
package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.moduleuser.R;

/**
 * Tells how a page is output as PDF (the menu's PDF button) and the folder the files go to.
 * xoff and yoff move the popup from the centre of the screen.
 */
public class PdfPopupWindow extends PopupWindow {
    private final Activity mActivity;
    /**
     * Pixel offsets from the screen centre, kept until showPopupWindow uses them.
     */
    private final int mXoff, mYoff;

    public PdfPopupWindow(Activity activity, int xoff, int yoff) {
        super(activity);
        mActivity = activity;
        mXoff = xoff;
        mYoff = yoff;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_pdf, null);
        boolean night = BaseApplication.getAppContext().isNightMode();
        view.setBackgroundColor(night ? Color.DKGRAY : Color.WHITE);
        TextView tv_intro = view.findViewById(R.id.tv_intro);
        // The download folder from FileUtil fills the intro string's format argument.
        tv_intro.setText(activity.getString(R.string.pdf_output_intro, FileUtil.getDownload()));
        // Only night mode changes text colours; in day mode the layout's own colours stay on the
        // white background.
        if (night) {
            ((TextView) view.findViewById(R.id.tv_title)).setTextColor(Color.WHITE);
            tv_intro.setTextColor(Color.WHITE);
        }
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside touchable let a tap outside dismiss the popup, besides the confirm
        // button.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPopupWindow() {
        // The decor view only supplies the window token, so the activity's window must already be
        // attached when this is called.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, mXoff, mYoff);
    }
}
