package browser.view;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The home screen's tool bar, whichever style is in use (bottom bar or top bar): the activity keeps
 * it as bottomView and talks to it only through these calls.
 */
public interface BottomBarImpl {
    /**
     * The bar's own view, to look up its buttons.
     */
    View getView();

    /**
     * Shows the buttons of function tag as on or off (e.g. PC mode on).
     */
    void setActive(int tag, boolean active);

    /**
     * Shows bitmap on the bar's action button (an extension's icon).
     */
    void setIconBitmap(Bitmap bitmap);
}
