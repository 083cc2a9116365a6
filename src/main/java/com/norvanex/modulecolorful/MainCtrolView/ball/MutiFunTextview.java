package com.norvanex.modulecolorful.MainCtrolView.ball;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvanex.modulecolorful.MainCtrolView.utils.BottomDragHelp;

/**
 * The title of the bar's centre button; like MutiFunImageView it runs the functions bound to
 * swiping up, left or right from it for its bar key.
 */
public class MutiFunTextview extends AppCompatTextView {
    public MutiFunTextview(Context context) {
        super(context);
    }

    public MutiFunTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the swipe gestures of bar key action to this view. */
    public void seAction(int action) {
        BottomDragHelp.getInstance().bind(this, getContext(), action);
    }
}
