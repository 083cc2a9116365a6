/*
 * Stand-in for GeckoView's GeckoSessionSettings (org.mozilla.geckoview): the engine is served by
 * no registry here, so this plain version keeps the per-session settings the project sets and
 * reads back.
 */
package org.mozilla.geckoview;

/**
 * Keeps per-session options in plain fields; the builder fills one private instance, and build
 * copies it field by field, so later builder calls leave settings that were already built
 * unchanged.
 */
public final class GeckoSessionSettings {
    public static final int USER_AGENT_MODE_MOBILE = 0;
    public static final int USER_AGENT_MODE_DESKTOP = 1;
    public static final int VIEWPORT_MODE_MOBILE = 0;
    public static final int VIEWPORT_MODE_DESKTOP = 1;

    private boolean mUsePrivateMode;
    private boolean mSuspendMediaWhenInactive;
    private boolean mUseTrackingProtection;
    private int mViewportMode = VIEWPORT_MODE_MOBILE;
    private int mUserAgentMode = USER_AGENT_MODE_MOBILE;
    private String mUserAgentOverride;
    private String mContextId;

    public static final class Builder {
        private final GeckoSessionSettings mSettings = new GeckoSessionSettings();

        public Builder usePrivateMode(boolean flag) {
            mSettings.mUsePrivateMode = flag;
            return this;
        }

        public Builder suspendMediaWhenInactive(boolean flag) {
            mSettings.mSuspendMediaWhenInactive = flag;
            return this;
        }

        public Builder useTrackingProtection(boolean flag) {
            mSettings.mUseTrackingProtection = flag;
            return this;
        }

        public Builder viewportMode(int mode) {
            mSettings.mViewportMode = mode;
            return this;
        }

        public Builder userAgentMode(int mode) {
            mSettings.mUserAgentMode = mode;
            return this;
        }

        public Builder userAgentOverride(String agent) {
            mSettings.mUserAgentOverride = agent;
            return this;
        }

        public Builder contextId(String contextId) {
            mSettings.mContextId = contextId;
            return this;
        }

        public GeckoSessionSettings build() {
            GeckoSessionSettings copy = new GeckoSessionSettings();
            copy.mUsePrivateMode = mSettings.mUsePrivateMode;
            copy.mSuspendMediaWhenInactive = mSettings.mSuspendMediaWhenInactive;
            copy.mUseTrackingProtection = mSettings.mUseTrackingProtection;
            copy.mViewportMode = mSettings.mViewportMode;
            copy.mUserAgentMode = mSettings.mUserAgentMode;
            copy.mUserAgentOverride = mSettings.mUserAgentOverride;
            copy.mContextId = mSettings.mContextId;
            return copy;
        }
    }

    public void setUseTrackingProtection(boolean value) {
        mUseTrackingProtection = value;
    }

    public void setSuspendMediaWhenInactive(boolean value) {
        mSuspendMediaWhenInactive = value;
    }

    public void setViewportMode(int value) {
        mViewportMode = value;
    }

    public int getViewportMode() {
        return mViewportMode;
    }

    public void setUserAgentMode(int value) {
        mUserAgentMode = value;
    }

    public void setUserAgentOverride(String value) {
        mUserAgentOverride = value;
    }

    public String getUserAgentOverride() {
        return mUserAgentOverride;
    }
}
