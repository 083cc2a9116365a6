/*
 * Stand-in for the AnyLayer library (per.goweii.anylayer), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

/** What every layer shares: its in/out animations and the listeners told when it goes. */
public abstract class Layer {

    /** Builds the animations that play on the content view when the layer shows and goes. */
    public interface AnimatorCreator {
        Animator createInAnimator(View content);

        Animator createOutAnimator(View content);
    }

    /** onDismissing: the layer starts to go (before its out animation); onDismissed: it has gone. */
    public interface OnDismissListener {
        void onDismissing(Layer layer);

        void onDismissed(Layer layer);
    }

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShown();
}
