/*
 * Stand-in for the AnyLayer library (per.goweii.anylayer), which no package registry here
 * serves. Written from this project's calls to it: only the members they use.
 */
package per.goweii.anylayer.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.Layer;

/**
 * A content view shown over the whole activity window, on a tinted background, with the in and
 * out animations given. Touching outside the content, back, or a swipe can close it when allowed.
 */
public class DialogLayer extends Layer {
    /** swipeDismiss direction bits. */
    private static final int SWIPE_UP = 2, SWIPE_DOWN = 8;

    private final Activity activity;
    private final Root root;
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    private View content;
    private View anchor;
    private int gravity = Gravity.CENTER;
    private AnimatorCreator animatorCreator;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnKeyBack = true;
    private int swipeDirection;
    private boolean shown;
    private boolean dismissing;

    public DialogLayer(Context context) {
        activity = activityOf(context);
        root = new Root(activity);
        root.setBackgroundColor(0x99000000);
    }

    /** Places the content just below anchor instead of by gravity, on a clear background. */
    public DialogLayer anchor(View anchor) {
        this.anchor = anchor;
        root.setBackgroundColor(0);
        return this;
    }

    public DialogLayer contentView(View content) {
        if (this.content != null) root.removeView(this.content);
        this.content = content;
        return this;
    }

    public DialogLayer contentView(int layoutId) {
        return contentView(LayoutInflater.from(activity).inflate(layoutId, root, false));
    }

    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLayer backgroundColorInt(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public DialogLayer contentAnimator(AnimatorCreator creator) {
        animatorCreator = creator;
        return this;
    }

    public DialogLayer avoidStatusBar(boolean avoid) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = avoid && id != 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
        return this;
    }

    /** Keeps the content above the soft keyboard while it shows. */
    public DialogLayer compatSoftInput(boolean compat) {
        if (!compat) {
            root.setOnApplyWindowInsetsListener(null);
            return this;
        }
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int bottom = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? insets.getInsets(WindowInsets.Type.ime()).bottom : insets.getSystemWindowInsetBottom();
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                return insets;
            }
        });
        return this;
    }

    /** direction: 8 lets a downward swipe on the content close the layer, 2 an upward one. */
    public DialogLayer swipeDismiss(int direction) {
        swipeDirection = direction;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    /** Whether back closes the layer. */
    public DialogLayer cancelableOnClickKeyBack_2(boolean cancelable) {
        cancelableOnKeyBack = cancelable;
        return this;
    }

    /** Adds a listener; every listener added is told. */
    public DialogLayer onDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
        return this;
    }

    /** A view of the content, by id. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void show() {
        if (shown || content == null) return;
        shown = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(content.getLayoutParams() != null
                ? content.getLayoutParams() : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (anchor != null) {
            int[] at = new int[2];
            int[] origin = new int[2];
            anchor.getLocationInWindow(at);
            decor.getLocationInWindow(origin);
            params.gravity = Gravity.TOP | Gravity.START;
            params.leftMargin = at[0] - origin[0];
            params.topMargin = at[1] - origin[1] + anchor.getHeight() - root.getPaddingTop();
        } else {
            params.gravity = gravity;
        }
        if (content.getParent() != root) root.addView(content, params);
        else content.setLayoutParams(params);
        decor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.requestFocus();
        if (animatorCreator != null) {
            Animator in = animatorCreator.createInAnimator(content);
            if (in != null) in.start();
        }
    }

    @Override
    public void dismiss() {
        if (!shown || dismissing) return;
        dismissing = true;
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) listener.onDismissing(this);
        Animator out = animatorCreator == null ? null : animatorCreator.createOutAnimator(content);
        if (out == null) {
            removed();
            return;
        }
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removed();
            }
        });
        out.start();
    }

    private void removed() {
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
        shown = false;
        dismissing = false;
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) listener.onDismissed(this);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("A layer needs an activity context");
    }

    /** The full-window holder of the content: takes touches outside it, back, and swipes. */
    private class Root extends FrameLayout {
        private final int touchSlop;
        private float downX, downY;
        private boolean swiping;

        Root(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && shown) {
                if (event.getAction() == KeyEvent.ACTION_UP && cancelableOnKeyBack) dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (swipeDirection == 0 || content == null) return false;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getY() - downY;
                boolean allowed = dy > 0 ? (swipeDirection & SWIPE_DOWN) != 0 : (swipeDirection & SWIPE_UP) != 0;
                if (allowed && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                        && !canScroll(content, (int) downX, (int) downY, dy > 0 ? -1 : 1)) {
                    swiping = true;
                }
            }
            return swiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (swiping) {
                float dy = ev.getY() - downY;
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    content.setTranslationY(dy);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    swiping = false;
                    if (Math.abs(dy) > content.getHeight() / 3f) dismiss();
                    else content.setTranslationY(0);
                }
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && cancelableOnTouchOutside && content != null) {
                Rect bounds = new Rect();
                content.getHitRect(bounds);
                if (!bounds.contains((int) ev.getX(), (int) ev.getY())) dismiss();
            }
            return true;
        }

        /** Whether a view under x, y (in this layer) can still scroll in direction (-1 up, 1 down). */
        private boolean canScroll(View view, int x, int y, int direction) {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            if (!bounds.contains(x, y)) return false;
            if (view.canScrollVertically(direction)) return true;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (canScroll(group.getChildAt(i), x - view.getLeft(), y - view.getTop(), direction)) return true;
                }
            }
            return false;
        }
    }
}
