/*
 * Passes the updated profile's uid, email and display name to callbacks.
 */
package custom

import mozilla.components.concept.sync.Profile

internal suspend fun AccountManagerUtil.handleProfileUpdated(profile: Profile) {
    callBackonProfileUpdated(profile.uid, profile.email, profile.displayName)
}
