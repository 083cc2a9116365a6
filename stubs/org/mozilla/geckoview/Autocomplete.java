/*
 * Stand-in for GeckoView's Autocomplete (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version carries the saved-login type and the storage delegate
 * that the runtime holds. It shows no forms, so it asks the delegate for nothing by itself.
 */
package org.mozilla.geckoview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Autocomplete {
    /** Which fields of a login were filled: a bit set. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UsedField {
    }

    public static class LoginEntry {
        public final String guid;
        public final String origin;
        public final String formActionOrigin;
        public final String httpRealm;
        public final String username;
        public final String password;

        private LoginEntry(Builder builder) {
            guid = builder.mGuid;
            origin = builder.mOrigin;
            formActionOrigin = builder.mFormActionOrigin;
            httpRealm = builder.mHttpRealm;
            username = builder.mUsername;
            password = builder.mPassword;
        }

        /** Names every field, so equal logins print alike (the project keys entries by it). */
        @Override
        public String toString() {
            return "LoginEntry{guid=" + guid + ", origin=" + origin
                    + ", formActionOrigin=" + formActionOrigin + ", httpRealm=" + httpRealm
                    + ", username=" + username + ", password=" + password + "}";
        }

        public static class Builder {
            private String mGuid;
            private String mOrigin;
            private String mFormActionOrigin;
            private String mHttpRealm;
            private String mUsername;
            private String mPassword;

            public Builder guid(String guid) {
                mGuid = guid;
                return this;
            }

            public Builder origin(String origin) {
                mOrigin = origin;
                return this;
            }

            public Builder formActionOrigin(String formActionOrigin) {
                mFormActionOrigin = formActionOrigin;
                return this;
            }

            public Builder httpRealm(String httpRealm) {
                mHttpRealm = httpRealm;
                return this;
            }

            public Builder username(String username) {
                mUsername = username;
                return this;
            }

            public Builder password(String password) {
                mPassword = password;
                return this;
            }

            public LoginEntry build() {
                return new LoginEntry(this);
            }
        }
    }

    public interface StorageDelegate {
        default GeckoResult<LoginEntry[]> onLoginFetch() {
            return null;
        }

        default GeckoResult<LoginEntry[]> onLoginFetch(String domain) {
            return null;
        }

        default void onLoginUsed(LoginEntry login, @UsedField int usedFields) {
        }

        default void onLoginSave(LoginEntry login) {
        }
    }
}
