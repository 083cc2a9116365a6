/*
 * Stand-in for GeckoView's GeckoRuntimeSettings (org.mozilla.geckoview): the engine is served by
 * no registry here, so this plain version keeps the runtime settings and preferences that the
 * project sets and reads back.
 */
package org.mozilla.geckoview;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores runtime options in plain fields and a name-to-value map, set through the builder or the
 * later setters; nothing here reaches an engine or checks its input.
 */
public final class GeckoRuntimeSettings {
    public static final int COLOR_SCHEME_LIGHT = 0;
    public static final int COLOR_SCHEME_DARK = 1;

    private boolean mRemoteDebugging;
    private boolean mLoginAutofill;
    private boolean mDebugLogging;
    private boolean mConsoleOutput;
    private boolean mEnterpriseRoots;
    private boolean mForceUserScalable;
    private int mAllowInsecureConnections;
    private boolean mInputAutoZoom = true;
    private ContentBlocking.Settings mContentBlocking;
    private boolean mJavaScript = true;
    private boolean mDoubleTapZooming = true;
    private boolean mAboutConfig;
    private boolean mAutomaticFontSizeAdjustment = true;
    private boolean mFontInflation;
    private float mFontSizeFactor = 1.0f;
    private int mPreferredColorScheme = COLOR_SCHEME_LIGHT;
    private final Map<String, Object> mPrefs = new HashMap<>();

    public static final class Builder {
        private final GeckoRuntimeSettings mSettings = new GeckoRuntimeSettings();

        public Builder remoteDebuggingEnabled(boolean enabled) {
            mSettings.mRemoteDebugging = enabled;
            return this;
        }

        public Builder loginAutofillEnabled(boolean enabled) {
            mSettings.mLoginAutofill = enabled;
            return this;
        }

        public Builder debugLogging(boolean enabled) {
            mSettings.mDebugLogging = enabled;
            return this;
        }

        public Builder consoleOutput(boolean enabled) {
            mSettings.mConsoleOutput = enabled;
            return this;
        }

        public Builder enterpriseRootsEnabled(boolean enabled) {
            mSettings.mEnterpriseRoots = enabled;
            return this;
        }

        public Builder forceUserScalableEnabled(boolean enabled) {
            mSettings.mForceUserScalable = enabled;
            return this;
        }

        public Builder allowInsecureConnections(int level) {
            mSettings.mAllowInsecureConnections = level;
            return this;
        }

        public Builder inputAutoZoomEnabled(boolean enabled) {
            mSettings.mInputAutoZoom = enabled;
            return this;
        }

        public Builder contentBlocking(ContentBlocking.Settings settings) {
            mSettings.mContentBlocking = settings;
            return this;
        }

        public Builder javaScriptEnabled(boolean enabled) {
            mSettings.mJavaScript = enabled;
            return this;
        }

        public Builder doubleTapZoomingEnabled(boolean enabled) {
            mSettings.mDoubleTapZooming = enabled;
            return this;
        }

        public Builder aboutConfigEnabled(boolean enabled) {
            mSettings.mAboutConfig = enabled;
            return this;
        }

        /** Every call gives the same settings object, as the project builds once and reads it. */
        public GeckoRuntimeSettings build() {
            return mSettings;
        }
    }

    /** A preference by name, as the engine's about:config keeps it. */
    public void addPref(String name, Object value) {
        mPrefs.put(name, value);
    }

    public void setForceUserScalableEnabled(boolean enabled) {
        mForceUserScalable = enabled;
    }

    public boolean getForceUserScalableEnabled() {
        return mForceUserScalable;
    }

    public void setAutomaticFontSizeAdjustment(boolean enabled) {
        mAutomaticFontSizeAdjustment = enabled;
    }

    public void setFontInflationEnabled(boolean enabled) {
        mFontInflation = enabled;
    }

    /**
     * Any factor is kept, including a negative one, unlike GeckoView, which throws
     * IllegalArgumentException for a factor below zero.
     */
    public void setFontSizeFactor(float factor) {
        mFontSizeFactor = factor;
    }

    public void setPreferredColorScheme(int scheme) {
        mPreferredColorScheme = scheme;
    }
}
