/*
 * Stand-in for GeckoView's ContentBlocking (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version keeps the blocking settings and carries the delegate and
 * event types. It loads no pages, so it blocks nothing and reports no events.
 */
package org.mozilla.geckoview;

public class ContentBlocking {
    public interface Delegate {
        default void onContentBlocked(GeckoSession session, BlockEvent event) {
        }

        default void onContentLoaded(GeckoSession session, BlockEvent event) {
        }
    }

    public static class BlockEvent {
        private final int mAntiTrackingCategory;

        BlockEvent(int antiTrackingCategory) {
            mAntiTrackingCategory = antiTrackingCategory;
        }

        public int getAntiTrackingCategory() {
            return mAntiTrackingCategory;
        }
    }

    public static class Settings {
        private int mAntiTracking;
        private int mSafeBrowsing;
        private int mCookieBehavior;
        private int mCookieBehaviorPrivateMode;
        private int mEnhancedTrackingProtectionLevel;

        public static class Builder {
            private final Settings mSettings = new Settings();

            public Builder antiTracking(int categories) {
                mSettings.mAntiTracking = categories;
                return this;
            }

            public Builder safeBrowsing(int categories) {
                mSettings.mSafeBrowsing = categories;
                return this;
            }

            public Builder cookieBehavior(int behavior) {
                mSettings.mCookieBehavior = behavior;
                return this;
            }

            public Builder cookieBehaviorPrivateMode(int behavior) {
                mSettings.mCookieBehaviorPrivateMode = behavior;
                return this;
            }

            public Builder enhancedTrackingProtectionLevel(int level) {
                mSettings.mEnhancedTrackingProtectionLevel = level;
                return this;
            }

            public Settings build() {
                return mSettings;
            }
        }
    }
}
