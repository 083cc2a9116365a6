/*
 * Stand-in for GeckoView's GeckoView (org.mozilla.geckoview), the view that shows a session: the
 * engine is served by no registry here and its renderer is not rebuilt, so this is a plain
 * FrameLayout that holds the session it is given. Its pixels are its own plain drawing, with the
 * cover colour over it until the session's next page has loaded.
 */
package org.mozilla.geckoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GeckoView extends FrameLayout {
    protected GeckoSession mSession;
    private boolean mCovered;
    private int mCoverColor;

    public GeckoView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public GeckoSession getSession() {
        return mSession;
    }

    /** Shows this session; the session leaves any view that showed it before. */
    public void setSession(GeckoSession session) {
        if (mSession != null && mSession.mView == this) {
            mSession.mView = null;
        }
        if (session != null) {
            if (session.mView != null && session.mView != this) {
                session.mView.mSession = null;
            }
            session.mView = this;
        }
        mSession = session;
        invalidate();
    }

    /** Paints the colour over the view until the session's next page has loaded. */
    public void coverUntilFirstPaint(int color) {
        mCovered = true;
        mCoverColor = color;
        invalidate();
    }

    void onPagePainted() {
        mCovered = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCovered) canvas.drawColor(mCoverColor);
    }

    /** The view's current pixels; a view not yet laid out has none and the result fails. */
    public GeckoResult<Bitmap> capturePixels() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return GeckoResult.fromException(new IllegalStateException("View has no size"));
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return GeckoResult.fromValue(bitmap);
    }

    /** How the page took a touch: an empty page takes none and cannot scroll. */
    public GeckoResult<PanZoomController.InputResultDetail> onTouchEventForDetailResult(
            MotionEvent event) {
        return GeckoResult.fromValue(PanZoomController.emptyPageResult());
    }
}
