package com.norvanex.modulecolorful.MainCtrolView.ball;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvanex.modulecolorful.MainCtrolView.utils.BottomDragHelp;

/**
 * An icon of the bottom bar that, besides its click, runs the functions bound to swiping up, left
 * or right from it for its bar key (see BottomDragHelp).
 */
public class MutiFunImageView extends AppCompatImageView {
    /** The direction of a swipe from a bar key. */
    public enum Mode {
        NONE, UP, LEFT, RIGHT
    }

    public MutiFunImageView(Context context) {
        super(context);
    }

    public MutiFunImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the swipe gestures of bar key action to this view. */
    public void seAction(int action) {
        BottomDragHelp.getInstance().bind(this, getContext(), action);
    }
}
