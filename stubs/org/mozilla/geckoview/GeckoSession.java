/*
 * Stand-in for GeckoView's GeckoSession (org.mozilla.geckoview), one page of the engine: the
 * engine is served by no registry here and its renderer is not rebuilt. This plain version loads
 * nothing over the network and renders nothing, but it keeps the session's settings, delegates
 * and back/forward history, and reports each page load to the delegates as the engine does:
 * load request, page start, location change, back/forward state, visit, progress, page stop and
 * session state, all at once on the calling thread.
 */
package org.mozilla.geckoview;

import android.net.Uri;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeckoSession {
    public static final int LOAD_FLAGS_NONE = 0;
    public static final int LOAD_FLAGS_BYPASS_CACHE = 1;

    private static final int TARGET_WINDOW_CURRENT = 1;
    private static final int VISIT_TOP_LEVEL = 1;

    private final GeckoSessionSettings mSettings;
    private GeckoRuntime mRuntime;
    private boolean mActive = true;
    private int mPriorityHint;
    // Back/forward history: addresses, oldest first, and the index of the current one.
    private final ArrayList<String> mHistory = new ArrayList<>();
    private int mIndex = -1;
    private int mScrollX;
    private int mScrollY;
    GeckoView mView;

    private NavigationDelegate mNavigationDelegate;
    private ProgressDelegate mProgressDelegate;
    private ContentDelegate mContentDelegate;
    private HistoryDelegate mHistoryDelegate;
    private MediaDelegate mMediaDelegate;
    private MediaSession.Delegate mMediaSessionDelegate;
    private PrintDelegate mPrintDelegate;
    private ScrollDelegate mScrollDelegate;
    private SelectionActionDelegate mSelectionActionDelegate;
    private PromptDelegate mPromptDelegate;
    private PermissionDelegate mPermissionDelegate;
    private ContentBlocking.Delegate mContentBlockingDelegate;

    private SessionFinder mFinder;
    private SessionAccessibility mAccessibility;
    private PanZoomController mPanZoomController;
    private WebExtension.SessionController mWebExtensionController;

    public GeckoSession() {
        this(null);
    }

    public GeckoSession(GeckoSessionSettings settings) {
        mSettings = settings != null ? settings : new GeckoSessionSettings.Builder().build();
    }

    public static String getDefaultUserAgent() {
        return "Mozilla/5.0 (Android " + Build.VERSION.RELEASE
                + "; Mobile; rv:124.0) Gecko/124.0 Firefox/124.0";
    }

    // ---- lifetime -------------------------------------------------------------------------

    public void open(GeckoRuntime runtime) {
        mRuntime = runtime;
    }

    public boolean isOpen() {
        return mRuntime != null;
    }

    /** A closed session drops its pages; loads wait until it is opened again. */
    public void close() {
        mRuntime = null;
        mHistory.clear();
        mIndex = -1;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void setPriorityHint(int priorityHint) {
        mPriorityHint = priorityHint;
    }

    public GeckoSessionSettings getSettings() {
        return mSettings;
    }

    // ---- loading --------------------------------------------------------------------------

    public void loadUri(String uri) {
        navigate(uri);
    }

    public void load(Loader loader) {
        navigate(loader.mUri);
    }

    public void reload() {
        reload(LOAD_FLAGS_NONE);
    }

    public void reload(int flags) {
        if (isOpen() && mIndex >= 0) {
            reportPage(mHistory.get(mIndex));
        }
    }

    /** Every load completes at once, so there is never a load to stop. */
    public void stop() {
    }

    public void goBack() {
        if (isOpen() && mIndex > 0) {
            mIndex--;
            reportPage(mHistory.get(mIndex));
        }
    }

    public void goForward() {
        if (isOpen() && mIndex < mHistory.size() - 1) {
            mIndex++;
            reportPage(mHistory.get(mIndex));
        }
    }

    /** Replaces the history with the saved one and shows its current page. */
    public void restoreState(SessionState state) {
        if (state == null) return;
        mHistory.clear();
        mHistory.addAll(state.mUris);
        mIndex = Math.min(state.mCurrentIndex, mHistory.size() - 1);
        if (isOpen() && mIndex >= 0) {
            reportPage(mHistory.get(mIndex));
        }
    }

    /** No page asks for full screen here, so there is none to leave. */
    public void exitFullScreen() {
    }

    /** Nothing is rendered, so there is no page to print; the result fails. */
    public GeckoResult<InputStream> saveAsPdf() {
        return GeckoResult.fromException(new IOException("The engine stand-in renders no pages"));
    }

    private void navigate(String uri) {
        // A closed session loads nothing. javascript: addresses run in the current page and
        // are not navigations; this stand-in runs no scripts.
        if (!isOpen() || uri == null || uri.startsWith("javascript:")) return;
        GeckoResult<AllowOrDeny> decision = null;
        if (mNavigationDelegate != null) {
            String current = mIndex >= 0 ? mHistory.get(mIndex) : null;
            decision = mNavigationDelegate.onLoadRequest(this,
                    new NavigationDelegate.LoadRequest(uri, current, TARGET_WINDOW_CURRENT));
        }
        if (decision == null) {
            commit(uri);
        } else {
            decision.accept(answer -> {
                if (answer != AllowOrDeny.DENY) commit(uri);
            });
        }
    }

    private void commit(String uri) {
        if (!isOpen()) return;
        while (mHistory.size() > mIndex + 1) {
            mHistory.remove(mHistory.size() - 1);
        }
        mHistory.add(uri);
        mIndex = mHistory.size() - 1;
        reportPage(uri);
    }

    private void reportPage(String uri) {
        String previous = mIndex > 0 ? mHistory.get(mIndex - 1) : null;
        mScrollX = 0;
        mScrollY = 0;
        if (mProgressDelegate != null) mProgressDelegate.onPageStart(this, uri);
        if (mNavigationDelegate != null) {
            mNavigationDelegate.onLocationChange(this, uri);
            mNavigationDelegate.onCanGoBack(this, mIndex > 0);
            mNavigationDelegate.onCanGoForward(this, mIndex < mHistory.size() - 1);
        }
        if (mHistoryDelegate != null) {
            mHistoryDelegate.onVisited(this, uri, previous, VISIT_TOP_LEVEL);
            mHistoryDelegate.onHistoryStateChange(this,
                    new HistoryDelegate.HistoryList(mHistory, mIndex));
        }
        // No page is read, so the title is the address, as an engine shows for a page without one.
        if (mContentDelegate != null) mContentDelegate.onTitleChange(this, uri);
        if (mProgressDelegate != null) {
            mProgressDelegate.onProgressChange(this, 100);
            mProgressDelegate.onPageStop(this, true);
            mProgressDelegate.onSessionStateChange(this, new SessionState(mHistory, mIndex));
        }
        if (mView != null) mView.onPagePainted();
    }

    // ---- scrolling, called by the pan-zoom controller --------------------------------------

    void scrollPageTo(int x, int y) {
        x = Math.max(0, x);
        y = Math.max(0, y);
        if (x == mScrollX && y == mScrollY) return;
        mScrollX = x;
        mScrollY = y;
        onMetricsChanged(x, y, 1.0f);
        if (mScrollDelegate != null) mScrollDelegate.onScrollChanged(this, x, y);
    }

    /** Hook for the page's scroll offset and zoom; subclasses follow them. */
    void onMetricsChanged(float scrollX, float scrollY, float zoom) {
    }

    /** Hook for overscroll at the page's edges; this stand-in has no edge effects. */
    void updateOverscrollOffset(float x, float y) {
    }

    void updateOverscrollVelocity(float x, float y) {
    }

    // ---- helpers of the session ------------------------------------------------------------

    public SessionFinder getFinder() {
        if (mFinder == null) mFinder = new SessionFinder();
        return mFinder;
    }

    public SessionAccessibility getAccessibility() {
        if (mAccessibility == null) mAccessibility = new SessionAccessibility();
        return mAccessibility;
    }

    public PanZoomController getPanZoomController() {
        if (mPanZoomController == null) mPanZoomController = new PanZoomController(this);
        return mPanZoomController;
    }

    public WebExtension.SessionController getWebExtensionController() {
        if (mWebExtensionController == null) {
            mWebExtensionController = new WebExtension.SessionController();
        }
        return mWebExtensionController;
    }

    // ---- delegates --------------------------------------------------------------------------

    public void setNavigationDelegate(NavigationDelegate delegate) {
        mNavigationDelegate = delegate;
    }

    public void setProgressDelegate(ProgressDelegate delegate) {
        mProgressDelegate = delegate;
    }

    public void setContentDelegate(ContentDelegate delegate) {
        mContentDelegate = delegate;
    }

    public void setHistoryDelegate(HistoryDelegate delegate) {
        mHistoryDelegate = delegate;
    }

    public void setMediaDelegate(MediaDelegate delegate) {
        mMediaDelegate = delegate;
    }

    public void setMediaSessionDelegate(MediaSession.Delegate delegate) {
        mMediaSessionDelegate = delegate;
    }

    MediaSession.Delegate getMediaSessionDelegate() {
        return mMediaSessionDelegate;
    }

    public void setPrintDelegate(PrintDelegate delegate) {
        mPrintDelegate = delegate;
    }

    public void setScrollDelegate(ScrollDelegate delegate) {
        mScrollDelegate = delegate;
    }

    public void setSelectionActionDelegate(SelectionActionDelegate delegate) {
        mSelectionActionDelegate = delegate;
    }

    public SelectionActionDelegate getSelectionActionDelegate() {
        return mSelectionActionDelegate;
    }

    public void setPromptDelegate(PromptDelegate delegate) {
        mPromptDelegate = delegate;
    }

    public PromptDelegate getPromptDelegate() {
        return mPromptDelegate;
    }

    public void setPermissionDelegate(PermissionDelegate delegate) {
        mPermissionDelegate = delegate;
    }

    public void setContentBlockingDelegate(ContentBlocking.Delegate delegate) {
        mContentBlockingDelegate = delegate;
    }

    // ---- nested types -----------------------------------------------------------------------

    /** A load with its address, referrer and extra headers. */
    public static class Loader {
        private String mUri;
        private String mReferrer;
        private Map<String, String> mHeaders;

        public Loader uri(Uri uri) {
            mUri = uri == null ? null : uri.toString();
            return this;
        }

        public Loader referrer(String referrer) {
            mReferrer = referrer;
            return this;
        }

        public Loader additionalHeaders(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }
    }

    /**
     * The saved history of a session, its pages oldest first. As text it is JSON:
     * {"history":{"index":1,"entries":[{"url":"...","title":""},...]}}; fromString reads it back.
     */
    public static class SessionState extends HistoryDelegate.HistoryList {
        SessionState(List<String> uris, int index) {
            super(uris, index);
        }

        /** Gives null for null or unreadable text. */
        public static SessionState fromString(String json) {
            if (json == null) return null;
            try {
                JSONObject history = new JSONObject(json).getJSONObject("history");
                JSONArray entries = history.getJSONArray("entries");
                ArrayList<String> uris = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    uris.add(entries.getJSONObject(i).getString("url"));
                }
                return new SessionState(uris, history.optInt("index", uris.size() - 1));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            try {
                JSONArray entries = new JSONArray();
                for (String uri : mUris) {
                    entries.put(new JSONObject().put("url", uri).put("title", ""));
                }
                JSONObject history = new JSONObject().put("index", mCurrentIndex)
                        .put("entries", entries);
                return new JSONObject().put("history", history).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The outcome of a find in page: the match shown (from 1) and the number of matches. */
    public static class FinderResult {
        public final int current;
        public final int total;

        FinderResult(int current, int total) {
            this.current = current;
            this.total = total;
        }
    }

    public interface NavigationDelegate {
        /** A load about to start; answering DENY stops it, and null lets it go on. */
        class LoadRequest {
            public final String uri;
            public final String triggerUri;
            public final int target;

            LoadRequest(String uri, String triggerUri, int target) {
                this.uri = uri;
                this.triggerUri = triggerUri;
                this.target = target;
            }
        }

        default GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session, LoadRequest request) {
            return null;
        }

        default void onLocationChange(GeckoSession session, String url) {
        }

        default void onCanGoBack(GeckoSession session, boolean canGoBack) {
        }

        default void onCanGoForward(GeckoSession session, boolean canGoForward) {
        }
    }

    public interface ProgressDelegate {
        default void onPageStart(GeckoSession session, String url) {
        }

        default void onProgressChange(GeckoSession session, int progress) {
        }

        default void onPageStop(GeckoSession session, boolean success) {
        }

        default void onSessionStateChange(GeckoSession session, SessionState sessionState) {
        }
    }

    public interface ContentDelegate {
        /** The element under a long press. */
        class ContextElement {
            public static final int TYPE_NONE = 0;
            public static final int TYPE_IMAGE = 1;

            public final int type;
            public final String linkUri;
            public final String title;
            public final String altText;
            public final String srcUri;
            public final String textContent;

            ContextElement(int type, String linkUri, String title, String altText, String srcUri,
                           String textContent) {
                this.type = type;
                this.linkUri = linkUri;
                this.title = title;
                this.altText = altText;
                this.srcUri = srcUri;
                this.textContent = textContent;
            }
        }

        default void onTitleChange(GeckoSession session, String title) {
        }

        default void onFocusRequest(GeckoSession session) {
        }

        default void onCloseRequest(GeckoSession session) {
        }

        default void onFullScreen(GeckoSession session, boolean fullScreen) {
        }

        default void onMetaViewportFitChange(GeckoSession session, String viewportFit) {
        }

        default void onContextMenu(GeckoSession session, int screenX, int screenY,
                                   ContextElement element) {
        }

        default void onExternalResponse(GeckoSession session, WebResponse response) {
        }

        default void onCrash(GeckoSession session) {
        }

        default void onKill(GeckoSession session) {
        }

        default void onFirstComposite(GeckoSession session) {
        }

        default void onFirstContentfulPaint(GeckoSession session) {
        }

        default void onWebAppManifest(GeckoSession session, JSONObject manifest) {
        }

        default GeckoResult<SlowScriptResponse> onSlowScript(GeckoSession session,
                                                             String scriptFileName) {
            return null;
        }

        default void onShowDynamicToolbar(GeckoSession session) {
        }
    }

    public interface HistoryDelegate {
        @Retention(RetentionPolicy.SOURCE)
        @interface VisitFlags {
        }

        /** One page in a session's history. */
        class HistoryItem {
            private final String mUri;

            HistoryItem(String uri) {
                mUri = uri;
            }

            public String getUri() {
                return mUri;
            }
        }

        /** The session's back/forward list at one moment, oldest page first. */
        class HistoryList extends AbstractList<HistoryItem> {
            final List<String> mUris;
            final int mCurrentIndex;

            HistoryList(List<String> uris, int currentIndex) {
                mUris = new ArrayList<>(uris);
                mCurrentIndex = currentIndex;
            }

            @Override
            public HistoryItem get(int index) {
                return new HistoryItem(mUris.get(index));
            }

            @Override
            public int size() {
                return mUris.size();
            }
        }

        default GeckoResult<Boolean> onVisited(GeckoSession session, String url,
                                               String lastVisitedURL, @VisitFlags int flags) {
            return null;
        }

        default GeckoResult<boolean[]> getVisited(GeckoSession session, String[] urls) {
            return null;
        }

        default void onHistoryStateChange(GeckoSession session, HistoryList historyList) {
        }
    }

    public interface MediaDelegate {
        /** A camera or microphone in use by a page. */
        class RecordingDevice {
        }

        default void onRecordingStatusChanged(GeckoSession session, RecordingDevice[] devices) {
        }
    }

    public interface PrintDelegate {
        default void onPrint(GeckoSession session) {
        }

        default void onPrint(InputStream pdfInputStream) {
        }

        default GeckoResult<Boolean> onPrintWithStatus(InputStream pdfInputStream) {
            return null;
        }
    }

    public interface ScrollDelegate {
        default void onScrollChanged(GeckoSession session, int scrollX, int scrollY) {
        }
    }

    public interface SelectionActionDelegate {
        /** Selected text on the page. */
        class Selection {
            public final String text;

            Selection(String text) {
                this.text = text;
            }
        }

        default void onHideAction(GeckoSession session, int reason) {
        }
    }

    /** Page prompts (alerts, choices, logins); this stand-in runs no pages, so none come. */
    public interface PromptDelegate {
    }

    /** Page permission requests; this stand-in runs no pages, so none come. */
    public interface PermissionDelegate {
    }
}
