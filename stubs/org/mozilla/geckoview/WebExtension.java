/*
 * Stand-in for GeckoView's WebExtension (org.mozilla.geckoview), one installed extension: the
 * engine is served by no registry here, so this plain version carries the extension's id, its
 * manifest data and enabled state, and the delegates the app gives it. It runs no extension
 * scripts, so no messages, ports, actions or tabs come from extensions.
 */
package org.mozilla.geckoview;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class WebExtension {
    public final String id;
    public final MetaData metaData;
    public final boolean isBuiltIn;
    /** Where the extension was installed from. */
    final String location;

    private MessageDelegate mMessageDelegate;
    private ActionDelegate mActionDelegate;
    private DownloadDelegate mDownloadDelegate;
    private TabDelegate mTabDelegate;

    WebExtension(String id, String location, boolean isBuiltIn, MetaData metaData) {
        this.id = id;
        this.location = location;
        this.isBuiltIn = isBuiltIn;
        this.metaData = metaData;
    }

    /** A copy with other enabled and private-browsing flags; the delegates stay. */
    WebExtension withFlags(boolean enabled, boolean allowedInPrivateBrowsing) {
        WebExtension copy = new WebExtension(id, location, isBuiltIn,
                new MetaData(metaData, enabled, allowedInPrivateBrowsing));
        copy.mMessageDelegate = mMessageDelegate;
        copy.mActionDelegate = mActionDelegate;
        copy.mDownloadDelegate = mDownloadDelegate;
        copy.mTabDelegate = mTabDelegate;
        return copy;
    }

    public void setMessageDelegate(MessageDelegate delegate, String nativeApp) {
        mMessageDelegate = delegate;
    }

    public void setActionDelegate(ActionDelegate delegate) {
        mActionDelegate = delegate;
    }

    public void setDownloadDelegate(DownloadDelegate delegate) {
        mDownloadDelegate = delegate;
    }

    public void setTabDelegate(TabDelegate delegate) {
        mTabDelegate = delegate;
    }

    /** What the extension's manifest.json says, plus its state in the runtime. */
    public static class MetaData {
        public final String name;
        public final String version;
        public final String description;
        public final String creatorName;
        public final String homepageUrl;
        public final String optionsPageUrl;
        public final String baseUrl;
        public final String[] permissions;
        public final Image icon;
        public final boolean enabled;
        public final boolean allowedInPrivateBrowsing;

        MetaData(String id, JSONObject manifest, Image icon) {
            baseUrl = "moz-extension://" + UUID.nameUUIDFromBytes(id.getBytes()) + "/";
            name = manifest.optString("name", id);
            version = manifest.optString("version", "");
            description = manifest.has("description") ? manifest.optString("description") : null;
            creatorName = manifest.has("author") ? manifest.optString("author") : null;
            homepageUrl = manifest.has("homepage_url") ? manifest.optString("homepage_url") : null;
            JSONObject optionsUi = manifest.optJSONObject("options_ui");
            String options = optionsUi != null ? optionsUi.optString("page", null)
                    : manifest.optString("options_page", null);
            optionsPageUrl = options == null || options.isEmpty() ? null
                    : baseUrl + (options.startsWith("/") ? options.substring(1) : options);
            JSONArray perms = manifest.optJSONArray("permissions");
            permissions = new String[perms == null ? 0 : perms.length()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = perms.optString(i);
            }
            this.icon = icon;
            enabled = true;
            allowedInPrivateBrowsing = false;
        }

        MetaData(MetaData other, boolean enabled, boolean allowedInPrivateBrowsing) {
            name = other.name;
            version = other.version;
            description = other.description;
            creatorName = other.creatorName;
            homepageUrl = other.homepageUrl;
            optionsPageUrl = other.optionsPageUrl;
            baseUrl = other.baseUrl;
            permissions = other.permissions;
            icon = other.icon;
            this.enabled = enabled;
            this.allowedInPrivateBrowsing = allowedInPrivateBrowsing;
        }
    }

    /** The extension's toolbar button. */
    public static class Action {
        public final String title;
        public final Image icon;

        Action(String title, Image icon) {
            this.title = title;
            this.icon = icon;
        }

        /**
         * Clicks the button: the extension's own script (its onClicked listener or popup) answers
         * it, and this stand-in runs no extension scripts, so nothing follows.
         */
        public void click() {
        }
    }

    /** Who sent a message: an extension's page or script. */
    public static class MessageSender {
        MessageSender() {
        }
    }

    /** A channel between an extension and the app. */
    public static class Port {
        private PortDelegate mDelegate;
        private boolean mDisconnected;

        Port() {
        }

        /** Sends a message to the extension's end; this stand-in has no extension end. */
        public void postMessage(JSONObject message) {
        }

        public void setDelegate(PortDelegate delegate) {
            mDelegate = delegate;
        }

        public void disconnect() {
            mDisconnected = true;
        }
    }

    public interface PortDelegate {
        default void onPortMessage(Object message, Port port) {
        }

        default void onDisconnect(Port port) {
        }
    }

    public interface MessageDelegate {
        default GeckoResult<Object> onMessage(String nativeApp, Object message,
                                              MessageSender sender) {
            return null;
        }

        default void onConnect(Port port) {
        }
    }

    /** Toolbar actions of an extension; this stand-in runs no extensions, so none come. */
    public interface ActionDelegate {
        /** The extension set its button, for one session or (session null) for all. */
        default void onAction(WebExtension extension, GeckoSession session, Action action) {
        }

        /** The extension wants its popup shown or hidden; answers the popup's session. */
        default GeckoResult<GeckoSession> onTogglePopup(WebExtension extension, Action action) {
            return null;
        }
    }

    /** Tabs an extension opens; this stand-in runs no extensions, so none come. */
    public interface TabDelegate {
        /** The extension opens a tab; answers its session, or null to refuse. */
        default GeckoResult<GeckoSession> onNewTab(WebExtension source, CreateTabDetails createDetails) {
            return null;
        }

        default void onOpenOptionsPage(WebExtension source) {
        }
    }

    /** Changes an extension makes to one session's tab; none come here. */
    public interface SessionTabDelegate {
        default GeckoResult<AllowOrDeny> onCloseTab(WebExtension source, GeckoSession session) {
            return GeckoResult.deny();
        }

        default GeckoResult<AllowOrDeny> onUpdateTab(WebExtension extension, GeckoSession session,
                                                     UpdateTabDetails updateDetails) {
            return GeckoResult.deny();
        }
    }

    public static class CreateTabDetails {
        public final String url;
        public final String cookieStoreId;
        public final Boolean active;

        CreateTabDetails(String url, String cookieStoreId, Boolean active) {
            this.url = url;
            this.cookieStoreId = cookieStoreId;
            this.active = active;
        }
    }

    public static class UpdateTabDetails {
        public final String url;

        UpdateTabDetails(String url) {
            this.url = url;
        }
    }

    /** A download an extension started. */
    public static class Download {
        public final int id;

        Download(int id) {
            this.id = id;
        }

        /** The download's details as the app reports them. */
        public interface Info {
        }
    }

    public static class DownloadRequest {
        public final WebRequest request;
        public final String filename;

        DownloadRequest(WebRequest request, String filename) {
            this.request = request;
            this.filename = filename;
        }
    }

    public static class DownloadInitData {
        public final Download download;
        public final Download.Info initData;

        public DownloadInitData(Download download, Download.Info initData) {
            this.download = download;
            this.initData = initData;
        }
    }

    public interface DownloadDelegate {
        default GeckoResult<DownloadInitData> onDownload(WebExtension source,
                                                         DownloadRequest request) {
            return null;
        }
    }

    /** The extension delegates that one session has, by extension id. */
    public static class SessionController {
        private final HashMap<String, MessageDelegate> mMessageDelegates = new HashMap<>();
        private final HashMap<String, ActionDelegate> mActionDelegates = new HashMap<>();
        private final HashMap<String, SessionTabDelegate> mTabDelegates = new HashMap<>();

        SessionController() {
        }

        public void setMessageDelegate(WebExtension extension, MessageDelegate delegate,
                                       String nativeApp) {
            mMessageDelegates.put(extension.id, delegate);
        }

        public MessageDelegate getMessageDelegate(WebExtension extension, String nativeApp) {
            return mMessageDelegates.get(extension.id);
        }

        public void setActionDelegate(WebExtension extension, ActionDelegate delegate) {
            mActionDelegates.put(extension.id, delegate);
        }

        public void setTabDelegate(WebExtension extension, SessionTabDelegate delegate) {
            mTabDelegates.put(extension.id, delegate);
        }
    }
}
