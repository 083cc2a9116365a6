/*
 * A GeckoSession subclass that keeps per-tab state beside the engine: address, title, scroll
 * offset, zoom, load progress, a blank-page flag and a full-page block flag. The address is
 * written from loadUri, setUrl, setUri and onLocationChange, so whichever runs last decides what
 * getUri returns. The reload and setUrl methods clear the block flag. Engine metrics and
 * overscroll callbacks record scroll state and set flags on shared application helpers.
 */
package org.mozilla.geckoview;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebgecko.GeckoInnerWeb;

public class TabSession extends GeckoSession {
    private String mTitle = "";
    private float mScrollY = 0.0f;
    public WebExtension.Action action;
    boolean inSelect = false;
    private String mUri = "";
    private boolean isActive;
    float lastZoom = 0.0f;
    View mGeckoView;
    boolean isBlank = false;
    boolean fullPwBlock;
    int mProgress = 0;
    boolean inDo;

    /**
     * Create a session object with the specified session settings.
     *
     * @param settings Settings to be used by the new session.
     */
    public TabSession(GeckoSessionSettings settings) {
        super(settings);
    }

    public TabSession() {
        super();
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        this.isActive = active;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    /**
     * The answer comes from the live selection delegate, not from the inSelect field. It is true
     * only when the delegate is a BasicSelectionActionDelegate holding non-empty selection text. A
     * failed cast is caught and gives false.
     */
    public boolean isInSelect() {
        try {
            BasicSelectionActionDelegate sd = (BasicSelectionActionDelegate) getSelectionActionDelegate();
            if (sd != null) {
                GeckoSession.SelectionActionDelegate.Selection selection = sd.getSelection();
                if (selection != null) {
                    return !TextUtils.isEmpty(selection.text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setInSelect(boolean inSelect) {
        this.inSelect = inSelect;

    }

    /**
     * A null or empty title is reported as about:blank, so callers always receive a non-empty
     * string.
     */
    public String getTitle() {
        if (mTitle == null || mTitle.length() == 0) {
            return "about:blank";
        }
        return mTitle;
    }

    @Override
    public void reload() {
        fullPwBlock = false;
        // The refresh preference defaults to 1. Only a stored 0 makes the reload bypass the cache;
        // any other value uses the plain reload.
        int freshType = UserPreference.read(UserPrefConstant.FRESHTYPE,
                1);
        if (freshType == 0) {
            super.reload(LOAD_FLAGS_BYPASS_CACHE);
        } else {
            super.reload();
        }
    }


    public float getLastZoom() {
        return lastZoom;
    }

    @Override
    void onMetricsChanged(float scrollX, float scrollY, float zoom) {
        super.onMetricsChanged(scrollX, scrollY, zoom);
        // The vertical offset is kept so updateOverscrollOffset can tell when the page sits at its
        // top.
        mScrollY = scrollY;
        Log.e("onMetricsChanged", zoom + "：：" + scrollY);
        // Only a zoom change, such as 1.0 to 1.5, turns off touch-up showing on the application's
        // shared view. Scroll-only updates leave it alone. A failed lookup or cast is ignored.
        if (lastZoom != zoom) {
            lastZoom = zoom;
            try {
                GeckoView geckoView = (GeckoView) BaseApplication.getAppContext().getGeckoView();
                ((GeckoInnerWeb) geckoView).setOnTouchUpShow(false);
            } catch (Exception e) {
            }

        }
    }

    @Override
    void updateOverscrollOffset(float x, float y) {
        // Vertical overscroll while the page is at scroll offset 0 clears the pull-intercept flag.
        // The edge flag is set after every overscroll.
        if (y != 0 && mScrollY == 0) {
            AppAllUseUtil.getInstance().setPullInterept(false);
        }
        super.updateOverscrollOffset(x, y);
        AppAllUseUtil.getInstance().setLeftrightEdge(true);
    }

    @Override
    void updateOverscrollVelocity(float x, float y) {
        super.updateOverscrollVelocity(x, y);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public void loadUri(String uri) {
        super.loadUri(uri);
        try {
            // A javascript: URI is still loaded but does not replace the stored address. A null
            // uri throws here, after the load call, and is caught.
            if (!uri.startsWith("javascript:")) {
                mUri = uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(Loader loader) {
        super.load(loader);
    }

    public void onLocationChange(String uri) {
        mUri = uri;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setUrl(String url) {
        // about:blank only marks the session blank and returns early, so the stored address and
        // block flag keep their previous values.
        if (TextUtils.equals(url, "about:blank")) {
            isBlank = true;
            return;
        }
        isBlank = false;
        fullPwBlock = false;
        mUri = url;
    }

    public View getGeckoView() {
        return mGeckoView;
    }

    public void setView(GeckoView mGeckoView) {
        this.mGeckoView = mGeckoView;
    }

    public int getProgress() {
        return mProgress;
    }
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public boolean isFullPwBlock() {
        return fullPwBlock;
    }

    public void setFullPwBlock(boolean fullPwBlock) {
        this.fullPwBlock = fullPwBlock;
    }
}
