/*
 * Stand-in for GeckoView's GeckoRuntime (org.mozilla.geckoview), the engine itself: no registry
 * here serves the engine and its renderer is not rebuilt. This plain version keeps the runtime's
 * settings, delegates, storage and the web extensions installed, enabled or disabled.
 */
package org.mozilla.geckoview;

import android.content.Context;

/**
 * Holds the runtime's settings, its web extension and storage controllers and three delegates in
 * plain fields; create wraps the application context, or the given context when that is null, and
 * starts no engine.
 */
public final class GeckoRuntime {
    public interface Delegate {
        default void onShutdown() {
        }
    }

    private final Context mContext;
    private final GeckoRuntimeSettings mSettings;
    private final WebExtensionController mWebExtensionController;
    private final StorageController mStorageController = new StorageController();
    private Delegate mDelegate;
    private Autocomplete.StorageDelegate mAutocompleteStorageDelegate;
    private WebNotificationDelegate mWebNotificationDelegate;

    private GeckoRuntime(Context context, GeckoRuntimeSettings settings) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSettings = settings != null ? settings : new GeckoRuntimeSettings.Builder().build();
        mWebExtensionController = new WebExtensionController(this);
    }

    /**
     * Each call builds a new runtime on whatever thread calls it, unlike GeckoView, which asserts
     * that it runs on the UI thread and starts its engine.
     */
    public static GeckoRuntime create(Context context, GeckoRuntimeSettings settings) {
        return new GeckoRuntime(context, settings);
    }

    Context getContext() {
        return mContext;
    }

    public GeckoRuntimeSettings getSettings() {
        return mSettings;
    }

    public WebExtensionController getWebExtensionController() {
        return mWebExtensionController;
    }

    public StorageController getStorageController() {
        return mStorageController;
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public Autocomplete.StorageDelegate getAutocompleteStorageDelegate() {
        return mAutocompleteStorageDelegate;
    }

    public void setAutocompleteStorageDelegate(Autocomplete.StorageDelegate delegate) {
        mAutocompleteStorageDelegate = delegate;
    }

    public WebNotificationDelegate getWebNotificationDelegate() {
        return mWebNotificationDelegate;
    }

    public void setWebNotificationDelegate(WebNotificationDelegate delegate) {
        mWebNotificationDelegate = delegate;
    }
}
