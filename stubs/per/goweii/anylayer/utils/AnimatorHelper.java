/*
 * Stand-in for the AnyLayer library (per.goweii.anylayer), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package per.goweii.anylayer.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Ready-made layer animations: fades, and slides by the view's own height from or to the top or
 * bottom. The height is read on every frame, so an animation made before layout still slides.
 */
public class AnimatorHelper {

    public static Animator createAlphaInAnim(View target) {
        return animate(target, 0, 0, 0, 1);
    }

    public static Animator createAlphaOutAnim(View target) {
        return animate(target, 0, 0, 1, 0);
    }

    public static Animator createTopAlphaInAnim(View target) {
        return animate(target, -1, 0, 0, 1);
    }

    public static Animator createTopAlphaOutAnim(View target) {
        return animate(target, 0, -1, 1, 0);
    }

    public static Animator createBottomInAnim(View target) {
        return animate(target, 1, 0, 1, 1);
    }

    public static Animator createBottomOutAnim(View target) {
        return animate(target, 0, 1, 1, 1);
    }

    public static Animator createBottomAlphaInAnim(View target) {
        return animate(target, 1, 0, 0, 1);
    }

    /** fromY/toY: translation in heights of target (-1 above, 1 below); fromAlpha/toAlpha: opacity. */
    private static Animator animate(final View target, final float fromY, final float toY, final float fromAlpha,
                                    final float toAlpha) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                target.setTranslationY(target.getHeight() * (fromY + (toY - fromY) * f));
                target.setAlpha(fromAlpha + (toAlpha - fromAlpha) * f);
            }
        });
        return animator;
    }
}
